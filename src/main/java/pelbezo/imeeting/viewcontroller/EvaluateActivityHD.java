/*
 * Landscape tablet variant of the evaluation screen. It inflates the HD layout, applies the dialog
 * style, passes the view to an EvaluateController and makes the view visible, then refreshes the
 * per-meeting evaluation record. The record uses the same preferences file names and keys as the
 * phone activity, so either screen sees the other's state. onResume forces sensor landscape
 * orientation, and Back runs the controller's exit step before the default handling.
 */
package pelbezo.imeeting.viewcontroller;

import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import pelbezo.common.BaseActivity;
import pelbezo.common.VPLog;
import pelbezo.imeeting.MeetingMgr;
import pelbezo.imeeting.R;
import pelbezo.imeeting.iMeetingApp;

public class EvaluateActivityHD extends BaseActivity {

    private EvaluateController m_EvaluateController;
	private RelativeLayout m_EvaluateView = null;

	/**
	 * @param savedInstanceState
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        iMeetingApp.getInstance().m_pEvaluateActivity = this;
        setContentView(R.layout.evaluate_hd);
        changeDialogStyle();
        
        m_EvaluateView = (RelativeLayout)findViewById(R.id.evaluate_view);
        
        m_EvaluateController = new EvaluateController(EvaluateActivityHD.this);
        m_EvaluateController.initOnCreate(m_EvaluateView);

        // The evaluation view is made visible explicitly after the controller has initialised it.
        m_EvaluateView.setVisibility(View.VISIBLE);
        
		saveEvaluatedData();
    }
	
	
	@Override
	protected void onDestroy(){
		// Destroys the controller's WebView before the base class tears the activity down.
		m_EvaluateController.destroyWebview();
	    super.onDestroy();
		VPLog.logI(" Destroy");
		
	}
	
	 @Override
	 public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode ==  KeyEvent.KEYCODE_BACK) {
			
			m_EvaluateController.doExit();			
			
		}
		
		return super.onKeyDown(keyCode, event);
	 }

	 
	/**
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
		
        // Re-requests the orientation only when it differs, since setting it can trigger a
        // configuration change.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
    		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
	    }
	}
	
	/**
	  * 记录用户是否评价状态
	*/
	 private void saveEvaluatedData(){
		 
		// Uses MODE_PRIVATE through EvaluateActivity, which is the same Context constant. Records
		// whose stored start time is two or more whole days old are cleared before the session
		// check.
		SharedPreferences preferences = this.getSharedPreferences( String.valueOf(MeetingMgr.meetingID()), EvaluateActivity.MODE_PRIVATE);	
		SharedPreferences.Editor editor = preferences.edit();
		
		String lastMeetingStartTime = preferences.getString("meetingStartTime", "");
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");		
		SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		
		//上次会议开始时间已超过两天则清空记录
		if(lastMeetingStartTime.isEmpty() == false ){
			Date lastMeetingStartTimeDate = null;
			try {
				lastMeetingStartTimeDate = sdf.parse(lastMeetingStartTime);
			} catch (ParseException e) {
				ThrowableExtension.printStackTrace(e);
			}
			
			if( lastMeetingStartTimeDate == null){
				try {
					lastMeetingStartTimeDate = sdf2.parse(lastMeetingStartTime);
				} catch (ParseException e) {
					ThrowableExtension.printStackTrace(e);
				}
			}
			
			
			if(lastMeetingStartTimeDate != null){
				Date nowDate = new Date(System.currentTimeMillis());
				
				long diff = nowDate.getTime() - lastMeetingStartTimeDate.getTime();
				// Days are truncated, so 47 hours counts as 1 and keeps the record.
				long days = diff / (1000 * 60 * 60 * 24);
				
				if(days >= 2){
					// Once this is committed, the stored timesID reads back empty, so the reset
					// below always follows.
					editor.clear();
					editor.commit();
				}
			}

		}
		
		short timesId = MeetingMgr.timesID();
		// Both values are compared as strings. A missing key gives an empty string, which never
		// matches, so a new or cleared file gets evaluate set to 0.
		String timesId_user = preferences.getString("timesID", "");
		long webUserId = MeetingMgr.myWebUserID();
		String webUserId_user = preferences.getString("webUserId", "");
		// Stored in the millisecond format, which the next call parses first.
		String meetingStartTime = sdf.format(MeetingMgr.getInstance().getMeetingStartTime());

		// 会次或用户与记录不同时，重置评价状态
		if (timesId_user.compareTo(String.valueOf(timesId)) != 0 || webUserId_user.compareTo(String.valueOf(webUserId)) != 0) {
			editor.putString("timesID", String.valueOf(timesId));
			editor.putString("webUserId", String.valueOf(webUserId));
			editor.putString("meetingStartTime", meetingStartTime);
			editor.putInt("evaluate", 0);
			editor.commit();
		}
    }

	 
	 /**
	  * Sets evaluate to 1 in the file named by meetingId, the same naming scheme saveEvaluatedData
	  * uses.
	  */
	 public void setEvaluated(String meetingId){
			SharedPreferences preferences = this.getSharedPreferences(meetingId, EvaluateActivity.MODE_PRIVATE);	
			SharedPreferences.Editor editor = preferences.edit();
			editor.putInt("evaluate", 1);
			editor.commit();
	}
}
