package com.selmelia.jyt.sdk.common;

/**
 * 群组权限常量
 */
public class GroupAuthorityConstants {

    /** 权限:是否禁言 */
    public static final String BANNED                            = "banned";

    /** 权限:发送消息 */
    public static final String SEND_MSG                          = "sendMsg";

    /** 发送消息时,附件是否显示图片选择按钮 */
    public static final String SHOW_PIC                          = "sendMsg.show.pic";

    /** 发送消息时,附件是否显示语音选择按钮 */
    public static final String SHOW_SOUND                        = "sendMsg.show.sound";

    /** 发送消息时,附件是否显示拍摄选择按钮 */
    public static final String SHOW_SHOT                         = "sendMsg.show.shot";

    /** 发送消息时,附件是否显示文件选择按钮 */
    public static final String SHOW_FILE                         = "sendMsg.show.file";

    /** 权限:修改群名称 */
    public static final String MODIFY_GROUP_NAME                 = "modifyGroupName";

    /** 权限:修改群公告 */
    public static final String MODIFY_GROUP_NOTICE               = "modifyGroupNotice";

    /** 权限:添加成员 */
    public static final String ADD_MEMBER                        = "addMember";

    /** 权限:删除成员 */
    public static final String DEL_MEMBER                        = "delMember";

    /** 权限:是否是本群成员 */
    public static final String IS_MEMBER                         = "isMember";

    /** 权限:退出群 */
    public static final String QUITE_GROUP                       = "quitGroup";

    /** 群主权限:转让群 */
    public static final String TRANSFER_GROUP_OWNER              = "transferGroupOwner";

    /** 群主权限:解散群 */
    public static final String DISBANDED_GROUP                   = "disbandedGroup";

    /** 群主权限:设置管理员 */
    public static final String SAVE_GROUP_ADMIN                  = "saveGroupAdmin";

}
