/*
 * Serializable holder for two lists that share the GroupBean type, one of groups and one of
 * schools, so both can feed the same kind of section row. GroupActivity.buildSections reads both
 * lists and shows an empty row for a list that is null or empty.
 */
package net.quatenex.netstudy.phone.business.meeting.contact.model.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 选择参会人页面的数据：分组和学校。
 */
public class GroupEntity implements Serializable {
    private List<GroupBean> groups;  // 我的分组
    private List<GroupBean> schools;  // 可选人员所在的学校

    public List<GroupBean> getGroups() {
        return groups;
    }

    public void setGroups(List<GroupBean> groups) {
        this.groups = groups;
    }

    public List<GroupBean> getSchools() {
        return schools;
    }

    public void setSchools(List<GroupBean> schools) {
        this.schools = schools;
    }

    /**
     * One bean type serves both groups and schools, carrying two names and a member count. id is a
     * primitive long, so a missing id reads as 0.
     */
    public static class GroupBean implements Serializable {
        private long id;
        private String name;  // 学校名称
        private String groupName;
        private int userNum;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getGroupName() {
            return groupName;
        }

        public void setGroupName(String groupName) {
            this.groupName = groupName;
        }

        public int getUserNum() {
            return userNum;
        }

        public void setUserNum(int userNum) {
            this.userNum = userNum;
        }
    }
}
