/*
 * Builds the class list inside a given container: a ListView fed from VPWebLoginMgr's class data,
 * plus a tip view shown instead when the list is empty or an error is reported. initOnCreate must
 * run first, because refreshListActivity, showErrorView and joinMeeting use the views and activity
 * it stores. A joinable row can be tapped, or joinMeeting can be called directly with a class ID.
 * Either way, the class is looked up, its identity and course settings are copied into MeetingMgr
 * and GlobalSetting, and a main screen is started with the server address and class name.
 */
package pelbezo.weblogin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;
import java.util.Map;
import java.util.Properties;

import pelbezo.common.NoClassTipView;
import pelbezo.common.VPLog;
import pelbezo.common.VPUtils;
import pelbezo.imeeting.AssistantActivity;
import pelbezo.imeeting.GlobalSetting;
import pelbezo.imeeting.iMeetingApp;
import pelbezo.imeeting.MainActivity;
import pelbezo.imeeting.MainActivityHD;
import pelbezo.imeeting.MainActivityTeacher;
import pelbezo.imeeting.MainActivityTeacherHD;
import pelbezo.imeeting.MeetingMgr;
import pelbezo.imeeting.R;

/**
 * 课堂列表页: 网站返回的课堂(VPWebLoginMgr.getClassDataList), 每行课堂名, 老师, 时间; 点可进入的课堂进入它.
 * 进入时课堂服务器取课堂信息里的 ServerAddr, 没有时为登录网站的主机.
 */
public class ClassListViewController {
    /** 课堂信息里课堂服务器地址和我的角色的键 */
    public static final String INI_MEETINGITEM_SERVERADDR = "ServerAddr";
    public static final String INI_MEETINGITEM_USERROLE = "UserRole";
    /** 课程设置里的礼物服务地址和令牌, 评价页地址 */
    public static final String INI_MEETINGITEM_GIFTURL = "GiftURL";
    public static final String INI_MEETINGITEM_GIFTTOKEN = "GiftToken";
    public static final String INI_MEETINGITEM_EVALUATEURL = "EvaluateURL";

    private View m_View = null;
    private Activity m_Context = null;
    private ListView m_ListView = null;
    private NoClassTipView m_NoClassTipView = null;
    /**
     * Reference to the manager's list, taken in refreshListActivity and read by the adapter. It is
     * null until the first refresh, so the list shows no rows before then.
     */
    private List<Map<String, Object>> m_ClassList = null;

    private final BaseAdapter m_Adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return m_ClassList == null ? 0 : m_ClassList.size();
        }

        @Override
        public Object getItem(int position) {
            return m_ClassList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row only when it is a TextView. Padding and size are set again on
            // every row either way.
            TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(m_Context);
            tv.setPadding(24, 24, 24, 24);
            tv.setTextSize(16);
            // The first line shows the subject, the second the teacher and time. The joinable
            // marker appears only when the CANJOIN value's text is exactly "1".
            Map<String, Object> item = m_ClassList.get(position);
            String strCanJoin = String.valueOf(item.get(VPWebLoginMgr.INI_MEETINGITEM_CANJOIN));
            tv.setText(String.format("%s\n老师: %s  %s%s",
                    str(item.get(VPWebLoginMgr.INI_MEETINGITEM_MEETINGSUBJECT)),
                    str(item.get(VPWebLoginMgr.INI_MEETINGITEM_MEETINGCHAIRMAN_TEXT)),
                    str(item.get(VPWebLoginMgr.INI_MEETINGITEM_MEETINGDURATION_TEXT)),
                    "1".equals(strCanJoin) ? "  可进入" : ""));
            return tv;
        }
    };

    /**
     * Turns a missing map value into an empty string instead of the text "null".
     */
    private static String str(Object o) {
        return o == null ? "" : o.toString();
    }

    public void initOnCreate(View view, Activity context) {
        m_View = view;
        m_Context = context;
        m_ListView = new ListView(context);
        m_ListView.setAdapter(m_Adapter);
        m_ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                onClassClicked(position);
            }
        });
        ViewGroup group = (ViewGroup) view;
        // The container must be a ViewGroup, and the list fills it.
        group.addView(m_ListView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        m_NoClassTipView = new NoClassTipView(context, group);
        m_NoClassTipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry: clears the manager's request state, then asks again for both the class
                // list and the replay course list.
                VPWebLoginMgr.getInstance().resetRequest();
                VPWebLoginMgr.getInstance().requestMeetingListAndReplayCourseListInfo();
            }
        });
    }

    public ListView getListView() {
        return m_ListView;
    }

    public BaseAdapter getAdapter() {
        return m_Adapter;
    }

    public void refreshListActivity() {
        VPWebLoginMgr mgr = VPWebLoginMgr.getInstance();
        // The list is fetched from the manager again on each refresh, so changes made there show
        // after this call.
        m_ClassList = mgr.getClassDataList();
        // A null list is treated the same as an empty one and replaced by the no-content tip.
        if (m_ClassList != null && !m_ClassList.isEmpty()) {
            m_ListView.setVisibility(View.VISIBLE);
            m_NoClassTipView.hideTipWindow();
        } else {
            m_ListView.setVisibility(View.GONE);
            m_NoClassTipView.setTipText("最近没课，听听音乐休息休息吧~");
            m_NoClassTipView.setTipType(NoClassTipView.TypeEnum.NoContent);
            m_NoClassTipView.showTipWindow();
        }
        m_Adapter.notifyDataSetChanged();
    }

    public void onNotifyDataSetChanged() {
        m_Adapter.notifyDataSetChanged();
    }

    public void showErrorView(String strErrMsg, NoClassTipView.TypeEnum errType) {
        m_ListView.setVisibility(View.GONE);
        m_NoClassTipView.setTipText(strErrMsg);
        m_NoClassTipView.setTipType(errType);
        m_NoClassTipView.showTipWindow();
    }

    public void onResume() {
        m_Adapter.notifyDataSetChanged();
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onNewIntent() {
    }

    private void onClassClicked(int position) {
        // Ignores taps that arrive before data exists or after the list has shrunk.
        if (m_ClassList == null || position < 0 || position >= m_ClassList.size())
            return;
        Map<String, Object> item = m_ClassList.get(position);
        // Only the text "1" counts as joinable. Any other value, including a missing one, shows a
        // not-started tip.
        if (!"1".equals(str(item.get(VPWebLoginMgr.INI_MEETINGITEM_CANJOIN)))) {
            pelbezo.imeeting.iMeetingApp.getInstance().showAppTips("课堂还没开始");
            return;
        }
        // The ID text is parsed with atouid and narrowed to int, the same way joinMeeting parses
        // list IDs, so the comparison there uses matching values.
        joinMeeting((int) VPUtils.atouid(str(item.get(VPWebLoginMgr.INI_MEETINGITEM_MEETID))));
    }

    /** 课堂服务器: 课堂信息里的地址, 没有时为登录网站(RUN 启动时为其 URL)的主机 */
    static String getServerAddr(Properties prop) {
        // A non-empty ServerAddr wins. Otherwise the host comes from the login URL, falling back
        // to the app-parameter URL when the login URL is null or empty.
        String strAddr = prop == null ? null : prop.getProperty(INI_MEETINGITEM_SERVERADDR);
        if (strAddr != null && !strAddr.isEmpty())
            return strAddr;
        String strURL = VPWebLoginMgr.getInstance().m_strURL;
        if (strURL == null || strURL.isEmpty())
            strURL = VPWebLoginMgr.getInstance().m_strAppParamURL;
        if (strURL == null)
            return "";
        if (!strURL.contains("://"))
            strURL = "http://" + strURL;
        String host = Uri.parse(strURL).getHost();
        // A URL without a parsable host gives an empty address rather than null.
        return host == null ? "" : host;
    }

    /**
     * 进入课堂号为 nMeetingID 的课堂: 找到课堂信息, 设好身份, 打开课堂主界面. 找不到或不能进入返回 false.
     */
    public boolean joinMeeting(int nMeetingID) {
        // Searches the manager's current list, not m_ClassList, so a direct call does not depend
        // on the screen having refreshed. The first matching ID wins.
        List<Map<String, Object>> list = VPWebLoginMgr.getInstance().getClassDataList();
        Map<String, Object> found = null;
        for (Map<String, Object> item : list) {
            if ((int) VPUtils.atouid(str(item.get(VPWebLoginMgr.INI_MEETINGITEM_MEETID))) == nMeetingID) {
                found = item;
                break;
            }
        }
        if (found == null) {
            VPLog.logW("joinMeeting %d not in list", nMeetingID);
            return false;
        }
        // The row's index key selects the full class settings. Without them the join stops before
        // any state is changed.
        Properties prop = VPWebLoginMgr.getInstance().GetMeetingPropByIndex(str(found.get(VPWebLoginMgr.INI_MEETINGITEM_INDEX)));
        if (prop == null)
            return false;
        // Missing values fall back to defaults: times ID 0, role 2 and an empty nickname. The
        // parsed IDs are narrowed to short.
        short wTimesID = VPUtils.atouid(prop.getProperty(VPWebLoginMgr.INI_MEETINGITEM_TIMESID, "0")).shortValue();
        // A user ID from the login wins; the class settings' USERID is used only when the login
        // gave 0.
        long ullWebUserID = VPWebLoginMgr.getInstance().m_WebUserID;
        if (ullWebUserID == 0)
            ullWebUserID = VPUtils.atolong(prop.getProperty(VPWebLoginMgr.INI_MEETINGITEM_USERID, "0"));
        String strNick = prop.getProperty(VPWebLoginMgr.INI_MEETINGITEM_NICKNAME, "");
        short wRole = VPUtils.atouid(prop.getProperty(INI_MEETINGITEM_USERROLE, "2")).shortValue();
        // Join identity and course settings are stored in shared state before the next screen
        // starts. The Intent carries only the server address and the name.
        MeetingMgr.getInstance().setJoinInfo(nMeetingID, wTimesID, ullWebUserID, strNick, wRole);
        String strName = str(found.get(VPWebLoginMgr.INI_MEETINGITEM_MEETINGSUBJECT));
        GlobalSetting.getInstance().m_strMeetingName = strName;
        GlobalSetting.getInstance().m_strGiftURL = prop.getProperty(INI_MEETINGITEM_GIFTURL, "");
        GlobalSetting.getInstance().m_strGiftToken = prop.getProperty(INI_MEETINGITEM_GIFTTOKEN, "");
        GlobalSetting.getInstance().m_strEvaluateURL = prop.getProperty(INI_MEETINGITEM_EVALUATEURL, "");

        // Screen choice works as follows. Tablets pick by role and ignore assistant mode. Phones
        // in assistant mode always open the assistant screen and are switched to the teacher role.
        // Other phones pick by role.
        boolean bTeacher = wRole == MeetingMgr.ROLE_TEACHER;
        Class<?> cls;
        if (VPUtils.isPadDevice())
            cls = bTeacher ? MainActivityTeacherHD.class : MainActivityHD.class;
        else if (iMeetingApp.getInstance().isAssistantMode()) {
            // 助教模式: 以教师身份进入, 手机当遥控器
            MeetingMgr.setMyRole(MeetingMgr.ROLE_TEACHER);
            cls = AssistantActivity.class;
        } else
            cls = bTeacher ? MainActivityTeacher.class : MainActivity.class;
        // m_Context is the activity stored by initOnCreate.
        Intent intent = new Intent(m_Context, cls);
        intent.putExtra(MainActivity.EXTRA_SERVER_ADDR, getServerAddr(prop));
        intent.putExtra(MainActivity.EXTRA_MEETING_NAME, strName);
        m_Context.startActivity(intent);
        return true;
    }
}
