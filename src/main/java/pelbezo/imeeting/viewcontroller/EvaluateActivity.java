/*
 * Hosts the phone meeting-evaluation screen. onCreate registers the activity on the app singleton,
 * inflates the layout, hands it to an EvaluateController and keeps its WebView, then refreshes the
 * per-meeting evaluation record. The record lives in a private SharedPreferences file named after
 * the meeting ID: saveEvaluatedData resets it to not evaluated, and setEvaluated marks it done.
 */
package pelbezo.imeeting.viewcontroller;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import pelbezo.common.BaseActivity;
import pelbezo.common.VPLog;
import pelbezo.imeeting.MeetingMgr;
import pelbezo.imeeting.R;
import pelbezo.imeeting.iMeetingApp;

public class EvaluateActivity extends BaseActivity {

     private EvaluateController m_EvaluateMgr;
     private WebView m_WebView;

	/**
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VPLog.logI(" Start");
        
        // Stored on the app singleton before the controller is created.
        iMeetingApp.getInstance().m_pEvaluateActivity = this;
        setContentView(R.layout.evaluate);
        
        LinearLayout evaluateLayout = (LinearLayout)findViewById(R.id.evaluate_view);
        m_EvaluateMgr = new EvaluateController(EvaluateActivity.this);
        m_EvaluateMgr.initOnCreate(evaluateLayout);
        m_WebView = m_EvaluateMgr.getEvaluateHtml();
        
		saveEvaluatedData();
    }
	
	@Override
	protected void onResume(){
	    super.onResume();
		VPLog.logI(" Resume");
		
	}
	
	@Override
	protected void onPause(){
	    super.onPause();
		VPLog.logI(" Pause");
		
	}
	
	@Override
	protected void onDestroy(){
		// The controller's WebView is destroyed before super.onDestroy runs.
		m_EvaluateMgr.destroyWebview();
	    super.onDestroy();
		VPLog.logI(" Destroy");
		
	}
	
	 @Override
	 public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back lets the controller run its exit step, then still passes the key on to the default
		// handling.
		if (keyCode ==  KeyEvent.KEYCODE_BACK) {
			
			m_EvaluateMgr.doExit();			
			
		}
		
		return super.onKeyDown(keyCode, event);
	 }
	 
	 /**
	  * 记录用户是否评价状态
	  */
	 private void saveEvaluatedData(){
			
			// Expires the record after two days, then resets it if the meeting session or user has
			// changed. Parsing tries the millisecond format first and falls back to whole seconds;
			// if neither parses, the expiry check is skipped.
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
					// Whole days, truncated: 47 hours gives 1 and keeps the record, while 48 hours
					// gives 2 and clears it.
					long days = diff / (1000 * 60 * 60 * 24);
					
					if(days >= 2){
						// After this commit the reads below return empty strings, so the reset
						// branch that follows always runs.
						editor.clear();
						editor.commit();
					}
				}

			}
			
			short timesId = MeetingMgr.timesID();
			// A missing key yields an empty string, which never equals a numeric string, so a new
			// file is always initialised with evaluate set to 0.
			String timesId_user = preferences.getString("timesID", "");
			long webUserId = MeetingMgr.myWebUserID();
			String webUserId_user = preferences.getString("webUserId", "");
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
	  * Writes to the file named by meetingId. Passing String.valueOf(MeetingMgr.meetingID())
	  * targets the same record that saveEvaluatedData keeps.
	  */
	 public void setEvaluated(String meetingId){
			SharedPreferences preferences = this.getSharedPreferences(meetingId, EvaluateActivity.MODE_PRIVATE);	
			SharedPreferences.Editor editor = preferences.edit();
			editor.putInt("evaluate", 1);
			editor.commit();
	}
}
