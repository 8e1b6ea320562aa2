/*
 * Runs the take-picture click body by casting its three state slots back to activity, view and
 * join point and calling onTakepicClickedBody.
 */
package net.quatenex.netstudy.phone.business.exer.nocard.ui.activity;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

class TakePicClosure extends AroundClosure {
    public TakePicClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        SelfReviseActivity.onTakepicClickedBody((SelfReviseActivity) this.state[0], (View) this.state[1], (JoinPoint) this.state[2]);
        return null;
    }
}
