/*
 * Around-closure that keeps the listener, clicked view and join point in its state array; when the
 * aspect proceeds, it runs the listener's click body with them.
 */
package net.quatenex.netstudy.phone.business.find.list.ui.fragment;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class FindFragment$1$AjcClosure1 extends AroundClosure {
	public FindFragment$1$AjcClosure1(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		Object[] state = this.state;
		FindFragment$1.onClickAroundBody((FindFragment$1) state[0],
				(View) state[1], (JoinPoint) state[2]);
		return null;
	}
}
