/*
 * Binds teacher exercise rows and routes their taps, with mType choosing the row layout and
 * behavior. convert fills the title, the range and a colored time line, and for types 1 and 2 a
 * completion progress bar; type 1 also shows a pending-review count. onItemClick opens the
 * submission list for types 1 and 2, and for type 3 either a detail page or the publish flow.
 * onItemChildClick handles only the delete icon, which convert wires up only for rows outside
 * types 1 and 2, and hands deletion to TeaExerAdapter$1.
 */
package net.quatenex.netstudy.phone.business.exer.list.ui.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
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
import net.quatenex.netstudy.common.log.LogUtil;
import net.quatenex.netstudy.common.util.DateUtil;
import net.quatenex.netstudy.common.util.UiUtil;
import net.quatenex.netstudy.phone.R;
import net.quatenex.netstudy.phone.business.exer.list.model.entity.ExerEntity;
import net.quatenex.netstudy.phone.util.PhonePageUtil;

/**
 * 描述：教师端作业列表的adapter
 */
public class TeaExerAdapter extends BaseQuickAdapter<ExerEntity.ExersBean, BaseViewHolder> implements
        BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener {
    /**
     * Row mode fixed at construction; both convert and onItemClick branch on it.
     */
    private final int mType;

    public TeaExerAdapter(@LayoutRes int layoutResId, int type) {
        super(layoutResId);
        this.mType = type;

        // The adapter registers itself for both row taps and child-view taps, so onItemClick and
        // onItemChildClick receive events without outside wiring.
        setOnItemClickListener(this);
        setOnItemChildClickListener(this);
    }

    // 供删除确认的监听器取得上下文
    Context getAdapterContext() {
        return mContext;
    }

    @Override
    protected void convert(BaseViewHolder helper, ExerEntity.ExersBean item) {
        helper.setText(R.id.tv_title, item.getTitle());
        helper.setText(R.id.tv_class, item.getRangeContent());

        // BaseViewHolder.setGone(id, true) makes the view visible and false hides it, so this
        // branch shows the bottom bar, progress and review count and hides the status label and
        // delete icon.
        if (mType == 1) {
            helper.setGone(R.id.rl_bottom, true);
            helper.setGone(R.id.tv_finish_tip, true);
            helper.setGone(R.id.progress_bar, true);
            helper.setGone(R.id.tv_finish_num, true);
            helper.setGone(R.id.tv_wait_check, true);
            helper.setGone(R.id.tv_status, false);
            helper.setGone(R.id.iv_delete, false);

            // Exercises that have not started show their scheduled start in color6; started ones
            // show the end time, or a zero-date placeholder when endTime is not positive.
            if (!item.isStart()) {
                helper.setTextColor(R.id.tv_time, UiUtil.getColor(R.color.kh_base_color6));
                helper.setText(R.id.tv_time, "定时开始：" + DateUtil.long2Str("yyyy-MM-dd  HH:mm", item.getStartTime()));
            } else if (item.getEndTime() > 0) {
                helper.setTextColor(R.id.tv_time, UiUtil.getColor(R.color.kh_base_color3));
                helper.setText(R.id.tv_time, "截止：" + DateUtil.long2Str("yyyy-MM-dd  HH:mm", item.getEndTime()));
            } else {
                helper.setTextColor(R.id.tv_time, UiUtil.getColor(R.color.kh_base_color3));
                helper.setText(R.id.tv_time, "截止：0000-00-00 00:00");
            }

            // Late submissions count as finished: with 3 on time, 1 late and 10 total the bar is 4
            // of 10 and the text reads 4/10.
            int finish = item.getFinishNum() + item.getDelayFinishNum();
            helper.setProgress(R.id.progress_bar, finish, item.getTotalNum());
            helper.setText(R.id.tv_finish_num, finish + "/" + item.getTotalNum());

            // Submissions awaiting review are finished minus corrected, clamped at zero; with
            // finish 4 and correctNum 1 this gives 3 and the highlighted background, while with
            // correctNum 6 it is 0 and the plain background is used.
            int wait = finish - item.getCorrectNum();
            if (wait < 0) {
                wait = 0;
            }

            if (wait > 0) {
                helper.setBackgroundRes(R.id.tv_wait_check, R.drawable.kh_phone_shape_exer_check_bg);
            } else {
                helper.setBackgroundRes(R.id.tv_wait_check, R.drawable.kh_phone_shape_exer_no_check_bg);
            }
            helper.setText(R.id.tv_wait_check, wait + "份待批阅");

        } else if (mType == 2) {
            // Same as type 1 except the pending-review count stays hidden and no start-time check
            // is made.
            helper.setGone(R.id.rl_bottom, true);
            helper.setGone(R.id.tv_finish_tip, true);
            helper.setGone(R.id.progress_bar, true);
            helper.setGone(R.id.tv_finish_num, true);
            helper.setGone(R.id.tv_wait_check, false);
            helper.setGone(R.id.tv_status, false);
            helper.setGone(R.id.iv_delete, false);

            if (item.getEndTime() > 0) {
                helper.setTextColor(R.id.tv_time, UiUtil.getColor(R.color.kh_base_color3));
                helper.setText(R.id.tv_time, "截止：" + DateUtil.long2Str("yyyy-MM-dd  HH:mm", item.getEndTime()));
            } else {
                helper.setTextColor(R.id.tv_time, UiUtil.getColor(R.color.kh_base_color3));
                helper.setText(R.id.tv_time, "截止：0000-00-00 00:00");
            }

            int finish = item.getFinishNum() + item.getDelayFinishNum();
            helper.setProgress(R.id.progress_bar, finish, item.getTotalNum());
            helper.setText(R.id.tv_finish_num, finish + "/" + item.getTotalNum());

        } else {
            // Any other type hides the bottom bar and progress entirely; the status label and
            // delete icon appear only for unpublished exercises.
            helper.setGone(R.id.rl_bottom, false);
            helper.setGone(R.id.tv_finish_tip, false);
            helper.setGone(R.id.progress_bar, false);
            helper.setGone(R.id.tv_finish_num, false);
            helper.setGone(R.id.tv_wait_check, false);
            helper.setGone(R.id.tv_status, !item.isPublish());
            helper.setGone(R.id.iv_delete, !item.isPublish());
            // Registering iv_delete as a child click is what routes its taps to onItemChildClick;
            // rows of types 1 and 2 never register it.
            helper.addOnClickListener(R.id.iv_delete);

            // A positive startTime wins: future times read as scheduled publish in color6, past
            // ones as the publish time; without it the end time is shown, or a dash placeholder.
            if (item.getStartTime() > 0) {
                if (item.getStartTime() > System.currentTimeMillis()) {
                    helper.setTextColor(R.id.tv_time, UiUtil.getColor(R.color.kh_base_color6));
                    helper.setText(R.id.tv_time, "定时发布：" + DateUtil.long2Str("yyyy-MM-dd  HH:mm", item.getStartTime()));
                } else {
                    helper.setTextColor(R.id.tv_time, UiUtil.getColor(R.color.kh_base_color3));
                    helper.setText(R.id.tv_time, "发布时间：" + DateUtil.long2Str("yyyy-MM-dd  HH:mm", item.getStartTime()));
                }
            } else if (item.getEndTime() > 0) {
                helper.setTextColor(R.id.tv_time, UiUtil.getColor(R.color.kh_base_color3));
                helper.setText(R.id.tv_time, "截止时间：" + DateUtil.long2Str("yyyy-MM-dd  HH:mm", item.getEndTime()));
            } else {
                helper.setTextColor(R.id.tv_time, UiUtil.getColor(R.color.kh_base_color3));
                helper.setText(R.id.tv_time, "截止时间：--");
            }
        }

    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // getItem yields null for a position outside the data, and such taps are ignored.
        ExerEntity.ExersBean item = getItem(position);
        if (item == null) {
            return;
        }

        // Type 1 rows block entry until the exercise has started, matching the scheduled-start
        // text convert shows.
        if (mType == 1 && !item.isStart()) {
            ToastUtil.showTip(mContext, "作业未开始，不允许进入");
            return;
        }

        String url = null;
        NavBean navBean = null;

        int exerType = item.getExerType();
        // Both type 1 and type 2 open the submission list with the exercise id and its UTF-8
        // URL-encoded range info; if encoding throws, the error is only logged and the page opens
        // without rangeInfo.
        if (mType == 1 || mType == 2) {
            url = NetstudyUtil.getPage("/app/exer/teacher/viewExerSubmissionList.htm");
            url = UrlUtil.addParams(url, "exerId=" + item.getId());
            try {
                url = UrlUtil.addParams(url, "rangeInfo=" + URLEncoder.encode(item.getRangeInfo(), "utf-8"));
            } catch (UnsupportedEncodingException e) {
                LogUtil.error(e);
            }
            navBean = NavUtil.getNavBean("/app/exer/teacher/viewExerSubmissionList.htm");
            PageUtil.startActivity(mContext, navBean, url, null);
        } else if (mType == 3) {
            // Published exercises open a detail page picked by exerType: 0 noCard, 1 card, 2
            // questionStorage, each with the exercise id appended.
            if (item.isPublish()) {
                if (exerType == 0) {
                    url = NetstudyUtil.getPage("/app/exer/teacher/noCardDetail.htm");
                    navBean = NavUtil.getNavBean("/app/exer/teacher/noCardDetail.htm");
                } else if (exerType == 1) {
                    url = NetstudyUtil.getPage("/app/exer/teacher/cardDetail.htm");
                    navBean = NavUtil.getNavBean("/app/exer/teacher/cardDetail.htm");
                } else if (exerType == 2) {
                    url = NetstudyUtil.getPage("/app/exer/teacher/questionStorageDetail.htm");
                    navBean = NavUtil.getNavBean("/app/exer/teacher/questionStorageDetail.htm");
                }

                url = UrlUtil.addParams(url, "exerId=" + item.getId());
                PageUtil.startActivity(mContext, navBean, url, null);
            } else {
                // Unpublished exercises in MULTIPLE_SCHOOL mode get an alert instead of a publish
                // flow; for the rest, exerType 0 or 1 opens quick publish and other types get an
                // alert.
                if ("MULTIPLE_SCHOOL".equals(item.getSchoolMode()) && !item.isPublish()) {
                    ToastUtil.showAlert(mContext, "提示", "该作业只能在电脑端发布", "知道了", null);
                } else {
                    if (exerType == 0 || exerType == 1) {
                        PhonePageUtil.homeTOStartQuickPublishActitivy(mContext, "exerFragment",
                                String.valueOf(item.getExerType()), String.valueOf(item.getId()),
                                item.getExerMode(), item.getExerModel());
                    } else {
                        ToastUtil.showAlert(mContext, "提示", "组卷作业只能在电脑端发布", "知道了", null);
                    }
                }
            }
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
        // Position is final so the delete listener can capture it; taps at out-of-range positions
        // yield a null item and are ignored.
        final ExerEntity.ExersBean item = getItem(position);
        if (item == null) {
            return;
        }
        if (view.getId() == R.id.iv_delete) {
            // The confirm dialog receives a listener bound to this adapter, the item and its
            // position; that listener performs the server delete and the row removal.
            ToastUtil.showConfirm(mContext, "提示", "确定要删除这条作业吗？", new TeaExerAdapter$1(this, item, position));
        }
    }
}
