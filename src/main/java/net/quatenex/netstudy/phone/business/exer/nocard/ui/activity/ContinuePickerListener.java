/*
 * Receives the time chosen in the pad time picker after a non-revise continue submit, stores it as
 * the activity's spendTime, then commits with submitQuestion(1).
 */
package net.quatenex.netstudy.phone.business.exer.nocard.ui.activity;

import net.quatenex.netstudy.base.util.business.exer.ExerTimePickerUtil;

class ContinuePickerListener implements ExerTimePickerUtil.PadOnClickListen {
    final UploadCancelListener owner;

    ContinuePickerListener(UploadCancelListener owner) {
        this.owner = owner;
    }

    @Override
    public void ok(String time) {
        this.owner.activity.spendTime = time;
        this.owner.activity.submitQuestion(1);
    }
}
