/*
 * Holds the course list data as plain serializable beans, with no logic beyond getters and
 * setters. The outer class has no fields of its own and only groups two nested types. CourseItem
 * is the row object a multi-type list adapter works with: it carries a row type plus a whole list
 * of CoursesBean. So one row can show several courses. CoursesBean holds one course's fields as
 * they arrive, and every field keeps its default (null, false or 0) until a setter fills it.
 */
package net.quatenex.netstudy.phone.business.famous.list.model.entity;

import java.io.Serializable;
import java.util.List;
import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 点播课程列表的数据。
 */
public class LiveVodEntity implements Serializable {

    /**
     * 列表的一项：0 点播课程，1 推荐课程。
     */
    public static class CourseItem implements MultiItemEntity, Serializable {
        private int itemType;
        private boolean courseHidePrice;
        /**
         * The list reference passed in is stored as is, so later changes the caller makes to that
         * list show up in this row.
         */
        private List<CoursesBean> courseList;

        /**
         * All three values come only from here or the setters; a null courseList is stored without
         * any check.
         */
        public CourseItem(int itemType, boolean courseHidePrice, List<CoursesBean> courseList) {
                this.itemType = itemType;
                this.courseHidePrice = courseHidePrice;
                this.courseList = courseList;
            }
    
        /**
         * This value is what the multi-type adapter reads, so it must match one of the types the
         * adapter registered, such as 0 or 1.
         */
        public int getItemType() {
            return itemType;
        }

        public void setItemType(int itemType) {
            this.itemType = itemType;
        }

        /**
         * The hide-price flag is kept per row rather than per course, so every course in the row
         * shares one setting.
         */
        public boolean isCourseHidePrice() {
            return courseHidePrice;
        }

        public void setCourseHidePrice(boolean courseHidePrice) {
            this.courseHidePrice = courseHidePrice;
        }

        public List<CoursesBean> getCourseList() {
            return courseList;
        }

        public void setCourseList(List<CoursesBean> courseList) {
            this.courseList = courseList;
        }
    }

    /**
     * This is a separate type from PhoneCourseSearchEntity.CoursesBean even though most fields
     * match, so moving data between them means copying field by field.
     */
    public static class CoursesBean implements Serializable {
        private String id;
        private String courseAgencyId;
        private String coursetype;  // "vod" 为点播课，其余为直播课/联报
        private String name;
        private String agencyName;
        private String pictureFile;
        private String appTags;
        private String activityTitle;
        private boolean limitActivity;
        /**
         * Both prices are kept as strings, so any formatting or number parsing is left to the code
         * that shows them.
         */
        private String nowprice;
        private String oldprice;
        private String formalFreeName;
        private String courses;  // 联报课程数
        private int times;  // 直播课次数 / 点播视频数
        /**
         * Both times are raw longs with no unit fixed here, and they stay 0 when the data leaves
         * them out.
         */
        private long begintime;
        private long endtime;
        /**
         * The hour count is a string, not a number.
         */
        private String hourNum;
        /**
         * The accessor pair for this field is isKehou/setIsKehou, while the search entity names
         * its getter isIsKehou. Code that maps by accessor name sees these two differently.
         */
        private boolean isKehou;
        private boolean isFirstItem;
        /**
         * Unlike the search entity's CoursesBean, only this class carries vodName.
         */
        private String vodName;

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

        public String getCoursetype() {
            return coursetype;
        }

        public void setCoursetype(String coursetype) {
            this.coursetype = coursetype;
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

        public String getPictureFile() {
            return pictureFile;
        }

        public void setPictureFile(String pictureFile) {
            this.pictureFile = pictureFile;
        }

        public String getAppTags() {
            return appTags;
        }

        public void setAppTags(String appTags) {
            this.appTags = appTags;
        }

        public String getActivityTitle() {
            return activityTitle;
        }

        public void setActivityTitle(String activityTitle) {
            this.activityTitle = activityTitle;
        }

        public boolean isLimitActivity() {
            return limitActivity;
        }

        public void setLimitActivity(boolean limitActivity) {
            this.limitActivity = limitActivity;
        }

        public String getNowprice() {
            return nowprice;
        }

        public void setNowprice(String nowprice) {
            this.nowprice = nowprice;
        }

        public String getOldprice() {
            return oldprice;
        }

        public void setOldprice(String oldprice) {
            this.oldprice = oldprice;
        }

        public String getFormalFreeName() {
            return formalFreeName;
        }

        public void setFormalFreeName(String formalFreeName) {
            this.formalFreeName = formalFreeName;
        }

        public String getCourses() {
            return courses;
        }

        public void setCourses(String courses) {
            this.courses = courses;
        }

        public int getTimes() {
            return times;
        }

        public void setTimes(int times) {
            this.times = times;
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

        public String getHourNum() {
            return hourNum;
        }

        public void setHourNum(String hourNum) {
            this.hourNum = hourNum;
        }

        public boolean isKehou() {
            return isKehou;
        }

        public void setIsKehou(boolean isKehou) {
            this.isKehou = isKehou;
        }

        public boolean isFirstItem() {
            return isFirstItem;
        }

        public void setIsFirstItem(boolean isFirstItem) {
            this.isFirstItem = isFirstItem;
        }

        public String getVodName() {
            return vodName;
        }

        public void setVodName(String vodName) {
            this.vodName = vodName;
        }
    }
}
