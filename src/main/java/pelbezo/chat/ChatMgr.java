/*
 * Keeps the classroom chat state in one shared instance: permission flags, the private-chat
 * target, the attached chat view and the voice message being played. setVC registers a main-looper
 * Handler with the room sink for ChatPDU.CMD. The Handler decodes each ByteBuffer it receives into
 * a ChatPDU and passes it through onReceive to the view. sendChatInfo fills in sender, target,
 * time and role, sends through the room and then shows the message locally; sendGift builds a
 * public gift line with giftText and takes the same path. playVoiceMsg and stopVoiceMsg share one
 * MediaPlayer and the PDU it belongs to.
 */
package pelbezo.chat;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import pelbezo.common.VPUtils;
import pelbezo.gift.GiftMgr;
import pelbezo.imeeting.MeetingMgr;
import pelbezo.imeeting.PrivilegeMgr;
import pelbezo.imeeting.UserMgr;
import pelbezo.imeeting.viewcontroller.ChatViewController;
import pelbezo.mtmgr.PDU.ChatInfo;
import pelbezo.mtmgr.PDU.ChatPDU;

/**
 * 课堂聊天: 聊天图片, 语音消息, 敏感词表在本地的存放目录; 收发聊天(ChatPDU), 公聊/私聊/发图权限,
 * 收到的聊天交给聊天界面(ChatViewController).
 */
public class ChatMgr {

    /** 敏感词表下载到本地的文件名 */
    public static final String kChatFilterFileLocalName = "ChatFilter.txt";

    private static ChatMgr s_Instance = null;

    private ChatMgr() {
    }

    /**
     * Lazily creates the single instance; it is synchronized so that two first calls on different
     * threads cannot create two.
     */
    public static synchronized ChatMgr getInstance() {
        if (s_Instance == null) {
            s_Instance = new ChatMgr();
        }
        return s_Instance;
    }

    /** 拍照/选图待上传的临时图片目录 */
    public static String getChatImgDir() {
        return VPUtils.getVPLocalDir("Image");
    }

    /** 从网盘下载的聊天图片目录 */
    public static String getImgDir() {
        return VPUtils.getVPLocalDir("Image/ChatPicture");
    }

    /** 语音消息目录 */
    public static String getVmgDir() {
        return VPUtils.getVPLocalDir("VoiceMsg");
    }

    /** 敏感词表目录 */
    public static String getChatFilterDir() {
        return VPUtils.getVPLocalDir("ChatFilter");
    }

    /** 学生的聊天权限(老师和助教总可以) */
    private boolean m_bAllowPub = true;
    private boolean m_bAllowPriv = true;
    private boolean m_bAllowPic = true;
    /** 私聊对象的课堂用户号和网站用户号, 名字 */
    private int m_dwPrivTargetUserID = 0;
    private long m_ullPrivTargetWebID = 0;
    private String m_strPrivTargetName = "";
    /**
     * Set and cleared only by setVC; while it is null, onReceive drops every incoming or echoed
     * message.
     */
    private ChatViewController m_pVC = null;

    /**
     * Bound to the main looper, so decoding and onReceive run on the UI thread. Messages with
     * another what, or whose obj is not a ByteBuffer, are ignored, and a PDU that fails to decode
     * is dropped.
     */
    private final Handler m_RecvHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what != ChatPDU.CMD || !(msg.obj instanceof ByteBuffer)) {
                return;
            }
            ChatPDU pdu = new ChatPDU();
            if (pdu.decode((ByteBuffer) msg.obj)) {
                onReceive(pdu);
            }
        }
    };

    /**
     * Only limits students, because the can* checks pass for managers and assisters regardless.
     * All three flags start true until this is called.
     */
    public void setChatPermission(boolean bPub, boolean bPriv, boolean bPic) {
        m_bAllowPub = bPub;
        m_bAllowPriv = bPriv;
        m_bAllowPic = bPic;
    }

    private boolean isTeacherSide() {
        return UserMgr.getInstance().isManagerOrAssister();
    }

    public boolean canSendChatPub() {
        return isTeacherSide() || m_bAllowPub;
    }

    public boolean canSendChatPriv() {
        return isTeacherSide() || m_bAllowPriv;
    }

    public boolean canSendPic() {
        return isTeacherSide() || m_bAllowPic;
    }

    public void setPrivTarget(int dwUserID, long ullWebUserID, String strName) {
        m_dwPrivTargetUserID = dwUserID;
        m_ullPrivTargetWebID = ullWebUserID;
        // A null name is stored as an empty string, so the private-chat name is never null.
        m_strPrivTargetName = strName == null ? "" : strName;
    }

    /** 聊天界面: 设上时开始接收聊天 */
    public void setVC(ChatViewController vc) {
        m_pVC = vc;
        if (vc != null) {
            // Registering on attach and removing on detach means chat PDUs are decoded only while
            // a chat view is set.
            MeetingMgr.getInstance().m_RoomSink.setPDUReceiver(ChatPDU.CMD, m_RecvHandler);
        } else {
            MeetingMgr.getInstance().m_RoomSink.removePDUReceiver(ChatPDU.CMD, m_RecvHandler);
        }
    }

    public ChatViewController getVC() {
        return m_pVC;
    }

    public void onReceive(ChatPDU pdu) {
        // Read once into a local so the null check and the call see the same controller even if
        // setVC runs in between.
        ChatViewController vc = m_pVC;
        if (vc != null) {
            vc.onReceive(pdu);
        }
    }

    /**
     * 发一条聊天: bPub 为公聊, 否则发给私聊对象. 补上时间, 发送者; 发出后自己的界面也显示. 没有权限或没有私聊对象时不发.
     */
    public boolean sendChatInfo(ChatPDU pdu, boolean bPub) {
        // Public sends need canSendChatPub; private sends need canSendChatPriv and a target from
        // setPrivTarget, where user ID 0 means none. For example, a student allowed private chat
        // but with no target gets false, and nothing is sent or shown.
        if (bPub ? !canSendChatPub() : (!canSendChatPriv() || m_dwPrivTargetUserID == 0)) {
            return false;
        }
        pdu.bMessageType = bPub ? ChatPDU.MSG_TYPE_PUBLIC : ChatPDU.MSG_TYPE_TO_THE_ONE;
        pdu.ReqSourceUserID = MeetingMgr.myUserID();
        pdu.ReqTargetUserID = bPub ? 0 : m_dwPrivTargetUserID;
        // Local time as HH:mm:ss followed by a trailing space, e.g. "14:05:09 ".
        pdu.PropMap.put(ChatPDU.TIME, new SimpleDateFormat("HH:mm:ss", Locale.CHINA).format(new Date()) + " ");
        pdu.PropMap.put(ChatPDU.SENDERNAME, MeetingMgr.myNickName());
        pdu.PropMap.put(ChatPDU.SENDERWEBID, String.valueOf(MeetingMgr.myWebUserID()));
        pdu.PropMap.put(ChatPDU.SENDERROLE, PrivilegeMgr.getInstance().getRoleName(MeetingMgr.myRole()));
        if (!bPub) {
            pdu.PropMap.put(ChatPDU.DESTUSERNAME, m_strPrivTargetName);
            pdu.PropMap.put(ChatPDU.DESTWEBID, String.valueOf(m_ullPrivTargetWebID));
        }
        boolean bSent = MeetingMgr.getInstance().m_Room != null && MeetingMgr.getInstance().m_Room.sendPDU2(pdu);
        // The message is passed to the local view whatever the send result. The return value alone
        // reports whether it went out: it is false when there is no room or when sendPDU2 fails.
        onReceive(pdu);
        return bSent;
    }

    /**
     * 自己送礼的结果进公聊: 一条带赠送标记(GIFTMSG)的聊天, 内容为 "我的名字 送出 礼物 x数量"(连击时带连击数),
     * 显示时不带发言人抬头.
     */
    public boolean sendGift(GiftMgr.SendData sendData) {
        ChatPDU pdu = new ChatPDU();
        // The GIFTMSG mark goes into PropMap before sendChatInfo adds the sender fields. The gift
        // is always sent as public chat, so it obeys the public-chat permission.
        pdu.PropMap.put(ChatPDU.GIFTMSG, ChatPDU.GIFTMSG_V);
        ChatInfo info = new ChatInfo();
        info.m_content = giftText(MeetingMgr.myNickName(), sendData);
        pdu.ChatList.add(info);
        return sendChatInfo(pdu, true);
    }

    /** 送礼的文字(聊天和礼物展示条): "送礼人 送出 礼物 x数量", 连击时带连击数 */
    public static String giftText(String strFrom, GiftMgr.SendData sd) {
        // An unknown GiftGUID falls back to the word 礼物. Example: sender A, unknown gift, GiftNum
        // 3 and ComboNum 1 give "A 送出 礼物 x3"; with ComboNum 4, " 连击4" is appended.
        GiftMgr.GiftData gift = GiftMgr.getInstance().getGiftData(sd.GiftGUID);
        String strText = String.format("%s 送出 %s x%d", strFrom, gift == null ? "礼物" : gift.m_strGiftName, sd.GiftNum);
        return sd.ComboNum > 1 ? strText + String.format(" 连击%d", sd.ComboNum) : strText;
    }

    /** 删掉的聊天若是正在播放的语音消息, 停止播放 */
    public void stopVoiceMsg(ChatPDU pdu) {
        // Compares by reference, so only the exact PDU object passed to playVoiceMsg stops
        // playback; a null pdu never matches.
        if (pdu != null && pdu == m_PlayingVoicePDU && m_VoicePlayer != null) {
            m_VoicePlayer.stop();
            m_VoicePlayer.release();
            m_VoicePlayer = null;
            m_PlayingVoicePDU = null;
        }
    }

    /** 播放一条语音消息(本地文件), 先停掉正在播放的 */
    public void playVoiceMsg(ChatPDU pdu, String strFile) {
        // Stops and releases any earlier player first, so only one MediaPlayer is held at a time.
        stopVoiceMsg(m_PlayingVoicePDU);
        try {
            m_VoicePlayer = new MediaPlayer();
            m_VoicePlayer.setDataSource(strFile);
            m_VoicePlayer.prepare();
            m_VoicePlayer.start();
            m_PlayingVoicePDU = pdu;
        } catch (IOException e) {
            // On IOException the half-built player is released and the PDU is not recorded as
            // playing.
            m_VoicePlayer.release();
            m_VoicePlayer = null;
        }
    }

    /**
     * m_PlayingVoicePDU is set only after start succeeds, and stopVoiceMsg clears both fields
     * together.
     */
    private MediaPlayer m_VoicePlayer = null;
    private ChatPDU m_PlayingVoicePDU = null;
}
