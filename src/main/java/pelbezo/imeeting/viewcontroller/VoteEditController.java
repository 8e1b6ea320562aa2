/*
 * Drives a screen for editing the text answer of one vote item, on either a pad or a phone layout.
 * The host calls initOnCreate with the inflated view, which binds the edit box and counter, wires
 * each exit control to doExit, and caps input at 100 characters. A handler owned here receives
 * count updates posted to it and shows them beside the box. doExit reports the vote index from
 * setVoteIndex and the current text to the app's main activity, then closes the screen with a
 * transition chosen by device type.
 */
package pelbezo.imeeting.viewcontroller;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import pelbezo.common.VPEditText;
import pelbezo.common.VPUtils;
import pelbezo.imeeting.MainActivity;
import pelbezo.imeeting.MainActivityHD;
import pelbezo.imeeting.R;
import pelbezo.imeeting.iMeetingApp;

public class VoteEditController {
	View m_View = null;
	VPEditText m_VoteEdit  = null;
	TextView m_curTextNum = null;
	CustomActionbar m_actionbar = null;
	
	/**
	 * Close-transition animation resource ids read from the theme by initAnim; they stay 0 unless
	 * the pad path ran, and doExit uses them only on pad.
	 */
	protected int m_activityCloseEnterAnimation;
	protected int m_activityCloseExitAnimation;
	/**
	 * Index of the vote item passed back through finishVoteEdit; stays 0 if setVoteIndex is never
	 * called.
	 */
	private int m_nVoteIndex = 0;
	
	private Context m_context = null;
	
    /**
     * Built without a Looper, so it runs on the thread that creates the controller; a message with
     * what 1 writes its arg1 count as decimal text into m_curTextNum, and other codes change
     * nothing.
     */
    private Handler m_textNumChangeHandler = new Handler() {
    	@Override
    	public void handleMessage(Message msg) {
    		switch (msg.what) {
    		case 1: {
    			if (m_curTextNum != null) {
	    			int nLeftNum = msg.arg1;
	    			String strText = String.format("%d", nLeftNum);
	    			m_curTextNum.setText(strText);
    			}
    			break;
    		}
    		default:
    			break;
    		}
    		super.handleMessage(msg);
    	}
    };
    
    public VoteEditController(Context pContext) {
    	m_context = pContext;
	}
    
    public void setVoteIndex(int nIndex) {
    	m_nVoteIndex = nIndex;
    }
    
    /**
     * Returns an empty string until initOnCreate has bound the edit box.
     */
    public String getAnswerText() {
    	if (m_VoteEdit != null) {
    		return (m_VoteEdit.getText().toString());
    	}
    	return "";
    }
    
    public void showSoftInput() {
    	if (m_VoteEdit != null) {
    		m_VoteEdit.setFocusable(true);
    		iMeetingApp.getInstance().showSoftInput(m_VoteEdit);
    	}
    }
    
    public void setAnswerText(String pAnswerInfo) {
    	if (m_VoteEdit != null) {
    		m_VoteEdit.setText(pAnswerInfo);
    	}
    }
    
    /**
     * showSoftInput, setAnswerText and getAnswerText do nothing or return empty until this binds
     * m_VoteEdit.
     */
    public void initOnCreate(View pView) {
    	m_View = pView;
    	
       	if (VPUtils.isPadDevice()) {	
       		initForPad();
       	} else {			
       		initForMobile();
       	}
       	
       	// The phone path can return before finding the edit box, so the 100-character cap is
       	// applied only when one was bound.
       	if (m_VoteEdit != null) {
           	InputFilter[] filters = { new InputFilter.LengthFilter(100) };  
           	m_VoteEdit.setFilters(filters);
    	}       		
    }

    /**
     * Reads the theme's windowAnimationStyle resource, then looks up that style's activity close
     * enter and exit animations; a missing attribute yields 0. Each TypedArray is recycled before
     * the next is obtained.
     */
    private void initAnim() {
    	TypedArray a = this.m_context.getTheme().obtainStyledAttributes( new int[] { android.R.attr.windowAnimationStyle });
		int windowAnimationStyleResId = a.getResourceId(0, 0);
		a.recycle();
		a = this.m_context.getTheme().obtainStyledAttributes( windowAnimationStyleResId, new int[] { android.R.attr.activityCloseEnterAnimation, android.R.attr.activityCloseExitAnimation } );
		
		this.m_activityCloseEnterAnimation = a.getResourceId( 0, 0 );
		this.m_activityCloseExitAnimation = a.getResourceId( 1, 0 );
		a.recycle();
	}
    
    private void initForPad() {
        ImageView voteTextInfoCloseBtn = (ImageView) m_View.findViewById(R.id.vote_text_info_closetbtn);
        Button btnSave = (Button)m_View.findViewById(R.id.save_btn);
        
    	m_VoteEdit = (VPEditText)m_View.findViewById(R.id.vote_edit);
    	m_curTextNum = (TextView)m_View.findViewById(R.id.curtext);
    	m_VoteEdit.setHandler(m_textNumChangeHandler);
    	    	
        // Both the close icon and the save button call doExit, so either one hands the typed
        // answer back.
        voteTextInfoCloseBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doExit();
			}
		});
        
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
			public void onClick(View v) {
            	doExit();
            }
		});
        
        // Loaded here so doExit's pad transition has the theme's animations.
        initAnim();
        
        initdata(true);
    	initview();
    }
    
    private void initForMobile() {
    	// Without the app's registered vote-edit activity nothing is bound or wired, leaving
    	// m_VoteEdit null.
    	if(iMeetingApp.getInstance().m_pVoteEditActivity == null) return;
    	
    	m_VoteEdit = (VPEditText)m_View.findViewById(R.id.vote_edit);
    	m_curTextNum = (TextView)m_View.findViewById(R.id.curtext);
    	m_VoteEdit.setHandler(m_textNumChangeHandler);
    	
    	m_actionbar = new CustomActionbar(iMeetingApp.getInstance().m_pVoteEditActivity, MainActivity.class, R.id.actionBarContainer, 3, "课堂调查");
        m_actionbar.setActionbar(1);
        	        
        m_actionbar.setBackCtrlListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	doExit();
            }
        });    
        	
        initdata(false);
    	initview();
    }
    
    public void doExit() {
    	// Each branch stops without closing the screen if the app has no main activity registered;
    	// the cast expects the HD main activity on pad and the phone one otherwise.
    	if (VPUtils.isPadDevice()) {
    		MainActivityHD padMainAct = (MainActivityHD) iMeetingApp.getInstance().m_pMainActivity;
    		if (padMainAct == null) {
    			return;
    		}
    		
    		// On pad m_context is cast to Activity and finished, so it must be the activity
    		// hosting this view.
    		padMainAct.finishVoteEdit(m_nVoteIndex, getAnswerText());
    		((Activity) m_context).finish();
			((Activity) m_context).overridePendingTransition(m_activityCloseExitAnimation, m_activityCloseEnterAnimation); 
    	} else {
    		MainActivity mobileMainAct = (MainActivity) iMeetingApp.getInstance().m_pMainActivity;
    		if (mobileMainAct == null) {
    			return;
    		}
    		
    		mobileMainAct.finishVoteEdit(m_nVoteIndex, getAnswerText());
    		// On phone the activity closed is the one the app registered, not m_context, with
    		// fixed push-right animations.
    		iMeetingApp.getInstance().m_pVoteEditActivity.finish();
        	iMeetingApp.getInstance().m_pVoteEditActivity.overridePendingTransition(R.anim.vp_push_right_out, R.anim.vp_push_right_in);
    	}
    }
    	
    private void initview() {
    		
    }
	public void initdata(boolean flag) {
			
	}
}
