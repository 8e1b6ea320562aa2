/*
 * Keeps one socket session to a message server open through WpcfClient, logs in with a ready
 * message, and after a disconnect reconnects with a delay that grows from 3 to 9 seconds. Incoming
 * server messages are rebuilt from split pieces if needed, parsed as JSON and stored as message
 * and tag rows. They then update the chat list and the per-channel sessions, raise sound,
 * vibration and notifications, and are acknowledged back to the server. Request/response calls
 * block on a per-message holder that the handler fills from messageResponsed. setContext has to
 * run before init, because init reads preferences and builds the notice store from the context.
 */
package com.selmelia.jyt.sdk.socket;

import static com.selmelia.jyt.tool.utils.LogUtils.debug;
import static com.selmelia.jyt.tool.utils.LogUtils.error;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.andframe.bigapple.utils.sharepreference.PreferenceModel;
import com.selmelia.base.wpcf.WpcfClient;
import com.selmelia.base.wpcf.WpcfClientHandler;
import com.selmelia.base.wpcf.listener.DisconnectedListener;
import com.selmelia.base.wpcf.util.UUIDUtils;
import com.selmelia.jyt.sdk.asynctask.ChannelListTask;
import com.selmelia.jyt.sdk.common.RequestCodeInfo;
import com.selmelia.jyt.sdk.db.DBManager;
import com.selmelia.jyt.sdk.entity.ChatCategory;
import com.selmelia.jyt.sdk.entity.ContentChannel;
import com.selmelia.jyt.sdk.entity.ContentMsg;
import com.selmelia.jyt.sdk.entity.ContentMsgTag;
import com.selmelia.jyt.sdk.entity.GroupForbidden;
import com.selmelia.jyt.sdk.entity.GroupInfo;
import com.selmelia.jyt.sdk.entity.NotifyEntity;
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
import com.selmelia.jyt.sdk.model.GlobalMediaPlayerModel;
import com.selmelia.jyt.sdk.utils.BadgeUtils;
import com.selmelia.jyt.sdk.utils.JsonEntityUtils;
import com.selmelia.jyt.tool.common.AppConstants;
import com.selmelia.jyt.tool.entity.JytEnvConfigs;
import com.selmelia.jyt.tool.entity.Results;
import com.selmelia.jyt.tool.interfaces.CommonCallback;
import com.selmelia.jyt.tool.model.NoticeDB;
import com.selmelia.jyt.tool.utils.CacheUtils;
import com.selmelia.jyt.tool.utils.ContextUtils;
import com.selmelia.jyt.tool.utils.DateUtils;
import com.selmelia.jyt.tool.utils.DeviceUtils;
import com.selmelia.jyt.tool.utils.FileUtils;
import com.selmelia.jyt.tool.utils.SecurityUtils;
import com.selmelia.jyt.tool.utils.StringUtil;
import com.selmelia.jyt.tool.utils.ThreadUtils;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import net.quatenex.socketserver.message.LoginReadyMessage;
import net.quatenex.socketserver.message.common.AbstractMessage;
import net.quatenex.socketserver.message.common.SocketTypeRequestMessage;
import net.quatenex.socketserver.message.common.SocketTypeResponseMessage;
import net.quatenex.socketserver.message.common.SplitedMessage;

import org.apache.commons.lang.StringUtils;
import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.future.WriteFuture;
import org.apache.mina.core.session.IoSession;

/**
 * Socket callbacks reach this class on client threads, so init, the message-handling chain and the
 * notification methods synchronize on this instance, and the connection fields are volatile.
 */
public class MsgClient {
	private static final String TAG = "MsgClient";
	/**
	 * Replaced on each init; read from socket, scheduler and caller threads, hence volatile.
	 */
	private volatile WpcfClient client;
	private volatile Context context;
	/**
	 * Copied from JytUserHelper in init; dealSession only reports counts when its argument still
	 * equals this value.
	 */
	private String curJytId;
	private PreferenceModel preferenceModel;

	/**
	 * Reconnect delay in seconds, stepped 3, 6, 9 by doDisconnected and held at 9; reconnect()
	 * drops it to 0 so the next scheduled attempt starts at once.
	 */
	private int waitSeconds = 3;
	/**
	 * Pieces of split messages not yet complete, keyed by message id and then by piece sequence
	 * number.
	 */
	private final ConcurrentMap<String, ConcurrentMap<Integer, SplitedMessage>> splitedMessageMap = new ConcurrentHashMap<String, ConcurrentMap<Integer, SplitedMessage>>();
	/**
	 * Time of the last piece seen for each message id; the cleaner thread drops partial messages
	 * whose last piece is older than 6 minutes.
	 */
	private final ConcurrentMap<String, Date> splitedMessageHelpMap = new ConcurrentHashMap<String, Date>();

	/**
	 * Holders for sendMessage2WaitResponse callers, keyed by message id; messageResponsed fills
	 * and wakes the matching holder.
	 */
	private final ConcurrentMap<String, AbstractMessageWrap> messageId2RespMsgMap = new ConcurrentHashMap<String, AbstractMessageWrap>();
	/**
	 * Share of pieces received per message id, written by filterSplitedMessageToRealMessage and
	 * capped at 99 until the message is complete.
	 */
	private final ConcurrentMap<String, Integer> messageId2PercentMap = new ConcurrentHashMap<String, Integer>();
	
	private DisconnectedListener disconnectedListener;
	
    /**
     * Background cleaner for stale split messages; at most one runs, and close or destroy
     * interrupt it and clear the field.
     */
    private Thread cleanSplitedMessageMapThread;
    private NoticeDB noticeDB;
    private Handler handler;
    
    /**
     * Upper bound in milliseconds for both the login wait and the response wait of
     * sendMessage2WaitResponse, measured from one start time.
     */
    private static long timeOut = 10000L;
    
    /**
     * Monitor that senders wait on while not logged in; connectClient notifies it after a
     * successful connect.
     */
    private final Object loginStateLock = new Object();
    /**
     * Time of the last vibration; dodoVibration vibrates at most once every 120 seconds.
     */
    private long lastVibrateTime = 0;
    /**
     * Set when the disconnect listener starts a reconnect chain, so further disconnect callbacks
     * do not schedule extra attempts until connectClient finishes.
     */
    private volatile boolean isReconnecting = false;
    
	public MsgClient(){
		debug(TAG, "new MsgClient");
	}
	
	/**
	 * Passes the system network state on to the client; does nothing before init has created one.
	 */
	public void notifyNetworkEnabled(boolean isOpen){
		if(client != null){
			client.setSystemNetworkStatus(isOpen);
		}
	}
	
	/**
	 * 初始化并连接socket服务器
	 * 
	 * @param serverAddr
	 * @param serverPort
	 * @param userId
	 * @param token
	 * @param handler 
	 */
	public synchronized void init(final String serverAddr, final int serverPort, final String userId, final String token, final Handler handler){
		// Checks run in order: current user id, then server address, user id and token, then an
		// existing login. Any failure broadcasts a connect failure and stops, except an existing
		// login, which returns quietly. connectClient runs on the calling thread, so init blocks
		// until client.connect returns.
		curJytId = JytUserHelper.curJytId;
		debug(TAG, "当前登录用户jytId---" +curJytId);
		debug(TAG, "init msgClient........................................"
				+ "serverAddr："+serverAddr + "，" + "serverPort："+serverPort + "，" + "userId："+userId);
		if(Validators.isEmpty(curJytId)){
			debug(TAG, "当前登录用户的教育通id为空");
			//通知其他页面socket连接异常
			SocketHelper.dealSocketConnect(false, "当前登录用户的教育通id为空");
			return;
		}
		if(Validators.isEmpty(serverAddr) || Validators.isEmpty(userId) || Validators.isEmpty(token)){
			debug(TAG, "数据出错，不进行socket连接");
			//通知其他页面socket连接异常
			SocketHelper.dealSocketConnect(false, "socketServer地址为空");
			return;
		}
		//判断是否已登录状态
		if(isLogined()){
			debug(TAG, "wpcfClient已经是登录状态，无需再次连接");
			return;
		}
		// The old client is destroyed on its own thread so init does not wait for its teardown.
		destroyOldClient();
		this.handler = handler;
		// initResource must come before initClient, because initClient hands the freshly built
		// disconnectedListener to the new client; in the other order the client would get the
		// previous or a null listener.
		initResource();
		initClient(serverAddr, serverPort, userId, token);
		connectClient(false);
	}
	
	//初始化
	private void initClient(final String serverAddr, final int serverPort, final String userId, final String token){
		// The WeixinClientHandler instance created here receives every incoming message and
		// response for this client.
		client = new WpcfClient(
                "weixinserver",
                serverAddr,
                serverPort,
                userId,
                "",
                new WeixinClientHandler(),
                9,
                20,
                serverAddr + ":" + serverPort);
        client.setToken(token);
        // A device key is created on first use and kept in preferences, so later sessions send the
        // same key in the extended information.
        String idunique = preferenceModel.getString("unique_key", "");
        if(Validators.isEmpty(idunique)){
        	idunique = UUIDUtils.createId();
        	preferenceModel.putString("unique_key", idunique);
        }
        String wrappedId = "|" + idunique + "|";
        String sessionidOld = userId + ":" + idunique;
        debug(TAG, "----" + sessionidOld);
        // The extended information built from the user id and the device key goes to the server
        // with the connection.
        client.setExtendedInformation(getExtendedInformation(userId, idunique));
        client.setDisconnectedListener(disconnectedListener);
    }
	
	//创建扩展信息
	private byte[] getExtendedInformation(String userId, String idunique){
		idunique = "|" + idunique + "|";
        // The capacity is the wrapped key's byte length plus 35, which must hold the two zero
        // bytes and the UTF-8 user id; a longer user id does not fit this fixed buffer.
        IoBuffer buf = IoBuffer.allocate(idunique.getBytes().length + 35);
        // The layout is a zero byte, the user id, the key wrapped as "|key|", and a closing zero
        // byte.
        buf.put((byte) 0x00);
        buf.put(StringUtil.getBytes(userId, "UTF-8"));
        buf.put(StringUtil.getBytes(idunique, "UTF-8"));
        buf.put((byte) 0x00);
        // flip and copying remaining() bytes yield an array of exactly the written length rather
        // than the whole capacity.
        buf.flip();
        byte[] b = new byte[buf.remaining()];
        buf.get(b);
        return b;
	}
	
	//初始化资源
	private void initResource(){
		// Clears reconnect state left over from an earlier session so the first disconnect starts
		// again at a 3-second delay.
		isReconnecting = false;
		waitSeconds = 3;
		lastVibrateTime = 0L;
		noticeDB = new NoticeDB(context, curJytId);
		// The listener ignores disconnects while still logged in. A kick by the server sets the
		// shared kicked-out flags and broadcasts without reconnecting. Otherwise isReconnecting
		// lets just one doDisconnected chain start until connectClient clears the flag.
		disconnectedListener = new DisconnectedListener() {
            @Override
            public void onDisconnected() {
            	if(isLogined()){
            		error(TAG, "onDisconnected()--断开重连时已登录，不处理");
            		return;
            	}
            	//客户端被踢检测
            	if (client.isKickedOutByServer()) {
            		debug(TAG, "异地登陆被踢");
            		SocketHelper.isSocketConnected = false;
            		SocketHelper.isSocketKickOut = true;
            		SocketHelper.dealKickedOut();
            		//通知其他页面socket连接异常
            		noticeToOthersSocket(false, true);
            		return;
            	}
            	error(TAG + ":dis", "onDisconnected()---是否正在重新连接：" + isReconnecting);
            	if(isReconnecting){
            		return;
            	}
            	isReconnecting = true;
            	doDisconnected();
            }
        };
	}

	//连接socket
	private void connectClient(final boolean isReconnect){
		// Shared by the first connect (isReconnect false) and the scheduled reconnects (true);
		// both end by broadcasting the new connection state.
		try{
			if(isLogined()){
				error(TAG, (isReconnect?"重连":"连接") + "时发现已登录");
				//通知其他页面socket连接状态刷新
				noticeToOthersSocket(true, false);
				return;
			}
            error(TAG, "begin to " + (isReconnect?"reconnect":"connect"));
            // client.connect blocks until the connect attempt finishes and reports success as a
            // boolean.
            boolean connectSuccess = client.connect();
            if(connectSuccess){
                // Wakes callers of sendMessage2WaitResponse parked on the login monitor so they
                // can go on and send.
                synchronized (loginStateLock) {
                    loginStateLock.notifyAll();
                }
                // Starts the cleaner thread if none is running; after close or destroy a new one
                // is started here.
                initAndStartSpliteMsgMap();
                // The ready message carries the JSON from readyString; sendMessage skips it and
                // returns false if the client does not report itself logged in.
                sendMessage(null, null, new LoginReadyMessage(readyString()));
                error(TAG, (isReconnect?"reconnect":"connect") + " success");
                //通知其他页面socket连接成功
                SocketHelper.dealSocketConnect(true, "");
                //通知其他页面socket连接状态刷新
                noticeToOthersSocket(true, false);
            } else{
            	//通知其他页面socket连接异常
            	SocketHelper.dealSocketConnect(false, ContextUtils.isNetworkAvailable(context)?"连接失败" : "网络不可用");
            	//通知其他页面socket连接状态刷新
                noticeToOthersSocket(false, false);
            }
        } catch(final Exception ex){
            ex.printStackTrace();
            error(TAG, ex);
            //通知其他页面socket连接异常
            SocketHelper.dealSocketConnect(false, ex.getMessage());
            //通知其他页面socket连接状态刷新
            noticeToOthersSocket(false, false);
        } finally{
        	// Clearing the flag lets the next disconnect schedule a new attempt. The delay is
        	// reset only on the first connect, so a run of failed reconnects keeps its grown
        	// delay.
        	isReconnecting = false;
        	if(!isReconnect){
        		waitSeconds = 3;
        	}
        }
	}
	
	//断开连接，尝试重连
	private void doDisconnected(){
		//通知其他页面socket连接异常
		SocketHelper.dealSocketDisconnect();
		//通知其他页面socket连接状态刷新
        noticeToOthersSocket(false, false);
		// Without a network no attempt is scheduled; the client is told the network is off and the
		// reconnect state is reset.
		boolean isNetworkAvailable = ContextUtils.isNetworkAvailable(context);
		debug(TAG, "当前是否有网络：" + isNetworkAvailable);
		if(!isNetworkAvailable){
            debug(TAG, "socket断开，但是没用网络，不进行重连");
            this.notifyNetworkEnabled(false);
            isReconnecting = false;
            waitSeconds = 3;
            return;
        }
		error(TAG, "断开连接，如果存在网络则" + waitSeconds + "秒后重新连接");
        // An interrupted callback thread also abandons the reconnect chain and resets the delay.
        if(Thread.currentThread().isInterrupted()){
            debug(TAG, "DisconnectedListener:Thread isInterrupted");
            isReconnecting = false;
            waitSeconds = 3;
            return;
        }
        // The attempt runs waitSeconds later on the ThreadUtils scheduler. For example, from 3 the
        // first attempt waits 3 s and the delay becomes 6, then 9, after which it stays at 9;
        // after reconnect() set it to 0 the attempt runs at once and the delay becomes 3.
        ThreadUtils.schedule(new Runnable() {
            @Override
            public void run() {
                connectClient(true);
            }
        }, waitSeconds * 1000);
        if(waitSeconds < 9){
            waitSeconds = waitSeconds + 3;
        }
	}
	
	//初始化Map监听
	private void initAndStartSpliteMsgMap() {
		// Guards against a second cleaner; the field is cleared again only by close or destroy.
		if (cleanSplitedMessageMapThread != null) {
			return;
		}
		cleanSplitedMessageMapThread = new Thread() {
			public void run() {
				while (true) {
					try {
						// Wakes every 5 minutes. An interrupt restores the interrupt flag, and the
						// check below then ends the loop.
						TimeUnit.SECONDS.sleep(5 * 60);
					} catch (InterruptedException e) {
						// 恢复中断状态
						Thread.currentThread().interrupt();
					}
					if (Thread.currentThread().isInterrupted()) {
						break;
					}
					try {
						// An entry is dropped when its last piece is more than 6 minutes old, so a
						// partial message survives up to about 11 minutes. The concurrent map's
						// iterator tolerates removals made during the loop.
						for (Map.Entry<String, Date> e : splitedMessageHelpMap.entrySet()) {
							if (DateUtils.addMinute(e.getValue(), 6).before(new Date())) {
								splitedMessageMap.remove(e.getKey());
								splitedMessageHelpMap.remove(e.getKey());
								messageId2PercentMap.remove(e.getKey());
							}
						}
					} catch (Exception e) {
						error(TAG, e);
					}
				}
			}
		};
		cleanSplitedMessageMapThread.start();
	}
	
	//readyString，SDK_VERSION
	private String readyString() {
        // Builds the ready payload, e.g. {"sId":"<current id>","ver":<SDK version>}.
        JSONObject obj = new JSONObject();
        obj.put("sId", curJytId);
        obj.put("ver", AppConstants.sdkVersion);
        return obj.toString();
    }
	
	//通知更新会话列表
	private void noticeChatCategory(){
		// Broadcast that tells the chat list screen to reload its rows.
		debug(TAG, "发送刷新消息窗口广播");
		Intent intent = new Intent("com.net.quatenex.netstudy.netstudy_v5_mobile_appchat_category_refresh");
		context.sendBroadcast(intent);
	}
	
	//通知更新聊天内容
    private void noticeChatActivity(String chatId, int chatType, String resultMsgId, boolean isCancelMsg, boolean isNewAtMsg, boolean isDismissGroup, String firstNewMsgSendObjId, String newestMsgText){
    	// Broadcasts one chat update. For a recall, msgId is the recalled message's id;
    	// specialText is the notice text from getSpecialText.
    	debug(TAG, "发送聊天新消息广播");
    	Intent intent = new Intent("com.net.quatenex.netstudy.netstudy_v5_mobile_appaction.new.weixin.message.chat");
		intent.putExtra("chatId", chatId);
		intent.putExtra("chatType", chatType);
		intent.putExtra("msgId", resultMsgId);
		intent.putExtra("isCancel", isCancelMsg);
		intent.putExtra("isAtMe", isNewAtMsg);
		intent.putExtra("groupKickOut", isDismissGroup);
		intent.putExtra("fromUserId", firstNewMsgSendObjId);
		intent.putExtra("specialText", newestMsgText);
		context.sendBroadcast(intent);
	}
    
    //通知其他页面socket连接状态更改
    private void noticeToOthersSocket(boolean isSocketConnected, boolean isSocketKickOut){
    	// Broadcasts connected and kicked-out flags; skipped while no context has been set.
    	debug(TAG, "通知socket连接状态刷新--socket是否连接："+isSocketConnected + "，socket是否被踢："+isSocketKickOut);
    	Intent intent = new Intent("com.net.quatenex.netstudy.netstudy_v5_mobile_appupdate_socket_connect_status");
		intent.putExtra("socketConnect", isSocketConnected);
		intent.putExtra("socketKickOut", isSocketKickOut);
		if(context != null){
			context.sendBroadcast(intent);
		}
    }
	
	/**
	 * Reports true when no client exists yet, so callers treat a missing client as kicked out.
	 */
	public boolean isKickedOut() {
		if (client != null)
			return client.isKickedOutByServer();

		return true;
	}
	
	//销毁client
    private void destroyOldClient(){
        try{
            if (client != null) {
                final WpcfClient oldClient = client;
                Thread thread = new Thread() {
                    public void run() {
                        if (oldClient != null) {
                            try {
                                oldClient.destroy();
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }
                    }
                };
                thread.setName("");
                thread.start();
            }
        } catch(Exception ex){
            ex.printStackTrace();
        }

    }

	/**
	 * Does not connect by itself: it lets the next disconnect start a fresh reconnect chain with
	 * no delay and tells the client the network is back.
	 */
	public void reconnect() {
		debug(TAG, "msgClient reconnect");
		if (client != null) {
			isReconnecting = false;
			waitSeconds = 0;
			this.notifyNetworkEnabled(true);
		}
	}

	/**
	 * Stops the cleaner and closes the client but keeps the client object, so isLogined still asks
	 * it.
	 */
	public void close() {
		debug(TAG, "close msgClient");
		if (cleanSplitedMessageMapThread != null) {
			cleanSplitedMessageMapThread.interrupt();
			cleanSplitedMessageMapThread = null;
		}
		if (client != null) {
			try {
				client.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Like close, but calls destroy on the client.
	 */
	public void destroy() {
		debug(TAG, "destroy msgClient");
		if (cleanSplitedMessageMapThread != null) {
			cleanSplitedMessageMapThread.interrupt();
			cleanSplitedMessageMapThread = null;
		}
		if (client != null) {
			try {
				client.destroy();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 是否登录成功
	 * 
	 * @return
	 */
	public boolean isLogined() {
		// No client yet means not logged in; otherwise the client's own login state decides.
		if (client == null) {
			return false;
		}
		return client.isLogined();
	}

	/**
	 * Serves both as the monitor the caller waits on and as the slot where messageResponsed stores
	 * the response.
	 */
	private class AbstractMessageWrap {
		AbstractMessage message;
	}

	public AbstractMessage sendMessage2WaitResponse(final String toJytId, String messageId, AbstractMessage message,
			long timeOutMillis) throws TimeoutException {
		// Logs the calling thread and thread group before the blocking send.
		debug("ThreadId:msgClient", Thread.currentThread().getThreadGroup().getName() + ":"
				+ Thread.currentThread().getThreadGroup().toString() + ":"
				+ Thread.currentThread().getThreadGroup().activeCount() + ":"
				+ Thread.currentThread().getThreadGroup().activeGroupCount());
		debug("ThreadId:msgClient", "sendForResp : " + Thread.currentThread().getId() + ":"
				+ Thread.currentThread().getName() + ":" + message.getClass().getSimpleName());
		// Returns null rather than throwing when init has not built a client yet.
		if (client == null) {
			return null;
		}
		// One start time bounds both waits. For example, after a 4 s login wait a response that
		// has not arrived by 10 s after the start yields TimeoutException once the response wait
		// itself times out.
		long startTimeMillis = System.currentTimeMillis();
		debug(TAG + ":sendMessage2WaitResponse", "startTimeMillis = " + startTimeMillis);
		// While not logged in the caller waits for connectClient's notify. If the whole timeout
		// passed, the disconnect listener is fired to start reconnecting and TimeoutException is
		// thrown. An earlier wake-up goes on to send even if login is still false.
		synchronized (loginStateLock) {
			if (!isLogined()) {
				try {
					loginStateLock.wait(timeOut);
					if (System.currentTimeMillis() - startTimeMillis >= timeOut) { // timeout

						if (disconnectedListener != null) {
							disconnectedListener.onDisconnected();
						}
						debug(TAG + ":sendMessage2WaitResponse", "loginStateLock wait timeout");
						saveRespLog(message.getClass().getSimpleName() + ":loginStateLock wait timeout-clientLockState:"
								+ isLogined());
						throw new TimeoutException("timeout");
					}
				} catch (InterruptedException e) {
					// 恢复中断状态
					Thread.currentThread().interrupt();
					debug(TAG + ":sendMessage2WaitResponse", "loginStateLock InterruptedException");
					saveRespLog(message.getClass().getSimpleName() + ":loginStateLock InterruptedException");
					throw new TimeoutException("timeout");
				}
			}
		}

		// The message id is the key messageResponsed uses to find the holder, so one is generated
		// when the caller gives none.
		if (StringUtils.isEmpty(messageId)) {
			messageId = UUIDUtils.createId();
		}
		final AbstractMessageWrap amw = new AbstractMessageWrap();
		// Registering the holder before sending lets a fast response find it. A response stored
		// before wait() starts is still returned once the wait ends.
		messageId2RespMsgMap.put(messageId, amw);
		debug(TAG + ":sendMessage2WaitResponse", "start to send Message");
		client.sendMessage(messageId, message.getCommand(), message.getBytes(), toJytId);
		debug(TAG + ":sendMessage2WaitResponse", "wait for Resp");
		synchronized (amw) {
			try {
				amw.wait(timeOut);
				debug(TAG + ":sendMessage2WaitResponse", "wait timeout or notify");
				// When the full timeout has passed, the holder is removed and its message returned
				// if present, otherwise TimeoutException. A notify before that point falls through
				// to the removal below.
				if (System.currentTimeMillis() - startTimeMillis >= timeOut) {
					AbstractMessage resp = messageId2RespMsgMap.remove(messageId).message;
					if (resp == null) {
						debug(TAG + ":sendMessage2WaitResponse", "resp Null");
						saveRespLog(message.getClass().getSimpleName() + ":resp Null");
						throw new TimeoutException("timeout");
					} 
					
					debug(TAG + ":sendMessage2WaitResponse", "resp message");
					return resp;
				}
			} catch (InterruptedException e) {
				// Removing the holder on interrupt makes messageResponsed drop a late response.
				messageId2RespMsgMap.remove(messageId);
				debug(TAG + ":sendMessage2WaitResponse", "resp InterruptedException");
				saveRespLog(message.getClass().getSimpleName() + ":resp InterruptedException");
				throw new TimeoutException("timeout");
			}
		}
		return messageId2RespMsgMap.remove(messageId).message;
	}

	public boolean sendMessage(final String toJytId, String messageId, AbstractMessage message) {
		// Not logged in gives false. A missing network is only logged; the write is still
		// attempted.
		if (!isLogined()) {
			debug(TAG + ":sendMessage", "client closed");
			return false;
		}
		if (!ContextUtils.isNetworkAvailable(context)) {
			debug(TAG + ":sendMessage", "network none");
		}
		if (StringUtils.isEmpty(messageId)) {
			messageId = UUIDUtils.createId();
		}
		debug(TAG + ":sendMessage", "loginLock");
		// Login state is checked again right before writing, since it can change while the id is
		// prepared.
		if (!isLogined()) {
			return false;
		}
		debug(TAG + ":sendMessage", "begin send:" + message.getClass().getSimpleName());
		if (message instanceof LoginReadyMessage) {
			debug(TAG + ":sendMessage", message.getClass().getSimpleName() + ":"
					+ ((LoginReadyMessage) message).getParamsJson());
		}

		// await blocks the calling thread until the write finishes. Success means the future is
		// done and the bytes were written. An interrupt restores the interrupt flag and the
		// future's state decides the result.
		WriteFuture wf = client.sendMessage(messageId, message.getCommand(), message.getBytes(), toJytId);
		try {
			wf.await();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		if (wf.isDone() && wf.isWritten()) {
			debug(TAG + ":sendMessage", "send success");
			return true;
		}
		debug(TAG + ":sendMessage", "send failed");
		return false;
	}

	/**
	 * 发出分割消息
	 * 
	 * @param toJytId
	 * @param messageId
	 * @param messages
	 */
	public boolean sendSplitedMessages(final String toJytId, String messageId, AbstractMessage... messages) {
		// Unlike sendMessage, a missing network gives false here before anything is sent.
		if (!isLogined()) {
			return false;
		}
		if (!ContextUtils.isNetworkAvailable(context)) {
			return false;
		}
		debug("debug.out", "splitedMessageCount:" + messages.length);
		// Every piece goes out under one message id so the receiver can group them.
		if (StringUtils.isEmpty(messageId)) {
			messageId = UUIDUtils.createId();
		}
		// Stops at the first failed write or interrupt and returns false; pieces already written
		// stay sent.
		for (AbstractMessage message : messages) {
			boolean sendSuc = sendMessage(toJytId, messageId, message);
			if (!sendSuc) {
				return false;
			}
			if (Thread.currentThread().isInterrupted()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 保存响应日志
	 * 
	 * @param logText
	 */
	public static void saveRespLog(String logText) {
		// Writes one line to the socketResp.log file through FileUtils.
		FileUtils.saveLog("SOCKET:", logText, "socketResp.log");
	}

	public void setContext(Context context) {
		// Stores the context and the preference model; both must be set before init.
		this.context = context;
		preferenceModel = PreferenceModel.instance(context);
	}

	/**
	 * Receives callbacks from WpcfClient. Kicks are handled by the disconnect listener through
	 * isKickedOutByServer, so kickedOutByServer just logs.
	 */
	private class WeixinClientHandler implements WpcfClientHandler {
		@Override
		public void kickedOutByServer() {
			debug(TAG, "kickedOutByServer");
		}

		private AbstractMessage filterSplitedMessageToRealMessage(final String messageId, SplitedMessage sepMsg) {
			// The id is interned so equal ids share one String object, which is used as the
			// monitor for notifyAll below.
			String intern = messageId.intern();
			ConcurrentMap<Integer, SplitedMessage> map = splitedMessageMap.get(intern);
			if (map == null) {
				map = new ConcurrentHashMap<Integer, SplitedMessage>();
				// putIfAbsent settles the race when two threads create the piece map for the same
				// id; the loser takes the winner's map.
				ConcurrentMap<Integer, SplitedMessage> existing = splitedMessageMap.putIfAbsent(intern, map);
				if (existing != null) {
					map = existing;
				}
			}
			splitedMessageHelpMap.put(intern, new Date());
			// Pieces are keyed by sequence, so a repeated piece replaces the old one and does not
			// raise the count.
			map.put(sepMsg.getSequence(), sepMsg);
			// Percent of pieces held, capped at 99. Example: 3 of 4 gives 75, 4 of 4 gives 100,
			// stored as 99. A split count of 0 yields Infinity, cast to Integer.MAX_VALUE and then
			// capped to 99.
			int percent = (int) (map.size() * 100d / sepMsg.getSplitedNum());
			if (percent >= 100) {
				percent = 99;
			}
			messageId2PercentMap.put(intern, percent);
			synchronized (intern) {
				intern.notifyAll();
			}
			// Piece 0 carries the total count, original length, MD5 and original command; without
			// it nothing can be rebuilt, so null is returned.
			SplitedMessage totalMsgTypeMsg = map.get(0);
			if (totalMsgTypeMsg == null) {
				return null;
			}
			// When the count matches, the id leaves both piece maps. Pieces are sorted by sequence
			// and concatenated into a buffer of the original length; bodies longer than that make
			// put throw BufferOverflowException.
			if (totalMsgTypeMsg.getSplitedNum() == map.size()) {
				splitedMessageMap.remove(intern);
				splitedMessageHelpMap.remove(intern);
				List<SplitedMessage> msgList = new ArrayList<SplitedMessage>(map.values());
				Collections.sort(msgList, new Comparator<SplitedMessage>() {
					@Override
					public int compare(SplitedMessage o1, SplitedMessage o2) {
						return o1.getSequence() - o2.getSequence();
					}
				});
				ByteBuffer bb = ByteBuffer.allocate(totalMsgTypeMsg.getOriginalLength());
				for (SplitedMessage msg : msgList) {
					bb.put(msg.getBody());
				}
				((Buffer) bb).flip();
				byte[] bs = new byte[bb.remaining()];
				bb.get(bs);
				// A length or MD5 mismatch returns null, and the pieces are already gone from the
				// maps.
				if (bs.length != totalMsgTypeMsg.getOriginalLength()) {
					return null;
				}
				String md5 = SecurityUtils.encodeByMD5(bs);
				if (!md5.equals(totalMsgTypeMsg.getMd5())) {
					error(TAG, "md5不一致");
					return null;
				}
				debug(TAG, "bs.length:" + bs.length);
				return AbstractMessage.fromBytes(totalMsgTypeMsg.getOriginalCommand(), bs);
			}
			return null;
		}

		/**
		 * Synchronized on the handler, so incoming messages are processed one at a time in arrival
		 * order.
		 */
		@Override
		public synchronized void receivedMessage(IoSession session, String jobId, String messageId, int command,
		        byte[] msgBytes) {
			debug(TAG, "receivedMessage----command=" + command + ",byte[] size = " + msgBytes.length);
			debug(TAG, "receivedMessage--接收消息的时间:" + new Date().getTime());

			// Unknown commands decode to null and are dropped. Split pieces wait until the whole
			// message is rebuilt, and only request-type messages go on to dealToClientMsgMessage.
			AbstractMessage message = AbstractMessage.fromBytes(command, msgBytes);
			if (message == null) {
				return;
			}
			debug(TAG, "MessageType = " + message.getClass());
			final String intern = messageId.intern();
			if (message instanceof SplitedMessage) {
				debug(TAG, "收到分割的消息");
				message = filterSplitedMessageToRealMessage(intern, (SplitedMessage) message);
				if (message == null) {
					return;
				}
			} 
			
			if(message instanceof SocketTypeRequestMessage) {
				dealToClientMsgMessage(message, curJytId, intern);
			}
		}

		@Override
		public void messageResponsed(String jobId, String messageId, int command, byte[] msgBytes) {
			// Not synchronized and never sends anything; it hands a decoded (or rebuilt) response
			// to the waiting sendMessage2WaitResponse caller.
			AbstractMessage message = AbstractMessage.fromBytes(command, msgBytes);
			if (message == null) {
				return;
			}

			if (message instanceof SplitedMessage) {
				debug(TAG, "收到分割的消息响应");
				message = filterSplitedMessageToRealMessage(messageId, (SplitedMessage) message);
				if (message == null) {
					return;
				}
			}
			debug(TAG, "messageResponsed:" + message.getClass().getSimpleName());
			// With no holder for the id (nobody waiting, or the wait already ended) the response
			// is discarded.
			AbstractMessageWrap amw = messageId2RespMsgMap.get(messageId);
			if (amw != null) {
				debug(TAG, "messageResponsed:amw = " + amw + ",message = " + message);
				// The message is stored before notifyAll, so a caller woken here, or one whose
				// wait has not yet begun, finds it in the holder.
				amw.message = message;
				synchronized (amw) {
					amw.notifyAll();
				}
			}
		}
	}

	/**
	 * 
	 * @param msgBean
	 */
	private synchronized void dealToClientMsgMessage(AbstractMessage msgBean, String curJytId, String messageId) {
		// Casts without a check; receivedMessage only calls this with request-type messages.
		debug(TAG, "收到socket消息");
		SocketTypeRequestMessage socketMsg = (SocketTypeRequestMessage)msgBean;
		int msgCommand = socketMsg.getCommand();
		debug(TAG, "消息命令："+msgCommand);
		String msgJsonText = socketMsg.getParamsJson();
		debug(TAG, "消息具体内容Json: " + msgJsonText);
		
		// A message without JSON content is dropped without any acknowledgement.
		if(Validators.isEmpty(msgJsonText)) {
			debug(TAG, "收到的消息没有内容，后续不作处理");
			return;
		}
		//公共消息
		if(msgCommand == 131073) {
			dealMsgFlowData(msgCommand, msgJsonText, curJytId, messageId);
		}
	}
	
	/**
	 * 处理消息主体
	 * 
	 * @param msgCommand
	 * @param msgJsonText
	 * @param curJytId
	 * @param messageId
	 */
	private synchronized void dealMsgFlowData(int msgCommand, String msgJsonText, String curJytId, String messageId) {
		// Runs the whole pipeline for one message: refresh scheduling, tag and message storage,
		// recall or reply handling, and session updates. The finally block acknowledges the
		// message even when a step throws or the tag list is empty. Invalid JSON throws before the
		// try and sends no acknowledgement.
		JSONObject msgJson = JSON.parseObject(msgJsonText);
		if(msgJson != null) {
			String tagCode = "";
			try {
				JSONObject extJson = msgJson.getJSONObject("extJson");
				if(extJson == null) {
					extJson = new JSONObject();
				}
				debug(TAG, "转化后的extJson："+extJson.toJSONString());
				String sendName = JsonEntityUtils.getNotNullString(msgJson, "sendName");
				//检测是否包含刷新的字段
				JSONArray tagList = msgJson.getJSONArray("tagList");
				// The refresh is scheduled before the tag check, so it runs even for messages
				// without tags.
				refreshLocalData(curJytId, extJson);
				if(tagList != null && tagList.size() > 0) {
					//存储消息标签关系
					int specialType = extJson.getIntValue("specialType");
					String specialMsgId = JsonEntityUtils.getNotNullString(extJson, "specialMsgId");
					String msgId = JsonEntityUtils.getNotNullString(msgJson, "msgId");
					long time = msgJson.getLongValue("sendTime");
					// A missing or zero send time falls back to the local clock.
					if(time == 0){
						time = System.currentTimeMillis();
					}
					String specialText = getSpecialText(curJytId, extJson);
					boolean fromCurUserMsg = 1 == specialType;
					boolean isCommonData = !fromCurUserMsg;
					List<ContentMsgTag> contentMsgTags = new ArrayList<ContentMsgTag>();
					ContentMsgTag contentMsgTag = null;
					HashSet<String> tagSet = new HashSet<String>();
					String businessTag = "";
					String tag = "";
					int chatType = ChatTypeEnum.SINGLE.getValue();
					boolean isChatMsg = false;
					// businessTag is set only when the first list entry is non-empty; otherwise it
					// stays "". When both chat tags appear, the later one sets chatType.
					for (int i = 0; i < tagList.size(); i++) {
						tag = tagList.getString(i);
						if(!Validators.isEmpty(tag)){
							if(i == 0){
								businessTag = tag;
								tagCode = businessTag;
							}
							if(isCommonData) {
								contentMsgTag = new ContentMsgTag();
				            	contentMsgTag.setOwnerId(curJytId);
				            	contentMsgTag.setMsgId(msgId);
				            	contentMsgTag.setTagCode(tag);
				            	contentMsgTags.add(contentMsgTag);
							}
			            	tagSet.add(tag);
			            	if("jytSingleChat".equals(tag)){
			            		isChatMsg = true;
			            		chatType = ChatTypeEnum.SINGLE.getValue();
			            	} else if("groupChat".equals(tag)){
			            		isChatMsg = true;
			            		chatType = ChatTypeEnum.GROUP.getValue();
			            	}
						}
					}
					debug(TAG, "是否是聊天消息："+isChatMsg + "，聊天类型：" + ChatTypeEnum.getDescription(chatType));
		            boolean needRequestChannelTagInterface = false;
					if(isCommonData) {
						DBManager.getMsgTagDao().addMsgTagBatch(contentMsgTags);
		            	debug(TAG, "消息标签关系入库成功!");
		            	analysisContentMsg(curJytId, sendName, time, msgJson, extJson, isChatMsg, chatType, specialType, specialText);
		            }
					dealSpecialOperation(curJytId, isChatMsg, chatType, JsonEntityUtils.getNotNullString(msgJson, "sendObjId"), specialType, specialMsgId, specialText, extJson);
					//本地是否存在对应的频道、标签
					long time2 = time;
					// A single tag without a local channel is enough to fetch the channel list
					// before building sessions.
					for (String tag2 : tagSet) {
						List<ContentChannel> contentChannels = DBManager.getChannelTagDao().getChannelsByTagCode(curJytId, tag2);
						if (Validators.isEmpty(contentChannels)) {
							needRequestChannelTagInterface = true;
							break;
						}
					}
					//请求频道、标签接口
					if(needRequestChannelTagInterface) {
						debug(TAG, "需要请求频道、标签接口");
						final HashSet<String> tagSet2 = tagSet;
						final long time3 = time;
						final String businessTag2 = businessTag;
						final int chatType2 = chatType;
						final String curJytId2 = curJytId;
						// The callback runs after the fetch finishes and captures final copies of
						// the values; the failure branch only logs, so no session update happens
						// for this message.
						new ChannelListTask(new WeakReference<Context>(context)).getChannelList(false, new CommonCallback(){

							@Override
							public void onSuccess(Results results) {
								dealMsgSession(curJytId2, tagSet2, time3, sendName, msgJson, businessTag2, chatType2, specialText);
							}

							@Override
							public void onFailed(Results results) {
								debug(TAG, "msgClient--频道列表接口调用失败");
							}
							
						});
					} else {
						dealMsgSession(curJytId, tagSet, time2, sendName, msgJson, businessTag, chatType, specialText);
					}
				}
			} catch (Exception e){
				e.printStackTrace();
			} finally {
				sendResponse(msgJson, tagCode, msgCommand, curJytId, messageId);
			}
		} else {
			debug(TAG, "接收到的消息体为空");
		}
	}
	
	/**
	 * 特殊的业务处理：撤回消息、@消息
	 * 
	 * @param curJytId
	 * @param isChatMsg
	 * @param chatType
	 * @param msgSendObjId
	 * @param specialType
	 * @param specialMsgId
	 * @param specialText
	 * @param extJson
	 */
    private void dealSpecialOperation(String curJytId, boolean isChatMsg, int chatType, String msgSendObjId, int specialType, String specialMsgId, String specialText, JSONObject extJson){
    	// Only chat messages have recall or reply handling.
    	if (!isChatMsg) {
        	debug(TAG, "不是聊天数据，不处理特殊操作");
        	return;
        }
    	// Type 1 updates the recalled message found by specialMsgId; type 2 fetches the replied-to
    	// group message by id.
    	if (1 == specialType) {
    		String chatId = dealChatId(chatType, extJson, msgSendObjId);
			updateCancelMsg(curJytId, chatId, chatType, specialType, specialMsgId, specialText);
		} else if (2 == specialType) {
			String groupId = JsonEntityUtils.getNotNullString(extJson, "groupId");
			requestReplyMsg(curJytId, groupId, specialMsgId);
		}
    }
    
    /**
     * 相关人的相关信息
     * 
     * @param extJson
     * @return
     */
    public static String getSpecialText(String curJytId, JSONObject extJson) {
    	// Only notice messages get special text; others return "".
    	int msgType = extJson.getIntValue("msgType");
		if (MsgType.NOTICE.getValue() != msgType) {
			return "";
		}
		String msgText = JsonEntityUtils.getNotNullString(extJson,"msgText");
		String effectUsers = JsonEntityUtils.getNotNullString(extJson, "effectUsers");
		String selfDetail = JsonEntityUtils.getNotNullString(extJson, "selfDetail");
		// The user test is a substring check on the raw effectUsers string. Matched users get
		// selfDetail, others get msgText.
		return Validators.isEmpty(effectUsers) || !effectUsers.contains(curJytId) ? msgText : selfDetail;
	}
    
    /**
     * 进行被回复消息的请求
     * 
     * @param specialMsgId
     */
    private void requestReplyMsg(final String curJytId, final String groupId, final String specialMsgId) {
    	// Fetches the group message by id through ChatHelper with no callback.
    	ChatHelper.requestGroupMsgById(context, curJytId, groupId, specialMsgId, null);
	}

	/**
     * 对撤回消息进行处理：1、更新对应的消息，2、更新对应的消息列表的atMsgIds
     *
     * @param curJytId
     * @param chatId
     * @param chatType 
     * @param specialType
     * @param cancelMsgId
     * @param specialText
     */
	private void updateCancelMsg(String curJytId, String chatId, int chatType, int specialType, String cancelMsgId, String specialText) {
		// The recalled message row gets the recall type and text; the chat list row's at_msg_ids
		// is then cut down if it lists that id.
		ContentValues values = new ContentValues();
		values.put("special_type", specialType);
		values.put("special_text", specialText);
		DBManager.getMsgDao().modifyMsgById(curJytId, chatId, chatType, cancelMsgId, values);
		debug(TAG, "撤回消息更新成功");
		
		String tagCode = getChatTagCode(chatType);
		ChatCategory chatCategory = DBManager.getChatCategoryDao().getChatCategory(curJytId, chatId, tagCode);
		if(chatCategory == null){
			debug(TAG, "聊天列表本地不存在，不需要更新atMsgIds字段");
			return;
		}
		String atMsgIds = chatCategory.getAtMsgIds();
		if(Validators.isEmpty(atMsgIds)){
			debug(TAG, "聊天列表atMsgIds为空，不需要更新atMsgIds字段");
			return;
		}
		//msgIds不包含该消息id
		if(!atMsgIds.contains(cancelMsgId)){
			debug(TAG, "聊天列表atMsgIds不包含被撤回的消息id，不需要更新atMsgIds字段");
			return;
		}
		//对atMsgIds与撤回消息id的替换
		int index = atMsgIds.indexOf(cancelMsgId);
		if(index == 0){
			atMsgIds = atMsgIds.substring(cancelMsgId.length());
		} else if(index == atMsgIds.length() - cancelMsgId.length()){
			atMsgIds = atMsgIds.substring(0, index-1);
		} else{
			atMsgIds = atMsgIds.substring(0, index-1) + atMsgIds.substring(index + cancelMsgId.length());
		}
		debug(TAG, "撤回后的atMsgIds："+atMsgIds);
		values.clear();
		values.put("at_msg_ids", atMsgIds);
		DBManager.getChatCategoryDao().modifyCategory(curJytId, chatId, tagCode, values);
	}

	/**
	 * 解析并保存消息内容
	 * 
	 * @param curJytId
	 * @param sendName
	 * @param time
	 * @param msgJson
	 * @param extJson
	 * @param isChatMsg
	 * @param chatType
	 * @param specialType
	 * @param specialText
	 */
	private void analysisContentMsg(String curJytId, String sendName, long time, JSONObject msgJson, JSONObject extJson, boolean isChatMsg, int chatType, int specialType, String specialText) {
		// Audit status and direction are fixed at 0 for received messages. Chat messages also get
		// a chat id and a user lookup for the sender.
		ContentMsg contentMsg = new ContentMsg();
    	contentMsg.setOwnerId(curJytId);
    	contentMsg.setMsgId(JsonEntityUtils.getNotNullString(msgJson, "msgId"));
    	contentMsg.setExternalMsgId(JsonEntityUtils.getNotNullString(msgJson, "externalMsgId"));
    	contentMsg.setAuditType(0);
    	contentMsg.setAuditStatus(0);
    	contentMsg.setIsOut(0);
    	contentMsg.setSendName(sendName);
    	contentMsg.setSendTime(time);
    	contentMsg.setSendObjId(JsonEntityUtils.getNotNullString(msgJson, "sendObjId"));
    	contentMsg.setSendObjType(msgJson.getIntValue("sendObjType"));
    	contentMsg.setReceiveId(JsonEntityUtils.getNotNullString(msgJson, "receiveId"));
    	contentMsg.setExtJson(extJson.toJSONString());
    	contentMsg.setSpecialType(specialType);
    	contentMsg.setSpecialText(specialText);
    	if (isChatMsg) {
    		contentMsg.setChatId(dealChatId(chatType, extJson, contentMsg.getSendObjId()));
    		contentMsg.setChatType(chatType);
    		UserHelper.checkUser(context, curJytId, contentMsg.getSendObjId(), null);
		}
    	// When add reports false, the same data is written as an update by message id, with the id
    	// and owner columns removed from the values.
    	if(DBManager.getMsgDao().add(curJytId, contentMsg)){
    		debug(TAG, "消息入库成功!");
    	} else{
    		ContentValues values = contentMsg.toContentValues();
    		values.remove("msg_id");
    		values.remove("owner_id");
    		DBManager.getMsgDao().modifyMsg(curJytId, contentMsg.getMsgId(), values);
    		debug(TAG, "消息更新成功!");
    	}
	}
	
	/**
	 * 获取聊天消息标签
	 * @param chatType
	 * @return
	 */
	private String getChatTagCode(int chatType){
		// Reverse of the tag test in dealMsgFlowData: group gives "groupChat", single gives
		// "jytSingleChat", any other type "singleChat".
		return ChatTypeEnum.GROUP.getValue() == chatType ? "groupChat" : (ChatTypeEnum.SINGLE.getValue() == chatType ? "jytSingleChat":"singleChat");
	}
	
	/**
	 * 获取会话id
	 * 
	 * @param chatType
	 * @param extJson
	 * @param msgSendObjId
	 * @return
	 */
	private String dealChatId(int chatType, JSONObject extJson, String msgSendObjId){
		// A single chat is keyed by the sender's id and any other chat by extJson's groupId; a
		// null extJson gives "".
		String chatId = msgSendObjId;
		if(ChatTypeEnum.SINGLE.getValue() != chatType){
			chatId = extJson == null ? "" : JsonEntityUtils.getNotNullString(extJson, "groupId");
		}
		return chatId;
	}
	
	/**
	 * 需要刷新时，延迟刷新本地数据
	 * 
	 * @param curJytId
	 * @param extJson
	 */
	private void refreshLocalData(final String curJytId, final JSONObject extJson) {
		// The refresh runs 5 seconds later on the handler passed to init. refreshInfo may list
		// several types, e.g. "groupInfo,groupMember" runs both.
		if(1 == extJson.getIntValue("needRefresh")) {
			handler.postDelayed(new Runnable(){
                @Override
                public void run() {
                	String refreshType = JsonEntityUtils.getNotNullString(extJson, "refreshInfo");
                	if(Validators.isEmpty(refreshType)){
                		return;
                	}
                	debug(TAG, "refreshInfo：" + refreshType);
                	if(refreshType.contains(",")){
                		String[] refreshTypes = refreshType.split(",");
                		for (String refreshTypeTemp : refreshTypes) {
                			refreshLocalSingle(curJytId, extJson, refreshTypeTemp);
        				}
                	} else{
                		refreshLocalSingle(curJytId, extJson, refreshType);
                	}
                }
            }, 5*1000);
		}
	}
	
	private void refreshLocalSingle(String curJytId, JSONObject extJson, String refreshType) {
		// "classInfo" only logs, and unknown types are ignored. The group types need a groupId;
		// the split values are matched without trimming.
		if(Validators.isEmpty(refreshType)) {
			return;
		}
		if("classInfo".equals(refreshType)) {
			debug(TAG, "需要刷新班级信息");
		} else if("groupAuth".equals(refreshType)) {
			debug(TAG, "需要刷新群聊权限");
			String groupId = JsonEntityUtils.getNotNullString(extJson, "groupId");
			if(Validators.isEmpty(groupId)) {
				debug(TAG, "群id为空");
				return;
			}
			updateGroupAuthority(curJytId, groupId);
		} else if("groupMember".equals(refreshType)) {
			debug(TAG, "需要刷新群成员");
			String groupId = JsonEntityUtils.getNotNullString(extJson, "groupId");
			if(Validators.isEmpty(groupId)) {
				debug(TAG, "群id为空");
				return;
			}
			updateGroupMember(curJytId, groupId);
		} else if("groupInfo".equals(refreshType)) {
			debug(TAG, "需要刷新群信息");
			String groupId = JsonEntityUtils.getNotNullString(extJson, "groupId");
			if(Validators.isEmpty(groupId)) {
				debug(TAG, "群id为空");
				return;
			}
			updateGroupInfo(curJytId, groupId, false);
		} else if("groupForbidden".equals(refreshType)) {
			debug(TAG, "需要刷新群禁言信息");
			String groupId = JsonEntityUtils.getNotNullString(extJson, "groupId");
			if(Validators.isEmpty(groupId)) {
				debug(TAG, "群id为空");
				return;
			}
			updateGroupForbid(groupId);
		}
	}
	
	/**
	 * 更新群权限
	 * 
	 * @param groupId
	 */
	private void updateGroupAuthority(final String curJytId, final String groupId) {
		if(Validators.isEmpty(groupId)) {
			return;
		}
		// Clearing the cache first makes the next fetch read fresh data; on success both the chat
		// screen and the settings screen are told.
		GroupHelper.clearGroupAuthorityCache(curJytId, groupId);
		Set<String> groupIds = new HashSet<String>();
		groupIds.add(groupId);
		GroupHelper.getGroupAuthority(context, groupIds, curJytId, new CommonCallback(){
            @Override
            public void onSuccess(Results results) {
            	Intent intent = new Intent("com.net.quatenex.netstudy.netstudy_v5_mobile_appaction_chat_common_transaction");
                intent.putExtra("chatId", groupId);
                intent.putExtra("chatType", ChatTypeEnum.GROUP.getValue());
                intent.putExtra("commandCode", RequestCodeInfo.UPDATE_GROUP_AUTHORITY);
                context.sendBroadcast(intent);
                intent = new Intent("com.net.quatenex.netstudy.netstudy_v5_mobile_appaction_chat_setting_common_transaction");
                intent.putExtra("chatId", groupId);
                intent.putExtra("chatType", ChatTypeEnum.GROUP.getValue());
                intent.putExtra("commandCode", RequestCodeInfo.UPDATE_GROUP_AUTHORITY);
                context.sendBroadcast(intent);
            }
            
            @Override
            public void onFailed(Results results) {
            	
            }
        });
	}
	
	/**
	 * 更新群成员
	 * 
	 * @param groupId
	 */
	private void updateGroupMember(final String curJytId, final String groupId) {
		if(Validators.isEmpty(groupId)) {
			return;
		}
		// Clears the member cache and refetches; a null result map sends an empty list. The
		// forbidden broadcast's action ends with the group id, so only that group's listener
		// receives it.
		GroupHelper.clearGroupMemberCache(curJytId, groupId);
		GroupHelper.getFullGroupMembers(context, false, groupId, curJytId, new CommonCallback(){

			@Override
			public void onFailed(Results results) {
				debug(TAG, "群成员获取失败");
			}

			@SuppressWarnings("rawtypes")
			@Override
			public void onSuccess(Results results) {
				debug(TAG, "群成员获取成功");
				Map data = (Map)results.getObject();
				List groupMemberList = data == null ? new ArrayList() : (List)data.get("groupMemberList");
				//发送群设置刷新群成员广播
                Intent intent = new Intent("com.net.quatenex.netstudy.netstudy_v5_mobile_appaction_chat_setting_common_transaction");
                intent.putExtra("chatId", groupId);
                intent.putExtra("chatType", ChatTypeEnum.GROUP.getValue());
                intent.putExtra("groupMemberList", (Serializable)groupMemberList);
                intent.putExtra("commandCode", RequestCodeInfo.REFRESH_GROUP_MEMBER);
                context.sendBroadcast(intent);
                //发送聊天消息刷新群成员广播
                intent = new Intent("com.net.quatenex.netstudy.netstudy_v5_mobile_appaction_chat_common_transaction");
                intent.putExtra("chatId", groupId);
                intent.putExtra("chatType", ChatTypeEnum.GROUP.getValue());
                intent.putExtra("groupMemberList", (Serializable)groupMemberList);
                intent.putExtra("commandCode", RequestCodeInfo.REFRESH_GROUP_MEMBER);
                context.sendBroadcast(intent);
                
                //通知更新群禁言信息
                intent = new Intent("com.net.quatenex.netstudy.netstudy_v5_mobile_appaction_forbidden_group_reflash" + groupId);
                intent.putExtra("commandCode", 5);
                context.sendBroadcast(intent);
			}
		});
	}
	
	/**
	 * 请求置顶时间
	 * 
	 * @param curJytId
	 * @param chatId
	 * @param chatType
	 */
	private void requestTopTime(final String curJytId, final String chatId, final int chatType){
		// Fetches the whole top-time list and picks this chat's entry. If the chat is not in the
		// list, 0 is written, then the list and both chat screens are told to refresh.
		ChatHelper.requestChatTopTimeList(context, curJytId, new CommonCallback() {
			
			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(Results values) {
				List<TopMsg> topMsgList = (List<TopMsg>)values.getObject();
				if(Validators.isEmpty(topMsgList)){
					return;	
				}
				//解析接口返回的置顶数据
				long topTime = 0;
				for(TopMsg topMsg : topMsgList){
					if(topMsg == null){
						continue;
					} else{
						if(chatId.equals(topMsg.getChatId()) && chatType == topMsg.getChatType()){
							topTime = topMsg.getTopTime();
							break;
						}
					}
				}
				String tagCode = getChatTagCode(chatType);
				updateTopTime(curJytId, chatId, tagCode, topTime);
				noticeChatCategory();
				Intent intent = new Intent("com.net.quatenex.netstudy.netstudy_v5_mobile_appaction_chat_common_transaction");
                intent.putExtra("chatId", chatId);
                intent.putExtra("chatType", chatType);
                intent.putExtra("commandCode", RequestCodeInfo.UPDATE_TOP_TIME);
                context.sendBroadcast(intent);
                intent = new Intent("com.net.quatenex.netstudy.netstudy_v5_mobile_appaction_chat_setting_common_transaction");
                intent.putExtra("chatId", chatId);
                intent.putExtra("chatType", chatType);
                intent.putExtra("commandCode", RequestCodeInfo.UPDATE_TOP_TIME);
                context.sendBroadcast(intent);
			}
			
			@Override
			public void onFailed(Results values) {
				
			}
		});
	}
	
	public static void updateTopTime(String curJytId, String chatId, String tagCode, long topTime) {
		// Empty ids skip the update; otherwise top_time is written to the matching chat list row.
		if(Validators.isEmpty(chatId) || Validators.isEmpty(tagCode)){
			debug(TAG, "chatId为空或tagCode为空，数据错误，不进行更新操作");
			return;
		}
		//更新本地列表
		ContentValues values = new ContentValues();
		values.put("top_time", topTime);
		int updateNum = DBManager.getChatCategoryDao().modifyCategory(curJytId, chatId, tagCode, values);
		if(updateNum > 0){
			debug(TAG, "聊天列表更新成功");
		}
	}
	
	/**
	 * 更新群基本信息
	 * 
	 * @param groupId
	 */
	private void updateGroupInfo(final String curJytId, final String groupId, final boolean isForceUpdate) {
		if(Validators.isEmpty(groupId)) {
			return;
		}
		// Refresh path passes isForceUpdate false, so only an existing chat row whose title or
		// avatar changed is updated.
		GroupHelper.getGroupInfo(context, false, curJytId, groupId, new CommonCallback(){

			@Override
			public void onFailed(Results results) {
				debug(TAG, "群信息获取失败");
			}

			@Override
			public void onSuccess(Results results) {
				debug(TAG, "群信息获取成功");
				GroupInfo groupInfo = (GroupInfo)results.getObject();
				updateGroupChatCategory(curJytId, groupId, getChatTagCode(ChatTypeEnum.GROUP.getValue()), groupInfo, isForceUpdate);
				noticeChatCategory();
				
				Intent intent = new Intent("com.net.quatenex.netstudy.netstudy_v5_mobile_appaction_chat_common_transaction");
                intent.putExtra("chatId", groupId);
                intent.putExtra("chatType", ChatTypeEnum.GROUP.getValue());
                intent.putExtra("commandCode", 3);
                context.sendBroadcast(intent);
                intent = new Intent("com.net.quatenex.netstudy.netstudy_v5_mobile_appaction_chat_setting_common_transaction");
                intent.putExtra("chatId", groupId);
                intent.putExtra("chatType", ChatTypeEnum.GROUP.getValue());
                intent.putExtra("commandCode", 3);
                context.sendBroadcast(intent);
			}
		});
	}
	
	/**
	 * 更新群禁言状态
	 * 
	 * @param groupId
	 */
	private void updateGroupForbid(final String groupId) {
		if(Validators.isEmpty(groupId)) {
			return;
		}
		GroupHelper.requestGroupForbidList(context, groupId, new CommonCallback(){

			@Override
			public void onFailed(Results results) {
				debug(TAG, "群成员禁言状态获取失败");
			}

			@Override
			public void onSuccess(Results results) {
				debug(TAG, "群成员禁言状态获取成功");
				GroupForbidden groupForbidden = (GroupForbidden)results.getObject();
				//通知更新群禁言信息
                Intent intent = new Intent("com.net.quatenex.netstudy.netstudy_v5_mobile_appaction_forbidden_group_reflash" + groupId);
                intent.putExtra("commandCode", RequestCodeInfo.REFRESH_FORBIDDEN);
                intent.putExtra("forbidGroup", groupForbidden);
                context.sendBroadcast(intent);
			}
		});
	}
	
	/**
	 * 
	 * @param curJytId
	 * @param chatId
	 * @param tagCode
	 * @param groupInfo
	 * @param isForceUpdate 是否强制更新标题、头像
	 */
	public static void updateGroupChatCategory(String curJytId, String chatId, String tagCode, GroupInfo groupInfo, boolean isForceUpdate) {
		// Without force, the row must exist and only non-empty values that differ are written.
		// With force, title and avatar are written as given, even when empty.
		if(Validators.isEmpty(chatId) || Validators.isEmpty(tagCode) || groupInfo == null){
			debug(TAG, "chatId为空或tagCode为空或groupInfo为空，数据错误，不进行更新操作");
			return;
		}
		debug(TAG, "是否强制更新：" + isForceUpdate);
		ChatCategory chatCategory = null;
		if(!isForceUpdate) {
			chatCategory = DBManager.getChatCategoryDao().getChatCategory(curJytId, chatId, tagCode);
			if(chatCategory == null){
				debug(TAG, "本地聊天列表不存在，不进行更新操作");
				return;
			}
		}
		//更新本地列表
        String groupName = groupInfo.getGroupName();
        String iconUrl = groupInfo.getIconUrl();
        ContentValues values = new ContentValues();
        if(isForceUpdate) {
        	values.put("title", groupName);
            values.put("avatar", iconUrl);
            debug(TAG, "需要更新标题、头像、置顶时间");
        } else {
    		if (!Validators.isEmpty(groupName) && !groupName.equals(chatCategory.getName())) {
    			values.put("title", groupName);
    			debug(TAG, "需要更新标题");
    		}
    		if (!Validators.isEmpty(iconUrl) && !iconUrl.equals(chatCategory.getAvatar())) {
    			values.put("avatar", iconUrl);
                debug(TAG, "需要更新头像");
    		}
        }
		
		// Nothing to change means no database write.
		if (values.size() == 0) {
			debug(TAG, "没有需要更新的字段，不进行更新操作");
			return;
		}
		int updateNum = DBManager.getChatCategoryDao().modifyCategory(curJytId, chatId, tagCode, values);
		if(updateNum > 0){
			debug(TAG, "聊天列表更新成功");
		}
	}
	
	/**
	 * 获取通知栏id：单聊为发送者id，群聊为群id，其他使用默认id
	 * 
	 * @param msgJson
	 * @param tagCode
	 * @param defaultId
	 * @return
	 */
	private String getNotifyId(JSONObject msgJson, String tagCode, String defaultId) {
		// The id becomes the notification tag, so each chat keeps one notification that newer
		// messages replace. Non-chat tags use defaultId.
		String notifyId;
		if("jytSingleChat".equals(tagCode)) {
			notifyId = JsonEntityUtils.getNotNullString(msgJson, "sendObjId");
		} else if("groupChat".equals(tagCode)) {
			notifyId = JsonEntityUtils.getNotNullString(msgJson.getJSONObject("extJson"), "groupId");
		} else {
			notifyId = "";
		}
		return Validators.isEmpty(notifyId) ? defaultId : notifyId;
	}
	
	/**
	 * 处理消息会话：聊天列表、频道会话及通知栏提醒
	 * 
	 * @param curJytId
	 * @param tagSet
	 * @param time
	 * @param sendName
	 * @param msgJson
	 * @param businessTag
	 * @param chatType
	 * @param specialText
	 */
	private synchronized void dealMsgSession(String curJytId, HashSet<String> tagSet, long time, String sendName, JSONObject msgJson, String businessTag, int chatType, String specialText) {
		// Channels linked to any of the message's tags; none means no session, list or
		// notification work.
		List<ContentChannel> contentChannels = DBManager.getChannelTagDao().getChannelListByTags(curJytId, tagSet);
		if(Validators.isEmpty(contentChannels)) {
			debug(TAG, "频道列表为空，不处理消息会话");
			return;
		}
		debug(TAG, "频道列表不为空");
		JSONObject extJson = msgJson.getJSONObject("extJson");
		if(extJson == null) {
			extJson = new JSONObject();
		}
		JSONArray atIdArray = extJson.getJSONArray("atIds");
		List<String> atIds = null;
		if(atIdArray != null) {
			atIds = JSONArray.parseArray(atIdArray.toJSONString(), String.class);
		}
		// The message counts as @-me when atIds holds "all" or the current user's id.
		boolean isNewAtMsg = !Validators.isEmpty(atIds) && (atIds.contains("all") || atIds.contains(curJytId));
		long cancelTime = getCancelMsgTime(curJytId, extJson);
		String notifyName = Validators.isEmpty(sendName) ? "" : sendName;
		String newestMsgText = JsonEntityUtils.getNotNullString(extJson, "title");
		// Notice text from getSpecialText replaces the title as the shown message text.
		if(!Validators.isEmpty(specialText)) {
			newestMsgText = specialText;
		}
		// hideNotice set to 1 suppresses unread increments and all sound, vibration and
		// notifications.
		boolean isSilent = 1 == extJson.getIntValue("hideNotice");
		debug(TAG, "是否静默通知：" + isSilent);
		NoticeDB db = new NoticeDB(context, curJytId);
		for (ContentChannel channel : contentChannels) {
			if(channel == null) {
				continue;
			}
			debug(TAG, "频道：" + JSON.toJSONString(channel));
			int channelCode = channel.getChannelCode();
			long channelId = channel.getChannelId();
			boolean isForbidden = false;
			// The chat list is updated from the chat assistant channel, which also checks whether
			// this chat is muted.
			if(SessionTypeEnum.CHAT_ASSISTANT.getValue() == channelCode) {
				dealChatList(curJytId, channelCode, msgJson, chatType, newestMsgText, time, cancelTime, isSilent, isNewAtMsg, specialText);
				String chatId = dealChatId(chatType, extJson, JsonEntityUtils.getNotNullString(msgJson, "sendObjId"));
				isForbidden = DBManager.getChatForbiddenDao().existData(curJytId, chatId, chatType);
			}
			debug(TAG, "是否消息免打扰：" + isForbidden);
			if(isNewAtMsg) {
				newestMsgText = "[有人@我]" + newestMsgText;
			}
			// A null count (no callback, another user, or a recall with no session) or a muted
			// chat shows no notification. Otherwise the notification opens the business tag's
			// intent, or the app's launch intent.
			Integer badgeCount = dealSession(curJytId, channel, newestMsgText, sendName, time, cancelTime, chatType, db, isSilent, isForbidden);
			if(badgeCount == null) {
				debug(TAG, "badgeCount为null，不显示通知栏");
			} else if(isForbidden) {
				debug(TAG, "消息免打扰，不显示通知栏");
			} else {
				NotifyEntity notifyEntity = getNotifyEntity(curJytId, businessTag, msgJson, sendName, channelId, channelCode, channel.getChannelName());
				Intent notifyIntent = getNotifyIntent(businessTag, notifyEntity);
				if(notifyIntent == null) {
					notifyIntent = getMainIntent();
				}
				debug(TAG, "通知栏intent：" + JSON.toJSONString(notifyIntent));
				notifyToWindow(isSilent, newestMsgText, notifyName, getNotifyId(msgJson, businessTag, curJytId), notifyIntent, badgeCount);
			}
		}
	}
	
	/**
	 * 获取被撤回消息的发送时间：非撤回消息返回-1，找不到被撤回消息返回0
	 * 
	 * @param curJytId
	 * @param extJson
	 * @return
	 */
	private long getCancelMsgTime(String curJytId, JSONObject extJson) {
		// Returns -1 for a non-recall, 0 when the recalled message is unknown, else its send time.
		if(1 != extJson.getIntValue("specialType")) {
			return -1L;
		}
		String specialMsgId = JsonEntityUtils.getNotNullString(extJson, "specialMsgId");
		if(Validators.isEmpty(specialMsgId)) {
			return 0L;
		}
		ContentMsg cancelMsg = DBManager.getMsgDao().getMsgSingle(curJytId, specialMsgId);
		if(cancelMsg == null) {
			return 0L;
		}
		return cancelMsg.getSendTime();
	}
	
	/**
	 * 更新频道会话的最新内容并回调未读数，返回null时不显示通知栏
	 * 
	 * @param jytId
	 * @param channel
	 * @param newestMsgText
	 * @param sendName
	 * @param time
	 * @param cancelTime
	 * @param chatType
	 * @param db
	 * @param isSilent
	 * @param isForbidden
	 * @return
	 */
	private Integer dealSession(String jytId, ContentChannel channel, String newestMsgText, String sendName, long time, long cancelTime, int chatType, NoticeDB db, boolean isSilent, boolean isForbidden) {
		// Counts go only to a registered callback and only while jytId is still the current user.
		if(CallbackHelper.sChannelCountCallback == null || Validators.isEmpty(jytId) || Validators.isEmpty(curJytId) || !jytId.equals(curJytId)) {
			return null;
		}
		long channelId = channel.getChannelId();
		int channelCode = channel.getChannelCode();
		long localTime = db.getLongValue("sessionUpdateTime_" + channelId);
		String content = db.getStringValue("sessionUpdateContent_" + channelId, "");
		debug(TAG, "本地session会话最新时间戳：" + localTime + "，session会话最新内容：" + content);
		debug(TAG, "消息接收时间戳：" + time);
		debug(TAG, "撤回消息的接收时间戳：" + cancelTime);
		// A recall for a channel with no stored time (0) creates no session and returns null.
		if(cancelTime != -1 && localTime == 0) {
			debug(TAG, "频道上次更新的时间戳为0，说明频道入口没创建，并且这条消息是撤回消息，不回调最新内容给外部app");
			return null;
		}
		if(cancelTime != -1) {
			time = cancelTime;
		}
		// Stored content and time change only for a message at least as new as the stored one.
		// Example: stored 1000, message at 900, keeps the old content and reports 1000. A recall
		// of an unknown message (time 0) works the same way.
		boolean needUpdateContent = time >= localTime;
		debug(TAG, "session会话是否需要更新最新内容：" + needUpdateContent);
		if(needUpdateContent) {
			content = changeEmoj2Text(getNoticeTitle(channelCode, newestMsgText, sendName, chatType));
			db.setLongValue("sessionUpdateTime_" + channelId, time);
			db.setStringValue("sessionUpdateContent_" + channelId, content);
		} else {
			time = localTime;
		}
		debug(TAG, "最新内容：" + content + "，最新时间戳：" + time);
		// Muted or silent messages update the content but add 0 to the unread count.
		int addCount = isForbidden || isSilent ? 0 : 1;
		return CallbackHelper.sChannelCountCallback.addChannelCount(channelId, addCount, time, content, false);
	}
	
	/**
	 * 拼接会话显示的内容：按频道和聊天类型加上发送者名称
	 * 
	 * @param channelCode
	 * @param msgText
	 * @param sendName
	 * @param chatType
	 * @return
	 */
	private String getNoticeTitle(int channelCode, String msgText, String sendName, int chatType) {
		boolean hasSendName = !Validators.isEmpty(sendName);
		// Class audit joins name and text directly; group chat gives "[name]text"; single chat
		// gives "name:text"; other channels keep the text.
		if(SessionTypeEnum.CLAZZ_AUDIT.getValue() == channelCode) {
			msgText = (hasSendName ? sendName : "") + msgText;
		} else if(SessionTypeEnum.CHAT_ASSISTANT.getValue() == channelCode) {
			if(ChatTypeEnum.GROUP.getValue() == chatType) {
				msgText = (hasSendName ? "[" + sendName + "]" : "") + msgText;
			} else if(ChatTypeEnum.SINGLE.getValue() == chatType) {
				msgText = (hasSendName ? sendName + ":" : "") + msgText;
			}
		}
		return msgText;
	}
	
	/**
	 * 添加或更新聊天列表数据，并通知相关页面刷新
	 * 
	 * @param curJytId
	 * @param channelCode
	 * @param msgJson
	 * @param chatType
	 * @param newestMsgText
	 * @param time
	 * @param cancelTime
	 * @param isSilent
	 * @param isNewAtMsg
	 * @param newestSysMsgText
	 */
	private void dealChatList(String curJytId, int channelCode, JSONObject msgJson, int chatType, String newestMsgText, long time , long cancelTime, boolean isSilent, boolean isNewAtMsg, String newestSysMsgText){
		JSONObject extJson = msgJson.getJSONObject("extJson");
		String sendObjId = JsonEntityUtils.getNotNullString(msgJson, "sendObjId");
		String chatId = dealChatId(chatType, extJson, sendObjId);
		if(Validators.isEmpty(chatId)){
			debug(TAG, "--聊天消息id为空--");
			return;
		} else{
			debug(TAG, "--聊天消息id不为空--");
			debug(TAG, "--聊天消息处理中--");
			//输入参数
			String msgId = JsonEntityUtils.getNotNullString(msgJson, "msgId");
			int specialType = extJson.getIntValue("specialType");
			String specialMsgId = JsonEntityUtils.getNotNullString(extJson, "specialMsgId");
			String tagCode = getChatTagCode(chatType);
			String avatar = JsonEntityUtils.getNotNullString(extJson, "logoUrl");
			String name = JsonEntityUtils.getNotNullString(msgJson, "sendName");
			int sendStatus = 0;
			// A dismissal adds 10 to the send status. A local row already at 10 or more keeps the
			// mark, so the dismissed state survives later messages.
			boolean dismissGroup = 1 == extJson.getIntValue("dismissGroup");
			debug(TAG, "dismissGroup：" + dismissGroup);
			if(dismissGroup) {
				sendStatus += 10;
			}
			debug(TAG, "待插入或更新的sendStatus：" + sendStatus);
			
			//置顶
			long topTime = -1;
			TopMsg topMsg = DBManager.getTopMsgDao().getTopMsg(curJytId, chatId, chatType);
	        if(topMsg != null){
	        	topTime = topMsg.getTopTime();
	        }
			// Unread grows by 1 unless silent. Example: a row with 4 unread becomes 5, or stays 4
			// for a silent message.
			int newUnReadNum = isSilent ? 0 : 1;
			ChatCategory chatCategory = DBManager.getChatCategoryDao().getChatCategory(curJytId, chatId, tagCode);
			boolean needRequestTopTimeInterface = false;
			if(chatCategory != null){
				newUnReadNum += chatCategory.getUnReadNum();
				debug(TAG, "本地有对应的聊天消息中间表数据");
				long localTime = chatCategory.getTime();
				debug(TAG, "本地聊天消息中间表最新的时间戳："+localTime);
				debug(TAG, "收到的消息时间戳："+time);
				debug(TAG, "撤回消息的接收时间戳："+cancelTime);
				//撤回消息使用被撤回消息的时间
				long newestTime = cancelTime == -1 ? time : cancelTime;
				boolean needUpdateNewestMsgText = newestTime >= localTime;
				debug(TAG, "收到的消息是最新的消息："+needUpdateNewestMsgText);
				//拼接@我的消息id
				String joinNewAtMsgIds = chatCategory.getAtMsgIds();
				// An @ message appends its id to the row's comma list, e.g. "m1" plus m2 gives
				// "m1,m2".
				if(Validators.isEmpty(joinNewAtMsgIds) && isNewAtMsg){
					joinNewAtMsgIds = joinNewAtMsgIds + msgId;
				} else if(!Validators.isEmpty(joinNewAtMsgIds) && isNewAtMsg){
					joinNewAtMsgIds = joinNewAtMsgIds + "," + msgId;
				}
				//sendStatus：本地的sendStatus
				int localSendStatus = chatCategory.getSendStatus();
				debug(TAG, "本地localSendStatus："+localSendStatus);
				if(localSendStatus >= 10 && sendStatus < 10){
					sendStatus += 10;
				}
				updateChatCategory(curJytId, chatType, chatId, tagCode, needUpdateNewestMsgText, avatar, name, newestMsgText, newestTime, newUnReadNum, sendStatus, topTime, joinNewAtMsgIds);
				needRequestTopTimeInterface = true;
			} else if(cancelTime != -1){
				debug(TAG, "聊天列表入口不存在，但是是撤回消息，不创建入口");
			} else{
				debug(TAG, "本地没有对应的聊天消息中间表数据，需要新增数据");
				insertChatCategory(curJytId, chatId, channelCode, tagCode, avatar, name, newestMsgText, time, newUnReadNum, sendStatus, topTime, isNewAtMsg ? msgId : "");
				needRequestTopTimeInterface = true;
			}
			
			//置顶时间缓存
			long topTimeListCache = (Long) CacheUtils.getObjectFromCache("topTimeList" + curJytId);
			if(needRequestTopTimeInterface && (topTime == -1) && (topTimeListCache == 0L)){
				debug(TAG, "需要请求置顶时间");
				requestTopTime(curJytId, chatId, chatType);
			}
			
			//更新消息列表记录
			noticeChatCategory();
			boolean isCancelMsg = 1 == specialType;
			// Recalls report the recalled message's id so the chat screen can find it.
			noticeChatActivity(chatId, chatType, isCancelMsg?specialMsgId:msgId, isCancelMsg, isNewAtMsg, false, sendObjId, newestSysMsgText);
			debug(TAG, "--聊天消息处理结束--");
			
			if(sendStatus >= 10){
				noticeDismissGroupNotice(chatId, chatType);
			}
		}
	}
	
	/**
	 * 通知群解散消息
	 * 
	 * @param chatId
	 * @param chatType 
	 */
	private void noticeDismissGroupNotice(String chatId, int chatType) {
		Intent intent = new Intent("com.net.quatenex.netstudy.netstudy_v5_mobile_appaction_chat_common_transaction");
		intent.putExtra("chatId", chatId);
		intent.putExtra("chatType", chatType);
		intent.putExtra("commandCode", RequestCodeInfo.DISMISS_GROUP);
		context.sendBroadcast(intent);
	}

	/**
	 * 聊天消息列表入库
	 * @param curJytId
	 * @param chatId
	 * @param channelCode
	 * @param tagCode
	 * @param avatar
	 * @param name
	 * @param lastMsgText
	 * @param time
	 * @param unReadNum
	 * @param sendStatus
	 * @param topTime
	 * @param atMsgIds 
	 */
	private void insertChatCategory(String curJytId, String chatId, int channelCode, String tagCode, String avatar, String name, String lastMsgText, long time, int unReadNum, int sendStatus, long topTime, String atMsgIds) {
		// A top time of -1 means none is known locally, so that field is left unset.
		ChatCategory chatCategory = new ChatCategory();
		chatCategory.setJytId(curJytId);
		chatCategory.setId(chatId);
		if(topTime != -1){
			chatCategory.setTopTime(topTime);
		}
		chatCategory.setChannelCode(channelCode);
		chatCategory.setTagCode(tagCode);
		chatCategory.setAvatar(avatar);
		chatCategory.setName(name);
		chatCategory.setContent(lastMsgText);
		chatCategory.setTime(time);
		chatCategory.setUnReadNum(unReadNum);
		chatCategory.setSendStatus(sendStatus);
		chatCategory.setAtMsgIds(atMsgIds);
		if(DBManager.getChatCategoryDao().add(curJytId, chatCategory)){
			debug(TAG, "--聊天消息中间表入库成功--");
		}
	}

	/**
	 * 更新聊天消息列表
	 * 
	 * @param curJytId
	 * @param chatType 
	 * @param chatId
	 * @param tagCode
	 * @param needUpdateNewestMsgText 
	 * @param avatar
	 * @param name
	 * @param lastMsgText
	 * @param time
	 * @param newUnReadNum
	 * @param sendStatus
	 * @param topTime
	 * @param atMsgIds 
	 */
	private void updateChatCategory(String curJytId, int chatType, String chatId, String tagCode, boolean needUpdateNewestMsgText, String avatar, String name, String lastMsgText, long time, int newUnReadNum, int sendStatus, long topTime, String atMsgIds) {
		// Single chats take avatar and title from the message; group rows keep theirs. Content,
		// time and, for groups, @ ids change only when the message is the newest.
		ContentValues values = new ContentValues();
		if(ChatTypeEnum.SINGLE.getValue() == chatType){
			values.put("avatar", avatar);
			values.put("title", name);
		}
		values.put("send_status", sendStatus);
		if(topTime != -1){
			values.put("top_time", topTime);
		}
		values.put("unread_num", newUnReadNum);
		if(needUpdateNewestMsgText){
			debug(TAG, "需要更新最新消息内容");
			values.put("content", lastMsgText);
			values.put("creation_time", time);
			if(ChatTypeEnum.GROUP.getValue() == chatType){
				values.put("at_msg_ids", atMsgIds);
			}
		} else {
			debug(TAG, "只需要更新未读数");
		}
		int updateNum = DBManager.getChatCategoryDao().modifyCategory(curJytId, chatId, tagCode, values);
		if(updateNum > 0){
			debug(TAG, "--聊天消息中间表更新成功--");
		}
	}

	/**
	 * 客户端反馈
	 * 
	 * @param messageId
	 */
	private void sendResponse(JSONObject msgJson, final String tagCode, final int msgCommand, final String curJytId, final String messageId) {
		// Builds {"msgId":..., "tag":..., "success":1, "callBack":1}; tag is left out when no
		// business tag was found.
		JSONObject responseJson = new JSONObject();
		String socketMsgId = msgJson.getString("msgId");
		responseJson.put("msgId", Validators.isEmpty(socketMsgId)?"":socketMsgId);
		if(!Validators.isEmpty(tagCode)){
			responseJson.put("tag", tagCode);
		}
		responseJson.put("success", 1);
		responseJson.put("callBack", 1);
		debug(TAG, "响应参数："+responseJson.toJSONString());
		// Sets the top bit of the command, e.g. 131073 becomes 0x80020001, which is -2147352575 as
		// an int.
		int respCommand = 0x80000000 | msgCommand;
		debug(TAG, "respCommand："+respCommand);
		SocketTypeResponseMessage resp = new SocketTypeResponseMessage(responseJson.toJSONString());
		resp.setCommand(respCommand);
		// The acknowledgement reuses the incoming transport message id.
		sendMessage(curJytId, messageId, resp);
	}
	
	private String changeEmoj2Text(String lastMsg) {
		// Empty text becomes ""; otherwise image tags are filtered out of the text.
		if(Validators.isEmpty(lastMsg)){
			return "";
		}
		return StringUtil.filterImgTag(lastMsg);
	}
	
	/**
	 * 获取启动的intent
	 * 
	 * @return
	 */
	private Intent getMainIntent(){
		String packageName = context.getPackageName();
		// Falls back to an empty Intent when the package has no launch intent.
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		if (intent == null) {
			intent = new Intent();
		}
		return intent;
	}
	
	/**
	 * 通知内容 实体属性
	 * 
	 * @param curJytId
	 * @param tagCode
	 * @param jsonObj
	 * @param name
	 * @param channelId
	 * @param channelCode
	 * @param channelName
	 * @return
	 */
	private NotifyEntity getNotifyEntity(String curJytId, String tagCode, JSONObject jsonObj, String name, long channelId, int channelCode, String channelName){
		NotifyEntity notifyEntity = new NotifyEntity();
		if(jsonObj == null){
			jsonObj = new JSONObject();
		}
		JSONObject extJson = jsonObj.getJSONObject("extJson");
		if(extJson == null){
			extJson = new JSONObject();
		}
		String logoUrl = JsonEntityUtils.getNotNullString(extJson, "logoUrl");
		String groupId = JsonEntityUtils.getNotNullString(extJson, "groupId");
		String sendObjId = JsonEntityUtils.getNotNullString(jsonObj, "sendObjId");
		// For group chat the group id replaces the sender id, so opening the notification leads to
		// the group.
		if ("groupChat".equals(tagCode)) {
			sendObjId = groupId;
		}
		notifyEntity.setReceiveId(curJytId);
		notifyEntity.setSendObjId(sendObjId);
		notifyEntity.setSendObjName(name);
		notifyEntity.setSendObjLogo(logoUrl);
		notifyEntity.setTagCode(tagCode);
		notifyEntity.setChannelId(channelId);
		notifyEntity.setChannelCode(channelCode);
		notifyEntity.setChannelName(channelName);
		return notifyEntity;
	}
	
	/**
	 * 通知内容 对应的Intent
	 * 
	 * @param tagCode
	 * @param notifyEntity
	 * @return
	 */
	private Intent getNotifyIntent(String tagCode, NotifyEntity notifyEntity) {
		// No entity or no tag gives null; dealMsgSession then uses the launch intent.
		if(notifyEntity == null){
			return null;
		}
		if (Validators.isEmpty(tagCode)) {
			return null;
		}
		Intent intent = new Intent();
		JSONObject paramObj = new JSONObject();
		paramObj.put("tagCode", notifyEntity.getTagCode());
		paramObj.put("receiveId", notifyEntity.getReceiveId());
		// Chat tags carry sender fields; other tags carry channel fields. The JSON is URL-encoded
		// into the query of a custom-scheme URI.
		if(!"jytSingleChat".equals(tagCode) && !"groupChat".equals(tagCode)){
			paramObj.put("channelId", notifyEntity.getChannelId());
			paramObj.put("channelCode", notifyEntity.getChannelCode());
			paramObj.put("channelName", notifyEntity.getChannelName());
		} else{
			paramObj.put("sendObjId", notifyEntity.getSendObjId());
			paramObj.put("sendObjName", notifyEntity.getSendObjName());
			paramObj.put("sendObjLogo", notifyEntity.getSendObjLogo());
		}
		String uriStr = "netstudy_push:///open?pushNoticeParamJson=" + Uri.encode(paramObj.toJSONString());
		debug(TAG, "通知栏点击的uri："+uriStr);
		Uri uri = Uri.parse(uriStr);
		intent.setData(uri);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}
	
	/**
	 * 新消息提醒：震动、提示音，程序在后台时显示通知栏
	 * 
	 * @param isSilent
	 * @param content
	 * @param notifyName
	 * @param notifyId
	 * @param intent 
	 * @param newUnReadNum
	 */
	@SuppressWarnings("deprecation")
	private synchronized void notifyToWindow(boolean isSilent, String content, String notifyName, String notifyId, Intent intent, int newUnReadNum){
		// Silent messages make no sound, vibration or notification. The notification is shown only
		// while the app is in the background.
		if(isSilent) {
			return;
		}
		dodoVibration();

		play();
		if (DeviceUtils.isApplicationBroughtToBackground(context)) {
			debug(TAG, "程序在后台");
			// setFlags replaces all flags, so the intent then carries only CLEAR_TOP and no longer
			// NEW_TASK.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			showNoticeInTop(content, notifyName, notifyId, intent, true, newUnReadNum);
		} else {
			debug(TAG, "程序在前台");
		}
	}

	/**
	 * 状态栏提示
	 * @param content
	 * @param notifyName
	 * @param notifyId
	 * @param intent 
	 * @param isShowMsgCount
	 * @param newUnReadNum
	 */
	private synchronized void showNoticeInTop(String content, String notifyName, String notifyId, Intent intent, boolean isShowMsgCount, int newUnReadNum) {
		// The user's new-message setting defaults to on.
		if (!noticeDB.getBooleanValue("new_msg", true)) {
			return;
		}
		//设置新消息通知栏
		PendingIntent pendingIntent = PendingIntent.getActivity(context, UUID.randomUUID().hashCode(), intent, PendingIntent.FLAG_ONE_SHOT
				| PendingIntent.FLAG_UPDATE_CURRENT);
		if(Validators.isEmpty(notifyName)){
			notifyName = "";
		}
		String text = StringUtil.filterImgTag(content);
		int logoRes = JytEnvConfigs.getInstance().getNotificationIcon();
		NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification;
		// From Android O the builder is given the "msgNotice" channel id and a large icon.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
			NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "msgNotice")
					.setContentIntent(pendingIntent)
					.setContentTitle(notifyName)
					.setContentText(text)
					.setSmallIcon(logoRes)
					.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), logoRes))
					.setWhen(System.currentTimeMillis())
					.setTicker(text)
					.setAutoCancel(true)
					.setLights(0xFF00, 1000, 300);
			notification = notificationBuilder.build();
		} else{
			NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context)
					.setContentIntent(pendingIntent)
					.setContentTitle(notifyName)
					.setContentText(text)
					.setSmallIcon(logoRes)
					.setWhen(System.currentTimeMillis())
					.setTicker(text)
					.setAutoCancel(true)
					.setLights(0xFF00, 1000, 300);
			notification = notificationBuilder.build();
		}
		
		if(notificationManager != null){
			// The id is fixed, so the notification tag alone tells chats apart.
			notificationManager.notify(notifyId, 1314312973, notification);
		}
		
		//原生系统设置桌面图标数
		if(isShowMsgCount){
			// The badge count uses the unread count returned by the channel count callback.
			BadgeUtils.setBadgeCount(context, newUnReadNum, notification);
		}
	}

	
	/**
	 * 处理提示震动
	 */
	private void dodoVibration(){
		// 提示震动友好提醒
		boolean flag = (System.currentTimeMillis() - lastVibrateTime) > 120000;
		// Vibrates for 500 ms when enabled, at most once every 2 minutes. Example: a message 60 s
		// after the last vibration does not vibrate; since lastVibrateTime starts at 0, the first
		// message does.
		if (noticeDB.getBooleanValue("new_msg_shake", true) && flag) {
			lastVibrateTime = System.currentTimeMillis();
			Vibrator vibrator = (Vibrator) context
					.getSystemService(Context.VIBRATOR_SERVICE);
			vibrator.vibrate(500);
		}
	}
	
	private void play(){
		MediaPlayer mMediaPlayer = GlobalMediaPlayerModel.getInstance().getPlayer();
		try {
			boolean play = noticeDB.getBooleanValue("new_msg_sound", true);
			// A sound still playing is not restarted. Volume 0 on the notification stream means no
			// sound.
			if(mMediaPlayer.isPlaying()){
			} else if (play) {
				AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
				int volume = audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
				if(volume != 0){
					// The player is reset before each reuse and again when playback completes, so
					// setDataSource works on the next call. Errors are logged, not thrown.
					mMediaPlayer.reset();
					Uri uri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION);
					mMediaPlayer.setDataSource(context, uri);
					debug(TAG, uri.toString());
					mMediaPlayer.prepare();
					mMediaPlayer.start();
					debug(TAG, "play voice");
					mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){

						@Override
						public void onCompletion(MediaPlayer mp) {
							mp.reset();
						}
					});
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			error(TAG, e.toString());
		}
	}
}
