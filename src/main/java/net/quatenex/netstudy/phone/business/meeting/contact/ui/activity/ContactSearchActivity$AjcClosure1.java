/*
 * AspectJ around-closure for the search button. When SingleClickAspect proceeds, it casts its
 * state back to the activity, the clicked TextView and the join point, then runs
 * onMTvSearchBtnClicked_aroundBody0.
 */
package net.quatenex.netstudy.phone.business.meeting.contact.ui.activity;

import android.widget.TextView;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ContactSearchActivity$AjcClosure1 extends AroundClosure {
    public ContactSearchActivity$AjcClosure1(Object[] args) { super(args); }
    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        ContactSearchActivity.onMTvSearchBtnClicked_aroundBody0((ContactSearchActivity)state[0],(TextView)state[1],(JoinPoint)state[2]);

        return null;
    }
}
