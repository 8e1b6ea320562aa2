/*
 * AspectJ around-closure for the cancel tap. run unpacks the activity, view and join point from
 * its state array and calls CropActivity.onCancelClickedBody.
 */
package net.quatenex.netstudy.base.component.media.crop;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CropActivity$AjcClosure1 extends AroundClosure {
    public CropActivity$AjcClosure1(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        CropActivity.onCancelClickedBody((CropActivity)state[0], (View)state[1], (JoinPoint)state[2]);
        return null;
    }
}
