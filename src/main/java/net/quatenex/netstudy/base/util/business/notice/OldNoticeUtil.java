/*
 * Serves notice commands sent from a web page as JSON, with read state kept through NoticeDaoUtil.
 * showNoticeStatus dispatches on the "operate" string. It can report whether unread system or
 * agency ids exist, record a read notice under type 0, 1 or 2, or return the stored agency ids.
 * Results reach the page as javascript: URLs posted to the BaseWebView.
 */
package net.quatenex.netstudy.base.util.business.notice;

import java.util.ArrayList;
import java.util.List;

import net.quatenex.netstudy.base.db.notice.Notice;
import net.quatenex.netstudy.base.db.notice.NoticeDaoUtil;
import net.quatenex.netstudy.base.web.BaseWebView;
import net.quatenex.netstudy.common.libutil.ValidateUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class OldNoticeUtil {

	/**
	 * 系统公告和委托公告
	 * 
	 * @param jsonObject
	 * @param callBack
	 */
	public static void showIndexNotice(JSONObject jsonObject,
			NoticeUtilCallBack callBack) {
		boolean hasSystemNew = false;
		boolean hasAgencyNew = false;
		// optLong yields 0 for a missing key, which skips the system check and leaves hasSystemNew
		// false.
		Long systemId = jsonObject.optLong("system");
		if (systemId > 0) {
			ArrayList<Long> inIds = new ArrayList<>();
			inIds.add(systemId);
			List<Notice> readNoticeIds = NoticeDaoUtil.getNotices(inIds,
					1);
			if (readNoticeIds == null || readNoticeIds.size() <= 0) {
				hasSystemNew = true;
			}
		}
		JSONArray agencyIds = jsonObject.optJSONArray("agency");
		if (agencyIds != null && agencyIds.length() > 0) {
			ArrayList<Long> inIds = new ArrayList<>();
			for (int i = 0; i < agencyIds.length(); i++) {
				inIds.add(agencyIds.optLong(i));
			}
			List<Notice> readNoticeIds = NoticeDaoUtil.getNotices(inIds,
					0);
			// Agency is new when fewer stored type-0 records come back than ids were sent.
			// Example: 3 ids with 2 found gives true.
			if (ValidateUtil.isEmpty(readNoticeIds)
					|| (readNoticeIds != null && readNoticeIds.size() < agencyIds
							.length())) {
				hasAgencyNew = true;
			}
		}
		callBack.callBack(hasAgencyNew, hasSystemNew);
	}

	/**
	 * 系统公告和委托公告,课程推荐
	 * 
	 * @param jsonObject
	 * @param type
	 */
	public static void updateNotice(JSONObject jsonObject, int type) {
		// Type 0 adds the id only if no record for it exists, so several agency ids can build up.
		// Other types keep one stored id per type: a different id replaces it through
		// updateNotice, and otherwise addNotice is called.
		if (type == 0) {
			// A missing "data" key gives id 0.
			Long noticeId = jsonObject.optLong("data");
			ArrayList<Long> ids = new ArrayList<>();
			ids.add(noticeId);
			List<Notice> readNoticeIds = NoticeDaoUtil.getNotices(ids, type);
			if (readNoticeIds == null || readNoticeIds.size() <= 0) {
				NoticeDaoUtil.addNotice(noticeId, type);
			}
		} else {
			Long noticeId = jsonObject.optLong("data");
			Long readNoticeId = NoticeDaoUtil.getNotice(type);
			if (readNoticeId != null && !noticeId.equals(readNoticeId)) {
				NoticeDaoUtil.updateNotice(noticeId, type);
			} else {
				NoticeDaoUtil.addNotice(noticeId, type);
			}
		}
	}

	/**
	 * 获取委托公告的已读ID
	 * 
	 * @param jsonObject
	 */
	public static void getReadedAgencyNoticeIds(JSONObject jsonObject,
			BaseWebView webView, String fn) {
		JSONArray agencyIds = jsonObject.optJSONArray("agency");
		// Without an "agency" array, fn is never called. An empty array, or no matches, calls it
		// with [].
		if (agencyIds != null) {
			ArrayList<Long> inIds = new ArrayList<>();
			for (int i = 0; i < agencyIds.length(); i++) {
				inIds.add(agencyIds.optLong(i));
			}
			List<Notice> readNoticeIds = NoticeDaoUtil.getNotices(inIds,
					0);
			// Builds a JS array literal by hand. Example: read ids 4 and 9 give "[4,9]".
			String noticeIds = "[]";
			if (readNoticeIds != null && readNoticeIds.size() > 0) {
				for (int i = 0; i < readNoticeIds.size(); i++) {
					Long noticeId = readNoticeIds.get(i).getNoticeId();
					if (i == 0) {
						noticeIds = "[" + noticeId;
					} else {
						noticeIds = noticeIds + "," + noticeId;
					}
					if (i == readNoticeIds.size() - 1) {
						noticeIds = noticeIds + "]";
					}
				}
			}
			// Example: fn "cb" gives javascript:cb([4,9]);void(0);.
			final String js = "javascript:" + fn + "(" + noticeIds + ");void(0);";
			if (webView != null) {
				// Posting runs loadUrl on the view's UI thread; any exception from it is
				// swallowed.
				webView.post(new Runnable() {

					@Override
					public void run() {
						try {
							webView.loadUrl(js);
						} catch (Exception e) {

						}
					}
				});

			}
		}
	}

	public static void showNoticeStatus(JSONObject jsonObject,
			final BaseWebView webView) {
		// An operate value of "show", or an unknown one, does nothing.
		if (!"show".equals(jsonObject.optString("operate"))) {
			if ("index".equals(jsonObject.optString("operate"))) {
				showIndexNotice(jsonObject, new NoticeUtilCallBack() {

					@Override
					public void callBack(boolean hasAgencyNew,
							boolean hasSystemNew) {
						// The page's window.showNotice receives the agency flag first, then the
						// system flag.
						final String js = "javascript:window.showNotice(" + hasAgencyNew + "," + hasSystemNew + ");void(0);";
						if (webView != null) {
							webView.post(new Runnable() {

								@Override
								public void run() {
									webView.loadUrl(js);
								}
							});

						}
					}
				});
			} else if ("updateCourse".equals(jsonObject.optString("operate"))) {
				updateNotice(jsonObject, 2);
			} else if ("updateSystem".equals(jsonObject.optString("operate"))) {
				updateNotice(jsonObject, 1);
			} else if ("updateAgency".equals(jsonObject.optString("operate"))) {
				updateNotice(jsonObject, 0);
			} else if ("getReadedIds".equals(jsonObject.optString("operate"))) {
				OldNoticeUtil.getReadedAgencyNoticeIds(jsonObject, webView,
						jsonObject.optString("fn"));
			}
		}
	}

	public interface NoticeUtilCallBack {
		void callBack(boolean hasAgencyNew, boolean hasSystemNew);
	}

}
