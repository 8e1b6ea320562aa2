package pelbezo.imeeting.viewcontroller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pelbezo.chat.ChatMgr;
import pelbezo.imeeting.IMainActivity;
import pelbezo.mtmgr.PDU.ChatInfo;
import pelbezo.mtmgr.PDU.ChatPDU;
import pelbezo.wrfplayer.struct.WrfRecordReaderDef;

/**
 * 聊天页: 一个列表, 每行 "发送者: 内容". 直播时收 ChatPDU(经 ChatMgr), 点播时收录制里的聊天(ChatMsg);
 * 删除操作去掉对应的行. 有新聊天时通过标签页回调亮提示.
 */
public class ChatViewController {
    public static final int REQUEST_TAKE_PHOTO = 0x3101;
    public static final int REQUEST_ALBUM = 0x3102;

    /** 表情名到图片资源 */
    public Map<String, Integer> m_PicMap = new HashMap<String, Integer>();

    private static class ChatLine {
        int nChatID;
        String strText;

        ChatLine(int id, String text) {
            nChatID = id;
            strText = text;
        }

        @Override
        public String toString() {
            return strText;
        }
    }

    private View m_View = null;
    private ListView m_ListView = null;
    private final List<ChatLine> m_Lines = new ArrayList<ChatLine>();
    private ArrayAdapter<ChatLine> m_Adapter = null;
    private IMainActivity.ITabViewCallBack m_TabCallBack = null;

    public void initOnCreate(View view) {
        m_View = view;
        Context ctx = view.getContext();
        m_ListView = new ListView(ctx);
        m_Adapter = new ArrayAdapter<ChatLine>(ctx, android.R.layout.simple_list_item_1, m_Lines);
        m_ListView.setAdapter(m_Adapter);
        if (view instanceof ViewGroup) {
            ((ViewGroup) view).addView(m_ListView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        ChatMgr.getInstance().setVC(this);
    }

    public void setITabViewCallBack(IMainActivity.ITabViewCallBack cb) {
        m_TabCallBack = cb;
    }

    public void unRegister() {
        if (ChatMgr.getInstance().getVC() == this)
            ChatMgr.getInstance().setVC(null);
    }

    public int getCount() {
        return m_Lines.size();
    }

    private static String contentText(List<ChatInfo> list) {
        StringBuilder sb = new StringBuilder();
        for (ChatInfo info : list) {
            if ("1".equals(info.PropMap.get(ChatPDU.CONIMAGE)))
                sb.append("[图片]");
            else if ("1".equals(info.PropMap.get(ChatPDU.CONVOICEMSG)))
                sb.append("[语音]");
            else
                sb.append(info.m_content);
        }
        return sb.toString();
    }

    /** 直播的聊天 */
    public void onReceive(ChatPDU pdu) {
        if (pdu.bMessageType == ChatPDU.MSG_TYPE_DELETE) {
            removeChat(pdu.getChatIndex());
        } else {
            String who = pdu.getSenderNameWithRole();
            if (pdu.bMessageType == ChatPDU.MSG_TYPE_TO_THE_ONE) {
                String to = pdu.PropMap.get(ChatPDU.DESTUSERNAME);
                who = who + " 对 " + (to == null ? "" : to);
            }
            m_Lines.add(new ChatLine(pdu.getChatIndex(), who + ": " + contentText(pdu.ChatList)));
        }
        refreshData();
    }

    /** 点播里的聊天 */
    public void onReceive(WrfRecordReaderDef.ChatMsg msg) {
        if (msg == null)
            return;
        if (msg.bDeleteOpt) {
            removeChat(msg.dwWrfChatID);
            refreshData();
            return;
        }
        String who = msg.csCaption;
        if (msg.csSenderRoleName != null && !msg.csSenderRoleName.isEmpty())
            who = who + "(" + msg.csSenderRoleName + ")";
        m_Lines.add(new ChatLine(msg.dwWrfChatID, who + ": " + msg.csMsgInfo));
        refreshData();
    }

    private void removeChat(int nChatID) {
        if (nChatID == 0)
            return;
        for (int i = m_Lines.size() - 1; i >= 0; i--) {
            if (m_Lines.get(i).nChatID == nChatID)
                m_Lines.remove(i);
        }
    }

    public void refreshData() {
        if (m_Adapter != null)
            m_Adapter.notifyDataSetChanged();
        if (m_ListView != null && !m_Lines.isEmpty())
            m_ListView.setSelection(m_Lines.size() - 1);
        if (m_TabCallBack != null && !m_Lines.isEmpty())
            m_TabCallBack.setAskTip();
    }

    public void clearAll() {
        m_Lines.clear();
        if (m_Adapter != null)
            m_Adapter.notifyDataSetChanged();
        if (m_TabCallBack != null)
            m_TabCallBack.clearAskTip();
    }

    public void hideSoftInput() {
        if (m_View == null)
            return;
        InputMethodManager imm = (InputMethodManager) m_View.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null)
            imm.hideSoftInputFromWindow(m_View.getWindowToken(), 0);
    }

    private Activity getActivity() {
        if (m_View != null && m_View.getContext() instanceof Activity)
            return (Activity) m_View.getContext();
        return null;
    }

    /** 拍照发图 */
    public void doTakePhoto() {
        Activity a = getActivity();
        if (a == null || !ChatMgr.getInstance().canSendPic())
            return;
        a.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_TAKE_PHOTO);
    }

    /** 从相册选图发送 */
    public void doIntoAlbum() {
        Activity a = getActivity();
        if (a == null || !ChatMgr.getInstance().canSendPic())
            return;
        Intent it = new Intent(Intent.ACTION_PICK);
        it.setType("image/*");
        a.startActivityForResult(it, REQUEST_ALBUM);
    }
}
