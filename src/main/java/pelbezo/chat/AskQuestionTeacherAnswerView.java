/*
 * Inflates its layout into itself and fills the title and content once, at construction, from
 * AskQuestionMgr, so later changes to the question do not appear.
 */
package pelbezo.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import pelbezo.imeeting.R;
import pelbezo.mtmgr.PDU.AskQuestionInfo;

/**
 * 老师正在解答的问题: 解答的老师, 提问人和问题内容(取自 AskQuestionMgr 的问题表).
 */
public class AskQuestionTeacherAnswerView extends LinearLayout {
    private final int m_nQuesID;

    public AskQuestionTeacherAnswerView(Context context, int nQuesID) {
        super(context);
        m_nQuesID = nQuesID;
        LayoutInflater.from(context).inflate(R.layout.vp_askquestion_teacheranswer, this, true);
        AskQuestionInfo info = AskQuestionMgr.getInstance().getQsInfoByID(nQuesID);
        // An unknown id leaves the layout's default texts.
        if (info == null)
            return;
        // Both names must be non-null. E.g. teacher "A" and asker "B" give "A 正在解答 B 的提问"; an
        // empty teacher name gives "老师正在解答".
        String strTitle = info.m_szTeacherName.isEmpty() ? "老师正在解答" : info.m_szTeacherName + " 正在解答";
        if (!info.m_szNickName.isEmpty())
            strTitle += " " + info.m_szNickName + " 的提问";
        ((TextView) findViewById(R.id.askques_ta_title)).setText(strTitle);
        ((TextView) findViewById(R.id.askques_ta_content)).setText(info.m_szQuestion);
    }

    public int getQuesID() {
        return m_nQuesID;
    }
}
