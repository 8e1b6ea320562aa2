/*
 * Handles taps on the card save button by asking the owning view for the save dialog in save mode.
 * onClick does not run the body directly: it builds an AspectJ join point, wraps the listener,
 * view and join point in CardRightView$1$AjcClosure1, and hands that to SingleClickAspect, so
 * showSaveDialog(0) runs only when the aspect's around advice proceeds.
 */
package net.quatenex.netstudy.pad.business.exer.card.ui;

import android.view.View;

import net.quatenex.netstudy.common.util.singleclick.SingleClick;
import net.quatenex.netstudy.common.util.singleclick.SingleClickAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class CardRightView$1 implements View.OnClickListener {
   /**
    * Static description of the onClick execution, filled once by ajc$preClinit when the class
    * loads and shared by every instance.
    */
   private static JoinPoint.StaticPart ajc$tjp_0;
   final CardRightView this$0;

   static {
      ajc$preClinit();
   }

   CardRightView$1(CardRightView view) {
      this.this$0 = view;
   }

   private static void ajc$preClinit() {
      Factory factory = new Factory("CardRightView.java", CardRightView$1.class);
      ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "net.quatenex.netstudy.pad.business.exer.card.ui.CardRightView$1", "android.view.View", "v", "", "void"), 152);
   }

   /**
    * Argument 0 selects the save path of showSaveDialog.
    */
   static final void onClick_aroundBody0(CardRightView$1 listener, View view, JoinPoint point) {
      listener.this$0.showSaveDialog(0);
   }

   @Override
   @SingleClick
   public void onClick(View view) {
      // the click body runs through SingleClickAspect
      try {
         JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this, view);
         SingleClickAspect aspect = SingleClickAspect.aspectOf();
         Object[] args = new Object[]{this, view, point};
         aspect.aroundJoinPoint((new CardRightView$1$AjcClosure1(args)).linkClosureAndJoinPoint(69648));
      } catch (Throwable thrown) {
         // Whatever the advice or the body throws, checked or not, leaves onClick unwrapped.
         throw rethrow$(thrown);
      }
   }

   /**
    * The unchecked cast to the type parameter lets a checked Throwable leave a method that
    * declares none.
    */
   private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
