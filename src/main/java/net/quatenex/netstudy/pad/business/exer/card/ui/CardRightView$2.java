/*
 * Handles taps on the card submit button: marks the view as committing and opens the submit flow
 * of showSaveDialog. As with the other click listeners, onClick wraps the listener, view and join
 * point in CardRightView$2$AjcClosure1 and lets SingleClickAspect's around advice decide whether
 * the body runs.
 */
package net.quatenex.netstudy.pad.business.exer.card.ui;

import android.view.View;

import net.quatenex.netstudy.common.util.singleclick.SingleClick;
import net.quatenex.netstudy.common.util.singleclick.SingleClickAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class CardRightView$2 implements View.OnClickListener {
   private static JoinPoint.StaticPart ajc$tjp_0;
   final CardRightView this$0;

   static {
      ajc$preClinit();
   }

   CardRightView$2(CardRightView view) {
      this.this$0 = view;
   }

   private static void ajc$preClinit() {
      Factory factory = new Factory("CardRightView.java", CardRightView$2.class);
      ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "net.quatenex.netstudy.pad.business.exer.card.ui.CardRightView$2", "android.view.View", "v", "", "void"), 159);
   }

   static final void onClick_aroundBody0(CardRightView$2 listener, View view, JoinPoint point) {
      // commit makes a successful submit reply in submitRequest refresh the page through
      // BaseExerActivity.
      listener.this$0.commit = true;
      // Argument 1 selects the submit path, which asks for a time before submitting.
      listener.this$0.showSaveDialog(1);
   }

   @Override
   @SingleClick
   public void onClick(View view) {
      // the click body runs through SingleClickAspect
      try {
         JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this, view);
         SingleClickAspect aspect = SingleClickAspect.aspectOf();
         Object[] args = new Object[]{this, view, point};
         aspect.aroundJoinPoint((new CardRightView$2$AjcClosure1(args)).linkClosureAndJoinPoint(69648));
      } catch (Throwable thrown) {
         throw rethrow$(thrown);
      }
   }

   /**
    * The erased cast lets any Throwable, checked ones included, leave onClick unwrapped.
    */
   private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
