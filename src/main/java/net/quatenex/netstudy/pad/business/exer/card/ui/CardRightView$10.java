/*
 * Handles the second button of the dialogs built by showUploadFinishDialog, letting the button
 * label captured at construction decide the action. Clicks pass through SingleClickAspect's around
 * advice, which runs onClick_aroundBody0 by way of CardRightView$10$AjcClosure1. The body writes
 * backPress and revisalOperete and reads revisal on the owning view, so the same label acts
 * differently in revision mode and card mode.
 */
package net.quatenex.netstudy.pad.business.exer.card.ui;

import android.view.View;

import java.util.List;

import net.quatenex.netstudy.base.util.business.exer.ExerTimePickerUtil;
import net.quatenex.netstudy.common.util.singleclick.SingleClick;
import net.quatenex.netstudy.common.util.singleclick.SingleClickAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class CardRightView$10 implements View.OnClickListener {
   private static JoinPoint.StaticPart ajc$tjp_0;
   /**
    * Label shown on this button, for example "强制退出", "不保存", "先保存", "继续提交" or "取消".
    */
   final String val$cancel;
   final CardRightView this$0;

   static {
      ajc$preClinit();
   }

   CardRightView$10(CardRightView view, String cancel) {
      this.this$0 = view;
      this.val$cancel = cancel;
   }

   private static void ajc$preClinit() {
      Factory factory = new Factory("CardRightView.java", CardRightView$10.class);
      ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "net.quatenex.netstudy.pad.business.exer.card.ui.CardRightView$10", "android.view.View", "v", "", "void"), 612);
   }

   static final void onClick_aroundBody0(CardRightView$10 listener, View view, JoinPoint point) {
      // Cleared on every path, so a card save started here ends in saveSuccessDialog instead of
      // closing the activity.
      listener.this$0.backPress = false;
      // "强制退出" and "不保存" both fall through to finish the activity; a label matched nowhere below,
      // such as "取消", does nothing beyond clearing backPress.
      if (!"强制退出".equalsIgnoreCase(listener.val$cancel)) {
         if (!"不保存".equalsIgnoreCase(listener.val$cancel)) {
            if (listener.this$0.revisal) {
               // In revision mode "先保存" saves the revision and sets revisalOperete to 1, so a
               // successful reply asks whether to leave.
               if ("先保存".equalsIgnoreCase(listener.val$cancel)) {
                  listener.this$0.commitRevise("save");
                  listener.this$0.revisalOperete = 1;
               } else if ("继续提交".equalsIgnoreCase(listener.val$cancel)) {
                  listener.this$0.commitRevise("commit");
               }
            } else if ("先保存".equalsIgnoreCase(listener.val$cancel)) {
               listener.this$0.submitRequest(0, "");
            } else if ("继续提交".equalsIgnoreCase(listener.val$cancel)) {
               // The picker gets the unanswered count, total questions minus doNum; for example 10
               // questions with 7 counted gives 3.
               List data = listener.this$0.adapter.getData();
               int undone = data.size() - listener.this$0.doNum(data);
               // The chosen time comes back through CardRightView$10$1, which submits with mode 1.
               ExerTimePickerUtil.padExerTimePicker(listener.this$0.context, undone, new CardRightView$10$1(listener));
            }

            return;
         }
      }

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
         aspect.aroundJoinPoint((new CardRightView$10$AjcClosure1(args)).linkClosureAndJoinPoint(69648));
      } catch (Throwable thrown) {
         throw rethrow$(thrown);
      }
   }

   private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
