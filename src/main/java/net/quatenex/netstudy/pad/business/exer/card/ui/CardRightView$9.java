/*
 * Handles the first button of showUploadFinishDialog's dialogs, choosing its action from the
 * captured button label. The body runs through SingleClickAspect and CardRightView$9$AjcClosure1.
 * "去处理" and "继续答题" do nothing; any other label saves, through commitRevise in revision mode and
 * through submitRequest otherwise.
 */
package net.quatenex.netstudy.pad.business.exer.card.ui;

import android.view.View;

import net.quatenex.netstudy.common.util.singleclick.SingleClick;
import net.quatenex.netstudy.common.util.singleclick.SingleClickAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class CardRightView$9 implements View.OnClickListener {
   private static JoinPoint.StaticPart ajc$tjp_0;
   /**
    * Button label, such as "退出", "保存", "去处理" or "继续答题".
    */
   final String val$ok;
   final CardRightView this$0;

   static {
      ajc$preClinit();
   }

   CardRightView$9(CardRightView view, String ok) {
      this.this$0 = view;
      this.val$ok = ok;
   }

   private static void ajc$preClinit() {
      Factory factory = new Factory("CardRightView.java", CardRightView$9.class);
      ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "net.quatenex.netstudy.pad.business.exer.card.ui.CardRightView$9", "android.view.View", "v", "", "void"), 595);
   }

   static final void onClick_aroundBody0(CardRightView$9 listener, View view, JoinPoint point) {
      if (!"去处理".equalsIgnoreCase(listener.val$ok)) {
         if (!"继续答题".equalsIgnoreCase(listener.val$ok)) {
            if (listener.this$0.revisal) {
               // Only "保存", offered when leaving a modified revision, sets revisalOperete to 0 so
               // a successful save closes the activity straight away.
               if ("保存".equalsIgnoreCase(listener.val$ok)) {
                  listener.this$0.revisalOperete = 0;
               }

               listener.this$0.commitRevise("save");
            } else {
               // Mode 0 saves without a spend time.
               listener.this$0.submitRequest(0, "");
            }

         }
      }
   }

   @Override
   @SingleClick
   public void onClick(View view) {
      // the click body runs through SingleClickAspect
      try {
         JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this, view);
         SingleClickAspect aspect = SingleClickAspect.aspectOf();
         Object[] args = new Object[]{this, view, point};
         aspect.aroundJoinPoint((new CardRightView$9$AjcClosure1(args)).linkClosureAndJoinPoint(69648));
      } catch (Throwable thrown) {
         throw rethrow$(thrown);
      }
   }

   private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
