/*
 * Owns one remote renderer view and one local capture view, each created lazily by the room and
 * then added to or removed from its container. showVideoView and showLocalVideoView do nothing
 * when the requested state already holds. setRemoteUserID hides and re-shows a visible remote
 * view, so the old user's video is closed and the new user's video is displayed. A remote user id
 * of 0 means no user: the view is still attached, but nothing is displayed or closed.
 */
package pelbezo.imeeting.viewcontroller;

import android.app.Activity;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import pelbezo.common.VPLog;
import pelbezo.imeeting.MeetingMgr;

/**
 * 课堂主界面的视频区: 远端(主讲人)视频和本机摄像头预览各一个画面, 放进给定的容器.
 * 显示远端视频时向服务器请求该用户的视频, 隐藏时停止.
 */
public class VideoViewController {

    private final Activity m_Activity;
    private final ViewGroup m_RemoteContainer;
    private final ViewGroup m_LocalContainer;
    private SurfaceView m_RemoteView = null;
    private SurfaceView m_LocalView = null;
    private int m_dwRemoteUserID = 0;
    private boolean m_bRemoteShowed = false;
    private boolean m_bLocalShowed = false;

    public VideoViewController(Activity activity, ViewGroup remoteContainer, ViewGroup localContainer) {
        m_Activity = activity;
        m_RemoteContainer = remoteContainer;
        m_LocalContainer = localContainer;
    }

    /** 远端画面显示谁的视频(通常是主讲人) */
    public void setRemoteUserID(int dwUserID) {
        if (m_dwRemoteUserID == dwUserID) {
            return;
        }
        // The shown state is read before hiding, because showVideoView(false) clears
        // m_bRemoteShowed. The id is swapped between the two calls, so the close uses the old id
        // and the display uses the new one.
        boolean bShowed = m_bRemoteShowed;
        if (bShowed) {
            showVideoView(false);
        }
        m_dwRemoteUserID = dwUserID;
        if (bShowed) {
            showVideoView(true);
        }
    }

    public int getRemoteUserID() {
        return m_dwRemoteUserID;
    }

    public boolean isRemoteVideoViewShowed() {
        return m_bRemoteShowed;
    }

    public boolean isLocalVideoViewShowed() {
        return m_bLocalShowed;
    }

    public void showVideoView(boolean bShow) {
        if (bShow == m_bRemoteShowed) {
            return;
        }
        m_bRemoteShowed = bShow;
        if (bShow) {
            // The renderer view is created once and reused across show and hide cycles.
            if (m_RemoteView == null) {
                m_RemoteView = MeetingMgr.getInstance().m_Room.createRendererView(m_Activity);
            }
            attach(m_RemoteContainer, m_RemoteView);
            if (m_dwRemoteUserID != 0) {
                MeetingMgr.getInstance().m_Room.displayVideoInView(m_dwRemoteUserID, m_RemoteView);
            }
        } else {
            if (m_dwRemoteUserID != 0) {
                MeetingMgr.getInstance().m_Room.closeVideo(m_dwRemoteUserID);
            }
            detach(m_RemoteContainer, m_RemoteView);
        }
        VPLog.logI("showVideoView %b uid=%d", bShow, m_dwRemoteUserID);
    }

    public void showLocalVideoView(boolean bShow) {
        if (bShow == m_bLocalShowed) {
            return;
        }
        m_bLocalShowed = bShow;
        if (bShow) {
            if (m_LocalView == null) {
                m_LocalView = MeetingMgr.getInstance().m_Room.createCaptureView(m_Activity);
            }
            attach(m_LocalContainer, m_LocalView);
        } else {
            detach(m_LocalContainer, m_LocalView);
        }
    }

    private static void attach(ViewGroup container, View view) {
        // A view already in this container needs nothing. A view held by another parent is removed
        // from it first, since an Android view can have only one parent.
        if (container == null || view == null || view.getParent() == container) {
            return;
        }
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        container.setVisibility(View.VISIBLE);
    }

    private static void detach(ViewGroup container, View view) {
        if (container == null || view == null) {
            return;
        }
        container.removeView(view);
        // The container is hidden only when it is empty, so any other children it holds keep it
        // visible.
        if (container.getChildCount() == 0) {
            container.setVisibility(View.GONE);
        }
    }
}
