/*
 * Carries a click on a showUploadFinishDialog cancel button into NoCardRightView$9.onClickBody
 * once SingleClickAspect proceeds with the linked join point.
 */
package net.quatenex.netstudy.pad.business.exer.nocard.ui;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class NoCardRightView$9$SingleClickClosure extends AroundClosure {
    public NoCardRightView$9$SingleClickClosure(Object[] args){
        super(args);
    }

    @Override
    public Object run(Object[] args){
        Object[] state = getState();
        // Indexes follow the args array built in onClick.
        NoCardRightView$9.onClickBody((NoCardRightView$9) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
