/*
 * Landscape version of the vote text-answer editor. It is set up like the portrait screen, through
 * a VoteEditController seeded from the "AnswerText" and "position" intent extras. It also locks
 * the screen to sensor landscape on resume and watches a blank filler view for layout changes.
 * When that view's bottom edge rises, as when the soft keyboard opens, the edit area shrinks to
 * 170dp. When the edge drops again, the edit area grows to 275dp.
 */
package pelbezo.imeeting.viewcontroller;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import pelbezo.common.BaseActivity;
import pelbezo.common.VPLog;
import pelbezo.common.VPUtils;
import pelbezo.imeeting.R;
import pelbezo.imeeting.iMeetingApp;

/**
 *
 * Landscape text answer editor for votes
 *
 */
public class VoteEditActivityHD extends BaseActivity implements View.OnLayoutChangeListener {

    private RelativeLayout m_VoteEditView = null;
    private VoteEditController m_VoteEditController;
    /**
     * Filler view whose layout changes are used to detect the soft keyboard opening and closing.
     */
    private View m_activityView = null;
    private RelativeLayout m_votePanel = null;
    private RelativeLayout m_editlayout = null;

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
    protected void onResume() {
        super.onResume();
        VPLog.logI(" Resume");

        // The orientation is set only when it differs, which avoids asking again on every resume.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }

        // The listener is attached on resume, because m_activityView is only found at the end of
        // onCreate.
        if(m_activityView != null)
                m_activityView.addOnLayoutChangeListener(VoteEditActivityHD.this);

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
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        VPLog.logI(" Start");

        iMeetingApp.getInstance().m_pVoteEditActivity = this;

        setContentView(R.layout.classvote_textedit_hd);

        changeDialogStyle();

        m_VoteEditView = (RelativeLayout) findViewById(R.id.vote_text_info);

        m_VoteEditController = new VoteEditController(this);

        m_VoteEditController.initOnCreate(m_VoteEditView);

        m_VoteEditView.setVisibility(View.VISIBLE);

        Intent intent = getIntent();
        String strAnswer = intent.getStringExtra("AnswerText");
        int nVoteIndex= intent.getIntExtra("position", 0);
        setAnswerText(strAnswer);
        m_VoteEditController.setVoteIndex(nVoteIndex);

        // Posted so it runs after onCreate returns; onResume makes a second, delayed attempt.
        new Handler().post(new Runnable() {
        public void run() {
            m_VoteEditController.showSoftInput();
        }
        });

        m_editlayout = (RelativeLayout)findViewById(R.id.editlayout);
        m_votePanel = (RelativeLayout)findViewById(R.id.vote_text_info_panel);
        m_activityView = findViewById(R.id.blankview);

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if(keyCode == KeyEvent.KEYCODE_BACK){
            m_VoteEditController.doExit();
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

    // Both bottoms must be non-zero to skip the first layout pass. Example: oldBottom 720 and
    // bottom 400 give 320 > 0, so the keyboard took space and the edit area shrinks to 170dp. The
    // reverse change restores 275dp.
    if ( (oldBottom!=0)&&(bottom!=0)&&(oldBottom-bottom > 0)) { //软键盘配置改变
        // Posted rather than applied at once, so the new layout params are not set while a layout
        // pass is still running.
        new Handler().post(new Runnable() {
            public void run() {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)m_editlayout.getLayoutParams();
                layoutParams.height = (int)(VPUtils.dip2px(170));
                m_editlayout.setLayoutParams(layoutParams);
            }
        });
    }
    else if ((oldBottom!=0)&&(bottom!=0)&&(bottom - oldBottom > 0) ) {
            new Handler().post(new Runnable() {
                    public void run() {
                    RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams)m_editlayout.getLayoutParams();
                    layoutParams1.height = (int) (VPUtils.dip2px(275));
                    m_editlayout.setLayoutParams(layoutParams1);
                }
                });

        }
    }

}
