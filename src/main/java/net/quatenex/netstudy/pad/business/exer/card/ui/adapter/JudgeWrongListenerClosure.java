/*
 * Carries the tapped JudgeWrongListener, its view and the join point so SingleClickAspect can
 * proceed into JudgeWrongListener.onClickBody.
 */
package net.quatenex.netstudy.pad.business.exer.card.ui.adapter;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class JudgeWrongListenerClosure extends AroundClosure {
    public JudgeWrongListenerClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // Slots 0 to 2 follow the array order built in JudgeWrongListener.onClick.
        JudgeWrongListener.onClickBody((JudgeWrongListener) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
