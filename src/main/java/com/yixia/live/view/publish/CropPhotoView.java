/*
 * Shows one bitmap in a zoomable image view that fills this frame, and crops it on demand.
 * setImage swaps in a new bitmap and recycles the old one. cropAsync reads the image view's zoomed
 * rectangle on a worker thread, cuts that region out of the current bitmap, writes it as a PNG
 * into an upload folder under the external cache directory and hands the file path to a listener.
 * Both sides lock on this view, so the crop never reads a bitmap while setImage is recycling it.
 */
package com.yixia.live.view.publish;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class CropPhotoView extends FrameLayout {
    private TouchImageView imageView;
    private File uploadDir;
    private Bitmap image;

    public CropPhotoView(Context context) {
        super(context);
        init(context);
    }

    public CropPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CropPhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // In layout previews nothing is created, so the preview shows an empty frame.
        if (isInEditMode()) {
            return;
        }

        uploadDir = new File(getContext().getExternalCacheDir(), "/upload");
        // A plain file sitting at the folder's path is deleted first, because mkdirs cannot create
        // a directory over it.
        if (uploadDir.exists() && !uploadDir.isDirectory()) {
            uploadDir.delete();
        }
        if (!uploadDir.exists()) {
            uploadDir.mkdirs();
        }

        imageView = new TouchImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        imageView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The touching flag is raised on down and cleared on up or cancel, with a redraw
                // each time. Returning false leaves the event to the image view's own handling.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        imageView.setTouching(true);
                        imageView.invalidate();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        imageView.setTouching(false);
                        imageView.invalidate();
                        break;
                }

                return false;
            }
        });


        addView(imageView);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // A down event more than 1000 pixels below this view's top is intercepted, so that
            // whole gesture goes to this layout and never reaches the image view.
            if (ev.getY() > 1000) {
                return true;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    public void setImage(Bitmap bitmap) {
        // A null bitmap is ignored and the current image is kept.
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);

            synchronized (this) {
                if (image != null && !image.isRecycled()) {
                    image.recycle();
                }
                image = bitmap;
            }
        }
    }

    public Bitmap getImage() {
        return image;
    }

    public void setCanReset(boolean canReset) {
        imageView.setCanReset(canReset);
    }

    public void cropAsync(final OnCropListener listener) {
        if (listener != null && image != null) {
            new Thread() {
                @Override
                public void run() {
                    RectF rect = imageView.getZoomedRect();

                    final Bitmap cropBitmap;
                    synchronized (CropPhotoView.this) {
                        // The rect is treated as fractions of the bitmap size: for a 1000 px wide
                        // image with left 0.25 and right 0.75, the crop starts at x 250 and is 500
                        // px wide.
                        cropBitmap = Bitmap.createBitmap(image, (int) (image.getWidth() * rect.left),
                                (int) (image.getHeight() * rect.top),
                                (int) (image.getWidth() * (rect.right - rect.left)),
                                (int) (image.getHeight() * (rect.bottom - rect.top)));
                    }

                    // Files are named by the current time in milliseconds.
                    File output = new File(uploadDir, System.currentTimeMillis() + ".png");
                    try {
                        OutputStream os = new BufferedOutputStream(new FileOutputStream(output));
                        try {
                            cropBitmap.compress(Bitmap.CompressFormat.PNG, 100, os);

                            os.flush();
                        } finally {
                            os.close();
                        }

                        // The listener runs on the worker thread, and only after the file is
                        // closed; on an IOException it is not called at all.
                        listener.onCropped(output.getPath());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        }
    }

    public interface OnCropListener {
        void onCropped(String imagePath);
    }
}
