/*
 * Serializable data holder for a video meeting list. It carries a permission flag for creating
 * meetings, plus two lists of meeting rows: not-started and ended. MeetingBean holds each
 * meeting's id, title, host name, start time text and started flag. There is no logic here: fields
 * keep whatever is set, and both lists are null until set.
 */
package net.quatenex.netstudy.phone.business.meeting.list.model;

import java.io.Serializable;
import java.util.List;

/**
 * 视频会议列表：未开始和已结束的会议。
 */
public class VideoMeetEntity implements Serializable {
    /**
     * The flag is kept as text, not a boolean, so callers must compare the string value.
     */
    private String isCreateMeeting;  // "yes" 可以新建会议
    private List<MeetingBean> noStartedList;
    private List<MeetingBean> endList;

    public String getIsCreateMeeting() {
        return isCreateMeeting;
    }

    public void setIsCreateMeeting(String isCreateMeeting) {
        this.isCreateMeeting = isCreateMeeting;
    }

    public List<MeetingBean> getNoStartedList() {
        return noStartedList;
    }

    public void setNoStartedList(List<MeetingBean> noStartedList) {
        this.noStartedList = noStartedList;
    }

    public List<MeetingBean> getEndList() {
        return endList;
    }

    public void setEndList(List<MeetingBean> endList) {
        this.endList = endList;
    }

    /**
     * One meeting row, used in both lists. Two rows are told apart only by id.
     */
    public static class MeetingBean implements Serializable {
        private long id;
        private String title;
        private String presideRealname;
        /**
         * The start time stays display text; nothing here parses or checks it.
         */
        private String startTime;
        private boolean start;  // 会议是否已开始

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getPresideRealname() {
            return presideRealname;
        }

        public void setPresideRealname(String presideRealname) {
            this.presideRealname = presideRealname;
        }

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public boolean isStart() {
            return start;
        }

        public void setStart(boolean start) {
            this.start = start;
        }
    }
}
