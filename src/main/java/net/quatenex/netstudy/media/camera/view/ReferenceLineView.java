/*
 * Reuses the common ReferenceLineView drawing unchanged under this package; each of the three
 * constructors passes its arguments straight to the matching superclass constructor.
 */
package net.quatenex.netstudy.media.camera.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 拍照参考线; 画法同 common.widget.ReferenceLineView
 */
public class ReferenceLineView extends net.quatenex.netstudy.common.widget.ReferenceLineView {

    public ReferenceLineView(Context context) {
        super(context);
    }

    public ReferenceLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReferenceLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
