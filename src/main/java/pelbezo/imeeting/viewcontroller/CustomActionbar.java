/*
 * Builds an action bar by inflating a layout into a RelativeLayout of the given activity, then
 * shows or hides the title and each button from a bit mask of flags and colours it by a colour
 * type. The constructor only stores settings, so setActionbar must run before any method that
 * touches the view. The listener setters return early when that setup failed. A java.util.Timer
 * ticks every 100 ms and posts to a Handler; while the mic is in use, each tick cycles the mic
 * icon through four frames, and otherwise picks an off, normal or disabled icon. stopTimer or
 * leaveMeeting ends the ticking, and the click handlers made by setCtrlListener share one
 * 2000-unit debounce.
 */
package pelbezo.imeeting.viewcontroller;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import pelbezo.common.PermissionUtil;
import pelbezo.common.VPUtils;
import pelbezo.imeeting.AudioMgr;
import pelbezo.imeeting.R;
import pelbezo.imeeting.UserMgr;
import pelbezo.imeeting.iMeetingApp;

/**
 * Custom actionbar.
 *
 */
public class CustomActionbar {
    //color types
    public static final int COLORTYPE_NORMAL = 1;//corresponding to vp_action_bar_bg/text/bottom_line
    /**
     * Colour types are matched in updateColortype; any other value falls to the default branch and
     * leaves background, text and line colours at 0.
     */
    public static final int COLORTYPE_DIALOG = 2;//corresponding to vp_action_bar_dialog_bg/text/bottom_line
    /**
     * The only colour type that makes the bottom line invisible instead of showing it.
     */
    public static final int COLORTYPE_MAIN = 3;
    /**
     * Uses panel colours for the background and split line, with the bottom line shown.
     */
    public static final int COLORTYPE_NORMAL_TEACHER = 4;
    //Android only for custom action bar enable button
    public static final int TITLE = 0x0001;
    /**
     * Each flag here is one bit OR-ed into buttontype; for example TITLE|BACK|MYMIC = 0x0083 shows
     * the title, the back button and the mic button, and starts the mic timer.
     */
    public static final int BACK = 0x0002;
    public static final int USERINFO = 0x0004;//user info button
    public static final int MORE = 0x0008;//more features button
    public static final int EVALUATE = 0x0010;//user evaluate button
    public static final int TANMU = 0x0020;//danmu button
    public static final int GIFT = 0x0040;//gift
    public static final int MYMIC = 0x0080;//student toggle mic button(need timer to change icon)
    /**
     * Read only in init, where it chooses between the title pager and the plain title; changing
     * the mask later does not switch them.
     */
    public static final int CLASSLIST_VIEWPAGER = 0x0200;//using classlist title exchange
    /**
     * Shown or hidden like the others, but updateButtons does not count it in m_nRightButtonNum,
     * so it never widens the title's right padding.
     */
    public static final int UNDROATE = 0x0100;//undroate button

    //android extra padding for toolbar right, the button has extra padding
    public static final int TOOLBAR_RIGHTPADDING_ADDITIONAL = 2;

    private Activity m_activity = null;
    /**
     * Checked only for null in backKey; any non-null class lets the back action finish the
     * activity.
     */
    private Class<?> m_backclass = null;// +没有就不管
    /**
     * View ID of the RelativeLayout that init adds the bar to.
     */
    private int m_ContainerID = 0;
    /**
     * Current flag mask; every visibility check and listener setter tests bits of this value, and
     * updateButtons(int) replaces it.
     */
    private int m_nType = 0;
    /**
     * Set when init fails; the listener setters then return without touching the view.
     */
    private boolean m_haveError = false;
    /**
     * Null until setActionbar succeeds in inflating; most public methods read views from it and so
     * need setActionbar to have run first.
     */
    private View m_actionbarView = null;
    /**
     * Time of the last accepted click as returned by VPUtils.timeGetTime; starts at 0, so the
     * first click is accepted once that clock reads at least 2000.
     */
    private int m_LastClickTime = 0;
    /**
     * Chosen by setColortype and read by updateColortype whenever colours or icons are reapplied.
     */
    private int m_colorType = 0;

    private String m_title;

    private Timer m_timer = null;
    private TimerTask m_task100ms = null;
    private Handler m_Timerhandler = null;
    /**
     * Counts timer ticks with no reset; onTimer takes it modulo 4 to pick the mic animation frame.
     */
    private int m_nTimerCounter = 0;
    /**
     * Recomputed from zero on every updateButtons; USERINFO, MORE, EVALUATE, TANMU, GIFT and MYMIC
     * each add one.
     */
    private int m_nRightButtonNum = 0;//num of right buttons user/more/evaluate/tanmu/gift/mymic
    /**
     * Pixels added to the title's right padding on top of the button widths; reset to 2 and raised
     * by 8 when TANMU is shown.
     */
    private int m_nRightButtonAdditionalWidth = TOOLBAR_RIGHTPADDING_ADDITIONAL;//additional space for right buttons (tanmu)
    /**
     * Zero until setTextSizeAndPadding supplies it, so before that the right padding comes only
     * from m_nRightButtonAdditionalWidth.
     */
    private int m_nOneRightButtonWidthDP = 0;

    /**
     * Constructor
     * @param activity
     * @param backclass
     * @param containerid
     * @param buttontype, using TITLE & etc
     * @param title the title display in actionbar
     */
    public CustomActionbar(Activity activity, Class<?> backclass, int containerid, int buttontype, String title){
        m_activity = activity;
        m_backclass = backclass;
        m_ContainerID = containerid;
        m_nType = buttontype;
        m_title = title;
        //Start timer for my mic button
        if((m_nType&0x0080) == MYMIC){
            startTimer();
        }
    }
    /**
     * Initialize
     * @param colortype
     */
    public void setActionbar(int colortype){
        // The caller gets no result; a failure only shows later as listener setters doing nothing.
        m_haveError = !init(colortype);
    }

    private boolean init(int colortype){
        LayoutInflater inflater = m_activity.getLayoutInflater();
        final RelativeLayout container = (RelativeLayout) m_activity.findViewById(m_ContainerID);
        // Inflated with attachToRoot false so the layout parameters come from the container, then
        // added by hand once the container is known to exist.
        m_actionbarView = inflater.inflate(R.layout.actionbar_layout, container, false);

        // With no container the view is inflated but never added, and init reports failure.
        if(container == null || m_actionbarView == null){
            return false;
        }else{
            container.addView(m_actionbarView);
        }
        //Android: using title pager only for classlist
        if((m_nType&CLASSLIST_VIEWPAGER) == CLASSLIST_VIEWPAGER){
            // Pager shown and plain title hidden here, but updateButtons below sets the plain
            // title visible again if the TITLE bit is also set.
            m_actionbarView.findViewById(R.id.actionbar_title_pagers).setVisibility(View.VISIBLE);
            m_actionbarView.findViewById(R.id.actionbar_title).setVisibility(View.GONE);
        }else{
            m_actionbarView.findViewById(R.id.actionbar_title_pagers).setVisibility(View.GONE);
            m_actionbarView.findViewById(R.id.actionbar_title).setVisibility(View.VISIBLE);
        }
        // Colours and icons are applied before visibility; updateColortype looks views up by ID
        // and does not depend on which are visible.
        setColortype(colortype);
        // Computes right-button count and title padding from the mask given to the constructor.
        updateButtons();
        TextView title = (TextView) m_actionbarView.findViewById(R.id.actionbar_title);
        if(title != null){
            title.setText(m_title);
            title.postInvalidate();
        }
        return true;
    }
    /**
     * Set the same left & right padding, keeping top & bottom padding
     * @param paddingLeftRight the padding of left & right size
     */
    public void setPaddingLeftRight(int paddingLeftRight){
        if(m_actionbarView != null){
            int paddingLeft = m_actionbarView.getPaddingLeft();
            int paddingRight = m_actionbarView.getPaddingRight();
            int paddingTop = m_actionbarView.getPaddingTop();
            int paddingBottom = m_actionbarView.getPaddingBottom();

            // Only left and right change; top and bottom keep the view's current padding.
            m_actionbarView.setPadding(paddingLeftRight,paddingTop,paddingLeftRight,paddingBottom);
        }
    }
    /**
     * Update the buttons dynamically and start/stop the mic timer.
     * @param buttontype
     */
    public void updateButtons(int buttontype)
    {
        m_nType = buttontype;
        updateButtons();
        // startTimer cancels any running timer and task first, so calling this repeatedly with
        // MYMIC set does not stack timers.
        if((m_nType&0x0080) == MYMIC){
            startTimer();
        }else{
            stopTimer();
        }
    }

    /**
     * Sets every button's visibility from m_nType and derives the title's right padding so the
     * title text does not run under the visible right-hand buttons.
     */
    private void updateButtons(){
        TextView title = (TextView) m_actionbarView.findViewById(R.id.actionbar_title);
        ImageView btnBack = (ImageView) m_actionbarView.findViewById(R.id.nav_back_btn);
        ImageView btnUser = (ImageView) m_actionbarView.findViewById(R.id.nav_user_btn);
        ImageView btnMore = (ImageView) m_actionbarView.findViewById(R.id.nav_more_btn);
        ImageView btnEvaluate = (ImageView) m_actionbarView.findViewById(R.id.nav_evaluate_btn);
        ImageView btnTanmu = (ImageView) m_actionbarView.findViewById(R.id.nav_tanmu_btn);
        ImageView btnGift = (ImageView) m_actionbarView.findViewById(R.id.nav_gift_btn);
        ImageView btnMymic = (ImageView) m_actionbarView.findViewById(R.id.nav_mymic_btn);
        ImageView btnUndroate = (ImageView) m_actionbarView.findViewById(R.id.nav_undroate_btn);

        // Both values are reset so repeated calls recount from scratch instead of accumulating.
        m_nRightButtonNum = 0;
        m_nRightButtonAdditionalWidth = TOOLBAR_RIGHTPADDING_ADDITIONAL;//reset additional space
        if ((m_nType & TITLE) != 0) {
            title.setVisibility(View.VISIBLE);
        }else{
            title.setVisibility(View.GONE);
        }

        if ((m_nType & BACK) != 0) {
            btnBack.setVisibility(View.VISIBLE);
        }else{
            btnBack.setVisibility(View.GONE);
        }

        //Right Button Arrangement
        if ((m_nType & USERINFO) != 0) {
            m_nRightButtonNum++;
            btnUser.setVisibility(View.VISIBLE);
        }else{
            btnUser.setVisibility(View.GONE);
        }

        if ((m_nType & MORE) != 0) {
            m_nRightButtonNum++;
            btnMore.setVisibility(View.VISIBLE);
        }else{
            btnMore.setVisibility(View.GONE);
        }

        if ((m_nType & EVALUATE) != 0) {
            m_nRightButtonNum++;
            btnEvaluate.setVisibility(View.VISIBLE);
        }else{
            btnEvaluate.setVisibility(View.GONE);
        }

        //style TANMU button abit differently
        if ((m_nType & TANMU) != 0) {
            m_nRightButtonNum++;
            // The TANMU button gets 8 extra pixels of title padding on top of its normal button
            // width.
            m_nRightButtonAdditionalWidth += 8;
            btnTanmu.setVisibility(View.VISIBLE);
        }else{
            btnTanmu.setVisibility(View.GONE);
        }

        if ((m_nType & GIFT) != 0) {
            m_nRightButtonNum++;
            btnGift.setVisibility(View.VISIBLE);
        }else{
            btnGift.setVisibility(View.GONE);
        }

        if ((m_nType & UNDROATE) != 0) {
            btnUndroate.setVisibility(View.VISIBLE);
        }else{
            btnUndroate.setVisibility(View.GONE);
        }

        if ((m_nType & MYMIC) != 0) {
            m_nRightButtonNum++;
            btnMymic.setVisibility(View.VISIBLE);
        }else{
            btnMymic.setVisibility(View.GONE);
        }

        //fix right padding for title text
        if ((m_nType & TITLE) != 0) {
            int paddingleft = title.getPaddingLeft();
            // Example: with m_nOneRightButtonWidthDP = 40 and dip2px(40) = 120, USERINFO|TANMU
            // gives 120 * 2 + (2 + 8) = 250 px.
            int paddingright = (int)VPUtils.dip2px(m_nOneRightButtonWidthDP) * m_nRightButtonNum + m_nRightButtonAdditionalWidth;
            // The right padding is never smaller than the left padding, so with no right buttons
            // the title stays symmetric.
            title.setPadding(paddingleft, 0, (paddingright<=paddingleft?paddingleft:paddingright), 0);
            title.postInvalidate();
        }
    }

    /**
     * Update the title dynamically.(for the case like entering room)
     * @param title
     */
    public void updateTitle(String title)
    {
        // The stored title is also what init writes if setActionbar runs after this call.
        m_title = title;
        TextView textview = (TextView) m_actionbarView.findViewById(R.id.actionbar_title);
        if(textview != null) {
            textview.setText(m_title);
            textview.postInvalidate();
        }
    }

    // update Color for latter pic modification
    private void updateColortype(){
        int backgroundColor = 0;
        int textColor = 0;
        int lineColor = 0;
        boolean bBottomLine= false;
        // Any colour type outside the four cases keeps all three colours at 0, which is fully
        // transparent for setBackgroundColor and setTextColor.
        switch(m_colorType)
        {
            case COLORTYPE_NORMAL:
                backgroundColor = iMeetingApp.getInstance().getColor(R.color.vp_action_bar_bg);
                textColor = iMeetingApp.getInstance().getColor(R.color.vp_action_bar_text);
                lineColor = iMeetingApp.getInstance().getColor(R.color.vp_action_bar_bottom_line);
                bBottomLine = true;
                break;
            case COLORTYPE_DIALOG:
                backgroundColor = iMeetingApp.getInstance().getColor(R.color.vp_action_bar_dialog_bg);
                textColor = iMeetingApp.getInstance().getColor(R.color.vp_action_bar_dialog_text);
                lineColor = iMeetingApp.getInstance().getColor(R.color.vp_action_bar_dialog_bottom_line);
                bBottomLine = true;
                break;
            case COLORTYPE_MAIN:
                backgroundColor = iMeetingApp.getInstance().getColor(R.color.vp_action_bar_main_bg);
                textColor = iMeetingApp.getInstance().getColor(R.color.vp_action_bar_main_text);
                lineColor = iMeetingApp.getInstance().getColor(R.color.vp_action_bar_main_bottom_line);
                bBottomLine = false;
                break;
            case COLORTYPE_NORMAL_TEACHER:
                backgroundColor = iMeetingApp.getInstance().getColor(R.color.vp_bg_panel_t);
                textColor = iMeetingApp.getInstance().getColor(R.color.vp_color_text_w);
                lineColor = iMeetingApp.getInstance().getColor(R.color.vp_bg_panel_splitline_t);
                bBottomLine = true;
                break;
            default:
                break;
        }
        m_actionbarView.setBackgroundColor(backgroundColor);
        TextView title = (TextView) m_actionbarView.findViewById(R.id.actionbar_title);
        ImageView bottom_line = (ImageView) m_actionbarView.findViewById(R.id.actionbar_bottom_line);
        title.setTextColor(textColor);

        if(bBottomLine){
            bottom_line.setVisibility(View.VISIBLE);
            bottom_line.setBackgroundColor(lineColor);
        }else{
            // INVISIBLE rather than GONE, so the line still takes its space in the layout.
            bottom_line.setVisibility(View.INVISIBLE);
        }

        //update button icon for colortype(only work for normal/dialog type)
        if((m_nType&BACK) != 0) {
            ImageView btnBack = (ImageView) m_actionbarView.findViewById(R.id.nav_back_btn);
            if(m_colorType == COLORTYPE_NORMAL || m_colorType == COLORTYPE_DIALOG){
                btnBack.setImageDrawable(iMeetingApp.getInstance().getDrawable(R.drawable.nav_back_button_black));
            }
        }
        if((m_nType&USERINFO) != 0) {
            ImageView btnUser = (ImageView) m_actionbarView.findViewById(R.id.nav_user_btn);
            if(m_colorType == COLORTYPE_NORMAL || m_colorType == COLORTYPE_DIALOG){
                btnUser.setImageDrawable(iMeetingApp.getInstance().getDrawable(R.drawable.nav_user_button_black));
            }
        }
        title.postInvalidate();
    }

    /**
     * Set title textsize in sp and left/right padding in dp
     * @param size
     * @param paddingDp
     */
    public void setTextSizeAndPadding(int size, int paddingDp,int oneRightButtonWidthDP){
        // The right padding uses the current m_nRightButtonNum, so it reflects the buttons laid
        // out by the last updateButtons call.
        m_nOneRightButtonWidthDP = oneRightButtonWidthDP;
        TextView tv=(TextView) m_actionbarView.findViewById(R.id.actionbar_title);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        // This left padding persists, because updateButtons reads the title's left padding back
        // when it recomputes the right side.
        int paddingleft = (int)VPUtils.dip2px(paddingDp);
        int paddingright = (int)VPUtils.dip2px(m_nOneRightButtonWidthDP) * m_nRightButtonNum + m_nRightButtonAdditionalWidth;
        tv.setPadding(paddingleft,0,(paddingright <= paddingleft) ? paddingleft : paddingright,0);
        tv.setGravity(Gravity.LEFT);
        tv.postInvalidate();
    }

    /**
     *  set listener for buttons(BACK/USERINFO/MORE/EVALUATE)
     */
    public void setCtrlListener(final Class<?> targetClass)
    {
        // Listeners are attached only for bits set at call time; a later updateButtons(int) that
        // adds a button does not give it one.
        if(m_haveError)
        {
            return;
        }
        ImageView btnBack = (ImageView) m_actionbarView.findViewById(R.id.nav_back_btn);
        ImageView btnUser = (ImageView) m_actionbarView.findViewById(R.id.nav_user_btn);
        ImageView btnMore = (ImageView) m_actionbarView.findViewById(R.id.nav_more_btn);
        ImageView btnEvaluate = (ImageView) m_actionbarView.findViewById(R.id.nav_evaluate_btn);

        // set Listener
        if ((m_nType & BACK) != 0) {
            btnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // All handlers made here share bCanClick, so a tap on any of them blocks taps
                    // on the others for the next 2000 units.
                    if(!bCanClick())
                    {
                        return;
                    }
                    backKey();
                }
            });
        }

        if ((m_nType & USERINFO) != 0) {
            btnUser.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!bCanClick())
                    {
                        return;
                    }
                    // USERINFO opens targetClass and keeps the current activity; MORE and EVALUATE
                    // below open the same class but then finish the current one.
                    Intent intent = new Intent(m_activity,targetClass);
                    m_activity.startActivity(intent);
                    m_activity.overridePendingTransition(R.anim.vp_push_left_in, R.anim.vp_push_left_out);
                }
            });
        }

        if ((m_nType & MORE) != 0) {
            btnMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!bCanClick())
                    {
                        return;
                    }
                    Intent intent = new Intent(m_activity,targetClass);
                    m_activity.startActivity(intent);
                    m_activity.overridePendingTransition(R.anim.vp_push_left_in, R.anim.vp_push_left_out);
                    m_activity.finish();
                }
            });
        }

        if ((m_nType & EVALUATE) != 0) {
            btnEvaluate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!bCanClick())
                    {
                        return;
                    }
                    Intent intent = new Intent(m_activity,targetClass);
                    m_activity.startActivity(intent);
                    m_activity.overridePendingTransition(R.anim.vp_push_left_in, R.anim.vp_push_left_out);
                    m_activity.finish();
                }
            });
        }
    }

    public void setBackCtrlListener(View.OnClickListener listener){
        if(m_haveError)
        {
            return;
        }
        ImageView btnBack = (ImageView) m_actionbarView.findViewById(R.id.nav_back_btn);
        if ((m_nType & BACK) != 0) {
            btnBack.setOnClickListener(listener);
            // Colours and black icons are reapplied after attaching, using the current colour
            // type.
            updateColortype();
        }
    }

    public void setUndRoateListener(View.OnClickListener listener){
        if(m_haveError)
        {
            return;
        }
        ImageView btnUnd = (ImageView) m_actionbarView.findViewById(R.id.nav_undroate_btn);
        // The listener is attached even when UNDROATE is not set; only the colour refresh depends
        // on the bit.
        btnUnd.setOnClickListener(listener);
        if ((m_nType & UNDROATE) != 0) {
            updateColortype();
        }
    }

    public void setMoreCtrlListener(View.OnClickListener listener){
        if(m_haveError)
        {
            return;
        }
        ImageView btnMore = (ImageView) m_actionbarView.findViewById(R.id.nav_more_btn);
        if ((m_nType & MORE) != 0) {
            btnMore.setOnClickListener(listener);
            updateColortype();
        }
    }

    public void setEvaluateCtrlListener(View.OnClickListener listener){
        if(m_haveError)
        {
            return;
        }
        ImageView btnEvaluate = (ImageView) m_actionbarView.findViewById(R.id.nav_evaluate_btn);
        if ((m_nType & EVALUATE) != 0) {
            btnEvaluate.setOnClickListener(listener);
            updateColortype();
        }
    }

    public void setTanmuCtrlListener(View.OnClickListener listener){
        if(m_haveError)
        {
            return;
        }
        ImageView btnTanmu = (ImageView) m_actionbarView.findViewById(R.id.nav_tanmu_btn);
        if ((m_nType & TANMU) != 0) {
            btnTanmu.setOnClickListener(listener);
            updateColortype();
        }
    }

    public void setGiftCtrlListener(View.OnClickListener listener){
        if(m_haveError)
        {
            return;
        }
        ImageView btnGift = (ImageView) m_actionbarView.findViewById(R.id.nav_gift_btn);
        if ((m_nType & GIFT) != 0) {
            btnGift.setOnClickListener(listener);
            updateColortype();
        }
    }

    public void setMyMicCtrlListener(View.OnClickListener listener){
        if(m_haveError)
        {
            return;
        }
        ImageView btnMymic = (ImageView) m_actionbarView.findViewById(R.id.nav_mymic_btn);
        if ((m_nType & MYMIC) != 0) {
            btnMymic.setOnClickListener(listener);
            updateColortype();
        }
    }
    public View getActionbarView() { return m_actionbarView;}

    public void setBackEnable(boolean bEnable) {
        ImageView btnBack = (ImageView) m_actionbarView.findViewById(R.id.nav_back_btn);
        // Only enables or disables clicks; visibility is still set by the BACK bit in
        // updateButtons.
        btnBack.setEnabled(bEnable);
    }

    public void backKey()
    {
        // Without a back class the back action does nothing, so the activity stays open.
        if(m_backclass == null)
        {
            return;
        }
        m_activity.overridePendingTransition(R.anim.vp_push_right_out, R.anim.vp_push_right_in);
        m_activity.finish();
    }

    /**
     * Set the actionbar text to new text
     * @param text
     */
    public void setText(String text) {
        TextView title = (TextView) m_actionbarView.findViewById(R.id.actionbar_title);
        title.setText(text);
        title.postInvalidate();
    }

    /**
     * Accepts a click only when at least 2000 units have passed since the last accepted one;
     * rejected clicks do not move the window, e.g. accepted at 10000, rejected at 11500, accepted
     * at 12000.
     */
    private boolean bCanClick()
    {
        boolean bRet = false;
        int currenttime = VPUtils.timeGetTime();
        if(currenttime >= m_LastClickTime+2000)
        {
            bRet = true;
            m_LastClickTime = currenttime;
        }
        return bRet;
    }

    /**
     * Set Color type
     * @param colortype
     */
    public void setColortype(int colortype){
        m_colorType = colortype;
        updateColortype();
    }

    public void setBackGround(String color){
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, such as
        // an unknown colour name.
        m_actionbarView.setBackgroundColor(Color.parseColor(color));
    }
    /**
     * Set Icon for TANMU button
     * @param open
     */
    public void setButtonIconTanmu(boolean open){
        ImageView btnTanmu = (ImageView) m_actionbarView.findViewById(R.id.nav_tanmu_btn);
        if(open){
            btnTanmu.setImageResource(R.drawable.icon_topbar_tanmu_switch_on_t);
        }else{
            btnTanmu.setImageResource(R.drawable.icon_topbar_tanmu_switch_off_t);
        }
    }

    /**
     * Builds a new Handler on the calling thread, cancels any old timer and task, then schedules
     * one task that first fires after 100 ms and then every 100 ms on the timer's own thread.
     */
    private void startTimer() {
        if (m_Timerhandler != null) {
            m_Timerhandler = null;
        }
        m_Timerhandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Runs onTimer on the Handler's thread rather than the timer thread, so the
                // ImageView updates happen there.
                onTimer(msg.what);
            }
        };

        if (m_timer != null) {
            m_timer.cancel();
            m_timer = null;
        }
        if (m_timer == null) {
            m_timer = new Timer();
        }

        if (m_task100ms != null) {
            m_task100ms.cancel();
            m_task100ms = null;
        }
        if (m_task100ms == null) {
            m_task100ms = new TimerTask() {
                @Override
                public void run() {
                    // stopTimer nulls the handler, so a tick that reads it after the stop sends
                    // nothing.
                    final Handler handler = m_Timerhandler;
                    if (handler != null) {
                        Message vmMessage = new Message();
                        vmMessage.what = 100;
                        handler.sendMessage(vmMessage);
                    }
                }
            };
        }

        if (m_timer != null && m_task100ms != null) {
            // Both fields were just created, so this always schedules; a TimerTask cannot be
            // scheduled twice, which is why a fresh one is made each time.
            m_timer.schedule(m_task100ms, 100, 100);
        }
    }

    public void stopTimer() {
        if (m_timer != null) {
            // Cancelling the Timer drops its scheduled task; the task and handler are cleared too
            // so a later startTimer begins from nothing.
            m_timer.cancel();
            m_timer = null;
        }
        if (m_task100ms != null) {
            m_task100ms.cancel();
            m_task100ms = null;
        }
        if (m_Timerhandler != null) {
            m_Timerhandler = null;
        }
    }

    /**
     * Animates only when the mic is recently in use, permission is granted and audio state is
     * ENABLED; e.g. counter 6 gives 6 % 4 = 2 and frame voice203, so the four frames repeat every
     * 400 ms.
     */
    private void onTimer(int timerId){
        m_nTimerCounter++;

        //Use Timer to change icon for toggling mic, only work when mic is being used
        //check Mic permission for Icon display
        if(AudioMgr.getInstance().isRecentlyMICUsing() && PermissionUtil.getMicPermissionResult()) {
            UserMgr userMgr = UserMgr.getInstance();
            int nIconID = 0;
            if(userMgr.getAudioState(0) == UserMgr.UserMediaState.STATE_ENABLED){
                if((m_nTimerCounter%4) == 0){
                    nIconID = R.drawable.icon_user_voice201;
                }else if((m_nTimerCounter%4) == 1){
                    nIconID = R.drawable.icon_user_voice202;
                }else if((m_nTimerCounter%4) == 2){
                    nIconID = R.drawable.icon_user_voice203;
                }else if((m_nTimerCounter%4) == 3){
                    nIconID = R.drawable.icon_user_voice204;
                }
                setButtonIcon(R.id.nav_mymic_btn, nIconID);
            }else{
                // Mic in use but not ENABLED: falls back to the static icon choice.
                checkMicPermission();
            }
        }else{
            checkMicPermission();
        }
    }

    public void leaveMeeting(){
        // Only stops the timer; the bar's views and listeners stay in place.
        stopTimer();
    }

    private void checkMicPermission(){
        //Permission is not assigned
        if(!PermissionUtil.getMicPermissionResult()){
            // Missing permission overrides any audio state and shows the disabled icon.
            setButtonIconMicDisable();
        }else{
            /** Update MIC Icon **/
            UserMgr userMgr = UserMgr.getInstance();
            UserMgr.UserMediaState nState = userMgr.getAudioState(0);

            //Unknown or uninstalled MIC state shows the mic off icon
            if(nState==UserMgr.UserMediaState.STATE_UNKNOWN || nState== UserMgr.UserMediaState.STATE_UNINSTALLED){
                setButtonIconMicOff();
            }else{
                if(nState == UserMgr.UserMediaState.STATE_DISABLED){
                    setButtonIconMicOff();
                }else if(nState == UserMgr.UserMediaState.STATE_ENABLED){
                    setButtonIconMicNormal();
                }
            }
            /** Update MIC Icon */
        }
    }

    private void setButtonIcon(int btnId,int iconId){
        ImageView btnMymic = (ImageView) m_actionbarView.findViewById(btnId);
        // A missing view is skipped silently.
        if(btnMymic != null){
            btnMymic.setImageResource(iconId);
        }
    }

    private void setButtonIconMicNormal(){
         setButtonIcon(R.id.nav_mymic_btn,R.drawable.topbar_mic_btn_selector);
    }

    private void setButtonIconMicOff(){
        setButtonIcon(R.id.nav_mymic_btn,R.drawable.topbar_mic_off_btn_selector);
    }
    private void setButtonIconMicDisable(){
        setButtonIcon(R.id.nav_mymic_btn,R.drawable.topbar_mic_disable_btn_selector);
    }

    //外部处理按钮事件接口
    public void setClassButtonOnClickListener(View.OnClickListener listener) {
        // The button lives inside the title pager, which init shows only with CLASSLIST_VIEWPAGER;
        // the listener is attached either way.
        View titlepuls = m_actionbarView.findViewById(R.id.actionbar_title_pagers);
        Button btnclass = (Button) titlepuls.findViewById(R.id.btn_class_view_btn);
        btnclass.setOnClickListener(listener);
    }
    //外部处理按钮事件接口
    public void setPlayerButtonOnClickListener(View.OnClickListener listener) {
        View titlepuls = m_actionbarView.findViewById(R.id.actionbar_title_pagers);
        Button btnplayer = (Button) titlepuls.findViewById(R.id.btn_player_view_btn);
        btnplayer.setOnClickListener(listener);
    }
    //外部处理按钮视觉效果接口
    public void clickClassButton() {
        // Only changes text colours; it does not run the listener set on the button.
        clickBtnStatus(R.id.btn_class_view_btn);
    }
    //外部处理按钮视觉效果接口
    public void clickPlayerButton() {
        clickBtnStatus(R.id.btn_player_view_btn);
    }
    //修改视觉效果
    public final void clickBtnStatus(int button_id){
        // Colours the button whose ID matches with vp_color_text and the other with
        // vp_color_text_l; an ID matching neither leaves both in the unclicked colour.
        View titlepuls = m_actionbarView.findViewById(R.id.actionbar_title_pagers);
        List<Button> btnList = new ArrayList<>();
        btnList.add((Button) titlepuls.findViewById(R.id.btn_class_view_btn));
        btnList.add((Button) titlepuls.findViewById(R.id.btn_player_view_btn));

        int clicked_color = iMeetingApp.getInstance().getColor(R.color.vp_color_text);
        int unclicked_color = iMeetingApp.getInstance().getColor(R.color.vp_color_text_l);

        for(int i=0;i<btnList.size();i++) {
            Button btn = btnList.get(i);
            // A button missing from the layout is skipped, so the other one is still coloured.
            if (btn == null) {continue;}

            if (btn.getId() == button_id) {
                btn.setTextColor(clicked_color);
            } else {
                btn.setTextColor(unclicked_color);
            }
        }
    }
}
