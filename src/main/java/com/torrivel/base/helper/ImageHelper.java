/*
 * Wraps Glide requests for ImageViews. The two plain loads differ only in their placeholder, and
 * loadCircleImage adds CircleTransform, which Glide runs on the decoded bitmap before showing it.
 * Each call starts a request tied to the view's context and loads into that view.
 */
package com.torrivel.base.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Loads remote images into ImageViews through Glide; without a placeholder given, the view's own
 * drawable stays while loading and when the load fails.
 */
public class ImageHelper {

    public static void loadImage(ImageView imageView, String url) {
        Glide.with(imageView.getContext()).load(url).placeholder(imageView.getDrawable()).into(imageView);
    }

    /**
     * Shows placeholderRes until the image arrives.
     */
    public static void loadImage(ImageView imageView, int placeholderRes, String url) {
        Glide.with(imageView.getContext()).load(url).placeholder(placeholderRes).into(imageView);
    }

    /**
     * Loads the image cropped to a circle from its centre square.
     */
    public static void loadCircleImage(ImageView imageView, String url) {
        Context context = imageView.getContext();
        Glide.with(context).load(url).placeholder(imageView.getDrawable()).transform(new CircleTransform(context))
                .into(imageView);
    }

    /**
     * Cuts the largest centred circle out of the bitmap.
     */
    static class CircleTransform extends BitmapTransformation {

        CircleTransform(Context context) {
            super(context);
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            // Side of the largest square that fits, so a 400x300 bitmap gives 300.
            int size = Math.min(toTransform.getWidth(), toTransform.getHeight());
            // Reuses a bitmap of that size from Glide's pool when one is there, and allocates a
            // new one otherwise.
            Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            }
            BitmapShader shader = new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            Matrix matrix = new Matrix();
            // Shifts the shader so the centre square lands at the origin: a 400x300 bitmap gives a
            // shift of (-50, 0).
            matrix.setTranslate(-(toTransform.getWidth() - size) / 2f, -(toTransform.getHeight() - size) / 2f);
            shader.setLocalMatrix(matrix);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setShader(shader);
            float radius = size / 2f;
            // Draws a circle of radius size / 2 centred in the square; this draw paints no pixels
            // outside it.
            new Canvas(result).drawCircle(radius, radius, radius, paint);
            return result;
        }

        @Override
        public String getId() {
            return "com.torrivel.base.helper.ImageHelper.CircleTransform";
        }
    }
}
