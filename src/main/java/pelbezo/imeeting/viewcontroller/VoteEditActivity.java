/*
 * Portrait screen for editing a text answer to a vote. It registers itself on the app, hands its
 * layout to a VoteEditController, and seeds the controller with the "AnswerText" and "position"
 * extras from its intent. The keyboard is shown 500 ms after each resume, and the back key runs
 * the controller's exit before the default handling.
 */
package pelbezo.imeeting.viewcontroller;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.LinearLayout;

import pelbezo.common.BaseActivity;
import pelbezo.common.VPLog;
import pelbezo.imeeting.R;
import pelbezo.imeeting.iMeetingApp;

public class VoteEditActivity extends BaseActivity {
	
	private VoteEditController m_VoteEditController = null;
	
	/**
	 * Returns an empty string until onCreate has built the controller.
	 */
	public String getAnswerText() {
		
		if (m_VoteEditController != null)
			return m_VoteEditController.getAnswerText();
		else
			return "";
	}
	
	public void setAnswerText(String strAnswer) {
		
		if (m_VoteEditController != null)
			m_VoteEditController.setAnswerText(strAnswer);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	VPLog.logI(" Start");
		
		// Registered before the controller exists, so callers reaching it through the app rely on
		// getAnswerText and setAnswerText guarding against null.
		iMeetingApp.getInstance().m_pVoteEditActivity = this;

		setContentView(R.layout.classvote_textedit);
		
		LinearLayout infoLayout = (LinearLayout) findViewById(R.id.layout);
		
		m_VoteEditController = new	VoteEditController(this);

		m_VoteEditController.initOnCreate(infoLayout);
		
		Intent intent = getIntent();
		String strAnswer = intent.getStringExtra("AnswerText");
		// A missing position extra defaults to vote index 0.
		int	nVoteIndex = intent.getIntExtra("position", 0);
		setAnswerText(strAnswer);
		m_VoteEditController.setVoteIndex(nVoteIndex);
	}

	@Override
	protected void onResume() {
		super.onResume();
		VPLog.logI(" Resume");
		// The delay lets the window gain focus first; calling showSoftInput at once may not show
		// the keyboard.
		new Handler().postDelayed(new Runnable() {
		    public void run() {
		    	m_VoteEditController.showSoftInput();
		    }
		}, 500);
	}
	
	
	
	@Override
	protected void onPause() {
		super.onPause();
		VPLog.logI(" Pause");
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	
		if(keyCode == KeyEvent.KEYCODE_BACK){
			m_VoteEditController.doExit();
		}
		
		return super.onKeyDown(keyCode, event);
	}

}
