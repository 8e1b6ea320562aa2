/*
 * Confirm-button listener for the dialog built by AnswerActivity.showUploadFinishDialog, holding
 * the label the button was given. onClick packs itself, the view and a join point into an
 * AjcClosure1 and passes it to SingleClickAspect. The aspect decides whether the click proceeds.
 * If it does, onClick_aroundBody0 runs and chooses an action by the stored label.
 */
package net.quatenex.netstudy.phone.business.exer.card.ui.activity;

import android.view.View;

import net.quatenex.netstudy.common.util.singleclick.SingleClick;
import net.quatenex.netstudy.common.util.singleclick.SingleClickAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class AnswerActivity$7 implements View.OnClickListener {
   /**
    * Owning activity whose toCard and submitRequest the click body calls.
    */
   final AnswerActivity this$0;
   final String val$okText;
   private static JoinPoint.StaticPart ajc$tjp_0;

   AnswerActivity$7(AnswerActivity activity, String okText) {
      this.this$0 = activity;
      this.val$okText = okText;
   }

   @Override
   @SingleClick
   public void onClick(View v) {
      try {
         JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, v);
         SingleClickAspect aspect = SingleClickAspect.aspectOf();
         Object[] state = new Object[]{this, v, joinPoint};
         aspect.aroundJoinPoint((new AnswerActivity$7$AjcClosure1(state)).linkClosureAndJoinPoint(69648));
      } catch (Throwable throwable) {
         throw rethrow$(throwable);
      }
   }

   static final void onClick_aroundBody0(AnswerActivity$7 listener, View view, JoinPoint joinPoint) {
      // "去处理" opens the answer card so uploads can be dealt with. "继续答题" does nothing here. Any
      // other label, such as "退出", submits jsonArray, which holds the answers serialized by the
      // isModify call that showSaveDialog made just before.
      if ("去处理".equalsIgnoreCase(listener.val$okText)) {
         listener.this$0.toCard();
      } else if (!"继续答题".equalsIgnoreCase(listener.val$okText)) {
         listener.this$0.submitRequest(listener.this$0.jsonArray);
      }

   }

   /**
    * Builds the static join point part once, at class load, so each onClick reuses it.
    */
   private static void ajc$preClinit() {
      Factory factory = new Factory("AnswerActivity.java", AnswerActivity$7.class);
      ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "net.quatenex.netstudy.phone.business.exer.card.ui.activity.AnswerActivity$7", "android.view.View", "v", "", "void"), 586);
   }

   /**
    * Throws any Throwable through an unchecked generic cast, so checked exceptions from the aspect
    * leave onClick unwrapped.
    */
   private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
      throw (T) thrown;
   }

   static {
      ajc$preClinit();
   }
}
