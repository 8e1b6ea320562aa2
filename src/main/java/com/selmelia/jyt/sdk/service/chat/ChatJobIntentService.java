/*
 * Sends one queued chat message per intent: it reads the message and its detail from the intent,
 * uploads any local image, voice or file through QiniuManager, then posts the message to the open
 * API and broadcasts the result. An image goes up in two steps, full image then thumbnail, and
 * when scenes are configured a server image check runs before them. Upload and HTTP calls finish
 * in callbacks after onHandleWork has returned, so fromJytId, chatId, chatType and tagCode are
 * captured before each call and written back through restoreChatFields inside the callback. Each
 * path that reaches an outcome ends in broadCastChat, which updates the message and category rows
 * and then broadcasts.
 */
package com.selmelia.jyt.sdk.service.chat;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.JobIntentService;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.andframe.bigapple.utils.uuid.UUIDUtils;
import com.selmelia.jyt.sdk.common.ErrorCode;
import com.selmelia.jyt.sdk.common.RequestCodeInfo;
import com.selmelia.jyt.sdk.db.ChatCategoryDao;
import com.selmelia.jyt.sdk.db.DBManager;
import com.selmelia.jyt.sdk.db.MsgDao;
import com.selmelia.jyt.sdk.entity.ContentMsg;
import com.selmelia.jyt.sdk.entity.MsgDetail;
import com.selmelia.jyt.sdk.enums.ChatTypeEnum;
import com.selmelia.jyt.sdk.enums.MsgType;
import com.selmelia.jyt.sdk.helper.JytUserHelper;
import com.selmelia.jyt.sdk.helper.SocketHelper;
import com.selmelia.jyt.sdk.utils.JsonEntityUtils;
import com.selmelia.jyt.tool.asynctask.BaseHttpTask;
import com.selmelia.jyt.tool.entity.JytEnvConfigs;
import com.selmelia.jyt.tool.entity.Params;
import com.selmelia.jyt.tool.entity.Results;
import com.selmelia.jyt.tool.interfaces.AsyncTaskDataCallback;
import com.selmelia.jyt.tool.interfaces.AsyncTaskFailCallback;
import com.selmelia.jyt.tool.interfaces.AsyncTaskSuccessCallback;
import com.selmelia.jyt.tool.qiniu.QiniuManager;
import com.selmelia.jyt.tool.utils.ContextUtils;
import com.selmelia.jyt.tool.utils.DateUtils;
import com.selmelia.jyt.tool.utils.FileUtils;
import com.selmelia.jyt.tool.utils.LogUtils;
import com.selmelia.jyt.tool.utils.ToastUtils;

import java.util.HashMap;
import java.util.List;

/**
 * 发送消息线程
 */
public class ChatJobIntentService extends JobIntentService{
    private static final String TAG = "ChatJobIntentService";
    /**
     * JobIntentService requires one fixed job id per service class; every send uses this id and so
     * shares one work queue.
     */
    private static final int JOB_ID = 1000;

    /**
     * 语音
     */
    private static final int TYPE_VOICE = 0;
    /**
     * 原图
     */
    private static final int TYPE_IMG_L = 1;
    /**
     * 缩略图
     */
    private static final int TYPE_IMG_M = 2;
    /**
     * 文件
     */
    private static final int TYPE_FILE = 3;

    /**
     * 登录用户id
     */
    private String fromJytId;
    /**
     * 群组id或消息接收者id
     */
    private String chatId;
    /**
     * 聊天类型
     */
    private int chatType;
    /**
     * 消息标签
     */
    private String tagCode;
    /**
     * 消息对象
     */
    private ContentMsg msg;
    /**
     * msgDetail对象
     */
    private MsgDetail msgDetail;
    /**
     * 存在客户端的临时消息id，非服务器存储的消息id
     */
    private String tempMsgId;
    /**
     * 七牛云存储模式
     */
    private int yunMode;
    /**
     * 七牛文件域名
     */
    private String fileDomain;

    /**
     * DAOs are fetched once per service instance and reused by every job and callback.
     */
    private MsgDao msgDao = DBManager.getMsgDao();
    private ChatCategoryDao categoryDao = DBManager.getChatCategoryDao();

    /**
     * The intent is expected to carry serializable "contentMsg" and "msgDetail" extras plus
     * "chatId", "tagCode" and "chatType".
     */
    public static void enqueueWork(Context context, Intent data){
        enqueueWork(context, ChatJobIntentService.class, JOB_ID, data);
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        // getIntentData has already broadcast the failure whenever it returns false, so this only
        // stops.
        if(!getIntentData(intent)){
            return;
        }

        LogUtils.debug(TAG, "开始处理发送消息");
        // A static connection flag is checked before any upload, so nothing goes to cloud storage
        // while the socket is down.
        if(!SocketHelper.isSocketConnected){
        	LogUtils.debug(TAG, "socket断开或被踢，不能发消息");
            broadCastChat(false, tempMsgId, null);
            return;
        }

        yunMode = JytEnvConfigs.getInstance().getUpYunMode();
        // fileDomain is prefixed to each uploaded key in yunUploadSuccess to form the full file
        // URL.
        fileDomain = JytEnvConfigs.getInstance().getFileDomain();

        // 消息类型
        try {
            int msgType = msgDetail.getMsgType();
            if (MsgType.IMAGE.getValue() == msgType) {
            	//已经上传成功了，就不再重复上传
            	if(msgDetail.getContent().startsWith("http")){
            		// Content that already starts with "http" is a remote URL from an earlier
            		// upload, so the message is sent as it is.
            		afterUploadSuccess(msg, msgDetail);
            	}else{
            		List<String> scenes = JytEnvConfigs.getInstance().getScenes();
            		String contentL = msgDetail.getContent();
            		// Content names the image folder; for content "abc" the local full image is
            		// "abc/l" and the remote path is "/upload/chat/" + index name + "abc/l.jpg".
            		String localFileName = FileUtils.getDrawableFileName(contentL + "/l");
            		String remotePath = "/upload/chat/" + DateUtils.getIndexName() + contentL + "/l.jpg";

            		// With no scenes the full image uploads at once; otherwise the image is first
            		// sent as Base64 to the validity check, which starts the upload only if it
            		// passes.
            		if (Validators.isEmpty(scenes)) {
            			upload2QiNiu(msg, msgDetail, remotePath, localFileName, TYPE_IMG_L);
            		} else {
            			String picBase64 = FileUtils.fileToBase64(localFileName);
            			getImgValidity(msg, picBase64, remotePath, localFileName);
            		}
            	}
            }  else if (MsgType.VOICE.getValue() == msgType) {
            	if(msgDetail.getContent().startsWith("http")){
            		afterUploadSuccess(msg, msgDetail);
            	}else{
            		String contentV = msgDetail.getContent();
            		String localFileName = FileUtils.getVoiceFileName(contentV);
            		// Voice content names the recording; content "v1" maps to the remote path
            		// "/upload/chat/" + index name + "v1.amr".
            		String remotePath = "/upload/chat/" + DateUtils.getIndexName() + contentV + ".amr";
            		upload2QiNiu(msg, msgDetail, remotePath, localFileName, TYPE_VOICE);
            	}
            } else if (MsgType.FILE.getValue() == msgType) {
            	if(msgDetail.getContent().startsWith("http")){
            		afterUploadSuccess(msg, msgDetail);
            	}else{
            		// File content is a local path, so the remote name is a fresh UUID; fileType
            		// "pdf" adds ".pdf", an empty type adds no extension.
            		String newFileId = UUIDUtils.createId();
            		String localFileName = msgDetail.getContent();
            		String fileType = msgDetail.getFileType();
            		String fileName = Validators.isEmpty(fileType) ? "" : "." + fileType;
            		String remotePath = "/upload/chat/" + DateUtils.getIndexName() + newFileId + fileName;
            		upload2QiNiu(msg, msgDetail, remotePath, localFileName, TYPE_FILE);
            	}
            }else{
            	// Message types with nothing to upload are posted directly.
            	afterUploadSuccess(msg, msgDetail);
            }
        } catch (Exception e) {
        	e.printStackTrace();
        	LogUtils.error(TAG, e.getMessage());
            // Any exception while dispatching, such as null content, marks this message as failed
            // by its temporary id.
            broadCastChat(false, tempMsgId, null);
        }
    }

    /**
     * Fills the per-message fields and returns true only when the network is up, a user is logged
     * in and both message objects are present.
     */
    private boolean getIntentData(Intent intent){
        //判断网络是否可用
    	if(ContextUtils.isNetworkAvailable(this)){
    		fromJytId = JytUserHelper.curJytId;
        	if(Validators.isEmpty(fromJytId)){
        		LogUtils.debug(TAG, "发送失败，登录用户id为空");
        		broadCastChat(false, null, null);
        		return false;
        	}

        	// Only fields that were read before a failure are set. On the network-failure branch,
        	// the ids are read straight from this intent.
        	msg = (ContentMsg) intent.getSerializableExtra("contentMsg");
        	if(msg == null){
        		LogUtils.debug(TAG, "发送失败，msg对象为空");
        		broadCastChat(false, null, null);
        		return false;
        	}
        	// The client-side temporary id is the key later used to find and update the local
        	// message row.
        	tempMsgId = msg.getMsgId();
        	LogUtils.debug(TAG, "tempMsgId：" + tempMsgId);

        	msgDetail = (MsgDetail) intent.getSerializableExtra("msgDetail");
        	if(msgDetail == null){
        		LogUtils.debug(TAG, "发送失败，msgDetail对象为空");
        		broadCastChat(false, tempMsgId, null);
        		return false;
        	}

        	chatId = intent.getStringExtra("chatId");
        	tagCode = intent.getStringExtra("tagCode");
        	// A missing chat type is treated as a single chat.
        	chatType = intent.getIntExtra("chatType", ChatTypeEnum.SINGLE.getValue());
        	return true;
    	}else {
    		// Even without network the ids are read so broadCastChat can mark the right row and
    		// category as failed; a missing message leaves tempMsgId null and the row untouched.
    		fromJytId = JytUserHelper.curJytId;
    		ContentMsg failedMsg = (ContentMsg) intent.getSerializableExtra("contentMsg");
    		tempMsgId = failedMsg == null ? null : failedMsg.getMsgId();
    		chatId = intent.getStringExtra("chatId");
    		tagCode = intent.getStringExtra("tagCode");
    		chatType = intent.getIntExtra("chatType", ChatTypeEnum.SINGLE.getValue());
    		ToastUtils.displayTextShort2Ui(this, "请先连接Wifi或蜂窝网络");
            broadCastChat(false, tempMsgId, null);
            return false;
        }
    }

    /**
     * 上传七牛
     * @param msg
     * @param msgDetail
     * @param remotePath 需要按指定规则命名
     * @param localPath
     * @param status 0语音,1原图,2缩略图,3文件
     */
    private void upload2QiNiu(final ContentMsg msg, final MsgDetail msgDetail,
    		String remotePath, String localPath, final int status){
    	LogUtils.debug(TAG, "开始上传七牛：" + status);
    	LogUtils.debug(TAG, "七牛上传msgId:" + msg.getMsgId());
    	LogUtils.debug(TAG, "七牛上传msgDetailId:" + msgDetail.getMsgId());
    	// The upload is asynchronous and onHandleWork returns before it ends. The callbacks put
    	// back the chatId, chatType, fromJytId and tagCode of this message before they go on.
    	final String curJytId = fromJytId;
    	final String curChatId = chatId;
    	final int curChatType = chatType;
    	final String curTagCode = tagCode;
    	// The callback arrives after this job's method has returned and may run while another job
    	// has set the fields, which is why they are restored first.
    	QiniuManager.getInstance().uploadAsyncFile(localPath, remotePath, false, new QiniuManager.QiniuCallBack() {
    		@Override
    		public void complete(Results results) {
				restoreChatFields(curJytId, curChatId, curChatType, curTagCode);
				if (results.isSuccess()) {
					LogUtils.debug(TAG, "七牛上传成功");
					// On success the result object is the storage key, which is joined to
					// fileDomain to build the URL.
					String key = (String) results.getObject();
					boolean uploaded = true;
					yunUploadSuccess(uploaded, msg, msgDetail, status, key);
				}else {
					LogUtils.debug(TAG, "七牛上传失败");
					yunUploadFailed(msg.getMsgId(), status);
				}
    		}
    	});
    }

    /**
     * For voice, file and thumbnail uploads the URL is stored in the message extJson and pushed to
     * listeners; a full-image upload instead chains the thumbnail upload, and only the other types
     * go on to send the message.
     */
    private void yunUploadSuccess(final boolean uploaded, ContentMsg msg, final MsgDetail msgDetail, int status, String key){
    	//获取七牛完整路径
    	String fileUrl = fileDomain + key;
    	boolean needUpdate = false;
    	if(status == TYPE_VOICE || status == TYPE_FILE || status == TYPE_IMG_M){
    		needUpdate = true;
    	}
    	if(needUpdate){
    		// Each type writes its own key: voice under "sound", file under "fileUrl", thumbnail
    		// under "pic"; the full-image URL is not stored.
    		JSONObject extJson = JSON.parseObject(msg.getExtJson());
    		if(status == TYPE_VOICE){
    			extJson.put("sound", fileUrl);
    		}else if(status == TYPE_FILE){
    			extJson.put("fileUrl", fileUrl);
    		}else {
    			extJson.put("pic", fileUrl);
			}
    		msg.setExtJson(extJson.toJSONString());
    		
    		ContentValues values = new ContentValues();
    		values.put("ext_json", msg.getExtJson());
    		// The updated extJson is saved to the local row keyed by the temporary id, so the sent
    		// payload and the stored message match.
    		msgDao.modifyMsgById(fromJytId, chatId, chatType, msg.getMsgId(), values);

    		//缩略图、语音或文件上传之后，需要更新本地json数据
    		Intent broadCastIntent = new Intent("com.net.quatenex.netstudy.netstudy_v5_mobile_appaction_chat_common_transaction");
    		broadCastIntent.putExtra("chatId", chatId);
    		broadCastIntent.putExtra("chatType", chatType);
    		broadCastIntent.putExtra("commandCode", RequestCodeInfo.REFRESH_CHAT_IMAGE_URL);
    		broadCastIntent.putExtra("msgDetail", msgDetail);
    		broadCastIntent.putExtra("url", fileUrl);
    		this.sendBroadcast(broadCastIntent);
    	}
    	// The thumbnail uses the same content folder with "/m", so content "abc" uploads "abc/m"
    	// to ".../abc/m.jpg"; the message is sent after the thumbnail completes.
    	if(status == TYPE_IMG_L){
    		//原图上传之后，需要再上传缩略图
    		String contentM = msgDetail.getContent();
    		String localFileName = FileUtils.getDrawableFileName(contentM + "/m");
    		String remotePath = "/upload/chat/" + DateUtils.getIndexName() + contentM + "/m.jpg";
    		if(uploaded){
    			upload2QiNiu(msg, msgDetail, remotePath, localFileName, TYPE_IMG_M);
    		}
    	}else {
    		afterUploadSuccess(msg, msgDetail);
		}
    }

    /**
     * Full image and thumbnail both report as an image failure; the toast is followed by the same
     * failure broadcast as other paths.
     */
    private void yunUploadFailed(String tempMsgId, int status){
    	String type;
    	if(status == TYPE_VOICE){
    		type = "音频";
    	}else if(status == TYPE_FILE){
			type = "文件";
		}else {
			type = "图片";
		}
    	ToastUtils.displayTextShort2Ui(this, type + "上传失败");
        broadCastChat(false, tempMsgId, null);
    }

    /**
     * Callbacks call this first so the DAO updates and broadcasts that follow use the values of
     * the message that started the call.
     */
    private void restoreChatFields(String jytId, String id, int type, String tag){
    	fromJytId = jytId;
    	chatId = id;
    	chatType = type;
    	tagCode = tag;
    }

    private void afterUploadSuccess(ContentMsg msg, MsgDetail msgDetail){
    	LogUtils.debug(TAG, "发送的消息扩展数据：" + msg.getExtJson());
    	sendMsg(msg);
    }

    /**
     * The field values are captured here because both callbacks run after the HTTP task finishes
     * and must write back this message's chat.
     */
    private void sendMsg(ContentMsg msg){
    	final String curJytId = fromJytId;
    	final String curChatId = chatId;
    	final int curChatType = chatType;
    	final String curTagCode = tagCode;
    	BaseHttpTask baseHttpTask = new BaseHttpTask(ChatJobIntentService.this, false, 2);
		baseHttpTask.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
			@Override
			public void successCallback(Results results) {
				restoreChatFields(curJytId, curChatId, curChatType, curTagCode);
				boolean success = true;
				// The server response is passed on so updateDatabase can take the server msgId and
				// sendTime.
				JSONObject responseData = (JSONObject) results.getObject();
				broadCastChat(success, msg.getMsgId(), responseData);
			}
		});
		baseHttpTask.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {
			@Override
			public void failCallback(Results results) {
				JSONObject data = null;
				try{
					// Error data is parsed from a string when possible; a parse failure is caught
					// and data stays null, so the failure broadcast still goes out.
					String errorData = (String) results.getObject();
					data = JSON.parseObject(errorData);
				}catch (Exception e) {
					e.printStackTrace();
				}
				restoreChatFields(curJytId, curChatId, curChatType, curTagCode);
				boolean sucess = false;
				broadCastChat(sucess, msg.getMsgId(), data);
			}
		});

		baseHttpTask.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {
			@Override
			public Object dataCallback(JSONObject data) throws JSONException{
				// Returning the raw JSON is what makes the success callback receive a JSONObject
				// from results.getObject().
				return data;
			}
		});

		baseHttpTask.setRequestType(1);

		String url = JytEnvConfigs.getInstance().getOpenApi();
		// Group chats post to the group endpoint; every other chat type posts to the single-chat
		// endpoint.
		if(ChatTypeEnum.GROUP.getValue() == chatType){
			url += "/msg/groupMsgSend.htm";
		}else{
			url += "/msg/sendSingleChatMessage.htm";
		}

		Params params = new Params(url);
		HashMap<String, Object> dataMap = new HashMap<String, Object>();
		//先给tempMsgId值，后台返回的msgId将更新掉tempMsgId
		dataMap.put("tempMsgId", msg.getMsgId());
		dataMap.put("sendObjId", msg.getSendObjId());
		dataMap.put("sendName", msg.getSendName());
		dataMap.put("receiveId", msg.getReceiveId());
		dataMap.put("needPush", 1);
		dataMap.put("inDatabase", 1);
		dataMap.put("fromAppMoule", tagCode);
		dataMap.put("fromApp", "landing");
		// extJson is sent as a parsed JSON object rather than as the stored string.
		dataMap.put("extJson", JSON.parseObject(msg.getExtJson()));

		baseHttpTask.execute(params, new Params(dataMap));
    }

    /**
     * 广播消息发送结果
     * @param success
     * @param msgId
     */
    private void broadCastChat(boolean success, String msgId, JSONObject data){
    	LogUtils.debug(TAG, success ? "消息发送成功" : "消息发送失败");
        // Status 0 marks success and 2 failure; the database is updated before the broadcast so
        // receivers read the new state.
        int sendStatus = success ? 0 : 2;
        updateDatabase(msgId, sendStatus, data);

        Intent broadCastIntent = new Intent("com.net.quatenex.netstudy.netstudy_v5_mobile_appaction_chat_common_transaction");
        broadCastIntent.putExtra("chatId", chatId);
        broadCastIntent.putExtra("chatType", chatType);
        broadCastIntent.putExtra("commandCode", RequestCodeInfo.CHAT_MSG_SEND);
        broadCastIntent.putExtra("success", success);
        broadCastIntent.putExtra("msgId", msgId);
        // Data travels as a JSON string extra, or null when there is none.
        String dataString = data == null ? null : data.toJSONString();
        broadCastIntent.putExtra("data",  dataString);
        this.sendBroadcast(broadCastIntent);
    }

    private void getImgValidity(final ContentMsg msg, String picBase64, final String remotePath, final String localPath){
		// msgDetail is captured with the chat fields so the callback uploads this message's
		// detail.
		final MsgDetail curDetail = msgDetail;
		final String curJytId = fromJytId;
		final String curChatId = chatId;
		final int curChatType = chatType;
		final String curTagCode = tagCode;
		BaseHttpTask baseHttpTask = new BaseHttpTask(ChatJobIntentService.this, false, 2);
		baseHttpTask.setAsyncTaskSuccessCallback(results -> {
				LogUtils.debug(TAG, "鉴定图片接口调用成功");
				restoreChatFields(curJytId, curChatId, curChatType, curTagCode);
				LogUtils.debug(TAG, "鉴定msgId:" + msg.getMsgId());
				JSONObject responseData = (JSONObject) results.getObject();
				boolean result = responseData.getBooleanValue("result");
				long sendTime = responseData.getLongValue("sendTime");
				// A response without sendTime falls back to the current time.
				if(sendTime == 0){
					sendTime = System.currentTimeMillis();
				}
				if(result){
					//发送原图
					upload2QiNiu(msg, curDetail, remotePath, localPath, TYPE_IMG_L);
				}else{
					JSONObject data = new JSONObject();
					data.put("sendTime", sendTime);
					data.put("msgId", msg.getMsgId());
					data.put("message", "图片包含违规内容，未能成功发送");
					// SENSITIVE_WORDS is the one errorCode for which updateDatabase keeps the
					// message text in the row's extJson.
					data.put("errorCode", ErrorCode.SENSITIVE_WORDS);

					boolean sucess = false;
					broadCastChat(sucess, msg.getMsgId(), data);
				}
		});
		baseHttpTask.setAsyncTaskFailCallback(results -> {
				LogUtils.debug(TAG, "鉴定图片接口调用失败");
				restoreChatFields(curJytId, curChatId, curChatType, curTagCode);

				boolean sucess = false;
				// A failed check call reports failure with no data, so the row gets the current
				// time and no extra message.
				broadCastChat(sucess, msg.getMsgId(), null);
		});
		baseHttpTask.setAsyncTaskDataCallback(data -> data);

		String url = JytEnvConfigs.getInstance().getOpenApi() + "/sys/getImgValidity.htm";
		Params params = new Params(url);
		HashMap<String, Object> dataMap = new HashMap<>();
		dataMap.put("imgData", picBase64);
		dataMap.put("jytUserId", fromJytId);
		baseHttpTask.execute(params, new Params(dataMap));
    }

    /**
     * An empty temporary id means no row can be found, so nothing is written or broadcast here, as
     * when the message object was missing.
     */
    private void updateDatabase(String tempMsgId, int sendStatus, JSONObject data){
    	if(Validators.isEmpty(tempMsgId)){
    		return;
    	}
    	LogUtils.debug(TAG, "---更新数据库里的消息---tempMsgId：" + tempMsgId + "，sendStatus：" + sendStatus);

    	long sendTime = data == null ? 0 : data.getLongValue("sendTime");
    	if(sendTime == 0){
    		sendTime = System.currentTimeMillis();
    	}
    	String msgId = data == null ? "" : JsonEntityUtils.getNotNullString(data, "msgId");
    	String message = data == null ? "" : JsonEntityUtils.getNotNullString(data, "message");
    	int errorCode = data == null ? 0 : data.getIntValue("errorCode");
    	// Only a sensitive-content failure keeps its message; any other error code clears it, so
    	// ext_json stays as it was.
    	if(errorCode != ErrorCode.SENSITIVE_WORDS){
			message = "";
		}

    	boolean isUpdate = false;
    	String extJson = "";
		if(!Validators.isEmpty(message)){
			// The stored row's extJson gets the message added, so a rejected image can show the
			// reason later.
			ContentMsg contentMsg = msgDao.getMsgSingle(fromJytId, tempMsgId);
			if(contentMsg != null){
				JSONObject extObj = JSON.parseObject(contentMsg.getExtJson());
				if(extObj != null){
					extObj.put("message", message);
					extJson = extObj.toJSONString();
					isUpdate = true;
				}
			}
		}
		ContentValues values = new ContentValues();
    	if(isUpdate && !Validators.isEmpty(extJson)){
    		values.put("ext_json", extJson);
    	}
    	values.put("send_time", sendTime);
    	values.put("audit_type", sendStatus);
    	//发送成功后用服务器返回的msgId替换tempMsgId
    	if(sendStatus == 0){
    		// On success msg_id becomes the server id, so later lookups by the temporary id no
    		// longer match this row.
    		values.put("msg_id", msgId);
    	}
    	// The row is still found by the temporary id, because msg_id changes only in this same
    	// update.
    	msgDao.modifyMsgById(fromJytId, chatId, chatType, tempMsgId, values);


    	// The same ContentValues is reused for the chat category row, so it is cleared first to
    	// avoid writing message columns there.
    	values.clear();
    	values.put("creation_time", sendTime);
        values.put("send_status", sendStatus);
    	categoryDao.modifyCategory(fromJytId, chatId, tagCode, values);
    	// A separate broadcast tells listeners to reload the chat category list after its send
    	// status and time change.
    	sendBroadcast(new Intent("com.net.quatenex.netstudy.netstudy_v5_mobile_appchat_category_refresh"));
    }

}
