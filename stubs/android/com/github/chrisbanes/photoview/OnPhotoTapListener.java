// Stand-in for PhotoView's OnPhotoTapListener (com.github.chrisbanes.photoview, not served).
package com.github.chrisbanes.photoview;

import android.widget.ImageView;

public interface OnPhotoTapListener {

    /** x and y run 0..1 across the shown drawable. */
    void onPhotoTap(ImageView view, float x, float y);
}
