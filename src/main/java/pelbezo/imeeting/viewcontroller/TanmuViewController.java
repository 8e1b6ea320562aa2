/*
 * Turns incoming chat messages (ChatPDU) into text shown on three displays: a portrait list backed
 * by a ChatPDU list, and two scrolling danmaku surface views, one for landscape and one for the
 * video-mode page. onReceive appends each PDU to the portrait list, formats it with checkTanmuData
 * and hands the result to addData, which queues it for one of the two surface views. Once a
 * surface view reports prepared, a background thread started by generateSomeDanmaku takes one
 * queued entry per tick and adds it as a right-to-left scrolling item. initOnCreate must run
 * before the show, hide and feed calls reach any view. Each queue has its own lock object because
 * the caller thread writes what the feeder thread reads, and leaveMeeting ends the feeder loops
 * and releases both views.
 */
package pelbezo.imeeting.viewcontroller;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import danmaku.controller.DrawHandler;
import danmaku.danmaku.model.BaseDanmaku;
import danmaku.danmaku.model.DanmakuTimer;
import danmaku.danmaku.model.IDanmakus;
import danmaku.danmaku.model.IDisplayer;
import danmaku.danmaku.model.android.BaseCacheStuffer;
import danmaku.danmaku.model.android.DanmakuContext;
import danmaku.danmaku.model.android.Danmakus;
import danmaku.danmaku.model.android.SpannedCacheStuffer;
import danmaku.danmaku.parser.BaseDanmakuParser;
import danmaku.ui.widget.DanmakuSurfaceView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pelbezo.common.TanmuListView;
import pelbezo.common.VPUtils;
import pelbezo.imeeting.MeetingMgr;
import pelbezo.imeeting.R;
import pelbezo.imeeting.iMeetingApp;
import pelbezo.mtmgr.PDU.ChatInfo;
import pelbezo.mtmgr.PDU.ChatPDU;
import pelbezo.wrfplayer.WrfPlayerCtrlMgr;

public class TanmuViewController {
	/**
	 * Values accepted by showHideTanmuView; any value other than PORTRAIT or LANDSCAPE is handled
	 * like NONE.
	 */
	public static final int TANMU_TYPE_NONE = 0;
	public static final int TANMU_TYPE_LANDSCAPE = 1;
	public static final int TANMU_TYPE_PORTRAIT = 2;
	public static final int TANMU_NUM_MAX = 40;

	private  TanmuListView m_TanmuListView;
	private View m_View;
	private DanmakuSurfaceView m_danmakuView;
	private DanmakuSurfaceView m_danmakuViewInVideoMode;
	private DanmakuContext m_danmakuContext;
	private DanmakuContext m_danmakuContext2;
	private TanmuListAdapter m_TanmuListAdapter;
	/**
	 * Pending-refresh flag. refreshData, clearPublicAll and clearAll set it; checkRefreshData
	 * consumes it once and resets it.
	 */
	private boolean m_bNeedRefreshData = false;
	/**
	 * The same list object is handed to TanmuListAdapter, so changes made here appear in the list
	 * only after the adapter is notified.
	 */
	private List<ChatPDU> m_TanmuPortraitList = new ArrayList<ChatPDU>();
	/**
	 * True whenever either tanmu type is visible. addData uses it to decide whether an entry goes
	 * to the landscape queue.
	 */
	private boolean m_bShowTanmuView = false;
	/**
	 * Loop condition of every feeder thread. Both prepared callbacks set it to true; only
	 * leaveMeeting sets it back to false.
	 */
	private boolean m_bShowLandscapeView = false;

	/**
	 * Queues of formatted entries waiting to scroll. Entries are never removed one by one: the
	 * index fields mark the read position, and the whole list is cleared on hide or clear.
	 */
	private List<SpannableStringBuilder> m_TanmuLandscapeList = new ArrayList<SpannableStringBuilder>();
	private List<SpannableStringBuilder> m_TanmuVideoModeList = new ArrayList<SpannableStringBuilder>();

	Object m_TanmuLandscapeListLock = new Object();
	Object m_TanmuVideoModeListLock = new Object();

	/**
	 * Index of the next landscape entry to show. It equals the queue size once every queued entry
	 * has been shown. m_nVisibleIndex2 plays the same role for the video-mode queue.
	 */
	private int m_nVisibleIndex = 0;
	private int m_nVisibleIndex2= 0;

	/**
	 * Volatile because the feeder threads read it to compute their sleep time while UI calls
	 * change it.
	 */
	private volatile float m_Speed = 1;
	/**
	 * Each danmaku context gets the scroll speed factor TANMU_SPEEDFACTOR / m_Speed; for example,
	 * speed 2 gives 1.9 / 2 = 0.95.
	 */
	private final float TANMU_SPEEDFACTOR = 1.9f;

	/**
	 * Both parsers return an empty Danmakus, so each view starts with no content and items are
	 * only added live by addTanmuItem.
	 */
	private BaseDanmakuParser m_parser;
	private BaseDanmakuParser m_parser2;


	/**
	 * Builds one empty parser and one cache proxy per surface view, so the landscape and
	 * video-mode contexts share no library state.
	 */
	public TanmuViewController() {
		m_parser = new BaseDanmakuParser() {
			@Override
			protected IDanmakus parse() {
				return new Danmakus();
			}
		};

		m_parser2= new BaseDanmakuParser() {
			@Override
			protected IDanmakus parse() {
				return new Danmakus();
			}
		};
		
		mCacheStufferAdapter = new BaseCacheStuffer.Proxy() {
			private Drawable mDrawable;

			@Override
			public void prepareDrawing(final BaseDanmaku danmaku, boolean fromWorkerThread) {
				if (danmaku.text instanceof Spanned) {
				}
			}

			// When the library releases a cached danmaku, its text and tag references are dropped
			// with it.
			@Override
			public void releaseResource(BaseDanmaku danmaku) {
				danmaku.tag = null;
				danmaku.text = null;
			}
		};
		
		mCacheStufferAdapter2 = new BaseCacheStuffer.Proxy() {
			private Drawable mDrawable;

			@Override
			public void prepareDrawing(final BaseDanmaku danmaku, boolean fromWorkerThread) {
				if (danmaku.text instanceof Spanned) {
				}
			}

			@Override
			public void releaseResource(BaseDanmaku danmaku) {
				danmaku.tag = null;
				danmaku.text = null;
			}
		};

	}

	/**
	 * Any of the three views may be null, and the matching display is then never set up. The two
	 * danmaku views must be DanmakuSurfaceView instances because of the casts.
	 */
	public void initOnCreate(View tanmuListView, View danmakuView, View danmakuViewInVideoMode){
		m_View = tanmuListView;
		m_danmakuView = (DanmakuSurfaceView)danmakuView;
		m_danmakuViewInVideoMode = (DanmakuSurfaceView)danmakuViewInVideoMode;
		if(m_View != null)
			this.initForPortrait();
		if(m_danmakuViewInVideoMode != null) {
			m_danmakuViewInVideoMode.setUserSystemJudgeHardwareAccelerated(true);
			// Z-order on top with a translucent format makes the surface draw above the rest of
			// the window with a see-through background.
			m_danmakuViewInVideoMode.setZOrderOnTop(true);
			m_danmakuViewInVideoMode.getHolder().setFormat(PixelFormat.TRANSLUCENT);
			initForVideoMode();
		}
		if(m_danmakuView != null) {
			m_danmakuView.setZOrderOnTop(true);
			m_danmakuView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
			this.initForLandscape();
		}
	}

	/**
	 * m_View must contain a TanmuListView with id tanmuList. The adapter is built over
	 * m_TanmuPortraitList itself, not a copy.
	 */
	private void initForPortrait() {
		m_TanmuListView = (TanmuListView)m_View.findViewById(R.id.tanmuList);
		m_TanmuListView.setOverScrollMode(View.OVER_SCROLL_NEVER);

		m_TanmuListAdapter = new TanmuListAdapter(iMeetingApp.getInstance().getMainActivity(), m_TanmuPortraitList);
		m_TanmuListView.setAdapter(m_TanmuListAdapter);
		m_TanmuListAdapter.onNotifyDataSetChanged();
		m_TanmuListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				int lastVisiblePosition = m_TanmuListView.getLastVisiblePosition();
				if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					if(m_curScrollToPosition != -1)
						m_TanmuListView.smoothScrollToPositionFromTop(m_curScrollToPosition, 0, 1000);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if(firstVisibleItem + visibleItemCount == totalItemCount){
					View lastItemVisibleChild = m_TanmuListView.getChildAt(m_TanmuListView.getChildCount()-1);
					if(lastItemVisibleChild != null){
						int nVisibleViewBottom = lastItemVisibleChild.getBottom();
						int nListViewHeight = m_TanmuListView.getHeight();
					}

				}


			}
		});
	}
	/**
	 * Scroll target written by checkRefreshData as count - 1 and re-applied by the idle-scroll
	 * listener.
	 */
	private int m_curScrollToPosition = 0;
	private void initForLandscape(){
		// Right-to-left scrolling items are limited to two lines, and the same type is passed to
		// preventOverlapping.
		HashMap<Integer, Integer> maxLinesPair = new HashMap<Integer, Integer>();
		maxLinesPair.put(BaseDanmaku.TYPE_SCROLL_RL, 2); // 滚动弹幕最大显示2行
		HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<Integer, Boolean>();
		overlappingEnablePair.put(BaseDanmaku.TYPE_SCROLL_RL, true);
		// Resets the shared speed, so a value set by setSpeed before initialisation is replaced
		// with 1.
		m_Speed = 1;
		m_danmakuContext = DanmakuContext.create();
		m_danmakuContext.setDanmakuStyle(IDisplayer.DANMAKU_STYLE_STROKEN, 3).setDuplicateMergingEnabled(false)
				.setScrollSpeedFactor(TANMU_SPEEDFACTOR / m_Speed)
				.setScaleTextSize(1.0f)
				.setMarginTop((int) VPUtils.dip2px(15))
				.setCacheStuffer(new MyCacheStuffer(), mCacheStufferAdapter)
				.setMaximumLines(maxLinesPair)
				.preventOverlapping(overlappingEnablePair);

		if (m_danmakuView == null)
			return;


		m_danmakuView.setCallback(new DrawHandler.Callback() {
			@Override
			public void updateTimer(DanmakuTimer timer) {
			}

			@Override
			public void drawingFinished() {
			}

			@Override
			public void danmakuShown(BaseDanmaku danmaku) {
			}

			// Runs after prepare finishes. It sets the feeder flag, starts drawing and launches a
			// feeder thread for the landscape queue. Each prepared call starts one more thread.
			@Override
			public void prepared() {
				m_bShowLandscapeView = true;
				m_danmakuView.start();
				generateSomeDanmaku(true);
			}
		});

		m_danmakuView.enableDanmakuDrawingCache(true);
		// Prepares the view with the empty parser; when preparation completes, the prepared
		// callback above fires.
		m_danmakuView.prepare(m_parser, m_danmakuContext);
	}

	/**
	 * Same setup as initForLandscape, but with the second context, parser and proxy. Its prepared
	 * callback sets the same shared flag and starts a feeder with bLandscape false.
	 */
	private void initForVideoMode() {
		HashMap<Integer, Integer> maxLinesPair = new HashMap<Integer, Integer>();
		maxLinesPair.put(BaseDanmaku.TYPE_SCROLL_RL, 2); // 滚动弹幕最大显示2行
		HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<Integer, Boolean>();
		overlappingEnablePair.put(BaseDanmaku.TYPE_SCROLL_RL, true);

		m_Speed = 1;
		m_danmakuContext2 = DanmakuContext.create();
		m_danmakuContext2.setDanmakuStyle(IDisplayer.DANMAKU_STYLE_STROKEN, 3).setDuplicateMergingEnabled(false)
				.setScrollSpeedFactor(TANMU_SPEEDFACTOR / m_Speed)
				.setScaleTextSize(1.0f)
				.setMarginTop((int) VPUtils.dip2px(15))
				.setCacheStuffer(new MyCacheStuffer(), mCacheStufferAdapter2)
				.setMaximumLines(maxLinesPair)
				.preventOverlapping(overlappingEnablePair);

		if (m_danmakuViewInVideoMode == null)
			return;


		m_danmakuViewInVideoMode.setCallback(new DrawHandler.Callback() {
			@Override
			public void updateTimer(DanmakuTimer timer) {
			}

			@Override
			public void drawingFinished() {
			}

			@Override
			public void danmakuShown(BaseDanmaku danmaku) {
			}

			@Override
			public void prepared() {
				m_bShowLandscapeView = true;
				m_danmakuViewInVideoMode.start();
				generateSomeDanmaku(false);
			}
		});

		m_danmakuViewInVideoMode.enableDanmakuDrawingCache(true);
		m_danmakuViewInVideoMode.prepare(m_parser2, m_danmakuContext2);
	}

	/**
	 * Portrait and landscape are exclusive: showing one always hides the other, and hiding
	 * landscape also empties its queue. The video-mode view is not touched here and is switched
	 * with showHideVideoModeView.
	 */
	public void showHideTanmuView(int nTanmuType, boolean bShow) {
		if (nTanmuType == TANMU_TYPE_PORTRAIT){
			m_bShowTanmuView = bShow;
			this.showHidePortraitView(bShow);
			this.showHideLandscapeView(false);
		}
		else if (nTanmuType == TANMU_TYPE_LANDSCAPE){
			m_bShowTanmuView = bShow;
			this.showHidePortraitView(false);
			this.showHideLandscapeView(bShow);
		}
		else{//TANMU_TYPE_NONE
			m_bShowTanmuView = false;
			this.showHidePortraitView(false);
			this.showHideLandscapeView(false);
		}
	}

	public boolean isTanmuShow() {
		return m_bShowTanmuView;
	}

	/**
	 * Showing does nothing until the view is prepared. In player mode it also waits while the
	 * player is paused, so items do not start scrolling over a paused video. Stale items are
	 * removed before resume. Hiding does not pause the view: it removes drawn items and resets the
	 * queue, so the feeder finds nothing to add.
	 */
	private void showHideLandscapeView(boolean bShow) {
		if (m_danmakuView == null)
			return;

		if (bShow){
			if (m_danmakuView != null && m_danmakuView.isPrepared()) {
				if (iMeetingApp.getInstance().isWrfPlayerMode()){
					if (!WrfPlayerCtrlMgr.getInstance().isPause()) {
						m_danmakuView.removeAllDanmakus(true);
						m_danmakuView.resume();
					}
				}
				else{
					m_danmakuView.removeAllDanmakus(true);
					m_danmakuView.resume();
				}
			}
		}
		else{
			if (m_danmakuView != null && m_danmakuView.isPrepared()) {
				m_danmakuView.removeAllDanmakus(true);
			}
			synchronized (m_TanmuLandscapeListLock) {
				m_TanmuLandscapeList.clear();
				m_nVisibleIndex = 0;
			}
		}
	}

	/**
	 * Public counterpart of showHideLandscapeView for the video-mode surface, following the same
	 * prepared and pause rules.
	 */
	public void showHideVideoModeView(boolean bShow) {
		if (m_danmakuViewInVideoMode == null)
			return;

		if (bShow){
			if (m_danmakuViewInVideoMode != null && m_danmakuViewInVideoMode.isPrepared()) {
				if (iMeetingApp.getInstance().isWrfPlayerMode()){
					if (!WrfPlayerCtrlMgr.getInstance().isPause()) {
						m_danmakuViewInVideoMode.removeAllDanmakus(true);
						m_danmakuViewInVideoMode.resume();
					}
				}
				else{
					m_danmakuViewInVideoMode.removeAllDanmakus(true);
					m_danmakuViewInVideoMode.resume();
				}
			}
		}
		else{
			if (m_danmakuViewInVideoMode != null && m_danmakuViewInVideoMode.isPrepared()) {
				m_danmakuViewInVideoMode.removeAllDanmakus(true);
			}
			synchronized (m_TanmuVideoModeListLock) {
				m_TanmuVideoModeList.clear();
				m_nVisibleIndex2 = 0;
			}
		}
	}

	private void showHidePortraitView(boolean bShow) {
		if (m_View == null)
			return;

		// On show, the adapter is refreshed and the list jumps to its last row (count - 1) so the
		// newest message is in view.
		if (bShow){
			m_TanmuListView.setVisibility(View.VISIBLE);
			m_TanmuListAdapter.notifyDataSetChanged();
			m_TanmuListView.setSelection(m_TanmuListView.getCount() - 1);
		}
		else{
			m_TanmuListView.setVisibility(View.GONE);
		}
	}


	/**
	 * Routing rule: while either tanmu type is visible, an entry goes to the landscape queue only.
	 * Otherwise it goes to the video-mode queue if the chat pager is on the video-mode page. In
	 * any other state it is dropped, since the PDU is already in the portrait list.
	 */
	private void addData(SpannableStringBuilder spStringBuilder) {
		if (spStringBuilder == null)
			return;
		boolean bVideoModePage = false;
		if (iMeetingApp.getInstance().getIMainActivity() != null &&
				iMeetingApp.getInstance().getIMainActivity().getChatCustomViewPager() != null &&
				iMeetingApp.getInstance().getIMainActivity().getMTabViewController() != null &&
				iMeetingApp.getInstance().getIMainActivity().getChatCustomViewPager().getCurrentItem() ==
				iMeetingApp.getInstance().getIMainActivity().getMTabViewController().m_Val_PAGE_VIDEOMODE)
			bVideoModePage = true;

			synchronized (m_TanmuLandscapeListLock) {
				if (m_TanmuLandscapeList != null && m_bShowTanmuView) {
					m_TanmuLandscapeList.add(spStringBuilder);
					return;
				}
			}

		synchronized (m_TanmuVideoModeListLock) {
				if (m_TanmuVideoModeList != null && bVideoModePage) {
					m_TanmuVideoModeList.add(spStringBuilder);
					return;
				}
			}
	}

	/**
	 * The PDU enters the portrait list even when formatting later returns null. The adapter is not
	 * notified here, so the list changes on screen only after refreshData.
	 */
	public void onReceive(ChatPDU chatPDU){
		if (m_TanmuPortraitList != null) {
			m_TanmuPortraitList.add(chatPDU);
		}

		SpannableStringBuilder spStringBuilder;
		spStringBuilder = this.checkTanmuData(chatPDU);
		if (spStringBuilder == null || spStringBuilder.toString().isEmpty())
			return;

		this.addData(spStringBuilder);
	}

	/**
	 * Picks a matcher first. A nonzero chat index matches a public message with the same index;
	 * index 0 matches a non-public message with the same sender web ID and raw time string. Only
	 * the first match found is removed, and the adapter and queues are not touched.
	 */
	public boolean doDeleteOneChatMsg(ChatPDU privateChatPDU) {
			if(m_TanmuPortraitList != null){
				Action actionDel = null;
				int nChatIndex = privateChatPDU.getChatIndex();
				if(nChatIndex != 0){
					actionDel = new Action() {
						@Override
						public boolean Run(ChatPDU chatPDU) {
							ChatPDU pdu = chatPDU;
							if (ChatPDU.MSG_TYPE_PUBLIC == pdu.bMessageType) {
								ChatPDU chatItemPDU = pdu;
								if (chatItemPDU.getChatIndex() == nChatIndex) {
									return true;
								}
							}
							return false;
						}
					};
				}
				else {
					final long ullSenderWebID = privateChatPDU.getSenderWebID();
					final String strTime = privateChatPDU.PropMap.get(ChatPDU.TIME);
					actionDel = new Action() {
						@Override
						public boolean Run(ChatPDU chatPDU) {
							ChatPDU pdu = chatPDU;
							if (ChatPDU.MSG_TYPE_PUBLIC != pdu.bMessageType) {
								if (pdu.getChatRecordTimeRaw().equals(strTime) &&
										pdu.getSenderWebID() == ullSenderWebID) {
									return true;
								}
							}
							return false;
						}
					};
				}

					if (actionDel == null)
						return false;
					// Scans from the end so the newest matching message is the one removed.
					for (int i = m_TanmuPortraitList.size() - 1; i >= 0; i--) {
						if (actionDel.Run(m_TanmuPortraitList.get(i))) {
							m_TanmuPortraitList.remove(i);
							return true;
						}
					}
			}

		return false;
	}

	public void refreshData(){
		this.m_bNeedRefreshData = true;
		checkRefreshData();
	}

	/**
	 * Adapter over the shared portrait list. The constructor replaces the initial empty list with
	 * the caller's list, and item ids are simply positions.
	 */
	class TanmuListAdapter extends BaseAdapter {
		private LayoutInflater m_listContainer;
		private List<ChatPDU> m_TanmuList = new ArrayList<ChatPDU>();

		public TanmuListAdapter(Context context, List<ChatPDU> tanmuList){
			m_listContainer = LayoutInflater.from(context);
			m_TanmuList = tanmuList;
		}
		@Override
		public int getCount() {
			return m_TanmuList.size();
		}

		@Override
		public Object getItem(int position) {
			if (position < m_TanmuList.size())
				return m_TanmuList.get(position);
			else
				return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Uses the view tag as a holder so recycled rows skip inflation. The text is filled by
		 * calling back through the main activity's controller. If that controller is unavailable,
		 * or the formatted text is empty, a recycled row keeps the text it showed before.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ListItemView  listItemView = null;
			if (convertView == null) {
				listItemView = new ListItemView();
				convertView = m_listContainer.inflate(R.layout.tanmu_portrait_listitem, null);
				listItemView.contentView = (RelativeLayout)convertView.findViewById(R.id.itemLayout);
				listItemView.textView = (TextView)convertView.findViewById(R.id.text);

				convertView.setTag(listItemView);
			}
			else {
				listItemView = (ListItemView) convertView.getTag();
			}

			if (position < m_TanmuList.size()) {
				ChatPDU chatPDU = m_TanmuList.get(position);
				if (iMeetingApp.getInstance().getIMainActivity() != null &&
						iMeetingApp.getInstance().getIMainActivity().getTanmuViewController() != null) {
					iMeetingApp.getInstance().getIMainActivity().getTanmuViewController().tanmuItemLayout(chatPDU, convertView, position);
				}
			}
			listItemView.contentView.setVisibility(View.VISIBLE);
			RelativeLayout itemLayout = (RelativeLayout)convertView.findViewById(R.id.itemLayout);
			// The cast requires itemLayout to sit inside a LinearLayout. Row 0 is forced to 210 dp
			// high, and every other row wraps its content.
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)itemLayout.getLayoutParams();
			if(position == 0){
				layoutParams.height = (int)VPUtils.dip2px(210);
			}
			else
				layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
			itemLayout.setLayoutParams(layoutParams);
			return convertView;
		}

		public final class ListItemView{
			public RelativeLayout contentView;
			public TextView textView;
		}

		public void onNotifyDataSetChanged() {
			super.notifyDataSetChanged();
		}
	}

	/**
	 * Requires a convertView whose tag is a ListItemView, as set in getView.
	 */
	public void tanmuItemLayout(ChatPDU chatPDU, View convertView, int nPos) {
		TextView textView = ((TanmuListAdapter.ListItemView)convertView.getTag()).textView;
		SpannableStringBuilder spStringBuilder;
		spStringBuilder = this.checkTanmuData(chatPDU);
		if (spStringBuilder != null && !spStringBuilder.toString().isEmpty())
			textView.setText(spStringBuilder);
	}

	/**
	 * Returns null only when the sender name is missing (or, outside meeting mode, empty).
	 * Otherwise it returns a builder holding an optional header plus the content, which can still
	 * be empty if no part produces text.
	 */
	public SpannableStringBuilder checkTanmuData (ChatPDU chatPDU) {
		SpannableStringBuilder contentSpannableStringBuilder = new SpannableStringBuilder();
		if (iMeetingApp.getInstance().isIMeetingMode()) {
			// The nonzero check on the local user id keeps a message with sender or target id 0
			// from being taken as the user's own when the local id is also 0.
			boolean bIsMyMsg = (chatPDU.getSenderWebID() == MeetingMgr.myWebUserID() && MeetingMgr.myWebUserID() != 0);
			boolean bIsForMe = (chatPDU.getSendToWebID() == MeetingMgr.myWebUserID() && MeetingMgr.myWebUserID() != 0);

			String strSenderName = chatPDU.getSenderNameWithRole();
			if(iMeetingApp.getInstance().isWrfPlayerMode()){
				strSenderName = chatPDU.getSenderName();
			}
			String strSendToName = chatPDU.PropMap.get(ChatPDU.DESTUSERNAME);

			//无发送者
			if (strSenderName == null)
				return null;
			//判断是私聊还是公聊
			boolean bPublicChat = (chatPDU.bMessageType == 1);
			//是否收发礼物
			boolean bGiftMsg = (chatPDU.PropMap.containsKey(ChatPDU.GIFTMSG) && chatPDU.PropMap.get(ChatPDU.GIFTMSG).equals(ChatPDU.GIFTMSG_V));

			String strContent = "";

			//标题
			if (bIsMyMsg) {//是我发的
				strContent = bPublicChat ? "我：" : "我对老师说：";
			} else if (bIsForMe) {//对我说
				strContent = String.format("%s对我说：", strSenderName);
			} else if (bPublicChat) {
				strContent = String.format("%s：", strSenderName);
			} else if (strSendToName != null && !strSendToName.isEmpty()) {
				strContent = String.format("%s对%s说：", strSenderName, strSendToName);
			} else {
				strContent = String.format("%s：", strSenderName);
			}

			if(!bGiftMsg)
				contentSpannableStringBuilder.append(strContent);
		} else {
			String strSenderName = chatPDU.getSenderNameWithRole();
			if(iMeetingApp.getInstance().isWrfPlayerMode()){
				strSenderName = chatPDU.getSenderName();
			}
			//无发送者
			if (strSenderName == null || strSenderName.isEmpty())
				return null;
			//最后一个字符为":"需截掉
			String lastChar1 = strSenderName.substring(strSenderName.length()-1);
			if(lastChar1.equals("：") || lastChar1.equals(":") || lastChar1.equals(" ")){
				strSenderName = strSenderName.substring(0, strSenderName.length()-1);
			}
			//长度恰为8的名字不显示
			boolean isAnonymous = (strSenderName.length() == 8);
			if(!isAnonymous){
				if (strSenderName.length() >= 8) {
					strSenderName = strSenderName.substring(8);
				}
				contentSpannableStringBuilder.append(strSenderName.trim()+":  ");
			}

		}
		//聊天内容
		for (ChatInfo chatInfo : chatPDU.ChatList) {
			String strIsImgChat = chatInfo.PropMap.get(ChatPDU.CONIMAGE);//是否为图片
			String strIsEmotionChat = chatInfo.PropMap.get(ChatPDU.CONEMOTION);//是否为表情
			String strIsVoiceChat = chatInfo.PropMap.get(ChatPDU.CONVOICEMSG);//是否为语音
			String strVoiceLen = chatInfo.PropMap.get(ChatPDU.CONVOICEMSGLEN);//语音长度
			if (strIsImgChat != null && strIsImgChat.equals("1")) {
				//弹幕聊天为 [图片]
				contentSpannableStringBuilder.append("[图片]");
				continue;
			}
			else if (strIsVoiceChat != null && strIsVoiceChat.equals("1")) {
				//弹幕聊天为 [语音]
				contentSpannableStringBuilder.append("[语音]");
				continue;
			}
			else if (strIsEmotionChat != null && strIsEmotionChat.equals("1")) {
				String strFileName = chatInfo.m_content;
				Map<String, Integer> iMap = null;
				if (iMeetingApp.getInstance().getIMainActivity() != null && iMeetingApp.getInstance().getIMainActivity().getChatViewController() !=null)
					iMap = iMeetingApp.getInstance().getIMainActivity().getChatViewController().m_PicMap;
				if (iMap != null && iMap.containsKey(strFileName)) {
					int id = iMap.get(strFileName);
					Drawable drawable = ((Context) iMeetingApp.getInstance().getIMainActivity()).getResources().getDrawable(id);
					// Scales the emoticon to a height of DPX * 28 while keeping its aspect ratio
					// with integer math. For example, a 64x48 drawable with DPX 2 gets height 56
					// and width 64 * 56 / 48 = 74.
					int nImageSize = iMeetingApp.getInstance().getDPX() * 28;
					int nIntrinsicHeight = drawable.getIntrinsicHeight();
					drawable.setBounds(0, 0, drawable.getIntrinsicWidth() * nImageSize / nIntrinsicHeight, nImageSize);
					contentSpannableStringBuilder.append(strFileName);  //显示表情
					// The span covers exactly the file name just appended, so the picture replaces
					// that text when drawn, aligned to the line bottom.
					contentSpannableStringBuilder.setSpan(new ImageSpan(drawable, strFileName,ImageSpan.ALIGN_BOTTOM), contentSpannableStringBuilder.length() - strFileName.length(), contentSpannableStringBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				}
				continue;
			}
			else if(!chatInfo.m_content.isEmpty()) {
				//文字
				String text = chatInfo.m_content.replaceAll("\r\n", " ").replaceAll("\n", " ").replaceAll("\r", " ").trim();
				contentSpannableStringBuilder.append(text);
			}
		}
		return contentSpannableStringBuilder;
	}

	/**
	 * Match test used by doDeleteOneChatMsg to pick the message to remove.
	 */
	private interface Action {
		boolean Run(ChatPDU chatPDU);
	};

	private void checkRefreshData() {
		if (this.m_bNeedRefreshData){
			this.m_bNeedRefreshData = false;
			if (m_TanmuListAdapter != null)
				m_TanmuListAdapter.notifyDataSetChanged();
			if (m_TanmuListView != null && m_TanmuListAdapter != null) {
				//距离末尾不超过10项时平滑滚动后定位到最后一项，否则直接滚动到最后一项
				int different = m_TanmuListAdapter.getCount() - m_TanmuListView.getLastVisiblePosition();
				final int position = m_TanmuListAdapter.getCount() - 1;
				// Saved so the idle-scroll listener can aim at the same row again.
				m_curScrollToPosition = position;
				if(different - 1 <= 10){
					m_TanmuListView.smoothScrollToPositionFromTop(position, 0, 2000);
					m_TanmuListView.postDelayed
							(new Runnable() {
								public void run() {
									if(m_TanmuListView != null)
										m_TanmuListView.setSelection(position);
								}
							}, 2000);
				}
				else{
					m_TanmuListView.smoothScrollToPosition(position);
				}
			}
		}
	}

	/**
	 * One proxy per danmaku context, created in the constructor.
	 */
	private BaseCacheStuffer.Proxy mCacheStufferAdapter;
	private BaseCacheStuffer.Proxy mCacheStufferAdapter2;

	/**
	 * measure sets the padding to PADDING before the library measures, so the 5 dp that
	 * addTanmuItem assigns is replaced and the measured size includes 10 dp.
	 */
	class MyCacheStuffer extends SpannedCacheStuffer {
		private int PADDING = (int)VPUtils.dip2px(10);
		/**
		 * ARGB black with alpha 0x4C, a dark translucent pill behind the text.
		 */
		private int TEXT_BG_COLOR = 0x4C000000;
		private int TEXT_BG_RADIUS = (int)VPUtils.dip2px(15);

		public MyCacheStuffer() {
		}

		@Override
		public void measure(BaseDanmaku danmaku, TextPaint paint, boolean fromWorkerThread) {
			danmaku.padding = PADDING;
			super.measure(danmaku, paint, fromWorkerThread);
		}

		@Override
		protected void drawBackground(BaseDanmaku danmaku, Canvas canvas, float left, float top) {
			// Draws a rounded rectangle across the item's full width, inset by PADDING / 2 at top
			// and bottom: 5 dp each with the 10 dp padding.
			Paint paint = new Paint();
			paint.setColor(TEXT_BG_COLOR);
			paint.setAntiAlias(true);
			float width = danmaku.getRight() - danmaku.getLeft();
			float height = danmaku.getBottom() - danmaku.getTop();
			int borderMargins = PADDING/2;
			canvas.drawRoundRect(new RectF(left, top + borderMargins, left + width, top + height - borderMargins), TEXT_BG_RADIUS, TEXT_BG_RADIUS, paint);
		}

		/**
		 * Left empty, so no text outline is drawn and the translucent background alone sets the
		 * text apart.
		 */
		@Override
		public void drawStroke(BaseDanmaku danmaku, String lineText, Canvas canvas, float left, float top, Paint paint) {
		}
	}

	/**
	 * Negative speeds are ignored. When the speed actually changes, items already on screen are
	 * removed from both views so nothing keeps scrolling at the old rate. Both contexts then get
	 * the new factor, and in player mode the feeder interval becomes 1200 / speed ms (600 ms at
	 * speed 2).
	 */
	public void setSpeed(float speed){
		if (speed < 0f)
			return;

		if (speed != m_Speed ) {
			if (m_danmakuView != null)
				m_danmakuView.removeAllDanmakus(true);
			if (m_danmakuViewInVideoMode != null)
				m_danmakuViewInVideoMode.removeAllDanmakus(true);
		}
		m_Speed = speed;
		if (m_danmakuContext != null)
			m_danmakuContext.setScrollSpeedFactor(TANMU_SPEEDFACTOR/m_Speed);
		if (m_danmakuContext2 != null)
			m_danmakuContext2.setScrollSpeedFactor(TANMU_SPEEDFACTOR/m_Speed);
	}

	/**
	 * With nIndex 0, every public message is removed. Otherwise a public message is removed only
	 * when its index is above 0 and below nIndex, so index 0 entries stay. The --i after each
	 * removal re-reads the slot the next element moved into.
	 */
	public void clearPublicAll(int nIndex) {//用于清除当前回看 起始位置前的 公聊消息
		boolean bNeedRefresh = false;
		if (nIndex == 0) {//清除所有公聊消息
			for (int i = 0; i < m_TanmuPortraitList.size(); i++) {
				ChatPDU chatPDU = m_TanmuPortraitList.get(i);
				if (chatPDU.bMessageType == ChatPDU.MSG_TYPE_PUBLIC){
					m_TanmuPortraitList.remove(i);
					--i;
					bNeedRefresh = true;
				}
			}
		}
		else {//到中间某一点
			for (int i = 0; i < m_TanmuPortraitList.size(); i++) {
				ChatPDU chatPDU = m_TanmuPortraitList.get(i);
				if (chatPDU.bMessageType == ChatPDU.MSG_TYPE_PUBLIC) {
					if (chatPDU.getChatIndex() > 0){
						if (chatPDU.getChatIndex() < nIndex) {
							m_TanmuPortraitList.remove(i);
							--i;
							bNeedRefresh = true;
						}
					}
				}
			}
		}

		// The danmaku views and both queues are reset only when the landscape queue holds entries.
		if (m_TanmuLandscapeList.size() != 0) {
			if (m_danmakuView != null){
				m_danmakuView.removeAllDanmakus(true);
				m_danmakuView.resume();
			}

			if (m_danmakuViewInVideoMode != null){
				m_danmakuViewInVideoMode.removeAllDanmakus(true);
				m_danmakuViewInVideoMode.resume();
			}

			synchronized (m_TanmuLandscapeListLock) {
				m_TanmuLandscapeList.clear();
				m_nVisibleIndex = 0;
			}
			synchronized (m_TanmuVideoModeListLock) {
				m_TanmuVideoModeList.clear();
				m_nVisibleIndex2 = 0;
			}
		}

			// Passing false here also discards any refresh that was still pending from earlier.
			m_bNeedRefreshData = bNeedRefresh;//刷新列表
			this.checkRefreshData();
	}

	/**
	 * The refresh flag is set without calling checkRefreshData, so the list redraws on the next
	 * refreshData call. The surface views are emptied only in player mode.
	 */
	public void clearAll(){
		m_TanmuPortraitList.clear();
		synchronized (m_TanmuLandscapeListLock) {
			m_TanmuLandscapeList.clear();
			m_nVisibleIndex = 0;
		}
		synchronized (m_TanmuVideoModeListLock) {
			m_TanmuVideoModeList.clear();
			m_nVisibleIndex2 = 0;
		}
			m_bNeedRefreshData = true;//刷新列表
		if (iMeetingApp.getInstance().isWrfPlayerMode()) {
			if(m_danmakuView != null){
				m_danmakuView.removeAllDanmakus(true);
				m_danmakuView.resume();
			}
			if (m_danmakuViewInVideoMode != null){
				m_danmakuViewInVideoMode.removeAllDanmakus(true);
				m_danmakuViewInVideoMode.resume();
			}

		}
	}

	public void pause(){
		if(m_danmakuView != null)
			m_danmakuView.pause();
		if(m_danmakuViewInVideoMode != null)
			m_danmakuViewInVideoMode.pause();
	}

	public void resume(){
		if (m_danmakuView != null)
			m_danmakuView.resume();
		if (m_danmakuViewInVideoMode != null)
			m_danmakuViewInVideoMode.resume();
	}

	/**
	 * Clearing m_bShowLandscapeView ends each feeder loop after its current sleep. Both views are
	 * released and set to null, so display and feed calls do nothing with them until initOnCreate
	 * runs again. The portrait list is cleared without notifying the adapter.
	 */
	public void leaveMeeting(){
		synchronized (m_TanmuLandscapeListLock) {
			m_TanmuLandscapeList.clear();
			m_nVisibleIndex = 0;
		}
		synchronized (m_TanmuVideoModeListLock) {
			m_TanmuVideoModeList.clear();
			m_nVisibleIndex2 = 0;
		}
		m_TanmuPortraitList.clear();
		m_bShowTanmuView = false;
		m_bShowLandscapeView = false;
		m_bNeedRefreshData = false;
		m_Speed = 1;

		if(m_danmakuView != null){
			m_danmakuView.removeAllDanmakus(true);
			m_danmakuView.release();
			m_danmakuView = null;
		}
		if(m_danmakuViewInVideoMode != null){
			m_danmakuViewInVideoMode.removeAllDanmakus(true);
			m_danmakuViewInVideoMode.release();
			m_danmakuViewInVideoMode = null;
		}
	}


	//进入横屏后自动播放弹幕
	private void generateSomeDanmaku(final boolean bLandscape) {
		// Each call starts one more thread. Each tick adds at most one danmaku, then sleeps 1000
		// ms, or 1200 / m_Speed ms in player mode (800 ms at speed 1.5). An interrupt is only
		// logged and the loop continues.
		new Thread(new Runnable() {

			@Override
			public void run() {
				while (m_bShowLandscapeView) {
					addTanmuItem(bLandscape);
					int time = 1000;
					try {
						if(iMeetingApp.getInstance().isWrfPlayerMode())
							time = (int)(1200/m_Speed);
						Thread.sleep(time);
					} catch (InterruptedException e) {
						ThrowableExtension.printStackTrace(e);
					}
				}
			}
		}).start();
	}

	/**
	 * In player mode nothing is added while either surface view is paused, so queued entries wait
	 * instead of piling onto a frozen screen.
	 */
	private void addTanmuItem(boolean bLandscape) {
		if (iMeetingApp.getInstance().isWrfPlayerMode() &&
				((m_danmakuView != null && m_danmakuView.isPaused()) ||
						(m_danmakuViewInVideoMode != null && m_danmakuViewInVideoMode.isPaused()))){
			return;
		}

		SpannableStringBuilder spSBuilder = new SpannableStringBuilder();
		if (bLandscape){
			synchronized (m_TanmuLandscapeListLock) {
				if (m_TanmuLandscapeList.isEmpty())
					return;
				// Returns when the read index has caught up with the queue, leaving it in place
				// for the next tick.
				if (m_nVisibleIndex >= m_TanmuLandscapeList.size() || m_TanmuLandscapeList.get(m_nVisibleIndex) == null) {
					return;
				}
				else{
					spSBuilder = m_TanmuLandscapeList.get(m_nVisibleIndex);
					// Truncates the queued builder itself, so a 55-character entry becomes its
					// first 40 characters plus "...", 43 in all.
					if (spSBuilder.length() > 40) {//超长截取
						spSBuilder.delete(40, spSBuilder.length());
						spSBuilder.append("...");
					}
					++m_nVisibleIndex;
				}
			}
		}
		else{
			synchronized (m_TanmuVideoModeListLock) {
				if (m_TanmuVideoModeList.isEmpty())
					return;
				if (m_nVisibleIndex2 >= m_TanmuVideoModeList.size() || m_TanmuVideoModeList.get(m_nVisibleIndex2) == null) {
					return;
				}
				else{
					spSBuilder = m_TanmuVideoModeList.get(m_nVisibleIndex2);
					if (spSBuilder.length() > 40) {//超长截取
						spSBuilder.delete(40, spSBuilder.length());
						spSBuilder.append("...");
					}
					++m_nVisibleIndex2;
				}
			}
		}

		if(spSBuilder.toString().isEmpty())
			return;

		BaseDanmaku danmaku = null;
		if (bLandscape) {
			if(m_danmakuContext != null && m_danmakuContext.mDanmakuFactory != null){
				danmaku = m_danmakuContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
			}
			if (danmaku != null && m_danmakuView != null) {
				danmaku.text = spSBuilder;
				danmaku.padding = (int)VPUtils.dip2px(5);
				danmaku.textSize = VPUtils.sp2px(14);
				danmaku.textColor = Color.WHITE;
				// Stamped with the view's current time so the item starts scrolling at once;
				// priority 1 is set on it before it is added.
				danmaku.setTime(m_danmakuView.getCurrentTime());
				danmaku.priority = 1;
				m_danmakuView.addDanmaku(danmaku);
			}
		}
		else{
			if(m_danmakuContext2 != null && m_danmakuContext2.mDanmakuFactory != null){
				danmaku = m_danmakuContext2.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
			}
			if (danmaku != null && m_danmakuViewInVideoMode != null) {
				danmaku.text = spSBuilder;
				danmaku.padding = (int)VPUtils.dip2px(5);
				danmaku.textSize = VPUtils.sp2px(14);
				danmaku.textColor = Color.WHITE;
				danmaku.setTime(m_danmakuViewInVideoMode.getCurrentTime());
				danmaku.priority = 1;
				m_danmakuViewInVideoMode.addDanmaku(danmaku);
			}
		}
	}

}
