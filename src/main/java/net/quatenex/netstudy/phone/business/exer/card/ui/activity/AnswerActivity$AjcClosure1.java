/*
 * AspectJ around-closure for the close button: run unpacks the activity, the view and the join
 * point and calls onMKhBackBtnClicked_aroundBody0 when SingleClickAspect lets the click through.
 */
package net.quatenex.netstudy.phone.business.exer.card.ui.activity;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AnswerActivity$AjcClosure1 extends AroundClosure {
   public AnswerActivity$AjcClosure1(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] state = this.state;
      AnswerActivity.onMKhBackBtnClicked_aroundBody0((AnswerActivity)state[0], (View)state[1], (JoinPoint)state[2]);
      return null;
   }
}
