// Stand-in for PhotoView's PhotoView (com.github.chrisbanes.photoview, not served): an ImageView for
// layouts; fitting, scale and taps come from PhotoViewAttacher.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class PhotoView extends ImageView {

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
