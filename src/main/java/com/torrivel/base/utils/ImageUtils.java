package com.torrivel.base.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmap file helpers.
 */
public class ImageUtils {

    /**
     * Decodes the image at path and writes it to out as JPEG at the given quality (0-100). out may
     * be the input file itself: the image is fully decoded before it is written. Returns out, or
     * null when path can't be decoded.
     */
    public static File compressByQuality(String path, int quality, File out) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return null;
        }
        FileOutputStream fos = new FileOutputStream(out);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
        } finally {
            fos.close();
            bitmap.recycle();
        }
        return out;
    }
}
