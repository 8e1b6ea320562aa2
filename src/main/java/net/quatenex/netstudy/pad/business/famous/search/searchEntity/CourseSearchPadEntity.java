/*
 * Gson maps each JSON key onto the field of the same name, so the field names, not the getters,
 * decide which keys are read. Absent keys leave Java defaults: null lists and strings, 0 for
 * numbers, and false for booleans.
 */
package net.quatenex.netstudy.pad.business.famous.search.searchEntity;

import java.util.List;

/**
 * 课程搜索结果（Gson 解析）：课程列表、下一页页码、是否隐藏价格
 */
public class CourseSearchPadEntity {

    /**
     * Null when the response has no courses key; an empty JSON array gives an empty list instead.
     */
    private List<CoursesBean> courses;
    /**
     * 0 when the key is absent, so a caller cannot tell an absent page number from page 0.
     */
    private int nextPage;
    /**
     * Defaults to false when the key is absent.
     */
    private boolean courseHidePrice;

    /**
     * Returns the parsed list itself, so changes made through it change this entity.
     */
    public List<CoursesBean> getCourses() {
        return courses;
    }

    public void setCourses(List<CoursesBean> courses) {
        this.courses = courses;
    }

    public int getNextPage() {
        return nextPage;
    }

    public void setNextPage(int nextPage) {
        this.nextPage = nextPage;
    }

    public boolean isCourseHidePrice() {
        return courseHidePrice;
    }

    public void setCourseHidePrice(boolean courseHidePrice) {
        this.courseHidePrice = courseHidePrice;
    }

    /**
     * 一条课程（coursetype 为 "vod" 时是点播）
     */
    public static class CoursesBean {
        /**
         * Ids are kept as strings here, so numeric JSON ids arrive in their string form.
         */
        private String id;
        private String courseAgencyId;
        private String name;
        private String agencyName;
        private String coursetype;
        private String appTags;
        /**
         * Kept as raw longs; nothing here converts them to dates.
         */
        private long begintime;
        private long endtime;
        private int times;
        /**
         * Read from a key named exactly hourNum.
         */
        private int hourNum;
        private int courses;
        /**
         * activityTitle and the three flags below are only carried along; nothing in this class
         * reads them.
         */
        private String activityTitle;
        /**
         * Prices are strings, so any numeric conversion and free-price check is left to the code
         * that shows them.
         */
        private String oldprice;
        private String nowprice;
        private String formalFreeName;
        /**
         * Booleans are read from the keys isFirstItem, isKehou and isLimitActivity; each is false
         * when its key is missing.
         */
        private boolean isFirstItem;
        private boolean isKehou;
        private boolean isLimitActivity;

        /**
         * Accessors only; no getter trims, parses or validates its field.
         */
        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getCourseAgencyId() {
            return courseAgencyId;
        }

        public void setCourseAgencyId(String courseAgencyId) {
            this.courseAgencyId = courseAgencyId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAgencyName() {
            return agencyName;
        }

        public void setAgencyName(String agencyName) {
            this.agencyName = agencyName;
        }

        public String getCoursetype() {
            return coursetype;
        }

        public void setCoursetype(String coursetype) {
            this.coursetype = coursetype;
        }

        public String getAppTags() {
            return appTags;
        }

        public void setAppTags(String appTags) {
            this.appTags = appTags;
        }

        public long getBegintime() {
            return begintime;
        }

        public void setBegintime(long begintime) {
            this.begintime = begintime;
        }

        public long getEndtime() {
            return endtime;
        }

        public void setEndtime(long endtime) {
            this.endtime = endtime;
        }

        public int getTimes() {
            return times;
        }

        public void setTimes(int times) {
            this.times = times;
        }

        public int getHourNum() {
            return hourNum;
        }

        public void setHourNum(int hourNum) {
            this.hourNum = hourNum;
        }

        public int getCourses() {
            return courses;
        }

        public void setCourses(int courses) {
            this.courses = courses;
        }

        public String getActivityTitle() {
            return activityTitle;
        }

        public void setActivityTitle(String activityTitle) {
            this.activityTitle = activityTitle;
        }

        public String getOldprice() {
            return oldprice;
        }

        public void setOldprice(String oldprice) {
            this.oldprice = oldprice;
        }

        public String getNowprice() {
            return nowprice;
        }

        public void setNowprice(String nowprice) {
            this.nowprice = nowprice;
        }

        public String getFormalFreeName() {
            return formalFreeName;
        }

        public void setFormalFreeName(String formalFreeName) {
            this.formalFreeName = formalFreeName;
        }

        /**
         * The doubled Is prefix in these getter names has no effect on parsing, because Gson reads
         * fields directly.
         */
        public boolean isIsFirstItem() {
            return isFirstItem;
        }

        public void setIsFirstItem(boolean isFirstItem) {
            this.isFirstItem = isFirstItem;
        }

        public boolean isIsKehou() {
            return isKehou;
        }

        public void setIsKehou(boolean isKehou) {
            this.isKehou = isKehou;
        }

        public boolean isIsLimitActivity() {
            return isLimitActivity;
        }

        public void setIsLimitActivity(boolean isLimitActivity) {
            this.isLimitActivity = isLimitActivity;
        }
    }
}
