/*
 * A FrameLayout that shows one user's video under a name label; the background colour shows when
 * no video is attached. showUserVideo replaces any current view with a fresh renderer from the
 * room and binds the user to it. closeUserVideo closes the room video and removes the view, and a
 * shown user ID of 0 marks the empty state. The video ID and index are only stored for whoever
 * arranges these windows.
 */
package pelbezo.imeeting.videomode;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import pelbezo.imeeting.MeetingMgr;

/**
 * 一个视频窗口: 显示某个用户的视频(没有视频时为底色), 下方标出用户名.
 * 视频模式里按序号(从 1 开始的 videoID, 从 0 开始的 videoIndex)排列多个这样的窗口.
 */
public class VideoViewSingleVideoLayout extends FrameLayout {

    private SurfaceView m_VideoView = null;
    private final TextView m_NameView;
    private int m_dwShowingUserID = 0;
    private int m_nVideoID = 0;
    private int m_nVideoIndex = 0;
    private int m_nNoVideoBGColor = Color.BLACK;

    public VideoViewSingleVideoLayout(Context context) {
        this(context, null);
    }

    public VideoViewSingleVideoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(m_nNoVideoBGColor);
        m_NameView = new TextView(context);
        m_NameView.setTextColor(Color.WHITE);
        m_NameView.setBackgroundColor(0x80000000);
        m_NameView.setTextSize(12);
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.LEFT);
        // The label is added here first, so video views inserted later at index 0 sit beneath it.
        addView(m_NameView, lp);
    }

    /** 显示用户 dwUserID 的视频 */
    public void showUserVideo(int dwUserID) {
        // Calling again for the user already shown keeps the existing view, so no renderer is
        // recreated.
        if (m_dwShowingUserID == dwUserID && m_VideoView != null) {
            return;
        }
        // Closing first releases the previous user's room video before the new user is bound.
        closeUserVideo();
        m_dwShowingUserID = dwUserID;
        m_VideoView = MeetingMgr.getInstance().m_Room.createRendererView(getContext());
        // Index 0 puts the video under the name label, which FrameLayout draws later and therefore
        // on top.
        addView(m_VideoView, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        MeetingMgr.getInstance().m_Room.displayVideoInView(dwUserID, m_VideoView);
    }

    public void closeUserVideo() {
        if (m_VideoView != null) {
            // Only a non-zero user has a room video to close; the view itself is removed either
            // way.
            if (m_dwShowingUserID != 0) {
                MeetingMgr.getInstance().m_Room.closeVideo(m_dwShowingUserID);
            }
            removeView(m_VideoView);
            m_VideoView = null;
        }
        // Reset even when no view existed, so the shown ID is 0 whenever nothing is displayed.
        m_dwShowingUserID = 0;
    }

    public int getCurrentShowingUserID() {
        return m_dwShowingUserID;
    }

    /** 窗口所挂的用户(正在显示其视频的用户) */
    public int getAttachedVideoUserID() {
        return m_dwShowingUserID;
    }

    public void setVideoUserName(String strName) {
        m_NameView.setText(strName);
    }

    public void setVideoID(int nVideoID) {
        m_nVideoID = nVideoID;
    }

    public int getVideoID() {
        return m_nVideoID;
    }

    public void setVideoIndex(int nVideoIndex) {
        m_nVideoIndex = nVideoIndex;
    }

    public int getVideoIndex() {
        return m_nVideoIndex;
    }

    public void setNoVideoBGColor(int color) {
        m_nNoVideoBGColor = color;
        setBackgroundColor(color);
    }
}
