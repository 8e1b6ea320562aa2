/*
 * Screen listing one recorded course's files. The course ID comes from the Intent, the rows come
 * from VPWebLoginMgr's cached list for that course, and each row's item-type value decides its
 * text and what a tap does. On create it registers itself as the manager's receiver, shows
 * whatever is already cached, and requests page 1. Tapping a load-more row requests the page
 * number stored in that row. Tapping a normal file row prepares the player parameters in the
 * manager and opens the player screen for the device type. Course-info and no-more rows do nothing
 * when tapped.
 */
package pelbezo.weblogin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import pelbezo.common.BaseActivity;
import pelbezo.common.NoClassTipView;
import pelbezo.common.VPUtils;
import pelbezo.wrfplayer.WrfPlayerMainActivity;
import pelbezo.wrfplayer.WrfPlayerMainActivityHD;

/**
 * 一个录播课程的文件列表(Intent 的 "CourseID"): 课程信息行, 各文件, 最后"加载更多"; 点文件播放它.
 */
public class ReplayFileListActivity extends BaseActivity {
    private String m_strCourseID = "";
    /**
     * Local copy of the manager's rows, rebuilt on every refresh so the adapter never reads the
     * manager's list directly.
     */
    private final List<Map<String, Object>> m_Items = new ArrayList<Map<String, Object>>();
    private ListView m_ListView = null;
    private NoClassTipView m_TipView = null;

    private final BaseAdapter m_Adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return m_Items.size();
        }

        @Override
        public Object getItem(int position) {
            return m_Items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(ReplayFileListActivity.this);
            tv.setPadding(24, 24, 24, 24);
            Map<String, Object> item = m_Items.get(position);
            Object type = item.get(VPWebLoginMgr.ADAPTERITEM_FILEINFO_ITEMTYPE);
            // The row type decides the text. Any type other than the three special ones, including
            // no type at all, shows the file's title and time.
            if (VPWebLoginMgr.ADAPTERITEM_FILEINFOVALUE_LOADNEXTPAGE.equals(type))
                tv.setText("加载更多");
            else if (VPWebLoginMgr.ADAPTERITEM_FILEINFOVALUE_NOMOREPAGE.equals(type))
                tv.setText("没有更多了");
            else if (VPWebLoginMgr.ADAPTERITEM_FILEINFOVALUE_COURSEINFOITEM.equals(type))
                tv.setText(str(item.get(VPWebLoginMgr.INI_FILELISTITEM_COURSENAME)) + "  "
                        + str(item.get(VPWebLoginMgr.INI_FILELISTITEM_PRESENTERNAME)));
            else
                tv.setText(str(item.get(VPWebLoginMgr.INI_REPLAYFILEITEM_TITLE)) + "  "
                        + str(item.get(VPWebLoginMgr.INI_REPLAYFILEITEM_FILETIME)));
            return tv;
        }
    };

    private static String str(Object o) {
        return o == null ? "" : o.toString();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        m_ListView = new ListView(this);
        m_ListView.setAdapter(m_Adapter);
        m_ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onItemClicked(position);
            }
        });
        root.addView(m_ListView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        setContentView(root);
        m_TipView = new NoClassTipView(this, root);
        // A missing extra becomes the empty ID, so lookups and requests never receive null.
        m_strCourseID = getIntent().getStringExtra("CourseID");
        if (m_strCourseID == null)
            m_strCourseID = "";
        // Registers as the manager's receiver before the first request is sent; subclasses can
        // replace this step.
        setReceiverSelf();
        // Shows any rows already cached for this course before the page-1 request is made.
        refreshListActivity();
        VPWebLoginMgr.getInstance().requestReplayFileListInfo(m_strCourseID, 1);
    }

    /**
     * Overridable hook for registering the screen as the manager's receiver.
     */
    protected void setReceiverSelf() {
        VPWebLoginMgr.getInstance().setReceiver(this);
    }

    public void refreshListActivity() {
        m_Items.clear();
        // Replaces the whole list with the manager's current rows for this course. The tip view is
        // hidden even when no rows come back.
        m_Items.addAll(VPWebLoginMgr.getInstance().getReplayFileDataList(m_strCourseID));
        m_ListView.setVisibility(View.VISIBLE);
        m_TipView.hideTipWindow();
        m_Adapter.notifyDataSetChanged();
    }

    public void showErrorView(String strErrMsg, NoClassTipView.TypeEnum errType) {
        m_ListView.setVisibility(View.GONE);
        m_TipView.setTipText(strErrMsg);
        m_TipView.setTipType(errType);
        m_TipView.showTipWindow();
    }

    public int getItemCount() {
        return m_Items.size();
    }

    private void onItemClicked(int position) {
        Map<String, Object> item = m_Items.get(position);
        Object type = item.get(VPWebLoginMgr.ADAPTERITEM_FILEINFO_ITEMTYPE);
        if (VPWebLoginMgr.ADAPTERITEM_FILEINFOVALUE_LOADNEXTPAGE.equals(type)) {
            // The next page number is stored as text in the row and converted with atolong; for
            // example, "3" requests page 3.
            int nPage = (int) VPUtils.atolong(str(item.get(VPWebLoginMgr.ADAPTERITEM_FILEINFO_NEXTPAGE)));
            VPWebLoginMgr.getInstance().requestReplayFileListInfo(m_strCourseID, nPage);
            return;
        }
        // Course-info and no-more rows, and any unknown type, are ignored.
        if (!VPWebLoginMgr.ADAPTERITEM_FILEINFOVALUE_NORMALITEM.equals(type))
            return;
        // The player parameters are built in the manager from the course ID and the file's index
        // before the player starts, because the Intent carries no extras.
        VPWebLoginMgr.getInstance().createReplayFileParamMap(m_strCourseID, str(item.get(VPWebLoginMgr.INI_REPLAYFILEITEM_INDEX)));
        Intent intent = new Intent(this, VPUtils.isPadDevice() ? WrfPlayerMainActivityHD.class : WrfPlayerMainActivity.class);
        startActivity(intent);
    }
}
