/*
 * Adapts the first share tile's click to AspectJ's around-closure form: run unpacks the listener,
 * view and join point from state and calls ShareView$2.onClickBody.
 */
package net.quatenex.netstudy.base.web;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ShareView$2$AjcClosure1 extends AroundClosure {
  public ShareView$2$AjcClosure1(Object[] args) {
    super(args);
  }
  
  public Object run(Object[] args) {
    Object[] state = this.state;
    ShareView$2.onClickBody((ShareView$2)state[0],(View) state[1], (JoinPoint) state[2]);
    return null;
  }
}
