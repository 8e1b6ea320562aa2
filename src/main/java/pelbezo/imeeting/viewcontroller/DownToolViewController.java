/*
 * Positions and wires a vertical stack of tool buttons inside the bottom tool RelativeLayout.
 * initOnCreate attaches click handlers that forward to the main activity interface, and setDensity
 * fixes the pixel step between buttons. Each show/hide setter or bottom-position setter stores its
 * value and calls recalcLayout. recalcLayout walks the buttons in a fixed order, giving each shown
 * one a bottomMargin that starts at m_BottomPX and grows by m_ButtonAddPX, so hiding one button
 * shifts every later one down. setDensity must run before the position setters, because both DP2PX
 * and the step depend on m_Density.
 */
package pelbezo.imeeting.viewcontroller;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import pelbezo.common.VPUtils;
import pelbezo.imeeting.AudioMgr;
import pelbezo.imeeting.IMainActivity;
import pelbezo.imeeting.MainActivityHD;
import pelbezo.imeeting.R;
import pelbezo.imeeting.iMeetingApp;
import pelbezo.vote.VPVoteTipLayout;
import pelbezo.wrfplayer.WrfPlayerMainActivityHD;

public class DownToolViewController {
	/**
	 * Gap between stacked buttons in dp. It is added to the button size to form the per-button
	 * step and, optionally, to the bottom offset.
	 */
	private int						TOOL_BTN_INTERVAL_DP 	= 10;	//dp 为单位
	/**
	 * Default button height in dp. initOnCreate replaces it with a dimension resource, picking the
	 * HD resource on pad devices.
	 */
	private int 					TOOL_BTN_SIZE_DP 		= 48;	//dp 为单位
	/**
	 * Bottom margin, in px, given to the lowest shown button; each later button sits higher by
	 * m_ButtonAddPX.
	 */
	private int 					m_BottomPX;						//px 为单位
	/**
	 * Vertical step per shown button, set only in setDensity. It stays 0 until then, so every
	 * shown button would get the same bottom margin.
	 */
	private int 					m_ButtonAddPX;					//px 为单位
	private RelativeLayout 			m_DownToolLayout;				//底部按钮区域
	/**
	 * Requested visibility flags read by recalcLayout. The desk-share and doc-view flags are
	 * further gated there by device type and video mode.
	 */
	private boolean 				m_bShowQExamBtn 		= false;
	private boolean 				m_bShowVoteBtn 			= false;
	private boolean 				m_bShowClassTestBtn 	= false;
	private boolean					m_bShowMicBtn			= false;
	private boolean					m_bShowIntoDocBtn		= false;
	private boolean					m_bShowIntoDSBtn		= false;
	private boolean					m_bShowSelectAttendeeBtn= false;
	
	private float m_Density = 1.0f;
	private IMainActivity m_pIMainActivity = null;
	private boolean m_bWrfPlayer = false;
	private boolean m_bNeedShowVoteTip = false;
	
	/**
	 * Reads the button size first so that a later setDensity uses the device-specific value. A
	 * null view leaves m_DownToolLayout null, which makes recalcLayout, setVisible and showVoteTip
	 * return without doing anything.
	 */
	public void initOnCreate(View view){
		if(VPUtils.isPadDevice()) {
			TOOL_BTN_SIZE_DP = (int)iMeetingApp.getInstance().getDimensionDP(R.dimen.vp_tool_btn_size_hd);
		} else {
			TOOL_BTN_SIZE_DP = (int)iMeetingApp.getInstance().getDimensionDP(R.dimen.vp_tool_btn_size);
		}
		
		
        // The activity is captured once here and the click handlers use this stored reference,
        // while recalcLayout fetches a fresh one on each pass.
        m_pIMainActivity = iMeetingApp.getInstance().getIMainActivity();

		if(view == null){
			m_DownToolLayout = null;
		}else{
			m_DownToolLayout = (RelativeLayout) view;
			
			Button btnQExam = (Button) m_DownToolLayout.findViewById(R.id.toolbtn_qexam);
			if (btnQExam != null) 
				btnQExam.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {		
						if (m_pIMainActivity != null) {
							m_pIMainActivity.onQExamButtonClicked();
						}
					}
				});
			
			Button btnVote = (Button) m_DownToolLayout.findViewById(R.id.toolbtn_vote);
			btnVote.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					 // Hides the vote tip before forwarding the click, so the tip disappears as
					 // soon as the user opens voting.
					 showVoteTip(false);
					if (m_pIMainActivity != null) {
						m_pIMainActivity.onVoteButtonClicked();
					}
				}
			});
			
			Button btnClassTest = (Button) m_DownToolLayout.findViewById(R.id.toolbtn_classtest);
			btnClassTest.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (m_pIMainActivity != null) {
						m_pIMainActivity.onCTestButtonClicked();
					}
				}
			});
			
			Button btnSelectAttendee = (Button) m_DownToolLayout.findViewById(R.id.toolbtn_selectattendee);
			btnSelectAttendee.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (m_pIMainActivity != null) {
						m_pIMainActivity.onSAttendeeButtonClicked();
					}
				}
			});
			
			// Mic按钮点击监听事件
			RelativeLayout btnMic = (RelativeLayout) m_DownToolLayout.findViewById(R.id.toolbtn_mic);
			if (btnMic != null) btnMic.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
				}
			});
			

			Button btnIntoDocView = (Button) m_DownToolLayout.findViewById(R.id.button_intodocview);
			if (btnIntoDocView != null) 
				btnIntoDocView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {		
						// Only pad devices react. The cast follows setWrfPlayer, so that flag must
						// match the concrete activity class or the cast throws ClassCastException.
						if (VPUtils.isPadDevice()) {
							if (m_bWrfPlayer) {
								((WrfPlayerMainActivityHD) m_pIMainActivity).onclickIntoDocView();
							} else {
								((MainActivityHD) m_pIMainActivity).onclickIntoDocView();
							}
						}
					}
				});
			
			Button btnIntoDeskShare = (Button) m_DownToolLayout.findViewById(R.id.button_intodeskshare);
			if (btnIntoDeskShare != null) 
				btnIntoDeskShare.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {		
						if (VPUtils.isPadDevice()) {
							if (m_bWrfPlayer) {
								((WrfPlayerMainActivityHD) m_pIMainActivity).onclickIntoDeskShare();
							} else {
								((MainActivityHD) m_pIMainActivity).onclickIntoDeskShare();
							}
						}
					}
				});
		}		
	}
	
	/**
	 * Example: density 2.0 with size 48 and gap 10 gives DP2PX(58) = (int)(116 + 0.5) = 116 px per
	 * button.
	 */
	public void setDensity(float val)
    {
    	m_Density = val;
    	m_ButtonAddPX	= DP2PX(TOOL_BTN_SIZE_DP + TOOL_BTN_INTERVAL_DP);
    }
    
    /**
     * Adds 0.5 before truncating so positive values round to nearest: 10 dp at density 1.35 is
     * 13.5, plus 0.5 gives 14 px.
     */
    public int DP2PX(float val) {
    	return (int) (val * m_Density + 0.5f);
    }
    
    public int	PX2DP(float vp) {
    	return (int) (vp / m_Density  + 0.5f);
    }
    
    public void setWrfPlayer(boolean bWrfPlayer) {
    	m_bWrfPlayer = bWrfPlayer;
    }
    
    /**
     * With bAddBtnSpace the gap is added in dp before converting: at density 2.0,
     * setBottomPosDP(20, true) gives DP2PX(30) = 60 px.
     */
    public void setBottomPosDP(int bottomDP, boolean bAddBtnSpace) {
    	if(bAddBtnSpace)
    		m_BottomPX =  DP2PX(bottomDP + TOOL_BTN_INTERVAL_DP);
    	else
    		m_BottomPX = DP2PX(bottomDP);
    	
    	recalcLayout();
    }
    
    /**
     * Same as setBottomPosDP but takes px directly; only the optional gap is converted from dp.
     */
    public void setBottomPosPX(int bottomPX, boolean bAddBtnSpace) {
    	if(bAddBtnSpace)
    		m_BottomPX = bottomPX + DP2PX(TOOL_BTN_INTERVAL_DP);
    	else
    		m_BottomPX = bottomPX;

    	recalcLayout();
    }
    
    /**
     * Uses INVISIBLE rather than GONE, so the strip keeps its space in the parent layout while
     * hidden.
     */
    public void setVisible(boolean bVisible) {
    	if(m_DownToolLayout == null)
    		return;
    	
    	if(bVisible)
    		m_DownToolLayout.setVisibility(View.VISIBLE);
    	else
    		m_DownToolLayout.setVisibility(View.INVISIBLE);
    }
    
    public void setToolBtnQExamShowHide(boolean bShow) {
    	m_bShowQExamBtn = bShow;
    	recalcLayout();
    }

    public boolean getToolBtnQExamShowHide() {
    	return m_bShowQExamBtn;
    }
    
    public void setToolBtnMicShowHide(boolean bShow) {
    	m_bShowMicBtn = bShow;
    	recalcLayout();
    }

    public boolean getToolBtnMicShowHide() {
    	return m_bShowMicBtn;
    }
    
    public void setToolBtnVoteShowHide(boolean bShow) {
    	m_bShowVoteBtn = bShow;
    	recalcLayout();
    }
    
    public boolean getToolBtnVoteShowHide() {
    	return m_bShowVoteBtn;
    }
    
    public void setToolBtnClassTestShowHide(boolean bShow) {
    	m_bShowClassTestBtn = bShow;
    	recalcLayout();
    }
    public void setToolBtnSelectAttendeeShowHide(boolean bShow) {
    	m_bShowSelectAttendeeBtn = bShow;
    	recalcLayout();
    }
    
    public boolean getToolBtnClassTestShowHide() {
    	return m_bShowClassTestBtn;
    }
    
    public void setToolBtnIntoDocShowHide(boolean bShow) {
    	m_bShowIntoDocBtn = bShow;
    	recalcLayout();
    }
    
    public boolean getToolBtnIntoDocShowHide() {
    	return m_bShowIntoDocBtn;
    }
    
    public void setToolBtnIntoDSShowHide(boolean bShow) {
    	m_bShowIntoDSBtn = bShow;
    	recalcLayout();
    }
    
    public boolean getToolBtnIntoDSShowHide() {
    	return m_bShowIntoDSBtn;
    }
    
    /**
     * Rebuilds every position from scratch on each call, starting btnTop at m_BottomPX. With
     * m_BottomPX 60 and a step of 116, three shown buttons get bottom margins 60, 176 and 292. The
     * order of the blocks below decides which button is lowest.
     */
    public void recalcLayout() {
    	if(m_DownToolLayout == null) return;
    	
    	int btnTop = m_BottomPX;
		
		final Button btnQExam 			= (Button) 	m_DownToolLayout.findViewById(R.id.toolbtn_qexam);
		final Button btnVote 			= (Button) 	m_DownToolLayout.findViewById(R.id.toolbtn_vote);
		final Button btnClassTest 		= (Button)  m_DownToolLayout.findViewById(R.id.toolbtn_classtest);
		final Button btnIntoDocView 	= (Button)  m_DownToolLayout.findViewById(R.id.button_intodocview);
		final Button btnIntoDeskShare 	= (Button)  m_DownToolLayout.findViewById(R.id.button_intodeskshare);
		final RelativeLayout btnMic 	= (RelativeLayout)  m_DownToolLayout.findViewById(R.id.toolbtn_mic);
		final Button btnSelectAttendee 	= (Button)  m_DownToolLayout.findViewById(R.id.toolbtn_selectattendee);
		
		// One animation object is created per pass and shared by every button that becomes visible
		// in it.
		final Animation enlargeAnim = enlargeAnim();
		
		boolean bVideoMode = false;
		// Video mode is re-read on each pass, so recalcLayout must be called again after the UI
		// switches modes for the doc and desk-share buttons to follow.
		IMainActivity pIMainActivity = iMeetingApp.getInstance().getIMainActivity();
		if (pIMainActivity != null) {
			bVideoMode = pIMainActivity.isUIInVideoMode();
		}
		
		// Desk share needs its flag, a pad device and non-video mode. Otherwise it is hidden and
		// takes no slot in the stack.
		if (m_bShowIntoDSBtn && btnIntoDeskShare != null && VPUtils.isPadDevice() && bVideoMode == false) {
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)(btnIntoDeskShare.getLayoutParams());
			layoutParams.bottomMargin = btnTop;
			btnTop += m_ButtonAddPX;
			btnIntoDeskShare.setLayoutParams(layoutParams);
			if (btnIntoDeskShare.getVisibility() != View.VISIBLE) {
				
			}
			btnIntoDeskShare.setVisibility(View.VISIBLE);
		} else if (btnIntoDeskShare != null){
			btnIntoDeskShare.setVisibility(View.INVISIBLE);
		}
		
		if (m_bShowIntoDocBtn && btnIntoDocView != null && VPUtils.isPadDevice() && bVideoMode == false) {
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)(btnIntoDocView.getLayoutParams());
			layoutParams.bottomMargin = btnTop;
			btnTop += m_ButtonAddPX;
			btnIntoDocView.setLayoutParams(layoutParams);
			if (btnIntoDocView.getVisibility() != View.VISIBLE) {
				
			}
			btnIntoDocView.setVisibility(View.VISIBLE);
		} else if (btnIntoDocView != null){
			btnIntoDocView.setVisibility(View.INVISIBLE);
		}
		

		if(m_bShowQExamBtn && btnQExam != null){
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)btnQExam.getLayoutParams();
			layoutParams.bottomMargin = btnTop;
			btnTop += m_ButtonAddPX;
			btnQExam.setLayoutParams(layoutParams);
			// Plays the grow animation only when the button goes from hidden to visible, so
			// repeated recalcLayout calls do not replay it.
			if (btnQExam.getVisibility() != View.VISIBLE) {
				btnQExam.startAnimation(enlargeAnim);
			}
			btnQExam.setVisibility(View.VISIBLE);
		}else if (btnQExam != null) {
			// Clearing the animation first stops a running grow effect before the button is
			// hidden.
			btnQExam.clearAnimation();
			btnQExam.setVisibility(View.INVISIBLE);
		}
		
		if(m_bShowVoteBtn){
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)btnVote.getLayoutParams();
			layoutParams.bottomMargin = btnTop;
			btnTop += m_ButtonAddPX;
			btnVote.setLayoutParams(layoutParams);
			if (btnVote.getVisibility() != View.VISIBLE) {
				btnVote.startAnimation(enlargeAnim);
			}
			btnVote.setVisibility(View.VISIBLE);
			
		}else {
			btnVote.clearAnimation();
			btnVote.setVisibility(View.INVISIBLE);
			// Hiding the vote button also hides its tip and resets the pending-tip flag through
			// showVoteTip.
			showVoteTip(false);
		}
		
		if(m_bShowClassTestBtn){
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)btnClassTest.getLayoutParams();
			layoutParams.bottomMargin = btnTop;
			btnTop += m_ButtonAddPX;
			btnClassTest.setLayoutParams(layoutParams);
			if (btnClassTest.getVisibility() != View.VISIBLE) {
				btnClassTest.startAnimation(enlargeAnim);
			}
			btnClassTest.setVisibility(View.VISIBLE);
		}else {
			btnClassTest.clearAnimation();
			btnClassTest.setVisibility(View.INVISIBLE);
		}
		
		if(m_bShowSelectAttendeeBtn){
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)btnSelectAttendee.getLayoutParams();
			layoutParams.bottomMargin = btnTop;
			btnTop += m_ButtonAddPX;
			btnSelectAttendee.setLayoutParams(layoutParams);
			if (btnSelectAttendee.getVisibility() != View.VISIBLE) {
				btnSelectAttendee.startAnimation(enlargeAnim);
			}
			btnSelectAttendee.setVisibility(View.VISIBLE);
		}else {
			btnSelectAttendee.clearAnimation();
			btnSelectAttendee.setVisibility(View.INVISIBLE);
		}
		
		// The mic control is a RelativeLayout container rather than a Button, and it is placed
		// last, at the top of the stack.
		if(m_bShowMicBtn && btnMic != null){
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)btnMic.getLayoutParams();
			layoutParams.bottomMargin = btnTop;
			btnTop += m_ButtonAddPX;
			btnMic.setLayoutParams(layoutParams);
			if (btnMic.getVisibility() != View.VISIBLE) {
				btnMic.startAnimation(enlargeAnim);
			}
			btnMic.setVisibility(View.VISIBLE);
		}else if (btnMic != null) {
			btnMic.clearAnimation();
			btnMic.setVisibility(View.INVISIBLE);
		}

    	// The margins were applied through setLayoutParams; requestLayout makes the parent measure
    	// the whole strip again.
    	m_DownToolLayout.requestLayout();
    }
    
    /**
     * Arms a one-shot request: the next showVoteTip(true) displays the tip only if this flag was
     * set.
     */
    public void setNeedShowVoteTip(boolean b){
    	m_bNeedShowVoteTip = b;
    }
    
    /**
     * A show request is honoured only when setNeedShowVoteTip(true) came first, while a hide
     * always goes through. The flag is cleared on every call that reaches the tip, so each request
     * shows the tip at most once.
     */
    public void showVoteTip(boolean b){
	
		if(m_DownToolLayout == null) return;
		
		VPVoteTipLayout tip = (VPVoteTipLayout) m_DownToolLayout.findViewById(R.id.toolbtn_vote_tip);
		if(tip == null) return;
		
		// The move distance is a negative dp value converted to px: -14 dp at density 2.0 is
		// (int)(-28 + 0.5) = -27.
		tip.setMoveDistance(DP2PX(-14));
		if(b ){
			if(m_bNeedShowVoteTip)
				tip.show(b);
		}else{
			tip.show(b);
		}
		m_bNeedShowVoteTip = false;
    	
    }
    
    /**
     * 设置声音检测的动画
     */
	public void showVoiceSearchAnimForPad(){
    	ImageView img = (ImageView)m_DownToolLayout.findViewById(R.id.imgvoice);
    	boolean recent = AudioMgr.getInstance().isRecentlyMICUsing();
    	// When the mic was used recently, the background becomes an animation-list resource, which
    	// is cast to AnimationDrawable and started. Otherwise a static image replaces the
    	// background.
    	if(recent){
    		img.setBackgroundResource(R.anim.vp_voice_search_hd_anim);
    		AnimationDrawable mAnimationDrawable = (AnimationDrawable) img.getBackground();
    		mAnimationDrawable.start();
    	}else{
    		img.setBackgroundResource(R.drawable.voicesearch_btn_normal_hd);
    	}
    }
    
    /**
     * 放大动画
     */
    public Animation enlargeAnim(){
       // Scales from 0 to full size on both axes around the view's centre (pivot at 0.5 of its own
       // width and height) over 1000 ms.
       ScaleAnimation scaleAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, 
        		Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF, 0.5f);
   	   scaleAnimation.setDuration(1000);
	   // With fill-after off, the view returns to its normal drawn state once the animation ends.
	   scaleAnimation.setFillAfter(false);
       return scaleAnimation;
    }
    
    
    /**
     * 手机横屏且为刘海屏时，右边距留出刘海的宽度，否则右边距为0
     */
    public void recalcLayout2(){
    	Activity activity = iMeetingApp.getInstance().getMainActivity();
    	// Applies only on phones that have a main activity; on pad devices the padding is left
    	// untouched. Only the right padding changes, and the left, top and bottom values are read
    	// back and kept.
    	if (!VPUtils.isPadDevice() && activity != null) {
    		if(activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
        		boolean hasNotch = VPUtils.isNotchScreenNow(activity);
        		if (m_DownToolLayout != null) {
        			int paddingLeft = m_DownToolLayout.getPaddingLeft();
            		int paddingRight = m_DownToolLayout.getPaddingRight();
        			int paddingTop = m_DownToolLayout.getPaddingTop();
        			int paddingBottom = m_DownToolLayout.getPaddingBottom();
        			// In landscape, the right padding is the notch size converted from dp when a
        			// notch is present, and 0 otherwise.
        			paddingRight = hasNotch ? (int)VPUtils.dip2px(VPUtils.NOTCH_SIZE) : 0;
        			m_DownToolLayout.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        		}
        	} else {
        		if (m_DownToolLayout != null) {
        			int paddingLeft = m_DownToolLayout.getPaddingLeft();
            		int paddingRight = m_DownToolLayout.getPaddingRight();
        			int paddingTop = m_DownToolLayout.getPaddingTop();
        			int paddingBottom = m_DownToolLayout.getPaddingBottom();
        			paddingRight = 0;
        			m_DownToolLayout.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        		}
        	}
    	}
    }
}
