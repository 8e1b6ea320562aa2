/*
 * Serializable bean with the editable fields of a meeting: title, host id and name, start,
 * duration and attendees. It performs no checks or conversions, so the units noted on the fields
 * are the whole contract, and a null attendList stays null.
 */
package net.quatenex.netstudy.phone.business.meeting.add.model.entity;

import java.io.Serializable;
import java.util.List;

import net.quatenex.netstudy.phone.business.meeting.contact.model.entity.UserEntity;

/**
 * 视频会议的编辑数据（新建时只有主持人）。
 */
public class MeetingAddEntity implements Serializable {
    private String title;
    /**
     * A primitive long, so a host that was never set reads as 0 rather than null.
     */
    private long presideUserid;
    private String presideRealname;
    private long startTime;  // 开始时间，毫秒
    /**
     * The end time is not stored. With the noted units it is startTime + duration * 60000; for
     * example, a 90-minute meeting ends 5,400,000 ms after its start.
     */
    private int duration;  // 时长，分钟
    private List<UserEntity> attendList;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getPresideUserid() {
        return presideUserid;
    }

    public void setPresideUserid(long presideUserid) {
        this.presideUserid = presideUserid;
    }

    public String getPresideRealname() {
        return presideRealname;
    }

    public void setPresideRealname(String presideRealname) {
        this.presideRealname = presideRealname;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public List<UserEntity> getAttendList() {
        return attendList;
    }

    public void setAttendList(List<UserEntity> attendList) {
        this.attendList = attendList;
    }
}
