/*
 * Closure that unpacks the saved state (listener, region JSON, join point) and runs the listener's
 * onClick body when SingleClickAspect's around advice proceeds; it always returns null.
 */
package net.quatenex.netstudy.pad.business.famous.fragment;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.json.JSONObject;

public class CourseCenterKehouPadFragment$6$AjcClosure1 extends AroundClosure {
	public CourseCenterKehouPadFragment$6$AjcClosure1(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		Object[] state = this.state;
		CourseCenterKehouPadFragment$6 qual0 = (CourseCenterKehouPadFragment$6) state[0];
		JSONObject arg0 = (org.json.JSONObject) state[1];
		JoinPoint joinPoint = (JoinPoint) state[2];
		CourseCenterKehouPadFragment$6.onClick_aroundBody0(qual0, arg0, joinPoint);
		return null;
	}
}
