/*
 * Adapter that fills a list in one of three modes chosen by the view type: answering a test,
 * reviewing answers, or a score ranking. In the two test modes each row is built from a
 * COneQuestion: createQuesCont makes a number label and option buttons, adjustBtnStatus sets their
 * selection, and createTestView wraps them into as many lines as fit the list's measured width. A
 * row marked "submit" shows the submit area instead. Touching an option in the answering mode
 * changes the selection held in the shared question map, refreshes the list and asks the
 * controller to save the answers. In rank mode each row shows a name, score and level, with the
 * name column width computed once and cached until cleared.
 */
package pelbezo.imeeting.viewcontroller;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import pelbezo.common.HoverButton;
import pelbezo.common.VPUtils;
import pelbezo.exam.COneQuestion;
import pelbezo.exam.CTestMgr;
import pelbezo.exam.CTestObj;
import pelbezo.imeeting.MeetingMgr;
import pelbezo.imeeting.R;

class ClassTestAdapter extends BaseAdapter{
	
	/**
	 * Sizes below are in dip and are turned into pixels by multiplying by Dip.
	 */
	private final int LayoutPaddingLeft 	= 10;
	private final int LayoutPaddingRight 	= 0;
	private final int JudgeSize				= 24;
	private final int QuesNumTextSize		= 35;
	private final int BtnSize				= 39;
	private final int BtnParentPadding		= 2;
	private final int BtnLayoutPadding		= 8;
	/**
	 * Pixels per dip; static, so it is shared by every instance of this adapter.
	 */
	public static float Dip				= 0;
	/**
	 * Pixel width of the test list; static and cached after the first nonzero read, so every
	 * instance reuses it.
	 */
	public static int m_testlistWidth		= 0;
	private TestViewController m_testViewController	= null;
	
	private LayoutInflater m_listContainer;
	private List<Map<String, Object>> m_MapItems;
	
	public static final int DURINGTESTVIEW = 1;
	public static final int SEEANWSERVIEW  = 2;
	public static final int SEERANKVIEW    = 3;
	/**
	 * One of DURINGTESTVIEW, SEEANWSERVIEW or SEERANKVIEW; it picks which layout getView inflates
	 * and fills.
	 */
	private int  m_nViewType = 0;
	/**
	 * Cached count of option buttons per line; 0 means not yet computed, so getView computes it
	 * again.
	 */
	private int m_nOneLineHaveBtnNum = 0;
	private Context m_context;
	
	/**
	 * Cached pixel width of the question number column; 0 means not yet measured.
	 */
	private float   m_fQuesNumTextSizePX = 0;
	
	/**
	 * View holder kept as the row's tag so recycled rows skip the findViewById lookups.
	 */
	public final class ListItemView{
		public LinearLayout  layout;
		// the button which submits the test
		public Button 		 submit_btn;
		
		public LinearLayout   final_blank;
		
		//the following is for the rank view
		
		public LinearLayout  rank_first_blank;
		public TextView  rank_studentname; 
		public TextView  rank_studentsorce; 
		public Button 		 rank_button;
	}
	
	/**
	 * Question id to content whose buttons hold the selection that outlives row rebuilds; the
	 * touch listener changes these entries and adjustBtnStatus reads them.
	 */
	private Map<Short, QuestionContent> m_QuestionMap = null;
	@SuppressWarnings("unchecked")
	public ClassTestAdapter(Context context, List<Map<String, Object>> MapItems, int viewtype){
		init(context, MapItems, viewtype);
	}
	//when answer status, get See other's answer is
	@SuppressWarnings("unchecked")
	public ClassTestAdapter(Context context, List<Map<String, Object>> MapItems, int viewtype,final Map<Short, QuestionContent> QuestionMap){
		init(context, MapItems, viewtype);
		// Only the reference is kept, so changes the touch listener makes are seen by the caller
		// that passed the map.
		m_QuestionMap = QuestionMap;
	}
	
	private void init(Context context, List<Map<String, Object>> MapItems, int viewtype){
		m_context       = context;				
		m_listContainer = LayoutInflater.from(m_context);
		m_MapItems      = MapItems;
		m_nViewType     = viewtype;
		
		// VPUtils.dip2px(1) gives the pixel size of one dip, which every size calculation in this
		// class is scaled by.
		Dip = VPUtils.dip2px(1);
	}
	
	@Override
	public int getCount() {
		return m_MapItems.size();
	}

	@Override
	public Object getItem(int position) {
		return m_MapItems.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// getOneLineBtnNum returns 0 while Dip is 0, so it is set again here before any layout
		// math.
		if(Dip == 0)
			Dip = VPUtils.dip2px(1);
			
		ListItemView listitem_view;
		
		if(null == convertView){
			listitem_view = new ListItemView();
			// Both test modes share one row layout; only rank mode inflates a different one.
			if(DURINGTESTVIEW == m_nViewType || SEEANWSERVIEW == m_nViewType){
				// fetch the view of the question
				convertView   = m_listContainer.inflate(R.layout.test_during_listitem, null);
				
				listitem_view.layout = (LinearLayout)convertView.findViewById(R.id.quesbtnsarea);
			
				listitem_view.submit_btn    = (Button) convertView.findViewById(R.id.test_submittest);
				
				listitem_view.final_blank  = (LinearLayout) convertView.findViewById(R.id.final_blank);
			}
			
			if(SEERANKVIEW == m_nViewType){
				// fetch the view of the rank item
				convertView                 = m_listContainer.inflate(R.layout.test_studentrank_item, null);
				listitem_view.rank_first_blank     = (LinearLayout) convertView.findViewById(R.id.rank_firstblank);
								
				//for the button
				listitem_view.rank_button          = (Button) convertView.findViewById(R.id.rank_showranknum);
				
				//set the text which shows the student's name and score
				listitem_view.rank_studentname    = (TextView)convertView.findViewById(R.id.rank_studentname);
				listitem_view.rank_studentsorce   =(TextView)convertView.findViewById(R.id.rank_studentsorce);
			}
			
			convertView.setTag(listitem_view);
		}else{
			// A recycled row keeps its old children; createTestView removes them before adding new
			// ones.
			listitem_view = (ListItemView)convertView.getTag();
		}
		
		// according to data set it to button
		Map<String, Object> cur_mapitem = m_MapItems.get(position);
		
		// getWidth is 0 until the list has been laid out, so the width stays 0 and is read again
		// on the next call. The context must be an Activity for this cast to work.
		if(DURINGTESTVIEW == m_nViewType && m_testlistWidth == 0){
			if(null != m_context){
				Activity temp_act = (Activity)m_context;
				ListView temp_list = (ListView)(temp_act.findViewById(R.id.test_during_listview));
				if(null != temp_list)
					m_testlistWidth = temp_list.getWidth();
			}
		}
		
		if(SEEANWSERVIEW == m_nViewType && m_testlistWidth == 0){
			if(null != m_context){
				Activity temp_act = (Activity)m_context;
				ListView temp_list = (ListView)(temp_act.findViewById(R.id.showanswerview));
				if(null != temp_list)
					m_testlistWidth = temp_list.getWidth();
			}
		}
		
		if(DURINGTESTVIEW == m_nViewType || SEEANWSERVIEW == m_nViewType ){
			if(0 == m_nOneLineHaveBtnNum)
				m_nOneLineHaveBtnNum = getOneLineBtnNum();
			
			// When nothing fits, for example while the width is still 0 and the result is
			// negative, the row is returned unfilled and the count is reset so a later call tries
			// again.
			if(m_nOneLineHaveBtnNum <= 0){
				m_nOneLineHaveBtnNum = 0;
				return convertView;
			}
			//create btns and set them into questions
			COneQuestion cur_onequestion = (COneQuestion)cur_mapitem.get("conequestion");
			String submit_or_not = (String)cur_mapitem.get("submit");
			if(null != cur_onequestion){
				// A new QuestionContent is built on every call, so its buttons start unselected
				// until adjustBtnStatus copies the real state onto them.
				QuestionContent questionContent = createQuesCont(cur_onequestion);
				short cur_questionID = cur_onequestion.questionId;
				// adjust the status of all the btns of it the same as 
				// it dose in the local, because scroll will change it. 
				adjustBtnStatus(listitem_view, cur_onequestion, questionContent);
				// set the created contents into the texts and buttons.
				createTestView(listitem_view, questionContent, cur_questionID, false, m_nViewType);
			}
			
			// The row tagged "submit" is the trailing row that holds the submit area rather than a
			// question.
			if(null != submit_or_not && submit_or_not.compareTo("submit") == 0){
				// show the submit area at the end of the list
				createTestView(listitem_view, null, null, true, m_nViewType);
			}
			
		}
			
		if(SEERANKVIEW == m_nViewType){
			String UserName 		= (String)cur_mapitem.get("oneusername");
			String UserScore		= (String)cur_mapitem.get("OneScore");
			String Level 	        = (String)cur_mapitem.get("Level");
			
			// Only the first rank row shows the top spacer.
			if(position == 0)
				listitem_view.rank_first_blank.setVisibility(View.VISIBLE);
			else
				listitem_view.rank_first_blank.setVisibility(View.GONE);
			
			// The name column width is measured once over all items and reused until
			// clearWidthofRankStuName resets it.
			if(m_RankSecColWidth == 0)
				resetWidthofRankStuName();

			// The width is set only when it differs, which avoids a layout pass on rows that
			// already match.
			ViewGroup.LayoutParams  layoutparam = listitem_view.rank_studentname.getLayoutParams();
			if(layoutparam.width != m_RankSecColWidth) {
				layoutparam.width   = m_RankSecColWidth;
				listitem_view.rank_studentname.setLayoutParams(layoutparam);
			}
			
			listitem_view.rank_studentname.setText(UserName);
			listitem_view.rank_studentsorce.setText(UserScore);
			
			//deal with the Level button
			listitem_view.rank_button.setText("");
			// Levels "1" to "3" get their own image with no text; any other level gets a plain
			// background with the level drawn as text.
			if(Level.compareTo("1") == 0)
				listitem_view.rank_button.setBackgroundResource(R.drawable.img_cjph_01);
			else if(Level.compareTo("2") == 0)
				listitem_view.rank_button.setBackgroundResource(R.drawable.img_cjph_02);
			else if(Level.compareTo("3") == 0)
				listitem_view.rank_button.setBackgroundResource(R.drawable.img_cjph_03);
			else{
				listitem_view.rank_button.setBackgroundResource(R.drawable.img_bg_cjph_04);
				listitem_view.rank_button.setText(Level);
			}
		}
		
		return convertView;
	}
	
	/**
	 * Measures "100." through "200." at the option text size and keeps the widest, so the column
	 * fits three-digit numbers. The result is never less than 35 dip, for example 70 px when Dip
	 * is 2. It is cached after the first call.
	 */
	private float getQuesNumTextSize(){
		if(0 != m_fQuesNumTextSizePX)
			return m_fQuesNumTextSizePX;
		
		float maxNumWidth = 0.0f;
		TextView quesxV   = new TextView(m_context);
		quesxV.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)m_context.getResources().getDimension(R.dimen.vp_TestQuesOptionSize));
		for(int i = 100; i <= 200; i++){
			String questionNumber = String.format("%d.", i);
			float textWidth = quesxV.getPaint().measureText(questionNumber);
			if(maxNumWidth < textWidth)
				maxNumWidth = textWidth;
		}
		if(maxNumWidth > Dip * QuesNumTextSize)
			m_fQuesNumTextSizePX = maxNumWidth;
		else
			m_fQuesNumTextSizePX = Dip * QuesNumTextSize;
		
		return m_fQuesNumTextSizePX;
	}
	
	/**
	 * Fills one row. linearLayout1 holds the first line of buttons, and each linearLayout2 holds
	 * one further line. For a submit row the method shows only the submit area and returns early.
	 */
	private void createTestView(ListItemView listitem_view, QuestionContent cur_questionContent, Short CurQuestionId,
			Boolean submit_or_not, int isAnswer)
	{
		
		if(null != listitem_view.layout)
			listitem_view.layout.removeAllViews();
		
		if( DURINGTESTVIEW == m_nViewType){
			listitem_view.final_blank.setVisibility(View.GONE);
			
			if(true == submit_or_not){	
				listitem_view.layout.setVisibility(View.GONE);
				
				// On pad devices the submit row becomes a 65 dip blank and the button stays
				// hidden.
				if(VPUtils.isPadDevice())
				{
					listitem_view.final_blank.setVisibility(View.VISIBLE);
					RelativeLayout.LayoutParams sublayoutParams = (android.widget.RelativeLayout.LayoutParams)listitem_view.final_blank.getLayoutParams();
		            sublayoutParams.height = (int)VPUtils.dip2px(65);
		            
		            listitem_view.submit_btn.setVisibility(View.GONE);
				}
				else
				{
					listitem_view.submit_btn.setVisibility(View.VISIBLE);
					setClickListen(listitem_view.submit_btn);
				}
				return;
			}
			
			listitem_view.layout.setVisibility(View.VISIBLE);
			listitem_view.submit_btn.setVisibility(View.GONE);
		}else if(SEEANWSERVIEW == m_nViewType){
			if(true == submit_or_not){	
				listitem_view.layout.setVisibility(View.GONE);
				listitem_view.submit_btn.setVisibility(View.GONE);
				listitem_view.final_blank.setVisibility(View.VISIBLE);
				return;
			}
			
			listitem_view.layout.setVisibility(View.VISIBLE);
			listitem_view.submit_btn.setVisibility(View.GONE);
			listitem_view.final_blank.setVisibility(View.GONE);
		}
		
		// here deal with the question and the btns next the text
		LinearLayout linearLayout1 = new LinearLayout(m_context);
		linearLayout1.setOrientation(LinearLayout.HORIZONTAL);
		linearLayout1.setLayoutParams(new ViewGroup.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		
		int questionBtnNums = cur_questionContent.quesBtn.size();
		
		LinearLayout linearLayout2 = new LinearLayout(m_context);
		linearLayout2.setOrientation(LinearLayout.HORIZONTAL);
		linearLayout2.setLayoutParams(new ViewGroup.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		int Round = 0;
		// Cells repeat in groups of m_nOneLineHaveBtnNum+1, and each group starts with a number
		// cell. When the buttons overflow, one extra cell is added for each further group's blank
		// number cell. For example, with 4 per line and 6 buttons, Round is 8: i=0 is the number,
		// 1-4 are buttons, 5 is blank, and 6-7 are buttons.
		if(questionBtnNums > m_nOneLineHaveBtnNum)
			Round = questionBtnNums + (questionBtnNums + m_nOneLineHaveBtnNum - 1) / m_nOneLineHaveBtnNum;
		else
			// the last question need to have a blank layout
			Round = questionBtnNums + 1;
		
		short curOptNum = 0;
		boolean JudgeOk = true;
		for(int i = 0; i < Round; i++ ){
			LinearLayout linearLayout_oneline = new LinearLayout (m_context);
			linearLayout_oneline.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			// The first cell of each group is the number column: the question label in group 0 and
			// an empty TextView in later groups, so those buttons line up under the first line's
			// buttons.
			if(i % (m_nOneLineHaveBtnNum + 1) == 0){
				// each group past the second starts a row of its own
				if(i > m_nOneLineHaveBtnNum + 1){
					linearLayout2.setPadding((int)(Dip * 0), (int)(Dip * 10), (int)(Dip * 0), (int)(Dip * 0));
					listitem_view.layout.addView(linearLayout2);
					linearLayout2 = new LinearLayout(m_context);
				}
				LinearLayout linearLayout_Judge = new LinearLayout (m_context);
			
				LinearLayout ImageJudge = new LinearLayout (m_context);
				LinearLayout.LayoutParams ParamJudge = new LinearLayout.LayoutParams(
						(int)(Dip * JudgeSize),(int)(Dip * JudgeSize));
				linearLayout_Judge.setLayoutParams(new LinearLayout.LayoutParams(
						(int)(Dip * JudgeSize),LinearLayout.LayoutParams.WRAP_CONTENT));
				ImageJudge.setLayoutParams(ParamJudge);
				
				if(DURINGTESTVIEW == m_nViewType)
					linearLayout_Judge.setVisibility(View.GONE);
				else if(SEEANWSERVIEW == m_nViewType){
					linearLayout_Judge.setVisibility(View.VISIBLE); 
					// The answer is judged once, at the first cell; the result then decides
					// whether setStdOptionTip marks the standard options.
					if(i == 0)
						JudgeOk = setJudegeView(cur_questionContent, CurQuestionId, ImageJudge);
				}
				
				linearLayout_Judge.addView(ImageJudge);
				
				// Centres the judge icon against a button cell: with Dip 2 it gives (78 + 4 - 48)
				// / 2 = 17 px of top padding.
				int LayoutMargin = (int)(Dip * BtnSize) + (int)(Dip * BtnParentPadding) - (int)(Dip * JudgeSize);
				LayoutMargin /= 2;
				
				if(LayoutMargin <= 0)
					LayoutMargin = 0;
				
				linearLayout_Judge.setPadding((int)(Dip * 0), LayoutMargin, 0, 0);
				
				// Groups after the first go into the current later line.
				if(i > m_nOneLineHaveBtnNum)
					linearLayout2.addView(linearLayout_Judge);
				else
					linearLayout1.addView(linearLayout_Judge);
					
				TextView quesxV;
				if(i != 0){
					quesxV = new TextView(m_context);
					quesxV.setText("");
				} else
					quesxV = cur_questionContent.questxV;
				
				quesxV.setLayoutParams(
						new LinearLayout.LayoutParams((int)getQuesNumTextSize(), (int)(Dip * BtnSize) + (int)(Dip * BtnParentPadding)));
				quesxV.setGravity(Gravity.CENTER);
				linearLayout_oneline.addView(quesxV);
			}else {
				HoverButton temphb = cur_questionContent.quesBtn.get(curOptNum);
				
				LinearLayout temp_layout = new LinearLayout (m_context);
				// Each button sits in a square parent that is 39 dip plus 2 dip padding on each
				// side.
				int temp = (int)(Dip * BtnSize) + (int)(Dip * BtnParentPadding) * 2;
				LinearLayout.LayoutParams btnParam = new LinearLayout.LayoutParams(temp, temp);
				
				temp_layout.setLayoutParams(btnParam);
				temp_layout.addView(temphb);
				temp_layout.setPadding((int)(Dip * BtnParentPadding), 
						(int)(Dip * BtnParentPadding), (int)(Dip * BtnParentPadding), 
						(int)(Dip * BtnParentPadding));
				
				if(SEEANWSERVIEW == m_nViewType)
					setStdOptionTip(CurQuestionId, curOptNum, temp_layout, JudgeOk);
				linearLayout_oneline.addView(temp_layout);
				
				// The first button in a line gets no left gap; every other one is spaced 8 dip
				// from the button before it.
				if( i % (m_nOneLineHaveBtnNum + 1) == 1 )
					linearLayout_oneline.setPadding((int)(Dip * 0), 
							(int)(Dip * 0), (int)(Dip * 0), (int)(Dip * 0));
				else
					linearLayout_oneline.setPadding((int)(Dip * BtnLayoutPadding), 
							(int)(Dip * 0), (int)(Dip * 0), (int)(Dip * 0));
				
				curOptNum++;
			}
			
			// Every cell past the first group goes into the row of its group.
			if(i > m_nOneLineHaveBtnNum)
				linearLayout2.addView(linearLayout_oneline);
			else
				linearLayout1.addView(linearLayout_oneline);
		}
		
		// Lines already appended inside the loop come after this index, so inserting at 0 keeps
		// the first line on top; the last line is appended at the end.
		listitem_view.layout.addView(linearLayout1, 0);
		listitem_view.layout.addView(linearLayout2);
		
		if(questionBtnNums > m_nOneLineHaveBtnNum)
			linearLayout2.setPadding((int)(Dip * 0), (int)(Dip * 10), (int)(Dip * 0), (int)(Dip * 0));
		
		int layout_up_padding = 0;
		int layout_bottom_padding = 0;
		// CurQuestionId is unboxed here; question 1 gets 13 dip of top padding and all others get
		// 6 dip.
		if(CurQuestionId == 1)
			layout_up_padding = (int)(Dip * 13);
		else
			layout_up_padding = (int)(Dip * 6);
			
		if(SEEANWSERVIEW == m_nViewType && submit_or_not)
			layout_bottom_padding = (int)(Dip * 25);
			
		listitem_view.layout.setPadding(
				(int)(Dip * LayoutPaddingLeft), layout_up_padding, 
				(int)(Dip * LayoutPaddingRight), layout_bottom_padding);
	}
	
	/**
	 * Copies the selection state onto a row's newly built buttons. In answering mode it comes from
	 * the map entry; in review mode it is decoded from the user's stored answer. It returns
	 * without change when the question is not in the map.
	 */
	private void adjustBtnStatus(ListItemView listitem_view, COneQuestion cur_onequestion, QuestionContent cur_questionContent)
	{
		short cur_questionID = cur_onequestion.questionId;

		if(!m_QuestionMap.containsKey(cur_questionID))
			return ;
		
		QuestionContent temp_quescont = m_QuestionMap.get(cur_questionID);
		
		// The loop count comes from the map entry, so the new content must have at least as many
		// buttons.
		int btnnumofquestion = temp_quescont.quesBtn.size();
		// set the status of the btns the same with what it dose in the local .
		if(DURINGTESTVIEW == m_nViewType){
			for(int subid = 0; subid < btnnumofquestion; subid++){
				HoverButton temphb_local 	= temp_quescont.quesBtn.get(subid);
				HoverButton temphb 	     	= cur_questionContent.quesBtn.get(subid);
				Boolean curhbsta          	= temphb_local.getSelectedStatus();
				
				temphb.setSelectedStatus(curhbsta);
				//change the background of the button the same with the local
				temphb.setBackgroundResource(TestViewController.getBtnBackGround(temp_quescont.quesType, curhbsta));
				
				//change the color of the button when check
				if(curhbsta)
					temphb.setTextColor(Color.parseColor("#ffffff"));
				else
					temphb.setTextColor(Color.parseColor("#666666"));
			}
		}
		
		if(SEEANWSERVIEW == m_nViewType){
			CTestObj testobj = CTestMgr.getInstance().getObj();
			if(null == testobj)
				return ;

			// A missing answer counts as 0, so every option shows as unselected.
			int UserStudentAns = 0;
			if(null != testobj.getUserOneAnswer(MeetingMgr.myWebUserID(), cur_questionID))
				UserStudentAns = testobj.getUserOneAnswer(MeetingMgr.myWebUserID(),cur_questionID).getQuestionAns();
			
			for(int subid = 0; subid < btnnumofquestion; subid++){
				HoverButton temphb 	 = cur_questionContent.quesBtn.get(subid);
				// Bit n of the answer is option n: an answer of 5 (binary 101) selects options 0
				// and 2.
				boolean curhbsta = ((1 << subid) & UserStudentAns) != 0;
				
				if(curhbsta){
					temphb.setSelectedStatus(true);
					temphb.setTextColor(Color.parseColor("#ffffff"));
					temphb.setBackgroundResource(TestViewController.getBtnBackGround(temp_quescont.quesType, true));
				}
				else{
					temphb.setSelectedStatus(false);
					temphb.setTextColor(Color.parseColor("#666666"));
					temphb.setBackgroundResource(TestViewController.getBtnBackGround(temp_quescont.quesType, false));
				}
			}
		}
	}
	
	/**
	 * Builds a number label and bAsnwerNum buttons. The loop runs one extra time because index 0
	 * is the label, so 4 answers give 5 iterations and buttons 0 to 3.
	 */
	private QuestionContent createQuesCont(COneQuestion cur_onequestion)
	{
		short questionID   = cur_onequestion.questionId;
		byte  questionType = cur_onequestion.questionType;
		// create new content of the question
		QuestionContent cur_quesCont = new QuestionContent();
		// set atts of the question
		cur_quesCont.quesType        = questionType;
		int  cur_ansNum = cur_onequestion.bAsnwerNum;
		
		cur_ansNum ++;
		short CurInsertId 	 = 0;
		int TextSize = (int)m_context.getResources().getDimension(R.dimen.vp_TestQuesOptionSize);
		for(int i = 0; i < cur_ansNum; i++){
			if(0 == i){
				// create the text area
				TextView quesxV = new TextView(m_context);
				quesxV.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSize);
					
				quesxV.setText(questionID + ".");
				quesxV.setGravity(Gravity.CENTER);
				
				cur_quesCont.questxV = quesxV;
				cur_quesCont.questxV.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSize);
				cur_quesCont.questxV.setTextColor(Color.parseColor("#999999"));
			}else{
				// create the btn
				HoverButton quesBtn = new HoverButton(m_context);
				quesBtn.setBackgroundResource(TestViewController.getBtnBackGround(questionType, false));
				quesBtn.setLayoutParams(new LinearLayout.LayoutParams((int)(Dip * BtnSize), (int)(Dip * BtnSize)));
				
				// Packs question id and option index into one value, for example 120 to 123 for
				// question 12; the touch listener decodes it with / 10 and % 10, so the indices
				// must stay below 10.
				quesBtn.setCripShort(questionID * 10 + CurInsertId);
				quesBtn.setText(TestViewController.getBtnText(cur_quesCont.quesType,CurInsertId));
				quesBtn.setGravity(Gravity.CENTER);
				
				quesBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSize);
				quesBtn.setPadding(0,0,0,0);
				
				// Only the answering mode makes options touchable; review buttons stay read-only.
				if(DURINGTESTVIEW == m_nViewType)
					quesBtn.setOnTouchListener(mNewButtonTouchListener);
				
				cur_quesCont.quesBtn.add(quesBtn);
				
				CurInsertId++;
			}
		}
		
		return cur_quesCont;
	}
	
	//---------------------------------------------------------------------------
	private int getOneLineBtnNum(){
		if(Dip == 0.0f)
			return 0;
		int questionID_layout = (int)(Dip * LayoutPaddingLeft) + (int)(Dip * JudgeSize) + (int)(Dip * 1) + (int)getQuesNumTextSize() + (int)(Dip * 0);							
		// the first button of a line has no left padding
		int nVisibleWidth = m_testlistWidth - questionID_layout + (int)(Dip * BtnLayoutPadding);
		return nVisibleWidth/ ((int)(Dip * BtnLayoutPadding) + (int)(Dip * BtnParentPadding) * 2 + (int)(Dip * BtnSize));
	}
	
	//---------------------------------------------------------------------------
	private void setClickListen(Button btn) {
		// Acts only for the submit button's id, and only once a controller has been set through
		// setTestViewController.
		btn.setOnClickListener(new Button.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(v.getId() == R.id.test_submittest)
				{
					if(null != m_testViewController)
						m_testViewController.clickSubmitBtn(true);
				}
			}
		});
	}
	
	//--------------------------------------------------------------------------
	private View.OnTouchListener mNewButtonTouchListener = new View.OnTouchListener() {
	    public boolean onTouch(View v, MotionEvent event) {
	    	if(event.getAction() == MotionEvent.ACTION_UP){
	    		// toggle the selection of the touched option
				HoverButton temphb = (HoverButton)v;
				int temp = temphb.getCripShort();
				short cur_QuestionId = (short)(temp / 10);		// the id of the question
				if(!m_QuestionMap.containsKey(cur_QuestionId))
					return false;
				
				QuestionContent cur_quesCont = m_QuestionMap.get(cur_QuestionId);
	    		Boolean curbtnsta = temphb.getSelectedStatus();
	    		if(!curbtnsta){
	    			int btnId = temp % 10;
	    			// types 1 and 3 allow a single selection, type 2 several
	    			if(cur_quesCont.quesType == 1 ||
	    					cur_quesCont.quesType == 3){
	    				int all_btn_num = cur_quesCont.quesBtn.size();
	    				for(int i = 0; i < all_btn_num; i++){
	    					HoverButton temp_btn = cur_quesCont.quesBtn.get(i);
	    					if(i != btnId){
	    						temp_btn.setSelectedStatus(false);
	    					}else
	    						temp_btn.setSelectedStatus(true);
	    				}
	    			}else if(cur_quesCont.quesType == 2){
	    				cur_quesCont.quesBtn.get(btnId).setSelectedStatus(true);
	    			}
	    		}else{
	    			// Touching an option that is already selected deselects it, whatever the
	    			// question type.
	    			cur_quesCont.quesBtn.get(temp % 10).setSelectedStatus(false);
	    		}
	    		
	    		// Rebuilding the rows before saving makes the screen match the map that the
	    		// controller saves from.
	    		onNotifyDataSetChanged();
	    		if(null != m_testViewController)
	    			m_testViewController.saveLocalAnswer();
	    	}
	    	return false;    
	    }
	};
	
	//----------------------------------------------------------------------------------
	private boolean setJudegeView(QuestionContent cur_quesCont, short CurQuestionID, LinearLayout ImageView){
		CTestObj testobj = CTestMgr.getInstance().getObj();
		if(null == testobj)
			return false;
		
		int correctAns = testobj.m_Question.getOneQuestionStdAnswer(CurQuestionID);
		int userAns = 0;
		if(null != testobj.getUserOneAnswer(MeetingMgr.myWebUserID(), CurQuestionID))
			userAns = testobj.getUserOneAnswer(MeetingMgr.myWebUserID(),CurQuestionID).getQuestionAns();
		
		if( correctAns == userAns){
			ImageView.setBackgroundResource(R.drawable.img_dtk_ok);
			return true;
		}else{
			ImageView.setBackgroundResource(R.drawable.img_dtk_no);
			return false;
		}
	}
	
	//----------------------------------------------------------------------------------
	private void setStdOptionTip(Short CurQuestionid, int CurbtnId, LinearLayout ParentLayout, boolean JudgeOK){
		// A correct answer gets no marks; otherwise options that are in the standard answer get
		// the error background, so the user sees what should have been chosen.
		if(JudgeOK)
			ParentLayout.setBackgroundResource(0);
		else{
			CTestObj testobj = CTestMgr.getInstance().getObj();

			if(null == testobj)
				return ;

			int correctAns = testobj.m_Question.getOneQuestionStdAnswer(CurQuestionid);

			// mark the options of the standard answer
			if( (correctAns & (1 << CurbtnId)) != 0){
				ParentLayout.setBackgroundResource(R.drawable.img_dtk_errorbg);
			}else
				ParentLayout.setBackgroundResource(0);
		}
	}
	
	//----------------------------------------------------------------------------------
	private int m_RankSecColWidth = 0;
	/**
	 * The name column is sized to the widest name, measured at text size 15 in the platform's
	 * default sp unit. It is at least 80 dip and at most the rank list width minus 196 dip left
	 * for the other columns. Example with Dip 2: the minimum is 160 px, the widest name is 220 px,
	 * and the list is 720 px, so the cap is 720 - 392 = 328 and the width is 220.
	 */
	private void resetWidthofRankStuName(){
		float MinWidth = VPUtils.dip2px(80);
		float MaxWidth = MinWidth;
		float curwidth = MaxWidth;
		int totalnum = m_MapItems.size();

		// get the rank list view's width
		ListView rankView = getRankListView();
		
		// getMeasuredWidth is the width from the list's last measure pass.
		float  RankViewWidth = rankView.getMeasuredWidth();
		TextView infolist = new TextView(m_context);
		Paint infolist_paint = infolist.getPaint();
		String temp_str = "";
		
		infolist.setTextSize(15);
		
		// if user name is too long, show it need to be added "..."
		for(int i = 0; i < totalnum; i++){
			temp_str     = ((String)m_MapItems.get(i).get("oneusername"));
			if(null != temp_str){
				curwidth = infolist_paint.measureText(temp_str);
				if(!(MaxWidth > curwidth))
					MaxWidth = curwidth;
			}
		}
		float resetWidth = RankViewWidth - VPUtils.dip2px(196);
		if(MaxWidth < resetWidth) {
			m_RankSecColWidth = (int)MaxWidth;
		}else {
			m_RankSecColWidth = (int)resetWidth;
		}
	}
	
	//---------------------------------------------------------------------------------- 
	private ListView getRankListView(){
		Activity temp_act = (Activity)m_context;
		return (ListView)(temp_act.findViewById(R.id.showrankview));
	}
	
	/**
	 * Forces the name column width to be measured again on the next getView, for example after the
	 * items change.
	 */
	public void clearWidthofRankStuName(){
		m_RankSecColWidth = 0;
	}
	
	public void setTestViewController(TestViewController testController){
		m_testViewController = testController;
	}
	
	public void onNotifyDataSetChanged()
	{
		super.notifyDataSetChanged();
	}
	
}
