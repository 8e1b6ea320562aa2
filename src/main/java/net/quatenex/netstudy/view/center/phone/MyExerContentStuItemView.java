/*
 * Renders one exercise row for a student from a JSON object. The view fields are bound by id, and
 * initData then branches on the type argument and the answer mode. Type 0 shows a deadline and a
 * status image. Any other type shows a round grading indicator and the submission time with a late
 * mark. Exercises whose answer mode is not NO_CARD_EXER disable the whole row and the report link.
 * Otherwise a tap on the row opens the exercise detail page, and the report link, when a report
 * exists, opens the report page built from the stored exerId and rangeInfo.
 */
package net.quatenex.netstudy.view.center.phone;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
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

import net.quatenex.netstudy.common.view.RoundProgressBar;
import net.quatenex.netstudy.entity.NavBean;
import net.quatenex.netstudy.util.PageUtil;
import net.quatenex.netstudy.util.nav.NavUtil;

import org.json.JSONObject;

public class MyExerContentStuItemView extends RelativeLayout implements View.OnClickListener {

    /**
     * Stored by initData and read by both click handlers, so initData must run before any click.
     */
    private long exerId;
    private boolean hasReport;
    private String rangeInfo;

    @BindView(R.id.exer_title)
    TextView exerTitle;
    @BindView(R.id.exer_report)
    TextView exerReport;
    /**
     * May be null when the layout has no such view; initData still uses it whenever the type is
     * not 0, so those layouts must contain it.
     */
    @Nullable
    @BindView(R.id.round_progress_bar)
    RoundProgressBar roundProgressBar;
    @Nullable
    @BindView(R.id.round_progress_bar_text)
    TextView roundProgressBarText;
    @BindView(R.id.exer_title_detail)
    TextView exerTitleDetail;
    @BindView(R.id.exer_type)
    TextView exerType;
    @BindView(R.id.exer_finish_time)
    TextView exerFinishTime;
    /**
     * Optional in binding, but the type 0 branches set its image, so layouts used with type 0 must
     * contain it.
     */
    @Nullable
    @BindView(R.id.exer_status)
    ImageView exerStatus;
    private Drawable noCompletDrawable;
    private Drawable noReviseDrawable;

    private static final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd  HH:mm", Locale.CHINA);

    public MyExerContentStuItemView(Context context) {
        this(context, null);
    }

    public MyExerContentStuItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    /**
     * Both status drawables are loaded once per row and reused on every initData call.
     */
    public MyExerContentStuItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOnClickListener(this);
        noCompletDrawable = getResources().getDrawable(R.drawable.kh_exer_img_no_complet);
        noReviseDrawable = getResources().getDrawable(R.drawable.kh_exer_img_no_correct);
    }

    public void initUI() {

    }

    /**
     * type is unboxed by the comparison, so passing null throws a NullPointerException.
     */
    public void initData(Integer type, JSONObject object) {
        hasReport = "YES".equals(object.optString("hasReport"));
        exerId = object.optInt("exerId");
        rangeInfo = object.optString("rangeInfo");
        exerTitle.setText(object.optString("subjectName"));
        exerTitleDetail.setText(object.optString("title"));
        exerType.setText(object.optString("exerName"));
        if (type == 0) {
            if ("NO_CARD_EXER".equals(object.optString("answerMode"))) {
                // When the exercise is finished and its revise status is neither NO_REVISE nor
                // REVISING, no branch runs, and the deadline text and image keep whatever they
                // held before.
                if (!"FINISHED".equals(object.optString("finishedStatus"))) {
                    exerFinishTime.setText("完成截止：" + simpleDateFormat.format(new Date(object.optLong("exerFinishTime"))));
                    exerStatus.setImageDrawable(noCompletDrawable);
                } else if ("NO_REVISE".equals(object.optString("reviseStatus")) || "REVISING".equals(object.optString("reviseStatus"))) {
                    exerFinishTime.setText("订正截止：" + simpleDateFormat.format(new Date(object.optLong("exerReviseTime"))));
                    exerStatus.setImageDrawable(noReviseDrawable);
                }
                if (!hasReport) {
                    exerReport.setText("");
                    exerReport.setClickable(false);
                } else {
                    exerReport.setText("查看报告");
                    exerReport.setTextColor(getResources().getColor(R.color.kh_common_color_red_dark));
                    exerReport.setClickable(true);
                }
                setClickable(true);
            } else {
                exerFinishTime.setText("完成截止：" + simpleDateFormat.format(new Date(object.optLong("exerFinishTime"))));
                exerStatus.setImageDrawable(noCompletDrawable);
                exerReport.setText("请至电脑端查看");
                exerReport.setTextColor(getResources().getColor(R.color.kh_common_gray_light));
                exerReport.setClickable(false);
                setClickable(false);
            }
        } else {
            if ("NO_CARD_EXER".equals(object.optString("answerMode"))) {
                if("NOT_READ".equals(object.optString("correctStatus"))){
                    roundProgressBar.setProgress(0);
                    roundProgressBarText.setText("未批阅");
                    roundProgressBarText.setTextColor(getResources().getColor(R.color.kh_common_gray));
                }else {
                    roundProgressBar.setProgress(100);
                    if("YES".equals(object.optString("isBest"))){
                        roundProgressBarText.setText("优秀");
                        roundProgressBarText.setTextColor(getResources().getColor(R.color.kh_common_color_orange));
                    }else {
                        roundProgressBarText.setText("已阅");
                        roundProgressBarText.setTextColor(getResources().getColor(R.color.kh_common_gray_dark));
                    }
                }
                if (!hasReport) {
                    exerReport.setText("");
                    exerReport.setClickable(false);
                } else {
                    exerReport.setText("查看报告");
                    exerReport.setTextColor(getResources().getColor(R.color.kh_common_color_red_dark));
                    exerReport.setClickable(true);
                }
                setClickable(true);
            } else {
                if ("NOT_READ".equals(object.optString("correctStatus"))) {
                    roundProgressBar.setProgress(0);
                    roundProgressBarText.setText("未批阅");
                    roundProgressBarText.setTextColor(getResources().getColor(R.color.kh_common_gray));
                }else {
                    roundProgressBarText.setText(object.optInt("totalMark")+"分");
                    roundProgressBarText.setTextColor(getResources().getColor(R.color.kh_common_gray_dark));
                }
                exerReport.setText("请至电脑端查看");
                exerReport.setTextColor(getResources().getColor(R.color.kh_common_gray_light));
                exerReport.setClickable(false);
                setClickable(false);
            }
            // A late submission gets an HTML font tag that Html.fromHtml renders in color. With
            // finishTime 1000 and exerFinishTime 900, 1000 > 900, so the tag is appended.
            String finishString = "提交：" + simpleDateFormat.format(new Date(object.optLong("finishTime")));
            if(object.optLong("finishTime")>object.optLong("exerFinishTime")){
                finishString +="(<font color=\"#FC875F\">迟交</font>)";
            }
            exerFinishTime.setText(Html.fromHtml(finishString));
        }
    }

    /**
     * rangeInfo is URL-encoded as UTF-8 before it goes into the query string.
     */
    @OnClick(R.id.exer_report)
    void exerReportOnClick() {
        try {
            String url = "/teacher/exerReport.htm";
            url += "?exerId=" + exerId;
            url += "&rangeInfo=" + URLEncoder.encode(rangeInfo, "utf-8");
            NavBean navBean = NavUtil.getNavBean("/teacher/exerReport.htm");
            PageUtil.startActivity(getContext(), navBean, url, null);
        } catch (UnsupportedEncodingException e) {
        }
    }


    /**
     * Row taps reach here only while the row is clickable; initData turns that off for exercises
     * whose answer mode is not NO_CARD_EXER.
     */
    @Override
    public void onClick(View v) {
        String url = "/student/exerDetail.htm?exerId=" + exerId;
        NavBean navBean = NavUtil.getNavBean("/student/exerDetail.htm");
        PageUtil.startActivity(getContext(), navBean, url, null);
    }
}
