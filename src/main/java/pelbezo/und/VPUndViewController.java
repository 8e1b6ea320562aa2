/*
 * Drives a paged document reader that shows either a vertically scrolling list of page images or,
 * for animated presentations in landscape, a single document view. initOnCreate must run first to
 * bind the views and the list adapter. initData then loads a RemoteDocument, builds one list row
 * per page and, for presentations only, inflates the tabbed document view. The scroll listener and
 * adjustScrollBarPos both write m_curPageNum, which updateShowPageNumTip renders next to the total
 * page count. showWhichDocView records a real orientation change in m_bNeedAdjustScroll so that a
 * later adjustScrollBarPos call can restore the reading position.
 */
package pelbezo.und;

import android.content.Context;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pelbezo.common.MyDisableRelativeLayout;
import pelbezo.common.MyFrameLayout;
import pelbezo.common.ScaleListView;
import pelbezo.common.VPUtils;
import pelbezo.docview.PPTView;
import pelbezo.docview.RemoteDocument;
import pelbezo.docview.VPDocView;
import pelbezo.docview.WPageObj;
import pelbezo.imeeting.R;

public class VPUndViewController {
	
	/**
	 * Result of getClickPartVPView: which horizontal third of the tab view a tap falls in.
	 */
	public enum CLICKPART {
		LEFT,
		NORMAL,
		RIGHT
	}
	// 当前的文档
	private RemoteDocument m_pCurrDoc = null;
	// 底下的竖形view(需要一页一页显示的view)
	private View m_pVerticalReadView = null;
	// 横向的view(直接显示VPDocView，由于不能上下滚动，所以不能使用listview)
	private View m_pHorizontalReadView = null;
	// 是否在横屏的状态下
	private boolean m_bInLandscape = false;
	// 是否需要重新调整 当横竖屏切换的时候需要调整
	private boolean m_bNeedAdjustScroll = false;
	// 页面之间的空白间距(dip)
	private static final int BlankSpace = 12;
	
	/**
	 * Key under which each row map stores its page object; initData writes it and getView reads it
	 * back.
	 */
	private static final String Und_Adapte_Key_WPAGE = "wpageobj";
	
	private View m_View = null;
	private MyFrameLayout m_doctabview = null;
	private VPUndMainActivity m_undActivity = null;
	
	private VPDocView m_pDocView = null;
	private VPDocView m_pDocViewFake = null;
	
	private ListView m_docListView = null;
	private UndListAdapter m_docListAdapter = null;
	/**
	 * One map per page in page order, so index i holds page i+1. The adapter is given this same
	 * list instance, which is why clearing and refilling it in initData followed by
	 * notifyDataSetChanged updates the list.
	 */
	private List<Map<String, WPageObj>> m_docdataList = new ArrayList<Map<String, WPageObj>> (); 
	/**
	 * 1-based page number shown in the page tip; written by the scroll listener and by
	 * adjustScrollBarPos.
	 */
	private int m_curPageNum = 1;
	
	public VPUndViewController() {
		
	}
	
	public void initOnCreate(View view, VPUndMainActivity undActivity) {
		m_View = view;
		m_undActivity = undActivity;
		
		// 底层的竖向view
		m_pVerticalReadView = m_View
				.findViewById(R.id.UndVerticalReadView);
		// 底层的横向view
		m_pHorizontalReadView = m_View
				.findViewById(R.id.UndHorizontalReadView);
		
    	m_docListView = (ListView)m_pVerticalReadView.findViewById(R.id.DocListView);
    	m_docListAdapter = new UndListAdapter(undActivity, m_docdataList);
    	m_docListView.setAdapter(m_docListAdapter);
    	
    	m_docListView.setOnScrollListener(new AbsListView.OnScrollListener() {
    		@Override
    		public void onScrollStateChanged(AbsListView view, int scrollState) {
    			//滑动则隐藏
    			if (AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL == scrollState) {
    				if (m_undActivity != null) {
    					m_undActivity.hideToolBar();
    				}  				
    			}
    		}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// getRealFirstItem gives a zero-based row index, so adding 1 turns it into a page
				// number. This runs on every scroll callback, so the tip follows the scroll
				// continuously.
				int realFirstPageMun = ((ScaleListView)m_docListView).getRealFirstItem();
				m_curPageNum = realFirstPageMun + 1;
				updateShowPageNumTip();
			}
    	});
		
		// 当显示失败图标的时候,有可能拦截font_ppt_name_head的事件,导致其不能点击,所以这里要设置触摸控件
		View font_ppt_name_head = m_View.findViewById(R.id.ViewSynDsView2);
		MyDisableRelativeLayout docview_pagefailed = (MyDisableRelativeLayout) m_View.findViewById(R.id.docview_pagefailed);
		if (font_ppt_name_head != null && docview_pagefailed != null) {
			docview_pagefailed.setTouchEventView(font_ppt_name_head);
		}
	}
	
	public void initData(RemoteDocument doc) {
		m_pCurrDoc = doc;
		
		if (m_pCurrDoc != null) {
			// Relies on initOnCreate having set m_undActivity and m_View.
			LayoutInflater inflater = m_undActivity.getLayoutInflater();

			LinearLayout docview_box = (LinearLayout) m_View.findViewById(R.id.module_docview_box);
			// Only presentations get the tabbed document view. For any other document this block
			// is skipped, and m_pDocView keeps whatever value it had before.
			if(isPPT())
			{
				m_doctabview = (MyFrameLayout) inflater.inflate(R.layout.dv_doctabview, docview_box, false);
				// Emptying the box first means a repeated initData replaces the earlier tab view
				// instead of stacking a second one.
				docview_box.removeAllViews();
				docview_box.addView(m_doctabview);
				m_pDocView = (VPDocView) m_doctabview.findViewById(R.id.ViewSynDsView2);
				m_pDocView.setDxfView();
				m_pDocView.m_PPTView = (PPTView) m_View.findViewById(R.id.VPDocWebView);
				m_pDocView.m_PPTView.initWebView();
				m_pDocView.setActiveView(m_pCurrDoc);
			}
			
			// Every row's page renderer receives this view through the adapter when it builds its
			// annotation layer, so it must be set before rows are bound.
			m_pDocViewFake = (VPDocView) m_View.findViewById(R.id.ViewSynDsViewFake);
			m_pDocViewFake.setFakeView(m_pCurrDoc);
			m_docListAdapter.m_pDocViewFake = m_pDocViewFake;

			m_docdataList.clear();
			// Runs from 1 to the page count inclusive, so a document with 0 pages leaves the list
			// empty. With 3 pages, indices 0, 1 and 2 hold pages 1, 2 and 3.
			for (int pageNum = 1; pageNum <= m_pCurrDoc.getPageCount(); pageNum++) {
				Map<String, WPageObj> map = new HashMap<String, WPageObj> ();
				map.put(Und_Adapte_Key_WPAGE, m_pCurrDoc.getPage(pageNum));
				m_docdataList.add(map);
			}
			m_docListAdapter.notifyDataSetChanged();
			
			// A further refresh is posted to the calling thread's looper, so it also runs after
			// initData returns.
			new Handler().post(new Runnable() {
				@Override
				public void run() {
					m_docListAdapter.notifyDataSetChanged();
				}
			});
		}
		
		// 显示总页数
		updateShowPageNumTip();
			
		// 跳转到第一页
		// 1、如果是ppt需要手动显示第一页
		// 2、如果是普通文档则利用listview的默认滑道第一条
		if(isPPT()) {
			// m_curPageNum is not reset by initData. It is 1 only on a first load or if scrolling
			// has not moved it. When no document is set, isPPT is false, so this line is never
			// reached with a null document.
			m_pCurrDoc.viewPage(m_curPageNum, false, true);
		}
		
	}

	public void clearMemory() {
		if(m_pDocView != null)
			m_pDocView.clearMemory();
		if(m_pDocViewFake != null)
			m_pDocViewFake.clearMemory();
	}
	
	
	/**
	 * Relies on m_pDocView, which initData only assigns for presentations.
	 */
	public void checkCurPage() {
		
	      // 根据是否找到改页资料来显示页面
        View docview_withcontent = m_View.findViewById(R.id.docview_withcontent);
        View docview_pagefailed = m_View.findViewById(R.id.docview_pagefailed);
        if (docview_withcontent == null || docview_pagefailed == null)
        {
        	return ;
        }
        
        
        // Content is shown only when the current page both exists and has not failed. Every other
        // case shows the failure panel, so exactly one of the two panels stays visible.
        if (!(m_pDocView.isCurrentPageFailed()) && m_pDocView.isCurrentPageExists()) {
            if (docview_withcontent.getVisibility() != View.VISIBLE) {
            	docview_withcontent.setVisibility(View.VISIBLE);
            }
            if (docview_pagefailed.getVisibility() != View.GONE) {
            	docview_pagefailed.setVisibility(View.GONE);
            }
        }
        else {
            if (docview_withcontent.getVisibility() != View.GONE) {
            	docview_withcontent.setVisibility(View.GONE);
            }
            if (docview_pagefailed.getVisibility() != View.VISIBLE) {
            	docview_pagefailed.setVisibility(View.VISIBLE);
            }
        }
        
        
	}
	
	
	/**
	 * Every choice between the list path and the single-view path goes through this. It is false
	 * whenever no document is loaded.
	 */
	public boolean isPPT(){
		
		if(m_pCurrDoc == null)
			return false;
		
		if(m_pCurrDoc.isAnimPPT())
			return true;
		return false;
	}
	
	public String getDocName() {
		if (m_pCurrDoc == null)
			return "";
	
		return m_pCurrDoc.getDocumentName();
	}
	
	public void gotoPreStep() {
		if(m_pCurrDoc == null)
			return ;
		m_pCurrDoc.doPreAction();
	}
	
	public void gotoNextStep() {
		if(m_pCurrDoc == null)
			return ;
		m_pCurrDoc.doNextAction();
	}
	
	public boolean canDoPreStep() {
		if(m_pCurrDoc == null)
			return false;
		return m_pCurrDoc.canDoPreAction();
	}
	
	public boolean canDoNextStep() {
		if(m_pCurrDoc == null)
			return false;
		return m_pCurrDoc.canDoNextAction();
	}
	
	public RemoteDocument getDoc(){
		return m_pCurrDoc;
	}
	
	//当前页面跳转
    void goToPage(int pageNum)
    {
        // Out-of-range requests are clamped. With 5 pages, 0 becomes 1 and 9 becomes 5. With 0
        // pages the second clamp wins and gives 0.
        if(m_pCurrDoc == null)
        	return ;
        
        if (pageNum < 1 ) pageNum = 1;
        if (pageNum > m_pCurrDoc.getPageCount()) 
        	pageNum = m_pCurrDoc.getPageCount();
        
        // The page is only re-shown when it differs from the document's current page.
        if (m_pCurrDoc.getCurPageNow() != pageNum)
        {
            m_pCurrDoc.viewPage(pageNum, false, true);
        }
    }
	
	public void showWhichDocView(boolean isLandscape, boolean force) {
		if (m_pVerticalReadView == null || m_pHorizontalReadView == null)
			return;
		
		if (m_pCurrDoc == null)
			return;
		
		// Computed before m_bInLandscape is updated, so it is true only when the orientation
		// really changed; force re-applies visibility without asking for a scroll fix. Each call
		// overwrites the flag, so adjustScrollBarPos must follow the call that changed
		// orientation.
		m_bNeedAdjustScroll = (m_bInLandscape != isLandscape);
		if (m_bInLandscape != isLandscape || force) {

			m_bInLandscape = isLandscape;

			// Non-presentations always use the vertical list in both orientations. Presentations
			// use the horizontal view in landscape and the list in portrait.
			if (!isPPT()) {
				if (m_pVerticalReadView.getVisibility() != View.VISIBLE) {
					m_pVerticalReadView.setVisibility(View.VISIBLE);
				}

				if (m_pHorizontalReadView.getVisibility() != View.GONE) {
					m_pHorizontalReadView.setVisibility(View.GONE);
				}
			} else {
				if (m_bInLandscape) {
					if (m_pVerticalReadView.getVisibility() != View.GONE) {
						m_pVerticalReadView.setVisibility(View.GONE);
					}

					if (m_pHorizontalReadView.getVisibility() != View.VISIBLE) {
						m_pHorizontalReadView.setVisibility(View.VISIBLE);
					}
				} else {
					if (m_pVerticalReadView.getVisibility() != View.VISIBLE) {
						m_pVerticalReadView.setVisibility(View.VISIBLE);
					}

					if (m_pHorizontalReadView.getVisibility() != View.GONE) {
						m_pHorizontalReadView.setVisibility(View.GONE);
					}
				}
			}
		}
	}
	
	public void setMyOnGestureListener(GestureDetector.SimpleOnGestureListener listener) {
		MyFrameLayout unControlView = (MyFrameLayout) m_View.findViewById(R.id.UndVerticalReadFrameLayout);
		unControlView
		.setMyOnGestureListener(listener);
	}
	
	public void setMyOnGestureListenerOnVPDocView(GestureDetector.SimpleOnGestureListener listener) {
		if(m_doctabview == null)
			return;
		
		m_doctabview.setMyOnGestureListener(listener);
	}
	
	/**
	 * Tap regions are split into thirds by strict comparisons. With width 300, x=50 is LEFT, x=100
	 * is NORMAL and x=250 is RIGHT. Without a tab view the result is always NORMAL.
	 */
	public CLICKPART getClickPartVPView(float x) {
		if(m_doctabview == null)
			return CLICKPART.NORMAL;
		
		int pptWidth = m_doctabview.getWidth();
		if (x < 1.0 * pptWidth / 3) {
			return CLICKPART.LEFT;
		} else if (x < 2.0 * pptWidth / 3) {
			return CLICKPART.NORMAL;
		} else {
			return CLICKPART.RIGHT;
		}
	}
	
	/**
	 * Both text views are looked up in the activity's layout on every call. With no document the
	 * tip reads "0/" and "0".
	 */
	private void updateShowPageNumTip() {
		TextView showpageTextView = (TextView)m_undActivity.findViewById(R.id.showpagetext);
		TextView totalPageTextView = (TextView)m_undActivity.findViewById(R.id.totalpagenum);
		String showpageText = null;
		String totalPageText = null;		
		if(m_pCurrDoc == null) {
			showpageText = "0/";
			totalPageText = "0";
		} else {
			showpageText = String.format("%d/", m_curPageNum);
			totalPageText = String.format("%d", m_pCurrDoc.getPageCount());
		}
			
		showpageTextView.setText(showpageText);
		totalPageTextView.setText(totalPageText);
	}
	
	/**
	 * Acts only after an orientation change. A presentation turning to landscape re-shows
	 * m_curPageNum in the single view. Otherwise the list is scrolled to the page, and a
	 * presentation back in portrait first takes the page the user reached in the single view.
	 */
	public void adjustScrollBarPos() {
		if (m_pCurrDoc == null) {
			return;
		}
		
		if (m_bNeedAdjustScroll) {
			if (m_bInLandscape && isPPT()) {
				m_pCurrDoc.viewPage(m_curPageNum, false, true);
			} else {
				if (!m_bInLandscape && isPPT()) {
					m_curPageNum = m_pCurrDoc.getCurPageNow();
				}
				// 横竖屏切换的时候
				final  int pageNum = m_curPageNum;
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						m_curPageNum = pageNum;
						// The row position is the page minus one. Pages after the first are pulled
						// up by BlankSpace dip so that the row's top spacer is scrolled out of
						// sight. Page 3 gives position 2 with an offset of minus 12 dip in pixels.
						m_docListView.setSelectionFromTop(m_curPageNum - 1, 1 == m_curPageNum ? 0 :(int) -VPUtils.dip2px(BlankSpace));
						updateShowPageNumTip();
					}
				}, 200);
				
			}
			
		}
	}
	
	public int getScrollPageNum() {
		return m_curPageNum;
	}

	
	/**
	 * Binds page rows from the shared page list. m_pDocViewFake is assigned by initData before the
	 * list is refreshed.
	 */
	class UndListAdapter extends BaseAdapter {
		private LayoutInflater m_listContainer;
		private Context m_context;
		private List<Map<String, WPageObj>> m_MapItems;
		public VPDocView m_pDocViewFake = null;
		
		public UndListAdapter(Context context, List<Map<String, WPageObj>> mapItems) {
			super();
			m_context = context;
			m_listContainer = LayoutInflater.from(context);
			m_MapItems = mapItems;
		}
		
		@Override
		public int getCount() {
			return m_MapItems.size();
		}
		
		@Override
		public Object getItem(int position) {
			return m_MapItems.get(position);
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses row views through the holder kept in the view's tag, so each branch below must
		 * reset every widget it might have changed on an earlier row.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ListItemView listItemView;  
			View view = convertView;
			if (convertView == null) {
				listItemView = new ListItemView();
				view = m_listContainer.inflate(R.layout.undlistitem, null);
				listItemView.blandview = view.findViewById(R.id.blankview);
				listItemView.viewpager = (VPUndViewPager)view.findViewById(R.id.viewpager);
				listItemView.failedpage = (RelativeLayout)view.findViewById(R.id.pagefailed);
				// 设置控件集到convertView  
				view.setTag(listItemView);
			} else {
				listItemView = (ListItemView)convertView.getTag();
			}
			
			// The spacer is hidden only on the first row, which leaves a gap between consecutive
			// pages; adjustScrollBarPos offsets by the same BlankSpace.
			if (0 == position) {
				listItemView.blandview.setVisibility(View.GONE);
			}
			else {
				listItemView.blandview.setVisibility(View.VISIBLE);
			}
			
			boolean loadOk = false;
			WPageObj wpage = m_MapItems.get(position).get(Und_Adapte_Key_WPAGE);
			// A page is rendered only when a document is loaded and the page image is not marked
			// failed. loadOk then depends on the renderer getting a background bitmap.
			if (wpage != null && (m_pCurrDoc != null) && (!wpage.isImageFailed(m_pCurrDoc, true)))
			{
				// Recycles the bitmaps of the page this reused row showed before and loads the new
				// page's bitmaps.
				listItemView.viewpager.setWPageObj(wpage, m_pDocViewFake);
				loadOk = listItemView.viewpager.isLoadOk();
				if (loadOk)
				{
					// 更新页面大小
					listItemView.viewpager.updateViewSizetoContent(m_pVerticalReadView.getWidth());
					// Forces a redraw with the new bitmaps even when the size did not change.
					listItemView.viewpager.invalidate();
				}
			}
			
	        if (loadOk) {
	        	listItemView.viewpager.setVisibility(View.VISIBLE);
	        	listItemView.failedpage.setVisibility(View.GONE);
	        }
	        else {
	        	listItemView.viewpager.setVisibility(View.GONE);
	        	listItemView.failedpage.setVisibility(View.VISIBLE);
	        	
	        	// 更新页面大小
	        	int width = m_pVerticalReadView.getWidth();
				// Integer arithmetic truncates the height. A width of 950 gives 1150, and a width
				// of 380 gives 460.
				int height = 1150 * width / 950; // 按950:1150的宽高比计算高度
	        	ViewGroup.LayoutParams params = listItemView.failedpage.getLayoutParams();
				// Layout params are written only when the size changed, since setLayoutParams
				// triggers a new layout pass.
				if (width != params.width || height != params.height)
				{
					params.width = width;
					params.height = height;
					listItemView.failedpage.setLayoutParams(params); //requestLayout
				}
	        }
			
			return view;
		}
		
        private final class ListItemView{
        	View blandview = null;
        	VPUndViewPager viewpager = null;
        	RelativeLayout failedpage = null;
        }
	}
	
}
