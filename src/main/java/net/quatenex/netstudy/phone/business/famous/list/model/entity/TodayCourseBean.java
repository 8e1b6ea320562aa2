/*
 * Holds the today-course data as plain fields: two strings, a nested course timing record and a
 * long delay, each returned exactly as last set. Its nested CourseTimeBean has the same fields and
 * Parcel layout as AdBean.CourseTimeBean, but it is a separate type, so values cannot be assigned
 * between the two without copying field by field.
 */
package net.quatenex.netstudy.phone.business.famous.list.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class TodayCourseBean {

    /**
     * onCourse is the one field this class has beyond the matching fields of AdBean; both strings
     * are stored unparsed.
     */
    private String onCourse;
    private String todayCourse;
    private CourseTimeBean courseTime;
    /**
     * A primitive, so it reads 0 when never set.
     */
    private long freshDelay;

    public String getOnCourse() {
        return onCourse;
    }

    public void setOnCourse(String onCourse) {
        this.onCourse = onCourse;
    }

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

    public static class CourseTimeBean implements Parcelable{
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
         * Must read in the same order writeToParcel writes: courseId, agencyId, courseName,
         * timeSeq, startTime; any mismatch shifts every later read.
         */
        protected CourseTimeBean(Parcel in) {
            courseId = in.readLong();
            agencyId = in.readLong();
            courseName = in.readString();
            timeSeq = in.readInt();
            startTime = in.readLong();
        }

        /**
         * Android rebuilds instances through this CREATOR, since the only constructor takes a
         * Parcel and is protected.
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
            // Zero because only primitives and a String are written, never a file descriptor.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(courseId);
            dest.writeLong(agencyId);
            dest.writeString(courseName);
            dest.writeInt(timeSeq);
            dest.writeLong(startTime);
        }
    }
}
