/*
 * Shows one voice-message bubble: a row with two icons and a duration label, drawn in a left or
 * right style, that starts playback when tapped. The constructors inflate the row and keep its
 * child views. setType picks the side and restyles through refreshView, and setTime fills the
 * label. onClick does not play anything itself: it installs a tap listener on the inner row. That
 * listener throttles taps, runs the optional OnClickCallback around playback, and hands the views
 * and side to MediaPlayerModel so it can update them while playing.
 */
package com.selmelia.jyt.tool.voice;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jyt.tool.R;
import com.selmelia.jyt.tool.interfaces.NoDoubleClickListener;
import com.selmelia.jyt.tool.model.MediaPlayerModel;
import com.selmelia.jyt.tool.utils.DateUtils;
import com.selmelia.jyt.tool.utils.LogUtils;
import com.selmelia.jyt.tool.utils.ToastUtils;

import java.util.Calendar;

/**
 * 自定义的单个显示声音点击的布局
 */
public class VoiceLinearLayout extends LinearLayout {

    private static final String TAG = VoiceLinearLayout.class.getSimpleName();
    /**
     * 左边的类型
     */
    public static final int LEFT_TYPE = 0;
    /**
     * 右边的类型
     */
    public static final int RIGHT_TYPE = 1;

    private ImageView beforeIv;
    private ImageView afterIv;
    private TextView timeTv;
    private LinearLayout voiceLayout;

    private Context context;
    private int type = 0;

    /**
     * Time in milliseconds of the last tap that got through the 500 ms throttle; it starts at 0,
     * so the first tap passes.
     */
    private long lastVoiceClickTime = 0;


    /**
     * Optional hooks run around each accepted tap. The field is read when the tap happens, so it
     * may be set before or after onClick.
     */
    private OnClickCallback clickCallback;

    public VoiceLinearLayout(Context context){
        this(context, null);
    }

    public VoiceLinearLayout(Context context, AttributeSet attrs){
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here. The layout is inflated with no parent and then added to this
     * view, so the views looked up below belong to that inflated row.
     */
    public VoiceLinearLayout(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        this.context = context;
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.jyt_voice_layout, null);
        voiceLayout = (LinearLayout) view.findViewById(R.id.voiceLl);
        beforeIv = (ImageView) view.findViewById(R.id.beforeIv);
        afterIv = (ImageView) view.findViewById(R.id.afterIv);
        timeTv = (TextView) view.findViewById(R.id.timeTv);
        this.addView(view);
    }

    /**
     * 功能描述：刷新布局的显示
     */
    public void refreshView(){
        // Resets the look shared by both sides before the side-specific branch. A type other than
        // LEFT_TYPE or RIGHT_TYPE keeps the current colour and icons.
        voiceLayout.setBackgroundColor(getResources().getColor(R.color.jyt_color_transparent));
        timeTv.setTextSize(14);
        if(type == LEFT_TYPE){
            timeTv.setTextColor(getResources().getColor(R.color.jyt_color_333333));
            beforeIv.setImageResource(R.mipmap.jyt_icon_chat_left_voice_pause);
            afterIv.setImageResource(R.mipmap.jyt_icon_chat_left_voice_three);
        }else if(type == RIGHT_TYPE){
            timeTv.setTextColor(getResources().getColor(R.color.jyt_color_white));
            beforeIv.setImageResource(R.mipmap.jyt_icon_chat_right_voice_pause);
            afterIv.setImageResource(R.mipmap.jyt_icon_chat_right_voice_three);
        }
    }

    public void setTime(long time){
        timeTv.setText(DateUtils.getStringTimeSecond(time, 90, 0, true));

    }

    /**
     * 功能描述：点击播放声音
     * @param playerModel
     * @param voiceUrl
     * @param initTimeLength
     * @param savePath
     */
    public void onClick(final MediaPlayerModel playerModel, final String voiceUrl, final long initTimeLength, final String savePath){
        // Nothing is attached when the model or URL is missing, so the row keeps whatever listener
        // an earlier call set, or none.
        if(playerModel == null || Validators.isEmpty(voiceUrl)){
            return;
        }

        // Each call replaces the row's click listener. The arguments are captured now, while type
        // and clickCallback are read when the tap happens.
        voiceLayout.setOnClickListener(new NoDoubleClickListener(){

            @Override
            public void onNoDoubleClick(View v) {
                long currentTime = Calendar.getInstance().getTimeInMillis();
                // This throttle works on top of NoDoubleClickListener. With taps at 1000, 1300 and
                // 1600 ms, the second is dropped; the stored time is not updated for it, so the
                // third passes, 600 ms after the first.
                if(currentTime - lastVoiceClickTime < 500){
                    LogUtils.debug(TAG, "点击间隔小于500毫秒");
                    return;
                }
                lastVoiceClickTime = currentTime;

                if (clickCallback != null){
                    clickCallback.beforeClick();
                }

                if (Validators.isEmpty(voiceUrl)){
                    LogUtils.debug(TAG, "语音地址为空");
                    ToastUtils.displayTextShort(context, "音频文件不存在");
                    return;
                }

                // The model receives both icons, the label and the side so it can change them
                // during playback; initTimeLength and savePath are passed through unchanged.
                playerModel.playVoiceByUrl(VoiceLinearLayout.this.getContext(), voiceUrl, initTimeLength, beforeIv, afterIv, timeTv, savePath, type);

                if (clickCallback != null){
                    clickCallback.afterClick();
                }
            }
        });
    }

    public void setType(int type) {
        this.type = type;
        // Restyles at once; until setType is called, the icons and colours are whatever the
        // inflated layout defines.
        refreshView();
    }

    public LinearLayout getVoiceLayout() {
        return voiceLayout;
    }

    public ImageView getBeforeIv() {
        return beforeIv;
    }

    public ImageView getAfterIv() {
        return afterIv;
    }

    public TextView getTimeTv() {
        return timeTv;
    }

    public void setClickCallback(OnClickCallback clickCallback) {
        this.clickCallback = clickCallback;
    }

    /**
     * Hooks run on each accepted tap: beforeClick before playback starts, afterClick once
     * playVoiceByUrl returns.
     */
    public interface OnClickCallback{
        void beforeClick();
        void afterClick();
    }

}
