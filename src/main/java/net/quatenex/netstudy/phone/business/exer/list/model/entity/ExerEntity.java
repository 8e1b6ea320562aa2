/*
 * Plain data holder for one exercise-list reply: the rows of the page plus paging data in a
 * PageEntity. ExerSubModel fills it through JsonUtil.json2Entity, and StuExerAdapter reads
 * ExersBean rows to choose badges, times, marks and the page a tap opens. The field names of
 * ExersBean match the keys in the sample listed in its comment. Nothing here validates values:
 * status fields are free strings, and a missing key leaves the Java default (null, 0 or false).
 */
package net.quatenex.netstudy.phone.business.exer.list.model.entity;

import java.util.List;

import net.quatenex.netstudy.base.entity.PageEntity;

/**
 * 我的作业
 */
public class ExerEntity {

    /**
     * Rows of the current page.
     */
    private List<ExersBean> exers;
    /**
     * Paging data for this reply.
     */
    private PageEntity page;

    public List<ExersBean> getExers() {
        return exers;
    }

    public void setExers(List<ExersBean> exers) {
        this.exers = exers;
    }

    public PageEntity getPage() {
        return page;
    }

    public void setPage(PageEntity page) {
        this.page = page;
    }

    /**
     * One exercise row. The student adapter branches on its status strings and flags in a fixed
     * order, so changing the meaning of a field changes which badge a row shows.
     */
    public static class ExersBean {
        /**
         * id : 457945155
         * exerId : 467878689
         * title : 2017 健美操作业
         * subjectName : 语文
         * exerType : 1  //exerType: 0:链接 ,1:卡片模式 ,2:题库模式 ;
         * finishedStatus : UNDONE
         * reviseStatus : WAITING_REVISE //调查报告时：(提交状态) UNREVISED:未订正, FORWARDING：转发, SUBMITED:提交
         * //普通作业:REVISED：订正, UN_REQUIRED_REVISE：无需订正
         * correctStatus : WAITING_CORRECT  //批阅状态 :READED：已批阅 ,WAITING_CORRECT:待批阅
         * exerFinishTime : 1500254039000
         * exerReviseTime : 1500340439000
         * finishTime : 1499736348000
         * isOverTime : false
         * isLate : false  //普通作业时：0:正常;1:迟交;
         * *                         调查报告时：1：是否报名, 0：未报名
         * hasReport : false
         * isBest : false
         * totalMark : 0%
         * gradeLevelNameValue :
         * rangeContent :
         * rangeInfo :
         * endTime : 1499162070000
         * totalNum : 0
         * finishNum : 0
         * delayFinishNum : 0
         * correctNum : 0
         * isPublish : false
         * startTime : 0
         * isStart : false
         * exerModel : HOMEWORK 作业模式：HOMEWORK:库题作业 ,INVESTIGATION:调查报告;
         * exerMode : STANDARD_EXER  //作答模式 STANDARD_EXER:标准作业, ANALYSIS_EXER:解析作业
         * submitMode : ALWAYS_SUBMIT //BEFORE_END_TIME:过期不能提交，ALWAYS_SUBMIT ：过期也能提交
         * schoolMode : OFF_SCHOOL //作业文件中指定的，教学模式 ON_SCHOOL：校内，OFF_SCHOOL：校外
         */

        private long id;
        /**
         * Sent as the exerId query parameter to the detail page and the report page.
         */
        private long exerId;
        private String title;
        private String subjectName;
        /**
         * The student adapter maps 0, 1 and 2 to three different detail pages. The value 2 also
         * shortens the closed-exercise hint so it does not offer to show the analysis.
         */
        private int exerType;
        /**
         * Compared only against "FINISHED", case-sensitively; any other value, null included,
         * counts as not finished.
         */
        private String finishedStatus;
        /**
         * Only "REVISED" and "UN_REQUIRED_REVISE" count as needing no further revision. Any other
         * value, null included, gives a finished exercise the not-revised badge.
         */
        private String reviseStatus;
        /**
         * Only the exact string "READED" counts as reviewed, both for the pending-review badge and
         * for the fallback "阅" mark.
         */
        private String correctStatus;
        /**
         * Shown as the deadline for an unfinished exercise, and for a finished one that needs no
         * revision; formatted by DateUtil.long2Str with "yyyy-MM-dd  HH:mm".
         */
        private long exerFinishTime;
        /**
         * Shown as the deadline only while a finished exercise still awaits revision.
         */
        private long exerReviseTime;
        /**
         * Shown as the submit time in list type 2.
         */
        private long finishTime;
        /**
         * When true in list type 1, this flag overrides the badge chosen from the other statuses
         * unless submitMode or finishedStatus still allows work.
         */
        private boolean isOverTime;
        /**
         * Adds the "（迟交）" (late) suffix in list type 2.
         */
        private boolean isLate;
        private boolean hasReport;
        /**
         * Shows the excellent icon and widens the right padding of the mark text from 10dp to
         * 26dp.
         */
        private boolean isBest;
        /**
         * Free text shown as it is, such as "0%" in the sample; used only when gradeLevelNameValue
         * is blank.
         */
        private String totalMark;
        /**
         * Takes priority over totalMark as the displayed mark whenever it is not blank.
         */
        private String gradeLevelNameValue;
        private String rangeContent;
        /**
         * URL-encoded as UTF-8 and appended as the rangeInfo parameter of the report page.
         */
        private String rangeInfo;
        private long endTime;
        private int totalNum;
        private int finishNum;
        private int delayFinishNum;
        private int correctNum;
        private boolean isPublish;
        /**
         * Shown as the start time while isStart is false.
         */
        private long startTime;
        /**
         * False blocks opening the exercise in list type 1 and shows the not-started badge.
         */
        private boolean isStart;
        private String exerModel;
        private String exerMode;
        /**
         * Compared case-insensitively against "ALWAYS_SUBMIT", unlike the other status strings.
         */
        private String submitMode;
        private String schoolMode;

        public String getExerModel() {
            return exerModel;
        }

        public void setExerModel(String exerModel) {
            this.exerModel = exerModel;
        }

        public String getExerMode() {
            return exerMode;
        }

        public void setExerMode(String exerMode) {
            this.exerMode = exerMode;
        }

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

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getSubjectName() {
            return subjectName;
        }

        public void setSubjectName(String subjectName) {
            this.subjectName = subjectName;
        }

        public int getExerType() {
            return exerType;
        }

        public void setExerType(int exerType) {
            this.exerType = exerType;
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

        public boolean isHasReport() {
            return hasReport;
        }

        public void setHasReport(boolean hasReport) {
            this.hasReport = hasReport;
        }

        public boolean isBest() {
            return isBest;
        }

        public void setBest(boolean best) {
            isBest = best;
        }

        public String getTotalMark() {
            return totalMark;
        }

        public void setTotalMark(String totalMark) {
            this.totalMark = totalMark;
        }

        public String getGradeLevelNameValue() {
            return gradeLevelNameValue;
        }

        public void setGradeLevelNameValue(String gradeLevelNameValue) {
            this.gradeLevelNameValue = gradeLevelNameValue;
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

        public long getEndTime() {
            return endTime;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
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

        public boolean isPublish() {
            return isPublish;
        }

        public void setPublish(boolean publish) {
            isPublish = publish;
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
