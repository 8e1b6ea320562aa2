/*
 * Holds the playback video area's state: the recorded video's size, the video/document
 * arrangement, video mode and visibility flags. Size, arrangement, margin and mode changes each
 * call recalcLayout, which makes the view fill its parent once the parent has a size. Mode changes
 * are also forwarded to WrfVideoModeViewController, and size changes to the main activity.
 */
package pelbezo.wrfplayer;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import pelbezo.imeeting.IMainActivity;
import pelbezo.imeeting.iMeetingApp;

/**
 * 点播的视频区: 录制里老师的视频(远端视频)的大小, 视频和文档的摆放(视频占满/缩在角上), 视频模式, 按钮层的显示.
 */
public class WrfVideoViewController {
    private View m_View = null;
    private int m_nRemoteWidth = 0;
    private int m_nRemoteHeight = 0;
    private boolean m_bInVideoMode = false;
    private boolean m_bShowAll = true;
    private boolean m_bShowOperator = true;
    private boolean m_bShowButtonView = true;
    private IMainActivity.VideoDocShowType m_ShowType = IMainActivity.VideoDocShowType.VideoCorner;
    private WrfVideoModeViewController m_VideoModeViewController = null;
    private int m_nVideoViewMargeBottom = 0;
    private int m_nOpenViewBtnMargeBottom = 0;
    private GestureDetector m_GestureDetector = null;

    public void initOnCreate(View view) {
        m_View = view;
    }

    public void setVideoModeViewController(WrfVideoModeViewController vc) {
        m_VideoModeViewController = vc;
    }

    public int getRemoteVideoWidth() {
        return m_nRemoteWidth;
    }

    public int getRemoteVideoHeight() {
        return m_nRemoteHeight;
    }

    /** 录制里视频的大小变了 */
    public void setRemoteVideoSize(int nWidth, int nHeight) {
        // Both dimensions are stored before recalcLayout and the activity callback run, so both
        // see the new size.
        m_nRemoteWidth = nWidth;
        m_nRemoteHeight = nHeight;
        recalcLayout();
        if (iMeetingApp.getInstance().getIMainActivity() != null)
            iMeetingApp.getInstance().getIMainActivity().onRemoteVideoSizeChanged();
    }

    /** 有远端视频且视频区显示着 */
    public boolean isRemoteVideoViewShowed() {
        // False when hidden through showHideAllVideoViews or while either recorded dimension is
        // still 0.
        return m_bShowAll && m_nRemoteWidth > 0 && m_nRemoteHeight > 0;
    }

    public boolean isVideoOnly() {
        return m_ShowType == IMainActivity.VideoDocShowType.VideoOnly;
    }

    public IMainActivity.VideoDocShowType getVideoDocShowType() {
        return m_ShowType;
    }

    public void setVideoDocShowType(IMainActivity.VideoDocShowType type) {
        m_ShowType = type;
        recalcLayout();
    }

    public boolean isInVideoMode() {
        return m_bInVideoMode;
    }

    public void onSetVideoMode(boolean bVideoMode) {
        m_bInVideoMode = bVideoMode;
        if (m_VideoModeViewController != null)
            m_VideoModeViewController.setPadVideoMode(bVideoMode);
        recalcLayout();
    }

    public void showHideAllVideoViews(boolean bShow) {
        m_bShowAll = bShow;
        if (m_View != null)
            m_View.setVisibility(bShow ? View.VISIBLE : View.INVISIBLE);
    }

    public void showHideVideoOperatorLayout(boolean bShow) {
        m_bShowOperator = bShow;
    }

    public void updateButtonViewShow(boolean bShow) {
        m_bShowButtonView = bShow;
    }

    public void setVideoViewMargeBottom(int nPx) {
        m_nVideoViewMargeBottom = nPx;
        recalcLayout();
    }

    public void setOpenViewBtnMargeBottom(int nPx) {
        m_nOpenViewBtnMargeBottom = nPx;
    }

    /** 工具按钮的底边: 视频区的底 */
    public int getBasePXForToolBtnView() {
        // For example, a view bottom of 600 px with a bottom margin of 40 gives 560; the result is
        // 0 before initOnCreate.
        return m_View == null ? 0 : m_View.getBottom() - m_nVideoViewMargeBottom;
    }

    /** 视频占满放它的盒子: 盒子的大小由界面按摆放方式和视频宽高比算(手机 AdjustCornerVideoView, 平板 calcVideoWindowHeight) */
    public void recalcLayout() {
        // Skips until the view is attached to a parent that has been laid out with a nonzero size.
        if (m_View == null || !(m_View.getParent() instanceof View))
            return;
        View parent = (View) m_View.getParent();
        int pw = parent.getWidth();
        int ph = parent.getHeight();
        if (pw <= 0 || ph <= 0)
            return;
        ViewGroup.LayoutParams lp = m_View.getLayoutParams();
        if (lp == null)
            return;
        int w = ViewGroup.LayoutParams.MATCH_PARENT, h = ViewGroup.LayoutParams.MATCH_PARENT;
        // 大小没变不再请求布局: 这里在每次全局布局后都会被调用
        if (lp.width == w && lp.height == h)
            return;
        lp.width = w;
        lp.height = h;
        m_View.setLayoutParams(lp);
    }

    public void setMyOnGestureListener(GestureDetector.SimpleOnGestureListener listener) {
        if (m_View == null)
            return;
        // All touches on the view go to the detector, and its return value decides whether the
        // event is consumed.
        m_GestureDetector = new GestureDetector(m_View.getContext(), listener);
        m_View.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return m_GestureDetector.onTouchEvent(event);
            }
        });
    }
}
