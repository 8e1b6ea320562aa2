/*
 * Binds ExerBean rows into a RecyclerView list for one of two lists chosen at construction: 1 for
 * exercises still to do, 2 for submitted ones. convert picks a status label, a subject-and-time
 * line, an overtime or late suffix, a score badge and the report button from each bean's status
 * strings and flags. Later steps in convert can overwrite what earlier ones set, so their order
 * matters. Row taps go to onItemClick, which either refuses with a toast or opens a detail URL
 * carrying exerId. Report taps reach onItemChildClick only because convert registers tv_report,
 * and the adapter is its own listener for both.
 */
package net.quatenex.netstudy.pad.business.exer.list.ui.adapter;

import android.support.annotation.LayoutRes;
import android.text.Html;
import android.text.Spanned;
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
import net.quatenex.netstudy.common.libutil.UrlUtil;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.common.log.LogUtil;
import net.quatenex.netstudy.common.util.DateUtil;
import net.quatenex.netstudy.common.util.UiUtil;
import net.quatenex.netstudy.pad.R;
import net.quatenex.netstudy.pad.business.exer.list.model.entity.ExerEntity;

public class StuExerAdapter extends
        BaseQuickAdapter<ExerEntity.ExerBean, BaseViewHolder> implements
        BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener {

    /**
     * 列表类型：1-待完成作业、2-已提交作业
     */
    private final int mType;

    public StuExerAdapter(@LayoutRes int layoutResId, int type) {
        super(layoutResId);
        mType = type;
        setOnItemClickListener(this);
        setOnItemChildClickListener(this);
    }

    /**
     * Called for every row bound, including recycled views. Each branch therefore sets tv_label
     * and tv_status one way or the other; otherwise a reused row would keep the previous item's
     * label.
     */
    @Override
    protected void convert(BaseViewHolder helper, ExerEntity.ExerBean exerBean) {

        // 根据完成状态决定作业的状态：未开始、未完成、未订正
        if (mType == 1) { // 待完成作业
            /**
             * 设置提交作业、订正作业、超时、状态标签等展示内容
             */
            if (!exerBean.isStart()) { // 尚未到开始时间
                helper.setVisible(R.id.tv_label, true);
                helper.setBackgroundRes(R.id.tv_label, R.drawable.kh_pad_img_label4_h48);
                helper.setTextColor(R.id.tv_label, UiUtil.getColor(R.color.kh_base_color7));
                helper.setText(R.id.tv_label, "未开始");

                // Html.fromHtml lets only the start time be drawn in colour. The &nbsp; entities
                // keep four spaces on each side of the bar, which HTML would otherwise collapse
                // into one.
                Spanned spanned = Html.fromHtml(exerBean.getSubjectName()
                        + "&nbsp;&nbsp;&nbsp;&nbsp;|&nbsp;&nbsp;&nbsp;&nbsp;"
                        + "<font color='#ff481d'> 开始："
                        + DateUtil.long2Str("yyyy-MM-dd  HH:mm", exerBean.getStartTime()) + "</font>");
                helper.setText(R.id.tv_subject_and_time, spanned);

            } else {
                // Null or any other value counts as unfinished. Because this is checked before
                // revision, revise status only matters once the exercise is submitted.
                if (!"FINISHED".equals(exerBean.getFinishedStatus())) {
                    //未提交
                    helper.setVisible(R.id.tv_label, true);
                    helper.setBackgroundRes(R.id.tv_label, R.drawable.kh_pad_img_label2_h48);
                    helper.setTextColor(R.id.tv_label, UiUtil.getColor(R.color.kh_base_color6));
                    helper.setText(R.id.tv_label, "未完成");

                    helper.setText(R.id.tv_subject_and_time, exerBean.getSubjectName()
                            + "    |    截止：" + DateUtil.long2Str("yyyy-MM-dd  HH:mm", exerBean.getExerFinishTime()));
                } else if (!"REVISED".equals(exerBean.getReviseStatus())
                        && !"UN_REQUIRED_REVISE".equals(exerBean.getReviseStatus())) {
                    //未订正
                    helper.setVisible(R.id.tv_label, true);
                    helper.setBackgroundRes(R.id.tv_label, R.drawable.kh_pad_img_label3_h48);
                    // A raw ARGB colour, unlike the colour resources used for the other labels.
                    helper.setTextColor(R.id.tv_label, 0xffff8701);
                    helper.setText(R.id.tv_label, "未订正");

                    helper.setText(R.id.tv_subject_and_time, exerBean.getSubjectName()
                            + "    |    截止：" + DateUtil.long2Str("yyyy-MM-dd  HH:mm", exerBean.getExerReviseTime()));
                } else {
                    // setVisible(false) makes the label invisible but keeps its space, whereas
                    // setGone(false) would collapse it.
                    helper.setVisible(R.id.tv_label, false);
                    helper.setText(R.id.tv_subject_and_time, exerBean.getSubjectName()
                            + "    |    截止：" + DateUtil.long2Str("yyyy-MM-dd  HH:mm", exerBean.getExerFinishTime()));
                }
            }

            // Runs after the status block and can override it. For an overdue row with
            // finishedStatus not "FINISHED" and submitMode null, the label becomes 已截止 and the
            // deadline line is replaced. If finishedStatus is "FINISHED", or submitMode is
            // "always_submit" in any case, the earlier label stays and only （超时） is added.
            if (exerBean.isOverTime()) {
                // With this helper, setGone(id, true) shows the view and setGone(id, false)
                // removes it from the layout.
                helper.setGone(R.id.tv_status, true);
                helper.setText(R.id.tv_status, "（超时）");
                if ("ALWAYS_SUBMIT".equalsIgnoreCase(exerBean.getSubmitMode()) ||
                        "FINISHED".equals(exerBean.getFinishedStatus())) {
                    helper.setGone(R.id.tv_status, true);
                    helper.setText(R.id.tv_status, "（超时）");
                } else {
                    helper.setVisible(R.id.tv_label, true);
                    helper.setBackgroundRes(R.id.tv_label, R.drawable.kh_pad_overtime);
                    helper.setTextColor(R.id.tv_label, UiUtil.getColor(R.color.kh_base_color4));
                    helper.setText(R.id.tv_label, "已截止");
                    helper.setText(R.id.tv_subject_and_time, exerBean.getSubjectName()
                            + "    |    已截止：不支持作答，可查看解析");

                    // A closed row already says 已截止 in its label, so the suffix is hidden.
                    helper.setGone(R.id.tv_status, false);
                }
            } else {
                helper.setGone(R.id.tv_status, false);
            }
        } else if (mType == 2) { // 已提交作业
            /**
             * 设置批阅标签等展示内容
             */
            if (!"READED".equals(exerBean.getCorrectStatus())) {
                helper.setVisible(R.id.tv_label, true);
                helper.setBackgroundRes(R.id.tv_label, R.drawable.kh_pad_img_label2_h48);
                helper.setTextColor(R.id.tv_label, UiUtil.getColor(R.color.kh_base_color6));
                helper.setText(R.id.tv_label, "待批阅");
            } else {
                helper.setVisible(R.id.tv_label, false);
            }

            helper.setText(R.id.tv_subject_and_time, exerBean.getSubjectName()
                    + "    |    提交：" + DateUtil.long2Str("yyyy-MM-dd  HH:mm", exerBean.getFinishTime()));
            if (exerBean.isLate()) {
                helper.setGone(R.id.tv_status, true);
                helper.setText(R.id.tv_status, "（迟交）");
            } else {
                helper.setGone(R.id.tv_status, false);
            }
        }

        /**
         * 设置得分和等级
         */
        if (!ValidateUtil.isBlank(exerBean.getGradeLevelNameValue())) {
            helper.setVisible(R.id.tv_mark, true);
            helper.setText(R.id.tv_mark, exerBean.getGradeLevelNameValue() + " ");
        } else if (!ValidateUtil.isBlank(exerBean.getTotalMark())) {
            helper.setVisible(R.id.tv_mark, true);
            helper.setText(R.id.tv_mark, exerBean.getTotalMark() + " ");
        } else if ("READED".equals(exerBean.getCorrectStatus())) {
            helper.setVisible(R.id.tv_mark, true);
            helper.setText(R.id.tv_mark, "阅 ");
        } else {
            helper.setVisible(R.id.tv_mark, false);
        }

        /**
         * 设置作业标题及是否优秀作业等信息
         */
        helper.setVisible(R.id.iv_excellent, exerBean.isBest());
        helper.setText(R.id.tv_title, exerBean.getTitle());

        if (exerBean.isHasReport()) {
            helper.setGone(R.id.tv_report, true);
        } else {
            helper.setGone(R.id.tv_report, false);
        }
        // Needed on every bind so that taps on tv_report reach onItemChildClick instead of
        // onItemClick.
        helper.addOnClickListener(R.id.tv_report);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        ExerEntity.ExerBean bean = getItem(position);
        // A null item ends the click with no action.
        if (bean == null) {
            return;
        }
        //待完成作业未到开始时间，不可以做作业
        if (mType == 1 && !bean.isStart()) {
            ToastUtil.showTip(mContext, "到开始时间后才可以做作业哦~");
            return;
        }
        int exerType = bean.getExerType();
        //若为组卷作业，暂仅能在电脑端完成
        if (2 == exerType) {
            String message = "组卷作业目前只能在电脑端完成哦~";
            if (mType != 1) {
                message = "组卷作业目前只能在电脑端查看哦~";
            }
            ToastUtil.showTip(mContext, message);
        } else {
            //跳到作业详情页面
            String page = null;
            NavBean navBean = null;
            // Each path string is passed both to NetstudyUtil for the URL and to NavUtil for the
            // nav entry, so the two stay paired.
            if (exerType == 0) {//无卡片作业
                page = NetstudyUtil.getPage("/pad/exer/student/noCardDetail.htm");
                navBean = NavUtil.getNavBean("/pad/exer/student/noCardDetail.htm");
            } else if (exerType == 1) {//有卡片作业
                page = NetstudyUtil.getPage("/pad/exer/student/cardDetail.htm");
                navBean = NavUtil.getNavBean("/pad/exer/student/cardDetail.htm");
            }
            // exerId is appended as a query parameter; for example, exerId 42 adds exerId=42 to
            // the page URL.
            page = UrlUtil.addParams(page, "exerId=" + bean.getExerId());
            PageUtil.startActivity(mContext, navBean, page, null);
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        ExerEntity.ExerBean bean = getItem(position);
        if (bean == null) {
            return;
        }
        // tv_report is the only child view registered in convert, so taps on any other id do
        // nothing.
        if (view.getId() == R.id.tv_report) {
            String page = NetstudyUtil.getPage("/pad/exer/student/exerReport.htm");
            page = UrlUtil.addParams(page, "exerId=" + bean.getExerId());
            try {
                // rangeInfo is percent-encoded so characters such as & or = cannot break the query
                // string. If encoding throws, the error is logged and the report opens with exerId
                // alone.
                page = UrlUtil.addParams(page, "rangeInfo=" + URLEncoder.encode(bean.getRangeInfo(), "utf-8"));
            } catch (UnsupportedEncodingException e) {
                LogUtil.error(e);
            }
            NavBean navBean = NavUtil.getNavBean("/pad/exer/student/exerReport.htm");
            PageUtil.startActivity(mContext, navBean, page, null);
        }
    }

}
