/*
 * Holds one page of a student's exercise list: a PageEntity for paging plus a list of ExerBean
 * rows. Each ExerBean is a plain mutable record of one exercise's identity, status strings, times,
 * counts and score, and nothing here checks or derives a value. StuExerAdapter reads the beans to
 * choose row labels, deadline text and the page to open on a tap. The strings it compares against,
 * such as "FINISHED", "REVISED" and "READED", must therefore match what fills these fields.
 */
package net.quatenex.netstudy.pad.business.exer.list.model.entity;

import java.util.List;

import net.quatenex.netstudy.base.entity.PageEntity;

public class ExerEntity {
    /**
     * Paging information that travels with exers; the row adapter does not read it.
     */
    private PageEntity page;
    /**
     * Nothing initialises this, so it stays null until setExers is called.
     */
    private List<ExerBean> exers;

    public PageEntity getPage() {
        return page;
    }

    public void setPage(PageEntity page) {
        this.page = page;
    }

    public List<ExerBean> getExers() {
        return exers;
    }

    public void setExers(List<ExerBean> exers) {
        this.exers = exers;
    }

    /**
     * A static nested class, so it needs no ExerEntity instance. Until set, primitive fields are 0
     * or false and strings are null, which the adapter reads as not started, not finished and not
     * marked.
     */
    public static class ExerBean {
        private long id;
        /**
         * exerId, not id, is the value the adapter puts into detail and report URLs as
         * exerId=<value>.
         */
        private long exerId;
        /**
         * The adapter opens a no-card detail page for 0 and a card detail page for 1. For 2 it
         * only shows a toast saying the exercise is for a computer.
         */
        private int exerType;
        private String title;
        /**
         * Only the exact, case-sensitive "FINISHED" counts as submitted in the adapter; null or
         * any other string shows the row as unfinished.
         */
        private String finishedStatus;
        /**
         * "REVISED" and "UN_REQUIRED_REVISE" both mean nothing is left to revise. Any other value
         * on a finished exercise shows the 未订正 label.
         */
        private String reviseStatus;
        /**
         * "READED" hides the 待批阅 label on submitted rows. When there is no grade or mark, it also
         * makes 阅 the score text.
         */
        private String correctStatus;
        /**
         * The setter is setOverTime, so under JavaBean naming the property is overTime, not
         * isOverTime. isLate, isBest, isPublish and isStart follow the same pattern.
         */
        private boolean isOverTime;
        private boolean isLate;
        private String subjectName;
        /**
         * Deadline shown while the exercise is unfinished or fully revised; exerReviseTime
         * replaces it while revision is pending. Every time value is formatted by
         * DateUtil.long2Str with the pattern yyyy-MM-dd  HH:mm.
         */
        private long exerFinishTime;
        private long exerReviseTime;
        /**
         * Submission time, shown only on rows of the submitted list.
         */
        private long finishTime;
        private long endTime;
        /**
         * The adapter prefers this grade text over totalMark and treats a blank value as absent.
         */
        private String gradeLevelNameValue;
        /**
         * Held as a string, so it is shown exactly as received, not as a formatted number.
         */
        private String totalMark;
        private boolean isBest;
        private boolean isPublish;
        private boolean hasReport;
        private int totalNum;
        private int finishNum;
        private int delayFinishNum;
        private int correctNum;
        private String rangeContent;
        /**
         * The adapter URL-encodes this as UTF-8 and adds it to the report link.
         */
        private String rangeInfo;
        /**
         * Compared with "ALWAYS_SUBMIT" ignoring case. That mode keeps an overdue, unfinished row
         * in the （超时） state rather than the closed 已截止 state.
         */
        private String submitMode;
        private long startTime;
        /**
         * When false, the to-do list refuses to open the exercise and shows startTime instead of a
         * deadline.
         */
        private boolean isStart;
        private String schoolMode;

        public String getSubmitMode() {
            return submitMode;
        }

        public void setSubmitMode(String submitMode) {
            this.submitMode = submitMode;
        }

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public long getExerId() {
            return exerId;
        }

        public void setExerId(long exerId) {
            this.exerId = exerId;
        }

        public int getExerType() {
            return exerType;
        }

        public void setExerType(int exerType) {
            this.exerType = exerType;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getFinishedStatus() {
            return finishedStatus;
        }

        public void setFinishedStatus(String finishedStatus) {
            this.finishedStatus = finishedStatus;
        }

        public String getReviseStatus() {
            return reviseStatus;
        }

        public void setReviseStatus(String reviseStatus) {
            this.reviseStatus = reviseStatus;
        }

        public String getCorrectStatus() {
            return correctStatus;
        }

        public void setCorrectStatus(String correctStatus) {
            this.correctStatus = correctStatus;
        }

        public boolean isOverTime() {
            return isOverTime;
        }

        public void setOverTime(boolean overTime) {
            isOverTime = overTime;
        }

        public boolean isLate() {
            return isLate;
        }

        public void setLate(boolean late) {
            isLate = late;
        }

        public String getSubjectName() {
            return subjectName;
        }

        public void setSubjectName(String subjectName) {
            this.subjectName = subjectName;
        }

        public long getExerFinishTime() {
            return exerFinishTime;
        }

        public void setExerFinishTime(long exerFinishTime) {
            this.exerFinishTime = exerFinishTime;
        }

        public long getExerReviseTime() {
            return exerReviseTime;
        }

        public void setExerReviseTime(long exerReviseTime) {
            this.exerReviseTime = exerReviseTime;
        }

        public long getFinishTime() {
            return finishTime;
        }

        public void setFinishTime(long finishTime) {
            this.finishTime = finishTime;
        }

        public long getEndTime() {
            return endTime;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        public String getGradeLevelNameValue() {
            return gradeLevelNameValue;
        }

        public void setGradeLevelNameValue(String gradeLevelNameValue) {
            this.gradeLevelNameValue = gradeLevelNameValue;
        }

        public String getTotalMark() {
            return totalMark;
        }

        public void setTotalMark(String totalMark) {
            this.totalMark = totalMark;
        }

        public boolean isBest() {
            return isBest;
        }

        public void setBest(boolean best) {
            isBest = best;
        }

        public boolean isPublish() {
            return isPublish;
        }

        public void setPublish(boolean publish) {
            isPublish = publish;
        }

        public boolean isHasReport() {
            return hasReport;
        }

        public void setHasReport(boolean hasReport) {
            this.hasReport = hasReport;
        }

        public int getTotalNum() {
            return totalNum;
        }

        public void setTotalNum(int totalNum) {
            this.totalNum = totalNum;
        }

        public int getFinishNum() {
            return finishNum;
        }

        public void setFinishNum(int finishNum) {
            this.finishNum = finishNum;
        }

        public int getDelayFinishNum() {
            return delayFinishNum;
        }

        public void setDelayFinishNum(int delayFinishNum) {
            this.delayFinishNum = delayFinishNum;
        }

        public int getCorrectNum() {
            return correctNum;
        }

        public void setCorrectNum(int correctNum) {
            this.correctNum = correctNum;
        }

        public String getRangeContent() {
            return rangeContent;
        }

        public void setRangeContent(String rangeContent) {
            this.rangeContent = rangeContent;
        }

        public String getRangeInfo() {
            return rangeInfo;
        }

        public void setRangeInfo(String rangeInfo) {
            this.rangeInfo = rangeInfo;
        }

        public long getStartTime() {
            return startTime;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public boolean isStart() {
            return isStart;
        }

        public void setStart(boolean start) {
            isStart = start;
        }

        public String getSchoolMode() {
            return schoolMode;
        }

        public void setSchoolMode(String schoolMode) {
            this.schoolMode = schoolMode;
        }
    }
}
