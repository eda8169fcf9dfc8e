// Stand-in for PhotoView's PhotoViewAttacher (com.github.chrisbanes.photoview, not served): fits the
// drawable centred in the view, scales it about the view's centre (not below the minimum scale) and
// reports taps on the drawable. No pinch or drag zoom.
package com.github.chrisbanes.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

public class PhotoViewAttacher {

    private final ImageView view;
    private final Matrix matrix = new Matrix();
    private OnPhotoTapListener tapListener;
    private float minScale = 1f;
    private float scale = 1f;

    public PhotoViewAttacher(ImageView imageView) {
        view = imageView;
        view.setScaleType(ImageView.ScaleType.MATRIX);
        GestureDetector taps = new GestureDetector(view.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                Drawable d = view.getDrawable();
                if (tapListener == null || d == null) return false;
                RectF shown = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                matrix.mapRect(shown);
                shown.offset(view.getPaddingLeft(), view.getPaddingTop());
                if (!shown.contains(e.getX(), e.getY())) return false;
                tapListener.onPhotoTap(view, (e.getX() - shown.left) / shown.width(), (e.getY() - shown.top) / shown.height());
                return true;
            }
        });
        view.setOnTouchListener((v, event) -> {
            taps.onTouchEvent(event);
            return true;
        });
        // The view's size is known only after layout; refit whenever it changes.
        view.addOnLayoutChangeListener((v, l, t, r, b, oldL, oldT, oldR, oldB) -> update());
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        tapListener = listener;
    }

    public void setMinimumScale(float minimumScale) {
        minScale = minimumScale;
        scale = Math.max(scale, minScale);
    }

    public void setScale(float newScale) {
        scale = Math.max(newScale, minScale);
        update();
    }

    /** Fits the current drawable centred in the view (FIT_CENTER), then applies the scale. */
    public void update() {
        Drawable d = view.getDrawable();
        int width = view.getWidth() - view.getPaddingLeft() - view.getPaddingRight();
        int height = view.getHeight() - view.getPaddingTop() - view.getPaddingBottom();
        if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0 || width <= 0 || height <= 0) return;
        matrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                new RectF(0, 0, width, height), Matrix.ScaleToFit.CENTER);
        matrix.postScale(scale, scale, width / 2f, height / 2f);
        view.setImageMatrix(matrix);
    }
}
