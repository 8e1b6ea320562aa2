/*
 * The chat PDU body is a type byte, source and target user ids, a string property map, then a
 * count and that many ChatInfo segments. The accessors read the property map. Flag checks are true
 * only when the value is exactly "1", and numeric getters return 0 when a property is absent or
 * not a number. Name and time getters return an empty string when absent, and getChatRecordTime2
 * turns the time property into minutes of the day.
 */
package pelbezo.mtmgr.PDU;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 聊天(命令号 -31470, 服务器转发): 类型(公聊/私聊/删除), 发送者和接收者的课堂用户号, 属性表(时间, 发送者网站号和名字,
 * 接收者名字, 聊天序号...), 内容段.
 */
public class ChatPDU extends IPDU {
    public static final short CMD = (short) -31470;

    public static final byte MSG_TYPE_PUBLIC = 0;
    public static final byte MSG_TYPE_TO_THE_ONE = 1;
    public static final byte MSG_TYPE_DELETE = 2;

    /** 属性名 */
    public static final String TIME = "time";
    public static final String SENDERNAME = "sendername";
    public static final String SENDERROLE = "senderrole";
    public static final String SENDERWEBID = "senderwebid";
    public static final String DESTUSERNAME = "destusername";
    public static final String DESTWEBID = "destwebid";
    public static final String CHATINDEX = "chatindex";
    public static final String WRFCHATID = "wrfchatid";
    public static final String GIFTMSG = "giftmsg";
    public static final String GIFTMSG_V = "1";
    /** 总开关: 消息不可删 */
    public static final String CHATCANDELETE = "chatcandelete";
    public static final String CHATCANDELETE_V = "0";
    /** 清屏: 序号小于它的公聊都删掉 */
    public static final String CHATMINSERIALNUM = "chatminserialnum";
    /** 清屏标记: 公聊全部清空 */
    public static final String CHATCLEAR = "chatclear";
    /** 已被删除的聊天(服务器补发的记录里) */
    public static final String CHATDELETED = "chatdeleted";
    /** 服务器没有聊天记录可发 */
    public static final String SERVERNODATA = "servernodata";
    /** 服务器发完了已有的聊天记录 */
    public static final String HAVEDATASEND = "havedatasend";
    /** 内容段的属性 */
    public static final String CONIMAGE = "conimage";
    public static final String CONEMOTION = "conemotion";
    public static final String CONVOICEMSG = "convoicemsg";
    public static final String CONVOICEMSGLEN = "convoicemsglen";

    public byte bMessageType = MSG_TYPE_PUBLIC;
    public int ReqSourceUserID;
    public int ReqTargetUserID;
    /** 本地生成的欢迎语, 不是收到的聊天 */
    public boolean bWelcomeMsg = false;
    public Map<String, String> PropMap = new HashMap<String, String>();
    public List<ChatInfo> ChatList = new ArrayList<ChatInfo>();

    public ChatPDU() {
        super(CMD);
    }

    @Override
    protected void encodeBody(ByteBuffer buf) {
        buf.put(bMessageType);
        buf.putInt(ReqSourceUserID);
        buf.putInt(ReqTargetUserID);
        putStringMap(buf, PropMap);
        // The segment count is written as an int before the segments, so decodeBody knows how many
        // ChatInfo records follow.
        buf.putInt(ChatList.size());
        for (ChatInfo info : ChatList) {
            info.encode(buf);
        }
    }

    @Override
    protected void decodeBody(ByteBuffer buf) {
        bMessageType = buf.get();
        ReqSourceUserID = buf.getInt();
        ReqTargetUserID = buf.getInt();
        // Both collections are cleared first, so decoding into a reused PDU replaces earlier
        // content instead of adding to it.
        PropMap.clear();
        getStringMap(buf, PropMap);
        int n = buf.getInt();
        ChatList.clear();
        for (int i = 0; i < n; i++) {
            ChatInfo info = new ChatInfo();
            info.decode(buf);
            ChatList.add(info);
        }
    }

    /** 是聊天(公聊或私聊), 不是删除操作 */
    public boolean isChat() {
        // MSG_TYPE_DELETE and any other type value give false.
        return bMessageType == MSG_TYPE_PUBLIC || bMessageType == MSG_TYPE_TO_THE_ONE;
    }

    private boolean isFlag(String key) {
        // Calling equals on the literal handles a missing key, since a null value is simply
        // unequal.
        return "1".equals(PropMap.get(key));
    }

    public boolean isClearFlag() {
        return isFlag(CHATCLEAR);
    }

    public boolean isDeleted() {
        return isFlag(CHATDELETED);
    }

    public boolean isServerNoData() {
        return isFlag(SERVERNODATA);
    }

    public boolean isHaveDataSend() {
        return isFlag(HAVEDATASEND);
    }

    private long getLong(String key) {
        String v = PropMap.get(key);
        if (v == null) {
            return 0;
        }
        try {
            // Whitespace is trimmed before parsing. For example, " 42 " gives 42, while "abc"
            // falls into the catch and gives 0.
            return Long.parseLong(v.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public int getChatIndex() {
        // The long is cast to int, so a value outside int range wraps instead of failing.
        return (int) getLong(CHATINDEX);
    }

    public int getWRFChatID() {
        return (int) getLong(WRFCHATID);
    }

    public long getSenderWebID() {
        return getLong(SENDERWEBID);
    }

    public long getSendToWebID() {
        return getLong(DESTWEBID);
    }

    public String getSenderName() {
        String v = PropMap.get(SENDERNAME);
        return v == null ? "" : v;
    }

    /** 名字后带角色, 如 "张三(老师)"; 没有角色时只有名字 */
    public String getSenderNameWithRole() {
        String role = PropMap.get(SENDERROLE);
        // An empty role is treated like a missing one, giving just the name rather than the name
        // followed by empty brackets.
        if (role == null || role.isEmpty()) {
            return getSenderName();
        }
        return getSenderName() + "(" + role + ")";
    }

    /** 原样的时间属性(HH:mm:ss) */
    public String getChatRecordTimeRaw() {
        String v = PropMap.get(TIME);
        return v == null ? "" : v;
    }

    /** 时间属性折算成一天中的分钟数, 没有或读不了时 0 */
    public int getChatRecordTime2() {
        // Only the first two parts are used. For example, "09:30:15" splits into 9, 30 and 15 and
        // gives 9*60+30 = 570, while "" splits into one part and gives 0.
        String[] parts = getChatRecordTimeRaw().trim().split(":");
        if (parts.length < 2) {
            return 0;
        }
        try {
            return Integer.parseInt(parts[0].trim()) * 60 + Integer.parseInt(parts[1].trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
