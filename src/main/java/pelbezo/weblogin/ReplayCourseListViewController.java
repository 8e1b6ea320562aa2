/*
 * Drives the replay-course screen. refreshListActivity pulls the course list from the
 * VPWebLoginMgr singleton and switches between the list and a NoClassTipView placeholder. It also
 * wires the list view once and picks one of three adapters by device type: a phone list, a
 * two-per-row pad list or a two-column TV grid. All three adapters read the same list of maps,
 * whose final entry they treat as a paging marker (ItemType, Next_Page) rather than a course, and
 * they request the next page while rendering near the end. initOnCreate must run before
 * refreshListActivity, which uses the stored view, activity and tip view.
 */
package pelbezo.weblogin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import pelbezo.common.NoClassTipView;
import pelbezo.common.PullToRefreshListView;
import pelbezo.common.VPLog;
import pelbezo.common.VPUtils;
import pelbezo.imeeting.R;
import pelbezo.imeeting.iMeetingApp;

public class ReplayCourseListViewController {
    /**
     * Root view passed to initOnCreate; list and tip-container lookups are made inside it, so it
     * must be set before refreshListActivity runs.
     */
    private View m_View = null;
    /**
     * Host activity, used for inflating rows, building adapters and starting the file-list
     * activity.
     */
    private Activity m_Context = null;

    /**
     * Found lazily on the first refreshListActivity call; its being null is the signal to attach
     * the click, focus and refresh listeners exactly once.
     */
    private AbsListView m_ReplayCourseListView;
    /**
     * Latest list from the manager, reassigned on every refresh; the item-click handler indexes
     * into it by the clicked item id.
     */
    List<Map<String, Object>> m_ReplayCourseAdapterList = null;
    /**
     * Created once on the first refresh with the list held at that moment, so later refreshes
     * reach it only through notifyDataSetChanged on that same list object.
     */
    private BaseAdapter m_replayCourseAdapter = null;

    /**
     * Stores the view and activity and builds the placeholder inside
     * replayCourseNoneListView_Container; tapping the placeholder retries the load.
     */
    public void initOnCreate(View view, Activity context) {
        m_View = view;
        m_Context = context;

        m_NoClassTipView = new NoClassTipView(context,(ViewGroup) m_View.findViewById(R.id.replayCourseNoneListView_Container));
        m_NoClassTipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRetryButtonClicked();
            }
        });
    }

    /**
     * Clears the manager's request state before asking again, so a retry starts a fresh request
     * for both the meeting list and the replay-course list.
     */
    private void onRetryButtonClicked()
    {
        VPWebLoginMgr mgr = VPWebLoginMgr.getInstance();
        mgr.resetRequest();
        mgr.requestMeetingListAndReplayCourseListInfo();
    }

    public BaseAdapter getAdapter() {
        return m_replayCourseAdapter;
    }

    /**
     * Null check covers calls made before the first refreshListActivity has created the adapter.
     */
    public void onNotifyDataSetChanged() {
        if (getAdapter() != null) {
            getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Lifecycle hooks kept for the host; none of them has any effect.
     */
    public void onResume() {
    }

    public void onPause() {

    }

    public void onDestroy() {
    }

    public void onNewIntent() {
    }

    /**
     * Returns quietly if initOnCreate has not yet built the tip view; otherwise shows the given
     * message in the given style.
     */
    public void showErrorView(String strErrMsg, NoClassTipView.TypeEnum errType) {
        if (m_NoClassTipView == null)
            return;
        m_NoClassTipView.setTipText(strErrMsg);
        m_NoClassTipView.setTipType(errType);
        m_NoClassTipView.showTipWindow();
    }

    /**
     * Timestamp of the last accepted course tap, shared by the list click handler and the per-cell
     * click handlers, so a second tap within 1000 timeGetTime units of the first is ignored.
     */
    private int m_nReplayCourseListViewClickTime = 0;
    private NoClassTipView m_NoClassTipView = null;
    
    /**
     * Called whenever the manager's data changes: updates visibility, wires the list view on first
     * use, builds the adapter on first use, then always notifies it.
     */
    public void refreshListActivity() {
        VPWebLoginMgr mgr = VPWebLoginMgr.getInstance();
        if( mgr!= null)
        {
            // If the manager is null this block is skipped and the previous list and visibility
            // state stay in place.
            m_ReplayCourseAdapterList = mgr.getReplayCourseDataList();
            AbsListView v1 = (AbsListView)m_View.findViewById(R.id.replayCourseListView);
            // With no courses the list is hidden and the placeholder shows a no-content message in
            // NoContent style instead of an error.
            if (mgr.m_bHaveReplayCourse) {
                v1.setVisibility(View.VISIBLE);
                m_NoClassTipView.hideTipWindow();
            } else {
                v1.setVisibility(View.GONE);
                m_NoClassTipView.setTipText("最近没课，听听音乐休息休息吧~");
                m_NoClassTipView.setTipType(NoClassTipView.TypeEnum.NoContent);
                m_NoClassTipView.showTipWindow();
            }
        }

        // Listener setup runs once; later refreshes reuse the view found here.
        if (m_ReplayCourseListView == null) {
            m_ReplayCourseListView = (AbsListView)m_View.findViewById(R.id.replayCourseListView);
            m_ReplayCourseListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    // The first tap is always accepted because the stored time starts at 0.
                    if (m_nReplayCourseListViewClickTime != 0 && VPUtils.timeGetTime() - m_nReplayCourseListViewClickTime < 1000)
                        return;
                    m_nReplayCourseListViewClickTime = VPUtils.timeGetTime();

                    // The item id is used as the index into the list, so this relies on getItemId
                    // returning the position.
                    Map<String, Object> map = m_ReplayCourseAdapterList.get((int)id);

                    // Entries without a CourseID, such as the paging marker, do nothing when
                    // tapped.
                    String strCourseID = (String)map.get("CourseID");
                    if (strCourseID != null) {
                        showCourseFileList(strCourseID);
                    }
                }
            });
            // On TV the list must be focusable for remote navigation; the focus and key listeners
            // are empty and the key listener returns false, so key events keep their default
            // handling.
            if (VPUtils.isTVDevice()) {
                m_ReplayCourseListView.setFocusable(true);
                m_ReplayCourseListView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                    }
                });
                m_ReplayCourseListView.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        return false;
                    }
                });
                // The cast requires the TV layout's replayCourseListView to be a GridView; two
                // columns match the TV adapter's first-row and last-row spacer logic.
                GridView replayCourseList = (GridView)m_ReplayCourseListView;
                replayCourseList.setNumColumns(2);
            }
        }

        if( m_replayCourseAdapter == null )
        {
            // Pad with TV gets the grid adapter, pad without TV gets the two-per-row adapter, any
            // other device gets the phone list adapter.
            if(VPUtils.isPadDevice()){
                if( VPUtils.isTVDevice()){
                    m_replayCourseAdapter = new ReplayCourseListAdapterTV(m_Context, m_ReplayCourseAdapterList);
                }else{
                    m_replayCourseAdapter = new ReplayCourseListAdapterHD(m_Context, m_ReplayCourseAdapterList);
                }
            }else {
                m_replayCourseAdapter = new ReplayCourseListAdapter(m_Context, m_ReplayCourseAdapterList);
            }
            m_ReplayCourseListView.setAdapter(m_replayCourseAdapter);

            // Pull-to-refresh is only wired when the layout supplies a PullToRefreshListView.
            if ( m_ReplayCourseListView instanceof PullToRefreshListView)
            {
                ((PullToRefreshListView) m_ReplayCourseListView).setOnRefreshListener(new PullToRefreshListView.OnRefreshListener(){
                    @Override
                    public void onRefresh() {
                        // The reload runs off the UI thread: it requests page 1, then sleeps 4000
                        // ms so the refresh indicator stays visible. Any exception is only
                        // printed, and completion still proceeds.
                        new AsyncTask<Void, Void, Void>() {
                            @Override
                            protected Void doInBackground(Void... params) {
                                try {
                                    VPWebLoginMgr.getInstance().requestReplayCourseListInfo( 1 );
                                    Thread.sleep(4000);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                return null;
                            }

                            @Override
                            protected void onPostExecute( Void result ) {
                                // onPostExecute runs on the UI thread, so the adapter can be
                                // notified and the pull indicator closed here.
                                m_replayCourseAdapter.notifyDataSetChanged();
                                ((PullToRefreshListView)m_ReplayCourseListView).onRefreshComplete();
                            }

                        }.execute();
                    }
                });
            }
        }

        // Runs on every call, including the first, so newly fetched data is redrawn even when
        // nothing was rebuilt.
        m_replayCourseAdapter.notifyDataSetChanged();
    }

    /**
     * Pads open the HD file-list activity and other devices open the regular one; the course id
     * travels as the CourseID extra. Always returns true.
     */
    protected boolean showCourseFileList(String strCourseID) {
        VPLog.logI("CourseID=%s.", strCourseID);

        Intent intent = new Intent();
        intent.putExtra("CourseID", strCourseID);
        if(VPUtils.isPadDevice()){
            intent.setClass(m_Context, ReplayFileListActivityHD.class);
        }else {
            intent.setClass(m_Context, ReplayFileListActivity.class);
        }
        m_Context.startActivity(intent);
        return true;
    }

    /**
     * Holds the views found in one inflated replaycourse_list_style item, so a recycled view can
     * be rebound without repeated lookups. itemMainLayout shows a course, itemBottomLayout shows a
     * footer message, and the blank layouts are spacers above and below.
     */
    public final class ListItemViewHolder {

        public RelativeLayout blankTopLayout;
        public RelativeLayout blankBottomLayout;

        public RelativeLayout    itemMainLayout;
        public RelativeLayout    itemBottomLayout;

        public TextView  textBottom;

        public TextView replayCourseTitle;
        public TextView text_noupdate;

        public LinearLayout layout_updateto;
        public TextView text_updateto;

        public LinearLayout layout_totalnum;
        public TextView text_totalnum;

        public RelativeLayout gointoCourse;
        public TextView gointoCourseText;
    }

    /**
     * Pad list adapter that packs two courses into each row, with an extra full-width row for the
     * trailing paging marker.
     */
    public final class ReplayCourseListAdapterHD extends BaseAdapter {
        /**
         * One list row: left and right cells for a pair of courses and a bottom cell for the
         * footer. centerRefLayout is a zero-size invisible anchor centred in the row; the left
         * cell sits LEFT_OF it and the right cell RIGHT_OF it, which splits the row into halves.
         */
        public final class ListRowHolder {
            public RelativeLayout mainLayout;
            public ListItemViewHolder leftHolder;
            public ListItemViewHolder rightHolder;
            public ListItemViewHolder bottomHolder;

            public RelativeLayout leftItemLayout;
            public RelativeLayout rightItemLayout;
            public RelativeLayout bottomItemLayout;

            public RelativeLayout centerRefLayout; // 定位左右两边的位置
        }

        private LayoutInflater m_listContainer; // 视图容器
        private List<Map<String, Object>> m_MapItems;
        private Context m_context;

        public ReplayCourseListAdapterHD(Context context, List<Map<String, Object>> mapItems)
        {
            m_context = context;
            m_listContainer = LayoutInflater.from(context);
            m_MapItems = mapItems;
        }

        /**
         * Counts rows over the courses, which are all entries except the last marker. Example: 5
         * entries gives 4 courses, an even count, so 4/2+1 = 3 rows (two pairs and a footer). 6
         * entries gives 5 courses, an odd count, so 5/2+2 = 4 rows, where row 2 holds one course
         * and row 3 is the footer.
         */
        @Override
        public int getCount() {
            int count = m_MapItems.size() -1;

            if( count%2 > 0)
                return ( count /2 + 2 );

            return ( count /2 + 1 );
        }
        @Override
        public Object getItem(int position) {
            return null;
        }
        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ListRowHolder rowHolder;
            View v;

            // A new row inflates three item views and adds them, with the anchor, to a fresh
            // RelativeLayout. The layout rules below are set only once, because recycled rows keep
            // them.
            if (convertView == null) {
                rowHolder = new ListRowHolder();
                rowHolder.leftHolder = new ListItemViewHolder();
                ViewGroup vg = (ViewGroup)m_listContainer.inflate(R.layout.replaycourse_list_style, null);
                rowHolder.leftItemLayout = (RelativeLayout)vg;
                initViewHolder( vg, rowHolder.leftHolder);

                rowHolder.rightHolder = new ListItemViewHolder();
                vg = (ViewGroup)m_listContainer.inflate(R.layout.replaycourse_list_style, null);
                rowHolder.rightItemLayout = (RelativeLayout)vg;
                initViewHolder( vg, rowHolder.rightHolder);

                rowHolder.bottomHolder = new ListItemViewHolder();
                vg = (ViewGroup)m_listContainer.inflate(R.layout.replaycourse_list_style, null);
                rowHolder.bottomItemLayout = (RelativeLayout)vg;
                initViewHolder( vg, rowHolder.bottomHolder);

                rowHolder.mainLayout = new RelativeLayout(m_context);
                v = rowHolder.mainLayout;
                rowHolder.centerRefLayout = new RelativeLayout(m_context);
                
                RelativeLayout mainLayout = rowHolder.mainLayout;
                RelativeLayout centerRefLayout = rowHolder.centerRefLayout;

                mainLayout.setBackgroundColor(iMeetingApp.getInstance().getColor(R.color.vp_bg4));
                // The row container is not focusable, so focus goes to the focusable left and
                // right cells instead.
                mainLayout.setFocusable(false);

                mainLayout.addView(rowHolder.leftItemLayout);
                mainLayout.addView(rowHolder.rightItemLayout);
                mainLayout.addView(rowHolder.bottomItemLayout);
                mainLayout.addView(rowHolder.centerRefLayout);

                // 布局调整
                centerRefLayout.setVisibility(View.INVISIBLE);
                // The id gives the LEFT_OF and RIGHT_OF rules below a target to reference.
                centerRefLayout.setId(R.id.Ref_Center);

                rowHolder.leftItemLayout.setFocusable(true);
                rowHolder.rightItemLayout.setFocusable(true);

                // 居中布局， 不调整大小
                RelativeLayout.LayoutParams refLayoutParam = (RelativeLayout.LayoutParams)centerRefLayout.getLayoutParams();
                refLayoutParam.width = 0;
                refLayoutParam.height = 0;
                refLayoutParam.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

                // 左侧布局
                RelativeLayout.LayoutParams leftLayoutParam = (RelativeLayout.LayoutParams)rowHolder.leftItemLayout.getLayoutParams();
                // FILL_PARENT width combined with ALIGN_PARENT_LEFT and LEFT_OF the anchor
                // stretches the left cell from the row's left edge to the centre, less its
                // margins.
                leftLayoutParam.width = RelativeLayout.LayoutParams.FILL_PARENT;
                leftLayoutParam.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                leftLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
                leftLayoutParam.addRule(RelativeLayout.LEFT_OF,R.id.Ref_Center);
                leftLayoutParam.leftMargin = (int)VPUtils.dip2px( 24);
                leftLayoutParam.rightMargin = (int)VPUtils.dip2px( 19);

                // 右侧布局
                RelativeLayout.LayoutParams rightLayoutParam = (RelativeLayout.LayoutParams)rowHolder.rightItemLayout.getLayoutParams();
                // Mirrors the left cell and stretches from the centre to the right edge; the left
                // and right margins here differ from the left cell's.
                rightLayoutParam.width = RelativeLayout.LayoutParams.FILL_PARENT;
                rightLayoutParam.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                rightLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
                rightLayoutParam.addRule(RelativeLayout.RIGHT_OF, R.id.Ref_Center);
                rightLayoutParam.leftMargin = (int)VPUtils.dip2px( -7);
                rightLayoutParam.rightMargin = (int)VPUtils.dip2px( 50);

                // 底部布局
                RelativeLayout.LayoutParams bottomLayoutParam = (RelativeLayout.LayoutParams)rowHolder.bottomItemLayout.getLayoutParams();
                // No positioning rules are added for the bottom cell, so it sits at the row's
                // top-left and fills the width; the course cells are hidden whenever it shows.
                bottomLayoutParam.width = RelativeLayout.LayoutParams.FILL_PARENT;
                bottomLayoutParam.height = RelativeLayout.LayoutParams.WRAP_CONTENT;

                v.setTag(rowHolder);
            }else
            {
                rowHolder = (ListRowHolder)convertView.getTag();
                v = convertView;
            }

            // Padding is set on every bind, not only for position 0, because a recycled row that
            // once was the first row would otherwise keep its extra top padding.
            if( position == 0)
            {
                // 顶天布局要调整距离顶部
                int left = rowHolder.mainLayout.getPaddingLeft();
                int right = rowHolder.mainLayout.getPaddingRight();
                int top = (int)VPUtils.dip2px( 18);
                int bottom = rowHolder.mainLayout.getPaddingBottom();
                rowHolder.mainLayout.setPadding(left, top, right, bottom );
            }else{
                int left = rowHolder.mainLayout.getPaddingLeft();
                int right = rowHolder.mainLayout.getPaddingRight();
                int top = (int)VPUtils.dip2px( 0);
                int bottom = rowHolder.mainLayout.getPaddingBottom();
                rowHolder.mainLayout.setPadding(left, top, right, bottom );
            }

            // Empty defaults make the compareTo calls below safe for rows that never read the
            // marker map.
            String ItemType = "";
            String nextPage = "";
            // Only the last row reads the marker's type; the row before it reads just Next_Page,
            // so the next page is requested one row before the footer appears.
            if (position == getCount()-1)
            {
                Map<String, Object> map = m_MapItems.get(m_MapItems.size()-1);
                ItemType = (String)map.get("ItemType");
                nextPage = (String)map.get("Next_Page");
            }
            if (position == getCount()-2) {
                Map<String, Object> map = m_MapItems.get(m_MapItems.size()-1);
                nextPage = (String)map.get("Next_Page");
            }
            // A NoMorePage marker turns the row into a footer-only line reading that there is
            // nothing more.
            if (ItemType.compareTo("NoMorePage") == 0)
            {
                rowHolder.leftItemLayout.setVisibility(View.GONE);
                rowHolder.rightItemLayout.setVisibility(View.GONE);
                rowHolder.bottomItemLayout.setVisibility(View.VISIBLE);

                rowHolder.bottomHolder.blankTopLayout.setVisibility(View.GONE);
                rowHolder.bottomHolder.blankBottomLayout.setVisibility(View.GONE);

                rowHolder.bottomHolder.itemMainLayout.setVisibility(View.GONE);
                rowHolder.bottomHolder.itemBottomLayout.setVisibility(View.VISIBLE);
                rowHolder.bottomHolder.textBottom.setVisibility(View.VISIBLE);

                rowHolder.bottomHolder.textBottom.setText("没有更多了");
            }
            else if (ItemType.compareTo("LoadNextPage") == 0)
            {
                rowHolder.leftItemLayout.setVisibility(View.GONE);
                rowHolder.rightItemLayout.setVisibility(View.GONE);
                rowHolder.bottomItemLayout.setVisibility(View.VISIBLE);

                rowHolder.bottomHolder.blankTopLayout.setVisibility(View.GONE);
                rowHolder.bottomHolder.blankBottomLayout.setVisibility(View.GONE);

                rowHolder.bottomHolder.itemMainLayout.setVisibility(View.GONE);
                rowHolder.bottomHolder.itemBottomLayout.setVisibility(View.VISIBLE);
                rowHolder.bottomHolder.textBottom.setVisibility(View.VISIBLE);

                rowHolder.bottomHolder.textBottom.setText("正在加载下一页");
                int page = VPUtils.atouid(nextPage);
                VPWebLoginMgr.getInstance().requestReplayCourseListInfo( page );
            }
            else
            {
                // Set only on the second-to-last row, this triggers the early next-page request
                // while the last pair of courses is drawn.
                if( nextPage!=null && !nextPage.isEmpty() )
                {
                    int page = VPUtils.atouid(nextPage);
                    VPWebLoginMgr.getInstance().requestReplayCourseListInfo( page );
                }

                // Row n shows entries 2n and 2n+1. Example: row 1 shows entries 2 and 3.
                Map<String, Object> map = m_MapItems.get(position * 2 );
                fillViewHolderFromAdapterData( map, rowHolder.leftHolder );
                rowHolder.leftItemLayout.setVisibility(View.VISIBLE);

                // 最后一项是分页标记，不显示在右侧
                int index = position * 2 + 1;
                // When the right index is the last entry, that entry is the marker, so the right
                // cell is hidden. Example: with 6 entries, row 2 has index 5, and 5+1 == 6.
                if( index + 1 == m_MapItems.size() )
                {
                    rowHolder.rightItemLayout.setVisibility(View.GONE);
                }
                else
                {
                    map = m_MapItems.get( position * 2 + 1 );
                    fillViewHolderFromAdapterData( map, rowHolder.rightHolder );
                    rowHolder.rightItemLayout.setVisibility(View.VISIBLE);
                }

                // The footer cell is hidden on course rows so a recycled footer row does not keep
                // showing it.
                rowHolder.bottomItemLayout.setVisibility(View.GONE);
            }

            return v;
        }
    }
    
    /**
     * TV grid adapter: one course per cell, with the grid's two columns set in
     * refreshListActivity.
     */
    public final class ReplayCourseListAdapterTV extends BaseAdapter {

        private LayoutInflater m_listContainer;
        private List<Map<String, Object>> m_MapItems;
        private Context m_context;

        public ReplayCourseListAdapterTV(Context context, List<Map<String, Object>> mapItems)
        {
            m_context = context;
            m_listContainer = LayoutInflater.from(context);
            m_MapItems = mapItems;
        }

        /**
         * Excludes the trailing marker, so only courses become cells; the marker never gets a cell
         * of its own.
         */
        public int getCount() {
            return m_MapItems.size()-1;
        }
        @Override
        public Object getItem(int position) {
            // Returns the map for that position; the marker is never returned because getCount
            // stops before it.
            return m_MapItems.get(position);
        }
        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ListItemViewHolder itemHolder;
            View v;
            // A new cell inflates one item and tags it with its holder; a recycled cell reuses the
            // holder from its tag.
            if (convertView == null) {
                itemHolder = new ListItemViewHolder();
                ViewGroup vg = (ViewGroup)m_listContainer.inflate(R.layout.replaycourse_list_style, null);
                v = vg;
                initViewHolder( vg, itemHolder);
                v.setTag(itemHolder);
            }else
            {
                itemHolder = (ListItemViewHolder)convertView.getTag();
                v = convertView;
            }

            Map<String, Object> map = m_MapItems.get(position);
            String ItemType = (String)map.get("ItemType");
            // The marker is read on every bind; a missing ItemType becomes empty so the
            // comparisons below stay safe.
            Map<String, Object> mapLast = m_MapItems.get(m_MapItems.size()-1);
            String lastItemType = (String)mapLast.get("ItemType");
            if( lastItemType == null )
            {
                lastItemType = "";
            }

            // When the last course cell is drawn and the marker says LoadNextPage, the page named
            // in Next_Page is requested.
            if (position == getCount()-1
                    && lastItemType.compareTo("NoMorePage") != 0
                    && lastItemType.compareTo("LoadNextPage") == 0 )
            {
                String nextPage = (String)mapLast.get("Next_Page");
                int page = VPUtils.atouid(nextPage);
                VPWebLoginMgr.getInstance().requestReplayCourseListInfo( page );
            }

            // The loop body runs exactly once.
            do
            {
                itemHolder.itemMainLayout.setVisibility(View.VISIBLE);
                fillViewHolderFromAdapterData( map, itemHolder );
                // Positions 0 and 1 form the grid's first row, so both get the top spacer.
                if( position == 0 || position == 1 ) {
                    itemHolder.blankTopLayout.setVisibility(View.VISIBLE);
                } else {
                    itemHolder.blankTopLayout.setVisibility(View.GONE);
                }
                // Gives the final grid row a bottom spacer. Example: with 4 cells, positions 3 and
                // 2 get it because 4 is even; with 5 cells only position 4 gets it, since position
                // 3 sits in the row above.
                if (position == getCount() -1 || (position == getCount()-2 && getCount()%2 == 0))
                {
                    itemHolder.blankBottomLayout.setVisibility(View.VISIBLE);
                }
                else
                {
                    itemHolder.blankBottomLayout.setVisibility(View.GONE);
                }
            }
            while(false);

            return v;
        }
    }

    /**
     * Shared by all three adapters: it caches the item's subviews in the holder and then applies
     * device-specific sizing.
     */
    void initViewHolder(ViewGroup vg, ListItemViewHolder itemHolder)
    {
        itemHolder.blankTopLayout = (RelativeLayout)vg.findViewById(R.id.blank_Top_Layout);
        itemHolder.blankBottomLayout = (RelativeLayout)vg.findViewById(R.id.blank_Bottom_Layout);

        itemHolder.itemMainLayout = (RelativeLayout)vg.findViewById(R.id.item_Main_Layout);
        itemHolder.itemBottomLayout = (RelativeLayout)vg.findViewById(R.id.item_Bottom_Layout);

        itemHolder.textBottom = (TextView)vg.findViewById(R.id.text_Bottom);

        itemHolder.replayCourseTitle = (TextView)vg.findViewById(R.id.replayCourseTitle);

        itemHolder.text_noupdate = (TextView)vg.findViewById(R.id.text_noupdate);

        itemHolder.layout_updateto = (LinearLayout) vg.findViewById(R.id.layout_updateto);
        itemHolder.text_updateto = (TextView)vg.findViewById(R.id.text_updateto);

        itemHolder.layout_totalnum = (LinearLayout)vg.findViewById(R.id.layout_totalnum);
        itemHolder.text_totalnum = (TextView)vg.findViewById(R.id.text_totalnum);

        itemHolder.gointoCourse = (RelativeLayout) vg.findViewById(R.id.gointocourse);
        itemHolder.gointoCourseText = (TextView) vg.findViewById(R.id.jigou);

        // On pads the item background is the app colour on TV and colour 0, fully transparent,
        // otherwise. The main area gets a fixed 119 dp height and zero side margins. The cast
        // assumes itemMainLayout sits in a LinearLayout.
        if( VPUtils.isPadDevice() )
        {
            if( VPUtils.isTVDevice() ) {
                vg.findViewById(R.id.replayCourseListItem).setBackgroundColor(iMeetingApp.getInstance().getColor(R.color.vp_bg4));
            }else{
                vg.findViewById(R.id.replayCourseListItem).setBackgroundColor(0);
            }
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)itemHolder.itemMainLayout.getLayoutParams();
            params.height = (int)VPUtils.dip2px(119);
            
            params.leftMargin = 0;
            params.rightMargin = 0;
            itemHolder.itemMainLayout.setLayoutParams(params);
        }

        // On TV the top spacer is 18 dp high, which matches the 18 dp top padding the HD adapter
        // gives its first row.
        if( VPUtils.isTVDevice() ) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)itemHolder.blankTopLayout.getLayoutParams();
            params.height = (int)VPUtils.dip2px(18);
            itemHolder.blankTopLayout.setLayoutParams(params);
        }
    }

    /**
     * Binds one course map to a holder: it shows the course area, hides the footer and spacers,
     * then sets the title and the lesson-count labels. Callers that need spacers set them again
     * afterwards.
     */
    void fillViewHolderFromAdapterData( final Map<String, Object> map, ListItemViewHolder itemHolder )
    {
        final String Titile = (String)map.get("CourseName");
        final String TotalNum = (String)map.get("TotalNum");
        final String UpdateTo = (String)map.get("UpdateTo");

        itemHolder.itemBottomLayout.setVisibility(View.GONE);
        itemHolder.itemMainLayout.setVisibility(View.VISIBLE);

        itemHolder.blankTopLayout.setVisibility(View.GONE);
        itemHolder.blankBottomLayout.setVisibility(View.GONE);

        // A missing CourseName falls back to a fixed no-title label.
        if( Titile != null ) {
            itemHolder.replayCourseTitle.setText(Titile);
        }else {
            itemHolder.replayCourseTitle.setText("无标题");
        }

        // Counts that are missing or not numeric stay 0, so they fall into the not-updated case
        // below.
        Integer totalNum = 0, updateTo = 0;
        if (TotalNum!=null) {
            try {
                totalNum = Integer.parseInt(TotalNum);
            } catch (NumberFormatException e) {
            }
        }
        if (UpdateTo!=null) {
            try {
                updateTo = Integer.parseInt(UpdateTo);
            } catch (NumberFormatException e) {
            }
        }

        String str_updateto = "", str_total = "", str_noupdate = "";
        // The parsed values pick the labels, but the labels show the original strings. Example:
        // TotalNum "12" and UpdateTo "5" give both an updated-to label with 5 and a total label
        // with 12. If UpdateTo is greater than TotalNum, no branch matches and all three labels
        // are hidden.
        if (totalNum == 0 && updateTo==0) {
            // 未更新
            str_noupdate = "未更新";
        } else if (totalNum > 0 && updateTo==0) {
            // 未更新，共0课时
            str_total = "共" + TotalNum + "课时";
            str_noupdate = "未更新";
        } else if (totalNum > 0 && updateTo < totalNum) {
            // 更新至0课时, 共0课时
            str_updateto = "更新至第" + UpdateTo + "课时";
            str_total = "共" + TotalNum + "课时";
        } else if (totalNum > 0 && updateTo.intValue() == totalNum.intValue()) {
            // 共0课时,
            str_total = "共" + TotalNum + "课时";
        }

        // Each label's layout is shown only when its string was set, so recycled items do not keep
        // old counts.
        if (!str_updateto.isEmpty()) {
            itemHolder.layout_updateto.setVisibility(View.VISIBLE);
            itemHolder.text_updateto.setText(str_updateto);
        } else {
            itemHolder.layout_updateto.setVisibility(View.GONE);
        }

        if (!str_total.isEmpty()) {
            itemHolder.layout_totalnum.setVisibility(View.VISIBLE);
            itemHolder.text_totalnum.setText(str_total);
        } else {
            itemHolder.layout_totalnum.setVisibility(View.GONE);
        }

        if (!str_noupdate.isEmpty()) {
            itemHolder.text_noupdate.setVisibility(View.VISIBLE);
            itemHolder.text_updateto.setText(str_noupdate);
        } else {
            itemHolder.text_noupdate.setVisibility(View.GONE);
        }
        
        // On non-TV pads each cell gets its own click handler because one list row holds two
        // courses. It applies the same 1000-unit tap guard as the list click and reads CourseID
        // from the map captured at bind time.
        if(VPUtils.isPadDevice() && !VPUtils.isTVDevice()){
            itemHolder.itemMainLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (m_nReplayCourseListViewClickTime != 0 &&
                            VPUtils.timeGetTime() - m_nReplayCourseListViewClickTime < 1000)
                        return;
                    m_nReplayCourseListViewClickTime = VPUtils.timeGetTime();
                    
                    String strCourseID = (String)map.get("CourseID");
                    if (strCourseID != null) {
                        showCourseFileList(strCourseID);
                    }
                }
            });
        }
    }
    
    /**
     * Phone list adapter: one entry per row. The trailing marker is counted and drawn as a footer
     * row.
     */
    public final class ReplayCourseListAdapter extends BaseAdapter {

        private LayoutInflater m_listContainer; // 视图容器
        private List<Map<String, Object>> m_MapItems;
        private Context m_context;

        public ReplayCourseListAdapter(Context context, List<Map<String, Object>> mapItems)
        {
            m_context = context;
            m_listContainer = LayoutInflater.from(context);
            m_MapItems = mapItems;
        }

        @Override
        public int getCount() {
            // Includes the marker, so the last row is the footer.
            return m_MapItems.size();
        }
        @Override
        public Object getItem(int position) {
            return m_MapItems.get(position);
        }
        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ListItemViewHolder itemHolder;
            View v;

            if (convertView == null) {
                itemHolder = new ListItemViewHolder();
                ViewGroup vg = (ViewGroup)m_listContainer.inflate(R.layout.replaycourse_list_style, null);
                v = vg;
                initViewHolder( vg, itemHolder);
                v.setTag(itemHolder);
            }else
            {
                itemHolder = (ListItemViewHolder)convertView.getTag();
                v = convertView;
            }

            // Each entry must carry an ItemType; its value chooses among footer, loading footer
            // and course row.
            Map<String, Object> map = m_MapItems.get(position);
            String ItemType = (String)map.get("ItemType");
            if (ItemType.compareTo("NoMorePage") == 0)
            {
                itemHolder.blankTopLayout.setVisibility(View.GONE);
                itemHolder.blankBottomLayout.setVisibility(View.GONE);

                itemHolder.itemMainLayout.setVisibility(View.GONE);
                itemHolder.itemBottomLayout.setVisibility(View.VISIBLE);
                itemHolder.textBottom.setVisibility(View.VISIBLE);

                // NoMorePage shows only the footer text saying there is nothing more.
                itemHolder.textBottom.setText("没有更多了");
            }
            else if (ItemType.compareTo("LoadNextPage") == 0)
            {
                itemHolder.blankTopLayout.setVisibility(View.GONE);
                itemHolder.blankBottomLayout.setVisibility(View.GONE);

                itemHolder.itemMainLayout.setVisibility(View.GONE);
                itemHolder.itemBottomLayout.setVisibility(View.VISIBLE);
                itemHolder.textBottom.setVisibility(View.VISIBLE);

                // Drawing the LoadNextPage footer is what triggers loading the page named in
                // Next_Page.
                itemHolder.textBottom.setText("正在加载下一页");
                String nextPage = (String)map.get("Next_Page");
                int page = VPUtils.atouid(nextPage);
                VPWebLoginMgr.getInstance().requestReplayCourseListInfo( page );
            }
            else if (ItemType.compareTo("NormalItem") == 0)
            {
                itemHolder.itemBottomLayout.setVisibility(View.GONE);

                itemHolder.itemMainLayout.setVisibility(View.VISIBLE);
                if (position == 0)
                {
                    // Only the first course row gets the top spacer.
                    itemHolder.blankTopLayout.setVisibility(View.VISIBLE);
                }
                else
                {
                    itemHolder.blankTopLayout.setVisibility(View.GONE);
                }
                // size-2 is the last course, just above the marker row, so the bottom spacer
                // separates the courses from the footer.
                if (position == m_MapItems.size()-2)
                {
                    itemHolder.blankBottomLayout.setVisibility(View.VISIBLE);
                }
                else
                {
                    itemHolder.blankBottomLayout.setVisibility(View.GONE);
                }
                // This call resets both spacers to hidden, undoing the choices just made above it.
                fillViewHolderFromAdapterData( map, itemHolder );

            }

            return v;
        }
    }
}
