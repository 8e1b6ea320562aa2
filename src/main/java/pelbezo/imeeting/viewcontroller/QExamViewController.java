/*
 * Runs the quick-test answer panel: onFinishStartTest stores the question type and option count
 * for users whose role has bit 2, and 500 ms later calls onQExamButtonClicked, which shows the
 * panel, sets the title and rebuilds the option buttons through createOptions. Touches, or D-pad
 * clicks on TV, go to onButtonListener, which updates each button's selected state and the bitmask
 * m_iAns; a submit click passes that mask to FastTestMgr.submitTest. Layout sizes are dp constants
 * scaled by the static Dip, chosen by pad, full-screen or phone mode and by whether the longer
 * screen side is below SCREEN_MIN_H dp. onFinishEndTest closes the panel and clears the buttons
 * and the answer. initOnCreate must run first because it sets m_View and m_pIMainActivity, which
 * most other methods use.
 */
package pelbezo.imeeting.viewcontroller;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import pelbezo.common.HoverButton;
import pelbezo.common.VPLog;
import pelbezo.common.VPUtils;
import pelbezo.exam.FastTestMgr;
import pelbezo.imeeting.IMainActivity;
import pelbezo.imeeting.MeetingMgr;
import pelbezo.imeeting.R;
import pelbezo.imeeting.UserMgr;
import pelbezo.imeeting.iMeetingApp;

public class QExamViewController{
	//小于667则使用小按钮
	public static final int SCREEN_MIN_W               = 360;
	/**
	 * Scaled by Dip, this is the threshold for the longer screen side; below it the sizes without
	 * the _B suffix are picked, and at or above it the _B variants.
	 */
	public static final int SCREEN_MIN_H               = 667;
	/**
	 * The constants down to INTEVAL_7 are dp values that are multiplied by Dip before use: HD
	 * names apply on pad, FS names in full-screen, and the INTEVAL names are gaps after each
	 * option button.
	 */
	public static final int OPTION_W 					= 60;
	public static final int OPTION_W_B 				= 70;
	public static final int INTEVAL_HD					= 15;
	public static final double INTEVAL_HD_4			= 27.5;
	public static final int ROW_SPACE 					= 28;
	public static final int ROW_SPACE_7				= 18;
	public static final int OPTION_W_HD 				= 55;
	public static final int OPTION_W_HD_4				= 65;
	public static final int J_OPTION_W_B 				= 105;
	public static final int C_INTEVAL_4 				= 35;
	public static final int C_INTEVAL_4_B 				= 55;
	public static final int J_OPTION_W_HD 				= 75;
	public static final int J_OPTION_W 				= 95;
	public static final int R_INTEVAL_4 				= 35;
	public static final int R_INTEVAL_4_B 				= 50;
	public static final int FS_OPTION_W 				= 38;
	public static final int FS_OPTION_W_B 				= 50;
	public static final int FS_INTEVAL 				= 13;
	public static final int FS_J_OPTION_W_B 			= 70;
	public static final int FS_J_OPTION_W 				= 50;
	public static final int FS_OPTION_W_B_4 			= 65;
	public static final int FS_INTEVAL_B 				= 16;
	public static final int J_INTEVAL 					= 35;
	public static final int J_INTEVAL_B 				= 50;
	public static final int INTEVAL_56 				= 25;
	public static final int INTEVAL_56_B 				= 35;
	public static final int INTEVAL_7 					= 15;
	/**
	 * The option counts that getOptionPox and createOptions have explicit cases for; getText
	 * labels only indices 0 to 6.
	 */
	public static final int OPTION_MIN 				= 4;
	public static final int OPTION_MAX 				= 7;
	/**
	 * Pixels per dp, set once in initOnCreate and shared across instances because it is static;
	 * with Dip 2.0, OPTION_W becomes 120 px.
	 */
	public static float Dip;
	private IMainActivity m_pIMainActivity  = null;
	/**
	 * True when at least one option is selected; it gates submission and the TV move from the last
	 * option to the submit button.
	 */
	private boolean   m_bchosen             = false;
	/**
	 * Bit i set means option i is chosen, e.g. A and C in a multiple-choice question give 1 + 4 =
	 * 5.
	 */
	private int       m_iAns                = 0;//已选答案，按位表示
	private Byte      m_bType               = 0;//类型：1单选题，2多选题，3判断题
	private int       m_iOption             = 0;//选项数量

	/**
	 * Indexed by option position; the same index is stored on each button with setCripShort and
	 * used as its bit number in m_iAns.
	 */
	private ArrayList<HoverButton> m_quesBtn= new ArrayList<HoverButton>();//选项按钮
	private boolean   m_bSubmitted          = false;//是否已经提交
    /**
     * White is used for selected option text and the enabled submit button, mid grey for
     * unselected option text, and dark grey for disabled submit text.
     */
    private final int m_CheckedColor        = Color.rgb(255, 255, 255);
	private final int m_NormalColor         = Color.rgb(126, 126, 126);
	private final int m_TextNormalColor     = Color.rgb(51, 51, 51);
	/**
	 * Root of the panel; every findViewById lookup for the title, submit button and option box
	 * goes through it.
	 */
	private View      m_View;

	/**
	 * Stores the panel view and main activity, computes Dip on the first call, wires the close
	 * button in phone windowed mode, and saves the default title and submit widths in pixels as
	 * view tags, which adjustOptionWidthForPad reads later.
	 */
	public void initOnCreate( View view )
	{
		m_View = view;
        m_pIMainActivity = iMeetingApp.getInstance().getIMainActivity();
		// Because Dip is static, zero means no instance has computed it yet.
		if ( Dip == 0  )
			Dip = VPUtils.dip2px(1);

		if ( !VPUtils.isPadDevice() && !m_pIMainActivity.isFullScreenMode()  )
		{
			setImageBtnClickListen(R.id.btn_qexam_close, 0, m_View );
		}

		View view_title = m_View.findViewById(R.id.btn_qexam_title_text);
		// The tag must stay an Integer width in pixels because adjustOptionWidthForPad casts it
		// back with (Integer).
		view_title.setTag( (int)VPUtils.dip2px(75) );

		View view_btn = m_View.findViewById(R.id.FastTestBtnSubmit);
		view_btn.setTag( (int)VPUtils.dip2px(110) );

		// Full-screen shrinks the title and submit button and overwrites the tags stored above
		// with the new widths.
		if(m_pIMainActivity.isFullScreenMode())
		{
			adjustPositionPox();
		}

		setClickListen(R.id.FastTestBtnSubmit, 0, m_View);
	}

	/**
	 * v must be a HoverButton from m_quesBtn. For single-choice or true/false questions, picking
	 * an option selects only that one and sets the mask to its bit; multiple choice adds the bit.
	 * Tapping a selected option deselects it and, for multiple choice, rebuilds the mask from the
	 * buttons still selected. For example, with A and C chosen (mask 5), tapping C leaves mask 1.
	 */
	public void onButtonListener(View v){
        HoverButton tempBtn = (HoverButton)v;
		// The position equals the button's index in m_quesBtn, as assigned in createOptions.
		int nButtonPos = tempBtn.getCripShort();
		// Assumed true here; only the deselect branch below can clear it again.
		m_bchosen      = true;
		if(!tempBtn.getSelectedStatus())//本项未被选中
        {
			if ( m_bType == 1 || m_bType == 3)														//单选或者判断题
			{
                HoverButton btnTemp  ;
				for (int i = 0; i < m_iOption; i++)
				{
					btnTemp = m_quesBtn.get(i);
					if (i == nButtonPos)//选中
					{ 
						btnTemp.setSelectedStatus(true);
						setBtnBackground(btnTemp, i);
						btnTemp.setTextColor(m_CheckedColor);
						// Plain assignment keeps exactly one bit in the mask; choosing option 2
						// gives 4.
						m_iAns = 1 << i;
					}
					else//非选
					{ 
						btnTemp.setSelectedStatus(false);
						setBtnBackground(btnTemp, i);
						btnTemp.setTextColor(m_NormalColor);
					}
				}
			}
			else if ( m_bType == 2 )														//多选
			{
				HoverButton btn;
				for (int i = 0; i < m_iOption; i++)
				{
					btn = m_quesBtn.get(i);
					if (i == nButtonPos)                                        				//选中
					{ 
						btn.setSelectedStatus(true);
						setBtnBackground(btn, i);
						btn.setTextColor(m_CheckedColor);
						// This branch is reached only for a button that was not selected, so its
						// bit is not yet set and += acts like a bitwise OR.
						m_iAns += 1 << i;

					}
					else
					{
						// Other buttons keep their selected state; only their background is
						// redrawn, which refreshes the TV focus look.
						setBtnBackground(btn, i);
					}
				}
			}
		}
		else                                                                            //本项已经被选中，取消选中
        {
			HoverButton btn = m_quesBtn.get(nButtonPos);
			btn.setSelectedStatus(false);
			setBtnBackground(btn, nButtonPos);
			btn.setTextColor(m_NormalColor);
			m_bchosen = false;
			// The mask is rebuilt from scratch below rather than having one bit subtracted, so it
			// always matches the buttons' actual states.
			m_iAns    = 0;

			if ( m_bType == 2 )														//多选
			{
				for (int i = 0; i < m_iOption; i++)
				{
					btn = m_quesBtn.get(i);
					if ( btn.getSelectedStatus())//仍被选中的项计入答案
					{ 
						m_bchosen = true;
						m_iAns   += 1 << i;
					}
				}
			}
		}
		
		// On pad and in full-screen the submit button's enabled state follows m_bchosen; in phone
		// windowed mode it stays enabled, and onClickSubmitTest shows a tip instead.
		if( VPUtils.isPadDevice() 
				|| m_pIMainActivity.isFullScreenMode()  )
		{
			submitTextChange();
		}
	}

	/**
	 * Handles a selection on ACTION_UP and returns false so the button still gets the event for
	 * its own handling. Only non-TV devices use it; TV buttons get click listeners in
	 * setKeyListen.
	 */
	private View.OnTouchListener mNewButtonTouchListener = new View.OnTouchListener()
	{
		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			if(event.getAction() == MotionEvent.ACTION_UP)
			{
				onButtonListener(v);
			}
			return false;
		}
	};
	
	
	/**
	 * For the submit id, the click is handled only when more than 1000 ms have passed since
	 * getLastQExamTickcount and the button's checkCanClick allows it, so that button must be a
	 * HoverButton for the cast to succeed. For any other id the click sets bkgroundid as the
	 * background. If the id is not in the view, nothing is wired.
	 */
	private void setClickListen(int btnid, final int bkgroundid, View view )
	{
		final Button btn = (Button) view.findViewById( btnid);

		if ( btn == null )
			return;

		btn.setOnClickListener( new View.OnClickListener()
		{
			public void onClick(View v)
			{
                if( v.getId() == R.id.FastTestBtnSubmit )
				{
					// If the last tick was 5000 and now is 5800, the difference of 800 is not
					// above 1000, so the click is ignored.
					if( ( VPUtils.timeGetTime() - m_pIMainActivity.getLastQExamTickcount() > 1 * 1000 ) && ( (HoverButton)btn ).checkCanClick())
					{
						onClickSubmitTest();
					}
				}
				else
				{
					btn.setBackgroundResource(bkgroundid);			
				}
			}
		});
	}


	/**
	 * The close button calls clickCloseBtn; any other image button gets its image set to
	 * bkgroundid. Does nothing when the id is absent from the view.
	 */
	public void setImageBtnClickListen(int btnid, final int bkgroundid, View view )
	{
		final ImageButton imgbtn = (ImageButton) view.findViewById( btnid);

		if ( imgbtn == null )
			return;

		imgbtn.setOnClickListener( new View.OnClickListener()
		{
			public void onClick(View v)
			{
				if( v.getId() == R.id.btn_qexam_close )
				{
					clickCloseBtn();
				}
				else
				{
                    imgbtn.setImageResource(bkgroundid);
				}
			}
		});
	}

	/**
	 * Enables the submit button with white text only when an option is chosen; otherwise it is
	 * disabled with dark grey text.
	 */
	private void submitTextChange()
	{
        Button btn     = (Button) m_View.findViewById(R.id.FastTestBtnSubmit);
        if(m_bchosen)
		{
            btn.setEnabled(true);
            btn.setTextColor(m_CheckedColor);
		}
		else
		{
            btn.setEnabled(false);
            btn.setTextColor(m_TextNormalColor);
		}
	}

	/**
	 * Chooses the drawable from the question type, the selected state and, on TV, whether the
	 * button has focus. On TV it also records focus in the focus draw status, which checkHasFocus
	 * later uses to restore focus. Call it after changing a button's selection or focus so its
	 * look matches; for a type other than 1, 2 or 3 the background is left unchanged.
	 */
	private void setBtnBackground(HoverButton btn, int i )
	{
		if( VPUtils.isTVDevice() )
		{
			if (btn.hasFocus() )
			{
				btn.setFocusDrawStatus(true);
			}
			else
			{
				btn.setFocusDrawStatus(false);
			}
		}

		if( m_bType == 1 )//单选
		{ 
			if (btn.getSelectedStatus() )//选中
			{ 
				if ( btn.hasFocus() && VPUtils.isTVDevice() )
				{
					btn.setBackgroundResource( R.drawable.icon_options_selfoc );
				}
				else
				{
					btn.setBackgroundResource( R.drawable.icon_options_sel );
				}
			}
			else//非选
			{ 
				if( btn.hasFocus() && VPUtils.isTVDevice() )
				{
					btn.setBackgroundResource( R.drawable.icon_options_foc );
				}
				else
				{
					btn.setBackgroundResource( R.drawable.icon_options );
				}
			}
		}
		else if(m_bType == 2)//多选
		{ 
			if (btn.getSelectedStatus() )//选中
			{ 
				if ( btn.hasFocus() && VPUtils.isTVDevice() )
				{
					btn.setBackgroundResource( R.drawable.icon_kscy_choice_selfoc );
				}
				else
				{
					btn.setBackgroundResource( R.drawable.icon_kscy_choice_sel );
				}
			}
			else//非选
			{ 
				if( btn.hasFocus() && VPUtils.isTVDevice() )
				{
					btn.setBackgroundResource( R.drawable.icon_kscy_choice_foc );
				}
				else
				{
					btn.setBackgroundResource( R.drawable.icon_kscy_choice );
				}
			}
		}
		else if(m_bType == 3)
		{ 
			// For true/false, index 0 uses the correct icons and every other index the error
			// icons, so bit 0 of the mask means the correct icon was chosen.
			if ( i == 0 )
			{ 
				if (btn.getSelectedStatus())//选中
				{ 
					if ( btn.hasFocus() && VPUtils.isTVDevice() )
					{
						btn.setBackgroundResource( R.drawable.icon_kscy_correct_selfoc );
					}
					else
					{
						btn.setBackgroundResource( R.drawable.icon_kscy_correct_sel );
					}
				}
				else//非选
				{ 
					if( btn.hasFocus() && VPUtils.isTVDevice() )
					{
						btn.setBackgroundResource( R.drawable.icon_kscy_correct_foc );
					}
					else
					{
						btn.setBackgroundResource( R.drawable.icon_kscy_correct );
					}
				}
			}
			else
			{ 
				if (btn.getSelectedStatus())//选中
				{ 
					if ( btn.hasFocus() && VPUtils.isTVDevice() )
					{
						btn.setBackgroundResource( R.drawable.icon_kscy_error_selfoc );
					}
					else
					{
						btn.setBackgroundResource( R.drawable.icon_kscy_error_sel );
					}
				}
				else//非选
				{
					if ( btn.hasFocus() && VPUtils.isTVDevice() )
					{
						btn.setBackgroundResource( R.drawable.icon_kscy_error_foc );
					}
					else
					{
						btn.setBackgroundResource( R.drawable.icon_kscy_error );
					}
				}
			}
		}
	}

	/**
	 * Submits only when an answer is chosen and the meeting is logged in; otherwise it shows a tip
	 * and keeps the current state. On success it sends the mask, marks the answer submitted and
	 * closes the panel. On phone it also closes show controller 2 and hides the toolbar quick-test
	 * button, whereas clickCloseBtn leaves that button shown.
	 */
	protected void onClickSubmitTest()//点击提交
	{
		if ( !m_bchosen )
		{
			iMeetingApp.getInstance().showAppTips("请选择答案后再提交!");
		}
		else
		{
			if ( !MeetingMgr.getInstance().isMeetingLogined() )
			{
                iMeetingApp.getInstance().showAppTips("当前未在登录状态，不允许提交");
			}
			else
			{
				// The mask is sent as is, e.g. B and D chosen give 2 + 8 = 10.
				FastTestMgr.getInstance().submitTest( m_iAns );
				m_bSubmitted = true;

				if ( m_pIMainActivity != null )
				{
					if ( VPUtils.isPadDevice() )
					{
						m_pIMainActivity.closeQExamController();
					}
					else
					{
						m_pIMainActivity.closeQExamController();
						m_pIMainActivity.closeShowController(2);
						m_pIMainActivity.getDownToolViewController().setToolBtnQExamShowHide(false);
					}
				}
			}
		}
	}

	/**
	* 点击关闭按钮
	*/
	private void clickCloseBtn()
	{
        // On close the toolbar quick-test button stays visible so the panel can be reopened;
        // m_iAns and the buttons are kept, so createOptions restores the earlier selections.
        if( m_pIMainActivity != null )
		{
            m_pIMainActivity.closeShowController(2);
            m_pIMainActivity.getDownToolViewController().setToolBtnQExamShowHide(true);
		}
        m_bSubmitted = false;

		VPLog.logI("ClickCloseBtn()");
	}

	/**
	 * Closes the panel the same way a successful submit does, then removes the option views and
	 * clears the mask and the button list.
	 */
	public void onFinishEndTest()
	{
		if ( m_pIMainActivity != null )
		{
			if ( VPUtils.isPadDevice() )
			{
				m_pIMainActivity.closeQExamController();
			}
			else
			{
				m_pIMainActivity.closeQExamController();
				m_pIMainActivity.closeShowController(2);
				m_pIMainActivity.getDownToolViewController().setToolBtnQExamShowHide(false);
			}
		}

		LinearLayout examsys  = (LinearLayout)m_View.findViewById(R.id.FastTestOptionBox);
		examsys.removeAllViews();
		m_bSubmitted = false;
		m_iAns       = 0;
		m_quesBtn.clear();
		VPLog.logI("OnFinishEndTest()");
	}

	/**
	 * Opens the panel with showQExamController on pad or in full-screen, and with
	 * switchShowController(2) on phone. The title is the bare type name on pad or full-screen and
	 * wrapped in the quick-test label on phone; an unknown type gives empty text. It then rebuilds
	 * the buttons from m_iAns.
	 */
	public void onQExamButtonClicked()
	{
		if ( m_pIMainActivity != null)
		{
			if ( VPUtils.isPadDevice() ||  m_pIMainActivity.isFullScreenMode() )
			{
				m_pIMainActivity.showQExamController();
			}
			else
			{
				m_pIMainActivity.switchShowController(2);
			}
		}

		TextView textView  = (TextView) m_View.findViewById(R.id.btn_qexam_title_text);
		String strtext = "";
		if ( m_bType == 1 )
		{
			strtext = "单选题";
		}
		else if ( m_bType == 2 )
		{
			strtext = "多选题";
		}
		else if ( m_bType == 3 )
		{
			strtext = "判断题";
		}

		if ( VPUtils.isPadDevice() || m_pIMainActivity.isFullScreenMode() )
		{
			textView.setText( strtext );
		}
		else
		{
			textView.setText(String.format("快速测验(%s)", strtext));
		}

		createOptions();
		// After a close and reopen the earlier mask is still held, so m_bchosen must be derived
		// from it for the submit state to be right.
		if ( m_iAns == 0 )
		{   
			m_bchosen = false;
		}   
		else
		{   
			m_bchosen = true;
		}   

		m_bSubmitted     = false;

		if ( VPUtils.isPadDevice()
				|| m_pIMainActivity.isFullScreenMode()  )
		{
			submitTextChange();
		}
		else
		{
			// Phone mode always enables submit; an empty choice is caught by the check in
			// onClickSubmitTest.
			Button btn     = (Button) m_View.findViewById(R.id.FastTestBtnSubmit);
			btn.setEnabled(true);
			btn.setTextColor(m_CheckedColor);
		}
	}

	/**
	 * A button size in pixels; the shown code always sets width and height to the same value.
	 */
	private class ButtonSize
	{
		private int width;
		private int height;
	}

	/**
	 * Picks a dp size by mode: on pad by type and option count, in full-screen and phone mode also
	 * by whether the longer side is below SCREEN_MIN_H times Dip; the result is multiplied by Dip
	 * and truncated. For example, phone mode, multiple choice, Dip 3: the threshold is 2001 and a
	 * longer side of 1920 is below it, so OPTION_W 60 gives 180 px.
	 */
	private ButtonSize getOptionButtonSize()
	{
	    ButtonSize size = new ButtonSize();
	    int oganValue;

        DisplayMetrics dm = new DisplayMetrics();
        ((Activity)m_pIMainActivity).getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        // Using the longer side means rotating the device does not change the size chosen.
        int maxScreen = Math.max(screenWidth, screenHeight);

        int value = (int)(SCREEN_MIN_H * Dip);
        if( VPUtils.isPadDevice() )
        {
            if( m_bType == 3 )
            {
                oganValue = J_OPTION_W_HD;
            }
            else
            {
                if( m_iOption == OPTION_MIN )
                {
                    oganValue = OPTION_W_HD_4;
                }
                else
                {
                    oganValue = OPTION_W_HD;
                }
            }
        }
        else if(m_pIMainActivity.isFullScreenMode())
		{
			if ( m_bType == 3 )
			{
                if(maxScreen < value )
                {
                    oganValue = FS_J_OPTION_W;
                }
                else
				{
                    oganValue = FS_J_OPTION_W_B;
                }
			}
			else
			{
                if(maxScreen < value )
                {
                    oganValue = FS_OPTION_W;
                }
				else
				{
					if( m_iOption == OPTION_MIN )
					{
                        oganValue = FS_OPTION_W_B_4;
                    }
					else
					{
                        oganValue = FS_OPTION_W_B;
                    }
				}
			}
		}
		else
		{
			if ( m_bType == 3 || ( m_bType == 1 && m_iOption == OPTION_MIN ) )
			{
                if(maxScreen < value )
                {
                    oganValue = J_OPTION_W;
                }
				else
				{
                    oganValue = J_OPTION_W_B;
                }
			}
			else
			{
                oganValue = ( maxScreen < value ? OPTION_W : OPTION_W_B );
			}
		}

        int buttonSize = (int)(oganValue * Dip);
        size.width = buttonSize;
        size.height = buttonSize;

        return size;
    }

    /**
     * Works only on pad. It fits all options in one row beside right_view, the title and the
     * submit button (widths read from their tags), leaving a 10 dp margin, and it can only shrink
     * the size. For example, screen 2000, right 800, title 150, button 220 and margin 20 leave
     * 810; with a 30 px interval and 4 options, (810 - 30) / 4 - 30 = 165, which is then capped at
     * size.width.
     */
    public void adjustOptionWidthForPad( ButtonSize size )
    {
        if( !VPUtils.isPadDevice() || m_pIMainActivity == null
                || m_View == null )
        {
            return;
        }

        DisplayMetrics dm = new DisplayMetrics();
        ((Activity)m_pIMainActivity).getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;

        final View rightView = ((Activity)m_pIMainActivity).findViewById(R.id.right_view);
        int rightWidth = rightView.getWidth();

        View view_title = m_View.findViewById(R.id.btn_qexam_title_text);
        int nTitleWidth = (Integer)view_title.getTag();

        View view_btn = m_View.findViewById(R.id.FastTestBtnSubmit);
        int nBtnWidth = (Integer)view_btn.getTag();

        int nOptions = m_iOption;

        int heightLayout = screenWidth - rightWidth - nTitleWidth - nBtnWidth - (int)VPUtils.dip2px(10);
        int intervel = getOptionPox( m_iOption );
        int width = (heightLayout - intervel) / nOptions - intervel;

        // A zero width, such as right_view before it has been laid out, leaves the size unchanged.
        if( screenWidth == 0 || rightWidth == 0 || nTitleWidth == 0 || nBtnWidth == 0 )
        {
            return;
        }

        width = Math.min(size.width, width);
        size.width = width;
        size.height = width;
    }

    /**
     * Returns the gap in pixels after each option. True/false uses the J intervals by screen size
     * in every mode. Pad uses the HD values, full-screen the FS values, and phone mode switches on
     * the count: four options use R for single choice and C otherwise, 5 and 6 use INTEVAL_56, 7
     * uses INTEVAL_7, and any other count gives 0. All callers pass m_iOption.
     */
    private int getOptionPox(int OptionsCount)
    {
        int oganINTEVAL = 0;
        int interval = 0;

        DisplayMetrics dm = new DisplayMetrics();
        ((Activity)m_pIMainActivity).getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        int maxScreen = Math.max(screenWidth, screenHeight);

        int value = (int)(SCREEN_MIN_H * Dip);

        if( m_bType == 3 )
        {
            if (maxScreen < value)
            {
                oganINTEVAL = J_INTEVAL;
            }
            else
            {
                oganINTEVAL = J_INTEVAL_B;
            }

            interval = oganINTEVAL;

            return (int)(interval * Dip);
        }
        else
        {
            if( VPUtils.isPadDevice() )
            {
                if( m_iOption == OPTION_MIN )
                {
                    // The product is taken before truncation so the half is kept: with Dip 2, 27.5
                    // gives 55 px.
                    return (int)(Dip * INTEVAL_HD_4);
                }
                else
                {
                    oganINTEVAL = INTEVAL_HD;
                }
            }
            else if( m_pIMainActivity.isFullScreenMode() )
            {
                if( maxScreen < value )
                {
                    oganINTEVAL = FS_INTEVAL;
                }
                else
                {
                    oganINTEVAL = FS_INTEVAL_B;
                }
            }
            else
            {
                switch (OptionsCount)
                {
                    case OPTION_MIN:
                        if (m_bType == 1)
                        {
                            if ( maxScreen < value )
                            {
                                oganINTEVAL = R_INTEVAL_4;
                            }
                            else
                            {
                                oganINTEVAL = R_INTEVAL_4_B;
                            }
                        }
                        else
                        {
                            if ( maxScreen < value )
                            {
                                oganINTEVAL = C_INTEVAL_4;
                            }
                            else
                            {
                                oganINTEVAL = C_INTEVAL_4_B;
                            }
                        }
                        break;
                    case 5:
                    case 6:
                        if ( maxScreen < value )
                        {
                            oganINTEVAL = INTEVAL_56;
                        }
                        else
                        {
                            oganINTEVAL = INTEVAL_56_B;
                        }
                        break;
                    case OPTION_MAX:
                        oganINTEVAL = INTEVAL_7;
                        break;
                    default:
                        break;
                }
            }
            interval = oganINTEVAL;
            return (int) (interval * Dip);
        }
    }

    /**
     * Sets the label size in sp. Pad uses 25. Full-screen uses 33 only for four options on a large
     * screen, otherwise 18. Phone mode uses 50 for four-option single choice and 36 otherwise.
     */
    private void setFontSize( HoverButton tempBtn )
	{
		if( VPUtils.isPadDevice() )
		{
			tempBtn.setTextSize( TypedValue.COMPLEX_UNIT_SP, 25);
		}
		else if( m_pIMainActivity.isFullScreenMode() )
		{
			DisplayMetrics dm = new DisplayMetrics();
            ((Activity)m_pIMainActivity).getWindowManager().getDefaultDisplay().getMetrics(dm);
            int screenWidth = dm.widthPixels;
            int screenHeight = dm.heightPixels;
            int maxScreen = Math.max(screenWidth, screenHeight);

			int value = (int)(SCREEN_MIN_H * Dip);
			if( m_iOption == OPTION_MIN && maxScreen >= value )
			{
				tempBtn.setTextSize( TypedValue.COMPLEX_UNIT_SP, 33);
			}
			else
			{
				tempBtn.setTextSize( TypedValue.COMPLEX_UNIT_SP, 18);
			}
			
		}
		else
		{
			if ( m_bType == 1 && m_iOption == OPTION_MIN )
			{
				tempBtn.setTextSize( TypedValue.COMPLEX_UNIT_SP, 50);
			}
			else
			{
				tempBtn.setTextSize( TypedValue.COMPLEX_UNIT_SP, 36);
			}

		}
	}

	/**
	 * Clears the option box and the list, computes size and gap, and builds one HoverButton per
	 * option. Each button's state comes from its bit in m_iAns, and it is labelled A to G except
	 * in true/false questions, which show only icons. Each button is wrapped in a LinearLayout
	 * whose right padding is the gap. Pad and full-screen put all wrappers in one row inside
	 * FastTestOptionBox; phone mode splits them into rows. TV then gets key handling and focus on
	 * the first option.
	 */
	private void createOptions()
	{
		android.app.Activity myactivity = 	m_pIMainActivity.getActivity();
		HoverButton tempBtn       		= null;
		
		LinearLayout examsys  		= (LinearLayout)m_View.findViewById(R.id.FastTestOptionBox);
		examsys.removeAllViews();

		m_quesBtn.clear();
		
		ButtonSize size = getOptionButtonSize();
		adjustOptionWidthForPad( size );

		int widthData   = size.width;
		int widthHeight = size.height;
		int intervalOga = getOptionPox( m_iOption );


		// With 5 options, A and B go on top and C to E below. With 7, A to C go on top and D to G
		// below, or on a narrow screen D to F below and G on its own last row.
		int topRowDesOption = 2;// 第一行选项个数
		if ( m_iOption >= 6 )
		{
			topRowDesOption = 3;
		}

		DisplayMetrics dm = new DisplayMetrics();
        ((Activity)m_pIMainActivity).getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        // A screen counts as narrow when its current width is below SCREEN_MIN_W dp.
        int minwidth = (int)( Dip * SCREEN_MIN_W );

		LinearLayout toplayout = new LinearLayout(myactivity);                  //要放到上面一行的选项
		toplayout.setOrientation(LinearLayout.HORIZONTAL);
		toplayout.setGravity(Gravity.CENTER_HORIZONTAL);
		toplayout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		LinearLayout downlayout = new LinearLayout(myactivity);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		if( m_iOption == OPTION_MAX && screenWidth < minwidth)
		{
			lp.topMargin = (int)( ROW_SPACE_7* Dip);
		}
		else
		{
			lp.topMargin = (int)( ROW_SPACE * Dip);
		}
		downlayout.setLayoutParams(lp);
		downlayout.setGravity(Gravity.CENTER_HORIZONTAL);
		downlayout.setOrientation(LinearLayout.HORIZONTAL);

		LinearLayout lastlayout = new LinearLayout(myactivity);                 //第二个放底部的有7个选项需求
		lastlayout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		lastlayout.setGravity(Gravity.LEFT);
		lastlayout.setOrientation(LinearLayout.HORIZONTAL);

		for( int i = 0; i < m_iOption; i++ )
		{
			tempBtn = new HoverButton( myactivity );
			tempBtn.setClickable(true);

			if ( (m_iAns & (1 << i)) == 0 )//本项未被选中
			{
				tempBtn.setSelectedStatus(false);
				tempBtn.setTextColor(m_NormalColor);
			}
			else
			{
				tempBtn.setSelectedStatus(true);
				tempBtn.setTextColor(m_CheckedColor);
			}

			setBtnBackground(tempBtn, i);

			if ( m_bType != 3 )
			{
				String  text = getText(i);
				tempBtn.setText(text);
			}
			setFontSize(tempBtn);
			tempBtn.setCripShort(i);
			tempBtn.setLayoutParams(new RelativeLayout.LayoutParams(widthData,widthHeight));
			tempBtn.setGravity(Gravity.CENTER);                                 //让文字居中

			m_quesBtn.add(tempBtn);

			LinearLayout tempLayout = new LinearLayout(m_pIMainActivity.getActivity());
			// The wrapper is the button width plus the gap, and its right padding takes up the
			// gap, so options are spaced by intervalOga; the box's left padding adds the same gap
			// before the first option.
			tempLayout.setLayoutParams( new LinearLayout.LayoutParams( widthData + intervalOga, widthData ) );
			tempLayout.addView(tempBtn);
			tempLayout.setPadding(0, 0, intervalOga, 0);

			if ( VPUtils.isPadDevice() ||  m_pIMainActivity.isFullScreenMode() )
			{
				examsys.addView(tempLayout);
				examsys.setPadding(intervalOga, 0, 0, 0);
			}
			else
			{
				if( i < topRowDesOption )
				{
					toplayout.addView( tempLayout );
				}
				else if( i == OPTION_MAX - 1 && screenWidth < minwidth )
				{
					lastlayout.addView( tempLayout );
                    // Centres the single last button under the row of three above. From the screen
                    // width it subtracts three button widths, three INTEVAL_7 gaps and the box
                    // padding, then halves the result; only OPTION_W applies because this branch
                    // runs on narrow screens. Example: Dip 2, width 700 (below 720): 700 - (360 +
                    // 90) - 30 = 220, halved to 110.
                    int left = (screenWidth - ((int)((screenWidth < minwidth ? OPTION_W : OPTION_W_B) * Dip) * 3 + (int)(Dip*INTEVAL_7) * 3) - intervalOga) / 2;
					lastlayout.setPadding(left, (int)(Dip*ROW_SPACE_7), 0, 0);

				}
				else
				{
					downlayout.addView( tempLayout );
				}
			}

			// Touch devices select on touch-up; TV relies on the click and key listeners that
			// setKeyListen adds after this loop.
			if( !VPUtils.isTVDevice() )
			{
				tempBtn.setOnTouchListener( mNewButtonTouchListener );
			}
		}

		// setKeyListen runs after the loop because it needs m_quesBtn filled; if a plain focus
		// request is refused, requestFocusFromTouch is tried.
		if( VPUtils.isTVDevice() )
		{
			setKeyListen();
			if( m_quesBtn.size() != 0 )
			{
				HoverButton tempBtntv = m_quesBtn.get(0);
                if( tempBtntv != null )
                {
                    if( !tempBtntv.requestFocus() )
                    {
                        tempBtntv.requestFocusFromTouch();
                    }

                    setBtnBackground(tempBtntv, 0);
                }
			}
		}

		// The rows are added only after every button is placed; lastlayout is added even when it
		// holds nothing.
		if( !VPUtils.isPadDevice() && !m_pIMainActivity.isFullScreenMode() )
		{
			examsys.addView( toplayout  );
			examsys.addView( downlayout );
			examsys.addView( lastlayout );

			examsys.setPadding(intervalOga, 0, 0, 0);
		}
	}

	/**
	 * TV only. If neither an option nor the submit button has focus, focus goes to the first
	 * button whose focus draw status was recorded by setBtnBackground, and every button's text
	 * colour and background are refreshed to match its selection. If no such button exists, it
	 * falls back to button 0.
	 */
	public void checkHasFocus()
	{
		if( !VPUtils.isTVDevice() )
		{
			return;
		}

		if( isBtnHasFocus() )
		{
			return;
		}

		// Stays true until one button takes focus, so only the first recorded button is focused.
		boolean bFocus = true;
		HoverButton tempBtn;
		for( int i = 0; i < m_iOption; i++ )
		{
			tempBtn = m_quesBtn.get(i);
			if( tempBtn == null )
			{
				continue;
			}
			if( bFocus && tempBtn.getFocusDrawStatus() )
			{

                if( !tempBtn.requestFocus() )
				{
                    tempBtn.requestFocusFromTouch();
				}
				bFocus = false;
			}
			if ( tempBtn.getSelectedStatus() )//本项被选中
			{
				tempBtn.setTextColor(m_CheckedColor);
			}
			else
			{
				tempBtn.setTextColor(m_NormalColor);
			}
            setBtnBackground(tempBtn, i);
		}

		if( bFocus && m_quesBtn.size() != 0 )
		{
			HoverButton tempBtntv = m_quesBtn.get(0);
			if( tempBtntv  != null )
			{
                if( !tempBtntv.requestFocus() )
                {
                    tempBtntv.requestFocusFromTouch();
                }

                tempBtntv.setTextColor(m_NormalColor);
                setBtnBackground(tempBtntv, 0);
            }
		}
	}
	/**
	 * Returns true when any option button or the submit button currently has focus.
	 */
	private boolean isBtnHasFocus()
	{
		HoverButton tempBtn;

		for( int i = 0; i < m_iOption; i++ )
		{
			tempBtn = m_quesBtn.get(i);
			if( tempBtn == null )
			{
				continue;
			}

			if( tempBtn.hasFocus() )
			{
				return true;
			}
		}

        if( m_View != null )
        {
            View btn = m_View.findViewById(R.id.FastTestBtnSubmit);
            if( btn != null )
            {
                if( btn.hasFocus() )
                {
                    return true;
                }
            }
        }

		return false;
	}

	/**
	 * TV navigation. Each option gets a click listener that calls onButtonListener. DPAD_CENTER
	 * clicks. Left and right move focus to the neighbour and redraw both backgrounds so the focus
	 * style follows. Right on the last option moves to submit only when an answer is chosen. Up
	 * and down are consumed. The submit button's left key returns focus to the last option.
	 */
	private void setKeyListen()
	{
		HoverButton tempBtn;

		for( int i = 0; i < m_iOption; i++ )
		{
			tempBtn = m_quesBtn.get(i);
			if( tempBtn != null )
			{
				tempBtn.setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View v)
					{
                        onButtonListener(v);
					}
				});

				// Captured so each listener knows its own position when it picks neighbours.
				final int nButtonPos = i;
				if( i == 0 )
				{
					tempBtn.requestFocus();
					setBtnBackground(tempBtn, i);
				}
				tempBtn.setOnKeyListener(new View.OnKeyListener()
				{

					@Override
					public boolean onKey(View v, int keyCode, KeyEvent event)
					{
						int action = event.getAction();

						if( action == KeyEvent.ACTION_DOWN )
						{		
							// Returning false lets the activity handle Back and Home.
							if ( (keyCode == KeyEvent.KEYCODE_BACK) || (keyCode == KeyEvent.KEYCODE_HOME) )									
							{	
								return false;
							}

							if( keyCode == KeyEvent.KEYCODE_DPAD_CENTER )
							{
								v.performClick();

								return true;
							}

							if( keyCode == KeyEvent.KEYCODE_DPAD_LEFT )
							{
								if( nButtonPos > 0 )
								{								
									HoverButton pTemp = m_quesBtn.get( nButtonPos - 1 );								
									if( pTemp != null )
									{
										pTemp.requestFocus();
										setBtnBackground( pTemp, nButtonPos - 1 );
                                        setBtnBackground( (HoverButton)v, nButtonPos );
									}
								}

								return true;
							}

							if( keyCode == KeyEvent.KEYCODE_DPAD_RIGHT )
							{
								if( nButtonPos < m_iOption - 1)
								{
									HoverButton pTemp = m_quesBtn.get( nButtonPos + 1 );
									if( pTemp != null )
									{
										pTemp.requestFocus();
										setBtnBackground( pTemp, nButtonPos + 1 );
                                        setBtnBackground( (HoverButton)v, nButtonPos );
									}
								}
								else if( nButtonPos == m_iOption - 1 )
								{
                                    View viewBtn = m_View.findViewById(R.id.FastTestBtnSubmit);
									if( viewBtn != null  )
									{
										if( m_bchosen )
										{
											viewBtn.requestFocus();
                                            setBtnBackground( (HoverButton)v, nButtonPos );
										}
									}
								}

								return true;
							}

							if( keyCode == KeyEvent.KEYCODE_DPAD_UP )
							{
								return true;
							}

							if( keyCode == KeyEvent.KEYCODE_DPAD_DOWN )
							{
								return true;
							}
						}
						else
						{
							// For events other than key-down, every key except Back and Home is
							// consumed, so these buttons handle their key-ups themselves.
							return keyCode != KeyEvent.KEYCODE_BACK && keyCode != KeyEvent.KEYCODE_HOME;
						}
	
						return true;
					}
				} );
			}
		}

        View btn = m_View.findViewById(R.id.FastTestBtnSubmit);
        if( btn != null )
		{
            btn.setOnKeyListener(new View.OnKeyListener()
			{

				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event)
				{
					int action = event.getAction();

					if( action == KeyEvent.ACTION_DOWN )
					{

						if ( (keyCode == KeyEvent.KEYCODE_BACK) || (keyCode == KeyEvent.KEYCODE_HOME) )
						{
							return false;
						}

						if( keyCode == KeyEvent.KEYCODE_DPAD_CENTER )
						{
							v.performClick();

							return true;
						}

						if( keyCode == KeyEvent.KEYCODE_DPAD_LEFT )
						{
							// Uses index m_iOption - 1, so at least one option button must exist.
							HoverButton pTemp = m_quesBtn.get( m_iOption - 1 );
							if( pTemp != null )
							{
                                pTemp.requestFocus();
								setBtnBackground( pTemp, m_iOption - 1 );
							}
							return true;
						}

						if( keyCode == KeyEvent.KEYCODE_DPAD_RIGHT )
						{
							return true;
						}

						if( keyCode == KeyEvent.KEYCODE_DPAD_UP )
						{
							return true;
						}

						if( keyCode == KeyEvent.KEYCODE_DPAD_DOWN )
						{
							return true;
						}

						return true;
					}
					return false;
				}
			} );
		}
	}

	/**
	* 当一轮测验开始时调用
	*/
	public void onFinishStartTest( final byte bType, final int nOptions )
	{
        short userRoles = UserMgr.getInstance().getUserRole(MeetingMgr.myUserID());
		FastTestMgr.getInstance().setStatus(FastTestMgr.QuickTestStatus.QTS_TESTING);

		if( (userRoles & 2) == 2 )
		{
			m_iAns = 0;
			m_bType = bType;
			m_iOption = nOptions;

			Handler handler = new Handler();
			handler.postDelayed( new Runnable()
			{
                public void run()
                {
                    // Checked again after the 500 ms delay, because the test may have ended or the
                    // activity may be gone by then.
                    if( m_pIMainActivity != null && FastTestMgr.getInstance().isTesting() )
                    {
                        if( !m_pIMainActivity.isFullScreenMode() )
                        {
                            m_pIMainActivity.getDownToolViewController().setToolBtnQExamShowHide( true );
                        }
                        iMeetingApp.getInstance().showAppTips("老师发布了快速测验，快来完成测验吧！");
                        onQExamButtonClicked();
                    }
                }
			}, 500 );
		}
		VPLog.logI("OnFinishStartTest()");
	}

	/**
	 * Full-screen sizing: below 667 dp of screen width the title and submit are 40 and 60 dp wide
	 * with 10 and 14 sp text, otherwise 54 and 80 dp with 12 and 18 sp. It compares the current
	 * width, not the longer side. The new widths are written into the tags for
	 * adjustOptionWidthForPad.
	 */
	public void adjustPositionPox()
	{
		TextView textView  = (TextView) m_View.findViewById(R.id.btn_qexam_title_text);
		Button button     = (Button) m_View.findViewById(R.id.FastTestBtnSubmit);

		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)textView.getLayoutParams();
		RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams)button.getLayoutParams();

		DisplayMetrics dm = new DisplayMetrics();
        ((Activity)m_pIMainActivity).getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;

		if ( screenWidth < (int)VPUtils.dip2px(667) )
		{
            layoutParams.width  = (int)VPUtils.dip2px(40);
            layoutParams1.width = (int)VPUtils.dip2px(60);

            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        }
 		else
		{
            layoutParams.width  = (int)VPUtils.dip2px(54);
            layoutParams1.width = (int)VPUtils.dip2px(80);

            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        }
  
        textView.setLayoutParams(layoutParams);
        textView.setTextColor(Color.rgb(0x99, 0x99, 0x99));

		button.setLayoutParams(layoutParams1);

        // The int width is boxed to Integer, matching the (Integer) cast in
        // adjustOptionWidthForPad.
        textView.setTag( layoutParams.width );
        button.setTag( layoutParams1.width );
	}

	/**
	 * Maps indices 0 to 6 to A to G; any other index falls back to A.
	 */
	private String getText( int nIndex )
	{
		String strReturn = "A";
		switch( nIndex )
		{
			case 0:
				strReturn = "A";
				break;
			case 1:
				strReturn = "B";
				break;
			case 2:
				strReturn = "C";
				break;
			case 3:
				strReturn = "D";
				break;
			case 4:
				strReturn = "E";
				break;
			case 5:
				strReturn = "F";
				break;
			case 6:
				strReturn = "G";
				break;
			default:
				break;
		}

		return strReturn;
	}
}
