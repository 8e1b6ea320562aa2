/*
 * Shows one TextView of meeting details, built from the meeting name in GlobalSetting and the map
 * that MeetingMgr saved before entry. buildInfoText is static and needs no activity instance, so
 * it reads only that shared state.
 */
package pelbezo.imeeting.viewcontroller;

import android.os.Bundle;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import pelbezo.common.BaseActivity;
import pelbezo.imeeting.GlobalSetting;
import pelbezo.imeeting.MeetingMgr;

/**
 * 课堂详情: 课堂名, 课堂号, 我的名字, 开始时间, 人数(进入前由 MeetingMgr.saveMeetingInfoForDetailActivity 记下).
 */
public class DetailedInfoActivity extends BaseActivity {
    private TextView m_InfoView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        m_InfoView = new TextView(this);
        // Padding here is in raw pixels, not dp.
        m_InfoView.setPadding(32, 32, 32, 32);
        setContentView(m_InfoView);
        m_InfoView.setText(buildInfoText());
    }

    /**
     * Missing keys print as empty values, so each labelled line still appears, apart from the
     * start time.
     */
    public static String buildInfoText() {
        Map<String, String> info = MeetingMgr.getInstance().getMeetingInfoForDetailActivity();
        StringBuilder sb = new StringBuilder();
        sb.append("课堂: ").append(GlobalSetting.getInstance().m_strMeetingName).append('\n');
        sb.append("课堂号: ").append(value(info, "meetingid")).append('\n');
        sb.append("我的名字: ").append(value(info, "nickname")).append('\n');
        // The start time is read as milliseconds since the epoch and formatted in the device's
        // default time zone; with no starttime key, that line is left out.
        String start = info.get("starttime");
        if (start != null) {
            try {
                sb.append("开始时间: ").append(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)
                        .format(new Date(Long.parseLong(start)))).append('\n');
            } catch (NumberFormatException e) {
                // 时间不对时不显示
            }
        }
        sb.append("人数: ").append(value(info, "usercount"));
        return sb.toString();
    }

    private static String value(Map<String, String> info, String key) {
        String v = info.get(key);
        return v == null ? "" : v;
    }
}
