/*
 * Drives the question-list page of a meeting: it keeps one entry per question in m_MapItems, keyed
 * by question ID, and keeps the display order in m_IndexItems, and both collections are shared
 * with AskQuestionAdapter. Updates arrive through operateToQuestionLayout as numbered operations
 * that insert, update, remove or clear entries. An insert sorts at once, while changes to the ask
 * count and to the answer state only raise a flag, and onTimer then re-sorts and refreshes the
 * list. insertOneQuestionStatusView fills one row's buttons and tags each with the question ID and
 * an action string, and the shared touch listener reads them back on release to act. initOnCreate
 * stores the pager view that the other methods search, so it has to run before them.
 */
package pelbezo.imeeting.viewcontroller;

import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import pelbezo.chat.AskQuestionAdapter;
import pelbezo.chat.AskQuestionMgr;
import pelbezo.chat.AskQuestionTeacherAnswerView;
import pelbezo.chat.ChatMgr;
import pelbezo.common.HoverButton;
import pelbezo.common.PopupList;
import pelbezo.common.PullListview;
import pelbezo.common.VPLog;
import pelbezo.common.VPUtils;
import pelbezo.imeeting.IMainActivity;
import pelbezo.imeeting.MeetingMgr;
import pelbezo.imeeting.R;
import pelbezo.imeeting.iMeetingApp;
import pelbezo.mtmgr.PDU.AskQuestionInfo;

public class AskQuestionViewController {
	
	/**
	 * Extra touch margin in pixels on each side, passed to expandViewTouchDelegate for the
	 * same-question button of every row.
	 */
	public static int ASKQUESTION_ADDONE_TOP = 20;
	public static int ASKQUESTION_ADDONE_BOTTOM = 20;
	public static int ASKQUESTION_ADDONE_LEFT = 20;
	public static int ASKQUESTION_ADDONE_RIGHT = 20;

	/**
	 * Each colour has a plain value and a _T value; the _T values are the ones chosen whenever
	 * isTeacherPhoneMode() is true.
	 */
	public static int BACKCOLOR = Color.rgb(255, 255, 255);
	public static int BACKCOLOR_T = Color.rgb(38, 40, 42);
	
	public static int TEXTCOLOR = Color.rgb(51, 51, 51);
	public static int TEXTCOLOR_T = Color.rgb(255, 255, 255);

	public static int ABOUTTEXTCOLOR = Color.rgb(153, 153, 153);
	public static int ABOUTTEXTCOLOR_T = Color.rgb(102, 102, 102);
	
	public static int ANSWERTEXTCOLOR = Color.rgb(102, 102, 102);
	public static int ANSWERTEXTCOLOR_T = Color.rgb(171, 171, 171);
	
	public static int BUTTONTEXTCOLOR = Color.rgb(112, 179, 254);
	public static int BUTTONTEXTCOLOR_T = Color.rgb(2, 144, 202);
	
	public static int LINECOLOR = Color.rgb(199, 202, 205);
	public static int LINECOLOR_T = Color.rgb(71, 71, 71);

	private View m_View = null;
	/**
	 * Maps a question ID to that row's data: "askQuestionInfo" always, and "TextAnsShow" once it
	 * has been toggled. The adapter reads this same map, so each change here must be followed by a
	 * notify.
	 */
	private Map<Integer, Map<String, Object>> m_MapItems = new TreeMap<Integer, Map<String, Object>>();
	/**
	 * Display order of question IDs; the adapter and the row binder look up rows by index into
	 * this list.
	 */
	private List<Integer> m_IndexItems = new ArrayList<Integer>();
	private AskQuestionAdapter m_askQueAdapter = null;
	private PopupList m_popupList = null;

	private View m_Pager_AskQuestionView = null;
	private PullListview m_askListView = null;

	/**
	 * -1 means there is no saved scroll position to restore; a finger-driven scroll resets it to
	 * -1.
	 */
	private int m_nFirstVisibleIndex = -1;	// 第一个可见项
	private int m_nFirstVisiableY = 0;	// 第一个可见项可见的区域Y
	private int m_nLastItemCount = 0;

	/**
	 * Set when the teacher starts answering from a row; showAskAnsweringView reads it to decide
	 * whether to show the answer panel.
	 */
	private boolean m_bShowAskQuesTeacherAnsingView = false;
	/**
	 * Dirty flag raised by delaySortRefresh and cleared by onTimer, so several updates between two
	 * timer calls cost only one sort.
	 */
	private boolean m_bNeedDelaySortRefresh = false;

	private IMainActivity.ITabViewCallBack m_ITabViewCallBack = null;

	public AskQuestionViewController() {	
	}

	public void initOnCreate(View view) {
		IMainActivity iMainActivity = iMeetingApp.getInstance().getIMainActivity();
		m_View = view;
		m_Pager_AskQuestionView = iMainActivity.getAskViewPager();
		
		View v = m_Pager_AskQuestionView.findViewById(R.id.askquestion_topblock);	// 顶部block
		// Teacher pad mode shows the top block as laid out. Teacher phone mode shows it 48 dp high
		// with panel colours and a 1 px split line. Every other mode hides it and swaps in a
		// different empty-list image.
		if(iMeetingApp.getInstance().isTeacherPadMode()) {
			v.setVisibility(View.VISIBLE);
		} else {
			if(iMeetingApp.getInstance().isTeacherPhoneMode()) {
				if (v.getVisibility() != View.VISIBLE){
					v.setVisibility(View.VISIBLE);
				}
				VPUtils.setViewSize(v, 0, VPUtils.dip2px(48f));
				v.setBackgroundColor(iMeetingApp.getInstance().getColor(R.color.vp_bg_panel_t));
				ImageView img = (ImageView) m_Pager_AskQuestionView.findViewById(R.id.askquestion_topblock_bottom_dottedline);
				VPUtils.setViewSize(img, 0, 1);
				img.setBackgroundColor(iMeetingApp.getInstance().getColor(R.color.vp_bg_panel_splitline_t));
			} else {
				v.setVisibility(View.GONE);
				View btn = m_Pager_AskQuestionView.findViewById(R.id.noaskques_img);
				btn.setBackgroundResource(R.drawable.img_answer_nocontents_t);
			}
		}

			// Toggles the question-submit permission held by AskQuestionMgr, then asks the chat
			// controller to recheck its input so the input follows the new setting.
			ImageButton allowbtn = (ImageButton) m_Pager_AskQuestionView.findViewById(R.id.askquestion_topblock_allow_btn);
			allowbtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (AskQuestionMgr.getInstance().isAllowSubmitQuestion()) {
						AskQuestionMgr.getInstance().setAllowSubmitQuestion(false);
						iMeetingApp.getInstance().showAppTips("取消提问权限");
					} else {
						AskQuestionMgr.getInstance().setAllowSubmitQuestion(true);
						iMeetingApp.getInstance().showAppTips("打开提问权限");
					}
					ChatMgr.getInstance().getVC().checkEnableInput(false);
				}
			});

			// The adapter doubles as an "already initialised" marker, so a second initOnCreate
			// call does not bind a second adapter or a second set of listeners to the list.
			if (m_askQueAdapter == null) {	// 防止重复初始化
				PullListview askListView = (PullListview) m_Pager_AskQuestionView.findViewById(R.id.listviewaskques);
				if (iMeetingApp.getInstance().isTeacherPhoneMode()) {
					askListView.setBackgroundColor(BACKCOLOR_T);	//背景颜色
				} else {
					askListView.setBackgroundColor(BACKCOLOR);	//背景颜色
				}
				askListView.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// Returning false leaves the event unconsumed, so the list still scrolls
						// and its rows still get clicks after the keyboard is hidden.
						if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {	// 按下时收起软键盘
							iMeetingApp.getInstance().hideSoftInput();
						}
						return false;
					}
				});
				m_askListView = askListView;
				m_askQueAdapter = new AskQuestionAdapter(iMeetingApp.getInstance().getMainActivity(), m_MapItems, m_IndexItems,
						AskQuestionViewController.this);
				askListView.setAdapter(m_askQueAdapter);
				RelativeLayout noAskLayout =  (RelativeLayout) m_Pager_AskQuestionView.findViewById(R.id.noaskques_layout);
				if (iMeetingApp.getInstance().isTeacherPhoneMode()) {
					noAskLayout.setBackgroundColor(BACKCOLOR_T);
				} else {
					noAskLayout.setBackgroundColor(BACKCOLOR);
				}
				// With the empty view set, the ListView shows noAskLayout by itself whenever the
				// adapter reports no rows.
				askListView.setEmptyView(noAskLayout);
				
				noAskLayout.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {	// 按下时收起软键盘
							iMeetingApp.getInstance().hideSoftInput();
						}
						return false;
					}
				});

				m_askListView.setOnScrollListener(new AbsListView.OnScrollListener() {

					@Override
					public void onScrollStateChanged(AbsListView view, int scrollState) {
						// A scroll the user starts by touch clears the saved position, so
						// onInputKeyBoardHide will not jump back to where the list was when the
						// keyboard opened.
						if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
							// 用户手动控制滚动时
							m_nFirstVisibleIndex = -1;
						}

					}

					@Override
					public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
					}
				});
				ScrollView sv = (ScrollView) m_Pager_AskQuestionView.findViewById(R.id.noaskques_scroll);
				sv.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent e) {
						if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {	// 按下时收起软键盘
							iMeetingApp.getInstance().hideSoftInput();
						}
						return false;
					}
				});
			}
		// Long-press delete is wired only in the two teacher modes.
		if (iMeetingApp.getInstance().isTeacherPadMode() || iMeetingApp.getInstance().isTeacherPhoneMode()) {
			onItemLongClickListener();
		}

	}

	/**
	 * Binds a one-entry popup, "删除问题", to long presses on the list. The m_popupList guard keeps
	 * the popup from being bound twice.
	 */
	private void onItemLongClickListener() {
		final PullListview askListView = (PullListview) m_Pager_AskQuestionView.findViewById(R.id.listviewaskques);
		List<String> listItem = new ArrayList<String>();
		listItem.add("删除问题");
		if (m_popupList == null) {
			m_popupList = new PopupList(iMeetingApp.getInstance().getMainActivity());
			m_popupList.bind(askListView, listItem, new PopupList.PopupListListener() {

				@Override
				public boolean showPopupList(View v, View adapterView, int contextPosition) {
					if (m_Pager_AskQuestionView != null) {
						PullListview askListView = (PullListview) m_Pager_AskQuestionView.findViewById(R.id.listviewaskques);
						askListView.setListCanScrooll(false);
					}
					if (m_askQueAdapter != null) {
						m_askQueAdapter.setSelectedItem(contextPosition);
						m_askQueAdapter.notifyDataSetInvalidated();
					}
					return true;
				}

				@Override
				public void onPopupListClick(View contextView, int contextPosition, int position) {
					// List positions run one ahead of m_IndexItems, so position 1 maps to
					// m_IndexItems.get(0).
					int quesID = m_IndexItems.get(contextPosition - 1);
					AskQuestionInfo askInfo = AskQuestionMgr.getInstance().getQsInfoByID(quesID);
					if (askInfo != null) {
						// A question in state 1 is refused with a tip. Any other state sends
						// operation 5 for the ID and clears the local same-question mark for it.
						if (askInfo.m_bState == 1) {
							iMeetingApp.getInstance().showAppTips("该题目正在解答，请稍后删除！");
						} else {
							AskQuestionMgr.getInstance().sendQuesPdu(5, quesID, "", (byte) 0);
							AskQuestionMgr.getInstance().dealAskQsAboutMap(quesID, true, false);
						}
					}

					VPLog.logI("contextPosition=%d, quesID=%d", contextPosition, quesID);
				}

				@Override
				public void onPopupListDismiss(PopupWindow popupwindow, View v, int contextPosition) {
					if (m_askQueAdapter != null) {
						m_askQueAdapter.setSelectedItem(0);
						m_askQueAdapter.notifyDataSetInvalidated();
					}
					if (m_Pager_AskQuestionView != null) {
						PullListview askListView = (PullListview) m_Pager_AskQuestionView.findViewById(R.id.listviewaskques);
						askListView.setListCanScrooll(true);
					}
				}
			});
		}
	}
	
	/**
	 * Closes the delete popup and undoes its highlight and scroll lock from outside the popup.
	 * Callers run it before rows are inserted or removed, because the popup's position would
	 * otherwise point at a row that has moved.
	 */
	public void hideDeletePopupWindow() {
		if (m_popupList != null) {
			m_popupList.hidePopupListWindow();
		}
		if (m_askQueAdapter != null) {
			m_askQueAdapter.setSelectedItem(0);
			m_askQueAdapter.notifyDataSetInvalidated();
		}
		if (m_Pager_AskQuestionView != null) {
			PullListview askListView = (PullListview) m_Pager_AskQuestionView.findViewById(R.id.listviewaskques);
			askListView.setListCanScrooll(true);
		}
	}
	

	public void onInputKeyBoardHide() {
		
		// Runs 200 ms later on the calling thread's looper. The restore happens only on a pad
		// device in iMeeting mode, and only if a position was saved and not cancelled by a manual
		// scroll.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				if (VPUtils.isPadDevice() && iMeetingApp.getInstance().isIMeetingMode()) {
					if (m_askListView != null && m_nFirstVisibleIndex != -1) {
						m_askListView.setSelectionFromTop(m_nFirstVisibleIndex, m_nFirstVisiableY);
					}
					// Clears the saved position after the attempt so a later keyboard hide cannot
					// restore a stale one.
					m_nFirstVisibleIndex = -1;
				}
			}
		}, 200);
	}

	/**
	 * Saves the first visible row and its top offset. For example, if row 4 is visible and its
	 * view top is -30, then setSelectionFromTop(4, -30) later puts that row back 30 px above the
	 * list top.
	 */
	public void onInputKeyBoardShow() {

		if (m_askListView != null) {
			m_nFirstVisibleIndex = m_askListView.getFirstVisiblePosition();
			m_nLastItemCount = m_askListView.getCount();
			if (m_nFirstVisibleIndex >= 0) {
				View v = m_askListView.getChildAt(0);
				if (v != null) {
					m_nFirstVisiableY = v.getTop();
				} else {
					m_nFirstVisiableY = 0;
				}
			} else {
				m_nFirstVisibleIndex = -1;
			}
		}
	}

	/**
	 * 将view的点击区域扩大ltrb像素
	 */
	public static void expandViewTouchDelegate(final View view, final int top, final int bottom, final int left,
			final int right) {

		((View) view.getParent()).post(new Runnable() {
			@Override
			public void run() {
				// Posted to the parent so the hit rect is read after layout. A 100x40 hit rect
				// grown by 20 on every side becomes 140x80. A parent holds only one TouchDelegate,
				// so each call replaces the previous delegate on that parent.
				Rect bounds = new Rect();
				view.setEnabled(true);
				view.getHitRect(bounds);
				bounds.top -= top;
				bounds.bottom += bottom;
				bounds.left -= left;
				bounds.right += right;

				TouchDelegate touchDelegate = new TouchDelegate(bounds, view);
				if (View.class.isInstance(view.getParent())) {
					((View) view.getParent()).setTouchDelegate(touchDelegate);
				}
			}
		});
	}

	/**
	 * Dispatches on operateType: 0 inserts, 1 deletes one, 2 updates the ask count, 3 clears all,
	 * 5 changes the answer state, 6 replaces the short text reply, and 7 toggles the reply
	 * display. Any other value does nothing.
	 */
	public void operateToQuestionLayout(int operateType, AskQuestionInfo askInfo) {

		ListView requestListView = (ListView) m_Pager_AskQuestionView.findViewById(R.id.listviewaskques);// 话题ListView
		switch (operateType) {
		case 0: // 进入会议件收到所有数据时，或有新数据进来 
			insertOneQuestion(requestListView, askInfo);
			if (m_ITabViewCallBack != null) {
				m_ITabViewCallBack.setAskTip();
			}
			onQuestionNumChanged();
			break;
		case 2: // 更新提问次数
			// Re-reads the question from AskQuestionMgr and copies only m_iAboutTimes into the
			// stored object. The sort is deferred to onTimer because the ask count feeds the
			// comparator.
			AskQuestionInfo refreshAskInfo = AskQuestionMgr.getInstance().getAskQuestionInfo(askInfo.m_dwQuesID);
			Map<String, Object> item = null;
			if (m_MapItems != null && refreshAskInfo != null) {
				item = m_MapItems.get(refreshAskInfo.m_dwQuesID);
			}
			if (item != null) {
				AskQuestionInfo ai = (AskQuestionInfo) item.get("askQuestionInfo");
				if (ai == null) {
					break;
				}
				ai.m_iAboutTimes = refreshAskInfo.m_iAboutTimes;
				item.put("askQuestionInfo", ai);
				m_MapItems.put(refreshAskInfo.m_dwQuesID, item);
				delaySortRefresh();
			}
			break;
		case 1: // 收到删除题目
			// Finds the row position by ID. The popup is hidden before removal so it cannot act on
			// a shifted row, and the entry is removed from both collections so the map and the
			// order list stay in step.
			int j = -1;
			if (m_IndexItems != null) {
				j = m_IndexItems.indexOf(askInfo.m_dwQuesID);
			}
			if (j != -1) {
				if (iMeetingApp.getInstance().isTeacherPadMode() || iMeetingApp.getInstance().isTeacherPhoneMode()) {
					hideDeletePopupWindow();
				}
				m_MapItems.remove(askInfo.m_dwQuesID);
				m_IndexItems.remove(j);
				if (m_askQueAdapter != null) {
					m_askQueAdapter.onNotifyDataSetChanged();
				}

			}
			// Runs even when the ID was not listed, so the local same-question mark is always
			// dropped for a deleted question.
			AskQuestionMgr.getInstance().dealAskQsAboutMap(askInfo.m_dwQuesID, true, false);
			// The tab's new-question tip is cleared once no entries remain.
			if ((m_MapItems == null || m_MapItems.size() < 1) && m_ITabViewCallBack != null) {
				m_ITabViewCallBack.clearAskTip();
			}
			onQuestionNumChanged();
			break;
		case 3: // 删除所有
			if (m_IndexItems != null) {
				m_IndexItems.clear();
			}
			if (m_MapItems != null) {
				m_MapItems.clear();
				if (m_askQueAdapter != null) {
					m_askQueAdapter.onNotifyDataSetChanged();
				}
			}
			if ((m_MapItems == null || m_MapItems.size() < 1) && m_ITabViewCallBack != null) {
				m_ITabViewCallBack.clearAskTip();
			}
			break;
		case 5: // 老师解答状态改变
			int i = -1;
			if (m_IndexItems != null) {
				i = m_IndexItems.indexOf(askInfo.m_dwQuesID);
			}

			if (i != -1) {

				Map<String, Object> itemMap = m_MapItems.get(askInfo.m_dwQuesID);
				if (itemMap != null) {
					
					// State 2 moves the ID to the end of the order list; for example, [7,3,9] with
					// 3 reaching state 2 becomes [7,9,3]. Other states change only the stored
					// state. Both paths then wait for onTimer to sort.
					if (askInfo.m_bState == 2) {
						AskQuestionInfo ai = (AskQuestionInfo) itemMap.get("askQuestionInfo");
						if (ai == null) {
							break;
						}
						ai.m_bState = askInfo.m_bState;

						m_IndexItems.remove(i);
						itemMap.put("askQuestionInfo", ai);
						m_IndexItems.add(askInfo.m_dwQuesID);
						m_MapItems.put(ai.m_dwQuesID, itemMap);

					} else {
						AskQuestionInfo ai = (AskQuestionInfo) itemMap.get("askQuestionInfo");
						if (ai == null) {
							break;
						}
						ai.m_bState = askInfo.m_bState;
						itemMap.put("askQuestionInfo", ai);
						m_MapItems.put(askInfo.m_dwQuesID, itemMap);
					}
					delaySortRefresh();
				}
			}
			break;
		case 6: // 短文字回复改变
			// Replaces the stored info object with the incoming one and redraws at once, because
			// the reply text does not affect the sort order.
			Map<String, Object> itemMap = null;
			if (m_MapItems != null) {
				itemMap = m_MapItems.get(askInfo.m_dwQuesID);
			}
			if (itemMap != null) {
				itemMap.put("askQuestionInfo", askInfo);
				m_MapItems.put(askInfo.m_dwQuesID, itemMap);

				if (m_askQueAdapter != null) {
					m_askQueAdapter.onNotifyDataSetChanged();
				}
			}
			break;
		case 7: // 切换文字回复的显示
			Map<String, Object> itemMap1 = null;
			if (m_MapItems != null) {
				itemMap1 = m_MapItems.get(askInfo.m_dwQuesID);
			}
			if (itemMap1 != null) {
				// A missing flag counts as false, so the first toggle shows the text reply.
				Boolean TextAnsShow = (Boolean) itemMap1.get("TextAnsShow");
				if (TextAnsShow == null) {
					TextAnsShow = false;
				}
				itemMap1.put("TextAnsShow", !TextAnsShow);
				itemMap1.put("askQuestionInfo", askInfo);
				m_MapItems.put(askInfo.m_dwQuesID, itemMap1);

				if (m_askQueAdapter != null) {
					m_askQueAdapter.onNotifyDataSetChanged();
				}
			}
			break;
		default:
			break;
		}
	}

	public void insertOneQuestion(ListView lv, AskQuestionInfo askInfo) {
		// Stores AskQuestionMgr's own object rather than the passed one, and returns without
		// change if the manager does not know the ID.
		AskQuestionInfo tmp = AskQuestionMgr.getInstance().getAskQuestionInfo(askInfo.m_dwQuesID);
		if (tmp == null) {
			return;
		}
		
		if (iMeetingApp.getInstance().isTeacherPadMode() || iMeetingApp.getInstance().isTeacherPhoneMode()) {
			// 插入新问题前关闭删除弹窗
			hideDeletePopupWindow();
		}

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("askQuestionInfo", tmp);
		m_MapItems.put(tmp.m_dwQuesID, map);
		// Finished questions are appended and the others go to the front. Collections.sort is
		// stable, so this starting place survives wherever the comparator returns 0, for example
		// when either question's info is missing.
		if (tmp.m_bState == 2) {
			m_IndexItems.add(tmp.m_dwQuesID);
		} else {
			m_IndexItems.add(0, tmp.m_dwQuesID);
		}
		sortListDataItems();

		if (m_askQueAdapter != null) {
			m_askQueAdapter.onNotifyDataSetChanged();
		}

	}

	/**
	 * Binds the status part of the row at the given index in m_IndexItems, and expects m_MapItems
	 * to hold an entry for that ID.
	 */
	public void insertOneQuestionStatusView(RelativeLayout parent, LinearLayout ll, int index) {
		Integer quesID = m_IndexItems.get(index);
		Map<String, Object> itemMap = m_MapItems.get(quesID);
		AskQuestionInfo askInfo = (AskQuestionInfo) itemMap.get("askQuestionInfo");
		if (askInfo == null) {
			return;
		}
		
		boolean isNeedShowFullQuestion = false;
		// A null tag marks the first bind of this layout, which is then tagged with (short) 2, so
		// later binds of the same layout see a tag.
		if((Short) ll.getTag() == null) {
			isNeedShowFullQuestion = true;
		}
		
		if(isNeedShowFullQuestion) {
			ll.setTag((short)2);
		}
		
		TextView textTimes = (TextView) ll.findViewById(R.id.askques_showabouttimes);
		// For example, m_iAboutTimes 3 gives "3人提问".
		textTimes.setText(String.format("%d人提问", askInfo.m_iAboutTimes));
		if (iMeetingApp.getInstance().isTeacherPhoneMode()) {
			textTimes.setTextColor(ABOUTTEXTCOLOR_T);
		} else {
			textTimes.setTextColor(ABOUTTEXTCOLOR);
		}
		HoverButton quescounttimes = (HoverButton) parent.findViewById(R.id.btn_quescounttimes);
		// The action string and the ID on each HoverButton are what mNewButtonTouchListener reads
		// back. The same-question button is hidden once getOneAskQsAboutStatus reports true for
		// this ID.
		quescounttimes.setCripStr("Tms");
		quescounttimes.setCripShort(askInfo.m_dwQuesID);
		if (AskQuestionMgr.getInstance().getOneAskQsAboutStatus(askInfo.m_dwQuesID)) {
			quescounttimes.setVisibility(View.GONE);
		} else {
			quescounttimes.setVisibility(View.VISIBLE);
		}

		// 回复
		HoverButton textanswerquestion = (HoverButton) ll.findViewById(R.id.btn_textanswerquestion123);
		textanswerquestion.setCripShort(askInfo.m_dwQuesID);
		textanswerquestion.setVisibility(View.VISIBLE);

		// Text state 2 shows the reply button with action "SeeAns" and fills in the answer text.
		// Otherwise the button is hidden and carries "TxtAns", which mNewButtonTouchListener has
		// no branch for.
		if (askInfo.m_bTextState == 2) {
			textanswerquestion.setText("展开回复");
			textanswerquestion.setCripStr("SeeAns");
			textanswerquestion.setVisibility(View.VISIBLE);
			
			TextView textAnswerContent = (TextView) ll.findViewById(R.id.textanswercontent);// 回复内容
			textAnswerContent.setText(askInfo.m_szAnswer);
			if (iMeetingApp.getInstance().isTeacherPhoneMode()) {
				textAnswerContent.setTextColor(ANSWERTEXTCOLOR_T);
				textAnswerContent.setBackgroundResource(R.drawable.bg_answer_t);
			} else {
				textAnswerContent.setTextColor(ANSWERTEXTCOLOR);
				textAnswerContent.setBackgroundResource(R.drawable.bg_answer);
			}
		} else {
			textanswerquestion.setText("回复");
			textanswerquestion.setCripStr("TxtAns");
			textanswerquestion.setVisibility(View.GONE);
		}
		if (iMeetingApp.getInstance().isTeacherPhoneMode()) {
			textanswerquestion.setTextColor(BUTTONTEXTCOLOR_T);
		} else {
			textanswerquestion.setTextColor(BUTTONTEXTCOLOR);
		}

		// 解答
		HoverButton answerquestion = (HoverButton) ll.findViewById(R.id.btn_answer);
		answerquestion.setCripShort(askInfo.m_dwQuesID);
		if (iMeetingApp.getInstance().isTeacherPhoneMode()) {
			answerquestion.setTextColor(BUTTONTEXTCOLOR_T);
		} else {
			answerquestion.setTextColor(BUTTONTEXTCOLOR);
		}
		// The answer button is shown only in a teacher mode and only while the question is in
		// state 0.
		if ((!iMeetingApp.getInstance().isTeacherPadMode() && !iMeetingApp.getInstance().isTeacherPhoneMode())
				|| askInfo.m_bState != 0) {
			answerquestion.setVisibility(View.GONE);
		} else {
			answerquestion.setCripStr("TeachAns");
			answerquestion.setVisibility(View.VISIBLE);
		}

		// Enlarges the same-question button's touch area by 20 px on each side. The two other
		// buttons share the controller's touch and key listeners.
		expandViewTouchDelegate(quescounttimes, ASKQUESTION_ADDONE_TOP, ASKQUESTION_ADDONE_BOTTOM, ASKQUESTION_ADDONE_LEFT, ASKQUESTION_ADDONE_RIGHT);
		textanswerquestion.setOnTouchListener(mNewButtonTouchListener);
		textanswerquestion.setOnKeyListener(mNewButtonKeyListener);

		answerquestion.setOnTouchListener(mNewButtonTouchListener);
		answerquestion.setOnKeyListener(mNewButtonKeyListener);
	}
	
	/**
	 * Consumes the DPAD_DOWN press so focus does not move down from these buttons. Other keys pass
	 * through.
	 */
	private View.OnKeyListener mNewButtonKeyListener = new View.OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			boolean hasDispose = false;
			if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
				int action = event.getAction();
				if (action == KeyEvent.ACTION_DOWN) {
					hasDispose = true;
				}
			}

			return hasDispose;
		}
	};

	/**
	 * Acts only on ACTION_UP and always returns false, so the button keeps its own press handling.
	 * A button whose checkCanClick() is false is skipped.
	 */
	private View.OnTouchListener mNewButtonTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_UP) {

				HoverButton hoverButton = (HoverButton) v;
				if (!hoverButton.checkCanClick()) {
					return false;
				}
				String cripstr = hoverButton.getCripStr();
				int quesID = hoverButton.getCripShort();

				AskQuestionInfo askInfo = AskQuestionMgr.getInstance().getQsInfoByID(quesID);
				// Same-question action: sends operation 3 only if the user has not yet marked this
				// question and it is not in state 2. The local mark is updated in every case.
				if (cripstr == "Tms") {// 表示同样提问
					if (askInfo != null && !AskQuestionMgr.getInstance().getOneAskQsAboutStatus(quesID)
							&& askInfo.m_bState != 2) {
						AskQuestionMgr.getInstance().sendQuesPdu(3, quesID, "",
								(byte) 0);
					}
					AskQuestionMgr.getInstance().dealAskQsAboutMap(quesID, false, true);
				} else {
					Map<String, Object> itemMap = null;
					// Toggles the text-reply display in the same way as operateToQuestionLayout
					// case 7.
					if (cripstr == "SeeAns") { // 查看文字回复
						if (m_MapItems != null) {
							itemMap = m_MapItems.get(askInfo.m_dwQuesID);
						}
						if (itemMap != null) {
							Boolean TextAnsShow = (Boolean) itemMap.get("TextAnsShow");
							if (TextAnsShow == null) {
								TextAnsShow = false;
							}
							itemMap.put("TextAnsShow", !TextAnsShow);
							m_MapItems.put(askInfo.m_dwQuesID, itemMap);

							if (m_askQueAdapter != null) {
								m_askQueAdapter.onNotifyDataSetChanged();
							}
						}
					} else if (cripstr == "TeachAns") { // 前台老师解答
						// Opens the teacher answer view only when the document controller's
						// current question ID is 0. Otherwise it shows a tip. In both cases the
						// answering flag is set and two action records are added.
						if (m_MapItems != null) {
							itemMap = m_MapItems.get(askInfo.m_dwQuesID);
						}
						if (itemMap != null) {
							if (AskQuestionMgr.getInstance().getDocViewController() != null) {
								if (AskQuestionMgr.getInstance().getDocViewController().getAskQuestionID() == 0) {
									AskQuestionMgr.getInstance().getDocViewController().showAskQuestionTeacherAnswerView(
											askInfo.m_dwQuesID, true);
								} else {
									iMeetingApp.getInstance().showAppTips("当前还有未解答完毕的问题");
								}
								m_bShowAskQuesTeacherAnsingView = true;
								MeetingMgr.getInstance().addVPActionData("vpaska", 0);
								MeetingMgr.getInstance().addVPActionDataForOther("vpasks", 0,
										askInfo.m_QuesWebID);
							}
							m_MapItems.put(askInfo.m_dwQuesID, itemMap);

							if (m_askQueAdapter != null) {
								m_askQueAdapter.onNotifyDataSetChanged();
							}
						}
					}
				}
			}
			return false;
		}
	};


	public void setIsShowAskQuesTeacherAnsingView(boolean bShow) {
		m_bShowAskQuesTeacherAnsingView = bShow;
	}

	public boolean isShowAskQuesTeacherAnsingView() {
		return m_bShowAskQuesTeacherAnsingView;
	}

	/**
	 * Hides the panel when no answer is in progress. Otherwise it builds a new answer view for the
	 * document controller's current question ID and replaces the panel's contents with it.
	 */
	public void showAskAnsweringView(LinearLayout ll) {
		if (!m_bShowAskQuesTeacherAnsingView) {
			ll.setVisibility(View.GONE);
			return;
		}

		if (AskQuestionMgr.getInstance().getDocViewController() != null) {
			int quesID = AskQuestionMgr.getInstance().getDocViewController().getAskQuestionID();

			AskQuestionTeacherAnswerView aqTeacherAnsView = new AskQuestionTeacherAnswerView(iMeetingApp.getInstance()
					.getIMainActivity().getActivity(), quesID);
			ll.setVisibility(View.VISIBLE);
			ll.removeAllViews();
			ll.addView(aqTeacherAnsView);
		}
	}

	/**
	 * The count comes from AskQuestionMgr, not from m_MapItems; for example, 12 gives
	 * "问题数（12/50）".
	 */
	public void onQuestionNumChanged() {
		int count = AskQuestionMgr.getInstance().getTotalQuestionCount();
		String quesNumText = String.format("问题数（%d/50）", count);
		TextView textQuesNum = (TextView) m_Pager_AskQuestionView.findViewById(R.id.askquestion_topblock_text1);
		textQuesNum.setText(quesNumText);
	}

	/**
	 * Exposes the shared key listener so that other row views can attach the same handling.
	 */
	public View.OnKeyListener getButtonKeyListener() {
		return mNewButtonKeyListener;
	}

	public View.OnTouchListener getButtonTouchListener() {
		return mNewButtonTouchListener;
	}

	/**
	 * Callback that sets or clears the tab's new-question tip.
	 */
	public void setITabViewCallBack(IMainActivity.ITabViewCallBack cb) {
		m_ITabViewCallBack = cb;
	}

	private void delaySortRefresh() {
		m_bNeedDelaySortRefresh = true;
	}

	private void sortListDataItems() {
		Collections.sort(m_IndexItems, new SortComparator());
	}

	/**
	 * Orders state 0 and state 1 questions ahead of state 2 questions. Within states 0 and 1, more
	 * asks come first, then the higher ID. Within state 2, the later end time comes first, then
	 * the higher ID. For example, A(state 0, 5 asks, ID 4), B(state 1, 5 asks, ID 9) and C(state
	 * 2) sort as B, A, C. Any other state maps to group 0, which sorts before both groups.
	 */
	private class SortComparator implements Comparator<Integer> {
		@Override
		public int compare(Integer lhs, Integer rhs) {
			AskQuestionInfo askInfo1 = AskQuestionMgr.getInstance().getQsInfoByID(lhs);
			AskQuestionInfo askInfo2 = AskQuestionMgr.getInstance().getQsInfoByID(rhs);
			if (askInfo1 != null && askInfo2 != null) {
				int state1 = 0;
				int state2 = 0;
				if (askInfo1.m_bState == 0 || askInfo1.m_bState == 1) {
					state1 = 1;
				} else if (askInfo1.m_bState == 2) {
					state1 = 2;
				}

				if (askInfo2.m_bState == 0 || askInfo2.m_bState == 1) {
					state2 = 1;
				} else if (askInfo2.m_bState == 2) {
					state2 = 2;
				}

				if (state1 > state2) {
					return 1;
				} else if (state1 < state2) {
					return -1;
				} else {
					// The groups are equal here, so askInfo1's state alone tells which tie-break
					// rule applies.
					if (askInfo1.m_bState == 2) {
						if (askInfo1.m_uEndTime > askInfo2.m_uEndTime) {
							return -1;
						} else if (askInfo1.m_uEndTime < askInfo2.m_uEndTime) {
							return 1;
						} else {
							if (askInfo1.m_dwQuesID > askInfo2.m_dwQuesID) {
								return -1;
							} else if (askInfo1.m_dwQuesID < askInfo2.m_dwQuesID){
								return 1;
							} else {
								return 0;
							}
						}
					} else {
						if (askInfo1.m_iAboutTimes > askInfo2.m_iAboutTimes) {
							return -1;
						} else if (askInfo1.m_iAboutTimes < askInfo2.m_iAboutTimes) {
							return 1;
						} else {
							if (askInfo1.m_dwQuesID > askInfo2.m_dwQuesID) {
								return -1;
							} else if (askInfo1.m_dwQuesID < askInfo2.m_dwQuesID){
								return 1;
							} else {
								return 0;
							}
						}
					}
				}
			} else {
				return 0;
			}
		}

	}
	
	/**
	 * Consumes the dirty flag, re-sorts the order list and redraws once. Nothing happens when no
	 * deferred update is pending.
	 */
	public void onTimer() {
		if (m_bNeedDelaySortRefresh) {
			m_bNeedDelaySortRefresh = false;
			sortListDataItems();

			if (m_askQueAdapter != null) {
				m_askQueAdapter.notifyDataSetChanged();
			}
		}
	}

}
