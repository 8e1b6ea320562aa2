/*
 * Closure for the subject item click. It reads the listener, adapter, clicked view, boxed position
 * and join point from state at indexes 0 to 4 and unboxes the position with Conversions.intValue.
 * It then runs onItemClick_aroundBody0 and always returns null.
 */
package net.quatenex.netstudy.pad.business.famous.fragment;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class CourseCenterKehouPadFragment$7$AjcClosure1 extends AroundClosure {
	public CourseCenterKehouPadFragment$7$AjcClosure1(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		Object[] state = this.state;
		CourseCenterKehouPadFragment$7 qual0 = (net.quatenex.netstudy.pad.business.famous.fragment.CourseCenterKehouPadFragment$7) state[0];
		BaseQuickAdapter arg0 = (com.chad.library.adapter.base.BaseQuickAdapter) state[1];
		View arg1 = (android.view.View) state[2];
		int arg2 = Conversions.intValue(state[3]);
		JoinPoint joinPoint = (JoinPoint) state[4];
		CourseCenterKehouPadFragment$7.onItemClick_aroundBody0(qual0, arg0, arg1, arg2, joinPoint);
		return null;
	}
}
