/*
 * Runs the message input bar inside a given layout: a text box with an emoji panel, a voice
 * toggle, a "+" tool grid (album, camera, file) and a send button, each laid out differently per
 * input type. Each constructor looks up the views and computes pixel sizes, and the chat
 * constructor also wires the voice recorder; initButton then picks a per-type setup that sets
 * visibility and installs click and text listeners. The chat layout depends on updateAuthority,
 * which rebuilds the tool list and reruns the chat setup; until then isMember is false and the
 * chat input row stays hidden. Button tags hold shared state: emoticonBtn's tag tells whether the
 * next tap opens the emoji panel, and sendBtn's tag tells whether the send button must be swapped
 * in. User actions reach the host through the nested listener interfaces, and every call site
 * null-checks its listener.
 */
package com.selmelia.jyt.tool.inputbox;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selmelia.andframe.bigapple.asynctask.helper.Result;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jyt.sdk.common.RequestCodeInfo;
import com.selmelia.jyt.tool.R;
import com.selmelia.jyt.tool.activity.base.BaseActivity;
import com.selmelia.jyt.tool.adapter.WeixinImageAdapter;
import com.selmelia.jyt.tool.entity.WeixinTool;
import com.selmelia.jyt.tool.interfaces.NoDoubleClickListener;
import com.selmelia.jyt.tool.utils.DisplayUtils;
import com.selmelia.jyt.tool.utils.FileUtils;
import com.selmelia.jyt.tool.utils.ImageContextUtils;
import com.selmelia.jyt.tool.utils.LogUtils;
import com.selmelia.jyt.tool.utils.PermissionManager;
import com.selmelia.jyt.tool.utils.ToastUtils;
import com.selmelia.jyt.tool.view.EmotionEditText;
import com.selmelia.jyt.tool.voice.VoiceRecorderModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 输入框公共组织模块
 */
public class InputBoxModel
{

    /**
     * Values for inputType that initButton switches on. The chat constructor always uses
     * CHAT_TYPE, while the shorter constructor accepts any value; a value outside 1 to 5 gets no
     * setup and no listeners.
     */
    public static final int    CHAT_TYPE          = 1;
    public static final int    CLASSCIRCLE_TYPE   = 2;
    public static final int    LEARNINGCIRCLE_TYPE = 3;
    public static final int    CIRCLE_TYPE        = 4;
    public static final int    TEAM_TYPE          = 5;

    private static final String            TAG                 = "InputBoxModel";
    /**
     * Used for system services, toasts and pixel sizes. The album, camera and file actions cast it
     * to Activity, and the notice-DB updates run only when it is a BaseActivity.
     */
    private Context                        context;
    /**
     * Chosen once at construction and read only by initButton.
     */
    private int                            inputType;
    /**
     * Selects which notice DB the BaseActivity returns, both for clearing dbKey and for storing
     * the camera photo path.
     */
    private String                         curJytId;

    // 根布局
    private RelativeLayout                 rootLayout;
    // 输入框布局
    private InputFaceRelativeLayout        inputBoxLayout;
    // 输入区域
    private RelativeLayout                 r3;
    // 文字按钮
    private Button                         toTextBtn;
    // 语音按钮
    private Button                         toVoiceBtn;
    // 语音录入按钮
    private Button                         pressSpeakBtn;
    // 输入框
    private EmotionEditText                        content;
    // 输入框文字监听
    private TextWatcher                    contentWatcher;
    // 表情按钮
    private Button                         emoticonBtn;
    // 加号按钮
    private Button                         addBtn;
    // 发送按钮
    private Button                         sendBtn;
    // 仿微信图标布局
    private View                           weixinTool;
    /**
     * Backing list of the tool grid. updateAuthority empties and refills this same instance, so
     * the adapter wrapping it sees the new entries after notifyDataSetChanged without needing a
     * new list.
     */
    private List<WeixinTool>               weixinToolList      = new ArrayList<WeixinTool>();
    private GridView                       weixinToolGridView;
    /**
     * Created on the first initChatInput run and reused afterwards; later runs only notify it.
     */
    private WeixinImageAdapter             weixinImageAdapter;
    // 表情布局
    private RelativeLayout                 faceLayout;
    // 禁言页面
    private RelativeLayout                 forbiddenRl;
    private TextView                       forbiddenTalkTv;
    // 语言录入
    private VoiceRecorderModel             voiceRecorderModel;
    // 通知db的key
    private String                         dbKey;

    // 按钮长宽
    private int                            dp75, dp10, dp12, dp31, dp40;

    // 点击拍照，获得图片
    private Result<Uri>                    result;

    // 是否点击过摄像头
    private boolean                        isCameraClick;

    /**
     * Permission flags, all false until updateAuthority sets them. The installed handlers read
     * these fields when tapped, so they always see the latest values.
     */
    private boolean showFile;
    private boolean showPic;
    private boolean showShot;
    private boolean showSound;
    /**
     * True when at least one of file, picture or shot is allowed. It decides whether the + button
     * or the right edge anchors the emoticon button.
     */
    private boolean showAdd;
    private boolean sendMsgEnable;
    private boolean needSocket;
    /**
     * Defaults to false, so a chat box built by either constructor shows neither the input row nor
     * the muted banner until updateAuthority passes true.
     */
    private boolean isMember;
    /**
     * Built with the no-argument constructor, so it posts to the Looper of the thread that creates
     * this object. The 100 ms emoji-panel switch and the 50 ms keyboard request run through it.
     */
    private Handler handler = new Handler();

    /**
     * Host callbacks. Any of them may be null, and each is checked before it is invoked.
     */
    private OnSendBtnClickListener            onSendBtnClickListener;
    private OnTextChangedListener             onTextChangedListener;
    private BeforeTextChangedListener         beforeTextChangedListener;
    private AfterTextChangedListener          afterTextChangedListener;
    private OnContentClickListener            onContentClickListener;
    // 语音播放器
    private MediaPlayer                    mediaPlayer;
    // 录音监听
    private OnVoiceRecorderSuccessListener voiceRecorderSuccessListener;
    private OnVoiceRecorderStartListener   voiceRecorderStartListener;
    // 最新照片显示出来监听
    private OnLatestPhotoListener onLatestPhotoListener;
    // 最新照片影藏监听
    private OnHideLatestPhotoListener      onHideLatestPhotoListener;
    // @按钮影藏监听
    private OnHideAtBtnListener            onHideAtBtnListener;
    // 语音权限监听
    private OnVoicePermissionListener onVoicePermissionListener;
    // 相机权限监听
    private OnCameraPermissionListener onCameraPermissionListener;
    // 滚动到末尾监听
    private ScrollToBottomListener     scrollToBottomListener;

    /**
     * Bundles the tool type, label and icon resource into one grid entry.
     */
    private WeixinTool getWeixinTool(String type, String name, int imageId) {
        return new WeixinTool(type, name, imageId);
    }

    /**
     * 更新权限配置，传进来什么显示什么
     */
    public void updateAuthority(
        boolean needSocket, boolean isMember, boolean sendMsgEnable, boolean showFile, boolean showPic, boolean showShot, boolean showSound) {
        this.needSocket = needSocket;
        this.isMember = isMember;
        this.sendMsgEnable = sendMsgEnable;
        this.showFile = showFile;
        this.showPic = showPic;
        this.showShot = showShot;
        this.showSound = showSound;

        // 加号为文件，图片，拍摄三者是否显示
        showAdd = showFile || showPic || showShot;
        LogUtils.debug(TAG, "needSocket:" + needSocket + ", isMember:" + isMember + ", sendMsgEnable:" + sendMsgEnable + ", showFile:" + showFile + ", showPic:"
            + showPic + ", showShot:" + showShot + ", showSound:" + showSound + ", showAdd:" + showAdd);

        // Example: with all three gates true, showPic false, showShot true and showFile true, the
        // list becomes shot then file and showAdd is true. If any gate is false the list stays
        // empty, even though showAdd can still be true.
        weixinToolList.clear();

        // Tool entries are added only for a member with socket and send permission, and always in
        // the order album, camera, file.
        if (needSocket && isMember && sendMsgEnable) {
            // 相册
            if (showPic) {
                weixinToolList.add(getWeixinTool(WeixinTool.PIC_TYPE, "相册", R.drawable.jyt_chat_tool_photo));
            }

            // 拍摄
            if (showShot) {
                weixinToolList.add(getWeixinTool(WeixinTool.SHOT_TYPE, "拍摄", R.drawable.jyt_chat_tool_camera));
            }

            // 文件
            if (showFile) {
                weixinToolList.add(getWeixinTool(WeixinTool.FILE_TYPE, "文件", R.drawable.jyt_chat_tool_file));
            }
        }
        // Reapplies the chat layout with the new flags. This clears the typed text, closes the
        // keyboard and tool panel, and notifies the adapter of the rebuilt list.
        initChatInput();
    }

    /**
     * Ignored when the layout has no forbiddenTalkTv view, because findViewById then left the
     * field null.
     */
    public void setForbiddenTalkTv(String text) {
        if (forbiddenTalkTv == null) {
            return;
        }
        forbiddenTalkTv.setText(text);
    }

    /**
     * Builds a box of the given type without a media player or voice recorder. With CHAT_TYPE, the
     * voice toggle still switches to press-to-speak mode when showSound is set, but this path
     * attaches no recorder to that button.
     */
    public InputBoxModel(Context context, String curJytId, int inputType, RelativeLayout rootLayout, InputFaceRelativeLayout inputBoxLayout,
                         OnSendBtnClickListener onSendBtnClickListener) {
        this.curJytId = curJytId;
        this.inputType = inputType;
        this.context = context;
        this.rootLayout = rootLayout;
        this.inputBoxLayout = inputBoxLayout;
        this.onSendBtnClickListener = onSendBtnClickListener;
        // The order matters: the sizes and views must exist before initButton builds layout params
        // and listeners on them.
        initResource();
        initView();
        initButton();
    }

    /**
     * Chat-only constructor that also wires the voice recorder and every host callback. The
     * text-change listeners can be added later through their setters.
     */
    public InputBoxModel(Context context,
                         String curJytId,
                         MediaPlayer mediaPlayer,
                         RelativeLayout rootLayout,
                         InputFaceRelativeLayout inputBoxLayout,
                         OnContentClickListener onContentClickListener,
                         OnSendBtnClickListener onSendBtnClickListener,
                         OnVoiceRecorderSuccessListener voiceRecorderSuccessListener,
                         OnVoiceRecorderStartListener voiceRecorderStartListener,
                         OnLatestPhotoListener onLatestPhotoListener,
                         OnHideLatestPhotoListener onHideLatestPhotoListener,
                         OnHideAtBtnListener onHideAtBtnListener,
                         OnVoicePermissionListener onVoicePermissionListener,
                         OnCameraPermissionListener onCameraPermissionListener,
                         ScrollToBottomListener scrollToBottomListener) {

        this.curJytId = curJytId;
        this.inputType = CHAT_TYPE;
        this.context = context;
        this.rootLayout = rootLayout;
        this.inputBoxLayout = inputBoxLayout;
        this.mediaPlayer = mediaPlayer;
        this.onContentClickListener = onContentClickListener;
        this.onSendBtnClickListener = onSendBtnClickListener;
        this.voiceRecorderSuccessListener = voiceRecorderSuccessListener;
        this.voiceRecorderStartListener = voiceRecorderStartListener;
        this.onLatestPhotoListener = onLatestPhotoListener;
        this.onHideLatestPhotoListener = onHideLatestPhotoListener;
        this.onHideAtBtnListener = onHideAtBtnListener;
        this.onVoicePermissionListener = onVoicePermissionListener;
        this.onCameraPermissionListener = onCameraPermissionListener;
        this.scrollToBottomListener = scrollToBottomListener;

        // initVoiceRecorderModel needs pressSpeakBtn from initView, and it runs before initButton
        // configures the chat buttons.
        initResource();
        initView();
        initVoiceRecorderModel();
        initButton();
    }

    /**
     * 设置通知db的key
     */
    public void setDbKey(String dbKey) {
        // When set, the chat text watcher removes this key from the notice DB each time the text
        // becomes empty. A null or empty key turns that off.
        this.dbKey = dbKey;
    }

    /**
     * 初始化各种常用变量
     */
    private void initResource() {

        // 默认按钮长宽
        dp75 = DisplayUtils.getPxByDp(context, 7.5f);
        // Pixel sizes in dp: the emoticon button is 31 square with 12 and 10 margins, and the
        // press-to-speak button is 40 high with 10 and 7.5 margins.
        dp10 = DisplayUtils.getPxByDp(context, 10);
        dp12 = DisplayUtils.getPxByDp(context, 12);
        dp31 = DisplayUtils.getPxByDp(context, 31);
        dp40 = DisplayUtils.getPxByDp(context, 40);
    }

    /**
     * 初始化控件
     */
    private void initView() {
        // Every view is looked up inside inputBoxLayout, so that layout must contain each id used
        // here. A missing id leaves its field null.
        r3 = (RelativeLayout) inputBoxLayout.findViewById(R.id.r3);
        toTextBtn = (Button) inputBoxLayout.findViewById(R.id.toTextBtn);
        toVoiceBtn = (Button) inputBoxLayout.findViewById(R.id.toVoiceBtn);
        pressSpeakBtn = (Button) inputBoxLayout.findViewById(R.id.pressSpeakBtn);

        content = (EmotionEditText) inputBoxLayout.findViewById(R.id.content);
        emoticonBtn = (Button) inputBoxLayout.findViewById(R.id.emoticonBtn);
        addBtn = (Button) inputBoxLayout.findViewById(R.id.addBtn);
        sendBtn = (Button) inputBoxLayout.findViewById(R.id.sendBtn);

        // 仿微信工具布局
        weixinTool = inputBoxLayout.findViewById(R.id.weixinTool);
        weixinToolGridView = (GridView) inputBoxLayout.findViewById(R.id.weixinToolGridView);

        faceLayout = (RelativeLayout) inputBoxLayout.findViewById(R.id.faceLayout);

        forbiddenRl = (RelativeLayout) inputBoxLayout.findViewById(R.id.forbiddenRl);
        forbiddenTalkTv = (TextView) inputBoxLayout.findViewById(R.id.forbiddenTalkTv);
    }

    /**
     * Hooks the recorder to pressSpeakBtn and forwards its permission check, finish and start
     * events to the host listeners. Each event is dropped when its listener is null.
     */
    private void initVoiceRecorderModel() {

        pressSpeakBtn.setText("按住    说话");
        voiceRecorderModel = new VoiceRecorderModel(context, rootLayout, pressSpeakBtn, 90);
        // The recorder reports filename, duration and localFile, and they are passed on in that
        // order as the host callback's filePath, length and mediaFileId.
        voiceRecorderModel.initVoiceButton(mediaPlayer, new VoiceRecorderModel.OnPermissionListener() {
            @Override
            public void checkPermission() {
                // 先检查权限，拿到权限才能录音
                if (!isListenerNull(onVoicePermissionListener))
                {
                    onVoicePermissionListener.onCheckPermission();
                }
            }
        }, new VoiceRecorderModel.OnRecordFinishedListener() {
            @Override
            public void onSuccess(String filename, long duration, String localFile) {
                if (!isListenerNull(voiceRecorderSuccessListener)) {
                    voiceRecorderSuccessListener.onVoiceRecorderSuccess(filename, duration, localFile);
                }
            }
        });

        voiceRecorderModel.setOnRecordStartListener(new VoiceRecorderModel.OnRecordStartListener() {
            @Override
            public void onStart() {
                if (!isListenerNull(voiceRecorderStartListener)) {
                    voiceRecorderStartListener.onVoiceRecorderStart();
                }
            }
        });
    }

    /**
     * 初始化按钮显示状态和监听事件
     */
    private void initButton() {

        // Each case sets visibility and installs its own click handlers; CIRCLE_TYPE reuses the
        // learning-circle setup.
        switch (inputType) {
            case CHAT_TYPE:
                // 单聊
                initChatInput();
                break;
            case CLASSCIRCLE_TYPE:
                // 班级圈
                initClsssCircleInput();
                break;
            case LEARNINGCIRCLE_TYPE:
                initLearningCircleInput();
                break;
            case CIRCLE_TYPE:
                initCircleInput();
                break;
            case TEAM_TYPE:
                initTeamInput();
                break;
            default:
        }
    }

    /**
     * Returns fresh params on each call. RelativeLayout rules accumulate on an instance, so
     * reusing one would keep the anchor rules added by earlier layouts.
     */
    private RelativeLayout.LayoutParams newEmoticonParams() {
        RelativeLayout.LayoutParams emoticonParams = new RelativeLayout.LayoutParams(dp31, dp31);
        emoticonParams.setMargins(0, dp12, dp10, dp12);
        emoticonParams.addRule(RelativeLayout.CENTER_VERTICAL);
        return emoticonParams;
    }

    /**
     * Stretches the press-to-speak button across the gap between the text toggle and the emoticon
     * button, 40 dp high.
     */
    private RelativeLayout.LayoutParams newSpeakParams() {
        RelativeLayout.LayoutParams speakParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, dp40);
        speakParams.setMargins(dp10, dp75, dp10, dp75);
        speakParams.addRule(RelativeLayout.CENTER_VERTICAL);
        speakParams.addRule(RelativeLayout.LEFT_OF, R.id.emoticonBtn);
        speakParams.addRule(RelativeLayout.RIGHT_OF, R.id.toTextBtn);
        return speakParams;
    }

    /**
     * 初始化所有控件，关闭所有弹出框，初始化单聊聊天时配置
     */
    private void initChatInput() {
        // 内容
        content.setText("");

        // 隐藏仿微信工具
        hidenWeixinTool();
        // 关闭软键盘
        showSoftInput(false);
        // By this point the text box is cleared, the tool panel is hidden and the keyboard is
        // closed. A non-member sees neither the input row r3 nor the muted banner.
        if (!isMember)
        {// 如果不是群成员，不显示输入框
            r3.setVisibility(View.GONE);
            forbiddenRl.setVisibility(View.GONE);
            return;
        }

        
        // 是否有接受消息权限
        if (!needSocket || !sendMsgEnable)
        {
            // A member without socket or send permission gets the banner in place of the input
            // row. Its text names the failed gate, and needSocket is checked first when both are
            // false.
            r3.setVisibility(View.GONE);
            forbiddenRl.setVisibility(View.VISIBLE);
            if (!needSocket)
            {
                setForbiddenTalkTv("本机消息接收已关闭");
            }
            else
            {
                setForbiddenTalkTv("已被群主禁言");
            }
            return;
        }
        else
        {
            r3.setVisibility(View.VISIBLE);
            forbiddenRl.setVisibility(View.GONE);
        }

        RelativeLayout.LayoutParams layoutParams = newEmoticonParams();

        // Without sound permission both toggles are GONE and take no space. With it, toVoiceBtn
        // shows and toTextBtn stays INVISIBLE, because the box starts in text mode.
        if (!showSound)
        {// 没有语音权限
            // 文字按钮隐藏
            toTextBtn.setVisibility(View.GONE);
            // 语音按钮隐藏
            toVoiceBtn.setVisibility(View.GONE);
        }
        else
        {
            // 显示语音按钮
            toVoiceBtn.setVisibility(View.VISIBLE);

            // 文字按钮不可见，当前为文字输入模式
            toTextBtn.setVisibility(View.INVISIBLE);
        }

        // 如果没内容
        if (Validators.isEmpty(content.getEditableText().toString())) {

            // 显示+
            if (showAdd) {
                
                // With empty text, + is shown and send is hidden but still holds its space.
                // Without any + tool, send is GONE and the emoticon button moves to the right
                // edge.
                addBtn.setVisibility(View.VISIBLE);
                sendBtn.setVisibility(View.INVISIBLE);
                layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.addBtn);
            } 
            // 如果权限不够，或没有添加按钮
            else {
                addBtn.setVisibility(View.INVISIBLE);
                sendBtn.setVisibility(View.GONE);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            }
        } else {
            addBtn.setVisibility(View.INVISIBLE);
            sendBtn.setVisibility(View.VISIBLE);
            layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.sendBtn);
        }

        // A tag of true means the next emoticon tap opens the emoji panel; false means the panel
        // is open and the next tap goes back to text.
        emoticonBtn.setLayoutParams(layoutParams);
        emoticonBtn.setTag(true);
        emoticonBtn.setBackgroundResource(R.drawable.jyt_btn_chat_msg_emotion);

        /** 编辑框 */
        // 编辑框文字改变监听事件
        if (contentWatcher != null) {
            // TextWatchers are added rather than replaced, so the one from an earlier
            // initChatInput run is removed before a new one is added. The click listeners below
            // replace their predecessors without that step.
            content.removeTextChangedListener(contentWatcher);
        }
        contentWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (onTextChangedListener != null) {
                    onTextChangedListener.onTextChanged(s, start, before, count);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (beforeTextChangedListener != null) {
                    beforeTextChangedListener.beforeTextChanged(s, start, count, after);
                }
                // count is the number of characters being replaced. A pure insertion, such as
                // typing, re-arms the send-button swap below, while a deletion does not.
                if (count == 0) {
                    sendBtn.setTag(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (afterTextChangedListener != null) {
                    afterTextChangedListener.afterTextChanged(s);
                }
                RelativeLayout.LayoutParams layoutParams = newEmoticonParams();

                // Example: deleting the only character of "a" leaves length 0, so the draft key is
                // cleared and the bar returns to its empty layout.
                if (s.length() == 0) {
                    // 内容为空时需要清空数据库
                    if (!TextUtils.isEmpty(dbKey) && context instanceof BaseActivity) {
                        ((BaseActivity) context).getNoticeDB(curJytId).removeKey(dbKey);
                    }
                    // Re-arms the swap so the next character typed brings the send button back.
                    sendBtn.setTag(true);
                    // 显示+
                    if (showAdd) {
                        addBtn.setVisibility(View.VISIBLE);
                        sendBtn.setVisibility(View.INVISIBLE);
                        layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.addBtn);
                    } 
                    else {
                        addBtn.setVisibility(View.INVISIBLE);
                        sendBtn.setVisibility(View.GONE);
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    }
                    emoticonBtn.setLayoutParams(layoutParams);
                } 
                else {
                    // Swaps in the send button only while the tag is true, then clears the tag.
                    // Typing "a" into an empty box: beforeTextChanged saw count 0 and set the tag,
                    // so + hides, send shows and the emoticon button moves left of send. Deleting
                    // one character from "ab" replaces one character, leaves the tag false and
                    // changes no layout.
                    if (sendBtn.getTag() != null && (Boolean) sendBtn.getTag()) {
                        if (showAdd) {
                            addBtn.setVisibility(View.INVISIBLE);
                        }
                        sendBtn.setVisibility(View.VISIBLE);
                        sendBtn.setTag(false);

                        layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.sendBtn);
                        emoticonBtn.setLayoutParams(layoutParams);
                    }
                }
            }
        };
        content.addTextChangedListener(contentWatcher);
        // 编辑框点击事件
        content.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {

                // A tap on the text box notifies the host first, then asks it to hide the @
                // button.
                if (!isListenerNull(onContentClickListener))
                {
                    onContentClickListener.onContentClick();
                }
                
                //隐藏@按钮
                if(!isListenerNull(onHideAtBtnListener))
                {
                    onHideAtBtnListener.onHideAtBtn();
                }
            }
        });

        // 文字按钮，显示输入框
        toTextBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // 隐藏最新拍摄照片
                if (onHideLatestPhotoListener != null) {
                    onHideLatestPhotoListener.onHideLatestPhoto();
                }
                
                // 滚动到末尾
                if(!isListenerNull(scrollToBottomListener))
                {
                    scrollToBottomListener.onScrollToBottom();
                }
                
                // Switches from voice to text mode, then hides the tool panel, focuses the box and
                // requests the keyboard.
                toTextBtn.setVisibility(View.INVISIBLE);
                toVoiceBtn.setVisibility(View.VISIBLE);
                content.setVisibility(View.VISIBLE);

                // A kept draft brings the send button back and moves the cursor to the end of the
                // draft. An empty draft leaves + and send as they were.
                String draft = content.getEditableText().toString();
                if (draft.length() > 0) {
                    addBtn.setVisibility(View.INVISIBLE);
                    sendBtn.setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams layoutParams = newEmoticonParams();
                    layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.sendBtn);

                    emoticonBtn.setLayoutParams(layoutParams);
                    // 将游标至于最后
                    content.setSelection(draft.length());
                }
                pressSpeakBtn.setVisibility(View.INVISIBLE);
                emoticonBtn.setVisibility(View.VISIBLE);
                emoticonBtn.setTag(true);
                emoticonBtn.setBackgroundResource(R.drawable.jyt_btn_chat_msg_emotion);

                // 隐藏仿微信工具
                hidenWeixinTool();

                content.requestFocus();
                // 弹出软键盘
                showSoftInput(true);
            }
        });

        // 语音按钮，显示语音录制
        toVoiceBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // 隐藏最新拍摄照片
                if (onHideLatestPhotoListener != null) {
                    onHideLatestPhotoListener.onHideLatestPhoto();
                }

                // Without sound permission only a long toast is shown, and the bar stays in text
                // mode.
                if (!showSound)
                {
                    ToastUtils.displayTextLong(context, "没有语音权限");
                }
                else
                {
                    toVoiceBtn.setVisibility(View.INVISIBLE);
                    toTextBtn.setVisibility(View.VISIBLE);
                    // In voice mode the speak button takes the text box's place. The box becomes
                    // INVISIBLE, keeping its text, and send is GONE, so the emoticon button
                    // anchors to + or, with no tools, to the right edge.
                    RelativeLayout.LayoutParams layoutParams = newSpeakParams();

                    pressSpeakBtn.setLayoutParams(layoutParams);
                    pressSpeakBtn.setVisibility(View.VISIBLE);

                    content.setVisibility(View.INVISIBLE);
                    sendBtn.setVisibility(View.GONE);

                    RelativeLayout.LayoutParams emoticonParams = newEmoticonParams();
                    if (showAdd) {
                        addBtn.setVisibility(View.VISIBLE);
                        emoticonParams.addRule(RelativeLayout.LEFT_OF, R.id.addBtn);
                    } 
                    else {
                        addBtn.setVisibility(View.INVISIBLE);
                        emoticonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    }
                    emoticonBtn.setLayoutParams(emoticonParams);
                    emoticonBtn.setTag(true);
                    emoticonBtn.setBackgroundResource(R.drawable.jyt_btn_chat_msg_emotion);
                    emoticonBtn.setVisibility(View.VISIBLE);
                    hidenWeixinTool();
                    // 收起软键盘
                    showSoftInput(false);
                }
            }
        });

        // 发送按钮事件
        sendBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Sending is left to the host; this class neither reads nor clears the text here.
                if (!isListenerNull(onSendBtnClickListener)) {
                    onSendBtnClickListener.onSendBtnClick();
                }
            }
        });

        // emotion senBtn
        emoticonBtn.setOnClickListener(new NoDoubleClickListener() {
            // Toggle driven by the tag. True opens the emoji panel after a 100 ms delay; false
            // closes it and simulates a tap on the text box. In both cases the latest-photo
            // preview is hidden and the keyboard is closed first.
            @Override
            public void onNoDoubleClick(View v) {
                // 隐藏最新拍摄照片
                if (onHideLatestPhotoListener != null) {
                    onHideLatestPhotoListener.onHideLatestPhoto();
                }
                // 关闭软键盘
                showSoftInput(false);

                // 范围表情图标
                if ((Boolean) emoticonBtn.getTag()) {
                    // 延迟100毫秒
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            // 滚动到末尾
                            if (!isListenerNull(scrollToBottomListener))
                            {
                                scrollToBottomListener.onScrollToBottom();
                            }
                        
                            // Runs on the handler 100 ms after the keyboard was asked to close.
                            // After scrolling the host to the end, it flips the tag so that the
                            // next tap returns to text.
                            emoticonBtn.setTag(false);
                            emoticonBtn.setBackgroundResource(R.drawable.jyt_btn_chat_text);

                            // 显示仿微信图标
                            showWeixinTool();
                            // Within the tool panel, only the emoji layout shows; the tool grid is
                            // hidden.
                            weixinToolGridView.setVisibility(View.GONE);
                            faceLayout.setVisibility(View.VISIBLE);

                            // 语音按钮变为文字按钮
                            if (showSound)
                            {
                                // Leaves voice mode if it was active, because emoji input goes
                                // into the text box.
                                toTextBtn.setVisibility(View.INVISIBLE);
                                toVoiceBtn.setVisibility(View.VISIBLE);
                                pressSpeakBtn.setVisibility(View.INVISIBLE);
                            }

                            content.setVisibility(View.VISIBLE);
                            content.requestFocus();
                        }
                    }, 100);
                } else {
                    // performClick runs the text box handler, which notifies the host and hides
                    // the @ button; this class itself requests no keyboard in this path.
                    faceLayout.setVisibility(View.GONE);
                    emoticonBtn.setTag(true);
                    emoticonBtn.setBackgroundResource(R.drawable.jyt_btn_chat_msg_emotion);
                    // 弹起软键盘
                    content.performClick();
                }
            }
        });

        // addView
        addBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Does nothing when no file, picture or shot permission was granted.
                if(!showAdd)
                {
                    return;
                }
                // 滚动到末尾
                if(!isListenerNull(scrollToBottomListener))
                {
                    scrollToBottomListener.onScrollToBottom();
                }
                
                // 文字按钮变为语音按钮
                toTextBtn.setVisibility(View.INVISIBLE);
                toVoiceBtn.setVisibility(View.VISIBLE);
                content.setVisibility(View.VISIBLE);
                pressSpeakBtn.setVisibility(View.INVISIBLE);
                // 收起软键盘
                showSoftInput(false);

                // 显示仿微信图标
                showWeixinTool();
                faceLayout.setVisibility(View.GONE);

                // Each tap toggles the tool grid, while the panel around it stays shown. A second
                // tap therefore leaves the panel open with the grid hidden.
                if (weixinToolGridView.getVisibility() != View.VISIBLE) {
                    weixinToolGridView.setVisibility(View.VISIBLE);
                } else {

                    weixinToolGridView.setVisibility(View.GONE);
                }

                // 单聊将最近照片显示出来
                if (weixinToolGridView.getVisibility() == View.VISIBLE && onLatestPhotoListener != null) {
                    // The host is asked to show the latest photo only when this tap made the grid
                    // visible.
                    onLatestPhotoListener.onLatestPhotoListener();
                }

                // Resets the emoticon toggle, because the emoji layout was just hidden.
                emoticonBtn.setTag(true);
                emoticonBtn.setBackgroundResource(R.drawable.jyt_btn_chat_msg_emotion);
            }
        });

        // The adapter wraps weixinToolList itself, so later rebuilds only need a notify.
        if (weixinImageAdapter == null) {
            weixinImageAdapter = new WeixinImageAdapter(context, weixinToolList);
            weixinToolGridView.setAdapter(weixinImageAdapter);
        } else {
            weixinImageAdapter.notifyDataSetChanged();
        }

        weixinToolGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String type;
                // position indexes the same list the adapter was built from.
                WeixinTool tool = weixinToolList.get(position);

                if (tool == null) {
                    return;
                }
                type = tool.getType();

                // Types are matched as string literals, and an unknown type falls to default and
                // does nothing. Each branch checks the feature flag and then storage read
                // permission, and shows a toast instead of acting when either is missing.
                switch (type) {
                    case "picType":
                        // 从相册里选图片
                        if (!showPic) {
                            ToastUtils.displayTextShort(context, "没有相册选图权限");
                        } else {
                            // 检查是否有权限
                            if (!PermissionManager.checkPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                                // 没有权限
                                ToastUtils.displayTextShort(context, "没有文件读写权限，无法正常使用相册");
                            } else {
                                // 收起仿微信图标
                                weixinTool.setVisibility(View.GONE);
                                weixinToolGridView.setVisibility(View.GONE);

                                // Starts image selection under the album request code; the result
                                // is not handled in this class.
                                ImageContextUtils.getMediaStoreImageForMulti((Activity) context, RequestCodeInfo.LOAD_IMAGE_FROM_ALBUM, 9);
                            }
                        }

                        break;
                    case "shotType":

                        // 拍摄照片
                        if (!showShot) {
                            ToastUtils.displayTextShort(context, "没有拍照权限");
                        } else {
                            // 检查是否有权限
                            if (!PermissionManager.checkPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                                // 没有权限
                                ToastUtils.displayTextShort(context, "没有文件读写权限，无法正常使用拍照");
                            } else {
                                // Camera flow, with isCameraClick starting false. The first tap
                                // without camera permission asks the host to check it, sets the
                                // flag and stops. A later tap without permission only shows a
                                // toast. With permission, any tap sets the flag and takes a photo.
                                // The flag is never reset.
                                boolean hasCaramePermission = PermissionManager.checkPermission(context, Manifest.permission.CAMERA);

                                // 第一次先申请权限，权限申请通过才会打开摄像头
                                if (!isCameraClick && !hasCaramePermission) {
                                    // 检查相机权限
                                    if (!isListenerNull(onCameraPermissionListener))
                                    {
                                        onCameraPermissionListener.onCheckCamera();
                                    }
                                    // 已经点击
                                    isCameraClick = true;
                                    return;
                                }
                                
                                // 进来说明已经点击过摄像头了
                                if (!isCameraClick)
                                {// 标记已点击过摄像头
                                    isCameraClick = true;
                                }

                                // 没有权限
                                if (!hasCaramePermission) {
                                    // 没有相机权限
                                    ToastUtils.displayTextShort(context, "没有相机权限，无法正常使用拍照");
                                } else {
                                    takePhoto();
                                }
                            }
                        }

                        break;
                    case "fileType":

                        // 文件
                        if (!showFile) {
                            ToastUtils.displayTextShort(context, "没有发文件权限");
                        } else {
                            // 检查是否有权限
                            if (!PermissionManager.checkPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                                // 没有权限
                                ToastUtils.displayTextShort(context, "没有文件读写权限，无法正常选择文件");
                            } else {
                                chooseFile();
                            }
                        }
                        break;

                    default:
                        break;

                }

            }
        });
        
        // Returning false leaves the touch to the grid, so item clicks still fire after the
        // preview is hidden.
        weixinToolGridView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 触摸到输入框，就不显示照片了
                if (onHideLatestPhotoListener != null) {
                    onHideLatestPhotoListener.onHideLatestPhoto();
                }

                return false;
            }
        }) ;
    }

    /**
     * Closes the tool panel, starts the camera under its request code and keeps the returned
     * Result in the field. In a BaseActivity, the path of the Result's Uri is stored in the notice
     * DB for curJytId.
     */
    public void takePhoto() {
        weixinTool.setVisibility(View.GONE);
        weixinToolGridView.setVisibility(View.GONE);

        // 相机拍摄
        result = ImageContextUtils.getImageFromCamera((Activity) context, RequestCodeInfo.LOAD_IMAGE_FROM_CAMERA);

        // Chat界面，保存拍摄的图片Url
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).getNoticeDB(curJytId).setPhotoUrl(result.getValue().getPath());
        }
    }

    /** 选择本地文件 */
    public void chooseFile() {

        // Closes the tool panel and opens a file chooser under the file request code; context must
        // be an Activity.
        weixinTool.setVisibility(View.GONE);
        weixinToolGridView.setVisibility(View.GONE);

        // 选择本地文件
        FileUtils.chooseLocalFile((Activity) context, RequestCodeInfo.SELECT_FILE);
    }

    /**
     * 班级初始化所有控件，关闭所有弹出框，打开班级配置
     */
    private void initClsssCircleInput() {
        // 加号按钮隐藏
        addBtn.setVisibility(View.GONE);
        // 表情按钮显示
        emoticonBtn.setVisibility(View.VISIBLE);
        // 发送按钮显示
        sendBtn.setVisibility(View.VISIBLE);

        // emoticonBtn layout重置
        RelativeLayout.LayoutParams layoutParams = newEmoticonParams();
        // The class-circle layout has no + button, so in text mode the emoticon button always sits
        // left of send.
        layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.sendBtn);
        emoticonBtn.setLayoutParams(layoutParams);

        /** 点击事件 */
        // 文字按钮，显示输入框
        toTextBtn.setOnClickListener(new NoDoubleClickListener() {
            // Back to text mode. Unlike chat, send is shown whatever the text holds, and the
            // keyboard opens on the focused box.
            @Override
            public void onNoDoubleClick(View v) {
                // 文字按钮隐藏
                toTextBtn.setVisibility(View.INVISIBLE);
                // emoticonBtn layout重置
                RelativeLayout.LayoutParams layoutParams = newEmoticonParams();
                layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.sendBtn);
                emoticonBtn.setLayoutParams(layoutParams);
                // 表情按钮显示
                emoticonBtn.setVisibility(View.VISIBLE);
                // 语音录入隐藏
                pressSpeakBtn.setVisibility(View.INVISIBLE);
                // 语言按钮显示
                toVoiceBtn.setVisibility(View.VISIBLE);
                // 显示编辑框
                content.setVisibility(View.VISIBLE);
                // 显示发送按钮
                sendBtn.setVisibility(View.VISIBLE);

                content.requestFocus();
                // 弹出软键盘
                showSoftInput(true);
            }
        });

        // 语音按钮，显示语音录制
        toVoiceBtn.setOnClickListener(new NoDoubleClickListener() {
            // Voice mode for class circle: the text box and send hide, any open emoji layout
            // closes, and the emoticon button moves to the right edge with its toggle reset.
            @Override
            public void onNoDoubleClick(View v) {
                // 语音按钮隐藏
                toVoiceBtn.setVisibility(View.INVISIBLE);

                // 编辑框影藏
                content.setVisibility(View.INVISIBLE);
                if (faceLayout.getVisibility() == View.VISIBLE) {
                    faceLayout.setVisibility(View.GONE);
                }

                // 发送按钮影藏
                sendBtn.setVisibility(View.GONE);

                // 显示文字按钮
                toTextBtn.setVisibility(View.VISIBLE);

                // 录入层显示
                RelativeLayout.LayoutParams speakParams = newSpeakParams();
                pressSpeakBtn.setLayoutParams(speakParams);
                pressSpeakBtn.setVisibility(View.VISIBLE);

                // 表情按钮与加号按钮表现
                RelativeLayout.LayoutParams emoticonParams = newEmoticonParams();
                emoticonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                emoticonBtn.setLayoutParams(emoticonParams);
                // 重置表情按钮
                emoticonBtn.setTag(true);
                emoticonBtn.setBackgroundResource(R.drawable.jyt_btn_chat_msg_emotion);
                emoticonBtn.setVisibility(View.VISIBLE);

                // 收起软键盘
                showSoftInput(false);
            }
        });

        // 点击输入框时把选择心情的界面收缩起来
        content.setOnClickListener(new NoDoubleClickListener() {
            // A tap on the box closes an open emoji layout, resets the toggle and requests the
            // keyboard.
            @Override
            public void onNoDoubleClick(View view) {
                // 范围表情图标
                if (faceLayout.getVisibility() == View.VISIBLE) {
                    faceLayout.setVisibility(View.GONE);
                    emoticonBtn.setTag(true);
                    emoticonBtn.setBackgroundResource(R.drawable.jyt_btn_chat_msg_emotion);
                }
                // 显示软键盘
                showSoftInput(true);
            }
        });

        // emoticon senBtn
        emoticonBtn.setTag(true);
        // A tag of true leaves voice mode if pressSpeakBtn is visible, closes the keyboard and
        // shows the emoji layout at once, without the chat delay. A tag of false closes the layout
        // and taps the box, whose handler requests the keyboard.
        emoticonBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // 范围表情图标
                if ((Boolean) emoticonBtn.getTag()) {
                    // 从语音状态过来
                    if (pressSpeakBtn.getVisibility() == View.VISIBLE) {
                        // 文字按钮变为语音按钮
                        toTextBtn.setVisibility(View.INVISIBLE);
                        // emoticonBtn layout重置
                        RelativeLayout.LayoutParams layoutParams = newEmoticonParams();
                        layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.sendBtn);
                        emoticonBtn.setLayoutParams(layoutParams);
                        // 表情按钮显示
                        emoticonBtn.setVisibility(View.VISIBLE);
                        // 语音录入隐藏
                        pressSpeakBtn.setVisibility(View.INVISIBLE);
                        // 语言按钮显示
                        toVoiceBtn.setVisibility(View.VISIBLE);
                        // 显示发送按钮
                        sendBtn.setVisibility(View.VISIBLE);
                    }
                    // 收起软键盘
                    showSoftInput(false);

                    emoticonBtn.setTag(false);
                    emoticonBtn.setBackgroundResource(R.drawable.jyt_btn_chat_text);
                    // 显示仿微信图标
                    showWeixinTool();
                    weixinToolGridView.setVisibility(View.GONE);
                    faceLayout.setVisibility(View.VISIBLE);
                    content.setVisibility(View.VISIBLE);

                    content.requestFocus();
                } else {
                    faceLayout.setVisibility(View.GONE);
                    emoticonBtn.setTag(true);
                    emoticonBtn.setBackgroundResource(R.drawable.jyt_btn_chat_msg_emotion);
                    // 弹起软键盘
                    content.performClick();
                    content.requestFocus();
                }
            }
        });

        // send
        sendBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Same forwarding as chat: the host handles the send.
                if (!isListenerNull(onSendBtnClickListener)) {
                    onSendBtnClickListener.onSendBtnClick();
                }
            }
        });
    }

    /**
     * 学习圈和圈子初始化所有控件，关闭所有弹出框，打开学习圈和圈子配置
     */
    private void initLearningCircleInput() {
        // 文字按钮隐藏
        toTextBtn.setVisibility(View.INVISIBLE);
        // 语言按钮隐藏
        toVoiceBtn.setVisibility(View.GONE);
        // 表情按钮显示
        emoticonBtn.setVisibility(View.VISIBLE);
        // 加号按钮隐藏
        addBtn.setVisibility(View.INVISIBLE);
        // 发送按钮显示
        sendBtn.setVisibility(View.VISIBLE);

        // Collapses toTextBtn to zero width. In this setup it stays INVISIBLE and gets no click
        // handler.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(0, RelativeLayout.LayoutParams.WRAP_CONTENT);
        toTextBtn.setLayoutParams(layoutParams);

        // emoticonBtn layout重置
        RelativeLayout.LayoutParams emoticonParams = newEmoticonParams();
        // Built here but applied only after the text box handler is set, below.
        emoticonParams.addRule(RelativeLayout.LEFT_OF, R.id.sendBtn);

        /** 点击事件 */
        // 点击输入框时把选择心情的界面收缩起来
        content.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                // 范围表情图标
                if (faceLayout.getVisibility() == View.VISIBLE) {
                    faceLayout.setVisibility(View.GONE);
                    emoticonBtn.setTag(true);
                    emoticonBtn.setBackgroundResource(R.drawable.jyt_btn_chat_msg_emotion);
                }
                // 显示软键盘
                showSoftInput(true);
            }
        });

        emoticonBtn.setLayoutParams(emoticonParams);
        // 键盘按钮
        emoticonBtn.setTag(true);
        // Same toggle as class circle but without a voice-mode step, since this setup hides the
        // voice toggle.
        emoticonBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // 关闭软键盘
                showSoftInput(false);

                // 范围表情图标
                if ((Boolean) emoticonBtn.getTag()) {

                    emoticonBtn.setTag(false);
                    emoticonBtn.setBackgroundResource(R.drawable.jyt_btn_chat_text);
                    // 显示仿微信图标
                    showWeixinTool();
                    weixinToolGridView.setVisibility(View.GONE);
                    faceLayout.setVisibility(View.VISIBLE);
                    content.setVisibility(View.VISIBLE);

                    content.requestFocus();
                } else {
                    faceLayout.setVisibility(View.GONE);
                    emoticonBtn.setTag(true);
                    emoticonBtn.setBackgroundResource(R.drawable.jyt_btn_chat_msg_emotion);
                    // 弹起软键盘
                    content.performClick();
                    content.requestFocus();
                }
            }
        });

        // send
        sendBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (!isListenerNull(onSendBtnClickListener)) {
                    onSendBtnClickListener.onSendBtnClick();
                }
            }
        });
    }

    /**
     * 初始化团队输入框配置
     */
    private void initTeamInput() {
        // 文字按钮隐藏
        toTextBtn.setVisibility(View.INVISIBLE);
        // 语言按钮隐藏
        toVoiceBtn.setVisibility(View.GONE);
        // 表情按钮显示
        emoticonBtn.setVisibility(View.VISIBLE);
        // 加号按钮隐藏
        addBtn.setVisibility(View.INVISIBLE);
        // 发送按钮显示
        sendBtn.setVisibility(View.VISIBLE);

        // 文字按钮layout重置
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(0, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Same starting layout as learning circle. The differences are the focus listener below
        // and the extra keyboard request when the emoji layout is closed.
        toTextBtn.setLayoutParams(layoutParams);

        // emoticonBtn layout重置
        RelativeLayout.LayoutParams emoticonParams = newEmoticonParams();
        emoticonParams.addRule(RelativeLayout.LEFT_OF, R.id.sendBtn);
        emoticonBtn.setLayoutParams(emoticonParams);
        // 键盘按钮
        emoticonBtn.setTag(true);

        /** 点击事件 */
        // 编辑框获得焦点，键盘图标变回来
        content.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            // The focus flag hasFocus is not checked, so this runs both when focus is gained and
            // when it is lost.
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // 范围表情图标
                if (faceLayout.getVisibility() == View.VISIBLE) {
                    // Uses the same close-and-request-keyboard steps as the click handler below.
                    faceLayout.setVisibility(View.GONE);
                    emoticonBtn.setTag(true);
                    emoticonBtn.setBackgroundResource(R.drawable.jyt_btn_chat_msg_emotion);
                }
                // 键盘显示
                showSoftInput(true);
            }
        });
        // 点击输入框时把选择心情的界面收缩起来
        content.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                // 范围表情图标
                if (faceLayout.getVisibility() == View.VISIBLE) {
                    faceLayout.setVisibility(View.GONE);
                    emoticonBtn.setTag(true);
                    emoticonBtn.setBackgroundResource(R.drawable.jyt_btn_chat_msg_emotion);
                }
                // 显示软键盘
                showSoftInput(true);
            }
        });

        // 键盘按钮
        emoticonBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // 关闭软键盘
                showSoftInput(false);

                // 范围表情图标
                if ((Boolean) emoticonBtn.getTag()) {

                    emoticonBtn.setTag(false);
                    emoticonBtn.setBackgroundResource(R.drawable.jyt_btn_chat_text);
                    // 显示仿微信图标
                    showWeixinTool();
                    weixinToolGridView.setVisibility(View.GONE);
                    faceLayout.setVisibility(View.VISIBLE);
                    content.setVisibility(View.VISIBLE);

                    content.requestFocus();
                } else {
                    // Closing the emoji layout here also hides the whole tool panel, and the
                    // keyboard is requested directly after the simulated tap and focus.
                    faceLayout.setVisibility(View.GONE);
                    emoticonBtn.setTag(true);
                    emoticonBtn.setBackgroundResource(R.drawable.jyt_btn_chat_msg_emotion);
                    // 隐藏仿微信图标
                    hidenWeixinTool();
                    // 弹起软键盘
                    content.performClick();
                    content.requestFocus();

                    showSoftInput(true);
                }
            }
        });

        // senBtn
        sendBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (!isListenerNull(onSendBtnClickListener)) {
                    onSendBtnClickListener.onSendBtnClick();
                }
            }
        });
    }

    /**
     * 圈子与学习圈使用相同配置
     */
    private void initCircleInput() {
        // Circle and learning circle share one setup, so a change to initLearningCircleInput
        // affects both.
        initLearningCircleInput();
    }

    /** 软键盘的显示和隐藏 */
    private void showSoftInput(boolean isshow) {
        // Both directions act on the content view, with flags 0: showing targets the view itself,
        // and hiding uses its window token.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (isshow) {

            imm.showSoftInput(content, 0);
        } else {

            imm.hideSoftInputFromWindow(content.getWindowToken(), 0); // 强制隐藏键盘
        }
    }

    /** 隐藏仿微信动画布局 */
    private void hidenWeixinTool() {
        // Hides the tool panel container and leaves the visibility of the grid and emoji layout
        // inside it unchanged.
        weixinTool.setVisibility(View.GONE);
    }

    /** 显示仿微信动画布局 */
    private void showWeixinTool() {
        weixinTool.setVisibility(View.VISIBLE);
    }

    /** 设置输入框文字改变监听 */
    public void setOnTextChangedListener(OnTextChangedListener onTextChangedListener) {
        // The text watcher reads these listeners on each change, so they can be set before or
        // after the chat setup.
        this.onTextChangedListener = onTextChangedListener;
    }

    /** 设置输入框文字改变之前监听 */
    public void setBeforeTextChangedListener(BeforeTextChangedListener beforeTextChangedListener) {
        this.beforeTextChangedListener = beforeTextChangedListener;
    }

    /** 设置输入框文字改变后监听 */
    public void setAfterTextChangedListener(AfterTextChangedListener afterTextChangedListener) {
        this.afterTextChangedListener = afterTextChangedListener;
    }

    /** 设置是否中断录音 */
    public void setInterruptRecord(boolean isInterrupt) {
        // Works only on a box built by the chat constructor, the one place where
        // voiceRecorderModel is created.
        voiceRecorderModel.setInterrupt(isInterrupt);
    }

    /**
     * The handlers read these listener fields when tapped, so a replacement takes effect on the
     * next tap.
     */
    public OnLatestPhotoListener getOnLatestPhotoListener() {
        return onLatestPhotoListener;
    }

    public void setOnLatestPhotoListener(OnLatestPhotoListener onLatestPhotoListener) {
        this.onLatestPhotoListener = onLatestPhotoListener;
    }

    public OnHideLatestPhotoListener getOnHideLatestPhotoListener() {
        return onHideLatestPhotoListener;
    }

    public void setOnHideLatestPhotoListener(OnHideLatestPhotoListener onHideLatestPhotoListener) {
        this.onHideLatestPhotoListener = onHideLatestPhotoListener;
    }

    public OnHideAtBtnListener getOnHideAtBtnListener() {
        return onHideAtBtnListener;
    }

    public void setOnHideAtBtnListener(OnHideAtBtnListener onHideAtBtnListener) {
        this.onHideAtBtnListener = onHideAtBtnListener;
    }

    /** 显示班级样式 */
    public void initClassCircle() {
        // 加号按钮隐藏
        addBtn.setVisibility(View.GONE);
        // 表情按钮显示
        emoticonBtn.setVisibility(View.VISIBLE);
        // 发送按钮显示
        sendBtn.setVisibility(View.VISIBLE);

        // 语音录入隐藏
        pressSpeakBtn.setVisibility(View.INVISIBLE);
        // 语言按钮显示
        toVoiceBtn.setVisibility(View.VISIBLE);
        // 文字按钮隐藏
        toTextBtn.setVisibility(View.INVISIBLE);

        // 显示编辑框
        content.setVisibility(View.VISIBLE);

        // emoticonBtn layout重置
        RelativeLayout.LayoutParams layoutParams = newEmoticonParams();
        // Puts the class-circle bar back into text mode with every panel closed. The handlers
        // installed by initClsssCircleInput are kept, not reinstalled.
        layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.sendBtn);
        emoticonBtn.setLayoutParams(layoutParams);
        // 键盘按钮
        emoticonBtn.setTag(true);
        emoticonBtn.setBackgroundResource(R.drawable.jyt_btn_chat_msg_emotion);

        // 隐藏跟多功能区域
        weixinTool.setVisibility(View.GONE);
        weixinToolGridView.setVisibility(View.GONE);
        faceLayout.setVisibility(View.GONE);
    }

    /** 显示聊天等文字输入样式 */
    public void showInputContent() {
        // 文字按钮变为语音按钮
        if (toTextBtn.getVisibility() == View.VISIBLE) {

            // Text mode is restored only when the bar is in voice mode, that is, when toTextBtn is
            // visible. Draft handling matches the chat text button, except that the cursor is not
            // moved.
            toTextBtn.setVisibility(View.INVISIBLE);
            toVoiceBtn.setVisibility(View.VISIBLE);
            content.setVisibility(View.VISIBLE);
            String draft = content.getEditableText().toString();
            if (draft.length() > 0) {
                addBtn.setVisibility(View.INVISIBLE);
                sendBtn.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams layoutParams = newEmoticonParams();
                layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.sendBtn);

                emoticonBtn.setLayoutParams(layoutParams);
            }
            pressSpeakBtn.setVisibility(View.INVISIBLE);
            emoticonBtn.setVisibility(View.VISIBLE);
            // 键盘按钮
            emoticonBtn.setTag(true);
            emoticonBtn.setBackgroundResource(R.drawable.jyt_btn_chat_msg_emotion);

            // 隐藏跟多功能区域
            hidenWeixinTool();
        }

        // 获得输入焦点
        content.requestFocus();
        // 延迟50ms再出现输入框
        handler.postDelayed(new Runnable() {
            // Focus is requested at once, and the keyboard is requested 50 ms later through the
            // handler.
            @Override
            public void run() {
                // 显示软键盘
                showSoftInput(true);
            }
        }, 50);
    }

    /**
     * Plain null test used before each optional callback.
     */
    private boolean isListenerNull(Object listener)
    {
        return listener == null;
    }

    /** 监听事件 */
    // 最新照片显示监听
    public interface OnLatestPhotoListener {
        /**
         * Called by the + button when the tool grid becomes visible.
         */
        void onLatestPhotoListener();
    }

    // 最新照片隐藏监听
    public interface OnHideLatestPhotoListener {
        /**
         * Called by the chat text, voice and emoticon buttons and on each touch of the tool grid.
         */
        void onHideLatestPhoto();
    }

    // 发送按钮点击监听
    public interface OnSendBtnClickListener {
        /**
         * Called on a send tap in every input type.
         */
        void onSendBtnClick();
    }

    // 编辑框文字改变监听
    public interface OnTextChangedListener {
        /**
         * This and the next two are pass-throughs of the TextWatcher callbacks, which only the
         * chat setup installs.
         */
        void onTextChanged(CharSequence s, int start, int before, int count);
    }

    // 编辑框文字改变之前监听
    public interface BeforeTextChangedListener {
        void beforeTextChanged(CharSequence s, int start, int count, int after);
    }

    // 编辑框文字改变后监听
    public interface AfterTextChangedListener {
        void afterTextChanged(Editable s);
    }

    // 编辑框监听
    public interface OnContentClickListener {
        /**
         * Called when the chat text box is tapped, including the simulated tap from the emoticon
         * toggle.
         */
        void onContentClick();
    }

    // 录音监听
    public interface OnVoiceRecorderSuccessListener {
        /**
         * Receives the finished recording's details from the voice recorder.
         */
        void onVoiceRecorderSuccess(String filePath, long length, String mediaFileId);
    }

    // 开始录音
    public interface OnVoiceRecorderStartListener {
        /**
         * Fires when the recorder reports a start.
         */
        void onVoiceRecorderStart();
    }

    // @按钮隐藏监听
    public interface OnHideAtBtnListener {
        /**
         * Called after the text box click, in chat only.
         */
        void onHideAtBtn();
    }

    // 检查语音权限
    public interface OnVoicePermissionListener {
        /**
         * Asked by the recorder before recording; this class does no voice permission check of its
         * own.
         */
        void onCheckPermission();
    }

    // 检查相机权限
    public interface OnCameraPermissionListener {
        /**
         * Asked on the first camera tap when camera permission is missing.
         */
        void onCheckCamera();
    }

    // 滚动到末尾监听
    public interface ScrollToBottomListener {
        /**
         * Called by the chat text button, by the emoticon button when it opens the panel, and by
         * the + button.
         */
        void onScrollToBottom();
    }

}
