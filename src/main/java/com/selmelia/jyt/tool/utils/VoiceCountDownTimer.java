/*
 * A CountDownTimer that writes the remaining time into an optional TextView on each tick, and at
 * the end writes the full length back, both formatted by DateUtils.getStringTimeSecond.
 * initTimeLength starts as the constructor's duration and can be overridden to show a different
 * total at the end.
 */
package com.selmelia.jyt.tool.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 语音播放倒计时：每秒刷新剩余秒数，结束时显示总时长
 */
public class VoiceCountDownTimer extends CountDownTimer {

    private TextView timeTv;
    private long initTimeLength;

    public VoiceCountDownTimer(long millisInFuture, int countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.initTimeLength = millisInFuture;
    }

    public void setTimeTv(TextView timeTv) {
        this.timeTv = timeTv;
    }

    public void setInitTimeLength(long initTimeLength) {
        this.initTimeLength = initTimeLength;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // The text view may be set after the timer starts; ticks before that are dropped.
        if (timeTv != null) {
            timeTv.setText(DateUtils.getStringTimeSecond(millisUntilFinished, 90, 1, true));
        }
    }

    @Override
    public void onFinish() {
        if (timeTv != null) {
            timeTv.setText(DateUtils.getStringTimeSecond(initTimeLength, 90, 1, true));
        }
    }
}
