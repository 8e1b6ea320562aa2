/*
 * Carries the dialog and its join point in state so SingleClickAspect can invoke the close-click
 * body, onCloseClicked_aroundBody0, through run; run ignores its argument array and always returns
 * null.
 */
package net.quatenex.netstudy.phone.business.exer.correct.ui.fragment;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CorrectFragmentDialog$AjcClosure1 extends AroundClosure {

    public CorrectFragmentDialog$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        CorrectFragmentDialog.onCloseClicked_aroundBody0((CorrectFragmentDialog) state[0], (JoinPoint) state[1]);
        return null;
    }
}
