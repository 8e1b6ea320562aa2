/*
 * Runs one single or group chat screen. It reads the conversation from the intent, pages stored
 * messages from the local database into a RecyclerView adapter, and sends text, image, file and
 * voice messages by writing them to the message and chat-category tables before queuing them on
 * ChatJobIntentService. Send results and incoming messages arrive as broadcasts, which are
 * filtered by chatId and chatType and then update msgDetailList, the adapter and the unread and @
 * indicators. init must run in its fixed order on every create or new intent, because resetData
 * clears the shared collections and unregisters the receivers that initReceiver registers again at
 * the end. Group permissions, members and user profiles come from the database or from server
 * callbacks and feed the input box and the adapter. Voice playback shares one MediaPlayer, one
 * countdown timer and the audio focus across all voice messages.
 */
package com.selmelia.jyt.sdk.activity.chat;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.andframe.bigapple.utils.uuid.UUIDUtils;
import com.selmelia.jyt.sdk.R;
import com.selmelia.jyt.sdk.activity.socketservice.SocketServiceActivity;
import com.selmelia.jyt.sdk.adapter.chat.ChatAdapter;
import com.selmelia.jyt.sdk.asynctask.ChannelListTask;
import com.selmelia.jyt.sdk.common.ErrorCode;
import com.selmelia.jyt.sdk.common.RequestCodeInfo;
import com.selmelia.jyt.sdk.db.ChannelTagDao;
import com.selmelia.jyt.sdk.db.ChatCategoryDao;
import com.selmelia.jyt.sdk.db.ChatForbiddenDao;
import com.selmelia.jyt.sdk.db.DBManager;
import com.selmelia.jyt.sdk.db.EtohUserDao;
import com.selmelia.jyt.sdk.db.GroupInfoDao;
import com.selmelia.jyt.sdk.db.GroupMemberDao;
import com.selmelia.jyt.sdk.db.MsgDao;
import com.selmelia.jyt.sdk.db.ReplyMsgDao;
import com.selmelia.jyt.sdk.entity.AtTag;
import com.selmelia.jyt.sdk.entity.ChatCategory;
import com.selmelia.jyt.sdk.entity.ContentChannel;
import com.selmelia.jyt.sdk.entity.ContentMsg;
import com.selmelia.jyt.sdk.entity.EtohUser;
import com.selmelia.jyt.sdk.entity.GroupInfo;
import com.selmelia.jyt.sdk.entity.GroupMember;
import com.selmelia.jyt.sdk.entity.MsgDetail;
import com.selmelia.jyt.sdk.entity.TopMsg;
import com.selmelia.jyt.sdk.enums.ChatTypeEnum;
import com.selmelia.jyt.sdk.enums.MsgType;
import com.selmelia.jyt.sdk.enums.SessionTypeEnum;
import com.selmelia.jyt.sdk.helper.CallbackHelper;
import com.selmelia.jyt.sdk.helper.ChatHelper;
import com.selmelia.jyt.sdk.helper.GroupHelper;
import com.selmelia.jyt.sdk.helper.JytUserHelper;
import com.selmelia.jyt.sdk.helper.SocketHelper;
import com.selmelia.jyt.sdk.helper.UserHelper;
import com.selmelia.jyt.sdk.interfaces.ChannelCountCallback;
import com.selmelia.jyt.sdk.model.SoftKeyBoardListener;
import com.selmelia.jyt.sdk.receiver.NetworkBroadcastReceiver;
import com.selmelia.jyt.sdk.service.chat.ChatJobIntentService;
import com.selmelia.jyt.sdk.utils.BadgeUtils;
import com.selmelia.jyt.sdk.utils.ImageCuttingUtils;
import com.selmelia.jyt.sdk.utils.JsonEntityUtils;
import com.selmelia.jyt.sdk.utils.NotificationUtils;
import com.selmelia.jyt.tool.activity.album.TempAlbumResource;
import com.selmelia.jyt.tool.entity.ImageItem;
import com.selmelia.jyt.tool.entity.JytEnvConfigs;
import com.selmelia.jyt.tool.entity.Results;
import com.selmelia.jyt.tool.helper.ActivityHelper;
import com.selmelia.jyt.tool.inputbox.InputBoxModel;
import com.selmelia.jyt.tool.inputbox.InputFaceRelativeLayout;
import com.selmelia.jyt.tool.interfaces.CommonCallback;
import com.selmelia.jyt.tool.interfaces.NoDoubleClickListener;
import com.selmelia.jyt.tool.utils.ContextUtils;
import com.selmelia.jyt.tool.utils.DateUtils;
import com.selmelia.jyt.tool.utils.DisplayUtils;
import com.selmelia.jyt.tool.utils.FileSize;
import com.selmelia.jyt.tool.utils.FileUtils;
import com.selmelia.jyt.tool.utils.ImageUtils;
import com.selmelia.jyt.tool.utils.LogUtils;
import com.selmelia.jyt.tool.utils.PermissionManager;
import com.selmelia.jyt.tool.utils.ReceiverUtils;
import com.selmelia.jyt.tool.utils.SecurityUtils;
import com.selmelia.jyt.tool.utils.ShapeUtils;
import com.selmelia.jyt.tool.utils.StringUtil;
import com.selmelia.jyt.tool.utils.TextViewHtmlUtil;
import com.selmelia.jyt.tool.utils.ThreadUtils;
import com.selmelia.jyt.tool.utils.ToastUtils;
import com.selmelia.jyt.tool.utils.glide.GlideLoader;
import com.selmelia.jyt.tool.utils.popupwindow.PopupWindowUtils;
import com.selmelia.jyt.tool.view.CommonOneBtnDialog;
import com.selmelia.jyt.tool.view.EmotionEditText;
import com.selmelia.jyt.tool.view.MyDynamicDrawableSpan;
import com.selmelia.jyt.tool.view.WrapContentLinearLayoutManager;
import com.selmelia.jyt.tool.view.refreshlayout.ClassicsHeader;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

/**
 * 聊天
 */
public class JytChatActivity extends SocketServiceActivity implements ChatAdapter.Callback {

    private static final String TAG = "JytChatActivity";

    //系统@所有人标识
    public static final String AT_ALL_KEY = "all";
    /**
     * Shown in the input box, followed by a space, when everyone is mentioned; AT_ALL_KEY is the
     * matching id stored in selectedAtIds and sent in atIds.
     */
    public static final String AT_ALL_TEXT = "@所有人";
    //最多@人数
    public static final int AT_MAX_COUNT = 10;
    /**
     * 3 * 60 * 1000 = 180000 ms. createChooseDialog offers recall only while now minus receiveTime
     * is below this, so a message sent 179 s ago can be recalled and one sent 181 s ago cannot.
     */
    public static final long MAX_CANCEL_TIME = 3 * 60 * 1000;
    //最大发送文件50M
    private static final long FILE_MAX_SIZE = 50 * 1024 * 1024;

    /**
     * Title states returned by getTitleStatus and read by refreshTitle: NO_NETWORK shows plain
     * text, CONNECTING shows the spinner, and NORMAL shows chatName.
     */
    private static final int NO_NETWORK = 0;
    private static final int CONNECTING = 1;
    private static final int NORMAL = 2;

    /**
     * When false, the return button starts JytChatListActivity before finishing; when true it only
     * finishes.
     */
    private boolean goBack;
    /**
     * Id of the signed-in user. It falls back to JytUserHelper.curJytId and is the owner key
     * passed to every DAO call in this class.
     */
    private String fromJytId;
    private String fromAvatar;
    private String fromName;
    /**
     * Id of the other side: in single chats it is used as a user id (updateEtohUserInfo), in group
     * chats as the group id (setExtJson puts it under groupId).
     */
    private String chatId;
    /**
     * -1 means unknown; initIntent finishes the activity when the intent carries no chatType.
     */
    private int chatType = -1;

    private String chatAvatar;
    private String chatName;
    /**
     * Directory for the compressed ".tmp" copy of an outgoing picture; chatImageDir holds the cut
     * "m" and "l" variants.
     */
    private String imageTempDir;
    private String chatImageDir;
    /**
     * Ids of messages in this chat that mention the current user. It is filled from the category
     * row and from new messages flagged isAtMe, drained as those messages scroll into view, and
     * drives atBtn.
     */
    private List<String> atIdList = new ArrayList<>();
    /**
     * 1-based page of 20 local messages; getLocalHistoryList resets it to 1 on first load and
     * increments it before each older page.
     */
    private int pageNum = 1;
    private ChatAdapter chatAdapter;
    private LinearLayoutManager layoutManager;
    /**
     * Set once a local page comes back with fewer than 20 rows; it ends the paging loop in
     * findAtMsgByLocal.
     */
    private boolean isLoadAll = false;

    /**
     * The one player for every voice message, also handed to InputBoxModel in initWidget; it is
     * released only in onDestroy.
     */
    private final MediaPlayer mediaPlayer = new MediaPlayer();

    /**
     * Messages ordered oldest first. The same list instance is given to ChatAdapter, so list
     * indexes equal adapter positions and every change here must be followed by an adapter notify.
     */
    private List<MsgDetail> msgDetailList = new ArrayList<>();
    /**
     * Profile cache keyed by user id, shared by reference with the adapter; filled from the
     * database and refreshed from the server by tryUpdateUser.
     */
    private Map<String, EtohUser> userId2EtohUserMap = new HashMap<>();
    /**
     * Group member id to role id, handed to the adapter; refreshGroupMembers clears and refills
     * this same map.
     */
    private Map<String, Long> roleIdMap = new HashMap<>();

    /**
     * Reply state set by replyOperation and cleared by cancelBtn; sendTextMsg turns it into
     * specialType 2 with replyMsgId.
     */
    private boolean isReply;
    private String replyMsgId;

    /**
     * Key of the voice last started; playVoice compares it with the clicked key to decide between
     * toggling and switching.
     */
    private String lastClickVoiceId = "";
    /**
     * True after playback was paused; the next start on that voice must stop and reset the player
     * first.
     */
    private boolean isPause = false;
    /**
     * Adapter position of the voice now playing, -1 for none; lastVoicePosition is the position of
     * the previous click.
     */
    private int voicePlayPosition = -1;
    private int lastVoicePosition = -1;
    private AudioManager mAudioManager;
    /**
     * Whether audio focus is currently held; requestAudioFocus and abandonAudioFocus use it to
     * avoid duplicate calls.
     */
    private boolean mAudioFocus;
    /**
     * Ids of messages that arrived while the list was not at the bottom, oldest first; their count
     * is shown on unReadCounts.
     */
    private List<String> unReadMsgIds = new ArrayList<>();
    /**
     * User ids mentioned in the draft, duplicates allowed until sendTextMsg removes them. Each @
     * chip in the input stores an index into this list, so removal order matters.
     */
    private List<String> selectedAtIds = new ArrayList<>();
    /**
     * Long-press menu; mHolder and longClickIndex remember the row whose coverView is darkened
     * while it is open.
     */
    private PopupWindow popupWindow;
    private ChatAdapter.Holder mHolder;
    private int longClickIndex = 0;
    /**
     * "jytSingleChat" or "groupChat" by chat type; with fromJytId and chatId it keys the
     * chat-category row.
     */
    private String tagCode;
    /**
     * Channel found for tagCode, 0 until getChannel sets it; passed to the unread-count callback
     * and to dealDismissGroup.
     */
    private long channelId;
    /**
     * Permission flags; single chats set them all true in initWidget, group chats read them in
     * updateGroupAuthority, where a missing key means false.
     */
    private boolean isMember;
    private boolean isNoAlert;
    private boolean sendMsgEnable;
    private boolean showFile;
    private boolean showPic;
    private boolean showShot;
    private boolean showSound;
    private boolean isDeleted;
    /**
     * Drives the remaining-time display of the playing voice; stopCountTimer cancels it and sets
     * it to null.
     */
    private CountDownTimer voiceLengthTimer;
    private long voiceLength;
    /**
     * Pin time read by getTopTime; sendMessage writes it into the category row so sending keeps
     * the chat pinned.
     */
    private long topTime;
    private GroupInfo groupInfo;
    private int dp16;
    private int dp15;
    private int dp25;
    private int colorBlue;
    private int colorBlack;
    /**
     * Whether external storage may be read; set in onCreate and updated by the permission result.
     */
    private boolean readPermission = false;
    private boolean isKeyboardShowing = false;
    /**
     * Bottom input bar, created in initWidget; updateGroupAuthority, atMember, replyOperation and
     * atMemberForResult call it.
     */
    private InputBoxModel inputBoxModel;
    private int dp8;
    private int dp4;
    /**
     * DAO instances fetched once when the activity object is built.
     */
    private MsgDao msgDao = DBManager.getMsgDao();
    private ChatCategoryDao categoryDao = DBManager.getChatCategoryDao();
    private ChannelTagDao channelTagDao = DBManager.getChannelTagDao();
    private GroupInfoDao groupInfoDao = DBManager.getGroupInfoDao();
    private GroupMemberDao groupMemberDao = DBManager.getGroupMemberDao();
    private EtohUserDao etohUserDao = DBManager.getEtohUserDao();
    private ChatForbiddenDao chatForbiddenDao = DBManager.getChatForbiddenDao();
    private ReplyMsgDao replyMsgDao = DBManager.getReplyMsgDao();

    /**
     * Each annotated view field is looked up by the id in its annotation; the layout set in
     * onCreate must contain all of them.
     */
    @BindView(2131427733)
    TextView title;
    @BindView(R.id.netWorkStatus)
    ProgressBar netWorkStatus;
    @BindView(R.id.noAlertIv)
    ImageView noAlertIv;
    @BindView(R.id.cancelBtn)
    ImageButton cancelBtn;
    @BindView(2131427636)
    ImageView replyImageView;
    @BindView(2131427638)
    TextView replySendNameTv;
    @BindView(2131427631)
    TextView replyContentTv;
    @BindView(2131427633)
    TextView replyFileNameTv;
    @BindView(2131427632)
    ImageView replyFileIv;
    @BindView(2131427635)
    TextView replyFileSizeTv;
    @BindView(2131427634)
    RelativeLayout replyFileRl;
    @BindView(2131427637)
    RelativeLayout replyRl;
    @BindView(2131427627)
    RecyclerView recyclerView;
    @BindView(2131427629)
    SmartRefreshLayout refreshLayout;
    @BindView(2131427682)
    Button sendBtn;
    @BindView(2131427604)
    Button pressSpeakBtn;
    @BindView(2131427645)
    ImageView rightBtn;
    @BindView(2131427647)
    LinearLayout rightBtnArea;
    @BindView(2131427640)
    RelativeLayout returnBtn;
    @BindView(2131427775)
    View weixinTool;
    @BindView(2131427776)
    GridView weixinToolGridView;
    @BindView(2131427652)
    RelativeLayout rootLayout;
    @BindView(R.id.addBtn)
    Button addBtn;
    @BindView(R.id.content)
    EmotionEditText content;
    @BindView(R.id.emoticonBtn)
    Button emoticonBtn;
    @BindView(R.id.faceLayout)
    RelativeLayout faceLayout;
    @BindView(R.id.atBtn)
    TextView atBtn;
    @BindView(2131427741)
    Button toVoiceBtn;
    @BindView(2131427740)
    Button toTextBtn;
    @BindView(2131427754)
    Button unReadCounts;
    @BindView(R.id.inputBoxLayout)
    InputFaceRelativeLayout inputBoxLayout;
    /**
     * Layout params of inputBoxLayout; the keyboard listener changes its bottomMargin to lift the
     * bar above the keyboard.
     */
    private RelativeLayout.LayoutParams inputParam;
    /**
     * Host callback taken from CallbackHelper in initData; null when the host registered none.
     */
    private ChannelCountCallback mChannelCountCallback;

    /**
     * Results other than RESULT_OK are ignored; the rest are dispatched on the request code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK != resultCode) {
            return;
        }
        if (RequestCodeInfo.LOAD_IMAGE_FROM_CAMERA == requestCode) {
            //拍摄
            resultLoadFromCamera(requestCode);
        } else if (RequestCodeInfo.LOAD_IMAGE_FROM_ALBUM == requestCode) {
            //选择相册（系统相册）
            TempAlbumResource.addImageItems(this, data);
            // TempAlbumResource.addImageItems must buffer the picks first, since
            // resultLoadFromAlbum only reads that buffer.
            resultLoadFromAlbum(requestCode);
        } else if (RequestCodeInfo.SELECT_FILE == requestCode) {
            //发送本地文件
            resultSelectFile(data, requestCode);
        } else if (RequestCodeInfo.REQUEST_AT_CHOOSE == requestCode) {
            //@群成员
            atMemberForResult(data);
        }
    }

    /**
     * The screen may be reused for another conversation, so the whole init sequence runs again;
     * resetData inside it unregisters receivers and clears lists before reloading.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtils.debug(TAG, "ChatActivity---onNewIntent()");
        init(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // readPermission is captured before init so the first rendering of the list already sees
        // it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jyt_ac_chat);
        readPermission = PermissionManager.readExternalPermission(this);
        init(getIntent());
    }

    @Override
    protected void onResume() {
        // While the screen is visible the "chat_notice:" flag for this chat is false; onPause sets
        // it back to true.
        super.onResume();
        LogUtils.debug(TAG, "--onResume--");
        //清除通知提醒
        getNoticeDB(fromJytId).setBooleanValue("chat_notice:" + chatId, false);

        // The keyboard is reopened only when the input is visible and holds non-blank text; the
        // 200 ms delay lets the window settle before contentClick asks for focus.
        boolean showInput = content.getVisibility() == View.VISIBLE;
        if (showInput) {
            Editable editable = content.getText();
            showInput = editable != null && !Validators.isEmpty(editable.toString().trim());
        }

        //输入框有内容时弹出输入法
        if (showInput) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    contentClick();
                }
            }, 200);
        }
    }

    /**
     * Group chats only. The category row keeps mentioned message ids as one comma-separated
     * string, e.g. "m1,m3" becomes [m1, m3]; an empty value leaves atIdList as it was.
     */
    private void checkAtIds() {
        if (ChatTypeEnum.GROUP.getValue() != chatType) {
            return;
        }
        String atIds = categoryDao.getAtIds(fromJytId, chatId, tagCode);
        LogUtils.debug(TAG, "@我的消息id：" + atIds);
        if (!Validators.isEmpty(atIds)) {
            String[] atIdArray = atIds.split(",");
            atIdList.clear();
            atIdList = new ArrayList<>(Arrays.asList(atIdArray));
        }
    }

    @Override
    protected void onPause() {
        // Playback and the timer are stopped, the notice flag is raised, and the category list is
        // asked to refresh so it shows this chat's latest state.
        super.onPause();
        //停止语音播放
        stopVoicePlay();
        stopCountTimer();
        //设置通知提醒
        getNoticeDB(fromJytId).setBooleanValue("chat_notice:" + chatId, true);
        sendBroadcast(new Intent("com.net.quatenex.netstudy.netstudy_v5_mobile_appchat_category_refresh"));
    }

    @Override
    protected void onStop() {
        // Focus is dropped and an open emoji panel is closed, restoring the emoticon button to the
        // same tag and icon contentClick sets.
        super.onStop();
        content.clearFocus();
        //关闭表情，切换emoticonBtn背景
        if (faceLayout.getVisibility() == View.VISIBLE) {
            faceLayout.setVisibility(View.GONE);
            emoticonBtn.setTag(true);
            emoticonBtn.setBackgroundResource(R.drawable.jyt_btn_chat_msg_emotion);
        }
    }

    /**
     * The player is released before the receivers go and before super, so no receiver or callback
     * touches it afterwards in this method.
     */
    @Override
    protected void onDestroy() {
        //释放播放器
        mediaPlayer.release();
        //注销广播
        unregisterReceiver();
        super.onDestroy();
    }

    @Override
    protected void onBackPress() {
        // The system back key goes through the return button so both paths do the same cleanup.
        returnBtn.performClick();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Empty arrays return early because grantResults[0] is read below.
        if (permissions == null || permissions.length == 0) {
            return;
        }

        // This request decides readPermission; on grant the whole adapter is redrawn so already
        // bound rows can pick up the new state.
        if (requestCode == 3) {
            //本地存储读取权限
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                readPermission = true;
                if (chatAdapter != null) {
                    chatAdapter.notifyDataSetChanged();
                }
            } else {
                readPermission = false;
            }
        } else if (requestCode == 4) {
            //拍摄
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // On grant the photo capture that needed the permission is started again through
                // inputBoxModel.
                if (inputBoxModel != null) {
                    inputBoxModel.takePhoto();
                }
            } else {
                ToastUtils.displayTextShort(this, "没有相机权限，无法正常使用拍照");
            }
        } else if (requestCode == 1) {
            //录音
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                // Only a denial needs handling; the recorder itself is driven by InputBoxModel.
                ToastUtils.displayTextShort(this, "没有麦克风权限，无法正常使用录音");
            }
        }
    }

    /**
     * 选择图库
     *
     * @param requestCode
     */
    private void resultLoadFromAlbum(int requestCode) {
        // Group chats can deny album pictures through showPic; single chats always allow them.
        if (!showPic) {
            LogUtils.debug(TAG, "不能相册发图片");
            showToastShort("没有相册选图权限");
            return;
        }

        // An empty buffer means nothing was picked, so no thread is started.
        if (TempAlbumResource.getImageItemSize() <= 0) {
            LogUtils.debug(TAG, "TempAlbumResource.getImageItemSize() <= 0");
            return;
        }

        // Compression runs on a ThreadUtils thread; each picture gets its own UUID for both its
        // file names and its message id, and sendImageMsg is posted to handler because it touches
        // the list and adapter.
        ThreadUtils.schedule(new Runnable() {

            @Override
            public void run() {
                // The buffer is drained here, so a later album result cannot resend these
                // pictures.
                List<ImageItem> dataList = TempAlbumResource.getAllImageItemAndSortAndClear();
                for (final ImageItem imageItem : dataList) {
                    String msgId = UUIDUtils.createId();
                    Uri dataUri = Uri.fromFile(new File(imageItem.imagePath));
                    String imagePath = compressAndCutImage(msgId, dataUri.getPath(), requestCode);
                    handler.post(() -> sendImageMsg(msgId, imagePath));
                }
            }
        });
    }

    /**
     * 拍摄图片
     *
     * @param requestCode
     */
    private void resultLoadFromCamera(final int requestCode) {
        // Camera pictures are gated by showShot.
        if (!showShot) {
            LogUtils.debug(TAG, "不能拍照发图片");
            showToastShort("没有拍照权限");
            return;
        }

        // The camera result carries no data; the photo path is read from the store returned by
        // getNoticeDB, and an empty path stops the flow.
        final String path = getNoticeDB(fromJytId).getPhotoUrl();
        if (Validators.isEmpty(path)) {
            LogUtils.error("error.out", "拍照返回的结果result是null");
            return;
        }

        // Compression runs on a plain thread and the send is posted back to the main thread
        // through handler.
        new Thread(new Runnable() {

            @Override
            public void run() {
                String msgId = UUIDUtils.createId();
                String imagePath = compressAndCutImage(msgId, path, requestCode);
                handler.post(() -> sendImageMsg(msgId, imagePath));
            }
        }).start();
    }

    /**
     * 选择文件
     *
     * @param data
     * @param requestCode
     */
    private void resultSelectFile(Intent data, int requestCode) {
        // File sending is gated by showFile.
        if (!showFile) {
            LogUtils.debug(TAG, "不能发文件");
            showToastShort("没有发文件权限");
            return;
        }

        // The picker returns a content or file Uri; without one there is nothing to send.
        Uri fileUri = data.getData();// 文件地址，是URI
        if (fileUri == null) {
            LogUtils.debug(TAG, "文件地址为空");
            return;
        }
        LogUtils.debug(TAG, "文件Uri：" + fileUri.toString());
        // 通过地址URI查询得到文件绝对路径
        String fileLocalPath = null;
        // FileUtils.getPath can throw; the exception is logged and the null path is caught by the
        // empty check below.
        try {
            fileLocalPath = FileUtils.getPath(this, fileUri, false, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtils.debug(TAG, "文件本地地址：" + fileLocalPath);
        if (Validators.isEmpty(fileLocalPath)) {
            LogUtils.debug(TAG, "文件选择出错");
            return;
        }

        File file = new File(fileLocalPath);
        String fileName = file.getName();
        long size = FileUtils.getFileSize(file);
        String fileSize = FileSize.format(size);
        String fileType = FileUtils.getExtension(fileName);
        // A name without an extension yields null, which becomes "" so later equality checks and
        // the message JSON get a string.
        if (fileType == null) {
            fileType = "";
        }
        LogUtils.debug(TAG, "文件名：" + fileName + "，文件大小：" + fileSize + "，文件类型：" + fileType);
        // 50 * 1024 * 1024 = 52428800 bytes; a 60 MB file shows the one-button dialog and is not
        // sent.
        if (size > FILE_MAX_SIZE) {
            String msg = "文件大小不能超过" + FileSize.format(FILE_MAX_SIZE);
            CommonOneBtnDialog alertDialog = new CommonOneBtnDialog(this, R.style.jyt_dialog, msg, "确定", null);
            alertDialog.show();
            return;
        }

        String msgId = UUIDUtils.createId();
        //如果当前选的是图片，走发图片流程
        if (isImageFile(fileType)) {
            String imagePath = compressAndCutImage(msgId, fileLocalPath, requestCode);
            sendImageMsg(msgId, imagePath);
        } else {
            //如果当前选的是其他文件，走发文件流程
            sendFileMsg(msgId, fileLocalPath, fileName, fileSize, fileType);
        }
    }

    /**
     * Only the exact lowercase extensions jpg, png and jpeg match, so "JPG" or "gif" are sent as
     * files.
     */
    private boolean isImageFile(String fileType) {
        if ("jpg".equals(fileType) || "png".equals(fileType) || "jpeg".equals(fileType)) {
            return true;
        }
        return false;
    }

    /**
     * 压缩并剪切图片（耗时操作，禁止在主线程）
     *
     * @param sourcePath 原图片路径
     * @return
     */
    private String compressAndCutImage(String imageId, String sourcePath, int requestCode) {
        // Returns null on empty input, failed compression or any exception; sendImageMsg drops a
        // null path, so a failed picture is never sent.
        if (Validators.isEmpty(sourcePath) || Validators.isEmpty(imageId)) {
            return null;
        }
        // 不同方式的报错提示语
        String successTips = "图片压缩失败";
        String errorTips = "";
        // The camera code picks camera-specific messages; every other request code gets the album
        // messages.
        if (RequestCodeInfo.LOAD_IMAGE_FROM_CAMERA == requestCode) {
            successTips = "拍照图片压缩失败";
            errorTips = "拍照图片不正常，请重试";
        } else {
            successTips = "图库图片压缩失败";
            errorTips = "图库图片不正常，请重试";
        }
        // 打印不同方式的图片路径
        LogUtils.debug(TAG, "compressAndCutImage-requestCode：" + requestCode);
        if (RequestCodeInfo.LOAD_IMAGE_FROM_CAMERA == requestCode) {
            LogUtils.debug(TAG, "拍照存放地址：" + sourcePath);
        } else {
            LogUtils.debug(TAG, "图片地址：" + sourcePath);
        }

        try {
            //压缩图片
            String compressedPath = imageTempDir + imageId + ".tmp";
            // A null result means compression failed; the toast goes through handler because this
            // method usually runs off the main thread.
            if (ImageUtils.compressImage(this, sourcePath, compressedPath) == null) {
                if (!Validators.isEmpty(errorTips)) {
                    ToastUtils.displayTextShort2Handler(this, errorTips, handler);
                }
                return null;
            }

            //压缩图片完成后，进行裁剪
            Map<String, String> imageSuffixMap = new HashMap<>();
            imageSuffixMap.put("m", chatImageDir + imageId + "/m");
            imageSuffixMap.put("l", chatImageDir + imageId + "/l");
            return ImageCuttingUtils.cutingChatImage(this, Uri.parse("file://" + compressedPath), imageSuffixMap);
        } catch (Exception e) {
            e.printStackTrace();
            if (!Validators.isEmpty(successTips)) {
                ToastUtils.displayTextShort2Handler(this, "图片压缩失败", handler);
            }
            return null;
        }
    }

    /**
     * 清除未读数、@标志
     */
    private void clearUnreadNumAndAt() {
        // Zeroes unread_num and empties at_msg_ids on the category row for (fromJytId, chatId,
        // tagCode).
        ContentValues contentValues = new ContentValues();
        contentValues.put("unread_num", 0);
        contentValues.put("at_msg_ids", "");
        categoryDao.modifyCategory(fromJytId, chatId, tagCode, contentValues);
    }

    private void callbackUnreadNum() {
        // Total unread count across all of this user's categories, not only this chat.
        int unreadNums = categoryDao.getUnreadNums(fromJytId);
        LogUtils.debug(TAG, "聊天分类列表未读数：" + unreadNums);
        // The host callback turns the count into the app-wide badge total, which is written to the
        // launcher badge; without a callback the badge is left alone but the notification is still
        // cancelled.
        if (mChannelCountCallback != null) {
            int allBadgeCount = mChannelCountCallback.setChannelCount(channelId, unreadNums, 0, "", true);
            BadgeUtils.setAllBadgeCount(this, allBadgeCount);
        }
        //如果当前页有通知提醒了要清除
        NotificationUtils.cancelNotification(chatId);
    }

    private void init(Intent intent) {
        // Order matters: initIntent sets the ids everything else reads; getGroupMembers fills
        // roleIdMap before initWidget creates the adapter; initWidget creates inputBoxModel, which
        // the getGroupAuthority callback needs; receivers are registered last.
        LogUtils.debug(TAG, "sdk当前taskId：" + getTaskId());
        //解析参数
        initIntent(intent);
        //数据初始化
        resetData();
        initData();
        //清除未读数和@
        clearUnreadNumAndAt();
        //查询频道列表
        getChannelInfo();
        getTopTime();
        //获取当前群成员信息
        getGroupMembers();
        //获取当前群资料信息
        getGroupInfo();
        initTitle();
        //初始化刷新布局
        initRefreshLayout();
        //初始化输入框
        initWidget();
        //同步群权限
        getGroupAuthority();
        initEvent();
        //注册广播
        initReceiver();
    }

    private void initIntent(Intent intent) {
        // A null intent keeps the previous field values.
        if (intent == null) {
            return;
        }
        //解析页面参数
        goBack = intent.getBooleanExtra("goBack", false);
        fromJytId = intent.getStringExtra("fromJytId");
        // The intent id wins; otherwise the globally signed-in id is used, and with neither the
        // screen closes.
        if (Validators.isEmpty(fromJytId)) {
            fromJytId = JytUserHelper.curJytId;
        }
        if (Validators.isEmpty(fromJytId)) {
            LogUtils.debug(TAG, "当前教育通用户id为空");
            showToastShort("请先登录");
            finish();
            return;
        }

        fromAvatar = JytUserHelper.curJytAvatar;
        fromName = JytUserHelper.curJytName;

        // Without a target id the screen closes silently.
        chatId = intent.getStringExtra("toId");
        if (Validators.isEmpty(chatId)) {
            LogUtils.debug(TAG, "单聊或群聊id为空");
            finish();
            return;
        }
        chatType = intent.getIntExtra("chatType", -1);
        if (chatType == -1) {
            LogUtils.debug(TAG, "聊天类型未知");
            showToastShort("聊天类型未知");
            finish();
            return;
        }
        chatName = intent.getStringExtra("chatName");
        chatAvatar = intent.getStringExtra("chatAvatar");
        // tagCode depends on the chat type; a type that is neither single nor group keeps the
        // previous tagCode.
        if (ChatTypeEnum.SINGLE.getValue() == chatType) {
            tagCode = "jytSingleChat";
        } else if (ChatTypeEnum.GROUP.getValue() == chatType) {
            tagCode = "groupChat";
            // 获取群里所有@我的消息
            checkAtIds();
        }
        // Mute state is whether a forbidden-chat row exists for this user, chat and type.
        isNoAlert = chatForbiddenDao.existData(fromJytId, chatId, chatType);
    }

    private void resetData() {
        // Receivers are unregistered first so a reinit from onNewIntent does not leave the old set
        // registered next to the new one.
        unregisterReceiver();
        pageNum = 1;
        isReply = false;
        replyMsgId = "";
        isLoadAll = false;
        channelId = 0;
        if (msgDetailList != null) {
            msgDetailList.clear();
        } else {
            msgDetailList = new ArrayList<>();
        }
        // Dropping the adapter makes initRecyclerView build a new one bound to the cleared list.
        chatAdapter = null;
        if (userId2EtohUserMap != null) {
            userId2EtohUserMap.clear();
        } else {
            userId2EtohUserMap = new HashMap<>();
        }
        if (roleIdMap != null) {
            roleIdMap.clear();
        } else {
            roleIdMap = new HashMap<>();
        }
        stopVoicePlay();
        lastClickVoiceId = "";
        stopCountTimer();
        isPause = false;
        voicePlayPosition = -1;
        lastVoicePosition = -1;
        mAudioFocus = false;
        if (unReadMsgIds != null) {
            unReadMsgIds.clear();
        } else {
            unReadMsgIds = new ArrayList<>();
        }
        if (selectedAtIds != null) {
            selectedAtIds.clear();
        } else {
            selectedAtIds = new ArrayList<>();
        }
        lastVoiceClickTime = 0;
        longClickIndex = 0;
        mHolder = null;
    }

    /**
     * Fetches the host callback, storage directories, audio manager, colors and dp sizes in pixels
     * that later methods read.
     */
    private void initData() {
        LogUtils.debug(TAG, "needConnectSocket:" + SocketHelper.needConnectSocket);
        mChannelCountCallback = CallbackHelper.sChannelCountCallback;
        imageTempDir = FileUtils.getTempImageDir(this);
        chatImageDir = FileUtils.getChatImageDir(this);
        //获取音频管理器对象
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        dp4 = DisplayUtils.getPxByDp(this, 4);
        dp8 = DisplayUtils.getPxByDp(this, 8);
        dp16 = DisplayUtils.getPxByDp(this, 16);
        dp15 = DisplayUtils.getPxByDp(this, 15);
        dp25 = DisplayUtils.getPxByDp(this, 25);
        colorBlue = getResources().getColor(R.color.jyt_color_head);
        colorBlack = getResources().getColor(R.color.jyt_color_black);
        // The same params object is kept and mutated by the keyboard listener.
        inputParam = (RelativeLayout.LayoutParams) inputBoxLayout.getLayoutParams();
        // 返回按钮不获取焦点
        returnBtn.setFocusable(false);
        returnBtn.setFocusableInTouchMode(false);
    }

    private void getTopTime() {
        // When no pin row exists topTime keeps whatever value it already had.
        TopMsg topMsg = DBManager.getTopMsgDao().getTopMsg(fromJytId, chatId, chatType);
        if (topMsg != null) {
            LogUtils.debug(TAG, "已置顶");
            topTime = topMsg.getTopTime();
            LogUtils.debug(TAG, "本地查询出的置顶时间：" + topTime);
        } else {
            LogUtils.debug(TAG, "未置顶");
        }
    }

    /**
     * Group chats only. If members were fetched before, role ids are read from the database at
     * once; otherwise a server fetch fills them through refreshGroupMembers.
     */
    private void getGroupMembers() {
        if (ChatTypeEnum.GROUP.getValue() != chatType) {
            return;
        }
        //查询群成员信息
        boolean hasRequestMember = GroupHelper.hasRequestMember(fromJytId, chatId);
        if (hasRequestMember) {
            List<String> userIds = groupMemberDao.getGroupMemberIds(chatId);
            // This replaces the map instance; the adapter created later in initWidget receives
            // this new instance.
            roleIdMap = groupMemberDao.getMemberRoleIds(chatId, userIds.toArray(new String[0]));
        } else {
            GroupHelper.getFullGroupMembers(this, false, chatId, fromJytId, new CommonCallback() {
                @Override
                public void onFailed(Results result) {
                    LogUtils.debug(TAG, "群成员获取失败");
                }

                @Override
                public void onSuccess(Results result) {
                    LogUtils.debug(TAG, "群成员获取成功");
                    Map<String, Object> map = (Map<String, Object>) result.getObject();
                    // A null result map is treated as no members, which clears roleIdMap.
                    List<GroupMember> groupMemberList = map == null ? new ArrayList<>() : (List<GroupMember>) map.get("groupMemberList");
                    refreshGroupMembers(groupMemberList);
                }
            });
        }
    }

    /**
     * Clears and refills the shared map so the adapter keeps the same reference, skipping null
     * members, then updates profiles so new members get names.
     */
    private void refreshGroupMembers(List<GroupMember> groupMemberList) {
        roleIdMap.clear();
        if (!Validators.isEmpty(groupMemberList)) {
            for (GroupMember groupMember : groupMemberList) {
                if (groupMember == null) {
                    continue;
                }
                roleIdMap.put(groupMember.getUserId(), groupMember.getRoleId());
            }
        }
        if (chatAdapter != null) {
            chatAdapter.setRoleIdMap(roleIdMap);
        }
        updateEtohUserInfo(true);
    }

    /**
     * Group chats only; the cached row is used only when it exists and the fetch flag is set,
     * otherwise the server is asked.
     */
    private void getGroupInfo() {
        if (ChatTypeEnum.GROUP.getValue() != chatType) {
            return;
        }
        //查询群聊资料
        boolean hasRequestGroupInfo = GroupHelper.hasRequestGroupInfo(fromJytId, chatId);
        groupInfo = groupInfoDao.getGroupInfo(fromJytId, chatId);
        if (hasRequestGroupInfo && groupInfo != null) {
            refreshGroupInfo(false);
        } else {
            GroupHelper.getGroupInfo(this, false, JytUserHelper.curJytId, chatId, new CommonCallback() {
                @Override
                public void onFailed(Results result) {
                    LogUtils.debug(TAG, "获取群资料失败");
                }

                @Override
                public void onSuccess(Results result) {
                    LogUtils.debug(TAG, "获取群资料成功");
                    groupInfo = (GroupInfo) result.getObject();
                    refreshGroupInfo(false);
                }
            });
        }
    }

    /**
     * fromData true reloads the row from the database, as the refresh broadcast does; false uses
     * the current field. Missing info gives an empty name and avatar and counts as not deleted.
     */
    private void refreshGroupInfo(boolean fromData) {
        if (ChatTypeEnum.GROUP.getValue() != chatType) {
            return;
        }
        if (fromData) {
            groupInfo = groupInfoDao.getGroupInfo(fromJytId, chatId);
        }
        chatAvatar = groupInfo != null ? groupInfo.getIconUrl() : "";
        chatName = groupInfo != null ? groupInfo.getGroupName() : "";
        isDeleted = groupInfo != null && groupInfo.isDeleted();
        // A deleted group shows the dismiss dialog, whose confirm calls dealDismissGroup.
        if (isDeleted) {
            createDismissDialog();
        }
    }

    /**
     * Group chats only. On success the flags are recomputed and the update is broadcast on the
     * settings channel; a failure leaves the current flags unchanged.
     */
    private void getGroupAuthority() {
        if (ChatTypeEnum.GROUP.getValue() != chatType) {
            return;
        }
        //查询群权限
        Set<String> chatIds = new HashSet<>();
        chatIds.add(chatId);
        GroupHelper.getGroupAuthority(this, chatIds, fromJytId, new CommonCallback() {
            @Override
            public void onFailed(Results result) {
            }

            @Override
            public void onSuccess(Results result) {
                updateGroupAuthority();
                //广播同步更新群权限
                Intent intent = new Intent("com.net.quatenex.netstudy.netstudy_v5_mobile_appaction_chat_setting_common_transaction");
                intent.putExtra("chatId", chatId);
                intent.putExtra("chatType", chatType);
                intent.putExtra("commandCode", RequestCodeInfo.UPDATE_GROUP_AUTHORITY);
                sendBroadcast(intent);
            }
        });
    }

    private void updateGroupAuthority() {
        LogUtils.debug(TAG, "刷新权限相关的视图");
        // All flags are reset to false first, so a missing map or key denies that permission.
        sendMsgEnable = false;
        showSound = false;
        showShot = false;
        showPic = false;
        showFile = false;
        isMember = false;
        // Keys read: isMember, sendMsg and sendMsg.show.file, .pic, .shot and .sound.
        Map<String, Boolean> authrity = GroupHelper.getGroupAuthority(fromJytId, chatId);
        if (authrity != null) {
            Boolean temp = authrity.get("isMember");
            isMember = temp == null ? false : temp;
            temp = authrity.get("sendMsg");
            sendMsgEnable = temp == null ? false : temp;
            temp = authrity.get("sendMsg.show.file");
            showFile = temp == null ? false : temp;
            temp = authrity.get("sendMsg.show.pic");
            showPic = temp == null ? false : temp;
            temp = authrity.get("sendMsg.show.shot");
            showShot = temp == null ? false : temp;
            temp = authrity.get("sendMsg.show.sound");
            showSound = temp == null ? false : temp;
        }
        LogUtils.debug(TAG, "needSocket:" + SocketHelper.needConnectSocket);
        LogUtils.debug(TAG, "isMember:" + isMember + ",sendMsgEnable:" + sendMsgEnable +
                ",showFile:" + showFile + ",showPic:" + showPic + ",showShot:" + showShot + ",showSound:" + showSound);
        // View changes are posted to handler because this runs from network callbacks and
        // broadcasts; losing send permission also closes an open reply through cancelBtn.
        handler.post(new Runnable() {
            @Override
            public void run() {
                //显示所有权限样式
                inputBoxModel.updateAuthority(SocketHelper.needConnectSocket, isMember, sendMsgEnable, showFile, showPic, showShot, showSound);
                //没有发消息权限时关闭回复
                if (!sendMsgEnable && isReply) {
                    cancelBtn.performClick();
                }
                //是否显示右上角按钮
                refreshRightBtn();
                scrollToBottom();
            }
        });
    }

    private void getChannelInfo() {
        //没有就从服务器拉取频道列表
        if (Validators.isEmpty(channelTagDao.getChannelsByTagCode(fromJytId, tagCode))) {
            //获取频道列表（主要想拿到channel_id用于未读数更新）
            ChannelListTask channelListTask = new ChannelListTask(new WeakReference<>(this));
            channelListTask.getChannelList(false, new CommonCallback() {
                @Override
                public void onSuccess(Results result) {
                    getChannel();
                }

                @Override
                public void onFailed(Results result) {

                }
            });
        } else {
            getChannel();
        }
    }

    /**
     * Takes the first channel for tagCode, stores its id and then reports the unread count with
     * it.
     */
    private void getChannel() {
        Set<String> tagCodes = new HashSet<>();
        tagCodes.add(tagCode);
        List<ContentChannel> channels = channelTagDao.getChannelListByTags(fromJytId, tagCodes);
        if (Validators.isEmpty(channels)) {
            return;
        }
        ContentChannel channel = channels.get(0);
        channelId = channel.getChannelId();
        //更新未读数
        callbackUnreadNum();
    }

    /**
     * Sets up the back and more buttons, then shows the connection state, mute icon and settings
     * entry.
     */
    private void initTitle() {
        returnBtn.setVisibility(View.VISIBLE);
        rightBtn.setImageDrawable(getResources().getDrawable(R.mipmap.jyt_icon_nav_more));
        int titleStatus = getTitleStatus();
        refreshTitle(titleStatus);
        refreshAlert();
        refreshRightBtn();
    }

    /**
     * Group chats show settings only to members, single chats always; any other type hides it.
     */
    private void refreshRightBtn() {
        if (ChatTypeEnum.GROUP.getValue() == chatType && isMember) {
            rightBtnArea.setVisibility(View.VISIBLE);
        } else if (ChatTypeEnum.SINGLE.getValue() == chatType) {
            rightBtnArea.setVisibility(View.VISIBLE);
        } else {
            rightBtnArea.setVisibility(View.GONE);
        }
    }

    private void refreshTitle(int titleStatus) {
        if (titleStatus == NO_NETWORK) {
            netWorkStatus.setVisibility(View.GONE);
            title.setText("网络未连接");
        } else if (CONNECTING == titleStatus) {
            netWorkStatus.setVisibility(View.VISIBLE);
            title.setText("连接中");
        } else {
            netWorkStatus.setVisibility(View.GONE);
            title.setText(chatName);
        }
    }

    private void refreshAlert() {
        noAlertIv.setVisibility(isNoAlert ? View.VISIBLE : View.GONE);
    }

    /**
     * Checks in order: no network gives NO_NETWORK; socket not needed, kicked out or connected
     * gives NORMAL; otherwise CONNECTING. With network on, socket needed, not kicked and not
     * connected, the title reads "连接中".
     */
    private int getTitleStatus() {
        boolean needConnectSocket = SocketHelper.needConnectSocket;
        boolean hasNetWork = ContextUtils.isNetworkAvailable(this);
        boolean socketConnected = SocketHelper.isSocketConnected;
        boolean socketKickOut = SocketHelper.isSocketKickOut;

        LogUtils.debug(TAG, "needConnectSocket:" + needConnectSocket + ",hasNetWork:" + hasNetWork + ",socketConnected:" + socketConnected + ",socketKickOut:" + socketKickOut);
        if (!hasNetWork) {
            return NO_NETWORK;
        }
        if (!needConnectSocket) {
            return NORMAL;
        }
        if (socketKickOut) {
            return NORMAL;
        }
        if (socketConnected) {
            return NORMAL;
        }
        return CONNECTING;
    }

    /**
     * Pull-down loads older local pages; load-more and auto load-more are off because new messages
     * arrive at the bottom by broadcast.
     */
    private void initRefreshLayout() {
        //开启及关闭刷新功能
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setNoMoreData(true);//隐藏上拉加载更多显示
        refreshLayout.setEnableAutoLoadMore(false);//关闭自动加载更多功能
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        // Playback stops before older messages are prepended, since that shifts every adapter
        // position including voicePlayPosition.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                //停止语音播放
                stopVoicePlay();
                stopCountTimer();
                //查询数据库
                getLocalHistoryList(false);
            }
        });
    }

    /**
     * finishRefresh runs first so the header closes even when no page is found. isFirstInit clears
     * the list and resets pageNum to 1; otherwise the next older page is read.
     */
    private void getLocalHistoryList(boolean isFirstInit) {
        //结束刷新状态
        refreshLayout.finishRefresh();
        if (isFirstInit) {
            msgDetailList.clear();
            pageNum = 1;
        } else {
            pageNum += 1;
        }
        LogUtils.debug(TAG, "第" + pageNum + "页数据");
        // Page size is 20, the same number used below to decide whether more pages exist.
        List<MsgDetail> temp = msgDao.getChatMsg(fromJytId, chatId, chatType, pageNum, 20);
        if (!Validators.isEmpty(temp)) {
            // Profiles are updated before rendering so sender names are ready.
            updateEtohUserInfo(true);
            //若是第一页，则进行直接初始化
            if (isFirstInit) {
                msgDetailList.addAll(temp);
                refreshRecyclerView(true);
            } else {
                //加载更多时插入到列表头部，并保持当前查看的位置
                msgDetailList.addAll(0, temp);
                chatAdapter.notifyDataSetChanged();
                recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The listener removes itself before scrolling so later layouts do not
                        // jump again.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {
                            recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                        if (layoutManager != null) {
                            layoutManager.scrollToPositionWithOffset(temp.size(), dp16);
                        }
                    }
                });
            }
        } else {
            // An empty first page still creates the adapter, which sendMessage and the receivers
            // rely on.
            if (isFirstInit) {
                initRecyclerView();
            }
        }
        //是否还能继续下拉加载
        if (temp != null && temp.size() >= 20) {
            refreshLayout.setEnableRefresh(true);
            isLoadAll = false;
        } else {
            refreshLayout.setEnableRefresh(false);
            isLoadAll = true;
        }
    }

    /**
     * Asks the server for 20 messages older than the oldest row held, or older than now when the
     * list is empty.
     */
    private void getHistoryList() {
        long receiveTime = System.currentTimeMillis();
        if (!Validators.isEmpty(msgDetailList)) {
            MsgDetail oldestMsg = msgDetailList.get(0);
            if (oldestMsg != null) {
                //如果还有聊天记录，取最老消息时间
                receiveTime = oldestMsg.getReceiveTime();
            }
        }
        ChatHelper.getHistoryChatList(this, chatId, chatType, receiveTime, 20, new CommonCallback() {
            @Override
            public void onFailed(Results result) {
                LogUtils.debug(TAG, "加载历史消息失败");
                refreshLayout.finishRefresh(false);
            }

            @Override
            public void onSuccess(Results result) {
                LogUtils.debug(TAG, "加载历史消息成功");
                refreshLayout.finishRefresh();
                List<MsgDetail> temp = (List<MsgDetail>) result.getObject();
                if (temp == null) {
                    return;
                }
                //这里的顺序必须颠倒一下
                Collections.reverse(temp);
                loadLocalData(temp);
                updateEtohUserInfo(true);
            }
        });
    }

    /**
     * Prepends server rows like local paging does; pull-down stays on only after a full page of
     * 20, and with an empty page the adapter is still notified.
     */
    private void loadLocalData(final List<MsgDetail> temp) {
        if (!Validators.isEmpty(temp)) {
            msgDetailList.addAll(0, temp);
        }
        if (temp != null && temp.size() >= 20) {
            refreshLayout.setEnableRefresh(true);
        } else {
            refreshLayout.setEnableRefresh(false);
        }
        chatAdapter.notifyDataSetChanged();
        if (Validators.isEmpty(temp)) {
            return;
        }
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                if (layoutManager != null) {
                    layoutManager.scrollToPositionWithOffset(temp.size(), dp16);
                }
            }
        });
    }

    private void initRecyclerView() {
        // Built once per init because resetData nulls it; the adapter shares msgDetailList,
        // userId2EtohUserMap and roleIdMap by reference and reports clicks back to this activity.
        if (chatAdapter == null) {
            chatAdapter = new ChatAdapter(this, chatId, chatType, voicePlayPosition, msgDetailList, userId2EtohUserMap, roleIdMap, this);
            layoutManager = new WrapContentLinearLayoutManager(this);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(chatAdapter);
        } else {
            chatAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Minutes a cached profile counts as fresh; updateEtohUserInfo asks the server only for
     * profiles older than this.
     */
    public static final int USER_UPDATE_BETWEEN_TIME = 60;

    private void refreshRecyclerView(boolean isScroll) {
        //初始化聊天记录
        initRecyclerView();
        // The 200 ms delay lets the new rows lay out before scrolling; being at the bottom means
        // nothing is unread, so the unread ids are cleared.
        if (isScroll) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    //滚动到底部
                    scrollToBottom();
                    unReadMsgIds.clear();
                    setUnReadBtn();
                }
            }, 200);
        }
    }

    @Override
    public void resendMsg(MsgDetail detail) {
        //重新发送消息
        resendMessage(detail);
    }

    /**
     * Time of the last accepted voice tap; resetData sets it back to 0.
     */
    private long lastVoiceClickTime = 0L;

    /**
     * @param detail        当前点击的语音消息实体
     * @param position      当前点击的语音消息实体的位置
     * @param isDoubleClick 是否双击了语音消息节点
     * @param voiceImage    语音图标
     * @param voiceAnim     语音播放动画容器
     * @param voiceText     语音时长
     */
    @Override
    public void voiceClick(MsgDetail detail, int position, boolean isDoubleClick, final ImageView voiceImage, ImageView voiceAnim, TextView voiceText) {
        // Taps closer than 500 ms are dropped: taps at 1000 ms and 1300 ms keep only the first, a
        // third at 1600 ms is accepted.
        LogUtils.debug(TAG, "---voiceClick---position:" + position);

        long nowClickTime = Calendar.getInstance().getTimeInMillis();
        if (nowClickTime - lastVoiceClickTime < 500) {
            LogUtils.debug(TAG, "点击间隔小于500毫秒");
            return;
        }
        lastVoiceClickTime = nowClickTime;

        if (detail == null) {
            return;
        }
        //1获取语音地址
        final String VOICE_PATH = detail.getContent();
        detail.getDuration();
        LogUtils.debug("debug.out", "VOICE_PATH:" + VOICE_PATH);
        //==========处理上一条正在播放的语音=============
        stopLastVoicePlay(position);
        // Stored only after stopLastVoicePlay, so that call still compares against the previous
        // click.
        lastVoicePosition = position;
        //2播放语音
        playOrStopCurVoice(position, VOICE_PATH);
    }

    /**
     * Files open in an outside viewer and images in the image viewer; other types do nothing here.
     */
    @Override
    public void onClick(MsgDetail detail) {
        //文件类消息打开逻辑
        int msgType = detail.getMsgType();
        if (MsgType.FILE.getValue() == msgType) {
            openFile(detail);
            return;
        }
        //图片类消息查看大图逻辑
        if (MsgType.IMAGE.getValue() == msgType) {
            watchImage(detail);
        }
    }

    private void openFile(MsgDetail detail) {
        FileUtils.openDocument(this, detail.getFileName(), detail.getContent());
    }

    /**
     * Builds the viewer list from every non-recalled image in list order and opens it at the
     * tapped one. Local content becomes the "l" variant file. With images A, B (recalled) and C,
     * tapping C gives urls [A, C] and position 1.
     */
    private void watchImage(MsgDetail detail) {
        if (Validators.isEmpty(msgDetailList)) {
            LogUtils.debug(TAG, "本地数据为空，无法查看大图");
            showToastShort("本地图片不存在或已被清理");
            return;
        }
        List<String> urls = new ArrayList<>();
        List<MsgDetail> detailList = new ArrayList<>();
        for (MsgDetail msgDetail : msgDetailList) {
            if (msgDetail == null) {
                continue;
            }
            int msgType = msgDetail.getMsgType();
            if (MsgType.IMAGE.getValue() != msgType) {
                continue;
            }
            //跳过已撤回的图片
            if (1 == msgDetail.getSpecialType()) {
                continue;
            }
            detailList.add(msgDetail);
            String content = msgDetail.getContent();
            if (Validators.isEmpty(content)) {
                content = "";
            } else if (!content.startsWith("http")) {
                content = FileUtils.getDrawableFileName(content + "/l");
            }
            urls.add(content);
        }
        // A picture not in the list opens at the first image.
        int position = detailList.indexOf(detail);
        position = position < 0 ? 0 : position;
        ActivityHelper.gotoViewImageActivity(this, 4, position, urls.toArray(new String[0]));
    }

    /**
     * 长按消息，弹出操作菜单
     *
     * @param holder
     * @param position
     * @param detail
     */
    @Override
    public void onLongClick(ChatAdapter.Holder holder, int position, MsgDetail detail, float x, float y) {
        //停止语音播放
        stopVoicePlay();
        // Playback stops before the menu opens so the darkened row and the menu do not compete
        // with a running voice.
        stopCountTimer();
        //弹窗操作菜单
        createChooseDialog(holder, position, detail, x, y);
    }

    /**
     * Adapter callback that mentions one user. It needs send permission, a non-empty id, fewer
     * than AT_MAX_COUNT mentions and a user still listed in the local member table.
     */
    @Override
    public void atMember(String userId) {
        if (!sendMsgEnable) {
            LogUtils.debug(TAG, "没有发消息权限，不能@成员");
            return;
        }
        if (Validators.isEmpty(userId)) {
            LogUtils.debug(TAG, "@的成员id为空");
            return;
        }

        // @普通消息10个人限制
        if (selectedAtIds.size() >= AT_MAX_COUNT) {
            ToastUtils.displayTextShort(this, "选择提醒的人数不能超过" + AT_MAX_COUNT + "人");
            return;
        }

        Set<String> memberIds = new HashSet<>(groupMemberDao.getGroupMemberIds(chatId));
        if (Validators.isEmpty(memberIds)) {
            LogUtils.debug(TAG, "长按头像@，群成员为空");
            return;
        }

        if (!memberIds.contains(userId)) {
            LogUtils.debug(TAG, "该用户已不在本群");
            ToastUtils.displayTextShort(this, "该用户已不在本群内");
            return;
        }

        // Added before the text so setAtImageSpan finds this entry with lastIndexOf and stores its
        // index in the chip.
        selectedAtIds.add(userId);

        EtohUser etohUser = userId2EtohUserMap.get(userId);
        String str = "@" + (etohUser == null ? "[未知]" : etohUser.getName()) + " ";
        //此时光标位置
        int curPos = content.getSelectionStart();
        // Text is inserted at the cursor and the same position is passed on, since the chip must
        // cover exactly the inserted "@name " text.
        content.getText().insert(curPos, str);
        List<String> atList = new ArrayList<>();
        atList.add(userId);
        setAtImageSpan(false, atList, curPos);
        inputBoxModel.showInputContent();
    }

    /**
     * Acts only when a voice is playing, a previous click exists and a different row was tapped;
     * it stops the timer and clears the playing mark. The player itself is switched by playVoice,
     * which sees a new key.
     */
    private void stopLastVoicePlay(int position) {
        LogUtils.debug(TAG, "voicePlayPosition：" + voicePlayPosition + "，lastVoicePosition：" + lastVoicePosition);
        //1.没有正在播放的语音
        if (voicePlayPosition == -1) {
            LogUtils.debug(TAG, "没有正在播放的语音，不做处理");
            return;
        }
        //2.没有点击过语音类型的消息
        if (lastVoicePosition == -1) {
            LogUtils.debug(TAG, "没有点击过语音类型的消息，不做处理");
            return;
        }
        //3.点击了同一条语音消息
        if (lastVoicePosition == position) {
            LogUtils.debug(TAG, "点击了同一条语音消息，不做处理");
            return;
        }
        //4.停止播放上一条语音
        LogUtils.debug(TAG, "停止播放上一条语音");
        stopCountTimer();
        updateVoicePosition(-1);
    }

    /**
     * Remote voices are cached under a file named from the MD5 of the URL; a missing file is
     * downloaded on a thread named voiceDownload and then handled on the main thread. Local paths
     * are passed on as the key.
     */
    private void playOrStopCurVoice(int position, final String VOICE_PATH) {
        if (Validators.isEmpty(VOICE_PATH)) {
            showToastShort("音频文件不存在");
            return;
        }
        //网络地址，先检查本地缓存，没有则下载
        if (VOICE_PATH.startsWith("http")) {
            final String key = SecurityUtils.encodeByMD5(VOICE_PATH);
            final String fileName = FileUtils.getVoiceFileName(key);

            if (!new File(fileName).exists()) {
                LogUtils.debug(TAG, "本地音频不存在，重新下载");

                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        FileUtils.loadVoiceUrl(VOICE_PATH, fileName);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                dealVoice(position, key);
                            }
                        });
                    }
                });
                thread.setName("voiceDownload");
                thread.start();
            } else {
                dealVoice(position, key);
            }
        } else {
            //本地语音
            dealVoice(position, VOICE_PATH);
        }
    }

    /**
     * Resolves the key to a file again and plays it only when that file exists, so a failed
     * download ends with the "not found" toast.
     */
    private void dealVoice(int position, String key) {
        String fileName = FileUtils.getVoiceFileName(key);
        if (!new File(fileName).exists()) {
            showToastShort("音频文件不存在");
            return;
        }

        LogUtils.debug(TAG, "本地音频存在");
        playVoice(key, position);
    }

    /**
     * Builds the long-press menu. Copy for text; reply in group chats with send permission for
     * successful text, image, file or announcement messages; recall for own successful messages
     * under three minutes old; delete for failed ones. An own text sent a minute ago in such a
     * group gets copy, reply and recall.
     */
    private void createChooseDialog(final ChatAdapter.Holder holder, final int position, final MsgDetail msgDetail, float x, float y) {
        if (holder == null) {
            LogUtils.debug(TAG, "holder为空，不显示弹窗");
            return;
        }
        //撤回的消息没有长按逻辑
        if (1 == msgDetail.getSpecialType()) {
            LogUtils.debug(TAG, "撤回没有长按事件");
            return;
        }

        boolean isRight = msgDetail.isOut();
        boolean isShowCopy = false;
        boolean isShowReply = false;
        boolean isShowCancel = false;
        boolean isShowReTry = false;

        List<String> items = new ArrayList<>();
        int msgType = msgDetail.getMsgType();
        int sendStatus = msgDetail.getSendStatus();
        //复制
        isShowCopy = MsgType.TEXT.getValue() == msgType;

        //回复（群聊中，有发消息权限、发送成功且类型为文本、图片、文件、公告）
        boolean replyEnable = false;
        replyEnable = sendMsgEnable && sendStatus == 0 && (MsgType.TEXT.getValue() == msgType
                || MsgType.IMAGE.getValue() == msgType || MsgType.FILE.getValue() == msgType
                || MsgType.ANNOUNCEMENT.getValue() == msgType);
        isShowReply = (ChatTypeEnum.GROUP.getValue() == chatType) && replyEnable;

        //撤回（发送成功、本人发送且在3分钟内）
        long receiveTime = msgDetail.getReceiveTime();
        long nowTime = System.currentTimeMillis();
        // sendStatus 0 means sent successfully; updateAdapter sets it on a success broadcast.
        isShowCancel = sendStatus == 0 && isRight && (nowTime - receiveTime < MAX_CANCEL_TIME);

        //删除（发送失败的消息）
        isShowReTry = 2 == sendStatus;
        if (isShowCopy) {
            items.add("复制");
        }
        if (isShowReply) {
            items.add("回复");
        }
        if (isShowCancel) {
            items.add("撤回");
        }
        if (isShowReTry) {
            items.add("删除");
        }

        if (Validators.isEmpty(items)) {
            return;
        }

        // Items are dispatched by their label text, so each label here must equal a string added
        // above.
        popupWindow = PopupWindowUtils.createDialog(this, items, new PopupWindowUtils.OnItemClick() {
            @Override
            public void onItemClick(View v, String txt, int id) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                if ("删除".equals(txt)) {
                    deleteMsgOperation(position, msgDetail);
                } else if ("重新发送".equals(txt)) {

                } else if ("复制".equals(txt)) {
                    copyTextOperation(msgDetail);
                } else if ("回复".equals(txt)) {
                    replyOperation(msgDetail);
                } else if ("撤回".equals(txt)) {
                    //撤回消息
                    cancelMsgOperation(position, msgDetail);
                }
            }
        });
        if (popupWindow == null) {
            return;
        }

        // Dismissing the menu hides the cover of the remembered row.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (longClickIndex >= 0 && mHolder != null) {
                    mHolder.coverView.setVisibility(View.GONE);
                }
            }
        });

        RelativeLayout relativeLayout = holder.itemRl;
        // The menu appears at the touch point inside the bubble row.
        PopupWindowUtils.showDeleteDialog(this, popupWindow, relativeLayout, x, y);
        View coverView = holder.coverView;
        if (coverView == null) {
            return;
        }
        // Row and position are remembered only when the row has a cover view.
        mHolder = holder;
        longClickIndex = position;
        // Eight radii with every entry dp8 except one pair: incoming messages zero the first pair,
        // outgoing ones the second, so the cover takes the mirrored bubble shape.
        float[] radii = new float[8];
        radii[0] = 0;
        radii[1] = 0;
        radii[2] = dp8;
        radii[3] = dp8;
        radii[4] = dp8;
        radii[5] = dp8;
        radii[6] = dp8;
        radii[7] = dp8;
        if (isRight) {
            radii[0] = dp8;
            radii[1] = dp8;
            radii[2] = 0;
            radii[3] = 0;
            radii[4] = dp8;
            radii[5] = dp8;
            radii[6] = dp8;
            radii[7] = dp8;
        }
        ShapeUtils.setRectangleShape(coverView, colorBlack, radii, 0, 0, 0x33);
        coverView.setVisibility(View.VISIBLE);
    }

    /**
     * Rejects positions outside the list. sameSync is computed before removal; only deleting the
     * last row updates the category summary, using the new last row. With 5 rows, deleting
     * position 4 makes index 3 the summary.
     */
    private void deleteMsgOperation(int position, MsgDetail msgDetail) {
        if (position < 0 || position > msgDetailList.size() - 1) {
            LogUtils.debug(TAG, "position位置越界，无法删除");
            return;
        }

        boolean sameSync = position == msgDetailList.size() - 1;
        //删除数据
        msgDetailList.remove(msgDetail);
        //刷新列表项
        if (chatAdapter != null) {
            chatAdapter.notifyDataSetChanged();
        }
        //删除数据库数据
        msgDao.deleteChatById(fromJytId, chatId, chatType, msgDetail.getMsgId());
        //删除的是最后一条时，更新聊天列表的最新消息
        if (!sameSync) {
            return;
        }
        if (msgDetailList.isEmpty()) {
            return;
        }
        MsgDetail latestMsg = msgDetailList.get(msgDetailList.size() - 1);
        if (latestMsg == null) {
            return;
        }
        updateLatestMsg(fromJytId, chatId, tagCode, latestMsg);
    }

    private void copyTextOperation(MsgDetail detail) {
        // Uses the older text-only clipboard API, so only plain text is copied.
        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        clipboardManager.setText(detail.getContent());
    }

    /**
     * Opens the reply bar and sets reply state. Replying to someone else also mentions them when
     * under AT_MAX_COUNT; replying to one's own message never does, and the bar shows fromName.
     */
    private void replyOperation(MsgDetail detail) {
        replyRl.setVisibility(View.VISIBLE);

        //判断是否还能添加人回复
        boolean isOut = detail.isOut();
        boolean canAt = !isOut && selectedAtIds.size() < AT_MAX_COUNT;
        int msgType = detail.getMsgType();

        isReply = true;
        replyMsgId = detail.getMsgId();

        EtohUser etohUser = userId2EtohUserMap.get(detail.getFromJytUserId());
        String name = isOut ? fromName : (etohUser == null ? "[未知]" : etohUser.getName());

        if (canAt) {
            //获取要回复人id
            selectedAtIds.add(detail.getFromJytUserId());
            String str = "@" + name + " ";
            //插入到此时光标所在位置
            int curPos = content.getSelectionStart();
            content.getText().insert(curPos, str);
            List<String> atList = new ArrayList<>();
            atList.add(detail.getFromJytUserId());
            setAtImageSpan(false, atList, curPos);
            inputBoxModel.showInputContent();
        }
        replySendNameTv.setText(name + ":");
        if (MsgType.TEXT.getValue() == msgType) {
            //回复文本消息
            initReplyText(detail);
        } else if (MsgType.IMAGE.getValue() == msgType) {
            //回复图片消息
            initReplyImage(detail);
        } else if (MsgType.FILE.getValue() == msgType) {
            //回复文件消息
            initReplyFile(detail);
        } else if (MsgType.ANNOUNCEMENT.getValue() == msgType) {
            //回复公告消息
            initReplyAnnouncement(detail);
        }
        //请求被回复的消息
        String msgId = detail.getMsgId();
        // Fetches the replied-to message from the server with no callback.
        ChatHelper.requestGroupMsgById(this, fromJytId, chatId, msgId, null);
    }

    /**
     * Text replies render emoji images at 25 dp.
     */
    private void initReplyText(MsgDetail detail) {
        this.replyContentTv.setVisibility(View.VISIBLE);
        replyImageView.setVisibility(View.GONE);
        replyFileRl.setVisibility(View.GONE);
        //获取文本内容设置文本
        TextViewHtmlUtil.setTextByBqImg(this, this.replyContentTv, detail.getContent(), dp25, dp25);
    }

    /**
     * Image replies size the preview from picTip and open the viewer with just this picture.
     */
    private void initReplyImage(MsgDetail detail) {
        replyContentTv.setVisibility(View.GONE);
        replyImageView.setVisibility(View.VISIBLE);
        replyFileRl.setVisibility(View.GONE);
        //设置宽高
        setImageWH(detail.getPicTip(), replyImageView);
        //获取图片路径
        String picUrl = detail.getContent();
        //加载图片
        int defaultRes = 0;
        GlideLoader.loadPic(this, picUrl, defaultRes, replyImageView);
        replyImageView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                String[] urls = {picUrl};
                int position = 0;
                ActivityHelper.gotoViewImageActivity(JytChatActivity.this, 4, position, urls);
            }
        });
    }

    /**
     * picTip is "width,height". Above 320 dpi both sides scale by densityDpi / 320, so 200x100 at
     * 480 dpi becomes 300x150; at 320 dpi or less the raw size is used. Non-numeric parts are
     * logged and ignored.
     */
    private void setImageWH(String picTip, ImageView imageView) {
        //不存在宽高则原始图片
        if (Validators.isEmpty(picTip)) {
            return;
        }
        //获取图片宽高字符串
        String[] strArr = picTip.split(",");
        try {
            //获取图片宽度
            final int width = Integer.parseInt(strArr[0]);
            //获取图片高度
            final int height = Integer.parseInt(strArr[1]);
            //计算适合的宽高
            final int densityDpi = DisplayUtils.getDisplayMetrics(this).densityDpi;
            if (densityDpi > 320) {
                imageView.getLayoutParams().width = width * densityDpi / 320;
                imageView.getLayoutParams().height = height * densityDpi / 320;
            } else {
                imageView.getLayoutParams().width = width;
                imageView.getLayoutParams().height = height;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    private void initReplyFile(final MsgDetail msgDetail) {
        replyContentTv.setVisibility(View.GONE);
        replyImageView.setVisibility(View.GONE);
        replyFileRl.setVisibility(View.VISIBLE);
        String fileName = msgDetail.getFileName();
        String fileSize = msgDetail.getFileSize();
        final String fileType = msgDetail.getFileType();
        LogUtils.debug(TAG, "文件名：" + fileName + "，文件大小：" + fileSize);

        // The display name and icon follow the same rules as file rows in the list.
        String showName = ChatAdapter.getShowFileName(fileName, fileType);
        int fafafa = getResources().getColor(R.color.jyt_color_fafafa);
        ShapeUtils.setRectangleShape(replyFileRl, fafafa, dp4);
        replyFileNameTv.setText(showName);
        replyFileSizeTv.setText(fileSize);

        //根据后缀类型，设置图标
        LogUtils.debug(TAG, "原文件类型：" + fileType);
        // The icon resource is "jyt_icon_" plus the mapped extension; a missing resource returns 0
        // and falls back to jyt_icon_other.
        String reType = FileUtils.getReExtName(fileType);
        LogUtils.debug(TAG, "转换后的文件类型：" + reType);

        int resId = 0;
        try {
            resId = getResources().getIdentifier("jyt_icon_" + reType, "mipmap", getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        resId = resId == 0 ? R.mipmap.jyt_icon_other : resId;
        replyFileIv.setImageResource(resId);
        //添加点击打开文件逻辑
        replyFileRl.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                FileUtils.openDocument(JytChatActivity.this, msgDetail.getFileName(), msgDetail.getContent());
            }
        });
    }

    /**
     * Announcements are set as plain text, without emoji conversion.
     */
    private void initReplyAnnouncement(MsgDetail detail) {
        this.replyContentTv.setVisibility(View.VISIBLE);
        replyImageView.setVisibility(View.GONE);
        replyFileRl.setVisibility(View.GONE);
        //获取文本内容设置文本
        String content = detail.getContent();
        replyContentTv.setText(content);
    }

    /**
     * Bounds are checked and the latest-row flag computed before the request; the recall sender
     * name is fromName in single chats and chatName in groups.
     */
    private void cancelMsgOperation(int position, MsgDetail msgDetail) {
        if (position < 0 || position > msgDetailList.size() - 1) {
            LogUtils.debug(TAG, "position位置越界，无法撤回");
            return;
        }
        boolean latestChatCate = position == msgDetailList.size() - 1;
        String cancelUserName = ChatTypeEnum.SINGLE.getValue() == chatType ?
                fromName : chatName;

        //撤回请求成功后，将该条消息标记为撤回
        String extJson = setCancelExtJson(msgDetail);
        ChatHelper.cancelMsg(this, true, fromJytId, cancelUserName, chatId, extJson, chatType, new CommonCallback() {
            @Override
            public void onSuccess(Results result) {
                //将该条记录变更为撤回类型，且将其更新到数据库
                ContentValues contentValues = new ContentValues();
                contentValues.put("special_type", 1);
                String recallText = "你撤回了一条消息";
                contentValues.put("special_text", recallText);
                msgDao.modifyMsgById(fromJytId, chatId, chatType, msgDetail.getMsgId(), contentValues);
                //更新列表数据
                msgDetail.setSpecialType(1);
                msgDetail.setSpecialText(recallText);
                msgDetailList.set(position, msgDetail);
                //刷新列表项
                if (chatAdapter != null) {
                    chatAdapter.notifyItemChanged(position);
                }
                //撤回最新一条消息，更新chatCategory表数据
                if (latestChatCate) {
                    updateLatestMsg(fromJytId, chatId, tagCode, msgDetail);
                }
            }

            @Override
            public void onFailed(Results result) {

            }
        });
    }

    /**
     * The @ jump button is shown only while mentioned messages remain unseen.
     */
    private void setAtBtn() {
        if (Validators.isEmpty(atIdList)) {
            atBtn.setVisibility(View.GONE);
        } else {
            atBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Counts above 99 show "99+", so 120 unread messages display "99+" and 42 display "42".
     */
    private void setUnReadBtn() {
        if (Validators.isEmpty(unReadMsgIds)) {
            unReadCounts.setVisibility(View.GONE);
        } else {
            if (unReadCounts.getVisibility() != View.VISIBLE) {
                unReadCounts.setVisibility(View.VISIBLE);
            }
            if (unReadMsgIds.size() > 99) {
                unReadCounts.setText("99+");
            } else {
                unReadCounts.setText("" + unReadMsgIds.size());
            }
        }
    }

    private void initWidget() {
        // Wires InputBoxModel: content taps, sends, finished recordings, recording start and
        // permission checks call back into this class; the three nulls are hooks left unset.
        // Scroll requests run after 200 ms so new rows are laid out first.
        ShapeUtils.setRectangleShape(unReadCounts, colorBlue, dp16);
        //根布局背景透明
        rootLayout.getRootView().setBackgroundColor(getResources().getColor(R.color.jyt_color_transparent));
        //设置按住说话文字
        pressSpeakBtn.setText("按住    说话");
        //初始化底部输入框视图操作类
        inputBoxModel = new InputBoxModel(this, fromJytId, mediaPlayer, rootLayout, inputBoxLayout, new InputBoxModel.OnContentClickListener() {
            @Override
            public void onContentClick() {
                //输入框点击事件，此时隐藏表情视图，展示输入法
                contentClick();
            }
        }, new InputBoxModel.OnSendBtnClickListener() {
            @Override
            public void onSendBtnClick() {
                //底部输入框发送文本消息
                sendTextMsg();
            }
        }, new InputBoxModel.OnVoiceRecorderSuccessListener() {
            @Override
            public void onVoiceRecorderSuccess(String filePath, long length, String text) {
                sendVoiceMsg(filePath, length);
            }
        }, new InputBoxModel.OnVoiceRecorderStartListener() {
            @Override
            public void onVoiceRecorderStart() {
                stopVoicePlay();
                stopCountTimer();
            }
        }, null, null, null, new InputBoxModel.OnVoicePermissionListener() {
            @Override
            public void onCheckPermission() {
                PermissionManager.recordPermission(JytChatActivity.this);
            }
        }, new InputBoxModel.OnCameraPermissionListener() {
            @Override
            public void onCheckCamera() {
                PermissionManager.cameraPermission(JytChatActivity.this);
            }
        }, new InputBoxModel.ScrollToBottomListener() {
            @Override
            public void onScrollToBottom() {
                LogUtils.debug(TAG, "ScrollToBottomListener--滚动到底部");
                //200毫秒后执行滚动到底部
                //用于解决数据变化滚动到底部无效
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scrollToBottom();
                    }
                }, 200);
            }
        });
        //设置权限
        if (ChatTypeEnum.SINGLE.getValue() == chatType) {
            // Single chats are always allowed everything, with no server permission check.
            showSound = true;
            showShot = true;
            showPic = true;
            showFile = true;
            sendMsgEnable = true;
            isMember = true;
            inputBoxModel.updateAuthority(SocketHelper.needConnectSocket, isMember, sendMsgEnable, showFile, showPic, showShot, showSound);
        } else {
            // Group chats get the @ filter and a deletion hook that keeps chip indexes in line
            // with selectedAtIds.
            final AtInputFilter atInputFilter = new AtInputFilter();
            inputBoxModel.setBeforeTextChangedListener(new InputBoxModel.BeforeTextChangedListener() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    // With no mentions there are no chips to maintain.
                    if (Validators.isEmpty(selectedAtIds)) {
                        return;
                    }

                    LogUtils.debug(TAG, "beforeTextChanged---start：" + start + "，count：" + count + "，after：" + after + ";" + s);
                    Editable editable = content.getText();

                    LogUtils.debug(TAG, "输入框里的内容：" + editable.toString());

                    // count > after means text is being removed. Spans from the deletion start to
                    // the end are fetched and the first is taken as the chip being deleted.
                    if (count > after) { // 要删除
                        MyDynamicDrawableSpan[] myDynamicDrawableSpans = editable.getSpans(start, editable.toString().length(), MyDynamicDrawableSpan.class);
                        if (myDynamicDrawableSpans != null && myDynamicDrawableSpans.length > 0) {
                            for (int i = 0; i < myDynamicDrawableSpans.length; i++) {
                                AtTag atTag = myDynamicDrawableSpans[i].getTag();
                                if (atTag != null) {
                                    String imgId = atTag.getId();
                                    int index = atTag.getIndex();
                                    LogUtils.debug(TAG, "tag取出的id：" + imgId + "，取出的index：" + index);
                                    // The first span's index is removed from selectedAtIds and
                                    // every later chip's index drops by one. With [a, b, c] and
                                    // chips 0, 1, 2, deleting b leaves [a, c] and c's chip becomes
                                    // 1.
                                    if (i == 0) {
                                        // 删除的为要被删除文字第一个图片
                                        if (index == -1) {
                                            // A chip made when its id was not in selectedAtIds
                                            // holds -1, so nothing is removed.
                                            return;
                                        }
                                        // 删除真实@id
                                        selectedAtIds.remove(index);
                                        LogUtils.debug(TAG, "hahaha：" + selectedAtIds.size());
                                    } else {
                                        // 重新编辑@集合
                                        index = index - 1;
                                        if (index < 0) {
                                            index = 0;
                                        }
                                        atTag.setIndex(index);
                                        myDynamicDrawableSpans[i].setTag(atTag);
                                    }
                                }
                            }
                        }
                    }
                }
            });

            // setFilters replaces the whole filter array, so this @ filter is the only filter on
            // the input.
            InputFilter[] inputFilters = new InputFilter[1];
            inputFilters[0] = atInputFilter;
            content.setFilters(inputFilters);
        }
        // The first page loads last, after the input is wired, and creates the adapter.
        getLocalHistoryList(true);
    }

    private void setAtImageSpan(boolean atAll, List<String> ids, int curPos) {
        SpannableStringBuilder ssb = (SpannableStringBuilder) content.getEditableText();
        String str = content.getText().toString();
        List<String> showStrList = new ArrayList<>();
        if (atAll) {
            if (ids == null) {
                ids = new ArrayList<>();
            } else {
                ids.clear();
            }
            ids.add(AT_ALL_KEY);
        }

        if (!Validators.isEmpty(ids)) {
            if (atAll) {
                showStrList.add(AT_ALL_TEXT + " ");
            } else {
                List<EtohUser> etohUsers = etohUserDao.getEtohUserLists(ids.toArray(new String[0]));
                if (!Validators.isEmpty(etohUsers)) {
                    for (EtohUser etohUser : etohUsers) {
                        showStrList.add("@" + (etohUser == null ? "[未知]" : etohUser.getName()) + " ");
                    }
                }
            }
        }

        // Without ids or names the text is set again with no new chips.
        if (Validators.isEmpty(ids) || Validators.isEmpty(showStrList)) {
            content.setTextKeepState(ssb);
            return;
        }

        // Chips are placed back to back from curPos: at 3 with "@Tom " (5 characters) the chip
        // covers 3 to 8 and the next starts at 8.
        for (int i = 0; i < ids.size(); i++) {
            final String id = ids.get(i);
            final String text = showStrList.get(i);
            final Bitmap bmp = getNameBitmap(text);
            MyDynamicDrawableSpan textSpan = new MyDynamicDrawableSpan(ImageSpan.ALIGN_BOTTOM) {
                @Override
                public Drawable getDrawable() {
                    BitmapDrawable drawable = new BitmapDrawable(getResources(), bmp);
                    drawable.setBounds(0, 0, bmp.getWidth(), bmp.getHeight());
                    return drawable;
                }
            };
            // The chip remembers the last position of its id in selectedAtIds, the entry just
            // appended by the caller.
            int index = selectedAtIds.lastIndexOf(id);
            LogUtils.debug(TAG, "tag存入的id：" + id + "，存入的index：" + index);
            AtTag atTag = new AtTag();
            atTag.setId(id);
            atTag.setIndex(index);
            textSpan.setTag(atTag);
            // A chip is skipped when its text is missing from the input or would run past the end
            // of it.
            if (!str.contains(text) || str.indexOf(text) + text.length() > str.length()
                    || text.length() + curPos > str.length()) {
                continue;
            }
            ssb.setSpan(textSpan, curPos, text.length() + curPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            curPos += text.length();
        }
        // setTextKeepState keeps the cursor where it was.
        content.setTextKeepState(ssb);
    }

    /**
     * Width comes from measureText and height from the text bounds; drawing at height minus
     * rect.bottom leaves room for descenders so no part is clipped.
     */
    private Bitmap getNameBitmap(String name) {
        String text = "" + name;
        Paint textPaint = new Paint();
        int blackTxt127 = getResources().getColor(R.color.jyt_color_333333);
        textPaint.setColor(blackTxt127);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(dp15);
        Rect rect = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), rect);
        Bitmap nt = Bitmap.createBitmap((int) textPaint.measureText(text), rect.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(nt);
        canvas.drawText(text, rect.left, nt.getHeight() - rect.bottom, textPaint);
        return nt;
    }

    /**
     * 输入@时跳转选择要@的成员
     */
    private class AtInputFilter implements InputFilter {

        /**
         * Input passes through unchanged. Only a single typed "@" or full-width "＠" opens the
         * picker; pasted text that only contains @ does not.
         */
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            if (source.toString().equalsIgnoreCase("@") || source.toString().equalsIgnoreCase("＠")) {
                goAt();
            }
            return source;
        }
    }

    private void goAt() {
        // Remaining slots: with 7 mentions picked the picker allows 3, and with 10 it does not
        // open.
        int maxCount = AT_MAX_COUNT - selectedAtIds.size();
        if (maxCount <= 0) {
            LogUtils.debug(TAG, "maxCount小于等于0");
            return;
        }
        GroupHelper.goGroupMemberPageNormalMode(this, chatId, "选择要@的人", 3, maxCount, null, RequestCodeInfo.REQUEST_AT_CHOOSE, false);
    }

    private void atMemberForResult(Intent data) {
        if (data == null) {
            return;
        }
        //是否是@所有人
        boolean isAtAll = data.getBooleanExtra("isAtAll", false);
        ArrayList<String> atIds = data.getStringArrayListExtra("selectedMemberIds");
        if (!isAtAll && Validators.isEmpty(atIds)) {
            return;
        }
        if (isAtAll) {
            selectedAtIds.add(AT_ALL_KEY);
        } else {
            selectedAtIds.addAll(atIds);
        }
        // @all uses the fixed text; otherwise the picker returns the names already joined in one
        // string.
        String str = isAtAll ? AT_ALL_TEXT + " " : data.getStringExtra("selectedMemberNames");
        if (Validators.isEmpty(str)) {
            return;
        }

        int curPos = content.getSelectionStart();
        content.getText().insert(curPos, str);
        if (curPos >= 1) {
            Editable editable = content.getText();
            editable.replace(curPos - 1, curPos, "");
            setAtImageSpan(isAtAll, atIds, curPos - 1);
        } else {
            setAtImageSpan(isAtAll, atIds, curPos);
        }
        inputBoxModel.showInputContent();
    }

    /**
     * Collects ids to refresh: all group members plus senders in the current page window, or the
     * peer in single chats, plus the user. Cached rows are loaded first, then ids updated within
     * the last 60 minutes are dropped and the rest go to the server.
     */
    private void updateEtohUserInfo(boolean isRefresh) {
        Set<String> userIds = new HashSet<>();
        if (ChatTypeEnum.GROUP.getValue() == chatType) {
            List<String> memberList = groupMemberDao.getGroupMemberIds(chatId);
            memberList = new ArrayList<>(memberList);
            userIds = new HashSet<>(memberList);
            if (!Validators.isEmpty(msgDetailList)) {
                // Window of page pageNum: page 2 with 35 rows gives start 20 and end 35.
                int start = (pageNum - 1) * 20;
                int end = pageNum * 20;
                if (end > msgDetailList.size()) {
                    end = msgDetailList.size();
                }
                LogUtils.debug(TAG, "msgDetailList查询user---start：" + start + "，end：" + end);
                for (int i = start; i < end; i++) {
                    MsgDetail detail = msgDetailList.get(i);
                    if (detail == null) {
                        continue;
                    }
                    if (detail.isOut()) {
                        continue;
                    }
                    String fromJytUserId = detail.getFromJytUserId();
                    if (Validators.isEmpty(fromJytUserId)) {
                        continue;
                    }
                    userIds.add(fromJytUserId);
                }
            }
        } else {
            userIds.add(chatId);
        }
        //将自己id加入
        userIds.add(fromJytId);

        Map<String, EtohUser> userMap = etohUserDao.getEtohUsers(userIds.toArray(new String[0]));
        if (userMap != null && !userMap.isEmpty()) {
            userId2EtohUserMap.putAll(userMap);
        }
        LogUtils.debug(TAG, "userId2EtohUserMap：" + JSON.toJSONString(userId2EtohUserMap));

        //处理到期的用户（每隔60分钟更新一次已有的用户）
        for (Map.Entry<String, EtohUser> entry : userId2EtohUserMap.entrySet()) {
            if (entry == null) {
                continue;
            }
            EtohUser etohUser = entry.getValue();
            if (etohUser == null) {
                continue;
            }
            Date updateTime = etohUser.getUpdateTime();
            if (updateTime == null) {
                continue;
            }
            String jytUserId = entry.getKey();
            // Fresh if updateTime plus 60 minutes is after now: updated 30 minutes ago is skipped,
            // 90 minutes ago is requested. Rows without updateTime are always requested.
            Date date = DateUtils.addMinute(updateTime, USER_UPDATE_BETWEEN_TIME);
            if (date.after(new Date())) {
                userIds.remove(jytUserId);
            }
        }

        tryUpdateUser(isRefresh, userIds.toArray(new String[0]));
    }

    /**
     * No ids means no request. Each returned profile goes into the cache and the adapter;
     * isRefresh then redraws the list so names and avatars update.
     */
    private void tryUpdateUser(final boolean isRefresh, String... jytUserIds) {
        if(Validators.isEmpty(jytUserIds)) {
            return;
        }
        List<String> jytUserIdList = Arrays.asList(jytUserIds);
        UserHelper.getUsers(this, false, JytUserHelper.curJytId, new HashSet<>(jytUserIdList), new CommonCallback() {
            @Override
            public void onFailed(Results result) {
                LogUtils.debug(TAG, "用户资料更新失败");
            }

            @Override
            public void onSuccess(Results result) {
                LogUtils.debug(TAG, "用户资料更新成功");
                List<EtohUser> etohUsers = (List<EtohUser>) result.getObject();
                if (!Validators.isEmpty(etohUsers)) {
                    for (EtohUser etohUser : etohUsers) {
                        if (etohUser == null) {
                            continue;
                        }
                        userId2EtohUserMap.put(etohUser.getJytUserId(), etohUser);
                        if (chatAdapter != null) {
                            chatAdapter.addEtohUser(etohUser);
                        }
                    }
                }
                if (isRefresh && chatAdapter != null) {
                    chatAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Pauses rather than stops, so isPause makes the next start reset the player; failures are
     * only logged.
     */
    private void stopVoicePlay() {
        try {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                isPause = true;
                updateVoicePosition(-1);
                abandonAudioFocus();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The adapter gets both the playing and the last clicked position so it can redraw the old and
     * the new row.
     */
    private void updateVoicePosition(int position) {
        voicePlayPosition = position;
        chatAdapter.notifyVoiceChanged(voicePlayPosition, lastVoicePosition);
    }

    /**
     * Same voice while playing pauses it; same voice after a pause stops, resets and starts again;
     * same voice never paused just starts; a different voice first stops and resets a playing or
     * paused player.
     */
    private void playVoice(final String VOICE_PATH, final int playPosition) {
        stopCountTimer();
        try {
            if (lastClickVoiceId.equals(VOICE_PATH)) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    isPause = true;
                    updateVoicePosition(-1);
                    abandonAudioFocus();
                    LogUtils.debug(TAG, "same voice pause");
                } else {
                    //播放
                    if (isPause) {
                        LogUtils.debug(TAG, "111 same voice start");
                        mediaPlayer.stop();
                        mediaPlayer.reset();
                        playVoice2(VOICE_PATH, playPosition);
                        isPause = false;
                    } else {
                        playVoice2(VOICE_PATH, playPosition);
                        LogUtils.debug(TAG, "222 same voice start");
                    }
                }
            } else {
                if (mediaPlayer.isPlaying() || isPause) {
                    isPause = false;
                    mediaPlayer.stop();
                    mediaPlayer.reset();
                }
                playVoice2(VOICE_PATH, playPosition);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Focus is requested before the data source is set. The prepared listener starts playback and
     * the timer, records the key and marks the row; completion resets the player, clears the mark
     * and releases focus.
     */
    private void playVoice2(final String VOICE_PATH, final int playPosition) {
        requestAudioFocus();
        try {
            String fileName = FileUtils.getVoiceFileName(VOICE_PATH);
            mediaPlayer.setDataSource(fileName);
            //准备播放语音
            mediaPlayer.prepare();

            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    LogUtils.debug(TAG, "音频装载完成，准备播放音频");
                    mediaPlayer.start();
                    initCountTimer();
                    startCountTimer();
                    lastClickVoiceId = VOICE_PATH;
                    updateVoicePosition(playPosition);
                    LogUtils.debug(TAG, "音频播放中");
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    LogUtils.debug(TAG, "音频播放完成");
                    mediaPlayer.reset();
                    stopCountTimer();
                    updateVoicePosition(-1);
                    abandonAudioFocus();
                }
            });
        } catch (Exception e) {
            // Any failure clears the playing state and focus so the row does not stay marked as
            // playing.
            stopCountTimer();
            updateVoicePosition(-1);
            abandonAudioFocus();
            LogUtils.error("error.out", "", e);
        }
    }

    /**
     * Total length is the player duration only while it is playing, otherwise 0. Every 500 ms the
     * remaining time goes to the adapter: total 8000 ms at position 2500 ms shows 5500 ms.
     */
    private void initCountTimer() {
        long totalLength = 0;
        try {
            totalLength = (mediaPlayer != null && mediaPlayer.isPlaying()) ? mediaPlayer.getDuration() : 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtils.debug(TAG, "totalLength总时长：" + totalLength);
        voiceLength = 0;
        final long finalTotalLength = totalLength;
        voiceLengthTimer = new CountDownTimer(totalLength, 500) {
            @Override
            public void onTick(long millisUntilFinished) {
                LogUtils.debug(TAG, "voiceLengthTimer--onTick：" + millisUntilFinished);
                try {
                    voiceLength = mediaPlayer != null ? mediaPlayer.getCurrentPosition() : 0;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                LogUtils.debug(TAG, "当前音频播放时长：" + voiceLength);
                long leftTime = finalTotalLength - voiceLength;
                LogUtils.debug(TAG, "音频剩余总时长：" + leftTime);
                if (chatAdapter != null) {
                    chatAdapter.updateVoiceLength(leftTime);
                }
            }

            @Override
            public void onFinish() {

            }
        };
    }

    /**
     * No-op when stopCountTimer has nulled the timer and initCountTimer has not run since.
     */
    private void startCountTimer() {
        if (voiceLengthTimer != null) {
            voiceLengthTimer.start();
        }
    }

    /**
     * Cancels and nulls the timer so a later start does nothing until a new timer is built.
     */
    private void stopCountTimer() {
        if (voiceLengthTimer != null) {
            voiceLengthTimer.cancel();
            voiceLengthTimer = null;
        }
    }

    /**
     * The four receivers are rebuilt on every init and unregistered by resetData and onDestroy.
     */
    private BroadcastReceiver socketStatusReceiver;

    private NetworkBroadcastReceiver networkReceiver;

    private BroadcastReceiver newMessageReceiver;

    private BroadcastReceiver commonReceiver;

    private void initReceiver() {
        socketStatusReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // A missing intent counts as not kicked out; kick-out closes every SDK page,
                // otherwise only the title state is refreshed.
                boolean socketKickOut = false;
                if (intent != null) {
                    socketKickOut = intent.getBooleanExtra("socketKickOut", false);
                }
                LogUtils.debug(TAG, "socket是否被踢：" + socketKickOut);

                if (socketKickOut) {
                    LogUtils.debug(TAG, "socket被踢，退出sdk所有页面");
                    //退出所有sdk页面
                    ChatHelper.finishAllActivity();
                } else {
                    //刷新顶部状态显示
                    refreshTitle(getTitleStatus());
                }
            }
        };
        // Network changes only refresh the title state.
        networkReceiver = new NetworkBroadcastReceiver(new NetworkBroadcastReceiver.NetworkCallback() {
            @Override
            public void callback(boolean isConnected) {
                LogUtils.debug(TAG, "网络是否连接：" + isConnected);
                refreshTitle(getTitleStatus());
            }
        });
        commonReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                LogUtils.debug(TAG, "commonReceiver--onReceive");
                String chatId = intent.getStringExtra("chatId");
                int chatType = intent.getIntExtra("chatType", -1);
                // Broadcasts for another chat or without a type are ignored, so several chat
                // screens can listen to the same action.
                if (JytChatActivity.this.chatId == null || chatId == null || !JytChatActivity.this.chatId.equals(chatId)
                        || chatType == -1 || chatType != JytChatActivity.this.chatType) {
                    LogUtils.debug(TAG, "不是同一个窗口的消息，不处理");
                    return;
                }
                //命令码
                int commandCode = intent.getIntExtra("commandCode", 0);
                // Stores the final image URL on the matching row without redrawing; the new
                // address shows the next time the row is bound.
                if (commandCode == RequestCodeInfo.REFRESH_CHAT_IMAGE_URL) {
                    //更新消息内容地址
                    MsgDetail temp = (MsgDetail) intent.getSerializableExtra("msgDetail");
                    String filePath = intent.getStringExtra("url");
                    for (MsgDetail msgDetail : msgDetailList) {
                        if (msgDetail == null) {
                            continue;
                        }
                        if (temp.getMsgId().equals(msgDetail.getMsgId())) {
                            msgDetail.setContent(filePath);
                            temp.setContent(filePath);
                            break;
                        }
                    }
                } else if (commandCode == RequestCodeInfo.CHAT_MSG_SEND) {
                    //消息发送状态
                    String msgId = intent.getStringExtra("msgId");
                    // Send results need a msgId; success also needs data, failure treats missing
                    // data as null.
                    if (Validators.isEmpty(msgId)) {
                        return;
                    }
                    boolean isSuccess = intent.getBooleanExtra("success", false);
                    String data = intent.getStringExtra("data");

                    if (isSuccess) {
                        if (Validators.isEmpty(data)) {
                            return;
                        }
                        sendSuccess(msgId, JSON.parseObject(data));
                    } else {
                        JSONObject json = Validators.isEmpty(data) ? null : JSON.parseObject(data);
                        sendFailed(msgId, json);
                    }
                } else if (commandCode == 3) {
                    //刷新群资料
                    refreshGroupInfo(true);
                } else if (commandCode == RequestCodeInfo.REFRESH_GROUP_MEMBER) {
                    //刷新群成员数据
                    List<GroupMember> groupMemberList = (List<GroupMember>) intent.getSerializableExtra("groupMemberList");
                    // The serialized member list replaces roleIdMap and refreshes profiles.
                    refreshGroupMembers(groupMemberList);
                } else if (commandCode == RequestCodeInfo.UPDATE_GROUP_AUTHORITY) {
                    //刷新权限相关页面视图
                    updateGroupAuthority();
                } else if (commandCode == RequestCodeInfo.UPDATE_TOP_TIME) {
                    //刷新置顶时间
                    getTopTime();
                } else if (commandCode == RequestCodeInfo.UPDATE_NO_ALERT) {
                    //免打扰提示
                    isNoAlert = intent.getBooleanExtra("noAlert", false);
                    // Mute comes straight from the broadcast, default false.
                    refreshAlert();
                } else if (commandCode == RequestCodeInfo.CREATE_LOCAL_MSG) {
                    //创建本地消息
                    int msgType = intent.getIntExtra("msgType", 0);
                    String msgId = intent.getStringExtra("msgId");
                    String content = intent.getStringExtra("content");
                    long sendTime = intent.getLongExtra("sendTime", System.currentTimeMillis());
                    // Creates a row that is stored and shown but never queued for sending.
                    createLocalMsg(msgId, msgType, content, sendTime);
                } else if (commandCode == RequestCodeInfo.REQUEST_GROUP_AUTH) {
                    //延时获取群权限
                    long delay = intent.getLongExtra("delay", 0);
                    // Permissions are synced again after the given delay in ms, default 0.
                    ThreadUtils.schedule(new Runnable() {
                        @Override
                        public void run() {
                            getGroupAuthority();
                        }
                    }, delay);
                } else if (commandCode == RequestCodeInfo.DISMISS_GROUP) {
                    //群解散提醒
                    createDismissDialog();
                }
            }
        };

        // Messages for this chat are read at once, so unread and @ counts are cleared and
        // reported. Recalls update their row in place; other messages are loaded from the database
        // and appended, scrolling only when the list was at the bottom or asked to.
        newMessageReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                String chatId = intent.getStringExtra("chatId");
                int chatType = intent.getIntExtra("chatType", -1);
                if (JytChatActivity.this.chatId == null || chatId == null || !JytChatActivity.this.chatId.equals(chatId)
                        || chatType == -1 || chatType != JytChatActivity.this.chatType) {
                    LogUtils.debug(TAG, "不是同一个窗口的消息，不处理");
                    return;
                }

                //清除未读数和@
                clearUnreadNumAndAt();
                callbackUnreadNum();

                String msgId = intent.getStringExtra("msgId");

                //如果消息是撤回，直接更新列表中对应消息的状态
                boolean isCancel = intent.getBooleanExtra("isCancel", false);
                if (isCancel) {
                    String specialText = intent.getStringExtra("specialText");

                    //如果有list，移除
                    atIdList.remove(msgId);
                    setAtBtn();
                    unReadMsgIds.remove(msgId);
                    setUnReadBtn();
                    // The search runs from the newest row, where recalls are most likely.
                    for (int i = msgDetailList.size() - 1; i >= 0; i--) {
                        final MsgDetail msgDetail = msgDetailList.get(i);
                        if (msgDetail == null) {
                            continue;
                        }
                        if (msgDetail.getMsgId().equals(msgId)) {
                            //设置特殊消息类型
                            msgDetail.setSpecialType(1);
                            msgDetail.setSpecialText(specialText);
                            final int finalI = i;
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    chatAdapter.notifyItemChanged(finalI);
                                }
                            });
                            // Stops once the row is updated; a recalled message not in the list
                            // falls through to the normal path below.
                            return;
                        }
                    }
                }

                //将接收到的消息显示出来，并自动滚动到底部
                //根据MsgId获取数据
                ContentMsg contentMsg = msgDao.getMsgSingle(fromJytId, msgId);
                // Only messages already stored by the receiving side can be shown.
                if (contentMsg == null) {
                    return;
                }
                MsgDetail msgDetail = msgDao.convert(fromJytId, chatId, contentMsg, false, 0);
                // If the message is already in the list, the next stored message after the newest
                // shown one is used instead; the lookup depends on MsgDetail equality.
                if (msgDetailList.contains(msgDetail)) {
                    long latestTime = msgDetailList.get(msgDetailList.size() - 1).getReceiveTime();
                    msgDetail = msgDao.getMsgDetailLater(fromJytId, chatId, chatType, latestTime);
                }
                if (msgDetail == null) {
                    return;
                }

                boolean isAtMe = intent.getBooleanExtra("isAtMe", false);
                // Each mentioned message is added once.
                if (isAtMe && !atIdList.contains(msgId)) {
                    atIdList.add(msgId);
                }

                // 这里检查更新用户资料
                String fromUserId = intent.getStringExtra("fromUserId");
                // Sender profile lookup goes cache, then database, then server.
                EtohUser etohUser = userId2EtohUserMap.get(fromUserId);
                if (etohUser == null) {
                    Map<String, EtohUser> etohUserMap = etohUserDao.getEtohUsers(fromUserId);
                    if (etohUserMap != null && !etohUserMap.isEmpty()) {
                        etohUser = etohUserMap.get(fromUserId);
                        if (etohUser == null) {
                            //没有找到记录，联系服务端拉取
                            tryUpdateUser(true, fromUserId);
                        }
                    }
                    if (etohUser != null) {
                        userId2EtohUserMap.put(fromUserId, etohUser);
                        chatAdapter.addEtohUser(etohUser);
                    }
                }
                boolean isRollToBottom = intent.getBooleanExtra("isRollToBottom", false);
                boolean needScroll = false;
                // Bottom state is read before inserting so the new row does not change the answer.
                if (!isBottom()) {
                    LogUtils.debug(TAG, "当前列表不在最底部");
                } else {
                    //当前消息列表已经处于最底部
                    LogUtils.debug(TAG, "当前列表已经在最底部");
                    needScroll = true;
                }
                LogUtils.debug(TAG, "needScroll---" + needScroll);

                msgDetailList.add(msgDetail);
                chatAdapter.notifyItemInserted(msgDetailList.size() - 1);
                // Scrolling means everything is seen, so unread ids and this mention are cleared;
                // otherwise the message is counted as unread.
                if (isRollToBottom || needScroll) {
                    LogUtils.debug(TAG, "要滚动到最底部");
                    unReadMsgIds.clear();
                    if (isAtMe) {
                        atIdList.remove(msgId);
                    }
                    scrollToBottom();
                } else {
                    LogUtils.debug(TAG, "不用滚动到最底部");
                    unReadMsgIds.add(msgDetail.getMsgId());
                }
                setUnReadBtn();
                setAtBtn();
            }
        };

        // Registration happens once all four receivers exist.
        registerReceiver();
    }

    private void registerReceiver() {

        // Actions: new chat messages, chat commands, connectivity changes and socket connection
        // status.
        ReceiverUtils.registerReceiver(this, newMessageReceiver, "com.net.quatenex.netstudy.netstudy_v5_mobile_appaction.new.weixin.message.chat");
        // 绑定自定义广播
        ReceiverUtils.registerReceiver(this, commonReceiver, "com.net.quatenex.netstudy.netstudy_v5_mobile_appaction_chat_common_transaction");
        // 监听网络连接情况
        ReceiverUtils.registerReceiver(this, networkReceiver, ConnectivityManager.CONNECTIVITY_ACTION);
        // 监听socket连接情况的广播
        ReceiverUtils.registerReceiver(this, socketStatusReceiver, "com.net.quatenex.netstudy.netstudy_v5_mobile_appupdate_socket_connect_status");
    }

    private void unregisterReceiver() {
        // Called from resetData before each init and from onDestroy.
        ReceiverUtils.unregisterReceiver(this, newMessageReceiver);
        ReceiverUtils.unregisterReceiver(this, commonReceiver);
        ReceiverUtils.unregisterReceiver(this, socketStatusReceiver);
        ReceiverUtils.unregisterReceiver(this, networkReceiver);
    }

    /**
     * The group was dismissed; confirming hands all conversation keys, the channel id and the mute
     * state to dealDismissGroup.
     */
    private void createDismissDialog() {
        GroupHelper.createDismissDialog(this, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                GroupHelper.dealDismissGroup(JytChatActivity.this, fromJytId, chatId, chatType, tagCode, channelId, isNoAlert);
            }
        });
    }

    private void initEvent() {
        // Back navigation: the keyboard is hidden before finishing, playback stops, unread counts
        // are cleared and reported, then either all SDK pages close (channelShowType 2) or this
        // one finishes, first starting the chat list unless goBack is set.
        returnBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // 隐藏软键盘，要放到finish前调用才有效
                setSoftInputStatus(content, false);
                //停止语音播放
                try {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.stop();
                        mediaPlayer.reset();
                        abandonAudioFocus();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                //清除未读数和@
                clearUnreadNumAndAt();
                callbackUnreadNum();
                //频道展示类型为2时，退出所有sdk页面
                if (JytEnvConfigs.getInstance().getChannelShowType() == 2) {
                    ChatHelper.finishAllActivity();
                } else {
                    if (!goBack) {
                        Intent intent = new Intent(JytChatActivity.this, JytChatListActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                    finish();
                }
            }
        });

        // Opens chat settings; single chats also pass avatar and name, since groups load their own
        // info.
        rightBtnArea.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                //跳转到聊天设置页面
                Intent intent = new Intent(JytChatActivity.this, JytChatSettingActivity.class);
                intent.putExtra("chatId", chatId);
                intent.putExtra("chatType", chatType);
                if (ChatTypeEnum.SINGLE.getValue() == chatType) {
                    intent.putExtra("chatAvatar", chatAvatar);
                    intent.putExtra("chatName", chatName);
                }
                startActivity(intent);
            }
        });

        //监听键盘显示、隐藏的变化
        SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            // The input bar's bottom margin follows the keyboard height and returns to 0 when it
            // hides.
            @Override
            public void keyBoardShow(int height) {
                LogUtils.debug(TAG, "输入法弹出");
                isKeyboardShowing = true;
                inputParam.bottomMargin = height;
                inputBoxLayout.setLayoutParams(inputParam);
            }

            @Override
            public void keyBoardHide(int height) {
                LogUtils.debug(TAG, "输入法收起");
                isKeyboardShowing = false;
                inputParam.bottomMargin = 0;
                inputBoxLayout.setLayoutParams(inputParam);
            }
        });

        // Returning false lets the EditText still handle the touch and place the cursor.
        content.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    //输入框点击事件，此时隐藏表情视图，展示输入法
                    contentClick();
                }
                return false;
            }
        });

        // A touch on the list closes the keyboard and tool panel but still lets the list scroll.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // 点击列表，隐藏键盘
                    setSoftInputStatus(content, false);
                    //关闭工具栏
                    hidenWeixinTool();
                    //切换emoticonBtn背景
                    emoticonBtn.setTag(true);
                    emoticonBtn.setBackgroundResource(R.drawable.jyt_btn_chat_msg_emotion);
                }
                //不拦截触摸事件
                return false;
            }
        });

        //列表滚动时检查未读数和@消息
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Each scroll rechecks which unread and mentioned messages are now visible.
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                checkScrolledUnreadNum();
                checkScrolledAtNum();
            }
        });

        // Jumping to the bottom marks all unread messages as seen.
        unReadCounts.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                unReadMsgIds.clear();
                setUnReadBtn();
                scrollToBottom();
            }
        });
        // Jumps to the oldest pending mention and drops all pending mentions; if that message is
        // not loaded yet, older pages are loaded until it is found.
        atBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                String targetId = "";
                if (!Validators.isEmpty(atIdList)) {
                    //@消息的第一个id
                    targetId = atIdList.get(0);
                }
                atIdList.clear();
                atBtn.setVisibility(View.GONE);
                LogUtils.debug(TAG, "@消息的第一个msgId:" + targetId);
                if (Validators.isEmpty(targetId)) {
                    LogUtils.debug(TAG, "@消息的第一个msgId为空");
                    return;
                }
                MsgDetail msgDetail = new MsgDetail();
                msgDetail.setMsgId(targetId);
                // The probe carries only the msgId, so a match depends on MsgDetail equality
                // comparing that id.
                if (!msgDetailList.contains(msgDetail)) {
                    LogUtils.debug(TAG, "当前聊天记录里没有找到对应的消息，需要翻页查找");
                    findAtMsgByLocal(targetId);
                    return;
                }
                int index = msgDetailList.indexOf(msgDetail);
                LogUtils.debug(TAG, "第一条@我的消息下标：" + index);
                if (index < 0) {
                    return;
                }
                if (recyclerView != null) {
                    recyclerView.scrollToPosition(index);
                }
            }
        });

        // Closes the reply bar; any @ text already inserted stays in the input.
        cancelBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                replyRl.setVisibility(View.GONE);
                isReply = false;
                replyMsgId = "";
            }
        });
    }

    /**
     * Loads older pages synchronously until the message appears or isLoadAll is set, then scrolls
     * once after layout; if it is never found it scrolls to the top row.
     */
    private void findAtMsgByLocal(final String id) {
        if (Validators.isEmpty(id)) {
            return;
        }
        if (isLoadAll) {
            LogUtils.debug(TAG, "本地数据已加载完全，不需要再查找@消息");
            return;
        }

        //停止播放正在播放的语音
        stopVoicePlay();
        stopCountTimer();
        //逐次查询数据，直到在list里找到@的那一条消息
        int index = 0;
        while (true) {
            if (isLoadAll) {
                index = 0;
                break;
            }
            getLocalHistoryList(false);
            MsgDetail msgDetail = new MsgDetail();
            msgDetail.setMsgId(id);
            if (msgDetailList.contains(msgDetail)) {
                index = msgDetailList.indexOf(msgDetail);
                LogUtils.debug(TAG, "第一条@我的消息下标：" + index);
                break;
            }
            LogUtils.debug(TAG, "当前聊天记录里没有找到对应的消息，需要翻页查找");
        }

        final int finalIndex = index < 0 ? 0 : index;
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                if (layoutManager != null) {
                    layoutManager.scrollToPositionWithOffset(finalIndex, dp16);
                }
            }
        });
    }

    /**
     * Removes every unread id up to the last visible one. With unread [u1, u2, u3] and u2 as the
     * last visible row, u1 and u2 go and the button shows 1.
     */
    private void checkScrolledUnreadNum() {
        if (Validators.isEmpty(msgDetailList)) {
            return;
        }

        if (Validators.isEmpty(unReadMsgIds)) {
            return;
        }

        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
        if (lastVisibleItemPosition == -1) {
            return;
        }

        //如果超过当前最后一个下标，则取最后一个
        if (lastVisibleItemPosition == msgDetailList.size()) {
            lastVisibleItemPosition -= 1;
        }
        //越界保护
        if (lastVisibleItemPosition >= msgDetailList.size()) {
            return;
        }

        MsgDetail lastVisibleMsg = msgDetailList.get(lastVisibleItemPosition);
        String lastVisibleId = lastVisibleMsg.getMsgId();
        int index = unReadMsgIds.indexOf(lastVisibleId);
        if (index != -1) {
            List<String> list = new ArrayList<>();
            for (int i = 0; i <= index; i++) {
                list.add(unReadMsgIds.get(i));
            }

            unReadMsgIds.removeAll(list);
            setUnReadBtn();
        }
    }

    /**
     * Every mentioned message whose row is visible counts as seen and leaves atIdList.
     */
    private void checkScrolledAtNum() {
        if (Validators.isEmpty(msgDetailList)) {
            return;
        }

        if (Validators.isEmpty(atIdList)) {
            return;
        }

        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        LogUtils.debug(TAG, "recyclerView--firstVisibleItemPosition：" + firstVisibleItemPosition);
        if (firstVisibleItemPosition == -1) {
            return;
        }
        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
        LogUtils.debug(TAG, "recyclerView--lastVisibleItemPosition：" + lastVisibleItemPosition);
        if (lastVisibleItemPosition == -1) {
            return;
        }

        //如果超过当前最后一个下标，则取最后一个
        if (lastVisibleItemPosition == msgDetailList.size()) {
            lastVisibleItemPosition -= 1;
        }
        //越界保护
        if (lastVisibleItemPosition >= msgDetailList.size()) {
            return;
        }
        List<String> atList = new ArrayList<>();
        for (int i = firstVisibleItemPosition; i <= lastVisibleItemPosition; i++) {
            MsgDetail detail = msgDetailList.get(i);
            if (detail != null) {
                atList.add(detail.getMsgId());
            }
        }
        atIdList.removeAll(atList);
        setAtBtn();
    }

    /**
     * The list scrolls to the bottom after 200 ms so it sits above the keyboard; the input takes
     * focus, the keyboard opens, and the emoji button and tool panel reset.
     */
    private void contentClick() {
        LogUtils.debug(TAG, "输入框点击");
        //200毫秒后执行滚动到底部
        //用于解决数据变化滚动到底部无效
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollToBottom();
            }
        }, 200);
        content.requestFocusFromTouch();
        content.requestFocus();
        setSoftInputStatus(content, true);
        emoticonBtn.setTag(true);
        emoticonBtn.setBackgroundResource(R.drawable.jyt_btn_chat_msg_emotion);

        // 隐藏工具栏
        weixinToolGridView.setVisibility(View.GONE);
        if (weixinTool.isShown()) {
            weixinTool.setVisibility(View.GONE);
        }
    }

    private void hidenWeixinTool() {
        weixinTool.setVisibility(View.GONE);
        weixinToolGridView.setVisibility(View.GONE);
    }

    /**
     * A null path means compression failed and nothing is sent. The id is the message id, the
     * sequence and the content; the cut result string is stored as picTip.
     */
    private void sendImageMsg(String imgId, String imagePath) {
        if (imagePath == null) {
            return;
        }
        if (Validators.isEmpty(imgId)) {
            imgId = UUIDUtils.createId();
        }
        MsgDetail msgDetail = new MsgDetail(imgId, imgId, chatId, true, MsgType.IMAGE.getValue(), imgId, System.currentTimeMillis(), 1);
        LogUtils.debug(TAG, "imgId:" + imgId);
        //图片宽高信息
        msgDetail.setPicTip(imagePath);
        //发送消息
        boolean needSend = true;
        boolean isResend = false;
        sendMessage(msgDetail, needSend, isResend);
    }

    /**
     * The local path is the content until the sending service replaces it.
     */
    private void sendFileMsg(String fileId, String fileLocalPath, final String fileName, final String fileSize, final String fileType) {
        String msgId;
        if (Validators.isEmpty(fileId)) {
            msgId = UUIDUtils.createId();
        } else {
            msgId = fileId;
        }

        MsgDetail msgDetail = new MsgDetail(msgId, msgId, chatId, true, MsgType.FILE.getValue(), fileLocalPath, System.currentTimeMillis(), 1);
        msgDetail.setFileName(fileName);
        msgDetail.setFileSize(fileSize);
        msgDetail.setFileType(fileType);

        //发送消息
        sendMessage(msgDetail, true, false);
    }

    /**
     * Gated by showSound. The recorded time is converted to whole seconds by DateUtils and stored
     * in milliseconds.
     */
    private void sendVoiceMsg(String filePath, long recordTime) {
        if (!showSound) {
            LogUtils.debug(TAG, "没有发语音权限");
            showToastShort("没有发语音权限");
            return;
        }

        final String msgId = UUIDUtils.createId();
        int voiceLength = DateUtils.getTimeSecond(recordTime, 90, true);
        MsgDetail msgDetail = new MsgDetail(msgId, msgId, chatId, true, MsgType.VOICE.getValue(), filePath, System.currentTimeMillis(), 1);
        msgDetail.setDuration(voiceLength * 1000);
        //发送消息
        sendMessage(msgDetail, true, false);
    }

    /**
     * Sends the trimmed input; blank text is refused with a toast.
     */
    private void sendTextMsg() {
        if (content == null) {
            return;
        }
        final String msg = content.getEditableText().toString().trim();
        if (StringUtils.isEmpty(msg)) {
            ToastUtils.displayTextShort(JytChatActivity.this, "请输入内容再发送");
            return;
        }

        int msgLength = StringUtil.getRealLength(msg);

        // StringUtil.getRealLength decides the length; more than 2000 is refused and the text
        // stays.
        if (msgLength > 2000) {
            ToastUtils.displayTextShort(JytChatActivity.this, "您输入的文字太多，请删减后再提交！");
            return;
        }

        final String msgId = UUIDUtils.createId();
        MsgDetail msgDetail = new MsgDetail(msgId, msgId, chatId, true, MsgType.TEXT.getValue(), msg, System.currentTimeMillis(), 1);
        // @all wins over individual mentions; either way the mention list is cleared for the next
        // draft.
        boolean atAll = !Validators.isEmpty(selectedAtIds) && selectedAtIds.contains(AT_ALL_KEY);
        if (atAll) {
            msgDetail.setAtAll(true);
            selectedAtIds.clear();
        } else if (!Validators.isEmpty(selectedAtIds)) {
            // Duplicates are removed through a HashSet, so the order of atIds is not kept.
            Set<String> hashSet = new HashSet<>(selectedAtIds);
            List<String> uniqData = new ArrayList<>(hashSet);
            msgDetail.setAtIds(uniqData);
            selectedAtIds.clear();
        }
        if (isReply) {
            msgDetail.setSpecialType(2);
            msgDetail.setReplyMsgId(replyMsgId);
        }

        //发送消息
        sendMessage(msgDetail, true, false);

        // Clearing the text also drops the chips; selectedAtIds was already emptied above when it
        // held anything.
        content.setText("");
        //关闭回复界面
        if (isReply) {
            cancelBtn.performClick();
        }
    }

    public void createLocalMsg(String msgId, int msgType, String content, long sendTime) {
        if (Validators.isEmpty(msgId)) {
            LogUtils.debug(TAG, "msgId为空，不创建本地消息");
            return;
        }

        if (msgType == 0) {
            LogUtils.debug(TAG, "msgType为0，不创建本地消息");
            return;
        }
        MsgDetail msgDetail = new MsgDetail(msgId, msgId, chatId, true, msgType, content, sendTime, 0);
        if (MsgType.ANNOUNCEMENT.getValue() == msgType) {
            msgDetail.setAtAll(true);
        }
        boolean needSend = false;
        boolean isResend = false;
        sendMessage(msgDetail, needSend, isResend);
    }

    /**
     * The resent row gets status 1, the current time and a new sequence, and is moved to the end
     * so it shows at the bottom instead of among older rows.
     */
    private void resendMessage(MsgDetail msgDetail) {
        if (msgDetail == null) {
            return;
        }
        //重新发送消息就直接改了发送时间为当前时间，避免导致重新发送的消息插在了中间无法被及时看到
        msgDetail.setSendStatus(1);
        msgDetail.setReceiveTime(System.currentTimeMillis());
        msgDetail.setSequence(UUIDUtils.createId());
        //先清掉原来消息
        msgDetailList.remove(msgDetail);
        //重新发送消息
        sendMessage(msgDetail, true, true);
    }

    /**
     * Shared path of every outgoing message: append to the list, upsert the message row, upsert
     * the category row, broadcast a category refresh, redraw, and for real sends queue the job.
     */
    private void sendMessage(MsgDetail msgDetail, boolean needSend, boolean isResend) {
        // Only real sends need the network; local messages are stored regardless.
        if (needSend && !ContextUtils.isNetworkAvailable(this)) {
            ToastUtils.displayTextShort(this, "请先连接Wifi或蜂窝网络");
            return;
        }

        msgDetail.setChatType(chatType);
        msgDetail.setOwnerId(fromJytId);
        // Appended before the database writes; the adapter is notified later in the posted
        // runnable.
        msgDetailList.add(msgDetail);
        int msgType = msgDetail.getMsgType();


        ContentMsg contentMsg = new ContentMsg();
        contentMsg.setMsgId(msgDetail.getMsgId());
        contentMsg.setOwnerId(fromJytId);
        // The sequence becomes the external id, which is why resendMessage makes a new one.
        contentMsg.setExternalMsgId(msgDetail.getSequence());
        //发送者为自己
        contentMsg.setSendObjId(fromJytId);
        contentMsg.setSendObjType(1);
        //接收方，群聊为群id
        contentMsg.setReceiveId(chatId);
        // Sender name is fromName in single chats and chatName in group chats.
        if (ChatTypeEnum.SINGLE.getValue() == chatType) {
            contentMsg.setSendName(fromName);
        } else {
            contentMsg.setSendName(chatName);
        }
        contentMsg.setSendTime(msgDetail.getReceiveTime());
        contentMsg.setAuditType(msgDetail.getSendStatus());
        contentMsg.setChatId(chatId);
        //自己发的一定为true
        contentMsg.setIsOut(msgDetail.isOut() ? 1 : 0);
        //群还是个人聊天
        contentMsg.setChatType(chatType);
        contentMsg.setSpecialType(msgDetail.getSpecialType());
        String extJson = setExtJson(msgDetail);
        contentMsg.setExtJson(extJson);
        //入库，已存在则更新
        boolean add = msgDao.add(fromJytId, contentMsg);
        if (!add) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("external_msg_id", contentMsg.getExternalMsgId());
            contentValues.put("send_time", contentMsg.getSendTime());
            contentValues.put("audit_type", contentMsg.getAuditType());
            contentValues.put("ext_json", contentMsg.getExtJson());
            msgDao.modifyMsgById(fromJytId, chatId, chatType, msgDetail.getMsgId(), contentValues);
        }

        //插入新增的聊天分类显示
        ChatCategory chatCategory = new ChatCategory();
        chatCategory.setId(chatId);
        chatCategory.setJytId(fromJytId);
        chatCategory.setChannelCode(SessionTypeEnum.CHAT_ASSISTANT.getValue());
        chatCategory.setTagCode(tagCode);
        chatCategory.setAvatar(chatAvatar);
        chatCategory.setName(chatName);
        chatCategory.setTopTime(topTime);

        // The category summary shows placeholders for images, voice and files and the content for
        // other types.
        String content = msgDetail.getContent();
        if (MsgType.IMAGE.getValue() == msgType) {
            content = "[图片]";
        } else if (MsgType.VOICE.getValue() == msgType) {
            content = "[语音]";
        } else if (MsgType.FILE.getValue() == msgType) {
            content = "[文件]";
        }
        chatCategory.setContent(content);
        chatCategory.setTime(msgDetail.getReceiveTime());
        chatCategory.setSendStatus(msgDetail.getSendStatus());
        boolean added = categoryDao.add(fromJytId, chatCategory);
        if (!added) {
            ContentValues category = new ContentValues();
            category.put("avatar", chatAvatar);
            category.put("title", chatName);
            category.put("content", content);
            category.put("creation_time", chatCategory.getTime());
            category.put("send_status", chatCategory.getSendStatus());
            category.put("top_time", topTime);
            categoryDao.modifyCategory(fromJytId, chatId, tagCode, category);
        }
        //通知刷新聊天分类列表
        sendBroadcast(new Intent("com.net.quatenex.netstudy.netstudy_v5_mobile_appchat_category_refresh"));
        //刷新当前列表项
        handler.post(() -> {
            if (!isResend) {
                chatAdapter.notifyItemInserted(msgDetailList.size() - 1);
            } else {
                chatAdapter.notifyDataSetChanged();
            }
            scrollToBottom();
        });

        if (!needSend) {
            return;
        }
        // The service receives both entity forms plus the keys it needs to send and then broadcast
        // the result.
        Intent intent = new Intent();
        intent.putExtra("msgDetail", msgDetail);
        intent.putExtra("contentMsg", contentMsg);
        intent.putExtra("chatId", chatId);
        intent.putExtra("tagCode", tagCode);
        intent.putExtra("chatType", chatType);

        LogUtils.debug(TAG, "msgDetailId:" + msgDetail.getMsgId());
        LogUtils.debug(TAG, "msgId:" + contentMsg.getMsgId());
        //加入发送队列
        ChatJobIntentService.enqueueWork(this, intent);
    }

    private void sendFailed(String msgId, JSONObject json) {
        LogUtils.debug(TAG, "消息发送失败");
        updateAdapter(msgId, 2, json);
    }

    private void sendSuccess(String msgId, JSONObject json) {
        LogUtils.debug(TAG, "发送消息成功");
        updateAdapter(msgId, 0, json);
    }

    /**
     * Updates the sent row: on success it takes the server id and time, on failure a reason that
     * is non-empty only for the sensitive-words error code. Redrawing waits 50 ms, and scrolling a
     * further 50 ms when a reason is shown.
     */
    private void updateAdapter(String msgId, final int sendStatus, JSONObject json) {
        if (Validators.isEmpty(msgId)) {
            return;
        }
        //发送时间
        long sendTime = json == null ? 0 : json.getLongValue("sendTime");
        sendTime = sendTime == 0 ? System.currentTimeMillis() : sendTime;
        //服务端id
        String newMsgId = json == null ? "" : JsonEntityUtils.getNotNullString(json, "msgId");
        //错误信息
        String message = json == null ? "" : JsonEntityUtils.getNotNullString(json, "message");
        int errorCode = json == null ? 0 : json.getIntValue("errorCode");
        boolean isSensitive = errorCode == ErrorCode.SENSITIVE_WORDS;
        final String reason = isSensitive ? message : "";

        for (final MsgDetail detail : msgDetailList) {
            if (detail == null) {
                continue;
            }
            if (msgId.equals(detail.getMsgId())) {
                if (sendStatus == 0) {
                    //发送成功，替换为服务端id
                    detail.setMsgId(newMsgId);
                } else {
                    detail.setFailReason(reason);
                }
                detail.setReceiveTime(sendTime);
                //0为发送成功，2为失败
                detail.setSendStatus(sendStatus);

                //整体刷新等待一定时间执行
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The row may have moved or left the list; then the whole list is redrawn.
                        int index = msgDetailList.indexOf(detail);
                        if (index != -1) {
                            chatAdapter.notifyItemChanged(index);
                        } else {
                            chatAdapter.notifyDataSetChanged();
                        }
                        //有失败原因时延时50毫秒再滚动到底部（数据渲染需要时间）
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                scrollToBottom();
                            }
                        }, Validators.isEmpty(reason) ? 0 : 50);
                    }
                }, 50);
                break;
            }
        }
    }

    /**
     * Builds the message payload. Single chats send the user's avatar, groups the group id and
     * avatar. Type-specific fields follow, and the title is the text or a placeholder, prefixed
     * "fromName:" in groups except for notices.
     */
    private String setExtJson(MsgDetail msgDetail) {
        JSONObject json = new JSONObject();
        if (ChatTypeEnum.SINGLE.getValue() == chatType) {
            json.put("logoUrl", fromAvatar);
        } else {
            json.put("groupId", chatId);
            json.put("logoUrl", chatAvatar);
        }
        int msgType = msgDetail.getMsgType();
        String title = msgDetail.getContent();
        json.put("msgType", msgType);
        json.put("specialType", msgDetail.getSpecialType());
        if (!Validators.isEmpty(msgDetail.getReplyMsgId())) {
            json.put("specialMsgId", msgDetail.getReplyMsgId());
        }
        if (MsgType.TEXT.getValue() == msgType) {
            String msgText = msgDetail.getContent();
            json.put("msgText", msgText);
            boolean isAtAll = msgDetail.isAtAll();
            List<String> atIds = msgDetail.getAtIds();
            if (isAtAll) {
                List<String> atAll = new ArrayList<>();
                atAll.add(AT_ALL_KEY);
                json.put("atIds", atAll);
            } else if (!Validators.isEmpty(atIds)) {
                json.put("atIds", atIds);
            }
        } else if (MsgType.IMAGE.getValue() == msgType) {
            String pic = msgDetail.getContent();
            json.put("pic", pic);
            String picTips = msgDetail.getPicTip();
            json.put("picTips", picTips);
            title = "[图片]";
        } else if (MsgType.VOICE.getValue() == msgType) {
            String voice = msgDetail.getContent();
            json.put("sound", voice);
            // Duration is stored in ms and sent in whole seconds, so 12000 becomes 12.
            long duration = msgDetail.getDuration() / 1000L;
            json.put("duration", duration);
            title = "[语音]";
        } else if (MsgType.FILE.getValue() == msgType) {
            String fileUrl = msgDetail.getContent();
            json.put("fileUrl", fileUrl);
            String fileName = msgDetail.getFileName();
            json.put("fileName", fileName);
            String fileType = msgDetail.getFileType();
            json.put("fileType", fileType);
            String fileSize = msgDetail.getFileSize();
            json.put("fileSize", fileSize);
            title = "[文件]";

        } else {
            String msgText = msgDetail.getContent();
            json.put("msgText", msgText);
        }
        // A group image from Tom gets the title "Tom:[图片]"; the same in a single chat is just
        // "[图片]".
        title = (ChatTypeEnum.GROUP.getValue() == chatType && MsgType.NOTICE.getValue() != msgType ? fromName + ":" : "") + title;
        json.put("title", title);
        return json.toJSONString();
    }

    /**
     * Recall payload: it names the recalled message by id and time, and groups also carry the name
     * of the user recalling.
     */
    private String setCancelExtJson(MsgDetail msgDetail) {
        JSONObject json = new JSONObject();
        if (ChatTypeEnum.SINGLE.getValue() == chatType) {
            json.put("logoUrl", fromAvatar);
        } else {
            json.put("logoUrl", chatAvatar);
            json.put("cancelUserName", fromName);
        }
        json.put("specialMsgId", msgDetail.getMsgId());
        json.put("specialMsgTime", msgDetail.getReceiveTime());
        return json.toJSONString();
    }

    /**
     * 更新 最新消息显示
     *
     * @param jytUserId
     * @param chatId
     * @param tagCode
     * @param latestChatMsg
     */
    private void updateLatestMsg(String jytUserId, String chatId, String tagCode, MsgDetail latestChatMsg) {
        // Rewrites the category summary from the given row: placeholders for media, "name:" before
        // incoming non-notice, non-recalled group messages, and specialText when set replacing all
        // of it.
        if (Validators.isEmpty(jytUserId)) {
            return;
        }

        if (latestChatMsg == null) {
            LogUtils.debug(TAG, "消息为空，无法更新聊天列表最新消息");
            return;
        }

        int sendStatus = latestChatMsg.getSendStatus();
        int msgType = latestChatMsg.getMsgType();
        String lastMessageText = latestChatMsg.getContent();
        if (MsgType.IMAGE.getValue() == msgType) {
            lastMessageText = "[图片]";
        } else if (MsgType.VOICE.getValue() == msgType) {
            lastMessageText = "[语音]";
        } else if (MsgType.FILE.getValue() == msgType) {
            lastMessageText = "[文件]";
        }

        String studentName = "";
        //群聊中非本人发送的消息需要加上发送者名字显示
        //撤回消息和公告不带前缀
        boolean isRight = latestChatMsg.isOut();
        int specialType = latestChatMsg.getSpecialType();
        // An incoming group text "hi" from a user without a cached name becomes "[未知]:hi".
        if (!isRight && ChatTypeEnum.GROUP.getValue() == chatType && MsgType.NOTICE.getValue() != msgType && 1 != specialType) {
            EtohUser etohUser = userId2EtohUserMap.get(latestChatMsg.getFromJytUserId());
            studentName = etohUser == null || Validators.isEmpty(etohUser.getName()) ? "[未知]" : etohUser.getName();
            studentName = studentName + ":";
        }
        lastMessageText = studentName + lastMessageText;

        //撤回、回复
        String specialText = latestChatMsg.getSpecialText();
        if (!Validators.isEmpty(specialText)) {
            lastMessageText = specialText;
        }

        long lastTime = latestChatMsg.getReceiveTime();
        //更新聊天列表对应的最新消息
        ContentValues contentValues = new ContentValues();
        LogUtils.debug(TAG, "最新内容：" + lastMessageText);
        contentValues.put("content", lastMessageText);
        contentValues.put("creation_time", lastTime);
        contentValues.put("send_status", sendStatus);
        DBManager.getChatCategoryDao().modifyCategory(jytUserId, chatId, tagCode, contentValues);
    }

    /**
     * 滚动到底部
     */
    private void scrollToBottom() {
        // Scrolls to the last adapter position; an empty list does nothing.
        if (!Validators.isEmpty(msgDetailList)) {
            recyclerView.scrollToPosition(chatAdapter.getItemCount() - 1);
        }
    }

    private boolean isBottom() {
        return isLinearBottom(recyclerView);
    }


    /**
     * Height plus vertical margins of the last fully visible row, used as the height of every row;
     * 0 when no row is fully visible.
     */
    public static long getItemHeight(RecyclerView recyclerView) {
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        View childAt = linearLayoutManager.findViewByPosition(linearLayoutManager.findLastCompletelyVisibleItemPosition());
        long measuredHeight = 0;
        if (childAt != null) {
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) childAt.getLayoutParams();
            measuredHeight = childAt.getHeight() + layoutParams.topMargin + layoutParams.bottomMargin;
        }
        return measuredHeight;
    }

    /**
     * Estimated scroll offset: first visible position times that row height, minus the first row's
     * decorated bottom, and never below 0.
     */
    public static long getLinearScrollY(RecyclerView recyclerView) {
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
        View firstVisibleItem = linearLayoutManager.findViewByPosition(firstVisibleItemPosition);
        long itemHeight = getItemHeight(recyclerView);
        long scrollY = 0;
        if (firstVisibleItem != null) {
            scrollY += (itemHeight * firstVisibleItemPosition);
            scrollY -= linearLayoutManager.getDecoratedBottom(firstVisibleItem);
            scrollY = scrollY >= 0 ? scrollY : 0;
        }
        return scrollY;
    }

    /**
     * Estimated content height: row height times (item count minus 1); 0 when nothing is visible.
     */
    public static long getLinearTotalHeight(RecyclerView recyclerView) {
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
        View firstVisibleItem = linearLayoutManager.findViewByPosition(firstVisibleItemPosition);
        long totalHeight = 0;
        if (firstVisibleItem != null) {
            long itemHeight = getItemHeight(recyclerView);
            totalHeight = itemHeight * (linearLayoutManager.getItemCount() - 1);
        }
        return totalHeight;
    }

    /**
     * At the bottom when scroll offset plus view height reaches the estimated total. Rows of 100
     * px, first visible 10 with bottom 40, 20 items and a 1000 px view give 960 + 1000 >= 1900, so
     * true.
     */
    public static boolean isLinearBottom(RecyclerView recyclerView) {
        long scrollY = getLinearScrollY(recyclerView);
        long totalHeight = getLinearTotalHeight(recyclerView);
        long recyclerHeight = recyclerView.getHeight();
        LogUtils.debug(TAG, "isLinearBottom--scrollY  " + scrollY + "  totalHeight  " + totalHeight + "  recyclerHeight  " + recyclerHeight);
        return scrollY + recyclerHeight >= totalHeight;
    }

    /**
     * Only tracks whether focus is held; losing focus does not pause the player here.
     */
    AudioManager.OnAudioFocusChangeListener afChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    LogUtils.debug(TAG, "AudioFocusChange AUDIOFOCUS_GAIN");
                    mAudioFocus = true;
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                    LogUtils.debug(TAG, "AudioFocusChange AUDIOFOCUS_LOSS");
                    mAudioFocus = false;
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    LogUtils.debug(TAG, "AudioFocusChange AUDIOFOCUS_LOSS_TRANSIENT");
                    mAudioFocus = false;
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    LogUtils.debug(TAG, "AudioFocusChange AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
                    // 暂时失去AudioFocus，但是可以持续播放音频（以很低的音量），不需要终止音乐重点是保持小音量。
                    mAudioFocus = false;
                    break;
                case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK:
                    LogUtils.debug(TAG, "AudioFocusChange AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK");
                    // 暂时获取Audio Focus，但是会很快再释放掉。
                    mAudioFocus = true;
                    break;
                case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                    LogUtils.debug(TAG, "AudioFocusChange AUDIOFOCUS_GAIN_TRANSIENT");
                    // 暂时获取到音频焦点
                    mAudioFocus = true;
                    break;
                default:
                    LogUtils.debug(TAG, "AudioFocusChange focus = " + focusChange);
            }

        }
    };

    /**
     * Asks for transient focus on the music stream, only when not already held; a refusal is
     * logged and playback goes on.
     */
    private void requestAudioFocus() {
        LogUtils.debug(TAG, "requestAudioFocus mAudioFocus = " + mAudioFocus);
        if (!mAudioFocus) {
            int result = mAudioManager.requestAudioFocus(afChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                mAudioFocus = true;
            } else {
                LogUtils.error(TAG, "AudioManager request Audio Focus result = " + result);
            }
        }

    }

    /**
     * Releases focus only when it is held, so repeated calls are harmless.
     */
    private void abandonAudioFocus() {
        LogUtils.debug(TAG, "abandonAudioFocus mAudioFocus = " + mAudioFocus);
        if (mAudioFocus) {
            mAudioManager.abandonAudioFocus(afChangeListener);
            mAudioFocus = false;
        }
    }
}
