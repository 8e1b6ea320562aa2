/*
 * Receives the time chosen in the picker opened by NoCardRightView$9 and submits the normal answer
 * as a commit with that time as spendTime.
 */
package net.quatenex.netstudy.pad.business.exer.nocard.ui;

import net.quatenex.netstudy.base.util.business.exer.ExerTimePickerUtil;

class NoCardRightView$9$1 implements ExerTimePickerUtil.PadOnClickListen {
    final NoCardRightView$9 listener;

    NoCardRightView$9$1(NoCardRightView$9 listener) {
        this.listener = listener;
    }

    @Override
    public void ok(String time) {
        listener.outer.submitQuestion("commit", time);
    }
}
