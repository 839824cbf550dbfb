// Replacement for the pinch-zoom image view library (stubs/, see README), which no registry
// serves: a plain ImageView, as nothing here calls its zoom.
package com.ortiz.touch;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class TouchImageView extends ImageView {
    public TouchImageView(Context context) {
        super(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
