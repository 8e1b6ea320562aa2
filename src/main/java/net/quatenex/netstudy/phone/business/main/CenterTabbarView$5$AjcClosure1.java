/*
 * Holds the listener, clicked view and join point as state so SingleClickAspect's around advice
 * can run CenterTabbarView$5's click body by calling run().
 */
package net.quatenex.netstudy.phone.business.main;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CenterTabbarView$5$AjcClosure1 extends AroundClosure {	public CenterTabbarView$5$AjcClosure1(Object[] args) { super(args); }	@Override	public Object run(Object[] args) {		Object[] state = this.state;		CenterTabbarView$5.onClickAroundBody((CenterTabbarView$5) state[0], (View) state[1], (JoinPoint) state[2]);		return null;	}}
