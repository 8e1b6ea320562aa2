/*
 * Holds a page's ad-related data as plain mutable fields: a today-course string, a featured course
 * timing record, a long delay value, and three lists of advises, agency bulletins and banners,
 * each with its own nested holder type. Nothing here validates or derives values; every getter
 * returns exactly what its setter last stored, and object fields and lists stay null until set.
 * Only the nested CourseTimeBean implements Parcelable, so it alone can be written into a Parcel,
 * Bundle or Intent; the outer class and the other nested holders cannot be parceled as written.
 */
package net.quatenex.netstudy.phone.business.famous.list.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class AdBean {
    /**
     * Kept as a raw String; nothing here parses it, so callers interpret its content themselves.
     */
    private String todayCourse;
    /**
     * Null until setCourseTime is called, so readers should check before dereferencing it.
     */
    private CourseTimeBean courseTime;
    /**
     * A primitive long, so it reads 0 when never set rather than null; this class fixes no unit
     * for it.
     */
    private long freshDelay;

    /**
     * The three lists are stored by reference: a setter keeps the caller's own list object, so
     * later changes to that list show through the getter, and a null list is handed back as null.
     */
    private List<AdvisesBean> advises;
    private List<AgencyBulletinsBean> agencyBulletins;
    private List<BannersBean> banners;

    public String getTodayCourse() {
        return todayCourse;
    }

    public void setTodayCourse(String todayCourse) {
        this.todayCourse = todayCourse;
    }

    public CourseTimeBean getCourseTime() {
        return courseTime;
    }

    public void setCourseTime(CourseTimeBean courseTime) {
        this.courseTime = courseTime;
    }

    public long getFreshDelay() {
        return freshDelay;
    }

    public void setFreshDelay(long freshDelay) {
        this.freshDelay = freshDelay;
    }

    /**
     * 今日主推课程的实体
     */
    public static class CourseTimeBean implements Parcelable {
        private long courseId;
        private long agencyId;
        private String courseName;
        private int timeSeq;
        private long startTime;

        public long getCourseId() {
            return courseId;
        }

        public void setCourseId(long courseId) {
            this.courseId = courseId;
        }

        public long getAgencyId() {
            return agencyId;
        }

        public void setAgencyId(long agencyId) {
            this.agencyId = agencyId;
        }

        public String getCourseName() {
            return courseName;
        }

        public void setCourseName(String courseName) {
            this.courseName = courseName;
        }

        public int getTimeSeq() {
            return timeSeq;
        }

        public void setTimeSeq(int timeSeq) {
            this.timeSeq = timeSeq;
        }

        public long getStartTime() {
            return startTime;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }


        /**
         * Reads the fields in exactly the order writeToParcel writes them (long, long, String,
         * int, long); a Parcel carries no field names, so reordering or adding a field on only one
         * side shifts every later read and yields wrong values. This is the only constructor, so
         * code outside the package and subclasses gets instances through CREATOR.
         */
        protected CourseTimeBean(Parcel in) {
            courseId = in.readLong();
            agencyId = in.readLong();
            courseName = in.readString();
            timeSeq = in.readInt();
            startTime = in.readLong();
        }

        /**
         * The Parcelable contract requires this public static CREATOR; Android calls
         * createFromParcel to rebuild an object and newArray to size typed arrays, whose slots
         * start as null.
         */
        public static final Creator<CourseTimeBean> CREATOR = new Creator<CourseTimeBean>() {
            @Override
            public CourseTimeBean createFromParcel(Parcel in) {
                return new CourseTimeBean(in);
            }

            @Override
            public CourseTimeBean[] newArray(int size) {
                return new CourseTimeBean[size];
            }
        };


        @Override
        public int describeContents() {
            // Zero means the parcel carries no file descriptors, which holds because every field
            // written is a primitive or a String.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The flags argument is not used; a null courseName is written and read back as null
            // through writeString and readString.
            dest.writeLong(courseId);
            dest.writeLong(agencyId);
            dest.writeString(courseName);
            dest.writeInt(timeSeq);
            dest.writeLong(startTime);
        }
    }

    /**
     * Holds one advise entry; AdAdapter binds a list of these and uses only imageUrl for the
     * picture. linkType is an int with no meaning assigned here, and linkUrl is stored alongside
     * it unchecked.
     */
    public static class AdvisesBean {
        private int id;
        private String imageUrl;
        private int linkType;
        private String linkUrl;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public int getLinkType() {
            return linkType;
        }

        public void setLinkType(int linkType) {
            this.linkType = linkType;
        }

        public String getLinkUrl() {
            return linkUrl;
        }

        public void setLinkUrl(String linkUrl) {
            this.linkUrl = linkUrl;
        }
    }

    /**
     * 机构通知
     */
    public static class AgencyBulletinsBean {
        private int agencyid;
        private int bulletinType;
        private int columnId;
        /**
         * createDate (a long) and createDateStr (a String) are stored independently; nothing here
         * keeps them in step, so setting one leaves the other unchanged.
         */
        private long createDate;
        private String createDateStr;
        private long endTime;
        private int id;
        /**
         * These flags are primitive booleans that default to false; their getters are named
         * isIsLight, isIsPushed and isIsUrgent, which is the name callers must use.
         */
        private boolean isLight;
        private boolean isPushed;
        private boolean isUrgent;
        /**
         * Unlike the boolean flags above, isshow is a String, so it holds whatever text was set
         * and is not turned into true or false here.
         */
        private String isshow;
        private int linkType;
        private String linkTypeName;
        private String linkUrl;
        private long modifyTime;
        private int newDays;
        private String newsFrom;
        private int newsNum;
        private int orderNum;
        private int sortCode;
        private String sortCodeName;
        private String title;
        private String content;
        private String localFile;

        public int getAgencyid() {
            return agencyid;
        }

        public void setAgencyid(int agencyid) {
            this.agencyid = agencyid;
        }

        public int getBulletinType() {
            return bulletinType;
        }

        public void setBulletinType(int bulletinType) {
            this.bulletinType = bulletinType;
        }

        public int getColumnId() {
            return columnId;
        }

        public void setColumnId(int columnId) {
            this.columnId = columnId;
        }

        public long getCreateDate() {
            return createDate;
        }

        public void setCreateDate(long createDate) {
            this.createDate = createDate;
        }

        public String getCreateDateStr() {
            return createDateStr;
        }

        public void setCreateDateStr(String createDateStr) {
            this.createDateStr = createDateStr;
        }

        public long getEndTime() {
            return endTime;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public boolean isIsLight() {
            return isLight;
        }

        public void setIsLight(boolean isLight) {
            this.isLight = isLight;
        }

        public boolean isIsPushed() {
            return isPushed;
        }

        public void setIsPushed(boolean isPushed) {
            this.isPushed = isPushed;
        }

        public boolean isIsUrgent() {
            return isUrgent;
        }

        public void setIsUrgent(boolean isUrgent) {
            this.isUrgent = isUrgent;
        }

        public String getIsshow() {
            return isshow;
        }

        public void setIsshow(String isshow) {
            this.isshow = isshow;
        }

        public int getLinkType() {
            return linkType;
        }

        public void setLinkType(int linkType) {
            this.linkType = linkType;
        }

        public String getLinkTypeName() {
            return linkTypeName;
        }

        public void setLinkTypeName(String linkTypeName) {
            this.linkTypeName = linkTypeName;
        }

        public String getLinkUrl() {
            return linkUrl;
        }

        public void setLinkUrl(String linkUrl) {
            this.linkUrl = linkUrl;
        }

        public long getModifyTime() {
            return modifyTime;
        }

        public void setModifyTime(long modifyTime) {
            this.modifyTime = modifyTime;
        }

        public int getNewDays() {
            return newDays;
        }

        public void setNewDays(int newDays) {
            this.newDays = newDays;
        }

        public String getNewsFrom() {
            return newsFrom;
        }

        public void setNewsFrom(String newsFrom) {
            this.newsFrom = newsFrom;
        }

        public int getNewsNum() {
            return newsNum;
        }

        public void setNewsNum(int newsNum) {
            this.newsNum = newsNum;
        }

        public int getOrderNum() {
            return orderNum;
        }

        public void setOrderNum(int orderNum) {
            this.orderNum = orderNum;
        }

        public int getSortCode() {
            return sortCode;
        }

        public void setSortCode(int sortCode) {
            this.sortCode = sortCode;
        }

        public String getSortCodeName() {
            return sortCodeName;
        }

        public void setSortCodeName(String sortCodeName) {
            this.sortCodeName = sortCodeName;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getLocalFile() {
            return localFile;
        }

        public void setLocalFile(String localFile) {
            this.localFile = localFile;
        }
    }

    /**
     * 轮播
     */
    public static class BannersBean {
        private String imageUrl;
        private String linkUrl;

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getLinkUrl() {
            return linkUrl;
        }

        public void setLinkUrl(String linkUrl) {
            this.linkUrl = linkUrl;
        }
    }

    /**
     * 广告
     */
    public static class AdviseBean {
        /**
         * Same two fields as BannersBean but a distinct type, so the two cannot be used in place
         * of each other.
         */
        private String imageUrl;
        private String linkUrl;

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getLinkUrl() {
            return linkUrl;
        }

        public void setLinkUrl(String linkUrl) {
            this.linkUrl = linkUrl;
        }

        /**
         * Declaring this constructor removes the implicit no-arg one, so every AdviseBean must be
         * created with both values supplied, though the setters can change them later.
         */
        public AdviseBean(String imageUrl, String linkUrl) {
            this.imageUrl = imageUrl;
            this.linkUrl = linkUrl;
        }
    }

    /**
     * Returns the stored list itself, not a copy, so a caller that modifies it changes this bean's
     * state.
     */
    public List<AdvisesBean> getAdvises() {
        return advises;
    }

    public void setAdvises(List<AdvisesBean> advises) {
        this.advises = advises;
    }

    public List<AgencyBulletinsBean> getAgencyBulletins() {
        return agencyBulletins;
    }

    public void setAgencyBulletins(List<AgencyBulletinsBean> agencyBulletins) {
        this.agencyBulletins = agencyBulletins;
    }

    public List<BannersBean> getBanners() {
        return banners;
    }

    public void setBanners(List<BannersBean> banners) {
        this.banners = banners;
    }
}
