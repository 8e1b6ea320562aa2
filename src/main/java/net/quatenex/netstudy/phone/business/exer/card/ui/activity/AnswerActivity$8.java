/*
 * Cancel-button listener for the dialog built by AnswerActivity.showUploadFinishDialog, holding
 * the label the button was given. onClick hands an AjcClosure1 carrying itself, the view and a
 * join point to SingleClickAspect. The aspect either drops the click or proceeds into
 * onClick_aroundBody0.
 */
package net.quatenex.netstudy.phone.business.exer.card.ui.activity;

import android.view.View;

import net.quatenex.netstudy.common.util.singleclick.SingleClick;
import net.quatenex.netstudy.common.util.singleclick.SingleClickAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class AnswerActivity$8 implements View.OnClickListener {
   final AnswerActivity this$0;
   /**
    * Button label; the click body compares it with a fixed string, so it must match the label
    * passed in by the activity.
    */
   final String val$cancelText;
   private static JoinPoint.StaticPart ajc$tjp_0;

   AnswerActivity$8(AnswerActivity activity, String cancelText) {
      this.this$0 = activity;
      this.val$cancelText = cancelText;
   }

   @Override
   @SingleClick
   public void onClick(View v) {
      try {
         JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, v);
         SingleClickAspect aspect = SingleClickAspect.aspectOf();
         Object[] state = new Object[]{this, v, joinPoint};
         aspect.aroundJoinPoint((new AnswerActivity$8$AjcClosure1(state)).linkClosureAndJoinPoint(69648));
      } catch (Throwable throwable) {
         throw rethrow$(throwable);
      }
   }

   static final void onClick_aroundBody0(AnswerActivity$8 listener, View view, JoinPoint joinPoint) {
      // Only the "强制退出" label closes the activity. Any other cancel label, such as "取消", does
      // nothing here.
      if ("强制退出".equalsIgnoreCase(listener.val$cancelText)) {
         listener.this$0.finish();
      }

   }

   /**
    * Runs once from the static initializer to build the join point part that onClick uses.
    */
   private static void ajc$preClinit() {
      Factory factory = new Factory("AnswerActivity.java", AnswerActivity$8.class);
      ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "net.quatenex.netstudy.phone.business.exer.card.ui.activity.AnswerActivity$8", "android.view.View", "v", "", "void"), 600);
   }

   /**
    * Throws the given Throwable unchecked, so checked exceptions pass out of onClick as they are.
    */
   private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
      throw (T) thrown;
   }

   static {
      ajc$preClinit();
   }
}
