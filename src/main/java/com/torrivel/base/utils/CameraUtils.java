/*
 * Starts the system camera so the photo is saved to a new JPEG file with a timestamp in its name,
 * inside a per-app "photo" folder, and returns that file's path for use when the result arrives.
 * If camera permission is missing, it only requests the permission and returns null, so the caller
 * must call openCamera again after the permission result. getFilePath uses external storage when
 * it is mounted and its root exists, and otherwise the app's internal files directory.
 */
package com.torrivel.base.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.io.File;

public class CameraUtils {
    /**
     * Request code passed to startActivityForResult; compare it in onActivityResult to recognise
     * the capture result.
     */
    public static final int REQ_CODE_CAMERA = 0x11;
    /**
     * Request code for the camera permission dialog; check it in onRequestPermissionsResult.
     */
    public static final int PERMISSION_CAMERA = 0x10;
    /**
     * 打开相机，注意返回的文件名，在onActivityResult成功时可以使用
     *
     */
    public static String openCamera(Activity activity) {
        String filename = null;
        int result = ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA);
        if (result != PackageManager.PERMISSION_GRANTED) {
            // No capture starts on this path, so filename stays null.
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, CameraUtils.PERMISSION_CAMERA);
        } else {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            String path = getFilePath(activity);
            File dirFile = new File(path);
            if (!dirFile.exists()) {
                dirFile.mkdirs();
            }
            long t = System.currentTimeMillis();
            // path already ends in "/", so with t = 1234 the result is path + "photo_1234.jpg";
            // the millisecond timestamp gives each shot its own name.
            filename = String.format("%sphoto_%d.jpg", path, t);
            // The camera app writes the full-size image to this file instead of returning it in
            // the result intent.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(filename)));

            activity.startActivityForResult(intent, REQ_CODE_CAMERA);
        }

        return filename;
    }


    static public String getFilePath(Context context) {

        String dir = "";
        final boolean sdcardExist = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        boolean sdcardRootExist = Environment.getExternalStorageDirectory().exists();
        if(sdcardExist && sdcardRootExist){
            // Gives <external root>/<package name>/photo/ with the trailing slash that openCamera
            // relies on.
            dir = String.format("%s/%s/%s/", Environment.getExternalStorageDirectory().getAbsolutePath(), context.getPackageName(), "photo");
        }else{
            dir = String.format("%s/%s/%s/",context.getApplicationContext().getFilesDir().getAbsolutePath(), context.getPackageName(), "photo");
        }
        return dir;
    }
}
