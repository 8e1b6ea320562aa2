/*
 * Keeps one renderer SurfaceView per user ID. Views are created on first request through the media
 * engine and dropped when that user's render, or every render, is stopped through the engine. The
 * map is the state shared by lookups and closes, and the player flag is only stored and read here.
 */
package pelbezo.imeeting.videomode;

import android.view.SurfaceView;

import java.util.HashMap;
import java.util.Map;

import pelbezo.av.AVEngine;
import pelbezo.imeeting.MeetingMgr;
import pelbezo.imeeting.iMeetingApp;

/**
 * 各用户视频的渲染视图(SurfaceView), 按用户号保存; 直播时由媒体引擎渲染, 点播(setWrfPlayer)时渲染录制里的视频.
 */
public class VideoSurfaceViewCollection {
    private final Map<Integer, SurfaceView> m_Views = new HashMap<Integer, SurfaceView>();
    private boolean m_bWrfPlayer = false;

    public void initOnCreate() {
        m_Views.clear();
    }

    public void setWrfPlayer(boolean bWrfPlayer) {
        m_bWrfPlayer = bWrfPlayer;
    }

    public boolean isWrfPlayer() {
        return m_bWrfPlayer;
    }

    /** 某用户的渲染视图, 没有时新建 */
    public SurfaceView getUserVideoView(int dwUserID) {
        // Returns null when the user has no view yet and there is no main activity, since creating
        // a view needs it.
        SurfaceView v = m_Views.get(dwUserID);
        if (v == null && iMeetingApp.getInstance().getMainActivity() != null) {
            v = AVEngine.CreateRendererView(iMeetingApp.getInstance().getMainActivity());
            m_Views.put(dwUserID, v);
        }
        return v;
    }

    /** 停止某用户的渲染; view 不为 null 时只有它是该用户的视图才停 */
    public void closeUserVideoRender(int dwUserID, SurfaceView view) {
        SurfaceView v = m_Views.get(dwUserID);
        // A view passed in for a user who has since been given a different view leaves that newer
        // view running.
        if (v == null || (view != null && view != v))
            return;
        AVEngine engine = MeetingMgr.getInstance().m_avEngine;
        if (engine != null)
            engine.StopVideoRenderExt(dwUserID);
        m_Views.remove(dwUserID);
    }

    /** 停止全部渲染, 放掉视图 */
    public void closeAllVideoRender2() {
        AVEngine engine = MeetingMgr.getInstance().m_avEngine;
        if (engine != null)
            engine.StopAllVideoRender();
        m_Views.clear();
    }
}
