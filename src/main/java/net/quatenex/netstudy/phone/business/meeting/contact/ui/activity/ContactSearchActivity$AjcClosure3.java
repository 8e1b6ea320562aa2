/*
 * AspectJ around-closure for the ok button. When the aspect proceeds, it unpacks the activity, the
 * clicked view and the join point from its state, then runs onMBtnOkClicked_aroundBody2.
 */
package net.quatenex.netstudy.phone.business.meeting.contact.ui.activity;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ContactSearchActivity$AjcClosure3 extends AroundClosure {
    public ContactSearchActivity$AjcClosure3(Object[] args) { super(args); }
    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        ContactSearchActivity.onMBtnOkClicked_aroundBody2((ContactSearchActivity)state[0],(View)state[1],(JoinPoint)state[2]);

        return null;
    }
}
