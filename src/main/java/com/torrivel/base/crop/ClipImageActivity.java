/*
 * Keeps one Matrix that maps the decoded bitmap into the ImageView, and pan, zoom and the final
 * crop all read it. onCreate decodes the file, then waits for ClipFrameView's layout before
 * initMatrix sets the first matrix. Touch and pinch events change the matrix and then pass through
 * fixBounds, which keeps the image over the frame. clip draws the bitmap with that same matrix
 * into a bitmap the size of the frame, so the saved square matches what the user saw.
 */
package com.torrivel.base.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.Toast;

import com.torrivel.base.R;
import com.torrivel.base.utils.UiHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Square crop: shows the image under ClipFrameView's frame, lets the user pan and pinch-zoom it
 * (it always covers the frame), and on 确定 writes the framed square as a JPEG in the cache dir,
 * answering its path under "data" with RESULT_OK. 取消 or back answers RESULT_CANCELED.
 */
public class ClipImageActivity extends AppCompatActivity implements View.OnTouchListener {

    /**
     * Intent extra key for the source image's file path.
     */
    private static final String PATH = "path";
    /**
     * Upper zoom limit, as a multiple of mMinScale rather than an absolute scale.
     */
    private static final float MAX_ZOOM = 4f;

    private ImageView mImageView;
    private ClipFrameView mFrameView;
    private Bitmap mBitmap;
    private final Matrix mMatrix = new Matrix();
    /**
     * Scale at which the bitmap just covers the frame; initMatrix sets it, and it is also the
     * lower zoom limit.
     */
    private float mMinScale;
    /**
     * Centre of the pointers at the previous touch event; a move is measured against it.
     */
    private float mLastX, mLastY;
    private ScaleGestureDetector mScaleDetector;

    public static void startActivity(Activity activity, String path, int requestCode) {
        Intent intent = new Intent(activity, ClipImageActivity.class);
        intent.putExtra(PATH, path);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clip_image);
        mImageView = findViewById(R.id.clip_image);
        mFrameView = findViewById(R.id.clip_frame);

        // A null bitmap (no path extra, or a file that cannot be decoded) shows a toast and ends
        // before any listener is set, so later code can rely on mBitmap being non-null.
        mBitmap = decode(getIntent().getStringExtra(PATH));
        if (mBitmap == null) {
            Toast.makeText(this, "无法打开图片", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        mImageView.setImageBitmap(mBitmap);
        mImageView.setOnTouchListener(this);
        mScaleDetector = new ScaleGestureDetector(this, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamps the step so the resulting scale stays within mMinScale to mMinScale *
                // MAX_ZOOM. With mMinScale 0.5 and a current scale of 1.8, a detector factor of
                // 1.2 becomes 2.0 / 1.8 ≈ 1.11, which lands exactly on 2.0.
                float scale = getScale();
                float factor = Math.max(mMinScale / scale,
                        Math.min(detector.getScaleFactor(), mMinScale * MAX_ZOOM / scale));
                // Zooms about the pinch focus, which can uncover part of the frame, so fixBounds
                // then pulls the image back.
                mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                fixBounds();
                return true;
            }
        });
        // The frame is known only after layout.
        mFrameView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Waits for the first layout that gives the frame a non-empty rect. Removing the
                // listener then runs initMatrix only once, so later layouts do not reset the
                // user's pan and zoom.
                if (mFrameView.getClipRect().isEmpty()) {
                    return;
                }
                mFrameView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                initMatrix();
            }
        });

        findViewById(R.id.clip_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.clip_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clip();
            }
        });
    }

    /**
     * Decodes path scaled down by a power of two until it fits the screen.
     */
    private Bitmap decode(String path) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int width = UiHelper.getScreenWidth(this);
        int height = UiHelper.getScreenHeight(this);
        int sample = 1;
        // Halves until both sides fit: a 4000x3000 image on a 1080x1920 screen tries 2 (2000 wide,
        // too big) and stops at 4, about 1000x750.
        while (options.outWidth / sample > width || options.outHeight / sample > height) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Smallest scale at which the image covers the frame, centred on it.
     */
    private void initMatrix() {
        Rect clip = mFrameView.getClipRect();
        // Takes the larger of the two ratios so both sides cover the frame. A 600x600 frame and a
        // 1000x750 bitmap give max(0.6, 0.8) = 0.8, which is 800x600, and the image is then
        // shifted so its centre sits on the frame's centre.
        mMinScale = Math.max((float) clip.width() / mBitmap.getWidth(),
                (float) clip.height() / mBitmap.getHeight());
        mMatrix.setScale(mMinScale, mMinScale);
        mMatrix.postTranslate(clip.exactCenterX() - mBitmap.getWidth() * mMinScale / 2,
                clip.exactCenterY() - mBitmap.getHeight() * mMinScale / 2);
        mImageView.setImageMatrix(mMatrix);
    }

    private float getScale() {
        float[] values = new float[9];
        mMatrix.getValues(values);
        // Reading only the X scale works because the matrix only ever gets uniform scales and
        // translations.
        return values[Matrix.MSCALE_X];
    }

    /**
     * Moves the image back so that it still covers the frame, then applies the matrix.
     */
    private void fixBounds() {
        RectF r = new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
        mMatrix.mapRect(r);
        Rect clip = mFrameView.getClipRect();
        // The scale never drops below mMinScale, so the mapped image is at least as large as the
        // frame and at most one edge per axis can fall inside it. That edge is moved back to the
        // frame: r.left 120 with clip.left 100 gives dx -20.
        float dx = r.left > clip.left ? clip.left - r.left : r.right < clip.right ? clip.right - r.right : 0;
        float dy = r.top > clip.top ? clip.top - r.top : r.bottom < clip.bottom ? clip.bottom - r.bottom : 0;
        mMatrix.postTranslate(dx, dy);
        mImageView.setImageMatrix(mMatrix);
    }

    /**
     * Pans by the movement of the pointers' centre; pinches go to the scale detector.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        // The pointer being lifted is left out of the centre, and mLastX and mLastY still take the
        // new centre, so a finger lifting or landing causes no jump. Fingers at x 100 and 300 give
        // 200; after the second lifts, the stored centre is 100 and the next move starts from
        // there.
        int skip = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        float x = 0, y = 0;
        int count = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i != skip) {
                x += event.getX(i);
                y += event.getY(i);
                count++;
            }
        }
        x /= count;
        y /= count;
        if (action == MotionEvent.ACTION_MOVE) {
            // Pans by the centre's movement since the previous event, then fixBounds keeps the
            // frame covered.
            mMatrix.postTranslate(x - mLastX, y - mLastY);
            fixBounds();
        }
        mLastX = x;
        mLastY = y;
        return true;
    }

    private void clip() {
        Rect clip = mFrameView.getClipRect();
        if (clip.isEmpty()) {
            return;
        }
        // The output has the frame's size in view pixels, not bitmap pixels.
        Bitmap out = Bitmap.createBitmap(clip.width(), clip.height(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(out);
        // Shifting by the frame's origin and drawing with the on-screen matrix reproduces the
        // framed area. This treats frame coordinates and image-view coordinates as one space, so
        // the two views need the same bounds in the layout.
        canvas.translate(-clip.left, -clip.top);
        canvas.drawBitmap(mBitmap, mMatrix, new Paint(Paint.FILTER_BITMAP_FLAG));

        // A timestamped name in the cache dir keeps each crop in its own file.
        File file = new File(getCacheDir(), "clip_" + System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream fos = new FileOutputStream(file);
            try {
                out.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            } finally {
                // The finally block closes the stream and frees the output bitmap whether or not
                // compress completes.
                fos.close();
                out.recycle();
            }
        } catch (IOException e) {
            Toast.makeText(this, "保存图片失败", Toast.LENGTH_SHORT).show();
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra("data", file.getAbsolutePath()));
        finish();
    }
}
