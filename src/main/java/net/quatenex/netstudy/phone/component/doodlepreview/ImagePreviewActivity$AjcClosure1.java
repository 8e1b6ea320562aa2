/*
 * Wraps the back-click body for SingleClickAspect: state holds the activity, clicked view and join
 * point in that order, and run passes them to handleBackClicked.
 */
package net.quatenex.netstudy.phone.component.doodlepreview;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ImagePreviewActivity$AjcClosure1 extends AroundClosure {
    public ImagePreviewActivity$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // The args parameter is ignored, so these indexes must match the array built in
        // onMIbBackClicked.
        ImagePreviewActivity.handleBackClicked((ImagePreviewActivity) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
