/*
 * Holds the tip texts shown in group chats and builds the ones that name members. Name lists are
 * written the same way throughout: at most five names, comma-joined inside brackets, followed by
 * the total count when there are more than five. getNames renders plain string lists for the %s
 * templates, and getForbidMemberTip renders GroupMember lists in its own loop.
 */
package com.selmelia.jyt.sdk.common;

import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jyt.sdk.entity.GroupMember;

import java.util.ArrayList;
import java.util.List;

public class ChatConstants {
    public static final String ALL_MEMBER_FORBID     = "该群开启了全员禁言";
    public static final String ALL_MEMBER_NOT_FORBID = "该群关闭了全员禁言";

    public static final String CANCEL_TIP            = "你撤回了一条消息";

    public static final String TRANSFER_MASTER_TIP   = "你已将群主转让给%s";

    public static final String ADD_GROUP_MANAGER_TIP = "你已将%s添加为群管理员";

    public static final String REMOVE_GROUP_MANAGER_TIP  = "你已将%s从群管理员中移除";

    public static final String DEL_GROUP_MEMBER_TIP  = "你将%s移出群聊";

    public static final String MEMBERS_FORBID_TIP  = "已被群主/管理员禁言";

    public static final String CANCEL_MEMBER_FORBID_TIP  = "已被解除禁言";

    public static final String MODIFY_GROUP_NAME_TIP = "你修改群名称为 ";

    /** 修改群名称提示语，参数是群名称 */
    public static String getModifyGroupNameTip(String groupName) {
        String result = "你修改群名称为 ";
        if(Validators.isEmpty(groupName)) {
            return result;
        }
        // Example: the name Team gives the prefix followed by "Team" in double quotes; an empty
        // name gives the prefix alone.
        return result + "\"" + groupName + "\"";
    }

    /**
     * 获取群成员禁言提示语
     * @param groupMembers
     * @param type 1-禁言，其他-解除禁言
     * @return
     */
    public static String getForbidMemberTip(List<GroupMember> groupMembers, int type) {
        if (Validators.isEmpty(groupMembers)) {
            return "";
        }

        int memberNum = groupMembers.size();
        StringBuilder sb = new StringBuilder();
        // Only the first five members are named, but memberNum keeps the full size, null entries
        // included, for the count suffix.
        if (memberNum > 5) {
            groupMembers = groupMembers.subList(0, 5);
        }

        for (GroupMember member : groupMembers) {
            if (member == null) {
                continue;
            }

            sb.append(member.getName()).append(",");
        }

        if (sb.length() > 0) {
            // Drops the comma that the loop leaves after the last name.
            sb.deleteCharAt(sb.length() - 1);
        }

        String names = sb.toString();
        // When no name text was collected, for example when every entry is null, the tip is
        // returned with no name prefix.
        if (Validators.isEmpty(names)) {
            if (type == 1) {
                return MEMBERS_FORBID_TIP;
            }
            return CANCEL_MEMBER_FORBID_TIP;
        }

        if (memberNum > 5) {
            // Example: 7 members A to G with type 1 give "[A,B,C,D,E]等7人已被群主/管理员禁言"; 3 members
            // give "[A,B,C]" plus the tip.
            names = "[" + names + "]" + "等" + memberNum + "人";
        } else {
            names = "[" + names + "]";
        }

        if (type == 1) {
            return names + MEMBERS_FORBID_TIP;
        }

        return names + CANCEL_MEMBER_FORBID_TIP;
    }

    /**
     * 获取移除群成员的提示语
     * @param names
     * @return
     */
    public static String getDelGroupMemberTip(List<String> names) {
        return String.format(DEL_GROUP_MEMBER_TIP, getNames(names));
    }

    /**
     * 获取添加/移除管理员的提示语
     * @param isAdd true-添加  false-移除
     * @param names
     * @return
     */
    public static String getAddOrRemoveManagerTip(boolean isAdd, List<String> names) {
        return String.format(isAdd ? ADD_GROUP_MANAGER_TIP : REMOVE_GROUP_MANAGER_TIP, getNames(names));
    }

    /**
     * 获取通用提示语
     * @param tip 参数为名字的提示语，需要带%s
     * @param names
     * @return
     */
    public static String getCommonTip(String tip, List<String> names) {
        if (Validators.isEmpty(tip)) {
            return "";
        }

        return String.format(tip, getNames(names));
    }


    /**
     * 获取通用提示语
     * @param tip 参数为名字的提示语，需要带%s
     * @return
     */
    public static String getCommonTip(String tip, String name) {
        if (Validators.isEmpty(tip)) {
            return "";
        }
        // Wraps the single name so that getNames renders it in the same bracketed form, for
        // example "[A]".
        List<String> names = new ArrayList<>();
        names.add(name);

        return String.format(tip, getNames(names));
    }

    private static String getNames(List<String> names) {
        if (Validators.isEmpty(names)) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        sb.append("[");
        // Appends a name and a comma each time and stops after index 4, so at most five names are
        // written.
        for (int i = 0; i < names.size(); i++) {
            sb.append(names.get(i)).append(",");
            if (i == 4) {
                break;
            }
        }
        // Removes the comma after the last name written; the list is not empty here, so a comma is
        // always present.
        sb.deleteCharAt(sb.length() - 1);
        sb.append("]");

        int nameSize = names.size();
        // Example: 7 names give "[A,B,C,D,E]等7人", and 3 names give "[A,B,C]" with no count.
        if (nameSize > 5) {
            sb.append("等").append("" + names.size()).append("人");
        }

        return sb.toString();
    }
}
