/*
 * Carries the dialog and its join point in state so SingleClickAspect can invoke the commit-click
 * body, onCommitTvClicked_aroundBody2, through run; run ignores its argument array and always
 * returns null.
 */
package net.quatenex.netstudy.phone.business.exer.correct.ui.fragment;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CorrectFragmentDialog$AjcClosure3 extends AroundClosure {

    public CorrectFragmentDialog$AjcClosure3(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        CorrectFragmentDialog.onCommitTvClicked_aroundBody2((CorrectFragmentDialog) state[0], (JoinPoint) state[1]);
        return null;
    }
}
