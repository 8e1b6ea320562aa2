/*
 * Runs the save-button click body by casting its state slots back to activity, view and join point
 * and calling onSaveBtnClickedBody; run always returns null.
 */
package net.quatenex.netstudy.phone.business.exer.nocard.ui.activity;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

class SaveBtnClosure extends AroundClosure {
    public SaveBtnClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        SelfReviseActivity.onSaveBtnClickedBody((SelfReviseActivity) this.state[0], (View) this.state[1], (JoinPoint) this.state[2]);
        return null;
    }
}
