/*
 * Checks showNotice, which fills title, time, content and unread-count views from one notice bean,
 * or shows the caller's empty text when the bean is null. The same four views are reused across
 * calls, so each call must overwrite what the previous one set.
 */
package net.quatenex.netstudy.phone.business.notice;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import net.quatenex.netstudy.phone.business.notice.entity.PhoneNativeNoticeEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The message centre shows each kind's newest message and its unread count.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PhoneNoticeRulesTest {

    @Test
    public void unreadCountsAreCappedAndEmptyKindsSaySo() {
        Application app = RuntimeEnvironment.getApplication();
        TextView title = new TextView(app), time = new TextView(app), content = new TextView(app), number = new TextView(app);

        PhoneNativeNoticeEntity.NoticeBean many = new PhoneNativeNoticeEntity.NoticeBean();
        many.setTitle("直播提醒");
        many.setCreateDateStr("12-14 08:00");
        many.setContent("你报名的课程今晚19:00开始");
        many.setUnreadNum(120);
        PhoneNoticeActivity.showNotice(many, "暂无课程消息", title, time, content, number);
        // An unread count of 120, being above 99, is shown as "99+".
        assertEquals("99+", number.getText().toString());
        assertEquals(View.VISIBLE, number.getVisibility());
        assertEquals("你报名的课程今晚19:00开始", content.getText().toString());

        // a title without content shows the title; nothing unread hides the count
        PhoneNativeNoticeEntity.NoticeBean titleOnly = new PhoneNativeNoticeEntity.NoticeBean();
        titleOnly.setTitle("教研会");
        // No unread count is set here, so the count view must be hidden.
        PhoneNoticeActivity.showNotice(titleOnly, "暂无会议消息", title, time, content, number);
        assertEquals("教研会", content.getText().toString());
        assertEquals(View.GONE, number.getVisibility());

        PhoneNoticeActivity.showNotice(null, "暂无作业消息", title, time, content, number);
        assertEquals("暂无作业消息", content.getText().toString());
        // The time view must come out empty even though an earlier call filled it with "12-14
        // 08:00".
        assertEquals("", time.getText().toString());
    }
}
