/*
 * AspectJ around-closure. When the aspect proceeds, it unpacks the listener, the clicked view and
 * the join point from its state array and runs the back-click body onClick_aroundBody0.
 */
package net.quatenex.netstudy.phone.business.meeting.contact.ui.activity;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ContactSearchActivity$1$AjcClosure1 extends AroundClosure {
    public ContactSearchActivity$1$AjcClosure1(Object[] args) { super(args); }
    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        ContactSearchActivity$1.onClick_aroundBody0((ContactSearchActivity$1)state[0],(View)state[1],(JoinPoint)state[2]);

        return null;
    }
}
