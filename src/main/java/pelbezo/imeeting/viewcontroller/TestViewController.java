/*
 * Runs the classroom exercise page on data held by CTestMgr, which this controller registers with
 * in its constructor. startTest builds one list row per question plus a submit row and keeps each
 * question's option buttons in m_QuestionMap, keyed by question id. clickSubmitBtn reads those
 * buttons into answer bitmasks and hands them to CTestMgr. After that, the same map feeds the
 * answer list, and a result PDU fills the rank list. showList keeps at most one of the three lists
 * visible, and m_bTesting separates answering from viewing results.
 */
package pelbezo.imeeting.viewcontroller;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pelbezo.common.HoverButton;
import pelbezo.common.VPUtils;
import pelbezo.exam.COneQuestion;
import pelbezo.exam.CTestMgr;
import pelbezo.exam.CTestObj;
import pelbezo.exam.CUserAnswer;
import pelbezo.imeeting.IMainActivity;
import pelbezo.imeeting.R;
import pelbezo.imeeting.iMeetingApp;
import pelbezo.mtmgr.PDU.ClassTestNotifyTestResultPDU;

/**
 * 课堂练习页: 答题(每题一行选项按钮, 最后一行交卷), 交卷后看答案(对错和标准答案), 成绩排行.
 * 老师发起练习时(CTestMgr.onCheckStartTest)或点工具条的练习按钮时显示.
 */
public class TestViewController {
    private final Activity m_Activity;
    private final View m_View;
    private final TextView m_StatusView;
    private final ListView m_TestList;
    private final ListView m_AnswerList;
    private final ListView m_RankList;
    private final View m_SubmitBtn;
    /** 题号到本地的选项按钮(保存答题状态) */
    private final Map<Short, QuestionContent> m_QuestionMap = new HashMap<Short, QuestionContent>();
    private final List<Map<String, Object>> m_TestItems = new ArrayList<Map<String, Object>>();
    private final List<Map<String, Object>> m_RankItems = new ArrayList<Map<String, Object>>();
    private ClassTestAdapter m_TestAdapter = null;
    private ClassTestAdapter m_AnswerAdapter = null;
    private ClassTestAdapter m_RankAdapter = null;
    private boolean m_bTesting = false;

    public TestViewController(Activity act, View view) {
        m_Activity = act;
        m_View = view;
        m_StatusView = (TextView) view.findViewById(R.id.test_status);
        m_TestList = (ListView) view.findViewById(R.id.test_during_listview);
        m_AnswerList = (ListView) view.findViewById(R.id.showanswerview);
        m_RankList = (ListView) view.findViewById(R.id.showrankview);
        m_SubmitBtn = view.findViewById(R.id.test_submit);
        m_SubmitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickSubmitBtn(true);
            }
        });
        view.findViewById(R.id.test_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing only hides the page; the answers and m_bTesting stay, so show() can pick
                // up where it left off.
                m_View.setVisibility(View.GONE);
            }
        });
        // From here CTestMgr can reach this controller through setVC.
        CTestMgr.getInstance().setVC(this);
    }

    /** 选项按钮的背景: 选中与否两态 */
    public static int getBtnBackGround(byte quesType, boolean bSelected) {
        return bSelected ? R.drawable.vp_test_option_sel : R.drawable.vp_test_option;
    }

    /** 选项按钮上的字: 判断题为 对/错, 选择题为 A, B, C... */
    public static String getBtnText(byte quesType, short nIndex) {
        // Type 3 uses 对 for index 0 and 错 for any other. Other types map 0 to A, so index 2 gives
        // C.
        if (quesType == 3)
            return nIndex == 0 ? "对" : "错";
        return String.valueOf((char) ('A' + nIndex));
    }

    /** 显示练习页: 能答题时答题, 否则看答案 */
    public void show() {
        // Three cases: with no test object, an empty page with a notice is shown; a test open for
        // answering is started unless it is already running; otherwise the answers are shown.
        m_View.setVisibility(View.VISIBLE);
        if (CTestMgr.getInstance().getObj() == null) {
            showList(null);
            m_StatusView.setText("老师还没有发布课堂练习");
        } else if (CTestMgr.getInstance().canTest()) {
            // Skipping a restart keeps the selections already made, since startTest clears the
            // map.
            if (!m_bTesting)
                startTest();
        } else {
            showAnswer();
        }
    }

    public void onCheckStartTest() {
        // Shown only when answering is allowed; otherwise the page is left as it is.
        if (CTestMgr.getInstance().canTest()) {
            startTest();
            m_View.setVisibility(View.VISIBLE);
        }
    }

    private void startTest() {
        CTestObj obj = CTestMgr.getInstance().getObj();
        // Clearing here drops any earlier selections, so each test starts with no options chosen.
        m_QuestionMap.clear();
        m_TestItems.clear();
        m_TestItems.addAll(questionItems(obj));
        // 列表宽度是静态的, 按这一页的列表重新量, 别的屏量得的宽度会把选项排出页外
        ClassTestAdapter.m_testlistWidth = 0;
        m_TestAdapter = new ClassTestAdapter(m_Activity, m_TestItems, ClassTestAdapter.DURINGTESTVIEW, m_QuestionMap);
        m_TestAdapter.setTestViewController(this);
        m_TestList.setAdapter(m_TestAdapter);
        m_bTesting = true;
        showToolButton(true);
        showList(m_TestList);
        // Writes the initial answered count to the status line.
        saveLocalAnswer();
    }

    /** 各题一行(还没有答题状态的题先建上), 末尾一行交卷 */
    private List<Map<String, Object>> questionItems(CTestObj obj) {
        List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
        for (COneQuestion q : obj.m_Question.m_ItemList) {
            if (!m_QuestionMap.containsKey(q.questionId)) {
                QuestionContent qc = new QuestionContent();
                qc.quesType = q.questionType;
                // One button per answer option, bAsnwerNum of them.
                for (int i = 0; i < q.bAsnwerNum; i++)
                    qc.quesBtn.add(new HoverButton(m_Activity));
                m_QuestionMap.put(q.questionId, qc);
            }
            Map<String, Object> item = new HashMap<String, Object>();
            item.put("conequestion", q);
            items.add(item);
        }
        Map<String, Object> submit = new HashMap<String, Object>();
        // The "submit" key marks the trailing submit row for the adapter.
        submit.put("submit", "submit");
        items.add(submit);
        return items;
    }

    /** 本地答题状态变了: 显示已答题数 */
    public void saveLocalAnswer() {
        int nAnswered = 0;
        for (QuestionContent qc : m_QuestionMap.values()) {
            if (getAnswerMask(qc) != 0)
                nAnswered++;
        }
        // With 5 questions of which 2 have any option selected, this reads 已答 2/5; a question
        // counts as answered when its mask is non-zero.
        m_StatusView.setText(String.format("课堂练习: 已答 %d/%d 题", nAnswered, m_QuestionMap.size()));
    }

    /**
     * Button i sets bit i, so buttons 0 and 2 selected give 0b101, which is 5.
     */
    private static int getAnswerMask(QuestionContent qc) {
        int mask = 0;
        for (int i = 0; i < qc.quesBtn.size(); i++) {
            if (qc.quesBtn.get(i).getSelectedStatus())
                mask |= 1 << i;
        }
        return mask;
    }

    /** 交卷: 各题的选中选项合成答案交给 CTestMgr, 然后看答案, 等成绩 */
    public void clickSubmitBtn(boolean bByClick) {
        CTestObj obj = CTestMgr.getInstance().getObj();
        // Ignored when there is no test or answering has already ended, so a second submit does
        // nothing.
        if (obj == null || !m_bTesting)
            return;
        CUserAnswer ans = new CUserAnswer();
        for (COneQuestion q : obj.m_Question.m_ItemList) {
            QuestionContent qc = m_QuestionMap.get(q.questionId);
            COneQuestion a = new COneQuestion();
            a.questionId = q.questionId;
            a.questionType = q.questionType;
            a.bAsnwerNum = q.bAsnwerNum;
            // A question with no local entry is submitted as 0, meaning no options chosen.
            a.m_nAnswer = qc == null ? 0 : getAnswerMask(qc);
            ans.m_ItemList.add(a);
        }
        // Read before submitAnswer. A click made when answering is not allowed stops after that
        // call and leaves the page as it is.
        boolean bCanTest = CTestMgr.getInstance().canTest();
        // 不能再答时 submitAnswer 只给出提示
        CTestMgr.getInstance().submitAnswer(ans, bByClick);
        // An automatic submit (bByClick false) always goes on to the answer view.
        if (bByClick && !bCanTest)
            return;
        m_bTesting = false;
        showAnswer();
        CTestMgr.getInstance().getOrdertimer(obj.getStatus());
    }

    private void showAnswer() {
        CTestObj obj = CTestMgr.getInstance().getObj();
        if (obj == null)
            return;
        // Rebuilt from the same map, so the answer view shows the options chosen while answering.
        m_AnswerAdapter = new ClassTestAdapter(m_Activity, questionItems(obj), ClassTestAdapter.SEEANWSERVIEW, m_QuestionMap);
        m_AnswerList.setAdapter(m_AnswerAdapter);
        // hasMyAnswer chooses between the waiting-for-score text and the plain ended notice.
        m_StatusView.setText(CTestMgr.getInstance().hasMyAnswer() ? "已交卷, 等待成绩" : "练习已结束");
        showList(m_AnswerList);
    }

    public void refreshResult() {
        if (m_AnswerAdapter != null)
            m_AnswerAdapter.onNotifyDataSetChanged();
    }

    /** 工具条上的练习按钮: 有练习时显示, 关了练习页也能再打开 */
    private static void showToolButton(boolean bShow) {
        IMainActivity act = iMeetingApp.getInstance().getIMainActivity();
        // Either may be null, and then nothing changes.
        if (act != null && act.getDownToolViewController() != null)
            act.getDownToolViewController().setToolBtnClassTestShowHide(bShow);
    }

    /** 练习对象没了 */
    public void onCheckStopTest() {
        m_bTesting = false;
        showToolButton(false);
        m_View.setVisibility(View.GONE);
    }

    /** 老师结束了练习: 还在答题时按当前所选交卷 */
    public void onCheckStopTest2() {
        // Submits with bByClick false, so the current selections go in and the answer view follows
        // whatever canTest says.
        if (m_bTesting)
            clickSubmitBtn(false);
    }

    /** 成绩: 比我低, 与我相同, 比我高的人数和排行榜 */
    public void onDealTestResultPdu(ClassTestNotifyTestResultPDU pdu) {
        m_RankItems.clear();
        // One rank row per user, with name, score and level stored as strings.
        for (ClassTestNotifyTestResultPDU.UserInfo u : pdu.UserInfo_Vector) {
            Map<String, Object> item = new HashMap<String, Object>();
            item.put("oneusername", u.szNickName);
            item.put("OneScore", String.valueOf(u.wScore));
            item.put("Level", String.valueOf(u.wLevel));
            m_RankItems.add(item);
        }
        // The rank adapter takes no question map.
        m_RankAdapter = new ClassTestAdapter(m_Activity, m_RankItems, ClassTestAdapter.SEERANKVIEW);
        m_RankList.setAdapter(m_RankAdapter);
        m_StatusView.setText(String.format("成绩排行: %d 人比我高, %d 人与我相同, %d 人比我低",
                pdu.wHighNum, pdu.wSameNum, pdu.wLowNum));
        showList(m_RankList);
    }

    private void showList(ListView list) {
        // Passing null hides all three lists.
        m_TestList.setVisibility(list == m_TestList ? View.VISIBLE : View.GONE);
        m_AnswerList.setVisibility(list == m_AnswerList ? View.VISIBLE : View.GONE);
        m_RankList.setVisibility(list == m_RankList ? View.VISIBLE : View.GONE);
        // 平板的交卷在页上, 手机的在列表末行
        m_SubmitBtn.setVisibility(list == m_TestList && VPUtils.isPadDevice() ? View.VISIBLE : View.GONE);
    }

    public void leaveMeeting() {
        // Clears the test state and hides the page; the tool button is left as it is.
        m_bTesting = false;
        m_QuestionMap.clear();
        m_View.setVisibility(View.GONE);
    }
}
