/*
 * AspectJ around-closure for the cancel-button listener: run takes the listener, the view and the
 * join point from its state array and calls the listener's click body once SingleClickAspect
 * proceeds.
 */
package net.quatenex.netstudy.phone.business.exer.card.ui.activity;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AnswerActivity$8$AjcClosure1 extends AroundClosure {
   public AnswerActivity$8$AjcClosure1(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] state = this.state;
      AnswerActivity$8.onClick_aroundBody0((AnswerActivity$8)state[0], (View)state[1], (JoinPoint)state[2]);
      return null;
   }
}
