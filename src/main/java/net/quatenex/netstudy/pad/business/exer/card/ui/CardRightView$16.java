/*
 * Handles the "提交订正" button, submitting the revision once it has content and no picture is
 * pending. Clicks go through SingleClickAspect; when its around advice proceeds,
 * CardRightView$16$AjcClosure1 calls onClick_aroundBody0 with this listener, the view and the join
 * point.
 */
package net.quatenex.netstudy.pad.business.exer.card.ui;

import android.text.TextUtils;
import android.view.View;

import java.util.List;

import net.quatenex.netstudy.base.component.toast.ToastUtil;
import net.quatenex.netstudy.common.util.singleclick.SingleClick;
import net.quatenex.netstudy.common.util.singleclick.SingleClickAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class CardRightView$16 implements View.OnClickListener {
   private static JoinPoint.StaticPart ajc$tjp_0;
   final CardRightView this$0;

   static {
      ajc$preClinit();
   }

   CardRightView$16(CardRightView view) {
      this.this$0 = view;
   }

   private static void ajc$preClinit() {
      Factory factory = new Factory("CardRightView.java", CardRightView$16.class);
      ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "net.quatenex.netstudy.pad.business.exer.card.ui.CardRightView$16", "android.view.View", "v", "", "void"), 972);
   }

   static final void onClick_aroundBody0(CardRightView$16 listener, View view, JoinPoint point) {
      // Trimmed, so text made only of spaces counts as empty.
      String text = listener.this$0.answerEt.getText().toString().trim();
      List data = listener.this$0.picAdapter.getData();
      // The picture list ends with the two add-picture tiles that rightReviseSucess appends, so
      // size 2 means no picture was added; with empty text as well there is nothing to submit.
      if (TextUtils.isEmpty(text) && data.size() == 2) {
         ToastUtil.showTip(listener.this$0.context, "文字和图片不能同时为空");
      } else if (listener.this$0.getUploadingNum() > 0) {
         // Choosing "继续提交" in this dialog still commits, through CardRightView$10.
         listener.this$0.showUploadFinishDialog("去处理", "继续提交", "温馨提示", "你的答案中有图片正在上传或上传异常，继续提交会导致图片丢失");
      } else {
         listener.this$0.commitRevise("commit");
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
         aspect.aroundJoinPoint((new CardRightView$16$AjcClosure1(args)).linkClosureAndJoinPoint(69648));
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
