/*
 * Handles the "保存订正" button that initRevise wires up, saving the revision text and pictures. The
 * body, run through SingleClickAspect and CardRightView$15$AjcClosure1, checks three cases in
 * order: pictures still pending get a warning dialog whose "先保存" button saves anyway, an unchanged
 * revision only shows "已保存", and otherwise a save request is sent.
 */
package net.quatenex.netstudy.pad.business.exer.card.ui;

import android.view.View;

import net.quatenex.netstudy.base.component.toast.ToastUtil;
import net.quatenex.netstudy.common.util.singleclick.SingleClick;
import net.quatenex.netstudy.common.util.singleclick.SingleClickAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class CardRightView$15 implements View.OnClickListener {
   private static JoinPoint.StaticPart ajc$tjp_0;
   final CardRightView this$0;

   static {
      ajc$preClinit();
   }

   CardRightView$15(CardRightView view) {
      this.this$0 = view;
   }

   private static void ajc$preClinit() {
      Factory factory = new Factory("CardRightView.java", CardRightView$15.class);
      ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "net.quatenex.netstudy.pad.business.exer.card.ui.CardRightView$15", "android.view.View", "v", "", "void"), 955);
   }

   static final void onClick_aroundBody0(CardRightView$15 listener, View view, JoinPoint point) {
      // getUploadingNum counts picture entries whose status is not 1.
      if (listener.this$0.getUploadingNum() > 0) {
         listener.this$0.showUploadFinishDialog("去处理", "先保存", "温馨提示", "你的答案中有图片正在上传或上传异常，保存会导致图片丢失");
      } else if (!listener.this$0.isModify()) {
         ToastUtil.showTip(listener.this$0.context, "已保存");
      } else {
         listener.this$0.commitRevise("save");
         // Value 1 makes a successful commitRevise reply ask whether to leave the revision.
         listener.this$0.revisalOperete = 1;
         // commitRevise has already built its request body synchronously, so clearing revisal here
         // does not change what is sent.
         listener.this$0.revisal = false;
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
         aspect.aroundJoinPoint((new CardRightView$15$AjcClosure1(args)).linkClosureAndJoinPoint(69648));
      } catch (Throwable thrown) {
         throw rethrow$(thrown);
      }
   }

   private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
