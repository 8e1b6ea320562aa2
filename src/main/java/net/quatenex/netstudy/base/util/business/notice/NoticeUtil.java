/*
 * Picks which notice dialog to show from a loaded list of notice entities, and checks a server
 * endpoint for new notices. showNotice loads the list through NoticeModel, remembers the first
 * usable type-7 entity in the static adBean, and then shows one dialog: an unseen type-1 notice
 * first, else unseen type-0 notices, else the operate dialog. Both judge methods share the static
 * BaseConstant.hasNewsInfo map of segment to last request time to throttle requests. They fetch on
 * a ThreadUtils task, then post the result to the main looper, which sets BaseConstant.hasNews
 * before notifying.
 */
package net.quatenex.netstudy.base.util.business.notice;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.quatenex.netstudy.base.constant.BaseConstant;
import net.quatenex.netstudy.base.db.notice.Notice;
import net.quatenex.netstudy.base.db.notice.NoticeDaoUtil;
import net.quatenex.netstudy.base.mvp.IPresenter;
import net.quatenex.netstudy.base.util.NetstudyUtil;
import net.quatenex.netstudy.base.util.http.NetstudyHttpUtil;
import net.quatenex.netstudy.common.libutil.ContextUtil;
import net.quatenex.netstudy.common.libutil.ThreadUtils;
import net.quatenex.netstudy.common.libutil.UrlUtil;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.common.log.LogUtil;
import net.quatenex.netstudy.common.util.JsonUtil;

import org.json.JSONObject;

public class NoticeUtil {

	/**
	 * Five minutes in milliseconds (1000 * 60 * 5 = 300000); only padJudgeHasNewNotic compares
	 * against it.
	 */
	private static final long TIME_DIFF = 1000 * 60 * 5;
	
	/**
	 * Reset on every non-empty showNotice result, then set to the first type-7 entity whose id is
	 * not in the stored type-7 ids and whose image URL is not blank; otherwise it stays null.
	 */
	public static NoticeEntity adBean;
	
	public static void showNotice(Context context) {
		new NoticeModel(context, new IPresenter<List<NoticeEntity>>() {

			@Override
			public void loadDataSuccess(List<NoticeEntity> list) {
				// A null or empty list shows nothing and leaves adBean as the previous call left
				// it.
				if (ValidateUtil.isEmpty(list)) {
					return;
				}

				List<Long> adIds = NoticeDaoUtil
						.getNoticeIds(7);
				adBean = null;
				for (NoticeEntity entity : list) {
					if (entity.getType() == 7) {
						if (ValidateUtil.isEmpty(adIds) || !adIds.contains(entity.getId())) {
							if (!ValidateUtil.isBlank(entity.getImageUrl())) {
								adBean = entity;
								break;
							}
						}
					}
				}

				
				List<Long> noticeIds = NoticeDaoUtil
						.getNoticeIds(1);
				// Only the first element is checked as a system notice. Example: for list [type 1
				// id 5, type 0 id 8] with no stored type-1 ids, only the system dialog is shown,
				// and the agency notice waits.
				if (list.get(0).getType() == 1) {
					NoticeEntity systemNotice = list.get(0);
					if (ValidateUtil.isEmpty(noticeIds)
							|| !noticeIds.contains(systemNotice.getId())) {
						NoticeDialogUtil.showSystemNotice(context,
								systemNotice, adBean);
						return;
					}
				}

				ArrayList<NoticeEntity> agency = new ArrayList<>();
				List<Long> agencyIds = NoticeDaoUtil
						.getNoticeIds(0);
				// With no stored type-0 ids, every type-0 entity counts as unseen; otherwise
				// entities whose ids are stored are dropped.
				if (ValidateUtil.isEmpty(agencyIds)) {
					for (NoticeEntity entity : list) {
						if (entity.getType() == 0) {
							agency.add(entity);
						}
					}
				} else {
					for (NoticeEntity entity : list) {
						if (entity.getType() == 0
								&& !agencyIds.contains(entity.getId())) {
							agency.add(entity);
						}
					}
				}
				if (!ValidateUtil.isEmpty(agency)) {
					NoticeDialogUtil.showAgencyNotice(context, agency, adBean);
					return;
				}
				// This is the fallback when no system or agency dialog was shown; it runs even
				// when adBean is null.
				NoticeDialogUtil.showOperateNotice(context, adBean);
			}

			@Override
			public void loadDataFailure(boolean isCache, String errorCode,
					String message) {
			}

			@Override
			public void loadDataEnd(boolean localData) {

			}

		}).loadNotice();
	}

	public static void updateRead(long noticeId, int type) {
		NoticeDaoUtil.addNotice(noticeId, type);
	}

	/**
	 * Throttles per segment, but a segment not yet in the map clears it first. Example: seg 3 at
	 * t, then seg 4 at t+1min removes seg 3, so seg 3 at t+2min requests again. The age is
	 * compared in whole minutes: 4min59s gives 4 and returns, while 5min proceeds. The timestamp
	 * is stored before the request, so a failed request still blocks the next five minutes.
	 */
	public static void judgeHasNewNotic(final int seg,
			final NewNoticeListener listener) {
		// 判断该接口是否在短时间内访问过5分钟
		if (BaseConstant.hasNewsInfo == null) {
			BaseConstant.hasNewsInfo = new HashMap<>();
			BaseConstant.hasNewsInfo.put(seg, System.currentTimeMillis());
		} else {
			if (BaseConstant.hasNewsInfo.containsKey(seg)) {
				long hasNewsTime = BaseConstant.hasNewsInfo.get(seg);
				long timeDiff = System.currentTimeMillis() - hasNewsTime;
				if (timeDiff / (1000 * 60) < 5) {
					return;
				}
				BaseConstant.hasNewsInfo.put(seg, System.currentTimeMillis());
			} else {
				BaseConstant.hasNewsInfo.clear();
				BaseConstant.hasNewsInfo.put(seg, System.currentTimeMillis());
			}
		}
		String url = UrlUtil.addParams(NetstudyUtil.getPage("/app/notice/hasNews.htm"),
				"type=" + seg);
		ThreadUtils.schedule(new Runnable() {

			@Override
			public void run() {
				boolean hasNew = true;
				JSONObject object = null;
				try {
					object = NetstudyHttpUtil.getJson(url, null, true);
				} catch (Exception e) {
					LogUtil.error(e);
				}
				// When the request fails or returns null, nothing is posted and the listener is
				// never called.
				if (object == null) {
					return;
				}

				final HasNewNoticeEntity hn = JsonUtil.json2Entity(
						object.toString(), HasNewNoticeEntity.class);
				LogUtil.error(String.valueOf(hn.getData().getPushNoticeNum()));
				if (listener != null) {

					final int finalUnReadNumber = getUnreadNumber(
							hn.getData().getAgencyNoticeIds(), hn);
					// hasNew becomes false only when the push flag is off and the unread count is
					// zero or less.
					if (!hn.getData().isHasPushNotice()
							&& finalUnReadNumber <= 0) {
						hasNew = false;
					}
					final boolean finalHasNew = hasNew;
					// Delivers the result on the main thread; BaseConstant.hasNews is written
					// there before the listener runs.
					new Handler(Looper.getMainLooper()).post(new Runnable() {

						@Override
						public void run() {
							BaseConstant.hasNews = finalHasNew;
							listener.hasNewNotice(finalHasNew,
									finalUnReadNumber);
						}
					});
				}
			}
		});
	}

	/**
	 * Returns the push count plus the agency ids that have no stored type-0 record, with that
	 * difference floored at 0. Example: push 2 and agency ids [11,12,13] with one stored gives 2 +
	 * 2 = 4.
	 */
	private static int getUnreadNumber(List<Integer> agencyNoticeIds,
			HasNewNoticeEntity entity) {
		if (entity.getData().getPushNoticeNum() <= 0
				&& ValidateUtil.isEmpty(agencyNoticeIds)) {
			return 0;
		}
		// 判断未读委托公告
		if (!ValidateUtil.isEmpty(agencyNoticeIds)) {
			ArrayList<Long> inIds = new ArrayList<>();
			for (int i = 0; i < agencyNoticeIds.size(); i++) {
				inIds.add(Long.valueOf(agencyNoticeIds.get(i)));
			}
			List<Notice> readNoticeIds = NoticeDaoUtil.getNotices(inIds,
					0);
			int temp = (agencyNoticeIds.size() - readNoticeIds.size());
			int agencyUnreadNum = temp > 0 ? temp : 0;
			return entity.getData().getPushNoticeNum() + agencyUnreadNum;
		}
		return entity.getData().getPushNoticeNum();
	}

	public interface NewNoticeListener {
		void hasNewNotice(boolean hasNewNotice, int unReadNumber);
	}

	/**
	 * Unlike judgeHasNewNotic, it keeps the entries of other segments and compares raw
	 * milliseconds against TIME_DIFF. isNowDo true skips the check, while the timestamp is still
	 * refreshed.
	 */
	public static void padJudgeHasNewNotic(final int seg,
			final Activity activity,boolean isNowDo) {
		// 判断该接口是否在短时间内访问过5分钟
		if (BaseConstant.hasNewsInfo == null) {
			BaseConstant.hasNewsInfo = new HashMap<>();
		}
		if (!isNowDo) {
			if (BaseConstant.hasNewsInfo.containsKey(seg)) {
				long hasNewsTime = BaseConstant.hasNewsInfo.get(seg);
				long timeDiff = System.currentTimeMillis() - hasNewsTime;
				if (timeDiff < TIME_DIFF) {
					return;
				}
			}
		}
		BaseConstant.hasNewsInfo.put(seg, System.currentTimeMillis());

		String url = UrlUtil.addParams(NetstudyUtil.getPage("/app/notice/hasNews.htm"),
				"type=" + seg);
		ThreadUtils.schedule(new Runnable() {

			@Override
			public void run() {
				boolean hasNew = true;
				JSONObject object = null;
				try {
					object = NetstudyHttpUtil.getJson(url, null, true);
				} catch (Exception e) {
					LogUtil.error(e);
				}
				if (object == null) {
					return;
				}

				final HasNewNoticeEntity hn = JsonUtil.json2Entity(
						object.toString(), HasNewNoticeEntity.class);
				LogUtil.error(String.valueOf(hn.getData().getPushNoticeNum()));
				if (activity != null) {

					final int finalUnReadNumber = getUnreadNumber(
							hn.getData().getAgencyNoticeIds(), hn);
					if (!hn.getData().isHasPushNotice()
							&& finalUnReadNumber <= 0) {
						hasNew = false;
					}
					final boolean finalHasNew = hasNew;
					new Handler(Looper.getMainLooper()).post(new Runnable() {

						@Override
						public void run() {
							BaseConstant.hasNews = finalHasNew;
							// The result goes to showNewNoticeTag together with the activity,
							// instead of to a listener.
							ContextUtil.getContext().showNewNoticeTag(activity, finalHasNew,
									finalUnReadNumber);
						}
					});
				}
			}
		});
	}

}
