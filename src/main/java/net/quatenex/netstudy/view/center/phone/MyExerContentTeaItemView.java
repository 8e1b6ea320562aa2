/*
 * Renders one of a teacher's exercises as a list row and routes its taps to other pages. initData
 * reads the exercise JSON and the owning content view's tab index, which picks the numbers, labels
 * and dates shown in the bound child views. The same call stores the id, range info, publish state
 * and delete flag that both click handlers read later, so binding and initData must run before any
 * tap. A row tap opens a detail or creation page; a report-label tap opens the report page or runs
 * a confirmed delete off the UI thread, then refreshes the content view.
 */
package net.quatenex.netstudy.view.center.phone;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.net.quatenex.netstudy.netstudy_v5_mobile_app.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import net.quatenex.netstudy.common.component.dialog.AlertView;
import net.quatenex.netstudy.common.component.dialog.BoxView;
import net.quatenex.netstudy.common.util.ThreadUtils;
import net.quatenex.netstudy.common.view.RoundProgressBar;
import net.quatenex.netstudy.entity.NavBean;
import net.quatenex.netstudy.util.NetstudyUtil;
import net.quatenex.netstudy.util.PageUtil;
import net.quatenex.netstudy.util.ToastUtil;
import net.quatenex.netstudy.util.http.NetstudyHttpUtil;
import net.quatenex.netstudy.util.nav.NavUtil;

import org.json.JSONObject;

public class MyExerContentTeaItemView extends RelativeLayout implements View.OnClickListener{
	@BindView(R.id.exer_title) TextView exerTitle;
	@BindView(R.id.exer_report) TextView exerReport;
	@BindView(R.id.exer_title_detail) TextView exerTitleDetail;
	@BindView(R.id.exer_type) TextView exerType;
	@BindView(R.id.exer_finish_time) TextView exerFinishTime;
	@Nullable @BindView(R.id.round_progress_bar) RoundProgressBar roundProgressBar;
	@Nullable @BindView(R.id.round_progress_bar_percent) TextView roundProgressBarPercent;
	@Nullable @BindView(R.id.round_progress_bar_type) TextView roundProgressBarType;
	@Nullable @BindView(R.id.progress_bar) ProgressBar progressBar;
	@Nullable @BindView(R.id.exer_submit_num) TextView exerSubmitNum;
	@Nullable @BindView(R.id.exer_status) ImageView exerStatus;

	/**
	 * Status icons for the third tab; they get no bounds because ImageView.setImageDrawable sizes
	 * the drawable itself.
	 */
	private Drawable exerRelease;
    private Drawable exerNoRelease;

	private Drawable courseTag;
	private Drawable classTag;
	private int exerId;
	private net.quatenex.netstudy.view.center.MyExerContentView contentView;
	/**
	 * One formatter shared by every instance; the pattern puts two spaces between date and time,
	 * and Locale.CHINA keeps output independent of the device locale.
	 */
	private static final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd  HH:mm", Locale.CHINA);
	private JSONObject exerJson;
	/**
	 * Kept only to be URL-encoded into the report and detail page addresses.
	 */
	private String rangeInfo;
	/**
	 * True only in the third tab for an unpublished no-card exercise, where the report label acts
	 * as a delete button.
	 */
	private boolean isDelete;
	private boolean isPublish;
	public MyExerContentTeaItemView(Context context) {
		this(context,null);
	}

	public MyExerContentTeaItemView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MyExerContentTeaItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		courseTag = getResources().getDrawable(R.drawable.kh_exer_img_course);
		// Bounds must be set here because setCompoundDrawables, unlike its WithIntrinsicBounds
		// variant, draws a drawable with empty bounds as nothing.
		courseTag.setBounds(0, 0, courseTag.getMinimumWidth(),
				courseTag.getMinimumHeight());
		classTag=getResources().getDrawable(R.drawable.kh_exer_img_class);
        classTag.setBounds(0,0,classTag.getMinimumWidth(),classTag.getMinimumHeight());
		exerRelease = getResources().getDrawable(R.drawable.kh_exer_img_release);
        exerNoRelease = getResources().getDrawable(R.drawable.kh_exer_img_no_release);
		// Makes the whole row clickable; initData may switch this back off for exercises that are
		// not no-card ones.
		setOnClickListener(this);
	}
	public void initUI(){

	}
	public void initData(JSONObject exerJson, net.quatenex.netstudy.view.center.MyExerContentView contentView) {
		this.exerJson = exerJson;
		this.contentView = contentView;
		// Only the exact status PUBLIC counts as published; a missing status reads as an empty
		// string and so as unpublished.
		isPublish = "PUBLIC".equals(exerJson.optString("status"));
		// Cleared on every call so binding new data does not keep a delete flag set by earlier
		// data.
		isDelete = false;
		if("COURSE_EXER".equals(exerJson.optString("exerMode"))){
			exerTitle.setCompoundDrawables(courseTag, null, null, null);
		}else{
			exerTitle.setCompoundDrawables(classTag, null, null, null);
		}
		exerTitleDetail.setText(exerJson.optString("title"));
		exerType.setText(exerJson.optString("exerName"));
		exerId = exerJson.optInt("id");
		rangeInfo = exerJson.optString("rangeInfo");
		Date endTime;
		// Tab 0 shows how many submissions are still uncorrected, tab 1 shows result ratios, and
		// any other index, which onClick treats as tab 2, shows the release state.
		if(contentView.getTabIndex() == 0){
			exerTitle.setText(exerJson.optString("rangeContent"));
			// Held as a float so the submission ratio below divides in floating point.
			float totalNum = exerJson.optInt("totalNum");
			if("NO_CARD_EXER".equals(exerJson.optString("answerMode"))){
                // Pending count is revised plus late-revised minus corrected; for example
                // reviseNum 10, delayReviseNum 2 and correctNum 5 shows 7.
                int needCorrectNum = exerJson.optInt("reviseNum") + exerJson.optInt("delayReviseNum");
                roundProgressBarPercent.setText((needCorrectNum-exerJson.optInt("correctNum"))+"份");
			}else if(exerJson.optInt("subjectNum") > 0) {
                int needCorrectNum = exerJson.optInt("finishNum") + exerJson.optInt("delayFinishNum");
                roundProgressBarPercent.setText((needCorrectNum-exerJson.optInt("correctNum"))+"份");
			}else {
                roundProgressBarPercent.setText("0份");
            }
			if("NO_CARD_EXER".equals(exerJson.optString("answerMode"))){
				exerReport.setTextColor(getResources().getColor(R.color.kh_common_color_red_dark));
				// The report action appears only when no report exists yet and the current
				// epoch-millisecond time is past reviseTime; otherwise the label is blanked and
				// made unclickable.
				if("NO".equals(exerJson.optString("hasReport")) && new Date().getTime()>exerJson.optLong("reviseTime")) {
					exerReport.setText("生成报告");
					exerReport.setClickable(true);
				}else{
					exerReport.setText("");
                    exerReport.setClickable(false);
				}
				setClickable(true);
				endTime = new Date(exerJson.optLong("reviseTime"));
			}else {
				exerReport.setText("请至电脑端查看");
				exerReport.setTextColor(getResources().getColor(R.color.kh_common_gray_light));
				exerReport.setClickable(false);
				setClickable(false);
				endTime = new Date(exerJson.optLong("endTime"));
			}
            roundProgressBarType.setText("待批阅");
			// The ring is always full in this tab; only its text carries the count.
			roundProgressBar.setProgress(100);
			exerFinishTime.setText(simpleDateFormat.format(endTime) + "截止");

			int finishNum = exerJson.optInt("finishNum") + exerJson.optInt("delayFinishNum");
			exerSubmitNum.setText("已上交" + finishNum +"/"+(int)totalNum);
			// Submission bar percentage, truncated: 12 finished of 40 total gives 12/40*100 = 30.
			progressBar.setProgress((int) ((float)finishNum/totalNum*100));
		}else if(contentView.getTabIndex() == 1){
			exerTitle.setText(exerJson.optString("rangeContent"));
			float totalNum = exerJson.optInt("totalNum");
			if("NO_CARD_EXER".equals(exerJson.optString("answerMode"))){
				exerReport.setTextColor(getResources().getColor(R.color.kh_common_color_red_dark));
				// In tab 1 the report label stays clickable either way and only its text changes
				// with hasReport.
				if("YES".equals(exerJson.optString("hasReport"))){
					exerReport.setText("查看报告");
				}else{
					exerReport.setText("生成报告");
				}
				exerReport.setClickable(true);
				setClickable(true);
				endTime = new Date(exerJson.optLong("reviseTime"));
			}else {
				exerReport.setText("请至电脑端查看");
				exerReport.setTextColor(getResources().getColor(R.color.kh_common_gray_light));
				exerReport.setClickable(false);
				setClickable(false);
				endTime = new Date(exerJson.optLong("endTime"));
			}

			exerFinishTime.setText(simpleDateFormat.format(endTime) + "截止");
			int perScore;
			float totalScore;
			int percent;
			// The ring shows bestNum over the revised total for no-card exercises and perScore
			// over totalScore otherwise; bestNum 3 against 10 revised plus 2 late gives
			// (int)(3/12*100) = 25.
			if("NO_CARD_EXER".equals(exerJson.optString("answerMode"))){
				perScore = exerJson.optInt("bestNum");
				totalScore = exerJson.optInt("reviseNum")+exerJson.optInt("delayReviseNum");
				percent = (int)((float)perScore/totalScore * 100);
				roundProgressBarPercent.setText(perScore+"/"+(int)totalScore);
				roundProgressBarType.setText("优秀数");
			}else{
				perScore = exerJson.optInt("perScore");
				totalScore = exerJson.optInt("totalScore");
				percent = (int)((float)perScore/totalScore * 100);
				roundProgressBarPercent.setText(perScore+"/"+(int)totalScore);
				roundProgressBarType.setText("平均分");
			}
			roundProgressBar.setProgress(percent);
			int finishNum = exerJson.optInt("finishNum") + exerJson.optInt("delayFinishNum");
			exerSubmitNum.setText("已上交" + finishNum +"/"+(int)totalNum);
			progressBar.setProgress((int) ((float)finishNum/totalNum*100));

		}else{
			// This tab leaves the ring and submission views untouched and uses the tips text as
			// the title.
			exerTitle.setText(exerJson.optString("tips"));

			if("NO_CARD_EXER".equals(exerJson.optString("answerMode"))){
                // A published no-card exercise hides the report label; an unpublished one turns it
                // into a red delete action and sets isDelete for exerReportOnClick.
                if(isPublish){
                    exerReport.setText("");
                    exerReport.setClickable(false);
                }else{
                    exerReport.setTextColor(getResources().getColor(R.color.kh_common_color_red_dark));
                    exerReport.setText("删除");
                    exerReport.setClickable(true);
                    isDelete = true;
                }
				setClickable(true);
				// A missing time key leaves endTime null, which is shown as an all-zero
				// placeholder instead of formatting epoch zero.
				endTime = exerJson.has("reviseTime")? new Date(exerJson.optLong("reviseTime")) : null;
			}else {
				exerReport.setText("请至电脑端查看");
				exerReport.setTextColor(getResources().getColor(R.color.kh_common_gray_light));
				exerReport.setClickable(false);
				setClickable(false);
				endTime = exerJson.has("endTime")? new Date(exerJson.optLong("endTime")) : null;
			}
			if(isPublish){
                exerStatus.setImageDrawable(exerRelease);
            } else{
                exerStatus.setImageDrawable(exerNoRelease);
            }
			if(endTime == null){
				exerFinishTime.setText("0000-00-00 00:00截止");
			}else {
				exerFinishTime.setText(simpleDateFormat.format(endTime) + "截止");
			}
			
		}

	}

	@OnClick(R.id.exer_report)
	void exerReportOnClick(){
		// Published exercises open the report page with the id and UTF-8 URL-encoded range info;
		// if encoding throws, nothing opens.
		if(isPublish){
			try {
                String url = "/teacher/exerReport.htm";
                url += "?exerId=" + exerId;
                url += "&rangeInfo=" + URLEncoder.encode(rangeInfo, "utf-8");
				NavBean navBean = NavUtil.getNavBean("/teacher/exerReport.htm");
                PageUtil.startActivity(getContext(), navBean, url, null);
			} catch (UnsupportedEncodingException e) {

			}
		}else {
            // Unpublished exercises act only when initData set isDelete; otherwise the tap does
            // nothing.
            if (isDelete) {
                ToastUtil.confirm(getContext(), "确定删除？", new ToastUtil.ToastOnClickListener() {
                    @Override
                    public void onClick(String operate, View button, BoxView dialog) {
                        dialog.dismiss();
                        // Any operate value other than cancel goes ahead with the delete.
                        if (!"cancel".equals(operate)) {
							final AlertView loadIng = ToastUtil.showTip(getContext(), "删除中，请稍后...");
							// The HTTP call runs off the UI thread through ThreadUtils, and every
							// dialog or view change is posted back to this view's thread.
							ThreadUtils.schedule(new Runnable() {
								@Override
								public void run() {
									try {
										String url = NetstudyUtil.getPage("/teacher/createExer-deleteExer.htm") + "?exerId=" + exerId;
										final JSONObject dataJson = NetstudyHttpUtil.getJson(url, MyExerContentTeaItemView.this.getContext(), true);
										MyExerContentTeaItemView.this.post(new Runnable() {
											@Override
											public void run() {
												if ("success".equals(dataJson.optString("status"))) {
													loadIng.setContentMsg("删除成功");
													// On success the tip shows the new message for 2000
													// ms before it closes and the owning content view
													// reloads.
													MyExerContentTeaItemView.this.postDelayed(new Runnable() {
														@Override
														public void run() {
															loadIng.dismiss();
															contentView.refreshPage();
														}
													},2000);
												}else{
													// Any other status closes the tip and shows the
													// server's msg text.
													loadIng.dismiss();
													ToastUtil.error(getContext(),dataJson.optString("msg"));
												}
											}
										});
									} catch (Exception e) {
										// Any exception from the request or parsing closes the tip
										// and shows a fixed failure message.
										MyExerContentTeaItemView.this.post(new Runnable() {
											@Override
											public void run() {
												loadIng.dismiss();
												ToastUtil.error(getContext(),"删除失败！");
											}
										});
									}
								}
							});
						}
                    }
                });
			}
		}
	}


	@Override
	public void onClick(View v) {
		try {
            String url;
            NavBean navBean;
            if (isPublish) {
                url = "/teacher/exerDetail.htm";
                url += "?exerId=" + exerId;
                // Tab 2 leaves rangeInfo out of the detail address; tabs 0 and 1 add it
                // URL-encoded.
                if (!(contentView.getTabIndex() == 2)) {
                    url += "&rangeInfo=" + URLEncoder.encode(rangeInfo, "utf-8");
                }
                navBean = NavUtil.getNavBean("/teacher/exerDetail.htm");
            }else {
                url = "/teacher/createExer.htm";
                url += "?exerId=" + exerId;
                navBean = NavUtil.getNavBean("/teacher/createExer.htm");
            }
            // Row taps only arrive while initData left the row clickable, which happens for
            // no-card exercises.
            PageUtil.startActivity(getContext(), navBean, url, null);
        } catch (UnsupportedEncodingException e) {

        }
	}
}
