/*
 * Binds one chat's message list to a RecyclerView, with one row per MsgDetail plus one blank row
 * at the end. getItemViewType picks a notice layout, a left (incoming) bubble or a right
 * (outgoing) bubble from each message's type and direction. bindView runs initCommon for avatar,
 * name, background, send state and time, then one content method for text, image, voice, file,
 * announcement or unsupported content, and finally attaches click and long-click listeners. Sender
 * profiles, group role ids and quoted messages are looked up first in in-memory maps, then in the
 * local database, and quoted messages last over the network. Voice playback state comes in through
 * notifyVoiceChanged and updateVoiceLength, and user actions go out through Callback.
 */
package com.selmelia.jyt.sdk.adapter.chat;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jyt.sdk.R;
import com.selmelia.jyt.sdk.db.DBManager;
import com.selmelia.jyt.sdk.db.EtohUserDao;
import com.selmelia.jyt.sdk.db.GroupMemberDao;
import com.selmelia.jyt.sdk.db.MsgDao;
import com.selmelia.jyt.sdk.db.ReplyMsgDao;
import com.selmelia.jyt.sdk.entity.EtohUser;
import com.selmelia.jyt.sdk.entity.GroupMember;
import com.selmelia.jyt.sdk.entity.MsgDetail;
import com.selmelia.jyt.sdk.entity.ReplyMsg;
import com.selmelia.jyt.sdk.enums.ChatTypeEnum;
import com.selmelia.jyt.sdk.enums.MsgType;
import com.selmelia.jyt.sdk.helper.ChatHelper;
import com.selmelia.jyt.sdk.helper.GroupHelper;
import com.selmelia.jyt.sdk.helper.JytUserHelper;
import com.selmelia.jyt.tool.entity.JytEnvConfigs;
import com.selmelia.jyt.tool.entity.Results;
import com.selmelia.jyt.tool.helper.ActivityHelper;
import com.selmelia.jyt.tool.interfaces.CommonCallback;
import com.selmelia.jyt.tool.interfaces.NoDoubleClickListener;
import com.selmelia.jyt.tool.utils.DateUtils;
import com.selmelia.jyt.tool.utils.DisplayUtils;
import com.selmelia.jyt.tool.utils.FileUtils;
import com.selmelia.jyt.tool.utils.LogUtils;
import com.selmelia.jyt.tool.utils.ShapeUtils;
import com.selmelia.jyt.tool.utils.TextViewHtmlUtil;
import com.selmelia.jyt.tool.utils.UserIconUtils;
import com.selmelia.jyt.tool.utils.VoiceCountDownTimer;
import com.selmelia.jyt.tool.utils.glide.GlideLoader;
import com.selmelia.jyt.tool.voice.VoiceLinearLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 聊天Adapter
 *
 */
public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.ViewHolder> {
    private static final String TAG = "ChatAdapter";

    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder and
     * bindView. Left codes are incoming bubbles and right codes are outgoing ones, and every code,
     * TYPE_LINE included, must differ from all the others.
     */
    private static final int TYPE_NOTICE = 0; // 通知、提醒

    private static final int TYPE_LEFT_TEXT = 1; // 文本
    private static final int TYPE_LEFT_IMAGE = 2; // 图片
    private static final int TYPE_LEFT_VOICE = 3; // 语音
    private static final int TYPE_LEFT_FILE = 4; // 文件
    private static final int TYPE_LEFT_ANNOUNCEMENT = 10; // 公告

    private static final int TYPE_RIGHT_TEXT = 5; // 文本
    private static final int TYPE_RIGHT_IMAGE = 6; // 图片
    private static final int TYPE_RIGHT_VOICE = 7; // 语音
    private static final int TYPE_RIGHT_FILE = 8; // 文件
    private static final int TYPE_RIGHT_ANNOUNCEMENT = 11; // 公告

    /**
     * Used only for the last adapter position, which getItemCount adds after the messages. That
     * row gets a bare View, and onBindViewHolder skips it.
     */
    private static final int TYPE_LINE = 9; // 底部加一个空行

    private Context context;
    private LayoutInflater mInflater;

    /**
     * Database access objects taken once per adapter. They are queried when a user, group member
     * or quoted message is not yet in the caches below.
     */
    private MsgDao msgDao = DBManager.getMsgDao();
    private EtohUserDao etohUserDao = DBManager.getEtohUserDao();
    private ReplyMsgDao replyMsgDao = DBManager.getReplyMsgDao();
    private GroupMemberDao groupMemberDao = DBManager.getGroupMemberDao();

    /**
     * Read from JytUserHelper once, when the adapter is built. Outgoing rows show this avatar and
     * name, so later changes to JytUserHelper's fields do not reach this adapter.
     */
    private String curJytId;// 当前用户Id
    private String curAvatar;// 当前用户头像
    private String curName;// 当前用户名称

    /**
     * chatId keys the reply-message and group-member lookups. chatType is compared with
     * ChatTypeEnum.GROUP to turn on sender names, @-mentions, role ids and quotes.
     */
    private String chatId; // 会话id，即群组chatId
    private int chatType;// 聊天类型

    /**
     * Adapter position of the voice row that is playing, or -1 when none is. A voice row whose
     * position equals it is drawn in its playing state.
     */
    private int voicePlayPosition; // 当前正在播放的语音条目position

    /**
     * The list is the caller's own and is read by position, so it must change only together with
     * matching notify calls. The three maps are caches that binding fills as needed.
     */
    private List<MsgDetail> msgDetailList;
    private Map<String, EtohUser> userId2EtohUserMap; // <jytUserId, EtohUser>， 群和私聊都放里面
    private Map<String, Long> roleIdMap; // <jytUserId, roleId>
    private Map<String, ReplyMsg> replyMsgMap; //<msgId, ReplyMsg>

    /**
     * Pixel sizes converted once from dp in the constructor and reused on every bind.
     */
    private int dp25;
    private int dp40;
    private int dp11;
    /**
     * Widest a bubble may grow: screen width minus 120dp. On a 1080px-wide screen at density 3,
     * 120dp is 360px, which leaves 720px.
     */
    private int maxWidth;
    private int dp4;

    /**
     * Raw screen coordinates of the last ACTION_DOWN on any bubble or voice area. All rows share
     * them, so a long-press callback gets the point where the most recent touch began.
     */
    private float downX;
    private float downY;
    /**
     * Remaining playback time set by updateVoiceLength. When it is above zero it replaces the full
     * duration on the playing row, and it drops back to 0 when playback stops.
     */
    private long leftVoiceLength; // 音频剩余时长，点击播放后显示的音频时长

    /**
     * Frame animation of the playing voice row; it is replaced each time a playing row is bound.
     */
    private AnimationDrawable animationDrawable;

    /**
     * Receives taps, long-presses, voice taps, resend requests and @-mentions. Every use checks it
     * for null, so it may be absent.
     */
    private Callback callback;

    public ChatAdapter(Context context, String chatId, int chatType, int voicePlayPosition, List<MsgDetail> msgDetailList,
            Map<String, EtohUser> userId2EtohUserMap, Map<String, Long> roleIdMap, Callback callback) {
        // Null maps are replaced by empty ones so binding can call get and put without checks.
        // replyMsgMap is created only for group chats, because quotes are read only on group
        // paths.
        this.context = context;
        this.curJytId = JytUserHelper.curJytId;
        this.curAvatar = JytUserHelper.curJytAvatar;
        this.curName = JytUserHelper.curJytName;
        this.chatId = chatId;
        this.chatType = chatType;
        this.voicePlayPosition = voicePlayPosition;
        this.msgDetailList = msgDetailList;
        this.userId2EtohUserMap = userId2EtohUserMap;
        if (this.userId2EtohUserMap == null) {
            this.userId2EtohUserMap = new HashMap<>();
        }
        this.roleIdMap = roleIdMap;
        if (this.roleIdMap == null) {
            this.roleIdMap = new HashMap<>();
        }
        // Loads this chat's stored quoted messages up front, keyed by message id, so drawing a
        // quote usually needs no further database or network call.
        if (ChatTypeEnum.GROUP.getValue() == chatType) {
            replyMsgMap = DBManager.getReplyMsgDao().getReplyMsgs(chatId);
            if (replyMsgMap == null) {
                replyMsgMap = new HashMap<>();
            }
        }
        this.callback = callback;
        this.mInflater = LayoutInflater.from(context);
        this.dp4 = DisplayUtils.getPxByDp(context, 4);
        this.dp11 = DisplayUtils.getPxByDp(context, 11);
        this.dp25 = DisplayUtils.getPxByDp(context, 25);
        this.dp40 = DisplayUtils.getPxByDp(context, 40);
        this.maxWidth = DisplayUtils.getDisplayMetrics(context).widthPixels - DisplayUtils.getPxByDp(context, 120);
    }

    /**
     * 往map中添加EtohUser
     *
     * @param user 用户新加进Map
     */
    public void addEtohUser(EtohUser user) {
        // A user whose id is already in the map replaces the old entry, including a placeholder
        // that initCommon made for an unknown sender. The new data shows only once that row is
        // bound again.
        LogUtils.debug(TAG, "addEtohUser:" + JSON.toJSONString(user));
        if (user == null) {
            return;
        }
        if (userId2EtohUserMap == null) {
            userId2EtohUserMap = new HashMap<>();
        }
        userId2EtohUserMap.put(user.getJytUserId(), user);
        LogUtils.debug(TAG, "addUser之后的---" + JSON.toJSONString(userId2EtohUserMap));
    }

    /**
     * Merges instead of replacing: entries already cached by getRoleId stay, except where the new
     * map has the same key, in which case the new value wins.
     */
    public void setRoleIdMap(Map<String, Long> roleIdMap) {
        LogUtils.debug(TAG, "setRoleIdMap：" + JSON.toJSONString(roleIdMap));
        this.roleIdMap.putAll(roleIdMap);
    }

    /**
     * Records which voice row is playing and redraws one row. A voicePlayPosition of -1 means
     * playback stopped and clears leftVoiceLength, and a refreshPosition of -1 skips the redraw.
     * Each call redraws only one row, so after playback moves from row 4 to row 7, row 4 keeps its
     * playing look until it too is refreshed.
     */
    public void notifyVoiceChanged(int voicePlayPosition, int refreshPosition) {
        this.voicePlayPosition = voicePlayPosition;
        if (voicePlayPosition == -1) {
            leftVoiceLength = 0;
        }

        LogUtils.debug(TAG, "voicePlayPosition：" + voicePlayPosition + "，音频剩余时长：" + leftVoiceLength + "，需要刷新的position："
                + refreshPosition);
        if (refreshPosition != -1) {
            notifyItemChanged(refreshPosition);
        }
    }

    /**
     * Only stores the value. The playing row shows it at its next bind, so this must be called
     * before notifyVoiceChanged redraws that row.
     */
    public void updateVoiceLength(long leftVoiceLength) {
        this.leftVoiceLength = leftVoiceLength;
    }

    /**
     * The end row gets a bare View with no layout. Right type codes use the outgoing layout, and
     * every other code, the left ones included, falls through to the incoming layout.
     */
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (TYPE_LINE == viewType) {
            View view = new View(context);
            return new LineHolder(view);

        } else if (viewType == TYPE_NOTICE) {
            View view = mInflater.inflate(R.layout.jyt_msg_notice_item, parent, false);
            return new NoticeHolder(view);

        } else if (TYPE_RIGHT_TEXT == viewType //
                || TYPE_RIGHT_IMAGE == viewType //
                || TYPE_RIGHT_VOICE == viewType //
                || TYPE_RIGHT_FILE == viewType//
                || TYPE_RIGHT_ANNOUNCEMENT == viewType) {
            View view = mInflater.inflate(R.layout.jyt_msg_right_item, parent, false);
            return new RightHolder(view);

        } else {
            View view = mInflater.inflate(R.layout.jyt_msg_left_item, parent, false);
            return new LeftHolder(view);
        }
    }

    /**
     * The last position is the blank end row and has no MsgDetail, so it is skipped. A null entry
     * in the list also leaves the row as its holder last drew it.
     */
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        LogUtils.debug(TAG, "onBindViewHolder----position：" + position);

        if (position == getItemCount() - 1) {
            // 当最后一个元素，即底部加了一个空行，不需要处理
            return;
        }

        MsgDetail msgDetail = msgDetailList.get(position);
        if (msgDetail == null) {
            return;
        }

        bindView(holder, position, msgDetail);
    }

    /**
     * The position just past the messages returns TYPE_LINE. Otherwise type and direction pick the
     * code, and then a notice type or specialType 1 overrides it whatever the direction. Example:
     * an outgoing image with specialType 1 first maps to TYPE_RIGHT_IMAGE, then to TYPE_NOTICE.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == getItemCount() - 1) {
            return TYPE_LINE;
        }

        MsgDetail msgDetail = msgDetailList.get(position);
        int msgType = msgDetail.getMsgType();
        boolean isRight = msgDetail.isOut();

        int specialType = msgDetail.getSpecialType();

        int viewType = TYPE_LEFT_TEXT;
        // 未知的消息类型按文本处理
        if (MsgType.TEXT.getValue() == msgType) {
            viewType = isRight ? TYPE_RIGHT_TEXT : TYPE_LEFT_TEXT;
        } else if (MsgType.IMAGE.getValue() == msgType) {
            viewType = isRight ? TYPE_RIGHT_IMAGE : TYPE_LEFT_IMAGE;
        } else if (MsgType.VOICE.getValue() == msgType) {
            viewType = isRight ? TYPE_RIGHT_VOICE : TYPE_LEFT_VOICE;
        } else if (MsgType.FILE.getValue() == msgType) {
            viewType = isRight ? TYPE_RIGHT_FILE : TYPE_LEFT_FILE;
        } else if (MsgType.ANNOUNCEMENT.getValue() == msgType) {
            viewType = isRight ? TYPE_RIGHT_ANNOUNCEMENT : TYPE_LEFT_ANNOUNCEMENT;
        } else {
            // Unknown types keep a text code so they still get a bubble; bindView then draws them
            // with initUnknown.
            viewType = isRight ? TYPE_RIGHT_TEXT : TYPE_LEFT_TEXT;
        }

        // 提示、通知类型
        if (MsgType.NOTICE.getValue() == msgType || 1 == specialType) {
            viewType = TYPE_NOTICE;
        }

        return viewType;
    }

    /**
     * One more than the message count, for the blank end row; when Validators.isEmpty reports the
     * list empty, the count is 1.
     */
    @Override
    public int getItemCount() {
        int count = 1;
        if (!Validators.isEmpty(msgDetailList)) {
            count += msgDetailList.size();
        }

        return count;
    }

    /**
     * Fetches a quoted group message that is neither cached nor stored locally. On success the
     * result is passed through ReplyMsgDao.convert, cached by its message id, and the row is
     * redrawn; the next bind then finds it in replyMsgMap. A null result or a failure leaves the
     * row without its quote.
     */
    private void requestGroupMsgById(final int position, final String groupId, final String replyMsgId) {
        ChatHelper.requestGroupMsgById(context, curJytId, groupId, replyMsgId, new CommonCallback() {
            @Override
            public void onSuccess(Results results) {
                ReplyMsg replyMsg = (ReplyMsg) results.getObject();
                if (replyMsg == null) {
                    return;
                }

                ReplyMsg newEntity = ReplyMsgDao.convert(replyMsg);
                replyMsgMap.put(newEntity.getMsgId(), newEntity);
                notifyItemChanged(position);
            }

            @Override
            public void onFailed(Results results) {
            }
        });
    }

    /**
     * Switches on the same view type that chose the holder class, so each cast matches. Every
     * bubble first goes through initCommon, which clears old listeners, then one content method;
     * listeners come last.
     */
    private void bindView(ViewHolder holder, final int position, final MsgDetail msgDetail) {
        int viewType = getItemViewType(position);
        LogUtils.debug(TAG, "viewType：" + viewType);

        switch (viewType) {
            case TYPE_NOTICE: {
                // 提示、通知
                NoticeHolder noticeHolder = (NoticeHolder) holder;
                setTime(noticeHolder, msgDetail, position);
                String text = msgDetail.getContent();
                String specialText = msgDetail.getSpecialText();
                if (!Validators.isEmpty(specialText)) {
                    text = specialText;
                }
                noticeHolder.messageTv.setText(text);
                break;
            }
            case TYPE_LEFT_TEXT:
            case TYPE_LEFT_IMAGE:
            case TYPE_LEFT_VOICE:
            case TYPE_LEFT_FILE:
            case TYPE_LEFT_ANNOUNCEMENT: {
                // 左边的
                LeftHolder leftHolder = (LeftHolder) holder;
                // initCommon comes first because it resets listeners and shared views that the
                // content methods and listener setup then build on.
                initCommon(leftHolder, msgDetail, position);
                if (MsgType.TEXT.getValue() == msgDetail.getMsgType()) {
                    // 文字
                    initText(leftHolder, msgDetail, position);
                    
                } else if (MsgType.IMAGE.getValue() == msgDetail.getMsgType()) {
                    // 图片
                    initImage(leftHolder, msgDetail);
                    
                } else if (MsgType.VOICE.getValue() == msgDetail.getMsgType()) {
                    // 语音
                    initVoice(leftHolder, msgDetail, position);
                    
                } else if (MsgType.FILE.getValue() == msgDetail.getMsgType()) {
                    // 文件
                    initFile(leftHolder, msgDetail);
                    
                } else if (MsgType.ANNOUNCEMENT.getValue() == msgDetail.getMsgType()) {
                    // 公告
                    initAnnouncement(leftHolder, msgDetail);
                    
                } else {
                    // 不支持新版本
                    initUnknown(leftHolder, msgDetail);
                    // Unsupported content returns before any listener is attached, so the bubble
                    // keeps no tap or long-press handler; initCommon already cleared them.
                    return;
                }

                // Long-press is set up before tap; both are skipped for a message that is still
                // sending.
                setOnLongClickListener(leftHolder, msgDetail, position);
                setOnClickListener(leftHolder, msgDetail, position);
                break;
            }
            case TYPE_RIGHT_TEXT:
            case TYPE_RIGHT_IMAGE:
            case TYPE_RIGHT_VOICE:
            case TYPE_RIGHT_FILE:
            case TYPE_RIGHT_ANNOUNCEMENT: {
                // 右边的
                RightHolder rightHolder = (RightHolder) holder;
                initCommon(rightHolder, msgDetail, position);

                if (MsgType.TEXT.getValue() == msgDetail.getMsgType()) {
                    // 文字
                    initText(rightHolder, msgDetail, position);
                    
                } else if (MsgType.IMAGE.getValue() == msgDetail.getMsgType()) {
                    // 图片
                    initImage(rightHolder, msgDetail);
                    
                } else if (MsgType.VOICE.getValue() == msgDetail.getMsgType()) {
                    // 语音
                    initVoice(rightHolder, msgDetail, position);
                    
                } else if (MsgType.FILE.getValue() == msgDetail.getMsgType()) {
                    // 文件
                    initFile(rightHolder, msgDetail);
                    
                } else if (MsgType.ANNOUNCEMENT.getValue() == msgDetail.getMsgType()) {
                    // 公告
                    initAnnouncement(rightHolder, msgDetail);
                    
                } else {
                    // 不支持新版本
                    initUnknown(rightHolder, msgDetail);
                    return;
                }

                // Outgoing bubbles get the same listener setup. Only sendStatus 1 blocks it, so a
                // failed message still responds to taps.
                setOnLongClickListener(rightHolder, msgDetail, position);
                setOnClickListener(rightHolder, msgDetail, position);
                break;
            }
            default:
                break;
        }

    }

    /**
     * Resets everything a reused holder may still carry from its last row, then draws avatar,
     * name, bubble background, send state and time.
     */
    private void initCommon(Holder holder, final MsgDetail msgDetail, int position) {
        if (holder == null || msgDetail == null) {
            return;
        }

        // Avatar size is set to 40dp on every bind, the same size passed to UserIconUtils below.
        holder.avatarIv.getLayoutParams().width = dp40;
        holder.avatarIv.getLayoutParams().height = dp40;

        // A reused holder keeps its old listeners, so both are cleared here and set again below
        // for the current sender.
        holder.avatarIv.setOnClickListener(null);
        holder.avatarIv.setOnLongClickListener(null);

        final RightHolder rightHolder;
        final LeftHolder leftHolder;
        // bindView passes only a RightHolder or a LeftHolder. The third branch leaves both null,
        // so neither side-specific branch runs.
        if (holder instanceof RightHolder) {
            rightHolder = (RightHolder) holder;
            leftHolder = null;
        } else if (holder instanceof LeftHolder) {
            leftHolder = (LeftHolder) holder;
            rightHolder = null;
        } else {
            rightHolder = null;
            leftHolder = null;
        }

        // 清除点击、长按、触摸事件
        holder.itemRl.setOnClickListener(null);
        holder.itemRl.setOnLongClickListener(null);
        holder.itemRl.setOnTouchListener(null);

        String avatar = "";
        String name = "";
        // 是否是自己发的,true：自己发的  false:别人发的
        if (rightHolder != null) {
            // Tapping one's own avatar opens that user's detail page through goUserDetail with
            // curJytId.
            goUserDetail(holder, curJytId);

            avatar = curAvatar;
            name = curName;

            holder.itemRl.setBackgroundResource(R.mipmap.jyt_icon_chat_b);

            // Outgoing rows also show the send progress, the resend button and any failure text.
            initRightSend(rightHolder, msgDetail, position);

        } else if (leftHolder != null) {
            // Hidden by default; it shows again only in group chats where the sender's name is
            // known.
            leftHolder.sendNameTv.setVisibility(View.GONE);

            // The sender is looked up in the map, then the database, and a placeholder holding
            // only the id is made as a last resort. The placeholder is cached as well, so later
            // binds for that sender skip the database until addEtohUser stores a fuller entry.
            final String fromJytId = msgDetail.getFromJytUserId();
            EtohUser fromEtohUser = userId2EtohUserMap.get(fromJytId);
            if (fromEtohUser == null) {
                fromEtohUser = etohUserDao.getEtohUser(fromJytId);
                if (fromEtohUser == null) {
                    fromEtohUser = new EtohUser();
                    fromEtohUser.setJytUserId(fromJytId);
                }
                userId2EtohUserMap.put(fromJytId, fromEtohUser);
            }

            goUserDetail(holder, fromJytId);

            avatar = fromEtohUser.getHeadIcon();
            name = fromEtohUser.getName();
            // Only group chats show the sender's name above the bubble and let a long-press on the
            // avatar @-mention that member.
            if (ChatTypeEnum.GROUP.getValue() == chatType) {
                if (!Validators.isEmpty(name)) {
                    leftHolder.sendNameTv.setVisibility(View.VISIBLE);
                    leftHolder.sendNameTv.setText(name);
                    leftHolder.sendNameTv.setMaxWidth(maxWidth);
                }

                holder.avatarIv.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (callback != null) {
                            callback.atMember(fromJytId);
                        }
                        // Returning true consumes the long-press, so no tap follows it.
                        return true;
                    }
                });
            }

            holder.itemRl.setBackgroundResource(R.mipmap.jyt_icon_chat_w);

            // Hides the unplayed badge; initVoice shows it again for an incoming voice clip that
            // was never played.
            leftHolder.newMsgView.setVisibility(View.GONE);
        }

        // 设置头像
        int iconShowType = JytEnvConfigs.getInstance().getIconShowType();
        int defaultIconRes = R.mipmap.jyt_img_list_user_default;

        UserIconUtils.setUserIconImage(context, holder.avatarIv, dp40, iconShowType, avatar, name, 4, defaultIconRes);

        // Width goes back to WRAP_CONTENT because initReply widens textLl to maxWidth for quotes,
        // and a reused holder would otherwise keep that width.
        RelativeLayout.LayoutParams textLlLp = (RelativeLayout.LayoutParams) holder.textLl.getLayoutParams();
        textLlLp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        holder.textLl.setLayoutParams(textLlLp);

        // Text may use maxWidth minus 15dp on each side. With maxWidth 720px at density 3, that is
        // 720 - 90 = 630px.
        float f = DisplayUtils.getPxByDp(context, 15);
        holder.contentTv.setMaxWidth((int) (maxWidth - f * 2));
        // File cards always take the full bubble width.
        holder.fileRl.getLayoutParams().width = maxWidth;

        setTime(holder, msgDetail, position);

        // Hidden on every bind so a reused holder never brings coverView over from its last row.
        holder.coverView.setVisibility(View.GONE);
    }

    /**
     * Used by both notice rows and bubble rows. Any holder that is not a Holder is cast to
     * NoticeHolder, so only those two kinds may be passed in.
     */
    private void setTime(ViewHolder holder, MsgDetail msgDetail, int position) {
        if (holder == null) {
            return;
        }

        Holder normalHolder = null;
        NoticeHolder noticeHolder = null;
        if (holder instanceof Holder) {
            normalHolder = (Holder) holder;
        } else {
            noticeHolder = (NoticeHolder) holder;
        }

        TextView timeTv;
        if (normalHolder != null) {
            timeTv = normalHolder.timeTv;
        } else {
            timeTv = noticeHolder.timeTv;
        }

        // The time label shows only when this message arrived at least 3 minutes (180000 ms) after
        // the entry before it. Example: the previous one at 10:00:00 and this one at 10:02:30
        // gives 150000 ms, so the label hides; at 10:03:00 the gap is exactly 180000 and it shows.
        if (position > 0) {
            // 左右间距是0 上下间距是11
            timeTv.setPadding(0, dp11, 0, dp11);
            // Compares with the entry just before this one in the list, whatever its kind, notices
            // included.
            MsgDetail preMsg = msgDetailList.get(position - 1);
            long intervalTime = msgDetail.getReceiveTime() - preMsg.getReceiveTime();
            // 两条消息间隔3分钟显示聊天时间点
            if (intervalTime < 3 * 60 * 1000) {
                timeTv.setVisibility(View.GONE);
            } else {
                timeTv.setVisibility(View.VISIBLE);
            }
        } else {
            // 第一条始终显示时间，上间距是11的两倍，下间距是11
            timeTv.setPadding(0, dp11 * 2, 0, dp11);
            timeTv.setVisibility(View.VISIBLE);
        }
        String time = DateUtils.getMsgLatestTimeString(msgDetail.getReceiveTime());
        timeTv.setText(time);
    }

    /**
     * 查看别人的信息
     *
     * @param holder
     * @param jytId
     */
    private void goUserDetail(Holder holder, final String jytId) {
        // Ids and roles are resolved when the avatar is tapped, not when it is bound, so profiles
        // and roles cached after binding are used. Outside group chats both role ids stay -1.
        if (holder == null) {
            return;
        }

        holder.avatarIv.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // fromAppUserId 发送人
                final String fromAppUserId = getAppUserId(curJytId);
                // otherAppUserId 接收人
                final String otherAppUserId = getAppUserId(jytId);

                // roleIds
                long fromRoleId = -1;
                long otherRoleId = -1;
                if (ChatTypeEnum.GROUP.getValue() == chatType) {
                    fromRoleId = getRoleId(curJytId);
                    otherRoleId = getRoleId(jytId);
                }
                GroupHelper.goUserDetailPage(fromAppUserId, otherAppUserId, fromRoleId, otherRoleId);
            }
        });
    }

    /**
     * Looks in the map, then the database, and caches the user only if the database has it. An
     * empty id or an unknown user gives an empty string; a placeholder cached by initCommon
     * returns whatever its app user id holds.
     */
    private String getAppUserId(String jytId) {
        if (Validators.isEmpty(jytId)) {
            return "";
        }

        EtohUser fromEtohUser = userId2EtohUserMap.get(jytId);
        if (fromEtohUser == null) {
            fromEtohUser = etohUserDao.getEtohUser(jytId);
            if (fromEtohUser != null) {
                userId2EtohUserMap.put(jytId, fromEtohUser);
                return fromEtohUser.getAppUserId();
            }
        } else {
            return fromEtohUser.getAppUserId();
        }

        return "";
    }

    /**
     * @param jytId
     * @return 若不是群返回long的初始值，若是群返回实际的班级角色信息
     */
    private long getRoleId(String jytId) {
        // Role ids are cached per user, and a key mapped to null gives -1. A member that is not in
        // the database is not cached, so each later call queries again and returns -1.
        if (Validators.isEmpty(jytId)) {
            return -1;
        }

        if (!roleIdMap.containsKey(jytId)) {
            GroupMember otherGroupMember = this.groupMemberDao.getSingleMember(chatId, jytId);
            if (otherGroupMember != null) {
                roleIdMap.put(jytId, otherGroupMember.getRoleId());
                return otherGroupMember.getRoleId();
            }
        } else {
            Long roleId = roleIdMap.get(jytId);
            if (roleId == null) {
                return -1;
            }
            return roleId;
        }

        return -1;
    }

    // 在右侧显示发送状态，显示重发或者等待按钮
    private void initRightSend(final RightHolder holder, final MsgDetail msgDetail, int position) {
        if (holder == null) {
            return;
        }

        // Failure text is hidden first so a reused holder does not keep text from an earlier
        // failed message. It shows again only for a failed message with a non-empty reason.
        holder.messageTv.setVisibility(View.GONE);
        if (msgDetail.getSendStatus() == 2) {
            // 消息发送失败
            String failReason = msgDetail.getFailReason();
            if (!Validators.isEmpty(failReason)) {
                holder.messageTv.setVisibility(View.VISIBLE);
                holder.messageTv.setText(failReason);
            }

            // A failed message shows the resend button, which calls callback.resendMsg with this
            // message, and hides the progress spinner.
            holder.resendBtn.setVisibility(View.VISIBLE);
            holder.progressBar.setVisibility(View.GONE);

            holder.resendBtn.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    if (callback != null) {
                        callback.resendMsg(msgDetail);
                    }
                }
            });

        } else if (msgDetail.getSendStatus() == 1) {
            // 正在发送
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.resendBtn.setVisibility(View.GONE);

        } else {
            holder.progressBar.setVisibility(View.GONE);
            holder.resendBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Shows only the text panel and draws the content through TextViewHtmlUtil with 25dp inline
     * images. In group chats, specialType 2 marks a quote; its original is looked up in
     * replyMsgMap, then the database, then over the network.
     */
    private void initText(Holder holder, MsgDetail msgDetail, int position) {
        if (holder == null || msgDetail == null) {
            return;
        }

        holder.imageView.setVisibility(View.GONE);
        holder.voiceLayout.setVisibility(View.GONE);
        holder.fileRl.setVisibility(View.GONE);
        holder.textLl.setVisibility(View.VISIBLE);

        // The quote area is hidden first and shown again only by initReply, so a reused holder
        // never keeps an old quote.
        holder.replyRl.setVisibility(View.GONE);

        TextViewHtmlUtil.setTextByBqImg(context, holder.contentTv, msgDetail.getContent(), dp25, dp25);

        // 如果是群，另外，处理引用功能
        if (ChatTypeEnum.GROUP.getValue() != chatType) {
            return;
        }

        boolean isQuote = 2 == msgDetail.getSpecialType();
        LogUtils.debug(TAG, "是否是引用：" + isQuote);
        if (!isQuote) {
            // 不是引用
            return;
        }

        // A database hit is put back in the map so later binds skip the query. The network request
        // does not wait: the row is drawn now without its quote and redrawn when the reply
        // arrives.
        ReplyMsg replyMsg = replyMsgMap.get(msgDetail.getReplyMsgId());
        if (replyMsg == null) {
            // 从数据库中获取，获取到了重新放到map中
            replyMsg = replyMsgDao.getFullReplyMsg(msgDetail.getReplyMsgId());

            if (replyMsg == null) {
                // 从网络获取，获取成功后刷新该条目
                requestGroupMsgById(position, chatId, msgDetail.getReplyMsgId());
                return;
            } else {
                replyMsgMap.put(msgDetail.getReplyMsgId(), replyMsg);
            }
        }

        initReply(holder, replyMsg);
    }

    /**
     * 初始化图片
     *
     * @param holder
     * @param msgDetail
     */
    private void initImage(Holder holder, MsgDetail msgDetail) {
        // Sizes the image from picTip and loads it with Glide at corner radius 5.5, rounding only
        // the top-left corner of incoming images and only the top-right corner of outgoing ones.
        if (holder == null || msgDetail == null) {
            return;
        }

        holder.textLl.setVisibility(View.GONE);
        holder.voiceLayout.setVisibility(View.GONE);
        holder.fileRl.setVisibility(View.GONE);
        holder.imageView.setVisibility(View.VISIBLE);

        // When picTip is empty or cannot be parsed, the view keeps whatever size the layout or an
        // earlier bind gave it.
        setImageWH(msgDetail.getPicTip(), holder.imageView);

        String url = msgDetail.getContent();
        if (Validators.isEmpty(url)) {
            url = "";
        } else {
            // Content that does not start with http gets /m appended and is then rewritten by
            // FileUtils.getDrawableFileName; http content is loaded as it is.
            if (!url.startsWith("http")) {
                url += "/m";
                url = FileUtils.getDrawableFileName(url);
            }
        }

        RightHolder rightHolder = null;
        if (holder instanceof RightHolder) {
            rightHolder = (RightHolder) holder;
        }

        boolean tl = true;
        boolean tr = false;
        if (rightHolder != null) {
            tl = false;
            tr = true;
        }

        GlideLoader.loadRoundPic(context, url, 0, 5.5f, tl, tr, false, false, holder.imageView);
    }

    /**
     * picTip holds the width and height as "w,h". Above 320 dpi both are scaled by densityDpi/320
     * with integer division; at 320 dpi or below they are used as given. Example: "300,200" at 480
     * dpi becomes 450 x 300 px. A part that is not a number is caught and logged, and the size
     * stays as it was.
     */
    private void setImageWH(String picTip, ImageView iv) {
        if (Validators.isEmpty(picTip)) {
            return;
        }

        String[] size = picTip.split(",");
        try {
            int widthInt = Integer.parseInt(size[0]);
            int heightInt = Integer.parseInt(size[1]);

            int densityDpi = DisplayUtils.getDisplayMetrics(context).densityDpi;
            if (densityDpi > 320) {
                iv.getLayoutParams().width = widthInt * densityDpi / 320;
                iv.getLayoutParams().height = heightInt * densityDpi / 320;

            } else {
                iv.getLayoutParams().width = widthInt;
                iv.getLayoutParams().height = heightInt;
            }

        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

    }

    /**
     * Draws a voice bubble as playing or idle, depending on whether voicePlayPosition equals this
     * position, and wires tap, touch and long-press on the inner voice area.
     */
    private void initVoice(Holder holder, final MsgDetail msgDetail, final int position) {
        if (holder == null || msgDetail == null) {
            return;
        }

        holder.textLl.setVisibility(View.GONE);
        holder.imageView.setVisibility(View.GONE);
        holder.fileRl.setVisibility(View.GONE);
        holder.voiceLayout.setVisibility(View.VISIBLE);

        final LinearLayout voiceLayout = holder.voiceLayout.getVoiceLayout();
        final ImageView beforeBtn = holder.voiceLayout.getBeforeIv();
        final ImageView afterBtn = holder.voiceLayout.getAfterIv();
        final TextView timeTv = holder.voiceLayout.getTimeTv();

        LeftHolder leftHolder = null;
        if (holder instanceof LeftHolder) {
            leftHolder = (LeftHolder) holder;
        }

        int isClick = msgDetail.getIsClick();
        final boolean isPlaying = voicePlayPosition == position;

        // setType gets 0 for incoming bubbles and 1 for outgoing ones.
        int type = 1;
        if (leftHolder != null) {
            type = 0;
            // isClick 0 means the incoming clip was never played. initCommon hid the badge, so
            // this is the only place it shows.
            if (isClick == 0) {
                // 未播放，显示“未播”角标
                leftHolder.newMsgView.setVisibility(View.VISIBLE);
            }
        }
        holder.voiceLayout.setType(type);

        long length = msgDetail.getDuration();

        LogUtils.debug(TAG, "isPlaying：" + isPlaying);
        if (isPlaying) {
            // A playing row shows the remaining time if one was reported, otherwise the full
            // duration. Example: a 12000 ms clip with leftVoiceLength 5000 shows 5000.
            long time = leftVoiceLength > 0 ? leftVoiceLength : length;
            holder.voiceLayout.setTime(time);

            LogUtils.debug(TAG, "剩余时长：" + time);

            int beforeImageRes = R.mipmap.jyt_icon_chat_right_voice_play;
            int afterDrawableRes = R.drawable.jyt_chat_right_voice_anim;
            if (leftHolder != null) {
                beforeImageRes = R.mipmap.jyt_icon_chat_left_voice_play;
                afterDrawableRes = R.drawable.jyt_chat_left_voice_anim;
            }
            beforeBtn.setImageResource(beforeImageRes);

            afterBtn.clearAnimation();
            // The animation restarts on every bind of the playing row, and animationDrawable keeps
            // the last one started.
            afterBtn.setImageResource(afterDrawableRes); //加载 drawable文件夹中的动画xml文件
            animationDrawable = (AnimationDrawable) afterBtn.getDrawable();
            animationDrawable.start();

            // The holder's earlier timer is finished and cancelled before a new one starts, so
            // this holder never runs two timers on the same label.
            if (holder.countDownTimer != null) {
                holder.countDownTimer.onFinish();
                holder.countDownTimer.cancel();
            }
            // The timer runs for the display time in whole seconds plus 1000 ms and ticks every
            // second; its initial length is set to the time itself. Example: a time of 5000 gives
            // delayTime 6000 and an initial length of 5000. A time that is not a multiple of 1000
            // goes through getTime first.
            long delayTime = getTime(time) + 1000;
            holder.countDownTimer = new VoiceCountDownTimer(delayTime, 1000);
            holder.countDownTimer.setInitTimeLength(delayTime - 1000);
            holder.countDownTimer.setTimeTv(timeTv);
            holder.countDownTimer.start();

        } else {
            holder.voiceLayout.setTime(length);

            int beforeImageRes = R.mipmap.jyt_icon_chat_right_voice_pause;
            int afterImageRes = R.mipmap.jyt_icon_chat_right_voice_three;
            if (leftHolder != null) {
                beforeImageRes = R.mipmap.jyt_icon_chat_left_voice_pause;
                afterImageRes = R.mipmap.jyt_icon_chat_left_voice_three;
            }
            beforeBtn.setImageResource(beforeImageRes);

            afterBtn.clearAnimation();
            afterBtn.setImageResource(afterImageRes);

            // An idle row stops and drops its timer so the label keeps the full duration set
            // above.
            if (holder.countDownTimer != null) {
                holder.countDownTimer.cancel();
                holder.countDownTimer = null;
            }
        }

        final LeftHolder finalLeftHolder = leftHolder;
        // The first tap on an unplayed incoming clip marks it played in memory, hides the badge
        // and saves the change through msgDao. Every tap, later ones included, then reaches
        // callback.voiceClick with this row's views.
        voiceLayout.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // 如果是别人发的，并且是未播放状态
                if (!msgDetail.isOut() && msgDetail.getIsClick() == 0) {
                    msgDetail.setIsClick(1);
                    if (finalLeftHolder != null) {
                        finalLeftHolder.newMsgView.setVisibility(View.GONE);
                    }

                    // Writes only the audit_type column, with the value 1, for this message in
                    // this chat.
                    ContentValues cv = new ContentValues();
                    cv.put("audit_type", 1);
                    msgDao.modifyMsgById(curJytId, chatId, chatType, msgDetail.getMsgId(), cv);
                }

                if (callback != null) {
                    callback.voiceClick(msgDetail, position, finalLeftHolder != null, beforeBtn, afterBtn, timeTv);
                }
            }
        });

        // 长按
        voiceLayout.setOnTouchListener(new View.OnTouchListener() {
            // Returns false so the touch still reaches the tap and long-press handlers; it only
            // records where the press began, which the long-press callback receives.
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // 每次都记录按下位置，用于弹框定位
                    downX = event.getRawX();
                    downY = event.getRawY();
                }
                return false;
            }
        });
        // A long-press on a voice bubble calls the same callback as other bubbles, with the point
        // recorded above. Returning true keeps a tap from following.
        voiceLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (callback != null) {
                    callback.onLongClick(holder, position, msgDetail, downX, downY);
                }
                return true;
            }
        });
    }

    /**
     * Values in whole seconds pass through unchanged. Other values go through
     * DateUtils.getTimeSecond with 90 and true and are multiplied back to milliseconds, so the
     * result is always a multiple of 1000.
     */
    private long getTime(long time) {
        if (time % 1000 != 0) {
            return DateUtils.getTimeSecond(time, 90, true) * 1000;
        } else {
            return time;
        }
    }

    /**
     * Outgoing file bubbles get a different background from the one initCommon set for outgoing
     * rows; incoming ones keep the incoming background.
     */
    private void initFile(Holder holder, MsgDetail msgDetail) {
        if (holder == null || msgDetail == null) {
            return;
        }

        LeftHolder leftHolder = null;
        if (holder instanceof LeftHolder) {
            leftHolder = (LeftHolder) holder;
        }

        if (leftHolder != null) {
            holder.itemRl.setBackgroundResource(R.mipmap.jyt_icon_chat_w);
        } else {
            holder.itemRl.setBackgroundResource(R.mipmap.jyt_icon_chat_c);
        }

        holder.voiceLayout.setVisibility(View.GONE);
        holder.textLl.setVisibility(View.GONE);
        holder.imageView.setVisibility(View.GONE);
        holder.fileRl.setVisibility(View.VISIBLE);

        String fileName = msgDetail.getFileName();
        String fileSize = msgDetail.getFileSize();
        String fileType = msgDetail.getFileType();

        LogUtils.debug(TAG, "文件名：" + fileName + "，文件大小：" + fileSize);

        // The display name is shortened by getShowFileName, and the size is shown exactly as
        // stored.
        String showFileName = getShowFileName(fileName, fileType);
        holder.fileNameTv.setText(showFileName);
        holder.fileSizeTv.setText(fileSize);

        LogUtils.debug(TAG, "原文件类型：" + fileType);
        // The icon is found by resource name: FileUtils.getReExtName converts the type, and the
        // mipmap named jyt_icon_ plus that result is looked up. getIdentifier gives 0 when no such
        // resource exists, which falls back to jyt_icon_other.
        fileType = FileUtils.getReExtName(fileType);
        LogUtils.debug(TAG, "转换后的文件类型：" + fileType);

        int fileIconId = 0;
        try {
            fileIconId = context.getResources().getIdentifier("jyt_icon_" + fileType, "mipmap", context.getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (fileIconId == 0) {
            fileIconId = R.mipmap.jyt_icon_other;
        }
        holder.fileIv.setImageResource(fileIconId);
    }

    private void initAnnouncement(Holder holder, MsgDetail msgDetail) {
        if (holder == null || msgDetail == null) {
            return;
        }

        String text = "@所有人" + "\n" + msgDetail.getContent();

        holder.imageView.setVisibility(View.GONE);
        holder.voiceLayout.setVisibility(View.GONE);
        holder.fileRl.setVisibility(View.GONE);
        holder.textLl.setVisibility(View.VISIBLE);

        holder.replyRl.setVisibility(View.GONE);

        holder.contentTv.setText(text);
    }

    /**
     * 初始化引用功能的UI显示
     *
     * @param holder
     * @param replyMsg ReplyMsg对象
     */
    private void initReply(Holder holder, ReplyMsg replyMsg) {
        if (holder == null || replyMsg == null) {
            return;
        }

        // A quote widens the text panel to maxWidth; initCommon sets it back to WRAP_CONTENT on
        // the next bind.
        RelativeLayout.LayoutParams textLlLp = (RelativeLayout.LayoutParams) holder.textLl.getLayoutParams();

        textLlLp.width = maxWidth;

        holder.replyRl.setVisibility(View.VISIBLE);

        String sendName = replyMsg.getSenderName();
        holder.replySendNameTv.setText(sendName + ":");

        // Text, image, file and announcement quotes are drawn. Any other type, voice included,
        // hides the quote area completely.
        int replyMsgType = replyMsg.getMsgType();
        if (MsgType.TEXT.getValue() == replyMsgType) {
            initReplyText(holder, replyMsg);

        } else if (MsgType.IMAGE.getValue() == replyMsgType) {
            initReplyImage(holder, replyMsg);

        } else if (MsgType.FILE.getValue() == replyMsgType) {
            initReplyFile(holder, replyMsg);

        } else if (MsgType.ANNOUNCEMENT.getValue() == replyMsgType) {
            initReplyAnnouncement(holder, replyMsg);

        } else {
            holder.replyRl.setVisibility(View.GONE);
        }
    }

    /**
     * Draws a quoted text the same way as normal text, with 25dp inline images, and hides the
     * image and file parts of the quote.
     */
    private void initReplyText(Holder holder, ReplyMsg replyMsg) {
        if (holder == null || replyMsg == null) {
            return;
        }

        holder.replyContentTv.setVisibility(View.VISIBLE);
        holder.replyImageView.setVisibility(View.GONE);
        holder.replyFileRl.setVisibility(View.GONE);

        TextViewHtmlUtil.setTextByBqImg(context, holder.replyContentTv, replyMsg.getContent(), dp25, dp25);
    }

    /**
     * The quoted image is sized like a normal one but loaded straight from its content, without
     * the http check done in initImage. Tapping it opens the image viewer with this one url.
     */
    private void initReplyImage(Holder holder, ReplyMsg replyMsg) {
        if (holder == null || replyMsg == null) {
            return;
        }

        holder.replyContentTv.setVisibility(View.GONE);
        holder.replyImageView.setVisibility(View.VISIBLE);
        holder.replyFileRl.setVisibility(View.GONE);

        setImageWH(replyMsg.getPicTip(), holder.replyImageView);

        String picUrl = replyMsg.getContent();
        GlideLoader.loadPic(context, picUrl, 0, holder.replyImageView);

        holder.replyImageView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                String[] imgUrls = { picUrl };
                ActivityHelper.gotoViewImageActivity(context, 4, 0, imgUrls);
            }
        });
    }

    /**
     * The card background is the fafafa color on incoming rows and white on outgoing ones, with
     * 4dp corners. The icon lookup matches initFile, and a tap opens the document by its file name
     * and content.
     */
    private void initReplyFile(Holder holder, final ReplyMsg replyMsg) {
        if (holder == null || replyMsg == null) {
            return;
        }

        holder.replyContentTv.setVisibility(View.GONE);
        holder.replyImageView.setVisibility(View.GONE);
        holder.replyFileRl.setVisibility(View.VISIBLE);

        String fileName = replyMsg.getFileName();
        String fileSize = replyMsg.getFileSize();
        String fileType = replyMsg.getFileType();

        LogUtils.debug(TAG, "文件名：" + fileName + "，文件大小：" + fileSize);

        String showFileName = getShowFileName(fileName, fileType);

        LeftHolder leftHolder = null;
        if (holder instanceof LeftHolder) {
            leftHolder = (LeftHolder) holder;
        }

        int bgColor = context.getResources().getColor(R.color.jyt_color_fafafa);
        if (leftHolder == null) {
            bgColor = context.getResources().getColor(R.color.jyt_color_white);
        }

        ShapeUtils.setRectangleShape(holder.replyFileRl, bgColor, dp4);

        holder.replyFileNameTv.setText(showFileName);
        holder.replyFileSizeTv.setText(fileSize);

        LogUtils.debug(TAG, "原文件类型：" + fileType);
        fileType = FileUtils.getReExtName(fileType);
        LogUtils.debug(TAG, "转换后的文件类型：" + fileType);

        int fileIconId = 0;
        try {
            fileIconId = context.getResources().getIdentifier("jyt_icon_" + fileType, "mipmap", context.getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (fileIconId == 0) {
            fileIconId = R.mipmap.jyt_icon_other;
        }
        holder.replyFileIv.setImageResource(fileIconId);

        holder.replyFileRl.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                FileUtils.openDocument(context, replyMsg.getFileName(), replyMsg.getContent());
            }
        });
    }

    private void initReplyAnnouncement(Holder holder, ReplyMsg replyMsg) {

        if (holder == null || replyMsg == null) {
            return;
        }

        holder.replyContentTv.setVisibility(View.VISIBLE);
        holder.replyImageView.setVisibility(View.GONE);
        holder.replyFileRl.setVisibility(View.GONE);

        String text = replyMsg.getContent();

        holder.replyContentTv.setText(text);
    }

    /**
     * Used for message types this adapter cannot draw; the text asks the user to upgrade the app.
     */
    private void initUnknown(Holder holder, MsgDetail msgDetail) {
        if (holder == null || msgDetail == null) {
            return;
        }

        holder.imageView.setVisibility(View.GONE);
        holder.voiceLayout.setVisibility(View.GONE);
        holder.fileRl.setVisibility(View.GONE);
        holder.textLl.setVisibility(View.VISIBLE);

        holder.replyRl.setVisibility(View.GONE);

        holder.contentTv.setText("当前版本过低，请升级到最新版本");
    }

    /**
     * 文件名超过20个文字时，显示前18个文字+...+后2个文字，再加后缀名
     *
     * @param fileName
     * @param fileType
     * @return
     */
    public static String getShowFileName(String fileName, String fileType) {
        // fileType is appended as given, not taken from the name. Example:
        // "ThisIsAVeryLongDocumentName.pdf" with type "pdf" loses its extension, leaving 27
        // characters, which become the first 18, "ThisIsAVeryLongDoc", then "...", then the last
        // 2, "me", giving "ThisIsAVeryLongDoc...me.pdf".
        if (Validators.isEmpty(fileName)) {
            return "";
        }

        if (fileType == null) {
            fileType = "";
        }

        // 点出现的地方，从右边遍历
        int index = fileName.lastIndexOf(".");
        // A name whose only dot is its first character, such as ".gitignore", is shown whole as
        // the type part. With no dot at all, the name is kept and fileType is added with no dot in
        // front.
        if (index == 0) {
            // 点开头，这个名字不规范，但是遇到了需要处理
            fileType = fileName;
            fileName = "";

        } else if (index > 0) {
            // 带后缀名
            fileName = fileName.substring(0, index);

            if (!Validators.isEmpty(fileType)) {
                fileType = "." + fileType;
            }

        }

        // Names of up to 20 characters are kept; longer ones become 23 characters before the type.
        if (fileName.length() > 20) {
            fileName = fileName.substring(0, 18) + "..." + fileName.substring(fileName.length() - 2);
        }

        return fileName + fileType;
    }

    /**
     * long 点击
     *
     * @param holder
     * @param msgDetail
     * @param position
     */
    private void setOnLongClickListener(final Holder holder, final MsgDetail msgDetail, final int position) {
        // A message still sending (sendStatus 1) gets no touch or long-press handler, so it keeps
        // the cleared state initCommon left.
        if (holder == null || msgDetail == null) {
            return;
        }

        if (msgDetail.getSendStatus() == 1) {
            // 当正在发送时，不处理其他事件,只是等待
            return;
        }

        // 由于可滑动，提前记录点位信息，用于上下文弹框定位
        holder.itemRl.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // 每次都记录按下位置，用于上下文弹框定位
                    downX = event.getRawX();
                    downY = event.getRawY();
                }
                return false;
            }
        });
        // Voice rows pass the long-press to the inner voice area, so it runs the same handler a
        // direct long-press there would.
        holder.itemRl.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int msgType = msgDetail.getMsgType();

                if (MsgType.VOICE.getValue() == msgType) {
                    // 语音点击是整个聊条，在播放View中监听点击
                    // 因为，点击播放和长安弹框功能，两者只能分别监听，不能同时监听
                    holder.voiceLayout.getVoiceLayout().performLongClick();

                } else {
                    if (callback != null) {
                        callback.onLongClick(holder, position, msgDetail, downX, downY);
                    }
                }
                return true;
            }
        });
    }

    /**
     * 点击
     *
     * @param holder
     * @param msgDetail
     * @param position
     */
    private void setOnClickListener(final Holder holder, final MsgDetail msgDetail, final int position) {
        // Non-voice taps go to callback.onClick. Voice taps are passed to the voice area, so a tap
        // anywhere on the bubble runs the same handling as a tap on the voice area itself.
        if (holder == null || msgDetail == null) {
            return;
        }

        if (msgDetail.getSendStatus() == 1) {
            // 当正在发送时，不处理其他事件,只是等待
            return;
        }

        holder.itemRl.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                int msgType = msgDetail.getMsgType();

                if (MsgType.VOICE.getValue() == msgType) {
                    // 语音点击是整个聊条，在播放View中监听点击
                    // 因为，点击播放和长安弹框功能，两者只能分别监听，不能同时监听
                    holder.voiceLayout.getVoiceLayout().performClick();

                } else {
                    if (callback != null) {
                        callback.onClick(msgDetail);
                    }
                }
            }
        });
    }

    /**
     * Views shared by incoming and outgoing bubble layouts, looked up once per inflated view.
     * countDownTimer stays with the holder so a later bind can stop the timer of the row it last
     * showed.
     */
    public static class Holder extends ViewHolder {

        /**
         * The bubble whose background and listeners are reset and set again on every bind.
         */
        public RelativeLayout itemRl;
        TextView timeTv;
        ImageView avatarIv;

        LinearLayout textLl; // 文本内容
        RelativeLayout replyRl;
        TextView replySendNameTv; // 引用功能的角色名称
        TextView replyContentTv; // 引用功能的角色内容
        ImageView replyImageView; // 引用功能的图片
        RelativeLayout replyFileRl; // 引用功能的文件
        ImageView replyFileIv; // 文件图标
        TextView replyFileNameTv; // 文件名称
        TextView replyFileSizeTv; // 文件大小
        TextView contentTv; // 文本内容

        ImageView imageView; // 图片
        VoiceLinearLayout voiceLayout; // 语音
        RelativeLayout fileRl; // 文件
        ImageView fileIv; // 文件图标
        TextView fileNameTv; // 文件名称
        TextView fileSizeTv; // 文件大小

        public View coverView;

        VoiceCountDownTimer countDownTimer;

        private Holder(@NonNull View itemView) {
            super(itemView);
            itemRl = itemView.findViewById(R.id.itemRl);
            timeTv = itemView.findViewById(R.id.timeTv);
            avatarIv = itemView.findViewById(R.id.avatarIv);

            textLl = itemView.findViewById(R.id.textLl);
            replyRl = itemView.findViewById(R.id.replyRl);
            replySendNameTv = itemView.findViewById(R.id.replySendNameTv);
            replyContentTv = itemView.findViewById(R.id.replyContentTv);
            replyImageView = itemView.findViewById(R.id.replyImageView);
            replyFileRl = itemView.findViewById(R.id.replyFileRl);
            replyFileIv = itemView.findViewById(R.id.replyFileIv);
            replyFileNameTv = itemView.findViewById(R.id.replyFileNameTv);
            replyFileSizeTv = itemView.findViewById(R.id.replyFileSizeTv);
            contentTv = itemView.findViewById(R.id.contentTv);

            imageView = itemView.findViewById(R.id.imageView);
            voiceLayout = itemView.findViewById(R.id.voiceLayout);
            fileRl = itemView.findViewById(R.id.fileRl);
            fileIv = itemView.findViewById(R.id.fileIv);
            fileNameTv = itemView.findViewById(R.id.fileNameTv);
            fileSizeTv = itemView.findViewById(R.id.fileSizeTv);

            coverView = itemView.findViewById(R.id.coverView);
        }
    }

    /**
     * Holder for the blank end row. Its itemView is the plain View made in onCreateViewHolder, and
     * lineView is a separate 1x1 View created here.
     */
    static class LineHolder extends ViewHolder {
        View lineView;

        private LineHolder(@NonNull View itemView) {
            super(itemView);

            lineView = new View(itemView.getContext());
            lineView.setLayoutParams(new ViewGroup.LayoutParams(1, 1));
        }
    }

    /**
     * Holder for centered notice rows: only the message text and the time label that setTime
     * handles.
     */
    static class NoticeHolder extends ViewHolder {
        TextView messageTv;
        TextView timeTv;

        private NoticeHolder(@NonNull View itemView) {
            super(itemView);
            messageTv = itemView.findViewById(R.id.messageTv);
            timeTv = itemView.findViewById(R.id.timeTv);
        }
    }

    /**
     * Extras of incoming bubbles: the sender name for group chats and the unplayed-voice badge.
     */
    static class LeftHolder extends Holder {

        TextView sendNameTv;

        ImageView newMsgView; //未播放标识

        private LeftHolder(@NonNull View itemView) {
            super(itemView);
            sendNameTv = itemView.findViewById(R.id.sendNameTv);
            newMsgView = itemView.findViewById(R.id.newMsgView);
        }
    }

    /**
     * Extras of outgoing bubbles, set by initRightSend: the progress spinner, the resend button
     * and the failure text.
     */
    static class RightHolder extends Holder {
        ProgressBar progressBar;
        ImageButton resendBtn;
        TextView messageTv;

        private RightHolder(@NonNull View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progressBar);
            resendBtn = itemView.findViewById(R.id.resendBtn);
            messageTv = itemView.findViewById(R.id.messageTv);
        }
    }

    /**
     * Common base of all holders. Its constructor is private, so only classes nested in this
     * adapter can extend it.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        private ViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * onLongClick gets the raw press point for placing a popup, onClick handles non-voice taps,
     * voiceClick gets the views to animate, resendMsg comes from the failure button, and atMember
     * from a long-press on a group sender's avatar.
     */
    public interface Callback {
        /**
         * 长安，弹框功能
         * @param holder
         * @param position
         * @param msgDetail
         * @param x 长按的x点
         * @param y 长按的y点
         */
        void onLongClick(Holder holder, int position, MsgDetail msgDetail, float x, float y);

        /**
         * 点击
         *
         * @param msgDetail
         */
        void onClick(MsgDetail msgDetail);

        /**
         * 语音播放
         *
         * @param msgDetail
         * @param position
         * @param isLeft 接收方是否是左边 true：左边，false，右边
         * @param beforeView
         * @param afterView
         * @param timeTv
         */
        void voiceClick(MsgDetail msgDetail, int position, boolean isLeft, final ImageView beforeView,
                final ImageView afterView, TextView timeTv);

        /**
         * 点击重新发送消息按钮
         *
         * @param msgDetail
         */
        void resendMsg(MsgDetail msgDetail);

        /**
         * @param jytUserId 长按@某人
         */
        void atMember(String jytUserId);
    }

}
