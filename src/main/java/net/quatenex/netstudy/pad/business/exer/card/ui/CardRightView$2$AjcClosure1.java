/*
 * Keeps the listener, clicked view and join point in its state array and, when the around advice
 * proceeds, unpacks them in that order to run CardRightView$2's click body.
 */
package net.quatenex.netstudy.pad.business.exer.card.ui;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CardRightView$2$AjcClosure1 extends AroundClosure {
   public CardRightView$2$AjcClosure1(Object[] args) {
      super(args);
   }

   @Override
   public Object run(Object[] args) {
      Object[] closureState = this.state;
      CardRightView$2.onClick_aroundBody0((CardRightView$2)closureState[0], (View)closureState[1], (JoinPoint)closureState[2]);
      return null;
   }
}
