/*
 * Drives a scrolling strip of per-user video tiles: it keeps a list of VideoItemInfo entries,
 * hands that same list to a RecyclerViewAdapter, and reacts to the adapter's bind, attach and
 * detach callbacks to start or stop rendering in each tile. initOnCreate must run first, because
 * the other methods use the list, adapter and layout manager it creates. Index 0 of the list built
 * by setVideoUserIDList is a placeholder marked m_bCloseAllVideo, which the loops skip, so adapter
 * positions are the caller's user-ID positions plus one. The local user's video is handled apart
 * from the others: when its tile scrolls away or is off screen, it is rendered into the layout
 * given to setTemporaryLocalVideoLayout.
 */
package pelbezo.imeeting.videomode;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import pelbezo.common.VPUtils;
import pelbezo.imeeting.IMainActivity;
import pelbezo.imeeting.MeetingMgr;
import pelbezo.imeeting.UserMgr;
import pelbezo.imeeting.UserStatusMgr;
import pelbezo.imeeting.VideoMgr;

public class VideoListViewController {
    private IMainActivity m_pIMainActivity = null;
    private View m_Videomode_RecyclerView;
    private RecyclerView m_VideoRecyclerView;
    /**
     * Kept so openAllItemVideo can ask for the first and last visible positions.
     */
    private LinearLayoutManager m_layoutManager;
    private RecyclerViewAdapter m_VideoRecyclerViewAdapter;
    /**
     * Shared by reference with the adapter through setDatas; setVideoUserIDList replaces the list,
     * so each new list must be passed to setDatas again.
     */
    private List<VideoItemInfo> m_VideoUserList;
    private VideoModeViewController m_VideoModeViewController = null;
    /**
     * Whatever the adapter's setViewLength returns for the shorter screen side; read back through
     * getViewShortLength.
     */
    private int m_ViewShortLength;
    /**
     * Fallback surface for the local user's video when its tile cannot show it; may be null, and
     * each use checks for that.
     */
    private VideoViewSingleVideoLayout m_View_Temporary_LocalVideo_Layout;
    /**
     * Receives only item clicks; the bind, recycle, attach and detach callbacks are handled inside
     * this class.
     */
    private VideoListItemListener m_listener = null;

    /**
     * User whose video the tiles never render: bind and attach skip it and openAllItemVideo clears
     * its flag. Stays 0 until a caller sets it.
     */
    public int m_dwLargeVideoUserID = 0;


    public VideoListViewController(){
    }

    public void initOnCreate(IMainActivity iMainActivity,
                             VideoModeViewController videoModeViewController,
                             View Videomode_RecyclerView, boolean bIsHorizontal){
        m_pIMainActivity = iMainActivity;
        m_Videomode_RecyclerView = Videomode_RecyclerView;

        m_VideoModeViewController = videoModeViewController;
        m_VideoRecyclerView = (RecyclerView)m_Videomode_RecyclerView;
        // Starts empty, so no tiles appear until setVideoUserIDList is called.
        m_VideoUserList = new ArrayList<VideoItemInfo>();
        m_VideoRecyclerViewAdapter = new RecyclerViewAdapter();
        m_VideoRecyclerViewAdapter.setDatas(m_VideoUserList);

        m_layoutManager = new LinearLayoutManager(m_pIMainActivity.getActivity());
        if(bIsHorizontal) {
            m_layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            m_VideoRecyclerViewAdapter.setOrientationHorizontal();
        }else{
            m_layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            m_VideoRecyclerViewAdapter.setOrientationVertical();
        }
        // The shorter side is the same in portrait and landscape, so the tile length does not
        // depend on rotation; a 1080x1920 screen passes 1080.
        int [] ScreenSize = VPUtils.getScreenSize(m_pIMainActivity.getActivity());
        int MinLength = Math.min(ScreenSize[0], ScreenSize[1]);
        m_ViewShortLength = m_VideoRecyclerViewAdapter.setViewLength(MinLength);
        // Adapter callbacks are routed into this class so tile rendering follows binding and
        // scrolling; only clicks reach the outside listener.
        m_VideoRecyclerViewAdapter.setOnItemClickListener(new VideoListItemListener() {
            @Override
            public void onItemClick(int ItemPos) {
                if(m_listener != null){
                    m_listener.onItemClick(ItemPos);
                }
            }

            @Override
            public void onItemRecycled(int userID, View view) {
                onOneItemRecycled(userID, view);
            }

            @Override
            public void onItemBinded(int userID, View view) {
                onOneItemBinded(userID, view);
            }

            @Override
            public void onViewAttached(int userID, View view) {
                onOneViewAttached(userID,view);
            }

            @Override
            public void onViewDetached(int userID, View view) {
                onOneViewDetached(userID,view);
            }
        });
        m_VideoRecyclerView.setLayoutManager(m_layoutManager);
        m_VideoRecyclerView.setAdapter(m_VideoRecyclerViewAdapter);
        // All four durations are zeroed so adds, changes, moves and removals apply at once,
        // without animation.
        m_VideoRecyclerView.getItemAnimator().setAddDuration(0);
        m_VideoRecyclerView.getItemAnimator().setChangeDuration(0);
        m_VideoRecyclerView.getItemAnimator().setMoveDuration(0);
        m_VideoRecyclerView.getItemAnimator().setRemoveDuration(0);
    }

    public void setTemporaryLocalVideoLayout(VideoViewSingleVideoLayout viewTemporaryLocalVideoLayout){
        m_View_Temporary_LocalVideo_Layout = viewTemporaryLocalVideoLayout;
    }

    private void onOneItemRecycled(int userID, View view){
    }

    /**
     * A miss in findVideoItemInfoByUserID returns an entry with a different ID, so unknown users
     * change nothing, and the placeholder is skipped. A shown user other than the large-video user
     * gets video and name, and a hidden user's tile is closed. A shown large-video user is left as
     * the adapter bound it.
     */
    private void onOneItemBinded(int userID, View view) {
        VideoItemInfo itemInfo = findVideoItemInfoByUserID(userID);
        if (itemInfo.m_UserId != userID) return;
        if(itemInfo.m_bCloseAllVideo == true) return;
        VideoViewSingleVideoLayout videoView = (VideoViewSingleVideoLayout) view;
        if (itemInfo.m_bIsShowVideo) {
            if (userID != m_dwLargeVideoUserID) {
                videoView.showUserVideo(userID);
                videoView.setVideoUserName(itemInfo.m_strUserName);
            }
        }else{
            videoView.closeUserVideo();
        }
    }

    /*
    * 判断某个UserID是否正在ItemView中显示视频，ItemView中是靠ListView捕捉的视图结构，
    * 所以需要本地维护ListView中的ItemView结构
    * */
    private boolean isItemShowingVideo(int UserID){
        VideoItemInfo userVideoInfo = findVideoItemInfoByUserID(UserID);
        // A different ID means the lookup returned its default entry, so the user has no tile.
        if(userVideoInfo.m_UserId != UserID) return false;
        if(userVideoInfo.m_bCloseAllVideo == true) return false;
        if(userVideoInfo.m_bIsShowVideo == false) return false;
        return true;
    }

    /**
     * Only the local user is re-rendered on attach, matching onOneViewDetached, which moves that
     * video to the temporary layout; other users are drawn in onOneItemBinded.
     */
    private void onOneViewAttached(int userID, View view){
        if(!isItemShowingVideo(userID)) return;
        if(userID == MeetingMgr.myUserID() && userID != m_dwLargeVideoUserID){
            VideoViewSingleVideoLayout SingleVideoLayoutView = (VideoViewSingleVideoLayout)view;
            SingleVideoLayoutView.showUserVideo(userID);
        }
    }

    /**
     * When the local user's tile detaches while its video is on, the video moves to the temporary
     * layout, unless that user is the large-video user.
     */
    private void onOneViewDetached(int userID, View view){
        if(isItemShowingVideo(userID) && userID == MeetingMgr.myUserID()) {
            VideoViewSingleVideoLayout SingleVideoLayoutView = (VideoViewSingleVideoLayout) view;

            // 如果不是此时用户的ID，就不移除了，因为这个View可能已经被别的用户占用，否则会把别人
            // 的Video从View中清除
            if(SingleVideoLayoutView.getCurrentShowingUserID() != userID) return;
            if(userID != m_dwLargeVideoUserID) {
                if (m_View_Temporary_LocalVideo_Layout != null) {
                    m_View_Temporary_LocalVideo_Layout.showUserVideo(userID);
                }
            }
        }
    }

    public int getViewShortLength(){
        return m_ViewShortLength;
    }

    public void setVideoListItemListener(VideoListItemListener listener){
        m_listener = listener;
    }

    /**
     * Rebuilds the list as the placeholder followed by one entry per ID, in the given order. Names
     * and web IDs are read again from UserMgr, while the show flag is copied from the old entry; a
     * new ID gets true, the lookup's default. Example: an old list with 7 hidden and new IDs [7,
     * 9] give [placeholder, 7 hidden, 9 shown]. Duplicate IDs give duplicate tiles.
     */
    public void setVideoUserIDList(List<Integer> UserIDList){
        List<VideoItemInfo>  NewlistItemInfo = new ArrayList<VideoItemInfo>();
        VideoItemInfo firstItem = new VideoItemInfo();
        firstItem.m_bCloseAllVideo = true;
        NewlistItemInfo.add(firstItem);
        for(int UserID:UserIDList){
            /*
            是否显示视频图标应该和原有的状态一致
             */
            VideoItemInfo VideoShowItemInfo = findVideoItemInfoByUserID(UserID);

            VideoItemInfo singleInfo = new VideoItemInfo();
            singleInfo.m_UserId = UserID;
            singleInfo.m_strUserName = UserMgr.getInstance().getUserNickNameByUserID(UserID);
            singleInfo.m_ullWebUserId = UserMgr.getInstance().getWebUserIDByUserID(UserID);
            singleInfo.m_bIsShowVideo = VideoShowItemInfo.m_bIsShowVideo;
            NewlistItemInfo.add(singleInfo);
        }

        m_VideoUserList = NewlistItemInfo;
        m_VideoRecyclerViewAdapter.setDatas(m_VideoUserList);
        // A full refresh, since every position may have shifted.
        m_VideoRecyclerViewAdapter.notifyDataSetChanged();
    }

    /**
     * Turns video on for every tile except the large-video user's, whose flag is cleared, and
     * refreshes the adapter only if some flag changed. The local user's video goes to the
     * temporary layout when its tile is outside the visible range, or, if it has no tile, when
     * UserStatusMgr reports status 2.
     */
    public void openAllItemVideo(){
        boolean bNeedInvalidate = false;
        boolean bNeedRenderMyVideo = true;
        int fisrtItem = m_layoutManager.findFirstVisibleItemPosition();
        // Both are RecyclerView.NO_POSITION (-1) when nothing is laid out, and then every index
        // counts as off screen in the check below.
        int LastItem = m_layoutManager.findLastVisibleItemPosition();
        int count = m_VideoUserList.size();
        for (int i = 0; i < count; i++) {
            VideoItemInfo itemInfo = m_VideoUserList.get(i);
            if (itemInfo == null) continue;
            if(itemInfo.m_bCloseAllVideo) continue;
            if(itemInfo.m_UserId == MeetingMgr.myUserID()){
                bNeedRenderMyVideo = false;
            }
            if(itemInfo.m_UserId == m_dwLargeVideoUserID){
                if(itemInfo.m_bIsShowVideo){
                    bNeedInvalidate = true;
                }
                itemInfo.m_bIsShowVideo = false;
            }else {
                if(!itemInfo.m_bIsShowVideo){
                    bNeedInvalidate = true;
                }
                itemInfo.m_bIsShowVideo = true;
                if (itemInfo.m_UserId == MeetingMgr.myUserID()) {
                    // Tiles inside the visible range are left to the adapter. Example: with
                    // positions 0 to 3 visible and the local user at 5, 5 > 3, so the temporary
                    // layout shows it.
                    if ((i < fisrtItem || i > LastItem) == false) continue;
                    if (m_View_Temporary_LocalVideo_Layout != null) {
                        m_View_Temporary_LocalVideo_Layout.showUserVideo(itemInfo.m_UserId);
                    }
                }
            }
        }
        if(bNeedInvalidate) {
            m_VideoRecyclerViewAdapter.setDatas(m_VideoUserList);
            m_VideoRecyclerViewAdapter.notifyDataSetChanged();
        }
        if(bNeedRenderMyVideo) {
            if(UserStatusMgr.getInstance().hasUserStatus(2)) {
                if (m_View_Temporary_LocalVideo_Layout != null) {
                    m_View_Temporary_LocalVideo_Layout.showUserVideo(MeetingMgr.myUserID());
                }
            }
        }
    }

    /**
     * User IDs in tile order without the placeholder, in a new list that callers may change.
     */
    public List<Integer> getVideoUserList(){
        List<Integer> UserList = new ArrayList<Integer>(10);
        int ItemCount = m_VideoUserList.size();
        for (int i = 0; i < ItemCount; i++) {
            VideoItemInfo itemInfo = null;
            if(i >= m_VideoUserList.size()) {
                continue;
            }
            itemInfo = m_VideoUserList.get(i);
            if (itemInfo == null)  continue;
            if(itemInfo.m_bCloseAllVideo) continue;
            UserList.add(itemInfo.m_UserId);
        }
        return UserList;
    }

    /**
     * Stops rendering through VideoMgr for each user that was shown, clears all flags, then
     * refreshes every tile. The placeholder is skipped and the temporary local layout is left
     * alone.
     */
    public void closeAllItemVideo(){
        int ItemCount = m_VideoUserList.size();
        for (int i = 0; i < ItemCount; i++) {
            VideoItemInfo itemInfo = null;
            if(i >= m_VideoUserList.size()) {
                continue;
            }
            itemInfo = m_VideoUserList.get(i);
            if (itemInfo == null)  continue;
            if(itemInfo.m_bCloseAllVideo) continue;
            if(itemInfo.m_bIsShowVideo) {
                VideoMgr.getInstance().getVideoSurfaceViewCollection().closeUserVideoRender(itemInfo.m_UserId, null);
            }
            itemInfo.m_bIsShowVideo = false;
        }
        m_VideoRecyclerViewAdapter.setDatas(m_VideoUserList);
        m_VideoRecyclerViewAdapter.notifyDataSetChanged();
    }

    /**
     * Returns the first entry with a matching ID, or a new entry outside the list with its show
     * flag set to true. Callers tell the two apart by comparing m_UserId, and setVideoUserIDList
     * relies on the true default for users it adds.
     */
    private VideoItemInfo findVideoItemInfoByUserID(int UserID){
        VideoItemInfo singleVideo = new VideoItemInfo();
        singleVideo.m_bIsShowVideo = true;
        for (VideoItemInfo itemInfo : m_VideoUserList) {
            if (itemInfo.m_UserId != UserID) continue;
            singleVideo = itemInfo;
            break;
        }
        return singleVideo;
    }

    /**
     * Changes one user's flag and refreshes only that tile; does nothing if the user has no entry.
     */
    public void setItemShowVideoStateByUserID(int UserID, boolean bIsShowVideo){
        VideoItemInfo userInfo = null;
        for (VideoItemInfo itemInfo : m_VideoUserList) {
            if (itemInfo.m_UserId != UserID) continue;
            userInfo = itemInfo;
            break;
        }
        if(userInfo == null) return;
        userInfo.m_bIsShowVideo = bIsShowVideo;
        m_VideoRecyclerViewAdapter.setDatas(m_VideoUserList);
        InvalidateItemByUserID(UserID);
    }

    /**
     * The list index is also the adapter position, because the adapter holds this same list.
     * Example: [placeholder, 7, 9] and user 9 give position 2. A user not in the list triggers no
     * refresh.
     */
    public void InvalidateItemByUserID(int UserID){
        int iIndex = 0;
        boolean bFoundItemIndex = false;
        for (VideoItemInfo itemInfo : m_VideoUserList) {
            if (itemInfo.m_UserId == UserID){
                bFoundItemIndex = true;
                break;
            }
            iIndex++;
        }
        if(bFoundItemIndex) {
            m_VideoRecyclerViewAdapter.notifyItemChanged(iIndex);
        }
    }

    /**
     * Callbacks raised by RecyclerViewAdapter; the outside listener shares this type but is only
     * called through onItemClick.
     */
    public interface VideoListItemListener{
        public void onItemClick(int ItemPos);
        public void onItemBinded(int userID, View view);
        public void onItemRecycled(int userID, View view);
        public void onViewAttached(int userID, View view);
        public void onViewDetached(int userID, View view);
    }
}
