/*
 * Exposes pad-specific JavaScript bridge methods to a web page, adding header changes, exercise
 * operations, corrections, attachment download, third-party app launch and picture handling to the
 * base interface. Each method first checks its input or its hosting context. Most then post their
 * work to the web view or header view, because script calls arrive on a background thread rather
 * than the UI thread. Which collaborators are set depends on the constructor used. A method whose
 * collaborator is null, or whose context is not a PadWebActivity, does nothing.
 */
package net.quatenex.netstudy.pad.business.web.js;

import android.app.Activity;
import android.content.Context;
import android.webkit.JavascriptInterface;

import java.lang.ref.WeakReference;

import net.quatenex.netstudy.base.util.PageUtil;
import net.quatenex.netstudy.base.web.BaseWebAppInterface;
import net.quatenex.netstudy.base.web.BaseWebView;
import net.quatenex.netstudy.common.libutil.JsonUtil;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.common.log.LogUtil;
import net.quatenex.netstudy.common.util.singleclick.SingleClick;
import net.quatenex.netstudy.pad.business.exer.card.ui.CardRightView;
import net.quatenex.netstudy.pad.business.exer.nocard.ui.NoCardCorrectActivity;
import net.quatenex.netstudy.pad.business.exer.nocard.ui.NoCardLeftSubFragment;
import net.quatenex.netstudy.pad.business.exer.nocard.ui.NoCardRightView;
import net.quatenex.netstudy.pad.business.exer.util.ExerUtil;
import net.quatenex.netstudy.pad.business.web.ui.activity.PadWebActivity;
import net.quatenex.netstudy.pad.business.web.ui.view.PadWebHeaderView;
import net.quatenex.netstudy.pad.util.PadPageUtil;
import net.quatenex.netstudy.pad.util.ThirdAppUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PadWebAppInterface extends BaseWebAppInterface {
	/**
	 * Set only by the first constructor, together with mCardRightView; oneselfCorrection forwards
	 * to whichever of the two is non-null.
	 */
	private NoCardRightView mRightView = null;
	/**
	 * Set only by the fragment constructor; without it exerFileDownload does nothing.
	 */
	private NoCardLeftSubFragment mFr = null;
	private CardRightView mCardRightView = null;
	private WeakReference<Context> reference = null;

	public PadWebAppInterface(Context context, BaseWebView webView, NoCardRightView noCardRightView, CardRightView mCardRightView) {
		super(context, webView);
		this.mRightView = noCardRightView;
		this.mCardRightView = mCardRightView;
		this.mFr = null;
	}

	public PadWebAppInterface(Context context, BaseWebView webView, NoCardLeftSubFragment fr) {
		super(context, webView);
		this.mFr = fr;
	}

	public PadWebAppInterface(Context context, BaseWebView webView) {
		super(context, webView);
	}

	/**
	 * Set only by the Activity constructor; recorrect and exerViewNextUser act only when it is a
	 * NoCardCorrectActivity.
	 */
	Activity activity;


	public PadWebAppInterface(Context context, BaseWebView webView, Activity activity) {
		super(context, webView);
		this.activity = activity;
	}

	@Override
	@JavascriptInterface
	public void imagePreview(final String json, final String callback) {
		// Expects JSON such as {"images":["a","b","c"],"index":1}. Blank or unparseable input
		// returns early.
		if (ValidateUtil.isBlank(json)) {
			return;
		}
		JSONObject jsonObject = null;
		try {
			jsonObject = JsonUtil.parseJson(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (jsonObject == null) {
			return;
		}
		JSONArray imgArr = jsonObject.optJSONArray("images");
		// optInt gives 0 when "index" is missing, so the first image is shown. With three images,
		// an index of 3 or -1 fails the range check below and nothing opens.
		final int index = jsonObject.optInt("index");
		final String[] pathArr = JsonUtil.<String>jsonArr2StringArr(imgArr);
		if (ValidateUtil.isEmpty(pathArr) || index < 0 || index >= pathArr.length || pathArr[index] == null) {
			return;
		}
		// The preview is started on the web view's thread, not on the bridge thread.
		mWebView.post(new Runnable() {
			@Override
			public void run() {
				PageUtil.startImagePreview(mWebView.getContext(), pathArr, index);
			}
		});
	}


	/**
	 * 改变导航信息
	 *
	 * @param cmd
	 * @param data
	 */
	@JavascriptInterface
	public void changeHeader(final String cmd, final String data, final String callback) {
		// Only a PadWebActivity host has a header view; any other context ignores the call.
		if (!(mContext instanceof PadWebActivity)) {
			return;
		}
		final PadWebHeaderView headerView = ((PadWebActivity) mContext).getHeaderView();
		if (headerView == null) {
			return;
		}
		headerView.post(new Runnable() {
			@Override
			public void run() {
				// cmd selects the format of data. "linkName" and "linkUrl" take a JSON array,
				// "link" takes an object holding both arrays, and "backType" takes an object whose
				// backType defaults to 0. Unknown commands do nothing, and parse failures are
				// logged without changing the header.
				if ("linkName".equals(cmd)) {
					//导航名称
					try {
						JSONArray jArray = JsonUtil.parseJsonArray(data);
						headerView.changeLinkName(jArray);
					} catch (Exception e) {
						LogUtil.error(e);
					}
				} else if ("linkUrl".equals(cmd)) {
					try {
						JSONArray jArray = JsonUtil.parseJsonArray(data);
						headerView.changeLinkUrl(jArray);
					} catch (Exception e) {
						LogUtil.error(e);
					}
				} else if ("link".equals(cmd)) {
					try {
						JSONObject jObject = JsonUtil.parseJson(data);
						headerView.changeLinkName(jObject.optJSONArray("linkName"));
						headerView.changeLinkUrl(jObject.optJSONArray("linkUrl"));
					} catch (Exception e) {
						LogUtil.error(e);
					}
				} else if ("backType".equals(cmd)) {
					try {
						JSONObject jObject = JsonUtil.parseJson(data);
						headerView.changeBackType(jObject.optInt("backType", 0));
					} catch (JSONException e) {
						e.printStackTrace();
						LogUtil.error(e);
					}
				}
			}
		});
	}

	@JavascriptInterface
	public void exer(final String operate, final String data, final String fn) {
		// operate selects one ExerUtil action. All actions except init receive the callback name
		// fn and the web view. Unknown operations are ignored.
		mWebView.post(new Runnable() {
			@Override
			public void run() {
				if ("init".equals(operate)) {
					ExerUtil.initExer();
					return;
				}
				if ("nextStep".equals(operate)) {
					ExerUtil.nextStep(fn, data, mWebView);
					return;
				}
				if ("save".equals(operate)) {
					ExerUtil.saveExer(fn, data, mWebView);
					return;
				}
				if ("upload".equals(operate)) {
					ExerUtil.upload(fn, data, mWebView);
					return;
				}

				if ("reupload".equals(operate)) {
					ExerUtil.reupload(fn, data, mWebView);
					return;
				}
				//提交记录用时
				if ("finishTime".equalsIgnoreCase(operate)) {
					ExerUtil.spendTime(data, fn, mWebView);
					return;
				}

			}
		});


	}

	@JavascriptInterface
	public void goBack() {
		// Only sets a flag on the activity; it does not navigate itself and is not posted to the
		// UI thread.
		if (!(mContext instanceof PadWebActivity)) {
			return;
		}

		((PadWebActivity) mContext).setGoBack(true);
	}

	@JavascriptInterface
	public void changeTitle(final String title) {
		if (!(mContext instanceof PadWebActivity)) {
			return;
		}
		mWebView.post(new Runnable() {
			@Override
			public void run() {
				((PadWebActivity) mContext).getHeaderView().changeTitle(title);
			}
		});
	}

	/**
	 * 自我纠错
	 *
	 * @param data
	 */
	@JavascriptInterface
	public void oneselfCorrection(String data) {

		// Both views receive the same data when both were supplied.
		if (mRightView != null) {
			mRightView.correct(data);
		}

		if (mCardRightView != null) {
			mCardRightView.cardCorrect(data);
		}
	}

	/**
	 * 下载附件
	 */
	@JavascriptInterface
	public void exerFileDownload(final String data, String callback) {
		// The callback name is passed through, so the fragment is responsible for answering the
		// page.
		if (mFr != null) {
			mFr.exerDownload(data, callback);
		}
	}

	/**
	 * 启动第三方应用
	 *
	 * @param linkUrl
	 * @param data
	 * @param callback
	 */
	@JavascriptInterface
	public void startUserApp(final String linkUrl, final String data, String callback) {
		mWebView.post(new Runnable() {
			@Override
			public void run() {
				// data is passed before linkUrl, and the page's callback is not used.
				ThirdAppUtil.startApp(mContext, data, linkUrl, null);
			}
		});

	}

	@JavascriptInterface
	public void correctPicture(final String type, final String index, final String data, String callback) {
		// Blank data is rejected before anything is posted.
		if (ValidateUtil.isBlank(data)) {
			return;
		}
		mWebView.post(new Runnable() {
			@Override
			public void run() {
				// Type "1" opens the doodle page with the raw index string. Any other type parses
				// index as an integer, so an index such as "2" previews the third picture, and a
				// non-numeric index is logged and opens nothing.
				if ("1".equalsIgnoreCase(type)) {
					PadPageUtil.startPadDooleActivity(mContext, data, index, type, callback, mWebView);
				} else {
					try {
						PadPageUtil.startImagePreview(mWebView.getContext(), data, Integer.parseInt(index), callback, mWebView);
					} catch (NumberFormatException e) {
						LogUtil.error(e);
					}
				}
			}
		});

	}

	/**
	 * 重新纠错
	 */
	@SingleClick
	@JavascriptInterface
	public void recorrect() {
		mWebView.post(new Runnable() {
			@Override
			public void run() {
				// The correction restarts only when the host activity is a NoCardCorrectActivity;
				// otherwise the call has no effect.
				if (activity != null && activity instanceof NoCardCorrectActivity) {
					((NoCardCorrectActivity) activity).reCorrect();
				}
			}
		});
	}

	/**
	 * 切换到下一个学生
	 *
	 * @param data
	 */
	@SingleClick
	@JavascriptInterface
	public void exerViewNextUser(final String data) {
		mWebView.post(new Runnable() {
			@Override
			public void run() {
				// The blank check runs inside the posted task, so an empty data string still
				// schedules a no-op on the UI thread.
				if (ValidateUtil.isBlank(data)) {
					return;
				}
				if (activity != null && activity instanceof NoCardCorrectActivity) {
					((NoCardCorrectActivity) activity).nextStuExer(data);
				}
			}
		});
	}

}
