/*
 * Builds a playback control bar inside a RelativeLayout of an activity and forwards its controls
 * to caller-supplied listeners. setActionbar inflates and attaches the bar, hides the speed and
 * section buttons, pins the total-time label to the right, and widens the seek bar's touch area.
 * It has to run before any other method, because the others use the views it stores. Touches on
 * the surrounding area reach the seek bar only while setCanSeek(true) is in effect. The nested
 * listener turns user seek-bar moves into rate-limited time prompts, plus a final call when the
 * drag ends.
 */
package pelbezo.imeeting;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import pelbezo.common.VPUtils;

public class VPMP4PlayerControlBar {
	private Activity m_activity = null;
	private View m_playProbarView = null;
    private SeekBar m_playSeekBar = null;
    private int	m_ContainerID = 0;
    private boolean m_haveError = false;
    private boolean m_bCanSeek = false; 			//是否可以调整进度

	public VPMP4PlayerControlBar(Activity activity, int containerID ) {
		m_activity = activity;
		m_ContainerID = containerID;
	}
	
	public void setActionbar() {
		// m_haveError becomes true when the container or the inflated view is missing.
		m_haveError = !this.init();
	}
	
	private boolean init() {
		LayoutInflater inflater = m_activity.getLayoutInflater();
		
    	RelativeLayout pAnchorView = (RelativeLayout)m_activity.findViewById(m_ContainerID);
    	// The container is passed only for layout params (attachToRoot false); the view is added
    	// by hand below once both are known to be non-null.
    	m_playProbarView = inflater.inflate(R.layout.wrfplayer_processbar, pAnchorView, false);
    	
    	if (pAnchorView == null || m_playProbarView == null) {
    		return false;
    	}
    	
    	pAnchorView.addView(m_playProbarView);
    	
        m_playSeekBar = (SeekBar)m_playProbarView.findViewById(R.id.seekbar);
    	enlargeSeekBar();
        
    	Button speedBt = (Button)m_playProbarView.findViewById(R.id.wrfspeedbtn);
    	Button curplaytimetext = (Button)m_playProbarView.findViewById(R.id.sectionbtn);
    	
    	curplaytimetext.setVisibility(View.GONE);
    	speedBt.setVisibility(View.GONE);
    	
    	TextView playerTotalTime = (TextView)m_playProbarView.findViewById(R.id.totalplaytimetext);
    	RelativeLayout.LayoutParams params  =  (android.widget.RelativeLayout.LayoutParams) playerTotalTime.getLayoutParams();
    	// An anchor of 0 removes the RIGHT_OF rule from the layout file, so the label is placed
    	// only by ALIGN_PARENT_RIGHT with a 20 dp right margin converted to pixels.
    	params.addRule(RelativeLayout.RIGHT_OF,0);
    	params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    	params.rightMargin = (int)VPUtils.dip2px(20);
    	
    	playerTotalTime.setLayoutParams(params);
    	
    	return true;
	}
	
	/**
	 * Only left and right change; top and bottom keep their current padding. Does nothing before
	 * setActionbar has attached the bar.
	 */
	public void setPaddingLeftRight(int padding) {
    	if (m_playProbarView != null) {
    		int left = m_playProbarView.getPaddingLeft();
        	int right = m_playProbarView.getPaddingRight();
        	int top = m_playProbarView.getPaddingTop();
        	int bottom = m_playProbarView.getPaddingBottom();
    		
        	m_playProbarView.setPadding(padding, top, padding, bottom);
    	}
    }
   
	public void setOnListener(View.OnTouchListener listener) {
	
		m_playProbarView.setOnTouchListener(listener);
	}
	
	public void setOnSeekBarListener(View.OnTouchListener listener) {
		m_playSeekBar.setOnTouchListener(listener);
	}
	
	
    /**
     * The buttons are looked up in the bar on each call rather than stored, so these setters need
     * setActionbar to have succeeded first.
     */
    public void setOnPlayListener(View.OnClickListener listener) {
    	ImageButton playBt = (ImageButton)m_playProbarView.findViewById(R.id.wrfplaybtn);
    	playBt.setOnClickListener(listener);
    }
	
	public void setOnPauseListener(View.OnClickListener listener) {
		ImageButton pauseBt = (ImageButton)m_playProbarView.findViewById(R.id.wrfpausebtn);
		pauseBt.setOnClickListener(listener);
	}
	
	public void setOnSpeedListener(View.OnClickListener listener) {
		Button speedBt = (Button)m_playProbarView.findViewById(R.id.wrfspeedbtn);
		speedBt.setOnClickListener(listener);
	}
	
	public void setOnSectionListener(View.OnClickListener listener) {
		Button playBt = (Button)m_playProbarView.findViewById(R.id.sectionbtn);
		playBt.setOnClickListener(listener);
	}
	
	public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener listener) {
		m_playSeekBar.setOnSeekBarChangeListener(listener);
	}
	
	/**
	 * Play and pause share one place on the bar; after either of these two methods, exactly one of
	 * them is visible.
	 */
	public void showPlayBtn() {
		ImageButton playBt = (ImageButton)m_playProbarView.findViewById(R.id.wrfplaybtn);
		ImageButton pauseBt = (ImageButton)m_playProbarView.findViewById(R.id.wrfpausebtn);
		playBt.setVisibility(View.VISIBLE);
		pauseBt.setVisibility(View.GONE);
	}
	
	public void showPauseBtn() {
		ImageButton playBt = (ImageButton)m_playProbarView.findViewById(R.id.wrfplaybtn);
		ImageButton pauseBt = (ImageButton)m_playProbarView.findViewById(R.id.wrfpausebtn);
		playBt.setVisibility(View.GONE);
		pauseBt.setVisibility(View.VISIBLE);
	}
	
	public void setSpeedButtonText(String text) {
		Button playBt = (Button)m_playProbarView.findViewById(R.id.wrfspeedbtn);
		playBt.setText(text);
		// postInvalidate queues a redraw through the view's event loop instead of drawing at once.
		playBt.postInvalidate();
	}
	
	public void setCurTimeText(String timetext) {
		TextView playerCurTime = (TextView)m_playProbarView.findViewById(R.id.curplaytimetext);
		playerCurTime.setText(timetext);
		playerCurTime.postInvalidate();
	}
	
	public void setTotalTimeText(String timetext) {
		TextView playerTotalTime = (TextView)m_playProbarView.findViewById(R.id.totalplaytimetext);
		playerTotalTime.setText(timetext);
		playerTotalTime.postInvalidate();
	}
	
	public void setProgress(int pos) {
		m_playSeekBar.setProgress(pos);
	}
	
	public void setCanSeek(boolean bCanSeek) {
		// Gates only the enlarged touch area set up in enlargeSeekBar; touches made directly on
		// the seek bar do not check this flag.
		m_bCanSeek = bCanSeek;
	}
	
	public View getPlayCtrlBarView() {
    	return m_playProbarView;
    }
	
    /**
     * Lets touches anywhere in the seekbarbound layout drive the seek bar. Each event is copied
     * with x moved into the seek bar's own coordinates and y fixed at its vertical center, then
     * fed to the seek bar.
     */
    private void enlargeSeekBar() {
		
		RelativeLayout relay = (RelativeLayout)m_playProbarView.findViewById(R.id.seekbarbound);
		relay.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean ret = false;
				if (m_bCanSeek) {
					Rect rect = new Rect();
					m_playSeekBar.getHitRect(rect);
					
					// Example: with a hit rect of left 40 and width 600, a touch at x 20 gives
					// -20, clamped to 0; a touch at x 700 gives 660, clamped to 600. So the thumb
					// stops at either end.
					float y = rect.top + rect.height()/2;
					float x = event.getX() - rect.left;
					if (x < 0)
					{
						x = 0;
					}else if (x > rect.width())
					{
						x = rect.width();
					}
					MotionEvent ev = MotionEvent.obtain(event.getDownTime(), event.getEventTime(), event.getAction(), x, y, event.getMetaState());
					
					ret =  m_playSeekBar.onTouchEvent(ev);
				}
				// Returning false while seeking is disabled leaves the touch unconsumed.
				return ret;
			}
		});
    }
    
    /**
     * Turns user-made progress changes into ShowSectionTime calls. bSeek is always true; bFinal is
     * false while dragging and true when the touch stops.
     */
    public static class MyOnSeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {
		
		public static interface ShowSectionTime{
			void doShowSectionTime(boolean bSeek,int nSeekPos,boolean bFinal);
		};
		
		int m_nSeekPos = 0;
		int m_nLastPromptedSeekPos = 0;
		/**
		 * Tick value from VPUtils.getTickCount at the last prompt; it is compared against a
		 * 50-tick gap to limit how often prompts fire.
		 */
		int m_dwLastShowSeekTipTime = 0;
		
		private ShowSectionTime m_showSectionTime = null;

		public MyOnSeekBarChangeListener(ShowSectionTime showSectionTime) {
			setDatas(showSectionTime);
		}
		
		private void setDatas (ShowSectionTime showSectionTime) {
			m_showSectionTime = showSectionTime;
		}
		

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			if (fromUser) {
				m_nSeekPos = progress;
				// If more than 50 ticks have passed since the last prompt, prompt now. Otherwise
				// check again after 100 ms and prompt only if the position has moved since the
				// last prompt, so a position skipped by the throttle still gets shown. new
				// Handler() binds to the calling thread's looper.
				if(VPUtils.getTickCount() - m_dwLastShowSeekTipTime > 50 )
					showSectionTime1();
				else{
					new Handler().postDelayed(new Runnable() {
						
						@Override
						public void run() {
						
							if(m_nSeekPos != m_nLastPromptedSeekPos)
								showSectionTime1();
						}
					}, 100);
				}
			}
		}
		
		private void showSectionTime1() {
			if(m_showSectionTime == null)
				return;
			
			m_dwLastShowSeekTipTime = VPUtils.getTickCount();						
			// Remembering the prompted position lets the delayed check skip a prompt that would
			// repeat it.
			m_nLastPromptedSeekPos = m_nSeekPos;
			m_showSectionTime.doShowSectionTime(true, m_nSeekPos,false);
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// Sent even if no user-made progress change arrived, using the last seek position (0
			// before any drag).
			if(m_showSectionTime!=null)
				m_showSectionTime.doShowSectionTime(true, m_nSeekPos,true);
		}
		
	};
}
