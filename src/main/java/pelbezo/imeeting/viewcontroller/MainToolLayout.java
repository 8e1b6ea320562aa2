/*
 * Builds the whole tool layer in code as a vertical stack: a title bar, a weighted empty spacer,
 * and a playback bar hidden until initWrfExt. Title-bar visibility comes from a bit mask kept in
 * m_nButtons together with the separate danmaku switch, so either setter reapplies both. The
 * view-switch buttons carry fixed resource ids so the main screen can find them under
 * main_buttonview. Listeners for everything else are attached through the setters at the bottom,
 * and the seek bar runs from 0 to 1000 once playback mode is on.
 */
package pelbezo.imeeting.viewcontroller;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import pelbezo.wrfplayer.WrfPlayControlBar;

/**
 * 手机课堂/点播界面上的工具层: 顶上的标题栏(返回, 视图切换按钮 main_buttonview, 弹幕开关, 更多) 和底下点播时的
 * 播放条(wrfplayproContainer: 播放/暂停, 进度, 当前/总时长, 倍速, 章节). 按钮的动作由主界面设监听者.
 */
public class MainToolLayout extends LinearLayout {
    /** updateActionbarButtons 的位: 1 返回, 2 弹幕, 8 更多, 32 全屏时的精简样式 */
    public static final int BTN_BACK = 1;
    public static final int BTN_TANMU = 2;
    public static final int BTN_MORE = 8;
    public static final int BTN_COMPACT = 32;

    private RelativeLayout m_ActionBarContainer;
    private Button m_BackBtn;
    private Button m_TanmuBtn;
    private Button m_MoreBtn;
    /** 视图切换: 文档, 屏幕共享, 全屏, 退出全屏(由主界面按 id 找到 main_buttonview 里的它们, 设监听和显隐) */
    private RelativeLayout m_ButtonMap;
    private Button m_IntoEditBtn;
    private Button m_IntoDocBtn;
    private Button m_IntoDSBtn;
    private Button m_IntoFullBtn;
    private Button m_ExitFullBtn;
    private RelativeLayout m_WrfBarContainer;
    private LinearLayout m_WrfBar;
    private Button m_PlayBtn;
    private Button m_PauseBtn;
    private SeekBar m_SeekBar;
    private TextView m_CurTime;
    private TextView m_TotalTime;
    private Button m_SpeedBtn;
    private Button m_SectionBtn;
    private boolean m_bShowTanmuBtn = true;
    /**
     * Starts as back plus more, 1 | 8 = 9; the danmaku button stays hidden until a mask with bit 2
     * arrives.
     */
    private int m_nButtons = BTN_BACK | BTN_MORE;

    public MainToolLayout(Context context) {
        super(context);
        init(context);
    }

    public MainToolLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Clears both the TextView and View minimum widths, so each button is only as wide as its text
     * plus 20 px of padding on each side, in white text on a transparent background.
     */
    private Button makeButton(Context context, String text) {
        Button b = new Button(context);
        b.setText(text);
        b.setTextColor(Color.WHITE);
        b.setBackgroundColor(Color.TRANSPARENT);
        b.setMinWidth(0);
        b.setMinimumWidth(0);
        b.setPadding(20, 0, 20, 0);
        return b;
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        m_ActionBarContainer = new RelativeLayout(context);
        m_BackBtn = makeButton(context, "返回");
        RelativeLayout.LayoutParams lpBack = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lpBack.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        m_ActionBarContainer.addView(m_BackBtn, lpBack);
        // Right-hand group, in order: the view-switch buttons, danmaku, more.
        LinearLayout right = new LinearLayout(context);
        m_TanmuBtn = makeButton(context, "弹幕");
        m_MoreBtn = makeButton(context, "更多");
        m_IntoDocBtn = makeButton(context, "文档");
        // Fixed ids let code outside this class find these buttons with findViewById.
        m_IntoDocBtn.setId(pelbezo.imeeting.R.id.button_intodocview);
        m_IntoDSBtn = makeButton(context, "共享");
        m_IntoDSBtn.setId(pelbezo.imeeting.R.id.button_intodeskshare);
        // 文档/共享只在有屏幕共享时由主界面显示
        m_IntoDocBtn.setVisibility(GONE);
        m_IntoDSBtn.setVisibility(GONE);
        m_IntoFullBtn = makeButton(context, "全屏");
        m_IntoFullBtn.setId(pelbezo.imeeting.R.id.button_intofullscreen);
        m_ExitFullBtn = makeButton(context, "退出全屏");
        m_ExitFullBtn.setId(pelbezo.imeeting.R.id.button_exitfullscreen);
        // Exit-fullscreen and edit start hidden too, so the fullscreen button is the only visible
        // one in this group at first.
        m_ExitFullBtn.setVisibility(GONE);
        m_IntoEditBtn = makeButton(context, "编辑");
        m_IntoEditBtn.setId(pelbezo.imeeting.R.id.button_intoeditview);
        m_IntoEditBtn.setVisibility(GONE);
        m_ButtonMap = new RelativeLayout(context);
        m_ButtonMap.setId(pelbezo.imeeting.R.id.main_buttonview);
        LinearLayout map = new LinearLayout(context);
        map.addView(m_IntoDocBtn);
        map.addView(m_IntoDSBtn);
        map.addView(m_IntoEditBtn);
        map.addView(m_IntoFullBtn);
        map.addView(m_ExitFullBtn);
        m_ButtonMap.addView(map);
        right.addView(m_ButtonMap);
        right.addView(m_TanmuBtn);
        right.addView(m_MoreBtn);
        RelativeLayout.LayoutParams lpRight = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lpRight.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        m_ActionBarContainer.addView(right, lpRight);
        addView(m_ActionBarContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // 标题栏和播放条之间空着, 露出下面的视频和文档
        addView(new View(context), new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

        // The playback bar lays out left to right: play, pause, current time, seek bar, total
        // time, speed, section.
        m_WrfBar = new LinearLayout(context);
        m_WrfBar.setOrientation(HORIZONTAL);
        m_WrfBar.setGravity(Gravity.CENTER_VERTICAL);
        m_PlayBtn = makeButton(context, "播放");
        m_PauseBtn = makeButton(context, "暂停");
        m_CurTime = new TextView(context);
        m_CurTime.setTextColor(Color.WHITE);
        m_SeekBar = new SeekBar(context);
        m_TotalTime = new TextView(context);
        m_TotalTime.setTextColor(Color.WHITE);
        m_SpeedBtn = makeButton(context, "1.0X");
        m_SectionBtn = makeButton(context, "章节");
        m_WrfBar.addView(m_PlayBtn);
        m_WrfBar.addView(m_PauseBtn);
        m_WrfBar.addView(m_CurTime);
        // Zero width with weight 1 makes the seek bar take whatever width the other items leave.
        m_WrfBar.addView(m_SeekBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        m_WrfBar.addView(m_TotalTime);
        m_WrfBar.addView(m_SpeedBtn);
        m_WrfBar.addView(m_SectionBtn);
        m_WrfBarContainer = new RelativeLayout(context);
        // DocViewController looks this container up by id and uses its height as the question
        // strip's bottom margin.
        m_WrfBarContainer.setId(pelbezo.imeeting.R.id.wrfplayproContainer);
        m_WrfBarContainer.addView(m_WrfBar, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Hidden for live classes; initWrfExt shows it.
        m_WrfBarContainer.setVisibility(GONE);
        addView(m_WrfBarContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Starts in the paused state with "播放" showing, and applies the default button mask.
        showPausePlayBtn(true);
        updateActionbarButtons(m_nButtons);
    }

    /** 点播: 显示工具层和播放条 */
    public void initWrfExt() {
        setVisibility(VISIBLE);
        m_WrfBarContainer.setVisibility(VISIBLE);
        // From here on, values passed to setWrfProgress are out of 1000, so 500 puts the thumb
        // halfway.
        m_SeekBar.setMax(1000);
    }

    public RelativeLayout getActionBarContainer() {
        return m_ActionBarContainer;
    }

    public void setActionBarBackGround(String strColor) {
        int color;
        try {
            // An unparsable color falls back to dark gray: "#3366CC" is used as given, while
            // "blue-ish" becomes DKGRAY.
            color = Color.parseColor(strColor);
        } catch (IllegalArgumentException e) {
            color = Color.DKGRAY;
        }
        m_ActionBarContainer.setBackgroundColor(color);
        // Both bars share the same color.
        m_WrfBarContainer.setBackgroundColor(color);
    }

    /** 按位显示标题栏按钮, 见 BTN_* */
    public void updateActionbarButtons(int nButtons) {
        // Stored so setShowHideTanmuBtn can reapply it. A mask of 3 shows back and danmaku (if
        // allowed) and hides more.
        m_nButtons = nButtons;
        m_BackBtn.setVisibility((nButtons & BTN_BACK) != 0 ? VISIBLE : GONE);
        m_TanmuBtn.setVisibility((nButtons & BTN_TANMU) != 0 && m_bShowTanmuBtn ? VISIBLE : GONE);
        m_MoreBtn.setVisibility((nButtons & BTN_MORE) != 0 ? VISIBLE : GONE);
    }

    public void setShowHideTanmuBtn(boolean bShow) {
        // Rechecks the danmaku button against the last mask, so hiding wins even when bit 2 is
        // set.
        m_bShowTanmuBtn = bShow;
        updateActionbarButtons(m_nButtons);
    }

    /** 1 弹幕开, 0 关 */
    public void setTanmuBtnState(int nState) {
        // Any state other than 1 reads as off.
        m_TanmuBtn.setText(nState == 1 ? "弹幕:开" : "弹幕:关");
    }

    public void recalcLayout() {
        requestLayout();
    }

    /** bShowPlay: 显示"播放"(暂停中), 否则显示"暂停" */
    public void showPausePlayBtn(boolean bShowPlay) {
        // Exactly one of the two buttons is visible after each call.
        m_PlayBtn.setVisibility(bShowPlay ? VISIBLE : GONE);
        m_PauseBtn.setVisibility(bShowPlay ? GONE : VISIBLE);
    }

    public void setSpeedButtonText(String text) {
        m_SpeedBtn.setText(text);
    }

    public void setWrfProgress(int nProgress) {
        m_SeekBar.setProgress(nProgress);
    }

    public void setWrfCurTimeText(String text) {
        m_CurTime.setText(text);
    }

    public void setWrfTotalTimeText(String text) {
        m_TotalTime.setText(text);
    }

    public void setBackBtnListener(OnClickListener l) {
        m_BackBtn.setOnClickListener(l);
    }

    public void setMoreBtnListener(OnClickListener l) {
        m_MoreBtn.setOnClickListener(l);
    }

    public void setTanmuBtnListener(OnClickListener l) {
        m_TanmuBtn.setOnClickListener(l);
    }

    public void setOnWrfPlayListener(OnClickListener l) {
        m_PlayBtn.setOnClickListener(l);
    }

    public void setOnWrfPauseListener(OnClickListener l) {
        m_PauseBtn.setOnClickListener(l);
    }

    public void setOnWrfSpeedListener(OnClickListener l) {
        m_SpeedBtn.setOnClickListener(l);
    }

    public void setOnWrfSectionListener(OnClickListener l) {
        m_SectionBtn.setOnClickListener(l);
    }

    /** 播放条区域的触摸(拦住, 不让它穿到下面的视图) */
    public void setOnWrfListener(View.OnTouchListener l) {
        m_WrfBar.setOnTouchListener(l);
    }

    public void setOnSeekBarListener(View.OnTouchListener l) {
        // A touch listener on the seek bar, separate from the change listener below.
        m_SeekBar.setOnTouchListener(l);
    }

    public void setOnWrfSeekBarChangeListener(WrfPlayControlBar.MyOnSeekBarChangeListener l) {
        m_SeekBar.setOnSeekBarChangeListener(l);
    }
}
