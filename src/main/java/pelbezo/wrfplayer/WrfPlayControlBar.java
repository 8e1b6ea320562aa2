/*
 * Builds the playback control strip for the recorded-file player inside a host RelativeLayout and
 * turns user input on it into player commands. The owner constructs the bar with a container ID
 * and calls setActionbar to inflate and attach the layout. It then wires listeners and pushes
 * time, speed and progress values in. All other methods look views up in that layout, so
 * setActionbar must run first. The nested seek listener reads the shared WrfPlayerCtrlMgr
 * singleton and shows section-time tips during a drag. On release it seeks, or at the far end
 * posts stop and end-of-play messages to two handlers.
 */
package pelbezo.wrfplayer;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import pelbezo.common.VPUtils;
import pelbezo.imeeting.IMainActivity;
import pelbezo.imeeting.R;

public class WrfPlayControlBar
{
	private Activity m_activity = null;
	private View m_wrfPlayProbarView = null;
	
	private SeekBar m_wrfPlaySeekBar = null;
	
	private int m_ContainerID = 0;
	
	/**
	 * Set by setActionbar to the negation of init's result, so true means the container or the
	 * inflated layout was missing.
	 */
	private boolean m_haveError = false;
	
	public WrfPlayControlBar(Activity activity, int containerID)
	{
		m_activity = activity;
		m_ContainerID = containerID;
	}
	
	public void setActionbar()
	{
		m_haveError = !init();
	}

	/**
	 * Inflates without attaching so the container's layout params apply, then adds the view
	 * explicitly. Returns false before touching any child when the container ID resolves to
	 * nothing or inflation yields null. On pad devices it hides the section button and gives the
	 * speed button 15 text size and 15 dip2px side margins.
	 */
	private boolean init()
	{
		LayoutInflater layoutInflater = m_activity.getLayoutInflater();
		
		RelativeLayout probarContainer = (RelativeLayout)m_activity.findViewById(m_ContainerID);
		m_wrfPlayProbarView = layoutInflater.inflate(R.layout.wrfplayer_processbar, probarContainer, false);
		if(probarContainer == null || m_wrfPlayProbarView == null) return false;
		
		probarContainer.addView(m_wrfPlayProbarView);
		
		// init seekbar
		m_wrfPlaySeekBar = (SeekBar)m_wrfPlayProbarView.findViewById(R.id.seekbar);
		enlargeSeekBar();

		Button speedButton= (Button)m_wrfPlayProbarView.findViewById(R.id.wrfspeedbtn);
		Button sectionButton = (Button)m_wrfPlayProbarView.findViewById(R.id.sectionbtn);
		if(VPUtils.isPadDevice())
		{
			sectionButton.setVisibility(View.GONE);
			speedButton.setTextSize(15);
			sectionButton.setTextSize(15);
			RelativeLayout.LayoutParams paramsSpeedbtn = (RelativeLayout.LayoutParams)speedButton.getLayoutParams();
			paramsSpeedbtn.rightMargin = (int)VPUtils.dip2px(15);
			paramsSpeedbtn.leftMargin = (int)VPUtils.dip2px(15);
			speedButton.setLayoutParams(paramsSpeedbtn);
		}
		
		return true;
	}
	
	/**
	 * Replaces left and right padding with one value and keeps top and bottom. The section button
	 * is shown only on non-pad devices while the host reports full-screen mode. The host activity
	 * must implement IMainActivity for the cast to succeed.
	 */
	public void setPaddingLeftRight(int padding)
	{
		if(m_wrfPlayProbarView != null)
		{
			int paddingLeft = m_wrfPlayProbarView.getPaddingLeft();
			int paddingRight = m_wrfPlayProbarView.getPaddingRight();
			int paddingTop = m_wrfPlayProbarView.getPaddingTop();
			int paddingBottom = m_wrfPlayProbarView.getPaddingBottom();
			
			m_wrfPlayProbarView.setPadding(padding, paddingTop, padding, paddingBottom);
			
			Button speedButton= (Button)m_wrfPlayProbarView.findViewById(R.id.wrfspeedbtn);
			Button sectionButton = (Button)m_wrfPlayProbarView.findViewById(R.id.sectionbtn);
			IMainActivity mainActivity = ((IMainActivity)m_activity);
			boolean isFullScreen = mainActivity.isFullScreenMode();
			if(!VPUtils.isPadDevice() && isFullScreen)
				sectionButton.setVisibility(View.VISIBLE);
			else
				sectionButton.setVisibility(View.GONE);
		}
	}
	
	/**
	 * These setters attach directly to views in the inflated layout, so each needs setActionbar to
	 * have succeeded.
	 */
	public void setOnListener(View.OnTouchListener listener)
	{
		m_wrfPlayProbarView.setOnTouchListener(listener);
	}
	
	public void setOnSeekBarListener(View.OnTouchListener listener)
	{
		m_wrfPlaySeekBar.setOnTouchListener(listener);
	}
	
	public void setOnPlayListener(View.OnClickListener listener)
	{
		final ImageButton playButton = (ImageButton)m_wrfPlayProbarView.findViewById(R.id.wrfplaybtn);
		playButton.setOnClickListener(listener);
	}
	
	public void setOnPauseListener(View.OnClickListener listener)
	{
		final ImageButton pauseButton = (ImageButton)m_wrfPlayProbarView.findViewById(R.id.wrfpausebtn);
		pauseButton.setOnClickListener(listener);
	}
	
	public void setOnSpeedListener(View.OnClickListener listener)
	{
		final Button speedButton= (Button)m_wrfPlayProbarView.findViewById(R.id.wrfspeedbtn);
		speedButton.setOnClickListener(listener);
	}
	
	public void setOnSectionListener(View.OnClickListener listener)
	{
		final Button sectionButton= (Button)m_wrfPlayProbarView.findViewById(R.id.sectionbtn);
		sectionButton.setOnClickListener(listener);
	}
	
	public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener listener)
	{
		m_wrfPlaySeekBar.setOnSeekBarChangeListener(listener);
	}
	
	/**
	 * Play and pause are mutually exclusive: this method and showPauseBtn each show one button and
	 * collapse the other with GONE.
	 */
	public void showPlayBtn()
	{
		ImageButton playButton = (ImageButton)m_wrfPlayProbarView.findViewById(R.id.wrfplaybtn);
		ImageButton pauseButton = (ImageButton)m_wrfPlayProbarView.findViewById(R.id.wrfpausebtn);
		playButton.setVisibility(View.VISIBLE);
		pauseButton.setVisibility(View.GONE);
	}
	
	public void showPauseBtn()
	{
		ImageButton playButton = (ImageButton)m_wrfPlayProbarView.findViewById(R.id.wrfplaybtn);
		ImageButton pauseButton = (ImageButton)m_wrfPlayProbarView.findViewById(R.id.wrfpausebtn);
		playButton.setVisibility(View.GONE);
		pauseButton.setVisibility(View.VISIBLE);
	}
	
	public void setSpeedButtonText(String text)
	{
		Button speedButton = (Button)m_wrfPlayProbarView.findViewById(R.id.wrfspeedbtn);
		speedButton.setText(text);
		speedButton.postInvalidate();
	}
	
	public void setWrfCurTimeText(String text)
	{
		TextView curTime = (TextView)m_wrfPlayProbarView.findViewById(R.id.curplaytimetext);
		curTime.setText(text);
		curTime.postInvalidate();
	}
	
	public void setWrfTotalTimeText(String text)
	{
		TextView totaltime = (TextView)m_wrfPlayProbarView.findViewById(R.id.totalplaytimetext);
		totaltime.setText(text);
		totaltime.postInvalidate();
	}
	
	/**
	 * The seek listener treats 1000 as the end of the recording, so values here should use that
	 * scale.
	 */
	public void setProgress(int progress)
	{
		m_wrfPlaySeekBar.setProgress(progress);
	}
	
	public View getPlayCtrlBarView()
	{
		return m_wrfPlayProbarView;
	}
	
	/**
	 * allow user to slide until the end of the seekbar.
	 */
	private void enlargeSeekBar()
	{
		final RelativeLayout seekbarRel = (RelativeLayout)m_wrfPlayProbarView.findViewById(R.id.seekbarbound);
		// Touches anywhere in the larger surrounding layout are rewritten and fed to the seek bar,
		// so dragging past the bar's ends still pins the thumb at 0 or the maximum.
		seekbarRel.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean handled = false;
				// Touches are forwarded only while the player is paused or playing; otherwise they
				// are reported as unhandled.
				if( WrfPlayerCtrlMgr.getInstance().isPause() || 
						WrfPlayerCtrlMgr.getInstance().isPlay() )
				{
					Rect seekRect = new Rect();
					m_wrfPlaySeekBar.getHitRect(seekRect);
					// Pins y to the bar's vertical centre and makes x relative to its hit
					// rectangle, clamped to [0, width]. For example, with left 40 and width 600, a
					// touch at x=20 becomes 0 and x=700 becomes 600.
					float y = (float)(seekRect.top+seekRect.height()/2);
					float x = event.getX()-seekRect.left;
					x = (x < 0) ? 0 : (x > seekRect.width() ? seekRect.width() : x);
					MotionEvent newEvent = MotionEvent.obtain(event.getDownTime(), event.getEventTime(),
							event.getAction(), x, y, event.getMetaState());
					handled = m_wrfPlaySeekBar.onTouchEvent(newEvent);
				}
			
				return handled;
			}
			
		});
	}

	/**
	 * used to show time where when mouse on seekbar
	 */
	public static class MyOnSeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {

		/**
		 * m_nSeekPos holds the last user-chosen progress. The other two fields record the position
		 * and tick of the last tip shown, and drive the throttling in onProgressChanged.
		 */
		int m_nSeekPos = 0;
		int m_nLastPromptedSeekPos = 0;
		int m_dwLastShowSeekTipTime = 0;
		private Handler m_wrfMsgHandler = null;
		private Handler m_wrfMainHandler = null;
		private WrfPlayerSectionAdapter m_sectionAdapter = null;
		private ShowSectionTime m_showSectionTime = null;

		public MyOnSeekBarChangeListener(Handler msgHandler, Handler mainHandler, WrfPlayerSectionAdapter sectionAdapter, ShowSectionTime showSectionTime)
		{
			setDatas(msgHandler, mainHandler, sectionAdapter, showSectionTime);
		}

		private void setDatas(Handler msgHandler, Handler mainHandler, WrfPlayerSectionAdapter sectionAdapter, ShowSectionTime showSectionTime)
		{
			m_wrfMsgHandler = msgHandler;
			m_wrfMainHandler = mainHandler;
			m_sectionAdapter = sectionAdapter;
			m_showSectionTime = showSectionTime;
		}

		/**
		 * Converts the position to milliseconds, subtracts 999 and looks up the section for that
		 * whole second. For example, position 500 of a 60000 ms recording gives 29001 ms, so key
		 * 29. It returns early when either collaborator is null, leaving the throttle state
		 * untouched.
		 */
		private void showSectionTime1()
		{
			if(m_showSectionTime == null || m_sectionAdapter == null)
				return;

			m_dwLastShowSeekTipTime = VPUtils.getTickCount();
			m_nLastPromptedSeekPos = m_nSeekPos;
			long totalTime = WrfPlayerCtrlMgr.getInstance().getTotalTime();
			int timeMS = (int)(m_nSeekPos * totalTime / 1000L) - 999;
			String str = m_sectionAdapter.getSectionTime(timeMS/1000);
			m_showSectionTime.doShowSectionTime(true, str);
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar)
		{
			WrfPlayerCtrlMgr.getInstance().m_bTrackingTouch = true;
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,

									  boolean fromUser) {
			// Programmatic changes such as setProgress are ignored, so only user drags update
			// m_nSeekPos.
			if (!fromUser) {
				return;
			}

			m_nSeekPos = progress;

			int curTime = VPUtils.getTickCount();
			// More than 50 ticks since the last tip shows one immediately. Otherwise a check runs
			// 100 ms later on the current thread's looper and shows a tip only if the position
			// moved since the last one shown.
			if (curTime - m_dwLastShowSeekTipTime > 50) {
				showSectionTime1();
			} else {
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					public void run() {
						if (m_nSeekPos != m_nLastPromptedSeekPos) {
							showSectionTime1();
						}
					}
				}, 100);
			}

		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// Cleared before the stopped check, so the flag resets even when nothing else happens.
			WrfPlayerCtrlMgr.getInstance().m_bTrackingTouch = false;

			if (WrfPlayerCtrlMgr.getInstance().isStop()) {
				return;
			}
			int progress = m_nSeekPos;
			// At 1000 no seek happens. The drag-to-end flag is set and a normal stop is posted to
			// the message handler. The shared mask type becomes EVT_PLAY_END, and the main handler
			// gets an overview message with arg1 1 and that ordinal as arg2.
			if(progress == 1000)
			{
				WrfPlayerCtrlMgr.getInstance().m_bTrackingTouchToEnd = true;
				Message msg = m_wrfMsgHandler.obtainMessage(WrfPlayerMainActivity.WM_STOPPLAY, WrfPlayerMainActivity.PLAYER_STOPPLAY_NORMAL, 0, null);
				m_wrfMsgHandler.sendMessage(msg);

				WrfPlayerCtrlMgr.getInstance().m_maskViewType = WrfPlayerMainActivity.ENUM_VIEWTYPE.EVT_PLAY_END;
				int arg1 = 1;
				int arg2 = WrfPlayerMainActivity.ENUM_VIEWTYPE.EVT_PLAY_END.ordinal();
				Message maskMsg = m_wrfMainHandler.obtainMessage(WrfPlayerMainActivity.MH_OVERVIEW, arg1, arg2);
				m_wrfMainHandler.sendMessage(maskMsg);
				return;
			}
			
			long totalTime = WrfPlayerCtrlMgr.getInstance().getTotalTime();
			// Scales in long arithmetic before narrowing to int; for example, 250 of 120000 ms
			// gives 30000 ms. The tip key here has no 999 offset, so that position shows second
			// 30.
			int timeMS = (int)(progress * totalTime/1000);
			WrfPlayerCtrlMgr.getInstance().seekPosition(timeMS);
			if(m_showSectionTime != null && m_sectionAdapter != null) {
				int key = (int)(progress * totalTime/1000);
				String str = m_sectionAdapter.getSectionTime(key/1000);
				m_showSectionTime.doShowSectionTime(true, str);
			}
		}

		public interface ShowSectionTime {
			void doShowSectionTime(boolean showFlg, String sectionTime);
		}

	}
}
