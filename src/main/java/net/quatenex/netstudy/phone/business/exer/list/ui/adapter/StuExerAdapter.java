/*
 * Binds exercise rows to list items and opens the matching page when a row or its report button is
 * tapped. mType picks one of two sets of status info. Type 1 shows start time, deadline and
 * revision badges, and type 2 shows review state and submit time. Both types then share the mark,
 * excellent icon, title, subject and report button. The constructor registers the adapter as its
 * own item and child click listener, and convert registers tv_report for child clicks, so report
 * taps reach onItemChildClick.
 */
package net.quatenex.netstudy.phone.business.exer.list.ui.adapter;

import android.support.annotation.LayoutRes;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import net.quatenex.netstudy.base.component.toast.ToastUtil;
import net.quatenex.netstudy.base.nav.NavBean;
import net.quatenex.netstudy.base.nav.util.NavUtil;
import net.quatenex.netstudy.base.util.NetstudyUtil;
import net.quatenex.netstudy.base.util.PageUtil;
import net.quatenex.netstudy.common.libutil.UrlUtil;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.common.log.LogUtil;
import net.quatenex.netstudy.common.util.DateUtil;
import net.quatenex.netstudy.common.util.UiUtil;
import net.quatenex.netstudy.phone.R;
import net.quatenex.netstudy.phone.business.exer.list.model.entity.ExerEntity;

public class StuExerAdapter extends BaseQuickAdapter<ExerEntity.ExersBean, BaseViewHolder> implements
        BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener {

    /**
     * Only 1 and 2 are handled. Any other value skips the status block but still binds the shared
     * fields below.
     */
    private final int mType;

    public StuExerAdapter(@LayoutRes int layoutResId, int type) {
        super(layoutResId);
        mType = type;
        setOnItemClickListener(this);
        setOnItemChildClickListener(this);
    }

    /**
     * Each branch sets visibility, text and colour explicitly because recycled item views
     * otherwise keep the previous row's badge. In BaseViewHolder, setGone(id, true) shows a view
     * and false collapses it, while setVisible(id, false) hides it but keeps its space. Type 1
     * takes the first matching case: not started, not finished, not revised, else no badge. For
     * example, isStart true, finishedStatus "FINISHED" and reviseStatus "WAITING_REVISE" give the
     * yellow "未订正" (not revised) badge with exerReviseTime as the deadline.
     */
    @Override
    protected void convert(BaseViewHolder helper, ExerEntity.ExersBean item) {
        if (mType == 1) {
            if (!item.isStart()) {
                helper.setVisible(R.id.tv_status, true);
                helper.setBackgroundRes(R.id.tv_status, R.drawable.kh_phone_img_semicircle_red_r24h48);
                helper.setTextColor(R.id.tv_status, UiUtil.getColor(R.color.kh_base_color7));
                helper.getView(R.id.tv_status).setPadding(UiUtil.dp2px(11), 0, UiUtil.dp2px(11), 0);
                helper.setText(R.id.tv_status, "未开始");
                helper.setTextColor(R.id.tv_time, UiUtil.getColor(R.color.kh_base_color6));
                helper.setText(R.id.tv_time, "开始：" + DateUtil.long2Str("yyyy-MM-dd  HH:mm", item.getStartTime()));
            } else if (!"FINISHED".equals(item.getFinishedStatus())) {
                helper.setVisible(R.id.tv_status, true);
                helper.setBackgroundRes(R.id.tv_status, R.drawable.kh_phone_img_semicircle_orange_r24h48);
                helper.setTextColor(R.id.tv_status, UiUtil.getColor(R.color.kh_base_color6));
                helper.getView(R.id.tv_status).setPadding(UiUtil.dp2px(11), 0, UiUtil.dp2px(11), 0);
                helper.setText(R.id.tv_status, "未完成");
                helper.setTextColor(R.id.tv_time, UiUtil.getColor(R.color.kh_base_color3));
                helper.setText(R.id.tv_time, "截止：" + DateUtil.long2Str("yyyy-MM-dd  HH:mm", item.getExerFinishTime()));
            } else if (!"REVISED".equals(item.getReviseStatus()) && !"UN_REQUIRED_REVISE".equals(item.getReviseStatus())) {
                helper.setVisible(R.id.tv_status, true);
                helper.setBackgroundRes(R.id.tv_status, R.drawable.kh_phone_img_semicircle_yellow_r24h48);
                helper.setTextColor(R.id.tv_status, 0xFFFF8701);
                helper.getView(R.id.tv_status).setPadding(UiUtil.dp2px(11), 0, UiUtil.dp2px(11), 0);
                helper.setText(R.id.tv_status, "未订正");
                helper.setTextColor(R.id.tv_time, UiUtil.getColor(R.color.kh_base_color3));
                helper.setText(R.id.tv_time, "截止：" + DateUtil.long2Str("yyyy-MM-dd  HH:mm", item.getExerReviseTime()));
            } else {
                helper.setVisible(R.id.tv_status, false);
                helper.setTextColor(R.id.tv_time, UiUtil.getColor(R.color.kh_base_color3));
                helper.setText(R.id.tv_time, "截止：" + DateUtil.long2Str("yyyy-MM-dd  HH:mm", item.getExerFinishTime()));
            }
            // Overtime only adds the "（超时）" (overtime) suffix when late submission is allowed or
            // the work is finished. Otherwise it replaces the earlier badge with "已截止" (closed)
            // and hides the suffix. Example: submitMode "BEFORE_END_TIME" and finishedStatus
            // "UNDONE" give the closed badge.
            if (item.isOverTime()) {
                helper.setGone(R.id.tv_finish_status, true);
                helper.setText(R.id.tv_finish_status, "（超时）");
                if ("ALWAYS_SUBMIT".equalsIgnoreCase(item.getSubmitMode()) || "FINISHED".equals(item.getFinishedStatus())) {
                    helper.setGone(R.id.tv_finish_status, true);
                    helper.setText(R.id.tv_finish_status, "（超时）");
                } else {
                    helper.setVisible(R.id.tv_status, true);
                    helper.setBackgroundRes(R.id.tv_status, R.drawable.kh_phone_overtime);
                    helper.setTextColor(R.id.tv_status, UiUtil.getColor(R.color.kh_base_color4));
                    helper.getView(R.id.tv_status).setPadding(UiUtil.dp2px(11), 0, UiUtil.dp2px(11), 0);
                    helper.setText(R.id.tv_status, "已截止");
                    helper.setTextColor(R.id.tv_time, UiUtil.getColor(R.color.kh_base_color3));
                    // The question-bank type (2) drops the "可查看解析" (analysis can be viewed) part
                    // of the hint.
                    if (item.getExerType() == 2) {
                        //题库模式
                        helper.setText(R.id.tv_time, "已截止：不支持作答");
                    } else {
                        helper.setText(R.id.tv_time, "已截止：不支持作答，可查看解析");
                    }
                    helper.setGone(R.id.tv_finish_status, false);
                }
            } else {
                helper.setGone(R.id.tv_finish_status, false);
            }
        } else if (mType == 2) {
            // Any correctStatus other than "READED", null included, shows the pending-review
            // badge.
            if (!"READED".equals(item.getCorrectStatus())) {
                helper.setVisible(R.id.tv_status, true);
                helper.setBackgroundRes(R.id.tv_status, R.drawable.kh_phone_img_semicircle_orange_r24h48);
                helper.setTextColor(R.id.tv_status, UiUtil.getColor(R.color.kh_base_color6));
                helper.getView(R.id.tv_status).setPadding(UiUtil.dp2px(11), 0, UiUtil.dp2px(11), 0);
                helper.setText(R.id.tv_status, "待批阅");
            } else {
                helper.setVisible(R.id.tv_status, false);
            }
            helper.setText(R.id.tv_time, "提交：" + DateUtil.long2Str("yyyy-MM-dd  HH:mm", item.getFinishTime()));
            // Late work gets a "（迟交）" (late) suffix; otherwise the suffix is collapsed so a
            // recycled view does not keep it.
            if (item.isLate()) {
                helper.setGone(R.id.tv_finish_status, true);
                helper.setText(R.id.tv_finish_status, "（迟交）");
            } else {
                helper.setGone(R.id.tv_finish_status, false);
            }
        }

        // 优秀作业时为优秀标记留出右侧空间
        TextView markTv = helper.getView(R.id.tv_mark);
        // 26dp leaves room for the excellent icon at the right; 10dp is the normal gap.
        if (item.isBest()) {
            markTv.setPadding(0, 0, UiUtil.dp2px(26), 0);
        } else {
            markTv.setPadding(0, 0, UiUtil.dp2px(10), 0);
        }
        // Mark priority is the grade level name, then the total mark, then "阅" (reviewed) when
        // correctStatus is "READED", else the mark is hidden. For example, a blank grade and
        // totalMark "0%" show "0% ". A trailing space is appended in every shown case.
        if (!ValidateUtil.isBlank(item.getGradeLevelNameValue())) {
            helper.setGone(R.id.tv_mark, true);
            helper.setText(R.id.tv_mark, item.getGradeLevelNameValue() + " ");
        } else if (!ValidateUtil.isBlank(item.getTotalMark())) {
            helper.setGone(R.id.tv_mark, true);
            helper.setText(R.id.tv_mark, item.getTotalMark() + " ");
        } else if ("READED".equals(item.getCorrectStatus())) {
            helper.setGone(R.id.tv_mark, true);
            helper.setText(R.id.tv_mark, "阅 ");
        } else {
            helper.setGone(R.id.tv_mark, false);
        }
        helper.setGone(R.id.iv_excellent, item.isBest());
        helper.setText(R.id.tv_title, item.getTitle());
        helper.setText(R.id.tv_subject, item.getSubjectName());
        // The report button appears only when hasReport is true. addOnClickListener is what routes
        // its taps to onItemChildClick.
        helper.setGone(R.id.tv_report, item.isHasReport());
        helper.addOnClickListener(R.id.tv_report);
    }

    /**
     * Opens the report page for the tapped row with exerId and the UTF-8 encoded rangeInfo as
     * query parameters. UTF-8 is always available, so the catch exists only because the checked
     * exception must be handled. If it ever ran, the page would open without rangeInfo.
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        ExerEntity.ExersBean item = getItem(position);
        // getItem gives null for a position outside the data, so a stale click is ignored.
        if (item == null) {
            return;
        }
        if (view.getId() == R.id.tv_report) {
            // 查看作业报告
            String url = NetstudyUtil.getPage("/app/exer/student/exerReport.htm");
            url = UrlUtil.addParams(url, "exerId=" + item.getExerId());
            try {
                url = UrlUtil.addParams(url, "rangeInfo=" + URLEncoder.encode(item.getRangeInfo(), "utf-8"));
            } catch (UnsupportedEncodingException e) {
                LogUtil.error(e);
            }
            NavBean navBean = NavUtil.getNavBean("/app/exer/student/exerReport.htm");
            PageUtil.startActivity(mContext, navBean, url, null);
        }
    }

    /**
     * In type 1 an unstarted exercise only shows a tip; type 2 rows always open. exerType then
     * picks the page: 0 is the link page, 1 the card page and 2 the question-bank page, and each
     * URL is opened with its own NavBean.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        ExerEntity.ExersBean item = getItem(position);
        if (item == null) {
            return;
        }
        if (mType == 1) {
            if (!item.isStart()) {
                ToastUtil.showTip(mContext, "到开始时间后才可以做作业哦~");
                return;
            }
        }
        String url = null;
        NavBean navBean = null;
        if (item.getExerType() == 0) {
            //链接
            url = NetstudyUtil.getPage("/app/exer/student/noCardDetail.htm");
            navBean = NavUtil.getNavBean("/app/exer/student/noCardDetail.htm");
        } else if (item.getExerType() == 1) {
            //卡片
            url = NetstudyUtil.getPage("/app/exer/student/cardDetail.htm");
            navBean = NavUtil.getNavBean("/app/exer/student/cardDetail.htm");
        } else if (item.getExerType() == 2) {
            //题库
            url = NetstudyUtil.getPage("/app/exer/student/questionStorageDetail.htm");
            navBean = NavUtil.getNavBean("/app/exer/student/questionStorageDetail.htm");
        }
        // exerId is the only parameter the detail pages receive from this list.
        url = UrlUtil.addParams(url, "exerId=" + item.getExerId());
        PageUtil.startActivity(mContext, navBean, url, null);
    }
}
