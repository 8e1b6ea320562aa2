/*
 * Shows the user info list from VPWebLoginMgr as one text row per map entry, inside a scrolling
 * vertical box. refresh has the manager fill m_UserInfoList, then rebuilds every row from scratch,
 * so it can be called again to show new data.
 */
package pelbezo.weblogin;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import pelbezo.common.BaseActivity;

/**
 * 我的信息: 网站登录返回的用户信息(VPWebLoginMgr.CreateUserInfoMap 给出的每一项, 一行 "名称: 值").
 */
public class UserInfoActivity extends BaseActivity {
    private final List<Map<String, String>> m_UserInfoList = new ArrayList<Map<String, String>>();
    private LinearLayout m_Box = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScrollView scroll = new ScrollView(this);
        m_Box = new LinearLayout(this);
        m_Box.setOrientation(LinearLayout.VERTICAL);
        m_Box.setPadding(32, 32, 32, 32);
        scroll.addView(m_Box);
        setContentView(scroll);
        refresh();
    }

    public void refresh() {
        VPWebLoginMgr.getInstance().CreateUserInfoMap(m_UserInfoList, true);
        m_Box.removeAllViews();
        // Each map can hold several entries, and each entry becomes its own row.
        for (Map<String, String> item : m_UserInfoList) {
            for (Map.Entry<String, String> e : item.entrySet()) {
                TextView tv = new TextView(this);
                tv.setPadding(0, 12, 0, 12);
                tv.setText(e.getKey() + ": " + e.getValue());
                m_Box.addView(tv);
            }
        }
    }

    /**
     * Counts the rows shown, which are map entries, not maps in the list.
     */
    public int getItemCount() {
        return m_Box.getChildCount();
    }
}
