/*
 * Builds and wires a reader control bar: a seek bar with previous and next page buttons and
 * current and total page labels, inflated into a container the activity supplies. setActionbar
 * must run before any setter, since the setters dereference the views that init fills. A failed
 * init is recorded in m_haveError. enlargeSeekBar widens the seek bar's touch area by forwarding
 * touches from the surrounding layout.
 */
package pelbezo.und;

import android.app.Activity;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import pelbezo.imeeting.R;

public class VPUndreaderControlBar {
	
	private Activity m_activity = null;
	private View     m_undReaderProbarView = null;
	private SeekBar  m_undReaderSeekBar = null;
	/**
	 * Id of the RelativeLayout in the activity that receives the inflated bar.
	 */
	private int      m_ContainerID = 0;
	
	private boolean  m_haveError = false;
	
	public VPUndreaderControlBar(Activity activity, int ContainerID) {
		m_activity = activity;
		m_ContainerID = ContainerID;
	}
	
	public void setActionbar() {
		boolean init = init();
		// True when the container was not found, in which case the bar views were never attached.
		m_haveError = (!init);
	}
	
	private boolean init() {
		boolean init = false;
		LayoutInflater inflater = m_activity.getLayoutInflater();
		RelativeLayout relativeLayout = (RelativeLayout) (m_activity
				.findViewById(m_ContainerID));
		// The bar is inflated with the container's layout params but not attached here. It is
		// added only when the container exists.
		m_undReaderProbarView = inflater.inflate(R.layout.undreader_processbar, relativeLayout, false);

		if (relativeLayout != null && m_undReaderProbarView != null) {
			relativeLayout.addView(m_undReaderProbarView);
			m_undReaderSeekBar = (SeekBar)m_undReaderProbarView.findViewById(R.id.seekbar);
			enlargeSeekBar();
			init = true;
		}
		
		return init;
	}
	
	// 设置左右间距
	public void setPaddingLeftRight(int px){
		if(m_undReaderProbarView == null)
			return ;
		int l = m_undReaderProbarView.getPaddingLeft();
		int r = m_undReaderProbarView.getPaddingRight();
		int t = m_undReaderProbarView.getPaddingTop();
		int b = m_undReaderProbarView.getPaddingBottom();
		
		// Replaces only the left and right padding, both with the same value, and keeps the top
		// and bottom padding.
		m_undReaderProbarView.setPadding(px, t, px, b);
	}
	
	public void setOnListener(View.OnTouchListener lisenter)
	{
		m_undReaderProbarView.setOnTouchListener(lisenter);
	}
	
	public void setOnSeekBarListener(View.OnTouchListener lisenter)
	{
		m_undReaderSeekBar.setOnTouchListener(lisenter);
	}
	
	public void setOnPrePageBtnListener(View.OnClickListener lisenter) {
		View prePageBtn = m_undReaderProbarView.findViewById(R.id.prepage_btn);
		prePageBtn.setOnClickListener(lisenter);
	}
	
	public void setOnNextPageBtnListener(View.OnClickListener lisenter) {
		View nextPageBtn = m_undReaderProbarView.findViewById(R.id.nextpage_btn);
		nextPageBtn.setOnClickListener(lisenter);
	}
	
	public void setCurPageNumText(int pageNum) {
		TextView curPageTextView = (TextView)m_undReaderProbarView.findViewById(R.id.bar_curpagenum);
		// The trailing slash pairs this label with the total label to read as "current/total".
		String pageNumStr = String.format("%d/", pageNum);
		curPageTextView.setText(pageNumStr);
	}
	
	public void setTotalPageNumText(int pageNum) {
		TextView totalPageTextView = (TextView)m_undReaderProbarView.findViewById(R.id.bar_totalpagenum);
		String pageNumStr = String.format("%d", pageNum);
		totalPageTextView.setText(pageNumStr);
	}
	
	public void setProgress(int progress) {
		m_undReaderSeekBar.setProgress(progress);
	}
	
	public void setPreBtnEnable(boolean enabled) {
		View prePageBtn = m_undReaderProbarView.findViewById(R.id.prepage_btn);
		prePageBtn.setEnabled(enabled);
	}
	
	public void setNextBtnEnable(boolean enabled) {
		View nextPageBtn = m_undReaderProbarView.findViewById(R.id.nextpage_btn);
		nextPageBtn.setEnabled(enabled);
	}
	
	public View getUndReaderProcessBarView() {
		return m_undReaderProbarView;
	}
	
	public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener listener)
	{
		m_undReaderSeekBar.setOnSeekBarChangeListener(listener);
	}
	
	// 增加seekbar相应热区范围
	private void enlargeSeekBar() {
		RelativeLayout seekbarBound = (RelativeLayout)m_undReaderProbarView.findViewById(R.id.seekbarbound);
		seekbarBound.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 将点击位置传递给seekbar
				Rect seekBarRect = new Rect();
				m_undReaderSeekBar.getHitRect(seekBarRect);
				// The forwarded touch is pinned to the seek bar's vertical centre, so touching
				// anywhere in the band above or below still hits the bar.
				float deltaY = seekBarRect.top + seekBarRect.height() / 2;
				float deltaX = event.getX() - seekBarRect.left;
				
				// x is clamped to the bar's width. With left 40 and width 200, touches at x=30,
				// 140 and 300 become 0, 100 and 200.
				if (deltaX < 0)
					deltaX = 0;
				else if (deltaX > seekBarRect.width())
					deltaX = seekBarRect.width();
				
				// The new event keeps the original down time, event time, action and meta state,
				// so the seek bar sees one consistent gesture.
				MotionEvent seekbarEvent = MotionEvent.obtain(event.getDownTime(), 
						event.getEventTime(),
						event.getAction(), deltaX, deltaY, event.getMetaState());
				// Returning the seek bar's own result tells the surrounding layout whether the
				// touch was consumed.
				return m_undReaderSeekBar.onTouchEvent(seekbarEvent);
			}
		});
	}
}
