/*
 * A greenDAO entity for one entry of the course search history: the text searched and when it was
 * searched, with a boxed Long row id.
 */
package net.quatenex.netstudy.base.db.search;

import java.util.Date;

/**
 * 课程搜索历史记录（greenDAO实体）
 */
public class CourseSearchLog {
    private Long id;
    private String content;
    /**
     * A Date object, so it can be null when the entry is built without a time.
     */
    private Date time;

    public CourseSearchLog(Long id, String content, Date time) {
        this.id = id;
        this.content = content;
        this.time = time;
    }

    public CourseSearchLog() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getContent() {
        return this.content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Date getTime() {
        return this.time;
    }

    public void setTime(Date time) {
        this.time = time;
    }
}
