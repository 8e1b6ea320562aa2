/*
 * Receives the time chosen in the picker opened from the "继续提交" dialog button and submits the card
 * answers with it by calling submitRequest with mode 1.
 */
package net.quatenex.netstudy.pad.business.exer.card.ui;

import net.quatenex.netstudy.base.util.business.exer.ExerTimePickerUtil;

class CardRightView$10$1 implements ExerTimePickerUtil.PadOnClickListen {
   final CardRightView$10 this$1;

   CardRightView$10$1(CardRightView$10 listener) {
      this.this$1 = listener;
   }

   @Override
   public void ok(String time) {
      CardRightView view = this.this$1.this$0;
      view.submitRequest(1, time);
   }
}
