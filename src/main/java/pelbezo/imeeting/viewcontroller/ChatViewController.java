/*
 * Drives the chat page. It finds or creates the list, attaches a ChatAdapter, wires the send,
 * photo and album controls in live mode, and registers itself with ChatMgr so chats reach
 * onReceive. Live PDUs and recorded ChatMsg entries both go to the adapter, after which
 * refreshData redraws the list and lights the tab tip. An image chat starts as [图片] text; a
 * ChatFileThread download reports back through a main-thread handler, and chatItemLayout then
 * draws the decoded picture from m_Imgs. initOnCreate must run before the other methods, and
 * unRegister stops the thread and drops the ChatMgr link.
 */
package pelbezo.imeeting.viewcontroller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pelbezo.chat.ChatAdapter;
import pelbezo.chat.ChatFileThread;
import pelbezo.chat.ChatListView;
import pelbezo.chat.ChatMgr;
import pelbezo.common.VPUtils;
import pelbezo.imeeting.IMainActivity;
import pelbezo.imeeting.R;
import pelbezo.imeeting.iMeetingApp;
import pelbezo.mtmgr.PDU.ChatInfo;
import pelbezo.mtmgr.PDU.ChatPDU;
import pelbezo.wrfplayer.struct.WrfRecordReaderDef;

/**
 * 聊天页: 一个列表(ChatListView, ChatAdapter), 每行时间, "发送者: 内容". 直播时收 ChatPDU(经 ChatMgr), 点播时收录制里的聊天(ChatMsg, 转成 ChatPDU);
 * 删除操作去掉对应的行. 有新聊天时通过标签页回调亮提示. 直播的图片聊天先显示 [图片], 图片从网盘下好后(ChatFileThread)显示在那里.
 */
public class ChatViewController {
    /**
     * Request codes passed to startActivityForResult, so the hosting activity can tell camera
     * results from album results.
     */
    public static final int REQUEST_TAKE_PHOTO = 0x3101;
    public static final int REQUEST_ALBUM = 0x3102;

    /** 表情名到图片资源 */
    public Map<String, Integer> m_PicMap = new HashMap<String, Integer>();

    private View m_View = null;
    private ListView m_ListView = null;
    /** 图片聊天: 网盘上的图片文件名到下好的图片(未下好时 null) */
    private final Map<String, BitmapDrawable> m_Imgs = new HashMap<String, BitmapDrawable>();
    private ChatAdapter m_Adapter = null;
    private IMainActivity.ITabViewCallBack m_TabCallBack = null;
    private EditText m_Input = null;
    private ChatFileThread m_FileThread = null;

    /** 聊天图片从网盘下好了(ChatFileThread 的回调) */
    private final Handler m_FileHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Only image fetches whose arg2 is 1 are shown; every other message is ignored.
            if (msg.what == ChatFileThread.OP_GET_IMG && msg.arg2 == 1)
                showImage((String) msg.obj);
        }
    };

    /**
     * view: 聊天页(chatpagerview), 或含聊天页的标签区(聊天页还未加进 ViewPager 时向主界面要).
     * 直播时显示输入条: 输入一行点发送(或键盘上的发送)作为公聊发出; 拍照, 相册选图后由主界面转到发图页.
     */
    public void initOnCreate(View view) {
        m_View = view;
        Context ctx = view.getContext();
        View page = view;
        // When the passed view does not hold the chat list, the chat ViewPager from the main
        // activity is searched instead, if there is one.
        if (view.findViewById(R.id.chat_listview) == null && iMeetingApp.getInstance().getIMainActivity() != null
                && iMeetingApp.getInstance().getIMainActivity().getChatViewPager() != null)
            page = iMeetingApp.getInstance().getIMainActivity().getChatViewPager();
        m_ListView = (ListView) page.findViewById(R.id.chat_listview);
        // With no list in the layout, a new ChatListView fills the passed view, but only when that
        // view is a ViewGroup.
        if (m_ListView == null) {
            m_ListView = new ChatListView(ctx);
            if (view instanceof ViewGroup) {
                ((ViewGroup) view).addView(m_ListView, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
        m_Adapter = new ChatAdapter();
        // Only a ChatListView is handed to the adapter; a plain ListView from the layout still
        // gets the adapter below.
        if (m_ListView instanceof ChatListView)
            m_Adapter.setListView((ChatListView) m_ListView);
        m_ListView.setAdapter(m_Adapter);
        m_Input = (EditText) page.findViewById(R.id.chat_input);
        View inputBar = page.findViewById(R.id.chat_input_bar);
        // Live meetings only; in playback the input bar keeps its layout visibility and none of
        // these listeners are set.
        if (inputBar != null && m_Input != null && iMeetingApp.getInstance().isIMeetingMode()) {
            inputBar.setVisibility(View.VISIBLE);
            page.findViewById(R.id.chat_send).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendInput();
                }
            });
            page.findViewById(R.id.chat_photo).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doTakePhoto();
                }
            });
            page.findViewById(R.id.chat_album).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doIntoAlbum();
                }
            });
            m_Input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Other editor actions return false so the keyboard handles them as usual.
                    if (actionId != EditorInfo.IME_ACTION_SEND)
                        return false;
                    sendInput();
                    return true;
                }
            });
        }
        // The file thread is started once per controller and only in live mode; in playback
        // m_FileThread stays null, so no images are fetched.
        if (iMeetingApp.getInstance().isIMeetingMode() && m_FileThread == null) {
            m_FileThread = new ChatFileThread(m_FileHandler);
            m_FileThread.start();
        }
        // From here ChatMgr can call back into this controller; unRegister undoes it.
        ChatMgr.getInstance().setVC(this);
    }

    /** 输入框里的一行作为公聊发出; 空行不发, 没有权限时提示 */
    public void sendInput() {
        // Relies on m_Input having been found by initOnCreate; trimming means a line of only
        // spaces counts as empty.
        String text = m_Input.getText().toString().trim();
        if (text.isEmpty())
            return;
        ChatPDU pdu = new ChatPDU();
        ChatInfo info = new ChatInfo();
        info.m_content = text;
        pdu.ChatList.add(info);
        // Permission is checked after the PDU is built but before sending; when it is refused, the
        // typed text stays in the box.
        if (!ChatMgr.getInstance().canSendChatPub()) {
            iMeetingApp.getInstance().showAppTips("当前无公聊权限，不允许发送");
            return;
        }
        ChatMgr.getInstance().sendChatInfo(pdu, true);
        m_Input.setText("");
    }

    public void setITabViewCallBack(IMainActivity.ITabViewCallBack cb) {
        m_TabCallBack = cb;
    }

    public void unRegister() {
        // The ChatMgr link is cleared only if it still points here, so a newer controller
        // registered meanwhile stays attached.
        if (ChatMgr.getInstance().getVC() == this)
            ChatMgr.getInstance().setVC(null);
        if (m_FileThread != null) {
            m_FileThread.exit();
            m_FileThread = null;
        }
    }

    public int getCount() {
        return m_Adapter == null ? 0 : m_Adapter.getCount();
    }

    /**
     * Joins the display text of every part; the image flag is tested before the voice flag, so a
     * part flagged as both reads [图片]. Example: a text part "hi", an image part and a voice part
     * give "hi[图片][语音]".
     */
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
        for (ChatInfo info : pdu.ChatList) {
            // 图片聊天的内容是 "{文件名}"
            String strImgFile = imgFile(info);
            // The null entry put next blocks later requests for the same name, including a repeat
            // within the same PDU.
            if (strImgFile != null && !strImgFile.isEmpty() && !m_Imgs.containsKey(strImgFile) && m_FileThread != null) {
                m_Imgs.put(strImgFile, null);
                m_FileThread.getImg(strImgFile, pdu.getChatIndex());
            }
        }
        // Downloads are requested before the adapter sees the PDU, so the row first shows [图片]
        // until showImage refreshes it.
        if (m_Adapter != null)
            m_Adapter.onReceive(pdu);
        refreshData();
    }

    private static String imgFile(ChatInfo info) {
        if (!"1".equals(info.PropMap.get(ChatPDU.CONIMAGE)))
            return null;
        // Trims the content, then strips every brace; for example, "{a.jpg}" gives the file name
        // "a.jpg".
        return info.m_content.trim().replace("{", "").replace("}", "");
    }

    /** 下好的聊天图片显示在等它的行里的 [图片] 处 */
    private void showImage(String strFile) {
        // The path is ChatMgr.getImgDir() joined to the name by plain concatenation, so the
        // directory string supplies any separator.
        Bitmap bmp = BitmapFactory.decodeFile(ChatMgr.getImgDir() + strFile);
        if (bmp == null || m_View == null)
            return;
        // The height is 80 dp in pixels and the width keeps the aspect ratio: with density 2, h =
        // 160, and a 400x300 bitmap gets width 400*160/300 = 213 after integer division.
        int h = (int) (80 * m_View.getResources().getDisplayMetrics().density);
        BitmapDrawable d = new BitmapDrawable(m_View.getResources(), bmp);
        d.setBounds(0, 0, bmp.getWidth() * h / bmp.getHeight(), h);
        // Replacing the null placeholder lets chatItemLayout find the drawable on the next redraw.
        m_Imgs.put(strFile, d);
        refreshData();
    }

    /** 点播里的聊天: 转成 ChatPDU(时间为录制中的时刻, 删除按 WRFChatID) */
    public void onReceive(WrfRecordReaderDef.ChatMsg msg) {
        if (msg == null || m_Adapter == null)
            return;
        ChatPDU pdu = new ChatPDU();
        // A delete entry is given MSG_TYPE_DELETE in place of its own message type.
        pdu.bMessageType = msg.bDeleteOpt ? ChatPDU.MSG_TYPE_DELETE : msg.bMessageType;
        pdu.PropMap.put(ChatPDU.WRFCHATID, String.valueOf(msg.dwWrfChatID));
        pdu.PropMap.put(ChatPDU.SENDERNAME, msg.csCaption);
        pdu.PropMap.put(ChatPDU.SENDERROLE, msg.csSenderRoleName);
        // The time keeps a trailing space, which chatItemLayout trims when it shows the row.
        pdu.PropMap.put(ChatPDU.TIME, VPUtils.formatTime(msg.uTime) + " ");
        ChatInfo info = new ChatInfo();
        info.m_content = msg.csMsgInfo;
        pdu.ChatList.add(info);
        m_Adapter.onReceive(pdu);
        refreshData();
    }

    public void refreshData() {
        if (m_Adapter != null)
            m_Adapter.refreshData();
        // The tab tip is set whenever the list is non-empty after a refresh, not only when a new
        // row has arrived.
        if (m_TabCallBack != null && getCount() > 0)
            m_TabCallBack.setAskTip();
    }

    public void clearAll() {
        if (m_Adapter != null)
            m_Adapter.clearItems();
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
        // Photo and album actions need an Activity context; without one they do nothing.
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

    /** 发言权限变了: 不能公聊时收起软键盘 */
    public void checkEnableInput(boolean bForce) {
        // bForce hides the keyboard whatever the permission is.
        if (bForce || !ChatMgr.getInstance().canSendChatPub())
            hideSoftInput();
    }

    /** ChatAdapter 的一行 */
    public LinearLayout inflateChatItemView() {
        // Needs m_View from initOnCreate for its context.
        return (LinearLayout) View.inflate(m_View.getContext(), R.layout.vp_chat_item, null);
    }

    /** 填 ChatAdapter 的一行: 时间, 欢迎语或 "发送者: 内容"(赠送通知不带发送者), 语音消息 */
    public void chatItemLayout(ChatAdapter.ChatRecordObject chatObj, LinearLayout itemView, int nPos) {
        // Expects the row's tag to hold a ChatViewHolder.
        ChatAdapter.ChatViewHolder holder = (ChatAdapter.ChatViewHolder) itemView.getTag();
        final ChatPDU pdu = chatObj.m_ChatPDU;
        holder.chatTime.setVisibility(chatObj.m_bShowTime ? View.VISIBLE : View.GONE);
        holder.chatTimeText.setText(pdu.getChatRecordTimeRaw().trim());
        // Welcome rows show only the welcome text, hide the content and voice areas, and stop
        // here.
        if (pdu.bWelcomeMsg) {
            holder.welcome.setVisibility(View.VISIBLE);
            holder.welcomeText.setText(contentText(pdu.ChatList));
            holder.contentView.setVisibility(View.GONE);
            holder.vmgLayout1.setVisibility(View.GONE);
            return;
        }
        holder.welcome.setVisibility(View.GONE);
        holder.contentView.setVisibility(View.VISIBLE);
        boolean bGift = ChatPDU.GIFTMSG_V.equals(pdu.PropMap.get(ChatPDU.GIFTMSG));
        String who = pdu.getSenderNameWithRole();
        // Private chats read "sender 对 receiver", with an empty receiver name when that property
        // is missing.
        if (pdu.bMessageType == ChatPDU.MSG_TYPE_TO_THE_ONE) {
            String to = pdu.PropMap.get(ChatPDU.DESTUSERNAME);
            who = who + " 对 " + (to == null ? "" : to);
        }
        // Gift notices start with an empty prefix, so only their content is shown.
        SpannableStringBuilder sb = new SpannableStringBuilder(bGift ? "" : who + ": ");
        for (ChatInfo info : pdu.ChatList) {
            BitmapDrawable d = m_Imgs.get(imgFile(info));
            sb.append(contentText(java.util.Collections.singletonList(info)));
            // d is non-null only for image parts, whose appended text is the four characters of
            // [图片], so the span covers exactly that placeholder.
            if (d != null)
                sb.setSpan(new ImageSpan(d, ImageSpan.ALIGN_BOTTOM), sb.length() - 4, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        holder.contentView.setText(sb);
        ChatInfo voice = null;
        // If several parts carry the voice flag, the last one is the one played.
        for (ChatInfo info : pdu.ChatList) {
            if ("1".equals(info.PropMap.get(ChatPDU.CONVOICEMSG)))
                voice = info;
        }
        holder.vmgLayout1.removeAllViews();
        if (voice == null) {
            holder.vmgLayout1.setVisibility(View.GONE);
            return;
        }
        // The shared voice view is first detached from any earlier parent, because Android will
        // not add a view that already has a parent.
        if (holder.chatvmgLayout.getParent() instanceof ViewGroup)
            ((ViewGroup) holder.chatvmgLayout.getParent()).removeView(holder.chatvmgLayout);
        holder.vmgLayout1.addView(holder.chatvmgLayout);
        holder.vmgLayout1.setVisibility(View.VISIBLE);
        String strLen = voice.PropMap.get(ChatPDU.CONVOICEMSGLEN);
        // A missing length is shown as 0 followed by a double-quote mark.
        holder.vmgTimeView.setText((strLen == null ? "0" : strLen) + "\"");
        // The voice file is the part's content resolved under ChatMgr.getVmgDir().
        final String strFile = new java.io.File(ChatMgr.getVmgDir(), voice.m_content).getPath();
        holder.chatvmgLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatMgr.getInstance().playVoiceMsg(pdu, strFile);
            }
        });
    }
}
