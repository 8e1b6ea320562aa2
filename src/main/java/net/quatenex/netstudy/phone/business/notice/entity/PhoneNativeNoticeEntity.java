/*
 * Serializable summary for the message center. It holds one NoticeBean per category: agency
 * bulletin, course push, course, homework, meeting and system messages. Each bean is null until
 * set. PhoneNoticeActivity.showNotice shows a null bean as the category's empty text.
 */
package net.quatenex.netstudy.phone.business.notice.entity;

import java.io.Serializable;

/**
 * 消息中心各类消息的最新一条和未读数。
 */
public class PhoneNativeNoticeEntity implements Serializable {
    private NoticeBean agencyBulletin;  // 机构公告
    private NoticeBean coursePush;  // 课程推荐
    private NoticeBean courseMsg;  // 课程消息
    private NoticeBean homeworkMsg;  // 作业消息
    private NoticeBean meetingMsg;  // 会议消息
    /**
     * The getter names here are the ones PhoneNoticeActivity calls, one per category row.
     */
    private NoticeBean systemBulletin;  // 系统通知

    public NoticeBean getAgencyBulletin() {
        return agencyBulletin;
    }

    public void setAgencyBulletin(NoticeBean agencyBulletin) {
        this.agencyBulletin = agencyBulletin;
    }

    public NoticeBean getCoursePush() {
        return coursePush;
    }

    public void setCoursePush(NoticeBean coursePush) {
        this.coursePush = coursePush;
    }

    public NoticeBean getCourseMsg() {
        return courseMsg;
    }

    public void setCourseMsg(NoticeBean courseMsg) {
        this.courseMsg = courseMsg;
    }

    public NoticeBean getHomeworkMsg() {
        return homeworkMsg;
    }

    public void setHomeworkMsg(NoticeBean homeworkMsg) {
        this.homeworkMsg = homeworkMsg;
    }

    public NoticeBean getMeetingMsg() {
        return meetingMsg;
    }

    public void setMeetingMsg(NoticeBean meetingMsg) {
        this.meetingMsg = meetingMsg;
    }

    public NoticeBean getSystemBulletin() {
        return systemBulletin;
    }

    public void setSystemBulletin(NoticeBean systemBulletin) {
        this.systemBulletin = systemBulletin;
    }

    /**
     * The newest message of one category, plus its unread count. Blank title and content together
     * count as no message. When content is blank, the title also stands in for it.
     */
    public static class NoticeBean implements Serializable {
        private String title;  // 最新一条消息的标题
        /**
         * The date is kept as ready-made display text; a null value is shown as empty.
         */
        private String createDateStr;
        private String content;
        /**
         * An int that defaults to 0 when unset. Zero or less hides the badge, and anything over 99
         * is shown as "99+".
         */
        private int unreadNum;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getCreateDateStr() {
            return createDateStr;
        }

        public void setCreateDateStr(String createDateStr) {
            this.createDateStr = createDateStr;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public int getUnreadNum() {
            return unreadNum;
        }

        public void setUnreadNum(int unreadNum) {
            this.unreadNum = unreadNum;
        }
    }
}
