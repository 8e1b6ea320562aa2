/*
 * Binds teacher exercise rows in a list and routes taps on them to pages or server calls. The
 * mType value, fixed at construction, picks one of three row layouts in convert and one of three
 * click behaviours in onItemClick, so one layout file serves every mode. convert also registers
 * child clicks for the report link in mode 2 or the delete icon in the last mode, and only those
 * views reach onItemChildClick. Each page is opened by building a URL from a page path plus query
 * parameters and pairing it with the NavBean looked up for the same path.
 */
package net.quatenex.netstudy.pad.business.exer.list.ui.adapter;

import android.app.Dialog;
import android.support.annotation.LayoutRes;
import android.support.constraint.ConstraintLayout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import net.quatenex.netstudy.base.component.toast.ToastUtil;
import net.quatenex.netstudy.base.nav.NavBean;
import net.quatenex.netstudy.base.nav.util.NavUtil;
import net.quatenex.netstudy.base.util.NetstudyUtil;
import net.quatenex.netstudy.base.util.PageUtil;
import net.quatenex.netstudy.base.util.net.BaseObserver;
import net.quatenex.netstudy.base.util.net.BaseResponse;
import net.quatenex.netstudy.common.libutil.UrlUtil;
import net.quatenex.netstudy.common.log.LogUtil;
import net.quatenex.netstudy.common.net.retrofit.HttpExceptionHandle;
import net.quatenex.netstudy.common.util.DateUtil;
import net.quatenex.netstudy.common.util.UiUtil;
import net.quatenex.netstudy.common.util.singleclick.SingleClick;
import net.quatenex.netstudy.pad.R;
import net.quatenex.netstudy.pad.business.exer.list.model.entity.ExerEntity;
import net.quatenex.netstudy.pad.http.PadHttpUtil;

/**
 * 教师作业列表适配器
 */
public class TeaExerAdapter extends BaseQuickAdapter<ExerEntity.ExerBean, BaseViewHolder> implements BaseQuickAdapter.OnItemClickListener,
        BaseQuickAdapter.OnItemChildClickListener {
    /**
     * Selects display and click behaviour. convert checks it against 1, 2 and anything else, while
     * onItemClick checks 1, 2 and 3. It never changes after construction.
     */
    private final int mType;

    public TeaExerAdapter(@LayoutRes int layoutResId, int type) {
        super(layoutResId);
        mType = type;
        // The adapter listens to its own clicks, so item and child taps arrive at the two methods
        // below; child taps still need addOnClickListener for each view in convert.
        setOnItemClickListener(this);
        setOnItemChildClickListener(this);
    }

    @Override
    protected void convert(BaseViewHolder helper, ExerEntity.ExerBean item) {
        // Title and range text are set in every mode. Each branch then sets the visibility of all
        // seven toggled views and the time text explicitly, because row views are reused between
        // items.
        helper.setText(R.id.tv_title, item.getTitle());
        helper.setText(R.id.tv_type, item.getRangeContent());
        if (mType == 1) {
            // Mode 1 ends the title at the left edge of the correction box. Progress and submit
            // count are shown, while the label, divider, delete icon and report link are hidden.
            ConstraintLayout.LayoutParams titleParams = (ConstraintLayout.LayoutParams) helper.getView(R.id.tv_title).getLayoutParams();
            titleParams.rightToLeft = R.id.ll_correct;
            helper.setGone(R.id.ll_correct, true);
            helper.setGone(R.id.tv_label, false);
            helper.setGone(R.id.vw_line, false);
            helper.setGone(R.id.progress_bar, true);
            helper.setGone(R.id.tv_finish_num, true);
            helper.setGone(R.id.iv_delete, false);
            helper.setGone(R.id.tv_report, false);
            // Before the exercise starts, the row shows its scheduled start time in color6. Once
            // started, it shows the deadline, or a zero placeholder when endTime is 0 or less.
            if (!item.isStart()) {
                helper.setTextColor(R.id.tv_time, UiUtil.getColor(R.color.kh_base_color6));
                helper.setText(R.id.tv_time, "定时开始：" + DateUtil.long2Str("yyyy-MM-dd  HH:mm", item.getStartTime()));
            } else {
                if (item.getEndTime() > 0) {
                    helper.setTextColor(R.id.tv_time, UiUtil.getColor(R.color.kh_base_color4));
                    helper.setText(R.id.tv_time, "截止：" + DateUtil.long2Str("yyyy-MM-dd  HH:mm", item.getEndTime()));
                } else {
                    helper.setTextColor(R.id.tv_time, UiUtil.getColor(R.color.kh_base_color4));
                    helper.setText(R.id.tv_time, "截止：0000-00-00 00:00");
                }
            }
            //进度
            int finishNum = item.getFinishNum() + item.getDelayFinishNum();
            // Late submissions count as submitted. For example, finishNum 10 plus delayFinishNum 2
            // fills 12 of totalNum 30 and reads 已上交12/30.
            helper.setProgress(R.id.progress_bar, finishNum, item.getTotalNum());
            helper.setText(R.id.tv_finish_num, "已上交" + finishNum + "/" + item.getTotalNum());
            // Counts submissions still waiting for correction, clamped at zero if correctNum
            // exceeds the submitted total. For example, 12 submitted and 5 corrected gives 7, and
            // any nonzero count switches the box to the highlighted background.
            int correctNum = finishNum - item.getCorrectNum();
            correctNum = correctNum < 0 ? 0 : correctNum;
            if (correctNum > 0) {
                helper.setBackgroundRes(R.id.ll_correct, R.drawable.kh_pad_bg_quantity);
            } else {
                helper.setBackgroundRes(R.id.ll_correct, R.drawable.kh_pad_bg_quantity_no);
            }
            String correctStr = correctNum + "人";
            // The last character is the unit and always gets 9dip; the digits before it get 30dip,
            // or 24dip when the whole string is longer than four characters. "7人" has length 2 and
            // gets 30dip, while "1234人" has length 5 and gets 24dip. The span bounds assume a
            // one-character suffix.
            int len = correctStr.length();
            Spannable span = new SpannableStringBuilder(correctStr);
            if (len > 4) {
                span.setSpan(new AbsoluteSizeSpan(24, true), 0, len - 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            } else {
                span.setSpan(new AbsoluteSizeSpan(30, true), 0, len - 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            }
            span.setSpan(new AbsoluteSizeSpan(9, true), len - 1, len, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            helper.setText(R.id.tv_correct_num, span);
        } else if (mType == 2) {
            // Mode 2 ends the title at the label. Divider, progress, submit count and report link
            // are visible; the correction box, label and delete icon are hidden. The report link
            // is registered for child clicks.
            ConstraintLayout.LayoutParams titleParams = (ConstraintLayout.LayoutParams) helper.getView(R.id.tv_title).getLayoutParams();
            titleParams.rightToLeft = R.id.tv_label;
            helper.setGone(R.id.ll_correct, false);
            helper.setGone(R.id.tv_label, false);
            helper.setGone(R.id.vw_line, true);
            helper.setGone(R.id.progress_bar, true);
            helper.setGone(R.id.tv_finish_num, true);
            helper.setGone(R.id.iv_delete, false);
            helper.setGone(R.id.tv_report, true);
            helper.addOnClickListener(R.id.tv_report);
            // Shows the deadline in color4, with the zero placeholder when endTime is not
            // positive.
            if (item.getEndTime() > 0) {
                helper.setTextColor(R.id.tv_time, UiUtil.getColor(R.color.kh_base_color4));
                helper.setText(R.id.tv_time, "截止：" + DateUtil.long2Str("yyyy-MM-dd  HH:mm", item.getEndTime()));
            } else {
                helper.setTextColor(R.id.tv_time, UiUtil.getColor(R.color.kh_base_color4));
                helper.setText(R.id.tv_time, "截止：0000-00-00 00:00");
            }
            //进度
            int finishNum = item.getFinishNum() + item.getDelayFinishNum();
            // Uses the same progress computation as mode 1, late submissions included.
            helper.setProgress(R.id.progress_bar, finishNum, item.getTotalNum());
            helper.setText(R.id.tv_finish_num, "已上交" + finishNum + "/" + item.getTotalNum());
        } else {
            // Any other mode has no progress or report. The label and delete icon appear only
            // while the item is unpublished, and the delete icon is registered for child clicks.
            ConstraintLayout.LayoutParams titleParams = (ConstraintLayout.LayoutParams) helper.getView(R.id.tv_title).getLayoutParams();
            titleParams.rightToLeft = R.id.tv_label;
            helper.setGone(R.id.ll_correct, false);
            helper.setGone(R.id.tv_label, !item.isPublish());
            helper.setGone(R.id.vw_line, true);
            helper.setGone(R.id.progress_bar, false);
            helper.setGone(R.id.tv_finish_num, false);
            helper.setGone(R.id.iv_delete, !item.isPublish());
            helper.setGone(R.id.tv_report, false);
            helper.addOnClickListener(R.id.iv_delete);
            // A positive startTime later than the device clock shows as a scheduled publish in
            // color6, and an earlier one as the publish time. Without a start time, the end time
            // or a dash placeholder is shown.
            if (item.getStartTime() > 0) {
                if (item.getStartTime() > System.currentTimeMillis()) {
                    helper.setTextColor(R.id.tv_time, UiUtil.getColor(R.color.kh_base_color6));
                    helper.setText(R.id.tv_time, "定时发布：" + DateUtil.long2Str("yyyy-MM-dd  HH:mm", item.getStartTime()));
                } else {
                    helper.setTextColor(R.id.tv_time, UiUtil.getColor(R.color.kh_base_color4));
                    helper.setText(R.id.tv_time, "发布时间：" + DateUtil.long2Str("yyyy-MM-dd  HH:mm", item.getStartTime()));
                }
            } else {
                if (item.getEndTime() > 0) {
                    helper.setTextColor(R.id.tv_time, UiUtil.getColor(R.color.kh_base_color4));
                    helper.setText(R.id.tv_time, "截止时间：" + DateUtil.long2Str("yyyy-MM-dd  HH:mm", item.getEndTime()));
                } else {
                    helper.setTextColor(R.id.tv_time, UiUtil.getColor(R.color.kh_base_color4));
                    helper.setText(R.id.tv_time, "截止时间：--");
                }
            }
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // getItem returns null for an out-of-range position, so a tap on a stale position is
        // ignored.
        ExerEntity.ExerBean item = getItem(position);
        if (item == null) {
            return;
        }
        // In mode 1 an exercise that has not started cannot be opened, and a toast says entry is
        // not allowed.
        if (mType == 1 && !item.isStart()) {
            ToastUtil.showTip(mContext, "作业未开始，不允许进入");
            return;
        }
        int exerType = item.getExerType();
        // Modes 1 and 2 both open the submission list, passing exerId and the URL-encoded
        // rangeInfo. If encoding throws, the error is logged and the page opens without rangeInfo.
        if (mType == 1 || mType == 2) {
            String url = NetstudyUtil.getPage("/pad/exer/teacher/viewExerSubmissionList.htm");
            url = UrlUtil.addParams(url, "exerId=" + item.getId());
            try {
                url = UrlUtil.addParams(url, "rangeInfo=" + URLEncoder.encode(item.getRangeInfo(), "utf-8"));
            } catch (UnsupportedEncodingException e) {
                LogUtil.error(e);
            }
            // The NavBean is looked up with the same path used to build the URL, so the two
            // strings must change together.
            NavBean navBean = NavUtil.getNavBean("/pad/exer/teacher/viewExerSubmissionList.htm");
            PageUtil.startActivity(mContext, navBean, url, null);
        } else if (mType == 3) {
            // Published exercises open a detail page chosen by exerType: 0 opens the no-card page
            // and 1 opens the card page. Type 2 only shows a toast that it can be viewed on a
            // computer.
            if (item.isPublish()) {
                String url = null;
                NavBean navBean = null;
                if (exerType == 2) {
                    ToastUtil.showTip(mContext, "组卷作业目前只能在电脑端查看哦~");
                    return;
                }
                if (exerType == 0) {
                    url = NetstudyUtil.getPage("/pad/exer/teacher/teacherNoCardDetail.htm");
                    navBean = NavUtil.getNavBean("/pad/exer/teacher/teacherNoCardDetail.htm");
                } else if (exerType == 1) {
                    url = NetstudyUtil.getPage("/pad/exer/teacher/teacherCardDetail.htm");
                    navBean = NavUtil.getNavBean("/pad/exer/teacher/teacherCardDetail.htm");
                }
                url = UrlUtil.addParams(url, "exerId=" + item.getId());
                PageUtil.startActivity(mContext, navBean, url, null);
            } else if ("MULTIPLE_SCHOOL".equals(item.getSchoolMode()) && !item.isPublish()) {
                ToastUtil.showAlert(mContext, "提示", "该作业只能在电脑端发布", "知道了", null);
            } else {
                if (exerType == 0) {
                    String url = NetstudyUtil.getPage("/pad/exer/teacher/createNoCard-step1.htm");
                    url = UrlUtil.addParams(url, "exerId=" + item.getId());
                    NavBean navBean = NavUtil.getNavBean("/pad/exer/teacher/createNoCard-step1.htm");
                    PageUtil.startActivity(mContext, navBean, url, null);
                } else {
                    ToastUtil.showTip(mContext, "答题卡作业/组卷作业只能在电脑端发布");
                }
            }
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        ExerEntity.ExerBean item = getItem(position);
        if (item == null) {
            return;
        }
        // The delete icon is registered only in the last convert branch and the report link only
        // in mode 2, so each branch here is reached from a single mode.
        if (view.getId() == R.id.iv_delete) {
            // Deletion runs only after confirmation. A loading dialog covers the request, and both
            // outcomes dismiss it before showing a toast.
            ToastUtil.showConfirm(mContext, "提示", "确定要删除这条作业吗？", new View.OnClickListener() {
                @SingleClick
                @Override
                public void onClick(View v) {
                    Dialog dialog = ToastUtil.showLoading(mContext, "删除中，请稍后...");
                    PadHttpUtil.getPadApiService().deleteExer(item.getId())
                            .subscribe(new BaseObserver<Object>() {
                                @Override
                                public void onSuccess(BaseResponse<Object> baseResponse) {
                                    dialog.dismiss();
                                    // Removes the row at the position captured when the icon was
                                    // tapped, so the local list drops the item only after the
                                    // server reports success.
                                    remove(position);
                                    ToastUtil.showSuccess(mContext, "删除成功");
                                }

                                @Override
                                public void onError(HttpExceptionHandle.ResponeException e) {
                                    dialog.dismiss();
                                    // Shows the message carried by the wrapped HTTP error.
                                    ToastUtil.showFail(mContext, e.message);
                                }
                            });
                }
            });
        } else if (view.getId() == R.id.tv_report) {
            // The report page receives the same exerId and encoded rangeInfo as the submission
            // list, with the same logging fallback when encoding fails.
            String url = NetstudyUtil.getPage("/pad/exer/teacher/exerReport.htm");
            url = UrlUtil.addParams(url, "exerId=" + item.getId());
            try {
                url = UrlUtil.addParams(url, "rangeInfo=" + URLEncoder.encode(item.getRangeInfo(), "utf-8"));
            } catch (UnsupportedEncodingException e) {
                LogUtil.error(e);
            }
            NavBean navBean = NavUtil.getNavBean("/pad/exer/teacher/exerReport.htm");
            PageUtil.startActivity(mContext, navBean, url, null);
        }
    }
}
