/*
 * Handles the exit button of the dialog that saveSuccessDialog shows after a successful save, by
 * finishing the host activity. onClick builds an AspectJ join point and passes a
 * CardRightView$13$AjcClosure1 holding the listener, view and join point to SingleClickAspect, so
 * the activity finishes only when that around advice proceeds.
 */
package net.quatenex.netstudy.pad.business.exer.card.ui;

import android.view.View;

import net.quatenex.netstudy.common.util.singleclick.SingleClick;
import net.quatenex.netstudy.common.util.singleclick.SingleClickAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class CardRightView$13 implements View.OnClickListener {
   /**
    * Static join point description for onClick, prepared by ajc$preClinit in the static
    * initialiser and shared by all instances.
    */
   private static JoinPoint.StaticPart ajc$tjp_0;
   final CardRightView this$0;

   static {
      ajc$preClinit();
   }

   CardRightView$13(CardRightView view) {
      this.this$0 = view;
   }

   private static void ajc$preClinit() {
      Factory factory = new Factory("CardRightView.java", CardRightView$13.class);
      ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "net.quatenex.netstudy.pad.business.exer.card.ui.CardRightView$13", "android.view.View", "v", "", "void"), 853);
   }

   static final void onClick_aroundBody0(CardRightView$13 listener, View view, JoinPoint point) {
      listener.this$0.context.finish();
   }

   @Override
   @SingleClick
   public void onClick(View view) {
      // the click body runs through SingleClickAspect
      try {
         JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this, view);
         SingleClickAspect aspect = SingleClickAspect.aspectOf();
         Object[] args = new Object[]{this, view, point};
         aspect.aroundJoinPoint((new CardRightView$13$AjcClosure1(args)).linkClosureAndJoinPoint(69648));
      } catch (Throwable thrown) {
         throw rethrow$(thrown);
      }
   }

   /**
    * Throws any Throwable unchanged; the erased cast lets checked exceptions pass through onClick
    * without a throws clause.
    */
   private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
