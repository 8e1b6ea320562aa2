/*
 * A greenDAO entity with one row per read notice; the notice id and type are primitives, so they
 * default to 0 when unset, while the row id is a boxed Long that stays null until assigned.
 */
package net.quatenex.netstudy.base.db.notice;

/**
 * 已读通知id，按通知类型保存（greenDAO实体）
 */
public class Notice {
    private Long id;
    private long noticeId;
    private int noticeType;

    public Notice(Long id, long noticeId, int noticeType) {
        this.id = id;
        this.noticeId = noticeId;
        this.noticeType = noticeType;
    }

    public Notice() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getNoticeId() {
        return this.noticeId;
    }

    public void setNoticeId(long noticeId) {
        this.noticeId = noticeId;
    }

    public int getNoticeType() {
        return this.noticeType;
    }

    public void setNoticeType(int noticeType) {
        this.noticeType = noticeType;
    }
}
