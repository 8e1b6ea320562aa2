/*
 * Holds the fragment, the clicked view and the join point in its state array; when run, it calls
 * the release-button click body and returns null.
 */
package net.quatenex.netstudy.pad.business.exer.list.ui.fragment;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ExerFragment$AjcClosure1 extends AroundClosure {
  public ExerFragment$AjcClosure1(Object[] args) {
    super(args);
  }

  public Object run(Object[] args) {
    Object[] state = this.state;
    ExerFragment.onIbReleaseClicked_aroundBody0((ExerFragment) state[0], (View) state[1], (JoinPoint) state[2]);
    return null;
  }
}
