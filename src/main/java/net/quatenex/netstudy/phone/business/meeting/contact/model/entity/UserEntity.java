/*
 * Carries a contact's id, name, school and spelling field, and can be passed between Android
 * components as a Parcel. Equality and hashing depend only on userId, so two entities with the
 * same id match in collections even if their other fields differ.
 */
package net.quatenex.netstudy.phone.business.meeting.contact.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 用户实体
 */
public class UserEntity implements Parcelable {

    private long userId;
    private String realname;
    private String schoolName;
    private String shortSpell;

    /**
     * Reads fields in exactly the order writeToParcel writes them; reordering either side would
     * put strings into the wrong fields.
     */
    protected UserEntity(Parcel in) {
        userId = in.readLong();
        realname = in.readString();
        schoolName = in.readString();
        shortSpell = in.readString();
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public String getShortSpell() {
        return shortSpell;
    }

    public void setShortSpell(String shortSpell) {
        this.shortSpell = shortSpell;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(userId);
        dest.writeString(realname);
        dest.writeString(schoolName);
        dest.writeString(shortSpell);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        // A null or non-UserEntity argument falls through to Object.equals, which compares
        // references and so returns false.
        if (obj instanceof UserEntity) {
            return getUserId() == ((UserEntity) obj).getUserId();
        } else {
            return super.equals(obj);
        }
    }

    // Consistent with equals, which compares by userId
    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits by XOR-ing its halves, e.g. userId 4294967299 (2^32 +
        // 3) gives 1 ^ 3 = 2.
        return (int) (userId ^ (userId >>> 32));
    }

    public static final Parcelable.Creator<UserEntity> CREATOR = new Parcelable.Creator<UserEntity>() {

        @Override
        public UserEntity createFromParcel(Parcel source) {
            return new UserEntity(source);
        }

        @Override
        public UserEntity[] newArray(int size) {
            return new UserEntity[size];
        }
    };
}
