/*
 * Holds a teacher's user id and name, with equals and hashCode both based on the id alone.
 */
package net.quatenex.netstudy.phone.business.exer.createExer.model.entity;

import java.io.Serializable;

/**
 * 批改老师。
 */
public class TeacherAdapterEntity implements Serializable {
    private int userId;
    private String realName;

    /**
     * 同一个老师（userId 相同）只算一个，批改老师集合据此去重。
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof TeacherAdapterEntity)) {
            return false;
        }
        // realName is ignored here: {7, "A"} and {7, "B"} compare equal, and a HashSet keeps
        // whichever one was added first.
        return userId == ((TeacherAdapterEntity) o).userId;
    }

    @Override
    public int hashCode() {
        // Returning the id itself keeps the hash in step with equals. Changing userId while the
        // object is in a HashSet leaves it under its old hash, where it can no longer be found.
        return userId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }
}
