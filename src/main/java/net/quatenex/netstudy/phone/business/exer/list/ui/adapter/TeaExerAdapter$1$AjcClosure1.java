/*
 * Wraps the listener, clicked view and join point as an AspectJ around-closure; when the advice
 * invokes run, it forwards that stored state to TeaExerAdapter$1.onClickBody.
 */
package net.quatenex.netstudy.phone.business.exer.list.ui.adapter;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class TeaExerAdapter$1$AjcClosure1 extends AroundClosure {
	public TeaExerAdapter$1$AjcClosure1(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		Object[] state = this.state;
		TeaExerAdapter$1.onClickBody(
			(TeaExerAdapter$1)state[0],
			(View)state[1],
			(JoinPoint)state[2]);
		return null;
	}
}
