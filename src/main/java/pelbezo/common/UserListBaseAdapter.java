/*
 * Shows one row per user ID in a ListView and animates a row's microphone icon while that user is
 * speaking. getView fills each row from the user, roster and status managers. It caches the row's
 * widgets in a UserListItemView stored as the view's tag, and starts that row's 100 ms timer when
 * the status bits show the microphone enabled and on. The adapter-wide 400 ms timer asks the AV
 * engine for the current speakers and sets m_bMICNeedsFlash on each visible row. Each row's timer
 * reads that flag to cycle four icons, or to redraw the static icon once. Both timers post to a
 * Handler made on the calling thread, so the UI work runs on that thread.
 */
package pelbezo.common;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

import pelbezo.av.AVEngine;
import pelbezo.imeeting.AudioMgr;
import pelbezo.imeeting.MeetingMgr;
import pelbezo.imeeting.R;
import pelbezo.imeeting.UserMgr;
import pelbezo.imeeting.UserRosterMgr;
import pelbezo.imeeting.UserStatusMgr;
import pelbezo.imeeting.VideoMgr;
import pelbezo.imeeting.iMeetingApp;

/**
 * Abstract because getCount and getItem are left to subclasses; getItem must return an Integer
 * user ID, since getView casts its result to Integer.
 */
public abstract class UserListBaseAdapter extends BaseAdapter {
    // 上下文
    protected Context m_context = null;
    //所在父listview，用于查找可见的子视图
    public ListView m_OwnerListView=null;

    /**
     * Per-row holder kept as the row view's tag. It caches the row's widgets and the user,
     * position and views from the last bind, and runs the row's own flash timer. The adapter's
     * poll writes m_bMICNeedsFlash and this row's timer reads it.
     */
    public final  class UserListItemView{
        /*** 选项参数 */
        public int m_dwUserID=0;
        /**
         * Position from the last bind, used with m_convertView and m_parentView when onTimer
         * rebinds the row through getView.
         */
        public int m_nPosition=-1;
        public boolean m_bMICNeedsFlash=false;//是否需要闪烁（即提示正在使用麦克风）
        /**
         * Set true at the end of every getView and cleared by onTimer while flashing. After
         * flashing stops, the next tick calls getView once to restore the static icon, which sets
         * it true again so the redraw is not repeated on later ticks.
         */
        public boolean m_bMIC_StaticPIC=false;//MIC是否不需要闪烁

        /*** 选项布局及选项内容*/
        public TextView item_username_text;
        public TextView item_userclsscl_text;
        public ImageView item_camera_btn;// 摄像按钮
        public ImageView item_mic_btn;// 麦克风按钮

        /**
         * Set once when the holder is created, so onTimer can rebind the row through the adapter.
         */
        public UserListBaseAdapter m_adapter=null;
        public View m_convertView=null; //用于矫正视图的
        public ViewGroup m_parentView=null; //用于矫正视图的

        public LinearLayout item_firstline_blank;// 首行占位

        /**
         * Non-null while the row timer is scheduled; the attach listener in getView reads this to
         * decide whether to restart it.
         */
        private Timer m_flashTimer=null;
        private TimerTask m_timerTask=null;
        private Handler m_timerHandler=null;
        /**
         * Counts ticks and is never reset; only its remainder mod 4 picks the animation frame.
         */
        private int m_nTimerCounter=0;
        /**
         * Cancels any running row timer before scheduling a new one, so repeated binds leave one
         * timer per holder. The TimerTask only posts message 1000 from the timer thread, and
         * onTimer runs on the Handler's thread. getView calls this on the UI thread, so onTimer
         * runs there too. A new TimerTask is built each time because a scheduled task cannot be
         * scheduled again; the first tick comes after 100 ms.
         */
        public void startTimer()
        {
            if(m_flashTimer!=null)
            {
                m_flashTimer.cancel();
                m_flashTimer=null;
            }
            if(m_flashTimer==null)
            {
                m_flashTimer=new Timer();
            }

            m_timerHandler=new Handler(){

                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    switch (msg.what) {
                        case 1000:
                            onTimer(msg.what);
                            break;
                    }
                }

            };

            m_timerTask=new TimerTask(){

                @Override
                public void run() {
                    Message message=new Message();
                    message.what=1000;
                    m_timerHandler.sendMessage(message);
                }

            };

            if(m_flashTimer!=null && m_timerTask!=null)
            {
                m_flashTimer.schedule(m_timerTask, 100, 100); // 每100毫秒刷新一次
            }
        }
        /**
         * Does nothing when no timer runs; a message already posted to the Handler can still reach
         * onTimer once after cancel.
         */
        public void stopTimer()
        {
            if(m_flashTimer!=null)
            {
                m_flashTimer.cancel();
                m_flashTimer=null;
            }

        }
        /**
         * While flashing, the frame follows the incremented counter: counter 5 gives 5 % 4 = 1 and
         * icon 02, and counter 8 gives icon 01. When flashing ends, the row is rebound once
         * through getView. If the mic is still on, that rebind also replaces this timer with a new
         * one.
         */
        private void onTimer(int timerID)
        {
            m_nTimerCounter++;
            //处理MIC图标
            if (item_mic_btn!=null) {
                if (m_bMICNeedsFlash)//需要闪烁
                {
                    int nPicID=0;
                    // Cleared so that the first tick after flashing stops knows the static icon
                    // must be restored.
                    m_bMIC_StaticPIC=false;
                    if(m_nTimerCounter%4==0)
                    {
                        nPicID=R.drawable.icon_user_voice01;
                    }
                    else if(m_nTimerCounter%4==1)
                    {
                        nPicID=R.drawable.icon_user_voice02;
                    }
                    else if(m_nTimerCounter%4==2)
                    {
                        nPicID=R.drawable.icon_user_voice03;
                    }
                    else if(m_nTimerCounter%4==3)
                    {
                        nPicID=R.drawable.icon_user_voice04;
                    }

                    item_mic_btn.setImageResource(nPicID);
                }
                else//需要常显（如果不为静态图，刷新一下）
                {
                    if(!m_bMIC_StaticPIC) {
                        // Rebinding with the stored arguments picks the on or off icon from the
                        // current status and sets m_bMIC_StaticPIC back to true.
                        m_adapter.getView(m_nPosition, m_convertView, m_parentView);
                    }
                }

            }
        }

    } // end of final class UserListItemView

    /**
     * Polls the speaker list; any previous adapter timer is cancelled first. The first tick comes
     * after 400 ms and the next ones every 400 ms. This only sets flags and the row timers do the
     * drawing, so an icon reacts within about 100 ms of a flag change.
     */
    public void startTimer()
    {
        if(m_timer!=null)
        {
            m_timer.cancel();
            m_timer=null;
        }
        if(m_timer==null)
        {
            m_timer=new Timer();
        }

        m_timerHandler=new Handler(){

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1000:
                        onTimer(msg.what);
                        break;
                }
            }

        };

        // 已取消的TimerTask不能再次调度，每次都新建
        m_timerTask=new TimerTask(){

            @Override
            public void run() {
                Message message=new Message();
                message.what=1000;
                m_timerHandler.sendMessage(message);
            }

        };

        if(m_timer!=null && m_timerTask!=null)
        {
            m_timer.schedule(m_timerTask, 400, 400); // 每400毫秒刷新一次
        }
    }
    /**
     * Flags keep their last value, so a row marked flashing keeps flashing until its own timer
     * stops.
     */
    public void stopTimer()
    {
        if(m_timer!=null)
        {
            m_timer.cancel();
            m_timer=null;
        }
    }
    /**
     * Non-null while the speaker poll is scheduled; separate from the row holders' timers of the
     * same names.
     */
    private Timer m_timer=null;
    private TimerTask m_timerTask=null;
    private Handler m_timerHandler=null;
    /**
     * Recomputes m_bMICNeedsFlash for each visible row. The local user's row flashes when the mic
     * was used recently, mic permission is granted and getAudioState(0) is enabled. Any user's row
     * flashes when GetSpeakerUsers lists that user and their audio state is enabled. Rows off
     * screen keep their old flag until a later poll reaches them.
     */
    private void onTimer(int timerID)
    {
        if(m_OwnerListView==null)
        {
            return;
        }
        //调用AVEngine接口得到此时全部的Speaker ID
        AVEngine m_avEngine=MeetingMgr.getInstance().m_avEngine;
        // Room for 10 IDs; only the first nSpeakerCount entries returned by GetSpeakerUsers are
        // searched below.
        int[] arrSpeakerID=new int[10];
        int nSpeakerCount= m_avEngine.GetSpeakerUsers(arrSpeakerID);

        //1、判断自己是否需要闪烁
        int nMyMICUsing=0;
        if(AudioMgr.getInstance().isRecentlyMICUsing() && PermissionUtil.getMicPermissionResult()
                && (UserMgr.getInstance().getAudioState(0)== UserMgr.UserMediaState.STATE_ENABLED))
        {
            nMyMICUsing=1;
        }

        //2、更新ListView中各个Item的麦克风按钮的闪烁状态
        int firstPostion = m_OwnerListView.getFirstVisiblePosition();
        int lastPostion = m_OwnerListView.getLastVisiblePosition();
        boolean bFindIt=false;
        // Child index i maps to adapter position firstPostion + i; with positions 3 to 7 visible,
        // the loop visits children 0 to 4.
        for (int i = 0; i <= lastPostion - firstPostion; i++) {
            View view = m_OwnerListView.getChildAt(i);
            if (view == null) {
                continue;
            }
            //得到对应的Tag
            UserListItemView itemLayout = (UserListItemView) view.getTag();
            //检查是否需要闪烁
            itemLayout.m_bMICNeedsFlash=false;//初始不需要闪烁
            //a、针对自己
            if(itemLayout.m_dwUserID== MeetingMgr.myUserID() && nMyMICUsing!=0)
            {
                // Only a positive local check settles the local row here; with nMyMICUsing at 0
                // the local row falls through to the speaker list like any other. Each flag was
                // cleared just above, so a recycled row never keeps the previous user's result.
                itemLayout.m_bMICNeedsFlash=true;
                continue;//找到了
            }
            //b、针对其他用户（对方必须Enable了MIC）
            if(nSpeakerCount<=0)
            {
                continue;//其他人都无MIC使用
            }
            // Reset for each row before searching the speaker list.
            bFindIt=false;
            for (int j=0;j<nSpeakerCount;j++)
            {
                // A listed speaker counts only if that user's audio state is enabled; otherwise
                // the row stays static.
                if(itemLayout.m_dwUserID==arrSpeakerID[j] && (UserMgr.getInstance().getAudioState(itemLayout.m_dwUserID)== UserMgr.UserMediaState.STATE_ENABLED))
                {
                    bFindIt=true;
                    break;
                }
            }
            itemLayout.m_bMICNeedsFlash=bFindIt;
        }

    }

    //根据UserID得到对应的Item Layout
    public UserListItemView getlistItemByUserID(int nUserID)
    {
        // Only rows now on screen are searched, so a user scrolled out of view gives null, as does
        // an unset owner list; the first visible row bound to nUserID is returned.
        if(m_OwnerListView==null)
        {
            return null;
        }
        int firstPostion = m_OwnerListView.getFirstVisiblePosition();
        int lastPostion = m_OwnerListView.getLastVisiblePosition();
        for (int i = 0; i <= lastPostion - firstPostion; i++) {
            View view = m_OwnerListView.getChildAt(i);
            if (view == null) {
                continue;
            }
            //得到对应的Tag
            UserListItemView itemLayout = (UserListItemView) view.getTag();
            if (itemLayout.m_dwUserID == nUserID) {
                return itemLayout;
            }
        }
        return null;
    }

    /**
     * A fresh row gets its layout inflated, a new holder stored as its tag and an attach listener;
     * a recycled row reuses its holder. Every field shown is then rewritten, replacing the
     * previous user's name, texts, icons, listeners and timer state. onTimer calls this again with
     * the stored arguments to restore the static mic icon.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parentView)
    {
        UserListItemView m_ViewItem=null;
        if (convertView == null) {
            //判断Layout
            m_ViewItem = new UserListItemView();
            m_ViewItem.m_adapter=this;
            // 装载选项布局文件

            convertView = View.inflate(m_context, R.layout.user_listitem, null);
            // 装载用户名及班级学校文本
            m_ViewItem.item_username_text = (TextView) convertView.findViewById(R.id.userlist_item_username);
            m_ViewItem.item_userclsscl_text = (TextView) convertView.findViewById(R.id.userlist_item_class_school);
            // 装载摄像及麦克风按钮
            m_ViewItem.item_camera_btn = (ImageView) convertView.findViewById(R.id.userlist_item_camera_btn);
            m_ViewItem.item_mic_btn = (ImageView) convertView.findViewById(R.id.userlist_item_mic_btn);
            m_ViewItem.item_firstline_blank = (LinearLayout) convertView.findViewById(R.id.userlist_item_firstline_blank);


            convertView.setTag(m_ViewItem);
            // Final copy for the attach listener, which keeps using this holder for the life of
            // the row view.
            final UserListItemView rowItem = m_ViewItem;
            convertView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                // Remembers across detach and reattach whether the row timer was running. A row
                // that comes back resumes flashing without waiting for a rebind, and an idle row
                // stays idle.
                private boolean bTimerWasRunning = false;

                @Override
                public void onViewAttachedToWindow(View v) {
                    if (bTimerWasRunning) {
                        bTimerWasRunning = false;
                        rowItem.startTimer();
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    // Must be read before stopTimer, which sets m_flashTimer to null.
                    bTimerWasRunning = (rowItem.m_flashTimer != null);
                    rowItem.stopTimer();
                }
            });
        } else {
            // 若复用旧视图，则从视图中取出存入的控制模型对象
            m_ViewItem = (UserListItemView) convertView.getTag();
        }

        //仅首行显示占位
        if (position==0) {
            m_ViewItem.item_firstline_blank.setVisibility(View.VISIBLE);
        }
        else
        {
            m_ViewItem.item_firstline_blank.setVisibility(View.GONE);
        }

        // Final so the click listeners below capture this user ID, not whatever the holder is
        // bound to later.
        final Integer dwUserID = (Integer) getItem(position);
        m_ViewItem.m_dwUserID=dwUserID;
        m_ViewItem.m_nPosition=position;
        // Stored for onTimer's rebind; when the argument was null, this is the newly inflated
        // view.
        m_ViewItem.m_convertView=convertView;
        m_ViewItem.m_parentView=parentView;


        UserMgr.UserInfoData infoData= UserMgr.getInstance().getUserDataByID(dwUserID);
        int userState= UserStatusMgr.getInstance().getUserStatus(dwUserID);

        //变更用户名的显示：班级，昵称，(答疑)
        String stUserName = "未知用户名";
        long webUserID;
        UserRosterMgr.UserRosterInfo userRosterInfo;
        // stSchool stays empty for answer-teacher users and when no roster entry exists, so the
        // second line is shown blank.
        String stClass, stSchool ="";

        if(infoData!=null) {
            stUserName = infoData.m_NickName;
        }
        else
        {
            //无用户数据时用getUserNickNameByUserID接口获取用户名
            String stUserNickName = UserMgr.getInstance().getUserNickNameByUserID(dwUserID);
            // An empty nickname keeps the placeholder name.
            if (!stUserNickName.isEmpty()) {
                stUserName=stUserNickName;
            }
        }

        // Answer-teacher rows get a suffix in place of class and school; for example nickname N
        // becomes "N (答疑)".
        if(UserMgr.getInstance().getUserRole(dwUserID)== UserMgr.ROLE_ANS_TEACHER)//答疑用户
        {
            stUserName+=" (答疑)";
        }
        else
        {
            webUserID= UserMgr.getInstance().getWebUserIDByUserID(dwUserID);
            userRosterInfo= UserRosterMgr.getInstance().getUserInfoByWebID(webUserID);
            if (userRosterInfo!=null) {
                // The text is "class, school", or only the school when the class is empty; for
                // example class 3 and school S give "3, S".
                stClass = UserRosterMgr.getStuClassByInfo(userRosterInfo);
                stSchool= "";
                if (!stClass.isEmpty()) {
                    stSchool+=stClass+", ";
                }
                stSchool += UserRosterMgr.getStuSchoolByInfo(userRosterInfo);
            }
        }

        //使用手机做老师授课，醒目的文本与背景
        if(iMeetingApp.getInstance().isTeacherPhoneMode()) {
            // Teacher phone mode sets both a row background and a text colour; outside it only the
            // text colour is set.
            convertView.setBackgroundColor(iMeetingApp.getInstance().getColor(R.color.vp_bg_panel_t));
            m_ViewItem.item_username_text.setTextColor(iMeetingApp.getInstance().getColor(R.color.vp_color_text_w));
        }
        else {
            m_ViewItem.item_username_text.setTextColor(iMeetingApp.getInstance().getColor(R.color.vp_color_text));
        }

        m_ViewItem.item_username_text.setText(stUserName);

        //班级，学校
        if(m_ViewItem.item_userclsscl_text.getVisibility() != View.VISIBLE) {
            // Made visible on each bind in case this row's view had been hidden.
            m_ViewItem.item_userclsscl_text.setVisibility(View.VISIBLE);
        }
        m_ViewItem.item_userclsscl_text.setText(stSchool);

        //摄像按钮状态
        if(( userState&4)==4)
        {
            // userState is read as a bit set: bit 4 shows the camera button and bit 2 picks the
            // selected icon. For example, state 0x46 (0x40 | 4 | 2) shows the selected camera and
            // the mic button, and bit 1 being clear gives the off mic icon.
            if(( userState&2)==2)
            {
                m_ViewItem.item_camera_btn.setImageResource(R.drawable.icon_user_camera_sel);
            }
            else
            {
                m_ViewItem.item_camera_btn.setImageResource(R.drawable.icon_user_camera);
            }

            m_ViewItem.item_camera_btn.setVisibility(View.VISIBLE);
            // A new listener on each bind replaces the old one, so a click reports the user bound
            // last.
            m_ViewItem.item_camera_btn.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    VideoMgr.getInstance().onCameraButtonClicked(dwUserID);
                }

            });
        }
        else
        {
            // INVISIBLE rather than GONE, so the button keeps its space in the layout.
            m_ViewItem.item_camera_btn.setVisibility(View.INVISIBLE);
            m_ViewItem.item_camera_btn.setClickable(false);
        }

        //麦克风按钮状态
        if (( userState&0x40)==0x40) {
            // Inside the bit 0x40 branch, bit 1 picks the on icon. Only the on case runs the row
            // flash timer, which is restarted on every bind of that row.
            if ((userState & 1) == 1) {
                m_ViewItem.item_mic_btn.setImageResource(R.drawable.icon_user_mic_sel);
                //打开了麦克风，检测是否需要闪烁
                m_ViewItem.startTimer();


            } else {
                m_ViewItem.item_mic_btn.setImageResource(R.drawable.icon_user_mic);
                // The flag is cleared along with the timer, so a later restart does not flash from
                // an old poll result.
                m_ViewItem.m_bMICNeedsFlash=false;
                m_ViewItem.stopTimer();

            }

            m_ViewItem.item_mic_btn.setVisibility(View.VISIBLE);
            m_ViewItem.item_mic_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AudioMgr.getInstance().onMicButtonClicked(dwUserID);
                }

            });
        }
        else
        {
            m_ViewItem.item_mic_btn.setVisibility(View.INVISIBLE);
            m_ViewItem.item_mic_btn.setClickable(false);
            m_ViewItem.m_bMICNeedsFlash=false;
            m_ViewItem.stopTimer();

        }
        // Set last, after the mic icon is chosen, so the next non-flashing tick skips the redraw.
        m_ViewItem.m_bMIC_StaticPIC=true;

        return convertView;

    }



    /**
     * Thin wrapper; notifyDataSetChanged makes the list call getView again for its visible rows.
     */
    public void onNotifyDataSetChanged()
    {
        super.notifyDataSetChanged();
    }

    // 得到某一位置所表示的数据ID
    public long getItemId(int position)
    {
        return position;
    }

    /**
     * 列表项不可选中
     */
    public boolean isEnabled(int position) {
        // Rows are not clickable or selectable as list items, while the camera and mic buttons
        // inside them still take clicks.
        return false;
    }
}
