/*
 * Carries the on-demand course list returned by the vod endpoint: a wrapper around a list of
 * VodBean items, each a mutable holder of per-course fields with paired accessors. MyVodModel and
 * SearchModel both hand this type to their presenters, so search results and the normal list share
 * one shape.
 */
package net.quatenex.netstudy.phone.business.famous.course.model.entity;

import java.util.List;

public class MyVodEntity {


    /**
     * Stays null until setVods is called, so readers get null rather than an empty list when
     * nothing was set.
     */
    private List<VodBean> vods;

    public List<VodBean> getVods() {
        return vods;
    }

    public void setVods(List<VodBean> vods) {
        this.vods = vods;
    }

    public static class VodBean {

        /**
         * The getter is isUpdate() and the setter is setUpdate, so JavaBeans naming sees this
         * property as "update", not "isUpdate".
         */
        private boolean isUpdate;

        public boolean isUpdate() {
            return isUpdate;
        }

        public void setUpdate(boolean update) {
            isUpdate = update;
        }

        private int agencyId;
        /**
         * A long, unlike the int counters around it, so it can hold values beyond the int range.
         */
        private long endTime;
        private long id;
        private boolean isOverdue;
        private int reportTimeNum;
        private int times;
        private int videoUpdateSeq;
        private String vodMsg;
        private String vodName;

        public int getAgencyId() {
            return agencyId;
        }

        public void setAgencyId(int agencyId) {
            this.agencyId = agencyId;
        }

        public long getEndTime() {
            return endTime;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        /**
         * Named isIsOverdue because the field itself is isOverdue; under JavaBeans naming this
         * reads as the property "isOverdue".
         */
        public boolean isIsOverdue() {
            return isOverdue;
        }

        public void setIsOverdue(boolean isOverdue) {
            this.isOverdue = isOverdue;
        }

        public int getReportTimeNum() {
            return reportTimeNum;
        }

        public void setReportTimeNum(int reportTimeNum) {
            this.reportTimeNum = reportTimeNum;
        }

        public int getTimes() {
            return times;
        }

        public void setTimes(int times) {
            this.times = times;
        }

        public int getVideoUpdateSeq() {
            return videoUpdateSeq;
        }

        public void setVideoUpdateSeq(int videoUpdateSeq) {
            this.videoUpdateSeq = videoUpdateSeq;
        }

        public String getVodMsg() {
            return vodMsg;
        }

        public void setVodMsg(String vodMsg) {
            this.vodMsg = vodMsg;
        }

        public String getVodName() {
            return vodName;
        }

        public void setVodName(String vodName) {
            this.vodName = vodName;
        }

        /**
         * Declared apart from the other fields but part of the same item, with its own accessor
         * pair below.
         */
        private int watchedNum;

        public int getWatchedNum() {
            return watchedNum;
        }

        public void setWatchedNum(int watchedNum) {
            this.watchedNum = watchedNum;
        }
    }
}
