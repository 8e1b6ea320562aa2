/*
 * A process-wide singleton that logs in to a web site, fetches INI-formatted lists of live
 * courses, replay courses and replay files, and turns them into map lists that list screens read.
 * Each request runs on its own thread in doRequestFromWeb, which tries a URL twice. On failure it
 * either runs a retry callback or moves m_nUsingURL from plain http, to port 8099, to https. The
 * result is posted to the Handler made in setUIThread, so setUIThread must run on the UI thread
 * before any request. That handler classifies the body with checkINIData, reloads the matching
 * shared lists, and reports to whichever login or list screen setReceiver registered last.
 */
package pelbezo.weblogin;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Properties;
import java.util.Set;

import pelbezo.common.BaseActivity;
import pelbezo.common.IniReader;
import pelbezo.common.MD5;
import pelbezo.common.NoClassTipView;
import pelbezo.common.VPLog;
import pelbezo.common.VPUtils;
import pelbezo.imeeting.MeetingMgr;
import pelbezo.imeeting.R;
import pelbezo.imeeting.iMeetingApp;

@SuppressLint("NewApi")
public class VPWebLoginMgr {
	/**
	 * Fallback order for building the request URL in createURL: ORIGINAL is plain http, VPPORT is
	 * http with ":8099" put after the host, HTTPS is https. NORETRY marks an exhausted chain in
	 * requestListDataFromWeb, and LAST is the final step before that.
	 */
	public static final int USINGURL_NORETRY = 0;
	public static final int USINGURL_ORIGINAL = 1;
	public static final int USINGURL_VPPORT = 2;
	public static final int USINGURL_HTTPS = 3;
	public static final int USINGURL_LAST = USINGURL_HTTPS;

	/**
	 * Where onLoginSuccess sends a login screen: the course list, or straight into replay playback
	 * when the response carries a WRFPlay URL.
	 */
	public static final int GOTO_NONE = 0;
	public static final int GOTO_CLASSLIST = 1;
	public static final int GOTO_WRFPLAYER = 2;

	/**
	 * Keys of the one-entry maps that CreateUserInfoMap puts into the user info list, one map per
	 * row.
	 */
	public static final String USERINFO_USERNAME = "username";
	public static final String USERINFO_NAME = "name";
	public static final String USERINFO_CLASS = "classname";
	public static final String USERINFO_PROJECT = "projectname";
	public static final String USERINFO_SCHOOL = "schoolname";
	public static final String USERINFO_WORKPATH = "workpath";
	public static final String USERINFO_EDITION = "softedition";
	public static final String USERINFO_BLANK = "blank";
	public static final String USERINFO_CLEAN = "clean";
	public static final String USERINFO_LOGINOUT = "loginout";
	public static final String USERINFO_HEADIMGURL = "headimgurl";

	/**
	 * Section and key names read from the server's INI body. Each live course sits in a section
	 * named "mt" plus its index, and each replay course or file sits in a section named
	 * ReplayCourse or ReplayFile plus its index.
	 */
	public static final String INI_SECTION_MEETINGLIST = "list";
	public static final String INI_MEETINGLISTITEM_MEETINGINDEX = "mtid";
	public static final String INI_MEETINGLISTITEM_NSMEETINGINDEX = "nsmtid";
	public static final String INI_SECTION_COURSELIST = "ReplayCourseList";
	public static final String INI_COURSELISTITEM_COURSELIST = "List";
	public static final String INI_COURSELISTITEM_CURRENTPAGE = "Page";
	public static final String INI_COURSELISTITEM_ISLASTPAGE = "IsLastPage";
	public static final String INI_SECTION_FILELIST = "ReplayFileList";
	public static final String INI_FILELISTITEM_FILELIST = "List";
	public static final String INI_FILELISTITEM_CURRENTPAGE = "Page";
	public static final String INI_FILELISTITEM_ISLASTPAGE = "IsLastPage";
	public static final String INI_FILELISTITEM_TOTALNUM = "TotalNum";
	public static final String INI_FILELISTITEM_SUBJECTNAME = "SubjectName";
	public static final String INI_FILELISTITEM_PRESENTERNAME = "PresenterName";
	public static final String INI_FILELISTITEM_COURSENAME = "CourseName";
	public static final String INI_FILELISTITEM_COURSEID = "CourseID";
	public static final String INI_SECTION_ONECOURSEINFO = "ReplayCourse";
	public static final String INI_SECTION_ONEFILEINFO = "ReplayFile";
	public static final String INI_SECTION_ONEUSERINFO = "userinfo";
	public static final String INI_USERINFOITEM_USERNAME = "username";
	public static final String INI_USERINFOITEM_CLASSNAME = "classname";
	public static final String INI_USERINFOITEM_PROJECTNAME = "projectname";
	public static final String INI_USERINFOITEM_UNIT = "unit";
	public static final String INI_USERINFOITEM_HEADIMGURL = "headimgurl";
	public static final String INI_USERINFOITEM_NAME = "name";
	public static final String INI_MEETINGITEM_MEETINGSUBJECT = "Meeting-Subject";
	public static final String INI_MEETINGITEM_LISTENTYPE = "listenType";
	public static final String INI_MEETINGITEM_MEETINGCHAIRMAN = "Meeting-Chairman";
	public static final String INI_MEETINGITEM_MEETINGDURATION = "Meeting-Duration";
	public static final String INI_MEETINGITEM_MEETSTARTTIME = "MeetStartTime";
	public static final String INI_MEETINGITEM_MEETID = "MeetId";
	public static final String INI_MEETINGITEM_TIMESID = "timesId";
	public static final String INI_MEETINGITEM_COURSEBIGPICTUREURL = "Course-Big-PictureUrl";
	public static final String INI_MEETINGITEM_COURSETOTALTIME = "Course-Total-time";
	public static final String INI_MEETINGITEM_MEETINGPROJECT = "Meeting-Project";
	public static final String INI_MEETINGITEM_USERID = "userId";
	public static final String INI_MEETINGITEM_CANJOIN = "CanJoin_Added";
	public static final String INI_MEETINGITEM_INDEX = "Index_INI";
	public static final String INI_MEETINGITEM_EASTIMATETIME = "EastimateTime";
	public static final String INI_MEETINGITEM_PROJECTNAME = "ProjectName";
	public static final String INI_MEETINGITEM_NICKNAME = "NickName";
	public static final String INI_MEETINGITEM_STUSCHOOL = "StuSchool";
	public static final String INI_MEETINGITEM_STUCLASS = "StuClass";
	public static final String INI_MEETINGITEM_COURSETIMESINFO_TEXT = "CourseTimesInfo_Text";// this
																								// string
																								// is
																								// added
																								// by
																								// vp.
	public static final String INI_MEETINGITEM_CLASSLISTIMAGE_FILENAME = "ClassListImage_FileName";// this
																									// string
																									// is
																									// added
																									// by
																									// vp.
	public static final String INI_MEETINGITEM_JIGOU_TEXT = "Jigou_Text";// this
																			// string
																			// is
																			// added
																			// by
																			// vp.
	public static final String INI_MEETINGITEM_MEETINGCHAIRMAN_TEXT = "MeetingChairman_Text";// this
																								// string
																								// is
																								// added
																								// by
																								// vp.
	public static final String INI_MEETINGITEM_MEETINGDURATION_TEXT = "MeetingDuration_Text";// this
																								// string
																								// is
																								// added
																								// by
																								// vp.
	public static final String INI_MEETINGITEM_MEETINGADDTIME = "Meeting-AddTime";
	public static final String INI_MEETINGITEM_MEETINGBEFORETIME = "Meeting-BeforeTime";

	// 重播时,录播文件列表中的item属性集合,与后台协议一致.
	public static final String INI_SECTION_WRFPLAY = "WRFPlay";
	public static final String INI_REPLAYFILEITEM_INDEX = "Index_INI";
	public static final String INI_REPLAYFILEITEM_URL = "URL";
	public static final String INI_REPLAYFILEITEM_TITLE = "Title";
	public static final String INI_REPLAYFILEITEM_SHOWCHAT = "ShowChat";
	public static final String INI_REPLAYFILEITEM_FILETYPE = "FileType";
	public static final String INI_REPLAYFILEITEM_PLAYSTATE = "PlayState";
	public static final String INI_REPLAYFILEITEM_PLAYREPORTURL = "PlayReportURL";
	public static final String INI_REPLAYFILEITEM_FILESTATE = "FileState";
	public static final String INI_REPLAYFILEITEM_FILETIME = "FileTime";
	public static final String INI_REPLAYFILEITEM_PREVIEWENDTIPS = "PreviewEndTips";
	public static final String INI_REPLAYFILEITEM_PREVIEWTIME = "PreviewTime";
	public static final String INI_REPLAYFILEITEM_STARTPLAYTIPS = "StartPlayTips";
	public static final String INI_REPLAYFILEITEM_CONFIRMSTARTPLAY = "ConfirmStartPlay";
	public static final String INI_REPLAYFILEITEM_VERIFY = "Verify";
	public static final String INI_REPLAYFILEITEM_SEEKTO = "SeekTo";
	public static final String INI_REPLAYFILEITEM_VALIDATIONURL = "ValidationURL";
	public static final String INI_REPLAYFILEITEM_VALIDATIONTIMEOUT = "ValidationTimeOut";

	// 重播时,录播课程列表中的item属性集合,与后台协议一致.
	public static final String INI_REPLAYCOURSEITEM_INDEX = "Index_INI";
	public static final String INI_REPLAYCOURSEITEM_SUBJECTNAME = "SubjectName";
	public static final String INI_REPLAYCOURSEITEM_PRESENTERNAME = "PresenterName";
	public static final String INI_REPLAYCOURSEITEM_COURSENAME = "CourseName";
	public static final String INI_REPLAYCOURSEITEM_COURSEID = "CourseID";
	public static final String INI_REPLAYCOURSEITEM_TOTALNUM = "TotalNum";
	public static final String INI_REPLAYCOURSEITEM_UPDATETO = "UpdateTo";

	public static final String ADAPTERITEM_FILEINFO_ITEMTYPE = "Item_Type";
	public static final String ADAPTERITEM_FILEINFOVALUE_COURSEINFOITEM = "CourseInfoItem";
	public static final String ADAPTERITEM_FILEINFOVALUE_NORMALITEM = "NormalItem";
	public static final String ADAPTERITEM_FILEINFOVALUE_LOADNEXTPAGE = "LoadNextPage";
	public static final String ADAPTERITEM_FILEINFOVALUE_NOMOREPAGE = "NoMorePage";

	public static final String ADAPTERITEM_FILEINFO_NEXTPAGE = "Next_Page";

	public static final String ADAPTERITEM_COURSEINFO_ITEMTYPE = "ItemType";
	public static final String ADAPTERITEM_COURSEINFOVALUE_NORMALITEM = "NormalItem";
	public static final String ADAPTERITEM_COURSEINFOVALUE_LOADNEXTPAGE = "LoadNextPage";
	public static final String ADAPTERITEM_COURSEINFOVALUE_NOMOREPAGE = "NoMorePage";

	public static final String ADAPTERITEM_COURSEINFO_NEXTPAGE = "Next_Page";

	/**
	 * Created eagerly when the class loads, so getInstance never returns null and every screen
	 * shares the same lists and login state.
	 */
	private static VPWebLoginMgr _instance = new VPWebLoginMgr();
	/**
	 * Request tags travel as msg.arg2 through doRequestFromWeb to the handler. Their numeric order
	 * matters: doRequestFromWeb treats tags below RequestLoginAndJoin as done on any download, and
	 * checks the body format for the higher ones.
	 */
	public static int RequestDefault = 0;
	public static int RequestLogin = 1;
	public static int RequestLoginAndJoin = 2;
	public static int RequestUrlJoin = 3;

	/**
	 * Set to -1 by setLoginParam2 and setLoginParam(String), and resolved from the response's
	 * first list entry in onLoginSuccess for URL-join requests.
	 */
	private int m_MeetingID;

	public boolean m_b3rdAppCall = false;
	public String m_strURL = null;
	private String m_strDirectJoinURL = null;
	String m_strAppParamURL = null;
	private String m_strURLEncodeType = null;
	private String m_strFinishScheme = null;
	private String m_strAppRunFrom = null;
	private String m_strChargeToken = null;

	private String m_strUserName = null;
	private String m_strPassword = null;
	private String m_strPasswordEncodeType = null;
	private String m_strRequestURL = null;

	/**
	 * Null until setUIThread runs. Request threads only log a warning when it is null, so their
	 * result is then dropped.
	 */
	private Handler m_MainThreadHandler = null;
	/**
	 * Written on the request thread from the download status, then overwritten with 1 (upgrade
	 * failed) or 2 (forced upgrade done) by the upgrade check. It is read on the UI thread to
	 * choose the error text.
	 */
	public volatile int m_HTTPResult;

	public boolean m_bHaveClass = true;
	public boolean m_bHaveReplayCourse = false;
	/**
	 * Paging state of the replay course list. It is advanced only by loadReplayCourseListInfoOnly
	 * and is used to build the "load next page" row.
	 */
	private int m_nReplayCourseLoadedPage = 0;
	private boolean m_bReplayCourseAllPageLoaded = false;
	public int m_nGoToAction = GOTO_CLASSLIST;
	public boolean m_bBackToLogin = false;
	public boolean m_bInvalid3rdAppCall = false; // 当前第3方调用无效.
	/**
	 * Id of the newest login thread. A login thread whose id no longer matches returns without
	 * posting. Java thread ids are positive, so stopLoginRequest's 0 makes every running login
	 * thread quit.
	 */
	private volatile long m_AvaibleLoginThreadID = 0;
	/**
	 * Only one of the two receivers is non-null after any setReceiver call. The handler and the
	 * result callbacks use whichever is set.
	 */
	private LoginActivity m_ReceiverLogin = null;
	private BaseActivity m_ReceiverList = null;
	/**
	 * Filled by createMeetingListAdapter from the first not-yet-joinable course that starts today:
	 * its list index, its start time in epoch ms, and its early-entry window in ms. m_disid is -1
	 * when no such course exists.
	 */
	public int m_disid = -1;
	public long m_ClassStartTime = 0;
	public long m_ClassBeforeMilliSecs = 0;

	/**
	 * When non-zero, courses whose userId differs are dropped, both when loading sections and when
	 * building adapter rows.
	 */
	public long m_WebUserID = 0;
	/**
	 * Last parsed response. onLoginSuccess reads the WRFPlay URL and the first list entry from it.
	 */
	public IniReader m_IniFile = null;

	// 为true时,使用m_ReplayFileParamMap中的单个重播文件参数.
	public boolean m_bUseReplayFileParamMap = false;
	/**
	 * Copy of one replay file's fields, built by createReplayFileParamMap.
	 */
	private Map<String, String> m_ReplayFileParamMap = null; // 对应重播文件列项中的单项.即,ReplayFile1,
																// ReplayFile2这样的键值对.

	private Map<String, String> m_UpdateInfoDataMap = new HashMap<String, String>(); // 引自update项
	private List<Map<String, String>> m_UserInfoDataList = new ArrayList<Map<String, String>>(); // 会有userinfo1,userinfo2,userinfo9等多个.
	private List<Map<String, String>> m_MeetingDataList = new ArrayList<Map<String, String>>();
	// 加载课程和录播文件列表时,由网页返回的字段键值对集合.
	private List<Map<String, String>> m_ReplayCourseDataList = new ArrayList<Map<String, String>>();
	/**
	 * Replay files per course, keyed by CourseID, and gathered page by page in
	 * loadReplayFileListInfoOnly.
	 */
	private Map<String, OneReplayCourseInfo> m_ReplayFileDataList = new HashMap<String, OneReplayCourseInfo>();
	// 将m_MeetingDataList及其它一些动态变量,组成的一些数据集合.供课程列表适配器直接使用.
	private List<Map<String, Object>> m_MeetingAdapterDataList = new ArrayList<Map<String, Object>>();
	// 将m_ReplayCourseDataList及其它一些动态变量组成的配器使用的数据集合.
	private List<Map<String, Object>> m_ReplayCourseAdapterDataList = new ArrayList<Map<String, Object>>();

	/**
	 * Server clock anchor: m_WebServerTime is the server's time in epoch ms, and
	 * m_ServerTimeResponseTime is the monotonic ms when the response arrived. getWebServerTime
	 * adds the elapsed time between them.
	 */
	private long m_WebServerTime = 0;
	private long m_ServerTimeResponseTime = 0;
	public String m_strLastURL = "";
	public String m_strLastUserName = "";
	public String m_strLastPassword = "";
	/**
	 * Guards m_UpdateInfoDataMap, which loadUpdateInfo fills from both the request thread and the
	 * UI thread.
	 */
	private Object m_UpdateInfoDataMapLock = new Object();

	/**
	 * Starts at 1, which is USINGURL_ORIGINAL. doRequestFromWeb's failure path advances it, and it
	 * goes back to ORIGINAL after https fails or on resetRequest.
	 */
	private int m_nUsingURL = 1;

	private VPWebLoginMgr() {
		VPLog.logI("done");
	}

	public static VPWebLoginMgr getInstance() {
		return _instance;
	}

	/**
	 * Accumulates one replay course's header fields and its file rows over several pages.
	 * m_nLoadedPage is the last page received, and m_bAllPageLoaded says whether that page was the
	 * last.
	 */
	public class OneReplayCourseInfo {
		public Map<String, String> m_ReplayCourseInfoMap = new HashMap<String, String>();
		public List<Map<String, String>> m_ReplayFileInfoList = new ArrayList<Map<String, String>>();
		public int m_nLoadedPage = 0;
		public boolean m_bAllPageLoaded = false;

		public OneReplayCourseInfo() {
		}
	}

	/**
	 * Output of decodeQRCode. Either the site, user, encoded password, salt and meeting fields are
	 * filled, or only m_DirectJoinURL is.
	 */
	public class QRResult {
		String m_SiteURL;
		String m_UserName;
		String m_EncodedPassword;
		String m_Salt;
		String m_MeetingID;
		String m_DirectJoinURL;
	}

	/**
	 * Retry step that doRequestFromWeb runs on the request thread after both attempts fail,
	 * instead of its own URL fallback.
	 */
	private abstract class Call {
		public abstract void doCall();
	}

	// 请求参数中,needReplayInfo有以下几种值,每种请求会返回不同的字段:
	enum INITypeEnum {
		/**
		 * Response kinds, detected in checkINIData from which sections are present. The handler
		 * loads nothing for WRFPlay; onLoginSuccess reads that URL from m_IniFile instead.
		 */
		UnknownType, MeetingOnly,
		WRFPlay, MeetingAndReplayCourse, ReplayCourseOnly, ReplayFileOnly
	}

	// doRequestFromWeb 数据时返回给UI的结果枚举类型.
	enum RetINIEnum {
		/**
		 * Default, OneUserResult and MultiUserResult go to onLoginSuccess. InvalidFormat and
		 * ResultWithError go to onLoginFailed. The two replay results go to onReplaySuccess.
		 */
		Default, InvalidFormat,
		// 此次网络操作失败
		ResultWithError, // 此次网络操作失败,返回后台主信息
		OneUserResult, // 此次操作返回一个用户的信息
		MultiUserResult, // 此次操作返回多个用户的信息

		ReplayCourseListInfoResult,
		ReplayFileListInfoResult
	}

	/**
	 * Resets the login screen first: a third-party launch keeps the launch view on page 1,
	 * otherwise page 0 is shown. The error then goes to a dialog that exits when the login screen
	 * is alive. Otherwise a network-error view is shown on whichever list screen type is
	 * registered; a finishing screen gets nothing.
	 */
	public void onLoginFailed(String strError, LoginActivity receiver, BaseActivity mReceiverList) {
		if (receiver != null) {
			if (VPWebLoginMgr.getInstance().m_b3rdAppCall) {
				receiver.onShowLaunchView(true);
				receiver.setViewPagerPostion(1);
			} else {
				receiver.onShowLaunchView(false);
				receiver.setViewPagerPostion(0);
			}
		}

		if (receiver != null && !receiver.isFinishing()) {
			{
				iMeetingApp.getInstance().alertWithExit(strError, receiver);
			}
		} else if (mReceiverList != null && !mReceiverList.isFinishing()) {
			if (mReceiverList instanceof ClassListActivity) {

				((ClassListActivity) mReceiverList).showErrorView(strError,
						NoClassTipView.TypeEnum.NetworkError);

			} else if (mReceiverList instanceof ClassListActivityHD) {
				((ClassListActivityHD) mReceiverList).showErrorView(strError,
						NoClassTipView.TypeEnum.NetworkError);
			} else if (mReceiverList instanceof ReplayFileListActivity) {
				((ReplayFileListActivity) mReceiverList)
				.showErrorView(
						strError,
						NoClassTipView.TypeEnum.NetworkError);
			} else if (mReceiverList instanceof ReplayFileListActivityHD) {
				((ReplayFileListActivityHD) mReceiverList)
				.showErrorView(
						strError,
						NoClassTipView.TypeEnum.NetworkError);
			}
		}
	}

	/**
	 * Chooses the next screen, then acts on it. Every request defaults to the course list. A
	 * URL-join response with a WRFPlay URL goes to the player instead, and otherwise m_MeetingID
	 * is taken from the MeetId of section "mt" plus the list's mtid value; for example mtid "5"
	 * reads section "mt5". Any exception while reading is logged, and the default destination is
	 * kept.
	 */
	public void onLoginSuccess(int TAG, LoginActivity receiver, BaseActivity mReceiverList) {

		try {
			getInstance().m_nGoToAction = GOTO_CLASSLIST;

			if (TAG == RequestUrlJoin) {
				String strWrfPlayHref = m_IniFile.getValue(
						INI_SECTION_WRFPLAY, INI_REPLAYFILEITEM_URL, "");

				if (!strWrfPlayHref.isEmpty())
					getInstance().m_nGoToAction = GOTO_WRFPLAYER;
				else {
					String idxstr = m_IniFile.getValue(
							INI_SECTION_MEETINGLIST,
							INI_MEETINGLISTITEM_MEETINGINDEX, "");
					String strMeetId;
					if (idxstr != null) {
						String key = "mt" + idxstr;
						strMeetId = m_IniFile.getValue(key, INI_MEETINGITEM_MEETID,
								"0");
						m_MeetingID = (int) VPUtils.atouid(strMeetId);
					} else
						m_MeetingID = 0;

					if (m_MeetingID != 0)
						getInstance().m_nGoToAction = GOTO_CLASSLIST;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// A login screen navigates. A list screen is only refreshed, using the HD class on pads
		// and the phone class otherwise.
		if (receiver != null) {
			if (getInstance().m_nGoToAction == GOTO_WRFPLAYER)
				receiver.gotoWRFPlay();
			else if (getInstance().m_nGoToAction == GOTO_CLASSLIST)
				receiver.gotoListActivity();
		} // refresh list activity
		else {
			if (mReceiverList != null) {
				if (VPUtils.isPadDevice()) {
					if (mReceiverList instanceof ClassListActivityHD) {
						((ClassListActivityHD) mReceiverList)
						.refreshListActivity();
					}
					if (mReceiverList instanceof ReplayFileListActivityHD) {
						((ReplayFileListActivityHD) mReceiverList)
								.refreshListActivity();
					}

				} else // phone device
				{
					if (mReceiverList instanceof ClassListActivity) {
						((ClassListActivity) mReceiverList)
								.refreshListActivity();
					}
					if (mReceiverList instanceof ReplayFileListActivity) {
						((ReplayFileListActivity) mReceiverList)
								.refreshListActivity();
					}
				}
			}
		}
	}

	/**
	 * On pads the HD course list is refreshed for both replay result kinds, and the HD file list
	 * only for file results. On phones, each list is refreshed only for its own result kind.
	 */
	public void onReplaySuccess(RetINIEnum retEnum, BaseActivity mReceiverList) {
		if (mReceiverList != null) {
			if (VPUtils.isPadDevice()) {
				if (mReceiverList instanceof ClassListActivityHD) {
					((ClassListActivityHD) mReceiverList).refreshListActivity();
				}
				if (retEnum == RetINIEnum.ReplayFileListInfoResult)
				{
					if (mReceiverList instanceof ReplayFileListActivityHD)
						((ReplayFileListActivityHD) mReceiverList)
								.refreshListActivity();
				}

			} else {
				if (retEnum == RetINIEnum.ReplayCourseListInfoResult)
				{
					if (mReceiverList instanceof ClassListActivity) {
						((ClassListActivity) mReceiverList)
								.refreshListActivity();
					}
				} else if (retEnum == RetINIEnum.ReplayFileListInfoResult)
				{
					if (mReceiverList instanceof ReplayFileListActivity) {
						((ReplayFileListActivity) mReceiverList)
								.refreshListActivity();
					}
				}
			}
		}
	}

	/**
	 * The Handler binds to the looper of the calling thread. Each message carries arg1 = 1 for
	 * success, arg2 = request tag and obj = the response body.
	 */
	public void setUIThread() {
		m_MainThreadHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				int nResultEnum = msg.arg1;
				boolean bLogin = (nResultEnum == 1) ? true : false;
				int TAG = msg.arg2;
				BaseActivity mReceiverList = m_ReceiverList;
				LoginActivity receiver = m_ReceiverLogin;
				if (receiver != null) {
					receiver.loginFinished();
				}
				// Each status picks a fixed message: 200 when the server answered but the request
				// still counted as failed, 0 when no connection was made (worded differently when
				// a list screen is showing), 1 when the upgrade download failed, and otherwise the
				// HTTP code is appended.
				if (!bLogin) {
					String strError = null;

					if (m_HTTPResult == 200) {
						strError = "临时文件读写失败";
					} else if (m_HTTPResult == 0) {
						if (mReceiverList != null && !mReceiverList.isFinishing())
							strError = "网络连接失败";
						else
							strError = "网络连接失败或您输入了错误的网址";

						VPLog.logI("网络连接失败:m_HTTPResult == 0");
					} else if (m_HTTPResult == 1) {
						strError = "升级文件下载失败";
					}
					else {
						strError = "HTTP请求失败，错误码" + m_HTTPResult;
					}
					onLoginFailed(strError, receiver, mReceiverList);
					return;
				}
				
				// 是否处理成功.三类信息都要在此处理.
				Boolean[] userNameChanged = new Boolean[1];
				String[] strError = new String[1];
				INITypeEnum[] initype = new INITypeEnum[1];
				RetINIEnum chkRet = RetINIEnum.Default;

				// Only reached when arg1 is 1, and every such message carries the request's
				// stream. The no-retry message from requestListDataFromWeb has no obj but has arg1
				// 0, so it returns above.
				ByteArrayOutputStream outputStream = (ByteArrayOutputStream) msg.obj;
				byte[] data = outputStream.toByteArray();

				// Parses the bytes a second time. It also sets m_bHaveClass as a side effect.
				chkRet = checkINIData(data, userNameChanged, strError, initype);

				try {
					// m_IniFile is replaced before the loaders run, so onLoginSuccess reads this
					// response.
					IniReader file = new IniReader(data);
					m_IniFile = file;

					// Only the combined kind clears every list first. Meeting-only keeps earlier
					// replay data, and WRFPlay or unknown responses load nothing.
					if (initype[0] == INITypeEnum.MeetingOnly)
					{
						loadMeetingListInfoOnly_AndCreateAdapter(file);
						getInstance().m_nGoToAction = GOTO_CLASSLIST;
					}
					else if (initype[0] == INITypeEnum.MeetingAndReplayCourse)
					{
						loadMeetingAndReplayCourse_AndCreateAdapter(file);
						getInstance().m_nGoToAction = GOTO_CLASSLIST;
					}
					else if (initype[0] == INITypeEnum.ReplayCourseOnly)
					{
						loadReplayCourseListInfoOnly_AndCreateAdapter(file);
					}
					else if (initype[0] == INITypeEnum.ReplayFileOnly)
					{
						loadReplayFileListInfoOnly_AndCreateAdapter(file);
					}
					
				} catch (IOException e) {
					e.printStackTrace();
				}

				// 登录成功,本地保存登录信息.
				if (userNameChanged[0] && receiver != null) {
					receiver.saveParams();
				}

				// 1 means the upgrade failed but login goes on with a notice. 2 means a forced
				// upgrade succeeded, so the login screen is closed and no navigation follows.
				if (m_HTTPResult == 1) {
					// 显示登录窗口
					if (receiver != null) {
						receiver.onShowLaunchView(false);
						receiver.setViewPagerPostion(0);
					}
					iMeetingApp.getInstance().dialogBox("升级文件下载失败，暂缓升级");
				} else if (m_HTTPResult == 2) {
					if (receiver != null) {
						iMeetingApp.getInstance().m_bLaunchViewShow = false;
						receiver.finish();
						return;
					}
				}

				// Routing follows the checkINIData result, not m_HTTPResult. A body that loaded
				// above can still be reported as a failure.
				if (chkRet == RetINIEnum.InvalidFormat
						|| chkRet == RetINIEnum.ResultWithError) {
					onLoginFailed(strError[0], receiver, mReceiverList);
				} else if (chkRet == RetINIEnum.OneUserResult
						|| chkRet == RetINIEnum.MultiUserResult
						|| chkRet == RetINIEnum.Default) {
					onLoginSuccess(TAG, receiver, mReceiverList);
				} else if (chkRet == RetINIEnum.ReplayFileListInfoResult
						|| chkRet== RetINIEnum.ReplayCourseListInfoResult) {
					onReplaySuccess(chkRet, mReceiverList);
				}

			}

		};
	}

	/**
	 * Clears the parsed data but not the adapter lists or the paging counters of the replay course
	 * list.
	 */
	public void cleanINIFileInfos() {
		synchronized (m_UpdateInfoDataMapLock) {
			m_UpdateInfoDataMap.clear();
		}

		m_UserInfoDataList.clear();
		m_MeetingDataList.clear();
		m_ReplayCourseDataList.clear();
		m_ReplayFileDataList.clear();
		m_bHaveReplayCourse = false;

	}

	/**
	 * Returns true when course mtid can no longer be entered. That happens when no course has that
	 * Index_INI, when a matching entry has CanJoin_Added 0, or when start plus estimate plus added
	 * minutes is already past server time. Example: start 10:00, EastimateTime 45 and
	 * Meeting-AddTime 15 give an end of 11:00, so at 10:59 it returns false. When several entries
	 * match, the last one is used.
	 */
	public boolean checkMeetingEnd(int mtid) {
		Map<String, String> oneMeeting = null;
		for (Map<String, String> map : m_MeetingDataList) {
			String sindex = map.get(INI_MEETINGITEM_INDEX);
			int nIndex = (int) VPUtils.atouid(sindex);
			if (nIndex != mtid)
				continue;
			int canjoinadded = (int) VPUtils.atouid(map
					.get(INI_MEETINGITEM_CANJOIN));
			if (canjoinadded == 0)
				return true;
			oneMeeting = map;
		}

		if (oneMeeting == null) {
			return true;
		}
		String strDateTime = oneMeeting.get(INI_MEETINGITEM_MEETSTARTTIME);
		// Keeps at most 23 characters, the length of "yyyy-MM-dd HH:mm:ss.SSS", so longer server
		// fractions still parse.
		if (strDateTime.length() > 23) {
			strDateTime = strDateTime.substring(0, 23);
		}
		long MeetingEastimateMinute = VPUtils.atolong(oneMeeting
				.get(INI_MEETINGITEM_EASTIMATETIME));

		SimpleDateFormat formatterMsec = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss.SSS");

		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");

		// Tries the millisecond format first, then whole seconds. If both fail, the current time
		// is used as the start.
		Date WebStartTime = null;
		try {
			WebStartTime = formatterMsec.parse(strDateTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		if(null == WebStartTime)
		{
			try {
				WebStartTime = formatter.parse(strDateTime);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		if(null == WebStartTime)
		{
			WebStartTime = new Date(System.currentTimeMillis());
		}
		if (WebStartTime != null) {
			long webstarttime = WebStartTime.getTime();
			long endtime = webstarttime + ((MeetingEastimateMinute * 60) * 1000);

			String strAdded = oneMeeting.get(INI_MEETINGITEM_MEETINGADDTIME);
			int addTime = (int) VPUtils.atouid(strAdded);
			VPLog.log(
					"mtid=%d webstarttime:%s nowtime:%s addTime=%d MeetingEastimateMinute=%d",
					VPUtils.atouid(oneMeeting.get(INI_MEETINGITEM_MEETID)),
					WebStartTime.toString(), getWebServerTime().toString(),
					addTime, MeetingEastimateMinute);
			// 结束时间再加上addTime分钟
			if (endtime + addTime * 60 * 1000 > getWebServerTime().getTime()) {
				return false;
			} else {
				VPLog.log("meeting is end,can not be onclicked");
				return true;
			}
		} else {
			VPLog.log("meeting is end and WebStartTime is null");
			return true;
		}
	}

	/**
	 * Rebuilds userInfoList from the first userinfo section only, and does nothing when no user
	 * was loaded. Missing project, name, school and class values fall back to the first course's
	 * fields. The literal text "null" becomes an empty value.
	 */
	public void CreateUserInfoMap(List<Map<String, String>> userInfoList, boolean bFullInfo) {
		if (userInfoList == null)
			return;
		userInfoList.clear();
		if (m_UserInfoDataList == null)
			return;
		if (m_UserInfoDataList.size() == 0)
			return;
		Map<String, String> userinfoMap = m_UserInfoDataList.get(0);
		if (userinfoMap == null)
			return;

		String strUserName = "";
		if (userinfoMap.containsKey(INI_USERINFOITEM_USERNAME))
			strUserName = userinfoMap.get(INI_USERINFOITEM_USERNAME);
		String strName = "";
		if (userinfoMap.containsKey(INI_USERINFOITEM_NAME))
			strName = userinfoMap.get(INI_USERINFOITEM_NAME);
		String strProject = "";
		if (userinfoMap.containsKey(INI_USERINFOITEM_PROJECTNAME))
			strProject = userinfoMap.get(INI_USERINFOITEM_PROJECTNAME);
		String strSchool = "";
		if (userinfoMap.containsKey(INI_USERINFOITEM_UNIT))
			strSchool = userinfoMap.get(INI_USERINFOITEM_UNIT);
		String strClass = "";
		if (userinfoMap.containsKey(INI_USERINFOITEM_CLASSNAME))
			strClass = userinfoMap.get(INI_USERINFOITEM_CLASSNAME);
		String strHeadImgUrl = "";
		if (userinfoMap.containsKey(INI_USERINFOITEM_HEADIMGURL))
			strHeadImgUrl = userinfoMap.get(INI_USERINFOITEM_HEADIMGURL);

		String strEdition = VPUtils.getAppVersionName(iMeetingApp.getInstance().m_pCurrentActivity);

		// 用户信息中缺少的项,取自第一个课程
		if (!m_MeetingDataList.isEmpty()) {
			if (strProject == null || strProject.isEmpty())
				strProject = m_MeetingDataList.get(0).get(INI_MEETINGITEM_PROJECTNAME);
			if (strProject != null && strProject.equals("null"))
				strProject = "";
			if (strName == null || strName.isEmpty())
				strName = m_MeetingDataList.get(0).get(INI_MEETINGITEM_NICKNAME);
			if (strName != null && strName.equals("null"))
				strName = "";
			if (strSchool == null || strSchool.isEmpty())
				strSchool = m_MeetingDataList.get(0).get(INI_MEETINGITEM_STUSCHOOL);
			if (strSchool != null && strSchool.equals("null"))
				strSchool = "";
			if (strClass == null || strClass.isEmpty())
				strClass = m_MeetingDataList.get(0).get(INI_MEETINGITEM_STUCLASS);
			if (strClass != null && strClass.equals("null"))
				strClass = "";
		}

		// Full mode always gives six rows in a fixed order, even when empty, and starts an async
		// download of the head image. Short mode keeps only non-empty fields, then adds work path,
		// edition, blank and clean rows, and on phones one more blank row and a logout row.
		if (bFullInfo) {
			Map<String, String> headImgMap = new HashMap<String, String>();
			headImgMap.put(USERINFO_HEADIMGURL, strHeadImgUrl);
			userInfoList.add(headImgMap);
			Map<String, String> nameMap = new HashMap<String, String>();
			nameMap.put(USERINFO_NAME, strName);
			userInfoList.add(nameMap);
			Map<String, String> userNameMap = new HashMap<String, String>();
			userNameMap.put(USERINFO_USERNAME, strUserName);
			userInfoList.add(userNameMap);
			Map<String, String> schoolMap = new HashMap<String, String>();
			schoolMap.put(USERINFO_SCHOOL, strSchool);
			userInfoList.add(schoolMap);
			Map<String, String> classMap = new HashMap<String, String>();
			classMap.put(USERINFO_CLASS, strClass);
			userInfoList.add(classMap);
			Map<String, String> projectMap = new HashMap<String, String>();
			projectMap.put(USERINFO_PROJECT, strProject);
			userInfoList.add(projectMap);

			if (strHeadImgUrl != null && !strHeadImgUrl.isEmpty()) {
				// 本地文件名取自url最后一段,去掉结尾的"?1"
				int nNameStart = strHeadImgUrl.lastIndexOf("/") + 1;
				int nNameEnd = strHeadImgUrl.length();
				if (strHeadImgUrl.endsWith("?1"))
					nNameEnd -= 2;
				String strImgName = strHeadImgUrl.substring(nNameStart, nNameEnd);
				downloadURLAsync2(strHeadImgUrl, VPUtils.getVPLocalDir("ClassListImage") + strImgName);
			}
		} else {
			if (strUserName != null && !strUserName.isEmpty()) {
				Map<String, String> itemMap = new HashMap<String, String>();
				itemMap.put(USERINFO_USERNAME, strUserName);
				userInfoList.add(itemMap);
			}
			if (strName != null && !strName.isEmpty()) {
				Map<String, String> itemMap = new HashMap<String, String>();
				itemMap.put(USERINFO_NAME, strName);
				userInfoList.add(itemMap);
			}
			if (strProject != null && !strProject.isEmpty()) {
				Map<String, String> itemMap = new HashMap<String, String>();
				itemMap.put(USERINFO_PROJECT, strProject);
				userInfoList.add(itemMap);
			}
			if (strSchool != null && !strSchool.isEmpty()) {
				Map<String, String> itemMap = new HashMap<String, String>();
				itemMap.put(USERINFO_SCHOOL, strSchool);
				userInfoList.add(itemMap);
			}
			if (strClass != null && !strClass.isEmpty()) {
				Map<String, String> itemMap = new HashMap<String, String>();
				itemMap.put(USERINFO_CLASS, strClass);
				userInfoList.add(itemMap);
			}
			Map<String, String> workPathMap = new HashMap<String, String>();
			workPathMap.put(USERINFO_WORKPATH, VPUtils.getVPLocalDir(""));
			userInfoList.add(workPathMap);
			Map<String, String> editionMap = new HashMap<String, String>();
			editionMap.put(USERINFO_EDITION, strEdition);
			userInfoList.add(editionMap);
			Map<String, String> blankMap = new HashMap<String, String>();
			blankMap.put(USERINFO_BLANK, "");
			userInfoList.add(blankMap);
			Map<String, String> cleanMap = new HashMap<String, String>();
			cleanMap.put(USERINFO_CLEAN, "");
			userInfoList.add(cleanMap);
			if (!VPUtils.isPadDevice()) {
				Map<String, String> blankMap2 = new HashMap<String, String>();
				blankMap2.put(USERINFO_BLANK, "");
				userInfoList.add(blankMap2);
				Map<String, String> loginoutMap = new HashMap<String, String>();
				loginoutMap.put(USERINFO_LOGINOUT, "");
				userInfoList.add(loginoutMap);
			}
		}
	}

	/**
	 * Full reload. Everything is cleared first, so stale courses and replay files do not survive a
	 * refresh.
	 */
	private void loadMeetingAndReplayCourse_AndCreateAdapter(
			IniReader file) {
		this.cleanINIFileInfos();

		loadUpdateAndUsersInfo(file);
		loadMeetingListInfoOnly(file);
		loadReplayCourseListInfoOnly(file);

		this.createMeetingListAdapter();
		this.createReplayCourseListAdapter();
	}

	/**
	 * Meeting-only reload. The user list and course list clear themselves; replay data is kept.
	 */
	private void loadMeetingListInfoOnly_AndCreateAdapter(IniReader file) {
		loadUpdateAndUsersInfo(file);
		loadMeetingListInfoOnly(file);
		this.createMeetingListAdapter();
	}

	/**
	 * Appends or restarts course pages as loadReplayCourseListInfoOnly decides, then rebuilds the
	 * course adapter rows with their trailing paging row.
	 */
	private void loadReplayCourseListInfoOnly_AndCreateAdapter(
			IniReader file) {
		loadReplayCourseListInfoOnly(file);
		this.createReplayCourseListAdapter();
	}

	/**
	 * No adapter is built here; getReplayFileDataList builds file rows on demand for one course.
	 */
	private void loadReplayFileListInfoOnly_AndCreateAdapter(
			IniReader file) {
		loadReplayFileListInfoOnly(file);
	}

	/**
	 * Value of updatedirurl in the last [update] section, or "" when none was loaded.
	 */
	public String getUpdateURLDir() {
		String ret = "";
		synchronized (m_UpdateInfoDataMapLock) {
			if(m_UpdateInfoDataMap != null)
			{
				ret = m_UpdateInfoDataMap.get("updatedirurl");
			}
		}
		if (ret == null) {
			ret = "";
		}
		return ret;
	}

	/**
	 * Replaces the map with the [update] section's pairs. The map is empty when the section is
	 * absent.
	 */
	private void loadUpdateInfo(IniReader file) {
		synchronized (m_UpdateInfoDataMapLock) {
			m_UpdateInfoDataMap.clear();
			Properties section = file.getSection("update");
			if (section != null) {
				for (Entry<Object, Object> entry : section.entrySet()) {
					String key = entry.getKey().toString();
					String val = entry.getValue().toString();
					m_UpdateInfoDataMap.put(key, val);
				}
			}
		}
	}

	/**
	 * Reads userinfo1, userinfo2 and so on until the first missing number, up to userinfo99.
	 */
	private void loadUpdateAndUsersInfo(IniReader file) {

		loadUpdateInfo(file);
		m_UserInfoDataList.clear();
		String sectionName;
		for (int ii = 1; ii < 100; ii++) {
			sectionName = INI_SECTION_ONEUSERINFO
					+ String.format("%d", ii);
			Properties section = file.getSection(sectionName);
			if (section == null)
				break;
			else {
				Map<String, String> userinfoMap = new HashMap<String, String>();
				for (Entry<Object, Object> entry : section.entrySet()) {
					String key = entry.getKey().toString();
					String val = entry.getValue().toString();
					userinfoMap.put(key, val);
				}
				m_UserInfoDataList.add(userinfoMap);
			}

		}
	}

	/**
	 * Rebuilds the course list from two index lists: mtid (joinable) followed by nsmtid. Whether a
	 * course can be joined depends only on its position. Example: mtid "4,6" and nsmtid "9" give
	 * [4,6,9] with firstStrSize 2, so 4 and 6 get CanJoin_Added 1 and 9 gets 0.
	 */
	private void loadMeetingListInfoOnly(IniReader file) {
		m_MeetingDataList.clear();
		// From INI key, read the MeetingList and NoStartMeetingList

		String strIndexIniInfo0 = file.getValue(INI_SECTION_MEETINGLIST,
				INI_MEETINGLISTITEM_MEETINGINDEX, "");
		String[] firstStrArr = strIndexIniInfo0.split(",");

		String strIndexIniInfo1 = file.getValue(INI_SECTION_MEETINGLIST,
				INI_MEETINGLISTITEM_NSMEETINGINDEX, "");
		String[] lastStrArr = strIndexIniInfo1.split(",");
		
		if(lastStrArr[0] == "")
		{
			lastStrArr = new String[0];
		}
		
		if(firstStrArr[0] == "")
		{
			firstStrArr[0] = "0";
		}
		String strIndexIniInfo[] = new String[firstStrArr.length+lastStrArr.length];
		System.arraycopy(firstStrArr, 0, strIndexIniInfo, 0, firstStrArr.length);
		System.arraycopy(lastStrArr, 0, strIndexIniInfo, firstStrArr.length, lastStrArr.length);
		int firstStrSize = firstStrArr.length;
		int index = 0;
		for (String strIndexIni : strIndexIniInfo) {
			index++;
			int nIndexIni = (int) VPUtils.atouid(strIndexIni);
			// An index of 0 adds no course, and it sets firstStrSize to 0 so that every later
			// entry gets CanJoin_Added 0.
			if (nIndexIni == 0) {
				// 之后的课程均视为不可进入
				firstStrSize = 0;
				continue;
			}
			Properties section = file.getSection("mt" + nIndexIni);
			// A missing section is skipped, but index has already advanced, so later positions are
			// unchanged.
			if (section == null)
				continue;
			// Only the first section with a parsable MeetCurrTime after tagResponseTime sets the
			// server clock.
			updateWebServerTime(section);
			long userId = VPUtils.atolong(section.getProperty("userId"));
			if (m_WebUserID != 0 && userId != m_WebUserID)
				continue;

			boolean canjoinadded = ((index - 1) > (firstStrSize -1) ? (false)
					: (true));

			if (section != null) {
				Map<String, String> oneMeetingMap = new HashMap<String, String>();
				for (Entry<Object, Object> entry : section.entrySet()) {
					String key = entry.getKey().toString();
					String val = entry.getValue().toString();
					oneMeetingMap.put(key, val);
				}
				oneMeetingMap.put(INI_MEETINGITEM_CANJOIN,
						String.format("%d", canjoinadded ? 1 : 0));
				oneMeetingMap.put(INI_MEETINGITEM_INDEX, strIndexIni);
				m_MeetingDataList.add(oneMeetingMap);
			}
		}
	}

	/**
	 * Course pages: page 1 drops earlier rows and restarts the count. A page at or below the
	 * loaded count is ignored, and a higher page is appended. Example: with 2 pages loaded, page 3
	 * appends and the count becomes 3, while page 2 again adds nothing.
	 */
	private void loadReplayCourseListInfoOnly(IniReader file) {
		String strCourseInfo = file.getValue(
				INI_SECTION_COURSELIST, INI_COURSELISTITEM_COURSELIST, "");
		String[] courseList = strCourseInfo.split(",");
		if (courseList[0] == "")
			courseList = new String[0];
		if (courseList.length != 0) {
			m_bHaveReplayCourse = true;
		}
		String strCurrPageInfo = file.getValue(
				INI_SECTION_COURSELIST, INI_COURSELISTITEM_CURRENTPAGE, "");
		String strIsLastPage = file.getValue(
				INI_SECTION_COURSELIST, INI_COURSELISTITEM_ISLASTPAGE, "");
		int nCurrPage = 0;
		// A missing Page gives 0, which the check below ignores, though m_bHaveReplayCourse may
		// already be set above.
		if (strCurrPageInfo != null && !strCurrPageInfo.isEmpty()) {
			nCurrPage = (int) VPUtils.atouid(strCurrPageInfo);
		}

		// A missing or empty IsLastPage counts as the last page, which hides the "load next page"
		// row.
		boolean IsLastPage = (strIsLastPage == null || strIsLastPage.isEmpty()
				|| strIsLastPage.compareTo("1") == 0);

		if (nCurrPage == 1) // 清除历史数据.
		{
			m_ReplayCourseDataList.clear();
			m_nReplayCourseLoadedPage = 0;
			m_bReplayCourseAllPageLoaded = false;
		}

		if (nCurrPage <= m_nReplayCourseLoadedPage) // 当前页已载入
			return;

		m_nReplayCourseLoadedPage = nCurrPage;
		m_bReplayCourseAllPageLoaded = IsLastPage;

		String sectionName;
		for (String strIndexIni : courseList) {
			sectionName = INI_SECTION_ONECOURSEINFO + strIndexIni;
			Properties section = file.getSection(sectionName);
			if (section != null) {
				Map<String, String> replaycourseMap = new HashMap<String, String>();
				for (Entry<Object, Object> entry : section.entrySet()) {
					String key = entry.getKey().toString();
					String val = entry.getValue().toString();
					replaycourseMap.put(key, val);
				}
				replaycourseMap.put(INI_REPLAYCOURSEITEM_INDEX, strIndexIni);
				m_ReplayCourseDataList.add(replaycourseMap);
			}
		}
	}

	/**
	 * File pages are keyed by CourseID. Page 1 or an unseen course starts a new entry holding the
	 * header fields, and any other page appends to the stored entry. There is no loaded-page check
	 * here, so each page other than 1 appends its files.
	 */
	private void loadReplayFileListInfoOnly(IniReader file) {
		String strFileInfo = file.getValue(INI_SECTION_FILELIST,
				INI_FILELISTITEM_FILELIST, "");
		String[] fileList = strFileInfo.split(",");

		if (fileList[0] == "")
			fileList = new String[0];
		int nFileListCount = fileList.length;
		String strCurrPageFile = file.getValue(INI_SECTION_FILELIST,
				INI_FILELISTITEM_CURRENTPAGE, "");
		String strIsLastPage = file.getValue(INI_SECTION_FILELIST,
				INI_FILELISTITEM_ISLASTPAGE, "");
		String strTotalNum = file.getValue(INI_SECTION_FILELIST,
				INI_FILELISTITEM_TOTALNUM, "");
		String strSubjectName = file.getValue(INI_SECTION_FILELIST,
				INI_FILELISTITEM_SUBJECTNAME, "");
		String strPresenterName = file.getValue(INI_SECTION_FILELIST,
				INI_FILELISTITEM_PRESENTERNAME, "");
		String strCourseName = file.getValue(INI_SECTION_FILELIST,
				INI_FILELISTITEM_COURSENAME, "");
		String strCourseID = file.getValue(INI_SECTION_FILELIST,
				INI_FILELISTITEM_COURSEID, "");

		// 注意区分文件列表的当前页,与主列表的当前页,逻辑处理中,两者有交错,但毕竟不相同.
		int nCurrPage = (int) VPUtils.atouid(strCurrPageFile);
		// Unlike the course list, only "1" means the last page; a missing value means more pages
		// follow.
		boolean IsLastPage = (strIsLastPage.compareTo("1") == 0);

		String sIndexIni;
		OneReplayCourseInfo ReplayCourseInfo = null;

		// 第1页或未记录过的课程,重新创建
		if (m_ReplayFileDataList.containsKey(strCourseID) && nCurrPage != 1) {
			ReplayCourseInfo = m_ReplayFileDataList.get(strCourseID);
		} else {
			ReplayCourseInfo = new OneReplayCourseInfo();
			ReplayCourseInfo.m_ReplayCourseInfoMap.put(INI_FILELISTITEM_TOTALNUM,
					strTotalNum);
			ReplayCourseInfo.m_ReplayCourseInfoMap.put(
					INI_FILELISTITEM_SUBJECTNAME, strSubjectName);
			ReplayCourseInfo.m_ReplayCourseInfoMap.put(
					INI_FILELISTITEM_PRESENTERNAME, strPresenterName);
			ReplayCourseInfo.m_ReplayCourseInfoMap.put(
					INI_FILELISTITEM_COURSENAME, strCourseName);
			ReplayCourseInfo.m_ReplayCourseInfoMap.put(INI_FILELISTITEM_COURSEID,
					strCourseID);
			m_ReplayFileDataList.put(strCourseID, ReplayCourseInfo);
		}
		ReplayCourseInfo.m_nLoadedPage = nCurrPage;
		ReplayCourseInfo.m_bAllPageLoaded = IsLastPage;

		for (String strIndexIni : fileList) {
			sIndexIni = INI_SECTION_ONEFILEINFO + strIndexIni;
			Properties section = file.getSection(sIndexIni);
			if (section != null) {
				Map<String, String> replayfileInfoMap = new HashMap<String, String>();
				for (Entry<Object, Object> entry : section.entrySet()) {
					String key = entry.getKey().toString();
					String val = entry.getValue().toString();
					replayfileInfoMap.put(key, val);
				}
				replayfileInfoMap.put(INI_REPLAYFILEITEM_INDEX, strIndexIni);
				ReplayCourseInfo.m_ReplayFileInfoList.add(replayfileInfoMap);
			}
		}

	}

	// ///BEGIN:用于课程录播列表
	private void createMeetingListAdapter() {
			
		// Rebuilds the course adapter rows from m_MeetingDataList and recomputes the start info of
		// the first course starting today.
		m_disid = -1;
		m_ClassStartTime = 0;
		m_MeetingAdapterDataList.clear();
		for (Map<String, String> map : m_MeetingDataList) {
			
			String title = map.get(INI_MEETINGITEM_MEETINGSUBJECT);
			String watchingStatus = map.get(INI_MEETINGITEM_LISTENTYPE);
			String classTimeId = map.get(INI_MEETINGITEM_TIMESID);
			String imgUrl = map.get(INI_MEETINGITEM_COURSEBIGPICTUREURL);
			String durationTime = map.get(INI_MEETINGITEM_COURSETOTALTIME);
			String strJigou = map.get(INI_MEETINGITEM_MEETINGPROJECT);
			if (strJigou == null) {
				strJigou = map.get(INI_MEETINGITEM_PROJECTNAME);
			}
			long userId = VPUtils.atolong(map.get(INI_MEETINGITEM_USERID));

			if (m_WebUserID != 0 && userId != m_WebUserID)
				continue;

			String canjoinadded = map.get(INI_MEETINGITEM_CANJOIN);
			boolean bCanJoin = (canjoinadded.compareTo("1") == 0);

			String index_ini = map.get(INI_MEETINGITEM_INDEX);
			String mt_id = map.get(INI_MEETINGITEM_MEETID);
			String chairman = map.get(INI_MEETINGITEM_MEETINGCHAIRMAN);
			// An empty chairman is shown as a fixed placeholder, and the placeholder is stored
			// under both chairman keys.
			if (chairman.isEmpty())
				chairman = "无";

			String MeetingDuration = map.get(INI_MEETINGITEM_MEETINGDURATION);
			// Drops the seconds from a 17-character or longer range. Example: "08:00:00-08:45:00"
			// has its dash at 8, giving "08:00" plus "-08:45", so "08:00-08:45".
			if (MeetingDuration.length() >= 17) {
				int spaces = MeetingDuration.indexOf("-");
				MeetingDuration = MeetingDuration.substring(0, spaces - 3)
						+ MeetingDuration.substring(spaces,
								MeetingDuration.length() - 3);
			}
			
			// Courses that cannot be joined yet get a day prefix: today, tomorrow, or month and
			// day.
			if (!bCanJoin)
			{
				Date date = new Date();
				// Midnight today and midnight tomorrow, used as the values the start date is
				// compared with.
				Date today = new Date(date.getYear(),date.getMonth(),date.getDate());
				Date tmr = new Date(today.getTime() + (long)86400000);
				
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
				String strWebStarTime = map.get("MeetStartTime");
				String strWebBeforelTime = map.get("Meeting-BeforeTime");
				Date dDate =null;
				try {
					dDate = formatter.parse(strWebStarTime);
				} catch (ParseException e) {
				}
				if (dDate != null)
				{
					int year = dDate.getYear();
					int month = dDate.getMonth();		
					int day = dDate.getDate();
	
					// Sets the time of day to zero so the start date can be compared with the two
					// midnights.
					dDate.setYear(year);
					dDate.setMonth(month);
					dDate.setDate(day);
					dDate.setHours(0);
					dDate.setMinutes(0);
					dDate.setSeconds(0);
					
					String strMessage = new String();
					boolean bTodayOrTomorrow = false;
					if (dDate.compareTo(today) == 0)
					{
						strMessage = "今天 ";
						bTodayOrTomorrow = true;
					}else if (dDate.compareTo(tmr) == 0) 
					{
						strMessage = "明天 ";
					}else
					{
						strMessage = String.format("%d月%d日 ", dDate.getMonth() + 1,dDate.getDate());
					}
					// Only the first today course is used. Example: start range "08:00-08:45"
					// gives 28,800,000 ms after midnight, and a BeforeTime of "10" gives 600,000
					// ms of early entry.
					if (bTodayOrTomorrow && m_disid == -1)
					{
						long endTimeStamp = getStdTime(MeetingDuration);
						long CurrentClassStartTimeStamp = dDate.getTime() + endTimeStamp; 
						int nBeforeTime = getBeforeTime(strWebBeforelTime);
						m_disid =  (int) VPUtils.atouid(index_ini);
						m_ClassStartTime = CurrentClassStartTimeStamp;
						m_ClassBeforeMilliSecs = (long)nBeforeTime * (long)1000; 
					}				 	
					if (VPUtils.isPadDevice())
					{
						MeetingDuration = strMessage + "," + MeetingDuration;
					}else
					{
						MeetingDuration = strMessage + MeetingDuration;
					}
				}
			}
		
			// Lessons text is built only when Course-Total-time exists. Pads use a longer sentence
			// form, and phones show classTimeId/total.
			String strCourse = "";
			if (durationTime != null) {
				
				if (VPUtils.isPadDevice()) {
					if ((durationTime != null) && (!durationTime.isEmpty())) {
						strCourse = "\u7b2c" + classTimeId + "\u8282"+"课（共" + durationTime+"节）";
					}else {
						strCourse = "\u7b2c" + classTimeId + "\u8282"+"课";
					}
				}else{
				
					if ((durationTime != null) && (!durationTime.isEmpty())) {
						strCourse = classTimeId + "/" + durationTime+"节课";
					}else {
						strCourse = classTimeId+"节课";
					}
				}
			}
			
			String imgName = null;
			if ((imgUrl != null) && (!imgUrl.isEmpty()))
			{
				// The local file name is the lowercase MD5 of the URL plus ".jpg", so the same URL
				// always maps to one file, and downloadURLAsync skips files that already exist.
				String md5str = MD5.stringMD5(imgUrl);
				String fileMd5Path = md5str.toLowerCase();
				
				imgName = String.format("%s%s.jpg",
						VPUtils.getVPLocalDir("ClassListImage"), fileMd5Path);
				// 异步下载课程图片,下载后刷新列表
				downloadURLAsync(imgUrl,imgName);
			}	
			Map<String, Object> currMap = new HashMap<>();
			currMap.put(INI_MEETINGITEM_MEETINGSUBJECT, title);
			currMap.put(INI_MEETINGITEM_MEETINGCHAIRMAN_TEXT, chairman);
			currMap.put(INI_MEETINGITEM_MEETINGDURATION_TEXT, MeetingDuration);
			currMap.put(INI_MEETINGITEM_LISTENTYPE, watchingStatus);
			currMap.put(INI_MEETINGITEM_INDEX, index_ini);
			currMap.put(INI_MEETINGITEM_CANJOIN, canjoinadded);

			currMap.put(INI_MEETINGITEM_COURSETIMESINFO_TEXT, strCourse);
			currMap.put(INI_MEETINGITEM_CLASSLISTIMAGE_FILENAME, imgName);
			currMap.put(INI_MEETINGITEM_JIGOU_TEXT, strJigou);
			
			currMap.put(INI_MEETINGITEM_MEETINGCHAIRMAN,chairman);
			currMap.put(INI_MEETINGITEM_MEETID,mt_id);

			m_MeetingAdapterDataList.add(currMap);
		}
	}

	/**
	 * One NormalItem row for each course, with all section fields copied, plus one final row. That
	 * row is NoMorePage, or LoadNextPage with Next_Page set to the loaded count plus one; for
	 * example, 2 loaded pages give "3".
	 */
	private void createReplayCourseListAdapter() {
		m_ReplayCourseAdapterDataList.clear();
		for (Map<String, String> map : m_ReplayCourseDataList) {
			Map<String, Object> currMap = new HashMap<String, Object>();
			currMap.put(ADAPTERITEM_COURSEINFO_ITEMTYPE,
					ADAPTERITEM_COURSEINFOVALUE_NORMALITEM);
			for (Entry<String, String> entry : map.entrySet()) {
				currMap.put(entry.getKey(), (Object) entry.getValue());
			}
			m_ReplayCourseAdapterDataList.add(currMap);
		}
		Map<String, Object> currMap = new HashMap<String, Object>();
		if (m_bReplayCourseAllPageLoaded == true) {
			currMap.put(ADAPTERITEM_COURSEINFO_ITEMTYPE,
					ADAPTERITEM_COURSEINFOVALUE_NOMOREPAGE);
		} else {
			currMap.put(ADAPTERITEM_COURSEINFO_ITEMTYPE,
					ADAPTERITEM_COURSEINFOVALUE_LOADNEXTPAGE);
			currMap.put(ADAPTERITEM_COURSEINFO_NEXTPAGE,
					String.valueOf((m_nReplayCourseLoadedPage + 1)));
		}
		m_ReplayCourseAdapterDataList.add(currMap);
	}

	// ///END:用于课程录播列表

	// ///BEGIN:用于录播文件列表
	public List<Map<String, Object>> createReplayFileListAdapter(String strCourseId) {
		// Returns a new list for each call. It holds a header row for each course entry with this
		// CourseID, then the loaded file rows, then a paging row. It stays empty when the course
		// is not in the course list, and has only the header when no file page is stored.
		List<Map<String, Object>> m_ReplayFileAdapterDataList = new ArrayList<Map<String, Object>>();
		
		// 先在课程列表中查找此课程id,不存在则返回空列表
		for(Map<String,String> tempMap:m_ReplayCourseDataList){
			String tempStr = tempMap.get(INI_REPLAYCOURSEITEM_COURSEID);
			if(tempStr.compareTo(strCourseId) == 0)
			{
				Map<String, Object> currMap = new HashMap<String, Object>();
				currMap.put(ADAPTERITEM_FILEINFO_ITEMTYPE,ADAPTERITEM_FILEINFOVALUE_COURSEINFOITEM);
				for (Entry<String, String> entry : tempMap.entrySet()) {
					currMap.put(entry.getKey(), (Object) entry.getValue());
				}
				m_ReplayFileAdapterDataList.add(currMap);
			}
		}
		
		if(m_ReplayFileAdapterDataList.isEmpty())
			return m_ReplayFileAdapterDataList;
		
		OneReplayCourseInfo iRePlay = m_ReplayFileDataList.get(strCourseId);

		if(iRePlay == null)
			return m_ReplayFileAdapterDataList;
		
		for (Map<String, String> map : iRePlay.m_ReplayFileInfoList) {
			Map<String, Object> currMap = new HashMap<String, Object>();
			currMap.put(ADAPTERITEM_FILEINFO_ITEMTYPE,ADAPTERITEM_FILEINFOVALUE_NORMALITEM);
			for (Entry<String, String> entry : map.entrySet()) {
				currMap.put(entry.getKey(), (Object) entry.getValue());
			}
			m_ReplayFileAdapterDataList.add(currMap);
		}
		Map<String, Object> currMap = new HashMap<String, Object>();
		// Next_Page is the course's own loaded page plus one, which is separate from the course
		// list's page count.
		if (iRePlay.m_bAllPageLoaded == true) {
			currMap.put(ADAPTERITEM_FILEINFO_ITEMTYPE,ADAPTERITEM_FILEINFOVALUE_NOMOREPAGE);
		} else {
			currMap.put(ADAPTERITEM_FILEINFO_ITEMTYPE,ADAPTERITEM_FILEINFOVALUE_LOADNEXTPAGE);
			currMap.put(ADAPTERITEM_FILEINFO_NEXTPAGE,String.valueOf((iRePlay.m_nLoadedPage + 1)));
		}
		m_ReplayFileAdapterDataList.add(currMap);
		return m_ReplayFileAdapterDataList;
	}

	// ///END:用于录播文件列表

	public List<Map<String, Object>> getClassDataList() {
		return m_MeetingAdapterDataList;
	}

	public String get3rdFinishScheme() {
		return m_strFinishScheme;
	}

	public String get3rdRunFrom() {
		return m_strAppRunFrom;
	}

	public String getChargeToken() {
		return m_strChargeToken;
	}

	/**
	 * Only the isWxbAppEdition build downloads. Each call starts its own thread, and the list is
	 * told to redraw even when the file already existed or the download failed.
	 */
	private void  downloadURLAsync(final String strResultURL,final String strFileName) {

		if(!VPUtils.isWxbAppEdition())
		{
			return;
		}

		new Thread(){
			public void run()
			{
				if (!VPUtils.isFilePathExists(strFileName))
				{
					VPUtils.downloadURL(strResultURL,strFileName,"");
				}
				notifyDataSetChangedPost();
			}
		}.start();
	}
	
	/**
	 * Downloads the head image, then decodes it on the UI thread of the registered HD course list.
	 * A missing file, a zero-size bitmap or running out of memory falls back to the default
	 * picture. The result is scaled to 80 dp square, rounded, and set on userheadimg.
	 */
	private void downloadURLAsync2(final String strResultURL,final String strFileName) {

		if(!VPUtils.isWxbAppEdition())
		{
			return;
		}

		new Thread(){
			public void run()
			{
				if (!VPUtils.isFilePathExists(strFileName))
				{
					VPUtils.downloadURL(strResultURL,strFileName,"");
				}
				ClassListActivityHD classList = (ClassListActivityHD)iMeetingApp.getInstance().m_pClassListActivity;
				if(classList == null)
					return;
				
				final ClassListActivityHD ClassListHD = classList;
				
				if(classList != null)
				{
					classList.runOnUiThread(
							new Runnable(){
						public void run()
						{
							if(ClassListHD != null)
							{
								Bitmap headIcon = null;
								boolean bNeedDefaultBmp = true;
								try{
									if(null != strFileName && new File(strFileName).exists())
									{
										headIcon = BitmapFactory.decodeFile(strFileName);
										if(null != headIcon){
											if(headIcon.getHeight() != 0)
											{
												if(headIcon.getWidth() != 0)
													bNeedDefaultBmp = false;
											}
										}
									}
								}catch(OutOfMemoryError e)
								{
									bNeedDefaultBmp = true;
								}
								try{
									if(bNeedDefaultBmp)
									{
										headIcon = BitmapFactory.decodeResource(ClassListHD.getResources(), R.drawable.img_photo_defalut_hd);
									}

									Bitmap newHeadIcon = Bitmap.createScaledBitmap(headIcon, (int)VPUtils.dip2px(80f), (int)VPUtils.dip2px(80f), true);
									Bitmap roundHeadIcon = VPUtils.makeRoundBitmap(newHeadIcon);
									
									ImageView userIcon = (ImageView)ClassListHD.findViewById(R.id.userheadimg);
									userIcon.setImageBitmap(roundHeadIcon);
									// The source and scaled bitmaps are recycled only after the
									// round copy is shown, because makeRoundBitmap reads the
									// scaled one.
									if(null != headIcon)
										headIcon.recycle();
									if(null != newHeadIcon)
										newHeadIcon.recycle();
								}catch(OutOfMemoryError e)
								{
									return;
								}
							}
						}
					});
				}
			}
		}.start();
	}
	
	// 秒
	private int getBeforeTime(String strBeforeTime) {

		// Minutes as text become seconds; for example "10" becomes 600. Null or empty gives 0, and
		// non-numeric text throws NumberFormatException.
		if (strBeforeTime == null || strBeforeTime.compareTo("") == 0)
			return 0;
		return Integer.parseInt(strBeforeTime) * 60;
	}

	// 毫秒
	private long getStdTime(String strTransTime) {
		// Expects "HH:mm-..." as shortened in createMeetingListAdapter. The hour comes before the
		// first colon and the minutes lie between it and the dash. Example: "08:30-09:15" gives
		// (8*3600 + 30*60)*1000 = 30,600,000 ms.
		int tokenPos = strTransTime.indexOf('-');
		int semiColinPos = strTransTime.indexOf(':');
		String strHour = strTransTime.substring(0, semiColinPos);
		String strMin = strTransTime.substring(semiColinPos + 1, tokenPos);
		int iHour = Integer.parseInt(strHour);
		int iMin = Integer.parseInt(strMin);
		return (iHour * 60 * 60 + iMin * 60) * 1000L;
	}

	/**
	 * Each overload sets one receiver and clears the other, so callbacks go to one screen only.
	 */
	public void setReceiver(LoginActivity receiver) {
		m_ReceiverLogin = receiver;
		m_ReceiverList = null;
	}

	public void setReceiver(ClassListActivity receiver) {
		m_ReceiverList = receiver;
		m_ReceiverLogin = null;
	}

	public void setReceiver(ClassListActivityHD receiver) {
		m_ReceiverList = receiver;
		m_ReceiverLogin = null;
	}

	public void setReceiver(ReplayFileListActivity receiver) {
		m_ReceiverLogin = null;
		m_ReceiverList = receiver;
	}

	public void setReceiver(ReplayFileListActivityHD receiver) {
		m_ReceiverLogin = null;
		m_ReceiverList = receiver;
	}

	/**
	 * Credential login. The direct-join and third-party URLs are cleared so that startLogin takes
	 * the user name and password branch. The run-from value chooses the app's run-from type
	 * without regard to case, and unknown values choose the null type.
	 */
	public void setLoginParam(final String strURL, final String strUserName,
			final String strPassword, final String strPasswordEncodeType,
			final String strFinishScheme, final String strAppRunFrom,
			final String strChargeToken) {
		m_strURL = strURL;
		m_strUserName = strUserName;
		m_strPassword = strPassword;
		m_strPasswordEncodeType = strPasswordEncodeType;

		m_strDirectJoinURL = "";

		m_strAppParamURL = "";
		m_strURLEncodeType = "";

		m_strFinishScheme = strFinishScheme;
		m_strAppRunFrom = strAppRunFrom;
		m_strChargeToken = strChargeToken;

		
		if(m_strAppRunFrom == null)
			m_strAppRunFrom = "";
		if(m_strChargeToken == null)
			m_strChargeToken = "";
		
		if(m_strAppRunFrom.compareToIgnoreCase("Kehou")==0)
		{
			iMeetingApp.getInstance().setRunFromType(iMeetingApp.ENUM_RUNFROM_TYPE.RUNFROM_TYPE_KEHOU);
		}else if(m_strAppRunFrom.compareToIgnoreCase("Zerobook")==0)
		{
			iMeetingApp.getInstance().setRunFromType(iMeetingApp.ENUM_RUNFROM_TYPE.RUNFROM_TYPE_ZEROBOOK);
		}else 
		{
			iMeetingApp.getInstance().setRunFromType(iMeetingApp.ENUM_RUNFROM_TYPE.RUNFROM_TYPE_NULL);
		}
		
		VPLog.logI(
				"m_strURL=%s m_strUserName=%s m_strPassword=%s m_strPasswordEncodeType=%s m_MeetingID=%d m_strFinishScheme=%s m_strAppRunFrom=%s, m_strChargeToken=%s",
				m_strURL, m_strUserName,
				(m_strPassword == null || m_strPassword.isEmpty()) ? m_strPassword : "***",
				m_strPasswordEncodeType, m_MeetingID, m_strFinishScheme,
				m_strAppRunFrom, m_strChargeToken);
	}

	/**
	 * Third-party launch. The URL stored here takes priority in startLogin, and the credentials
	 * are cleared.
	 */
	public void setLoginParam2(final String strTrdURL,
			final String strURLEncodeType, final String strFinishScheme,
			final String strAppRunFrom, final String strChargeToken) {
		m_strDirectJoinURL = "";
		m_strURL = "";
		m_strUserName = "";
		m_strPassword = "";
		m_strPasswordEncodeType = "";

		m_strAppParamURL = "";
		m_MeetingID = -1;

		m_strAppParamURL = strTrdURL;
		m_strURLEncodeType = strURLEncodeType;
		m_strFinishScheme = strFinishScheme;
		m_strAppRunFrom = strAppRunFrom;
		m_strChargeToken = strChargeToken;
		
		if(m_strAppRunFrom == null)
			m_strAppRunFrom = "";
		if(m_strChargeToken == null)
			m_strChargeToken = "";
		
		if(m_strAppRunFrom.compareToIgnoreCase("Kehou")==0)
		{
			iMeetingApp.getInstance().setRunFromType(iMeetingApp.ENUM_RUNFROM_TYPE.RUNFROM_TYPE_KEHOU);
		}else if(m_strAppRunFrom.compareToIgnoreCase("Zerobook")==0)
		{
			iMeetingApp.getInstance().setRunFromType(iMeetingApp.ENUM_RUNFROM_TYPE.RUNFROM_TYPE_ZEROBOOK);
		}else
		{
			iMeetingApp.getInstance().setRunFromType(iMeetingApp.ENUM_RUNFROM_TYPE.RUNFROM_TYPE_NULL);
		}
		
		VPLog.logI(
				"m_strAppParamURL=%s,m_strURLEncodeType=%s m_strFinishScheme=%s m_strAppRunFrom=%s m_strChargeToken=%s",
				m_strAppParamURL, m_strURLEncodeType,
				m_strFinishScheme, m_strAppRunFrom, m_strChargeToken);
	}

	/**
	 * Direct-join login from a URL. All other parameters are cleared, and m_MeetingID is reset to
	 * -1.
	 */
	public void setLoginParam(final String strURL) {
		m_strDirectJoinURL = strURL;
		m_strURL = "";
		m_strUserName = "";
		m_strPassword = "";
		m_strPasswordEncodeType = "";
		m_strURLEncodeType = "";
		m_strAppParamURL = "";
		m_strFinishScheme = "";

		m_strAppRunFrom = "";
		m_strChargeToken = "";

		m_MeetingID = -1;
	}

	public void setFinishScheme(final String strScheme) {
		m_strFinishScheme = strScheme;
	}

	/**
	 * Chooses a request in priority order: third-party URL, then direct-join URL, then
	 * credentials. The credential request asks for courses plus replay courses, built with the
	 * current m_nUsingURL. Storing the thread id makes any older login thread quit.
	 */
	public Boolean startLogin() {
		VPLog.logI("m_nUsingURL=%d", m_nUsingURL);

		if (m_strAppParamURL != null && !m_strAppParamURL.isEmpty()) {
			m_AvaibleLoginThreadID = doRequestFromWeb(m_strAppParamURL,
					RequestUrlJoin, null);
			return true;
		} else if (m_strDirectJoinURL != null && !m_strDirectJoinURL.isEmpty()) {
			m_AvaibleLoginThreadID = doRequestFromWeb(m_strDirectJoinURL,
					RequestLoginAndJoin, null);
		} else if (m_strURL != null && m_strUserName != null
				&& m_strPassword != null && !m_strURL.isEmpty()
				&& !m_strUserName.isEmpty() && !m_strPassword.isEmpty()) {
			String strRequestURL = createURL(
					m_strURL, m_strUserName, m_strPassword, m_nUsingURL);
			strRequestURL += "&needReplayInfo=CourseListAndReplayCourseList";

			VPLog.logI("strRequestURL=%s", strRequestURL);
			m_AvaibleLoginThreadID = doRequestFromWeb(strRequestURL,
					RequestLogin, null);
		} else {
			VPLog.logI("m_strURL = %s,m_strUserName = %s,m_strPassword = %s",
					m_strURL, m_strUserName,
					(m_strPassword == null || m_strPassword.isEmpty()) ? m_strPassword : "***");

			// With no usable parameters, a list screen brings the login screen to the front. After
			// 1 s it calls onLoginInfoExpired on m_ReceiverLogin, which the login screen's own
			// setReceiver call must have set by then. Only this branch returns false.
			if(m_ReceiverList!=null)
			{
				Intent intent = new Intent(m_ReceiverList, LoginActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP); 
				m_ReceiverList.startActivity(intent);
				m_ReceiverList.overridePendingTransition(R.anim.vp_fade_out, R.anim.vp_fade_in);
				//此处需要加一个等待,直到启动LoginActivity进入onResume状态后,再执行onLoginInfoExpired
				Handler iHandler = new Handler();
				iHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						m_ReceiverLogin.onLoginInfoExpired();
					}
				}, 1000);
			}
			return false;
		}
		return true;
	}

	public void resetRequest()
	{
		// Makes the next credential login start again from the plain http URL.
		m_nUsingURL = VPWebLoginMgr.USINGURL_ORIGINAL;
	}
	/**
	 * Background list refresh. It returns silently without full credentials. Its retry chain runs
	 * through the callback and leaves m_nUsingURL unchanged. Example starting at 1: a failure
	 * retries with 2, then with 3, then posts a failure message with arg1 0. The RequestDefault
	 * tag means stopLoginRequest does not cancel it.
	 */
	private void requestListDataFromWeb(final INITypeEnum typeEnum,
			final int nPage, final String strCourseID, int nUsingURL) {
		VPLog.logI("typeEnum=%s, nPage=%d, strCourseID=%s, nUsingURL=%d.",
				typeEnum.toString(), nPage, strCourseID, nUsingURL);
		if (m_strURL == null || m_strUserName == null || m_strPassword == null
				|| m_strURL.isEmpty() || m_strUserName.isEmpty()
				|| m_strPassword.isEmpty())
			return;
		String strRequestURL = createURL(m_strURL, m_strUserName,
				m_strPassword, nUsingURL);

		if (typeEnum == INITypeEnum.MeetingOnly) {
		} else if (typeEnum == INITypeEnum.MeetingAndReplayCourse) {
			strRequestURL += "&needReplayInfo=CourseListAndReplayCourseList";
		} else if (typeEnum == INITypeEnum.ReplayCourseOnly) {
			strRequestURL += "&needReplayInfo=ReplayCourseList";
			strRequestURL += "&CoursePage=" + String.valueOf(nPage);
		} else if (typeEnum == INITypeEnum.ReplayFileOnly) {
			strRequestURL += "&needReplayInfo=ReplayFileList";
			strRequestURL += "&ReplayFilePage=" + String.valueOf(nPage);
			strRequestURL += "&ReplayCourseID=" + strCourseID;
		}
		final int nFinalRetryUsingURL;
		if (nUsingURL == USINGURL_LAST) {
			nFinalRetryUsingURL = USINGURL_NORETRY;
		} else {
			if (nUsingURL == USINGURL_ORIGINAL) {
				nFinalRetryUsingURL = USINGURL_VPPORT;
			} else if (nUsingURL == USINGURL_VPPORT) {
				nFinalRetryUsingURL = USINGURL_HTTPS;
			} else {
				nFinalRetryUsingURL = nUsingURL;
			}
		}
		doRequestFromWeb(strRequestURL, RequestDefault, new Call() {

			@Override
			public void doCall() {
				if (nFinalRetryUsingURL == USINGURL_NORETRY) {// 所有地址均已尝试失败
					if (m_MainThreadHandler != null) {
						Message msg = m_MainThreadHandler.obtainMessage(0, 0,
								RequestDefault);
						m_MainThreadHandler.sendMessage(msg);
					} else
						VPLog.logW(" m_MainThreadHandler=null");
				} else {
					requestListDataFromWeb(typeEnum, nPage, strCourseID,
							nFinalRetryUsingURL);
				}
			}
		});
	}

	/**
	 * Makes every running login thread quit without posting; list refreshes are not affected.
	 */
	public void stopLoginRequest() {
		m_AvaibleLoginThreadID = 0;
	}

	/**
	 * Records the arrival time in monotonic ms and clears the server time, so the next
	 * updateWebServerTime takes a fresh value.
	 */
	public void tagResponseTime() {
		m_WebServerTime = 0;
		m_ServerTimeResponseTime = System.nanoTime() / 1000 / 1000;
	}

	/**
	 * Server time plus the monotonic time since the response. Example: a server time of 12:00:00
	 * with 90,000 ms elapsed gives 12:01:30. Before both values are set it returns the device
	 * clock.
	 */
	public Date getWebServerTime() {
		if (m_ServerTimeResponseTime == 0 || m_WebServerTime == 0) {
			return new Date(System.currentTimeMillis());
		}
		Date date = new Date(
				m_WebServerTime + System.nanoTime() / 1000 / 1000
						- m_ServerTimeResponseTime);
		return date;
	}

	public void updateWebServerTime(Properties section) {
		// Does nothing before tagResponseTime, and only the first parsable MeetCurrTime after it
		// is kept. An unparsable value leaves the clock unset, so a later section can try again.
		if (section == null || m_ServerTimeResponseTime == 0) {
			return;
		}

		String strCurrServerTime = section.getProperty("MeetCurrTime");
		if (strCurrServerTime == null)
			return;

		if (m_WebServerTime == 0) {

			if (strCurrServerTime.length() > 23) {
				strCurrServerTime = strCurrServerTime.substring(0, 23);
			}
			SimpleDateFormat formatterMsec = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss.SSS");
			SimpleDateFormat formatter = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");

			Date WebStartTime = null;
			try {
				WebStartTime = formatterMsec.parse(strCurrServerTime);
			} catch (ParseException e) {
			}
			if(null == WebStartTime)
			{
				try {
					WebStartTime = formatter.parse(strCurrServerTime);
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			
			if (WebStartTime != null) {
				long total = WebStartTime.getTime();
				m_WebServerTime = total;
			} else
				m_WebServerTime = 0;
		}
	}

	public String dealSiteDomain(String strDomain) {
		strDomain = strDomain.trim();
		if (strDomain.length() >= 7
				&& strDomain.substring(0, 7).equalsIgnoreCase("http://")) {
			strDomain = strDomain.substring(7, strDomain.length());
		}
		if (strDomain.length() >= 8
				&& strDomain.substring(0, 8).equalsIgnoreCase("https://")) {
			strDomain = strDomain.substring(8, strDomain.length());
		}
		return strDomain;
	}

	/**
	 * Builds the login URL. A host alone gets "/courseList.action", and a trailing slash gets
	 * "courseList.action". VPPORT inserts ":8099" before the first slash, for example
	 * "a.b:8099/courseList.action". The scheme follows nUsingURL, and uid, password hashes, the
	 * salt (current Unix seconds), caller tag and MAC address are appended.
	 */
	private String createURL(String strURL, String strUserName,
			String strPassword, int nUsingURL) {
		long salt = System.currentTimeMillis() / 1000;
		String strSalt = Long.valueOf(salt).toString();

		String strRequestURL = dealSiteDomain(strURL);

		if (!strRequestURL.contains("/"))
			strRequestURL += "/courseList.action";
		else {
			if (strRequestURL.endsWith("/")) {
				strRequestURL += "courseList.action";
			}
		}

		if (nUsingURL == USINGURL_VPPORT) {
			int slashpos = strRequestURL.indexOf('/');
			strRequestURL = strRequestURL.substring(0, slashpos)
					+ ":8099"
					+ strRequestURL.substring(slashpos, strRequestURL.length());
		}

		if (nUsingURL == USINGURL_ORIGINAL || nUsingURL == USINGURL_VPPORT)
			strRequestURL = "http://" + strRequestURL;

		if (nUsingURL == USINGURL_HTTPS)
			strRequestURL = "https://" + strRequestURL;

		if (!strRequestURL.contains("?"))
			strRequestURL += "?";
		else if (!strRequestURL.endsWith("&"))
			strRequestURL += "&";

		// The trimmed name is the one sent as uid and the one used in the hashes, so both agree.
		String strEscapedName = strUserName.trim();// 去除两头空格,不得以而已.
		strRequestURL += ("uid=");
		try {
			strRequestURL += URLEncoder.encode(strEscapedName, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			strRequestURL += strEscapedName;
		}
		// Plain or empty type sends pwd = MD5(name + password + salt + fixed suffix) and pwd2 with
		// MD5(password) in the password's place, both in lowercase hex. The MD5 type puts the
		// given password straight into the pwd2 layout. Any other type sends no password field.
		if (m_strPasswordEncodeType.isEmpty()
				|| m_strPasswordEncodeType.compareToIgnoreCase("Plain") == 0) {
			String strPasswdMD5 = MD5.stringMD5(
					strEscapedName + strPassword + strSalt + "SALT_PLACEHOLDER")
					.toLowerCase();
			String str2 = MD5.stringMD5(
					strEscapedName + MD5.stringMD5(strPassword).toLowerCase()
							+ strSalt + "SALT_PLACEHOLDER").toLowerCase();
			strRequestURL += ("&pwd=");
			strRequestURL += (strPasswdMD5);
			strRequestURL += ("&pwd2=");
			strRequestURL += (str2);
		} else if (m_strPasswordEncodeType.compareToIgnoreCase("MD5") == 0) {
			String strPasswdMD5 = MD5.stringMD5(
					strEscapedName + strPassword + strSalt + "SALT_PLACEHOLDER")
					.toLowerCase();
			strRequestURL += ("&pwd2=");
			strRequestURL += (strPasswdMD5);
		}

		strRequestURL += "&salt=";
		strRequestURL += strSalt;
		strRequestURL += "&callfrom=vpAndroid";

		strRequestURL += "&mac=";
		strRequestURL += VPUtils
				.getLocalMacAddress(iMeetingApp.getInstance()
						.getMainActivity());

		return strRequestURL;
	}

	/**
	 * Starts the request thread and returns its id at once. On success the body is posted to the
	 * handler. On failure either retryCall runs or m_nUsingURL steps to the next variant and
	 * startLogin runs again.
	 */
	private long doRequestFromWeb(final String strRequestURL,
			final int TAG, final Call retryCall) {
		Thread reqThread = new Thread() {

			@Override
			public void run() {
				final Integer[] httpResult = new Integer[] { 0 };
				ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

				boolean bRequestSuccess = false;
				// Each URL gets two attempts 500 ms apart, and the sleep also follows the second
				// failed attempt.
				for (int nIndex = 0; nIndex < 2; nIndex++) {// 每个url尝试2次.
					VPLog.logI("nIndex=%d", nIndex);
					outputStream.reset();
					bRequestSuccess = VPUtils.downloadURL(strRequestURL, "",
							outputStream, "GB2312", httpResult, null);

					// A login request that has been superseded or stopped returns before posting
					// or retrying.
					if (TAG != RequestDefault
							&& m_AvaibleLoginThreadID != this.getId()) {
						VPLog.logI(
								" terminate m_AvaibleLoginThreadID=%d this.getId()=%d",
								m_AvaibleLoginThreadID, this.getId());
						return;
					}

					if (TAG < RequestLoginAndJoin && bRequestSuccess)
						break;

					// Direct-join and URL-join requests also need a body that checkINIData does
					// not reject; a rejected body counts as a failed attempt.
					if (TAG >= RequestLoginAndJoin && bRequestSuccess)
					{
						byte[] data = outputStream.toByteArray();
						// 检查返回内容的格式
						Boolean[] userNameChanged = new Boolean[1];
						String[] strError = new String[1];
						INITypeEnum[] initype = new INITypeEnum[1];
						if (checkINIData(data, userNameChanged, strError,
								initype) != RetINIEnum.InvalidFormat) {
							break; // 算规则请求成功
						} else
							bRequestSuccess = false;// 仅仅是规则出错,
					}

					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

				m_HTTPResult = httpResult[0];

				if (bRequestSuccess) {
					
					// Both managers record the response time now, so the server time read while
					// loading the body is anchored to this response.
					MeetingMgr.getInstance().tagResponseTime();
					VPWebLoginMgr.getInstance().tagResponseTime();

					boolean bSuccess = true;
					int nLoginResult = 1;
					// Login requests load the [update] section and run the upgrade check on this
					// thread before posting; list refreshes skip it.
					if (TAG != RequestDefault) {
						try {
							byte[] data = outputStream.toByteArray();
							IniReader file = new IniReader(data);
							loadUpdateInfo(file);
						} catch (Exception e) {
							e.printStackTrace();
						}

						bSuccess = checkUpgrade();
					}
					final VPUpgradeMgr mgr = VPUpgradeMgr.getInstance();
					// When the upgrade INI can be used: a failed upgrade sets status 1, a
					// completed forced upgrade sets 2, and a failed forced upgrade also turns the
					// login result into a failure.
					if (mgr.isUpgradeINIFileUsable()) {
						// 升级失败
						if (!bSuccess)
							m_HTTPResult = 1;

						// 必须升级
						if (bSuccess && mgr.m_bUserMustUpgrade)
							m_HTTPResult = 2;

						// 必须升级但升级失败,按登录失败处理
						if (!bSuccess && mgr.m_bUserMustUpgrade)
							nLoginResult = 0;
					}
					VPLog.logI("m_HTTPResult=" + m_HTTPResult);

					if (m_MainThreadHandler != null) {
						Message msg = m_MainThreadHandler.obtainMessage(0,
								nLoginResult, TAG, outputStream);
						m_MainThreadHandler.sendMessage(msg);
					} else
						VPLog.logW(" m_MainThreadHandler=null");
				} else {
					if(null != retryCall)
					{
						retryCall.doCall();
						return;
					}
					
					//依次尝试原网址, 8099端口, https.
					if (m_nUsingURL == VPWebLoginMgr.USINGURL_HTTPS)
					{				
						VPLog.logI(("USINGURL_LAST failed"));
						m_nUsingURL = VPWebLoginMgr.USINGURL_ORIGINAL;

						if (m_MainThreadHandler != null) {
							Message msg = m_MainThreadHandler.obtainMessage(0,
									0, TAG, outputStream);
							m_MainThreadHandler.sendMessage(msg);
						} else
							VPLog.logW(" m_MainThreadHandler=null");
					} else if (m_nUsingURL == VPWebLoginMgr.USINGURL_ORIGINAL)
					{
						VPLog.logI(("switch to USINGURL_VPPORT"));
						m_nUsingURL = VPWebLoginMgr.USINGURL_VPPORT;
						
						startLogin();
					}else if (m_nUsingURL == VPWebLoginMgr.USINGURL_VPPORT)
					{
						VPLog.logI(("switch to USINGURL_HTTPS"));
						m_nUsingURL = VPWebLoginMgr.USINGURL_HTTPS;
						
						startLogin();
					}
				}

			}
		};

		reqThread.setName("MeetingListLoader.NetworkThread");
		reqThread.start();
		return reqThread.getId();
	}

	/**
	 * Builds that are not isWxbAppEdition skip upgrading and return true. Otherwise it returns
	 * false when the upgrade INI cannot be downloaded, and when an upgrade is due it returns the
	 * upgrade's result.
	 */
	protected boolean checkUpgrade() {
		final boolean wxblib_app = VPUtils.isWxbAppEdition();
		if (wxblib_app) {
			VPLog.logI("wxblib_app=%b so need upgrade", wxblib_app);
		} else {
			VPLog.logI("wxblib_app=%b so skip upgrade", wxblib_app);
			return true;
		}
		VPUpgradeMgr mgr = VPUpgradeMgr.getInstance();

		if (!mgr.downLoadINI()) {
			return false;
		}

		if (mgr.checkUpgrade()) {
			return mgr.doUpgrade();
		}

		return true;
	}

	/**
	 * Both [result] result and [resultend] resultend must be "1", or the body is InvalidFormat.
	 * errid 9 means a user with no courses. Any other error message gives ResultWithError, and
	 * otherwise the default result is used. The kind then comes from which sections exist, checked
	 * in order. Example: [list] plus [ReplayCourseList] with no [ReplayFileList] gives
	 * MeetingAndReplayCourse.
	 */
	private RetINIEnum checkINIData(byte[] data, Boolean[] userNameChanged,
			String[] strError, INITypeEnum[] retInitype) {
		RetINIEnum retINI = RetINIEnum.Default;
		userNameChanged[0] = false;
		retInitype[0] = INITypeEnum.UnknownType;

		try {
			IniReader file = new IniReader(data);
			String strResult = file.getValue("result", "result", "");
			String strResultEnd = file.getValue("resultend", "resultend", "");
			String strError1 = file.getValue("error", "message", "");
			String strErrId = file.getValue("error", "errid", "");
			if (strResult.equals("1") && strResultEnd.equals("1")) {
				if (strErrId.equals("9")) // 没课,只返回用户信息,没课程信息
				{
					m_bHaveClass = false;
					userNameChanged[0] = true;
					retINI = RetINIEnum.OneUserResult;
				} else // 其它未知错误,
				{
					if (!strError1.isEmpty()) {
						strError[0] = strError1;
						retINI = RetINIEnum.ResultWithError;
					} else
						userNameChanged[0] = true;
				}
			} else {
				strError[0] = "登录地址错";
				retINI = RetINIEnum.InvalidFormat;
			}

			retInitype[0] = INITypeEnum.UnknownType;

			// 根据返回的段,检测请求类型
			if (retINI != RetINIEnum.InvalidFormat
					&& retINI != RetINIEnum.ResultWithError) {

				Properties listSection = file.getSection(INI_SECTION_MEETINGLIST);
				Properties courseSection = file
						.getSection(INI_SECTION_COURSELIST);
				Properties fileSection = file.getSection(INI_SECTION_FILELIST);
				Properties wrfplaySection = file
						.getSection(INI_SECTION_WRFPLAY);
				Properties userinfo1Section = file
						.getSection("userinfo1");

				if (wrfplaySection != null) {
					retInitype[0] = INITypeEnum.WRFPlay;
				} else if (courseSection == null && fileSection == null
						&& listSection != null) {
					retInitype[0] = INITypeEnum.MeetingOnly;
				} else if (courseSection != null && fileSection == null
						&& listSection == null) {
					retInitype[0] = INITypeEnum.ReplayCourseOnly;
					retINI = RetINIEnum.ReplayCourseListInfoResult;
				} else if (courseSection == null && fileSection != null
						&& listSection == null) {
					retInitype[0] = INITypeEnum.ReplayFileOnly;
					retINI = RetINIEnum.ReplayFileListInfoResult;
				} else if (courseSection != null && fileSection == null
						&& listSection != null) {
					retInitype[0] = INITypeEnum.MeetingAndReplayCourse;
				} else if (userinfo1Section != null) // 当前用户无课程,但正确返回用户信息;
				{
					retInitype[0] = INITypeEnum.MeetingOnly;
					retINI = RetINIEnum.OneUserResult;
				} else {
					retInitype[0] = INITypeEnum.UnknownType;
				}
			}

			// For the two meeting kinds the result is recomputed: no mtid and no nsmtid means no
			// courses, and a userinfo2 name means more than one user.
			if (retInitype[0] == INITypeEnum.MeetingOnly
					|| retInitype[0] == INITypeEnum.MeetingAndReplayCourse) {
				strResult = file.getValue("list", "mtid", "");
				String strLastMeeting = file.getValue("list", "nsmtid", "");
				if (strResult.isEmpty() && strLastMeeting.isEmpty()) {
					m_bHaveClass = false;
				} else {
					m_bHaveClass = true;
				}
				String name = file.getValue("userinfo2", "name", "");
				// 只有一个user的返回
				if (name.isEmpty()) {
					retINI = RetINIEnum.OneUserResult;
				} else {
					retINI = RetINIEnum.MultiUserResult;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			retINI = RetINIEnum.InvalidFormat;
			retInitype[0] = INITypeEnum.UnknownType;
		}

		return retINI;
	}

	public boolean decodeQRCode(String strQRCode, QRResult qrresult) {
		if (strQRCode == null)
			return false;

		boolean bjoinURL = strQRCode.startsWith("http://");

		boolean bJoindirectURL = false;
		String sign2 = "VP.JoinMeeting:http://";
		if (strQRCode.startsWith(sign2)) {
			bJoindirectURL = true;
		}

		if (!bjoinURL && !bJoindirectURL)
			return false;

		if(bjoinURL)
		{
			Uri uri = Uri.parse(strQRCode);
			String scheme = uri.getScheme();
			String url = uri.getHost();
			String path = uri.getPath();
			Set<String> queryParameterNames = uri.getQueryParameterNames();
			
			String domain = uri.getQueryParameter("domain");
			String UN = uri.getQueryParameter("UN");
			String EP = uri.getQueryParameter("EP");
			String ST = uri.getQueryParameter("ST");
			String MI = uri.getQueryParameter("MI");

			if (domain == null || domain.isEmpty()) {
				qrresult.m_SiteURL = url;
				qrresult.m_UserName = "";
				qrresult.m_EncodedPassword = "";
				qrresult.m_Salt = "";
				qrresult.m_MeetingID = "";
			} else {
				qrresult.m_SiteURL = domain;
				if (UN == null) {
					qrresult.m_UserName = "";
				} else {
					qrresult.m_UserName = UN;
				}
				if (EP == null) {
					qrresult.m_EncodedPassword = "";
				} else {
					qrresult.m_EncodedPassword = EP;
				}
				if (ST == null) {
					qrresult.m_Salt = "";
				} else {
					qrresult.m_Salt = ST;
				}
				if (MI == null) {
					qrresult.m_MeetingID = "";
				} else {
					qrresult.m_MeetingID = MI;
				}
			}
			return true;
		}

		if (bJoindirectURL) {
			String sign = "VP.JoinMeeting:";
			int nSignPos = strQRCode.indexOf(sign);
			if (nSignPos == -1)
				return false;
			qrresult.m_DirectJoinURL = strQRCode.substring(nSignPos + sign.length());
			return true;
		}
		return false;
	}

	/**
	 * Called from download threads. It forwards to whichever course list screen is registered and
	 * does nothing for the other screen types.
	 */
	private void notifyDataSetChangedPost() {
		if (m_ReceiverList != null) {
			if (m_ReceiverList instanceof ClassListActivityHD) {
				((ClassListActivityHD) m_ReceiverList).notifyDataSetChangedPost();
			}else if(m_ReceiverList instanceof ClassListActivity)
			{
				((ClassListActivity) m_ReceiverList).notifyDataSetChangedPost();
			}
		}

	}

	public void setMeetingID(int strMeetingID) {
		m_MeetingID = strMeetingID;
	}

	public int getMeetingID() {
		return m_MeetingID;
	}

	// 供主课程列表显示使用;
	public List<Map<String, Object>> getReplayCourseDataList() {
		return m_ReplayCourseAdapterDataList;
	}

	// 生成指定课程的录播文件列表适配器数据.
	public List<Map<String, Object>> getReplayFileDataList(String strCourseID) {
		return createReplayFileListAdapter(strCourseID);
	}

	// 刷新一次,加载整列表
	public void requestMeetingListAndReplayCourseListInfo() {
		requestListDataFromWeb(INITypeEnum.MeetingAndReplayCourse, 0, "",
				m_nUsingURL);
	}

	public void requestMeetingListInfo() {
		requestListDataFromWeb(INITypeEnum.MeetingOnly, 0, "", m_nUsingURL);
	}

	public void requestReplayCourseListInfo(int nPage) {
		requestListDataFromWeb(INITypeEnum.ReplayCourseOnly, nPage, "",
				m_nUsingURL);
	}

	public void requestReplayFileListInfo(String strCourseID, int nPage) {
		requestListDataFromWeb(INITypeEnum.ReplayFileOnly, nPage, strCourseID,
				m_nUsingURL);
	}

	/**
	 * Returns a copy of the first course whose Index_INI equals strIndex, or null when none
	 * matches.
	 */
	public Properties GetMeetingPropByIndex(final String strIndex) {
		if (m_MeetingDataList == null)
			return null;
		Properties section = null;
		for (Map<String, String> map : m_MeetingDataList) {
			String sindex = map.get(INI_MEETINGITEM_INDEX);
			if (strIndex.compareTo(sindex) != 0)
				continue;
			section = new Properties();
			for (Entry<String, String> entry : map.entrySet()) {
				String key = entry.getKey().toString();
				String val = entry.getValue().toString();
				section.put(key, val);
			}
			break;
		}
		return section;
	}

	// 创建某course的某个file的参数列表.
	public void createReplayFileParamMap(String strCourseId, String strFileIdx) {
		m_bUseReplayFileParamMap = true;
		OneReplayCourseInfo ReplayCourseInfo = m_ReplayFileDataList
				.get(strCourseId);
		if (ReplayCourseInfo == null)
			return;
		m_ReplayFileParamMap = new HashMap<String, String>();
		for (Map<String, String> fileMap : ReplayCourseInfo.m_ReplayFileInfoList) {
			String strIndex = fileMap.get(INI_REPLAYFILEITEM_INDEX);
			if (strIndex.compareTo(strFileIdx) != 0)
				continue;

			for (Entry<String, String> entry : fileMap.entrySet()) {
				String key = entry.getKey();
				String val = entry.getValue();
				m_ReplayFileParamMap.put(key, val);
			}
			break;
		}
	}

	public Map<String, String> getReplayFileParamMap() {
		return m_ReplayFileParamMap;
	}

	public void requestReplayInfoFromWeb() {
	}
}
