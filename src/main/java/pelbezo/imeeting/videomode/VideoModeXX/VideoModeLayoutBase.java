/*
 * Base view group that owns a fixed set of video windows and places them with grid arithmetic. A
 * subclass sets the window count and grid fields in doInit, which runs inside this constructor
 * before the windows are created, and sizes each window in calcChildrenMarginLayoutParams, where
 * it can use the Left/Right/Top/Bottom helpers and setChildLayoutParams. Measuring takes the
 * parent's size, trims it to m_fScale, computes child margins and measures the children. onLayout
 * then places each child straight from those margins. Windows are looked up by video index, not
 * child position, so displayAsVideoUserIDList reorders users by swapping indices and requesting a
 * new layout.
 */
package pelbezo.imeeting.videomode.VideoModeXX;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import pelbezo.common.VPUtils;
import pelbezo.imeeting.UserMgr;
import pelbezo.imeeting.iMeetingApp;
import pelbezo.imeeting.videomode.VideoViewSingleVideoLayout;
import pelbezo.wrfplayer.WrfPlayerCtrlMgr;

abstract public class VideoModeLayoutBase extends ViewGroup{

    protected int m_nVideoNums;       // 视频窗口数量
    protected int m_nLayoutType;      // 视频布局类型
    /**
     * Grid columns and rows used by Left/Right and Top/Bottom; 1 by default, which gives one
     * full-size cell.
     */
    protected int m_XDivNum;
    protected int m_YDivNum;
    protected float m_fScale;    // 视频画面的比例（宽/高），0表示不限制
    /**
     * Size set in onMeasure and already trimmed to m_fScale; it keeps its old value when the spec
     * mode is UNSPECIFIED.
     */
    protected int m_Width;
    protected int m_Height;
    /**
     * Gap in pixels around and between cells, taken from 2 dp.
     */
    protected float m_nBorderPixel;

    public VideoModeLayoutBase(Context context) {
        super(context);
        m_nVideoNums = 0;
        m_nLayoutType = -1;
        m_XDivNum = 1;
        m_YDivNum = 1;
        m_fScale = 0;
        m_nBorderPixel = (int)VPUtils.dip2px(2);
        // doInit runs before any subclass constructor body or field initializer. A subclass field
        // that is also given an initializer would be reset after createChildren has already used
        // it.
        doInit();
        createChildren(context);
    }

    private void createChildren(Context context) {
        // The video ID is 1-based and the video index 0-based; both change later in
        // displayAsVideoUserIDList, but children start out in index order.
        for (int i = 0; i < m_nVideoNums; ++i) {
            VideoViewSingleVideoLayout videoWindow = new VideoViewSingleVideoLayout(context);
            videoWindow.setVideoID(i + 1);
            videoWindow.setVideoIndex(i);
            videoWindow.setNoVideoBGColor(0xff808080);
            addView(videoWindow);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // UNSPECIFIED leaves m_Width unchanged, which is 0 before the first measure.
        switch(widthMode){
            case MeasureSpec.AT_MOST:
                m_Width = widthSize;
            break;
            case MeasureSpec.EXACTLY:
                m_Width = widthSize;
                break;
            default:
                break;
        }

        switch(heightMode){
            case MeasureSpec.AT_MOST:
                m_Height = heightSize;
                break;
            case MeasureSpec.EXACTLY:
                m_Height = heightSize;
                break;
            default:
                break;
        }

        // Scaling comes before the children are sized, so cells are computed from the trimmed
        // size, which is also the size reported.
        calcScale();
        myMeasureChildren(widthMeasureSpec,heightMeasureSpec);
        setMeasuredDimension(m_Width, m_Height);
    }

    protected void calcScale()
    {
        DoCalcScale(m_fScale);
    }

    /**
     * Fits the largest box with ratio scale inside m_Width x m_Height. Example with scale 16/9:
     * 1000x1000 has ratio 1, below 1.78, so the width stays 1000 and the height becomes 562;
     * 1920x800 has ratio 2.4, so the height stays 800 and the width becomes 1422.
     */
    protected void DoCalcScale(float scale)
    {
        if (scale == 0)
            return;

        int w = 0;
        int h = 0;
        if ( (float)m_Width / (float)m_Height < scale)
        {
            w = m_Width;
            h = (int)(m_Width / scale);
        }
        else
        {
            h = m_Height;
            w = (int)(m_Height * scale);
        }

        m_Width = w;
        m_Height = h;
    }

    protected void doInit() {

    }

    /**
     * Gives every child MarginLayoutParams so the casts in doMeasureChildren, setChildLayoutParams
     * and onLayout succeed; margin params already present are kept.
     */
    protected void makeSureMarginLayoutParamsExist() {
        int count = this.getChildCount();
        for(int i = 0; i < count; i++) {
            View child = getChildAt(i);
            LayoutParams layoutParams = child.getLayoutParams();
            MarginLayoutParams marginLayoutParams = null;
            if(layoutParams != null && layoutParams instanceof MarginLayoutParams){
                marginLayoutParams = (MarginLayoutParams)layoutParams;
            }
            if(marginLayoutParams == null){
                marginLayoutParams = new MarginLayoutParams(0,0);
                marginLayoutParams.setMargins(0,0,0,0);
                child.setLayoutParams(marginLayoutParams);
            }
        }
    }

    /**
     * Subclass hook that must set each window's margins and size, for example through
     * setChildLayoutParams; it runs once the parent size and scale are known.
     */
    abstract protected void calcChildrenMarginLayoutParams(int widthMeasureSpec, int heightMeasureSpec);

    protected void doMeasureChildren(int widthMeasureSpec, int heightMeasureSpec) {
        int count = this.getChildCount();
        for(int i = 0; i < count; i++) {
            View child = getChildAt(i);
            MarginLayoutParams marginLayoutParams = (MarginLayoutParams)child.getLayoutParams();
            // Each child is measured at exactly its computed width and height, with the parent's
            // measure mode carried over.
            child.measure(MeasureSpec.makeMeasureSpec(marginLayoutParams.width,MeasureSpec.getMode(widthMeasureSpec)),
                    MeasureSpec.makeMeasureSpec(marginLayoutParams.height,MeasureSpec.getMode(heightMeasureSpec)));
        }
    }

    protected void myMeasureChildren(int widthMeasureSpec, int heightMeasureSpec) {
        makeSureMarginLayoutParamsExist();
        calcChildrenMarginLayoutParams(widthMeasureSpec,heightMeasureSpec);
        doMeasureChildren(widthMeasureSpec,heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    public int getVideoWindowNum() {
        return m_nVideoNums;
    }

    public int getLayoutType() {
        return m_nLayoutType;
    }

    public void setScale(float scale)
    {
        m_fScale = scale;
    }

    /**
     * Searches by video index because swaps change indices without reordering children; returns
     * null when no child has that index.
     */
    public VideoViewSingleVideoLayout getVideoWindowByVideoIndex(int videoIndex) {
        if(videoIndex >= getChildCount()) return null;
        int videoNums = getChildCount();
        int iChildIndex = -1;
        for(int i = 0 ; i < videoNums; i++) {
            VideoViewSingleVideoLayout videoView = (VideoViewSingleVideoLayout)this.getChildAt(i);
            if(videoView.getVideoIndex() == videoIndex) {
                iChildIndex = i;
                break;
            }
        }
        if(iChildIndex == -1) return null;
        return (VideoViewSingleVideoLayout)this.getChildAt(iChildIndex);
    }

    // 计算窗口左侧位置
    protected int Left(int i) {
        // i is a 1-based column, and the cells share the width left after m_XDivNum+1 borders.
        // Example: width 1000, 2 columns and a 4 px border leave 988, so cells are 494 wide;
        // Left(1)=4, Right(1)=498, Left(2)=502, Right(2)=996, which leaves a 4 px border at each
        // edge.
        float fAllBorder = m_nBorderPixel*(m_XDivNum+1);
        return (int)( (m_Width-fAllBorder)/m_XDivNum*(i-1) + m_nBorderPixel*i);
    }
    // 计算窗口右侧位置
    protected int Right(int i) {
        float fAllBorder = m_nBorderPixel*(m_XDivNum+1);
        return (int)((m_Width-fAllBorder)/m_XDivNum*i + m_nBorderPixel*i);
    }
    // 计算窗口顶部位置
    protected int Top(int i) {
        // Same arithmetic as Left, over m_Height and m_YDivNum, with i a 1-based row.
        float fAllBorder = m_nBorderPixel*(m_YDivNum+1);
        return (int)( (m_Height-fAllBorder)/m_YDivNum*(i-1) + m_nBorderPixel*i);
    }
    // 计算窗口底部位置
    protected int Bottom(int i) {
        float fAllBorder = m_nBorderPixel*(m_YDivNum+1);
        return (int)((m_Height-fAllBorder)/m_YDivNum*i + m_nBorderPixel*i);
    }

    // 设定子窗口位置
    protected void setChildLayoutParams(int nIndex, int nLeft, int nTop, int nRight, int nBottom) {
        // nIndex is a video index, so after swaps a grid cell goes to whichever window now holds
        // that index. Right and bottom become margins measured from m_Width and m_Height, but
        // onLayout reads only the left, top, width and height.
        VideoViewSingleVideoLayout videoView = getVideoWindowByVideoIndex(nIndex);
        MarginLayoutParams marginLayoutParams = (MarginLayoutParams) videoView.getLayoutParams();
        marginLayoutParams.leftMargin = nLeft;
        marginLayoutParams.topMargin = nTop;
        marginLayoutParams.rightMargin = m_Width - nRight;
        marginLayoutParams.bottomMargin = m_Height - nBottom;
        marginLayoutParams.width = nRight - nLeft;
        marginLayoutParams.height = nBottom - nTop;
        videoView.setLayoutParams(marginLayoutParams);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // l, t, r and b are ignored; positions come from the margins set during measure, relative
        // to this view. GONE children are not placed.
        int nChildNum = getChildCount();
        for (int i = 0; i < nChildNum; ++i) {
            View childView = getChildAt(i);
            if (childView.getVisibility() != View.GONE) {
                MarginLayoutParams layoutParams = (MarginLayoutParams) childView.getLayoutParams();
                childView.layout(layoutParams.leftMargin, layoutParams.topMargin, layoutParams.leftMargin+layoutParams.width, layoutParams.topMargin+layoutParams.height);
            }
        }
    }

    /**
     * Makes the windows show the first getVideoWindowNum() IDs of the list in list order, reusing
     * a window that already shows a user; an ID of 0 leaves its slot empty.
     */
    public void displayAsVideoUserIDList(List<Integer> videoUserIDList){
        int videoNums = getVideoWindowNum();
        // remove unvisible item
        for (int i = 0; i < videoNums; ++i) {
            // Closes windows that are empty, or whose user is missing from the list or sits beyond
            // the window count in it.
            VideoViewSingleVideoLayout videoView = getVideoWindowByVideoIndex(i);
            if(videoView.getAttachedVideoUserID() == 0){
                videoView.closeUserVideo();
            }else{
                int iIndex = videoUserIDList.indexOf(videoView.getAttachedVideoUserID());
                if(iIndex >= videoNums || iIndex == -1){
                    videoView.closeUserVideo();
                }
            }
        }
        // show visible item
        int iListSize = videoUserIDList.size();
        for (int i = 0; i < iListSize && i < videoNums; i++) {
            int userID = videoUserIDList.get(i);
            if(userID == 0) continue;
            VideoViewSingleVideoLayout regetVideoWindow = null;
            // Prefers a window already showing this user; otherwise it takes the first empty one
            // but keeps scanning, in case a later window has the user. Only an empty pick is
            // started, so users already on screen are not restarted. Example: window 0 showing 5
            // and window 1 empty, with list [8, 5], start 8 in window 1 and leave 5 alone.
            for (int j = 0; j < videoNums; ++j) {
                VideoViewSingleVideoLayout videoView = getVideoWindowByVideoIndex(j);
                if(videoView.getAttachedVideoUserID() == userID){
                    regetVideoWindow = videoView;
                    break;
                }
                if(videoView.getAttachedVideoUserID() == 0 && regetVideoWindow == null){
                    regetVideoWindow = videoView;
                }
            }
            if(regetVideoWindow != null && regetVideoWindow.getAttachedVideoUserID() == 0) {
                regetVideoWindow.showUserVideo(userID);
                // The nickname source depends on player mode.
                if (!iMeetingApp.getInstance().isWrfPlayerMode()) {
                    regetVideoWindow.setVideoUserName(UserMgr.getInstance().getUserNickNameByUserID(userID));
                } else {
                    regetVideoWindow.setVideoUserName(WrfPlayerCtrlMgr.getInstance().getUserNickNameByUserID(userID));
                }
            }
        }

        // 恢复原有的排序
        for (int videoindex = 0; videoindex < videoNums; videoindex++){
            // Swaps video indices until index k holds list entry k, or an empty window past the
            // end of the list. Continuing the example, index 0 holds 5 but wants 8, which sits at
            // index 1, so the two indices swap.
            int userID = 0;
            if(videoindex < iListSize){
                userID = videoUserIDList.get(videoindex);
            }
            VideoViewSingleVideoLayout videoView = getVideoWindowByVideoIndex(videoindex);
            if(videoView.getAttachedVideoUserID() != userID) {
                int otherIndex = -1;
                for(int j = videoindex+1;j<videoNums;j++){
                    VideoViewSingleVideoLayout otherVideoView = getVideoWindowByVideoIndex(j);
                    if(otherVideoView.getAttachedVideoUserID() == userID){
                        otherIndex = j;
                        break;
                    }
                }
                int videoViewIndex = videoView.getVideoIndex();
                if(otherIndex != -1){
                    this.swapVideoByIndex(videoViewIndex,otherIndex);
                }
            }
        }

        // change videoID
        for(int videoID = 0;videoID<videoNums;videoID++){
            // Video IDs are renumbered 1-based from the new indices.
            VideoViewSingleVideoLayout videoView = getVideoWindowByVideoIndex(videoID);
            videoView.setVideoID(videoID+1);
        }

        // Measuring again lets the subclass size each cell according to the new indices.
        this.requestLayout();
    }

    /**
     * Only the indices are exchanged; child order and attached users stay as they are, and the
     * windows move only when margins are next computed by index.
     */
    private void swapVideoByIndex(int videoIndex1,int videoIndex2){
        VideoViewSingleVideoLayout frontVideoView = getVideoWindowByVideoIndex(videoIndex1);
        VideoViewSingleVideoLayout backVideoView = getVideoWindowByVideoIndex(videoIndex2);

        frontVideoView.setVideoIndex(videoIndex2);
        backVideoView.setVideoIndex(videoIndex1);
    }
}
