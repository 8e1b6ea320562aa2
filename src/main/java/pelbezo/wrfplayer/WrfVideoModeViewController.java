/*
 * Keeps the tablet video strip in step with the recording's video mode. checkVideoModeSwitch
 * compares the controller's mode with the local one and switches when they differ.
 * refreshVideoList copies either the open camera users or the synced video-mode users, and hides
 * the top frame when video mode has none. The show type and the strip height are derived from that
 * cached user list.
 */
package pelbezo.wrfplayer;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 点播平板的视频模式: 录制中老师切到"视频模式"时, 多路视频排在顶部一条(或占满), 其余时候只有角上的视频.
 * 显示方式: 0 无, 1 角上一路, 3 顶部一排, 4 占满多路.
 */
public class WrfVideoModeViewController {
    public static final int SHOW_NONE = 0;
    public static final int SHOW_CORNER = 1;
    public static final int SHOW_TOP_LIST = 3;
    public static final int SHOW_FULL_LIST = 4;

    /** 多路视频的那一排 */
    public static class MoreVideoViewController {
        private View m_View = null;
        private GestureDetector m_GestureDetector = null;

        /**
         * Must be called before setMyOnGestureListener, which does nothing without a view.
         */
        void attach(View view) {
            m_View = view;
        }

        public void onButtonViewShowHide(boolean bShow) {
            // When the buttons are hidden, the strip is left slightly transparent rather than
            // invisible.
            if (m_View != null)
                m_View.setAlpha(bShow ? 1.0f : 0.85f);
        }

        public void setMyOnGestureListener(GestureDetector.SimpleOnGestureListener listener) {
            if (m_View == null)
                return;
            m_GestureDetector = new GestureDetector(m_View.getContext(), listener);
            m_View.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return m_GestureDetector.onTouchEvent(event);
                }
            });
        }
    }

    private View m_TopFrame = null;
    private View m_VideoView = null;
    private WrfVideoViewController m_VideoViewController = null;
    private final MoreVideoViewController m_MoreVideoViewController = new MoreVideoViewController();
    private boolean m_bPadVideoMode = false;
    private final List<Integer> m_Users = new ArrayList<Integer>();

    public void initOnCreate_Pad(WrfPlayerMainActivityHD activity, View topFrame, View videoView) {
        m_TopFrame = topFrame;
        m_VideoView = videoView;
        // The strip controller wraps the top frame. The video view is then added to it only when
        // the frame is a ViewGroup that already has layout params.
        m_MoreVideoViewController.attach(topFrame);
        // 老师的视频在顶部那一条里(同手机的 module_videoview_box), 条占满放它的盒子
        if (m_TopFrame instanceof ViewGroup && videoView != null && m_TopFrame.getLayoutParams() != null) {
            ((ViewGroup) m_TopFrame).addView(videoView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            m_TopFrame.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
    }

    public void setVideoViewController(WrfVideoViewController vc) {
        m_VideoViewController = vc;
    }

    public MoreVideoViewController getMoreVideoViewController() {
        return m_MoreVideoViewController;
    }

    public void setPadVideoMode(boolean bVideoMode) {
        m_bPadVideoMode = bVideoMode;
        refreshVideoList(true);
    }

    public int getVideoModeShowType() {
        // For example, video mode with 3 users gives SHOW_FULL_LIST and with 0 to 2 users gives
        // SHOW_TOP_LIST; outside video mode, any user gives SHOW_CORNER.
        if (!m_bPadVideoMode)
            return m_Users.isEmpty() ? SHOW_NONE : SHOW_CORNER;
        return m_Users.size() > 2 ? SHOW_FULL_LIST : SHOW_TOP_LIST;
    }

    /** 录制里的视频模式和界面不一致时切过去; 切了返回 true */
    public boolean checkVideoModeSwitch() {
        boolean bVideoMode = WrfPlayerCtrlMgr.getInstance().isVideoMode();
        if (bVideoMode == m_bPadVideoMode)
            return false;
        // Going through the video view controller, the change still reaches setPadVideoMode if
        // that controller holds this one.
        if (m_VideoViewController != null)
            m_VideoViewController.onSetVideoMode(bVideoMode);
        else
            setPadVideoMode(bVideoMode);
        return true;
    }

    /** 重新取录制里开着视频的用户; bForce 时即使没变也刷新 */
    public void refreshVideoList(boolean bForce) {
        List<Integer> users = m_bPadVideoMode ? WrfPlayerCtrlMgr.getInstance().getVideoModeUserList()
                : WrfPlayerCtrlMgr.getInstance().getVideoUserList();
        // List equality compares the IDs in order, so a reordering also triggers a refresh.
        if (!bForce && users.equals(m_Users))
            return;
        m_Users.clear();
        m_Users.addAll(users);
        // Outside video mode the frame stays visible even with no users.
        if (m_TopFrame != null)
            m_TopFrame.setVisibility(!m_bPadVideoMode || !m_Users.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** 顶部视频条的高度: 宽的 9/16 除以路数(最多 4 路一排) */
    public int calcTopCornerVideoWindowHeight() {
        if (m_TopFrame == null || m_TopFrame.getWidth() <= 0)
            return 0;
        // For example, a width of 1280 with 3 users gives 1280/3 = 426, then *9/16 = 239. 0 users
        // count as 1, and more than 4 count as 4.
        int n = Math.max(1, Math.min(4, m_Users.size()));
        return m_TopFrame.getWidth() / n * 9 / 16;
    }
}
