/*
 * Renders one on-demand course cell in the grid. initUI caches the child views and prepares the
 * lesson-count icon once per cell; initData binds one course JSON object each time the adapter
 * reuses the cell. Each branch sets visibility, text and drawables in both directions, so a
 * recycled cell keeps no state from its previous course. Tapping the cell opens that course's
 * detail page by its id.
 */
package net.quatenex.netstudy.view.center.pad;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.net.quatenex.netstudy.netstudy_v5_mobile_app.R;

import net.quatenex.netstudy.entity.NavBean;
import net.quatenex.netstudy.util.ImageCacheUtil;
import net.quatenex.netstudy.util.NetstudyUtil;
import net.quatenex.netstudy.util.PageUtil;
import net.quatenex.netstudy.util.nav.NavUtil;

import org.json.JSONObject;

/**
 *
 * 点播课程列表项视图
 */
@SuppressLint("NewApi")
public class MyCourseContentVodItemView extends LinearLayout {

    private TextView tv_vod_name;

    private TextView tv_vod_times;

    private TextView tv_vod_state;

    private Drawable imgNumberDrawable;

    private ImageView iv_vod_pic;

    private TextView tv_overdue;

    private ProgressBar pb_bar;

    private TextView tv_progress;

    public MyCourseContentVodItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyCourseContentVodItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MyCourseContentVodItemView(Context context) {
        super(context);
    }

    public void initUI() {

        iv_vod_pic = (ImageView) this.findViewById(R.id.iv_vod_pic);

        tv_overdue = (TextView) this.findViewById(R.id.tv_overdue);

        tv_vod_name = (TextView) this.findViewById(R.id.tv_vod_name);

        tv_vod_times = (TextView) this.findViewById(R.id.tv_vod_times);

        tv_vod_state = (TextView) this.findViewById(R.id.tv_vod_state);

        pb_bar = (ProgressBar) this.findViewById(R.id.pb_bar);
        tv_progress = (TextView) this.findViewById(R.id.tv_progress);
        // setCompoundDrawables uses existing bounds, so they are set once to the drawable's
        // minimum size.
        imgNumberDrawable = getResources().getDrawable(R.drawable.kh_img_number);
        imgNumberDrawable.setBounds(0, 0, imgNumberDrawable.getMinimumWidth(), imgNumberDrawable.getMinimumHeight());

    }

    public void initData(final JSONObject vodObj) {

        // Shows the default image until the course picture is loaded.
        ImageCacheUtil.lazyLoad(iv_vod_pic, vodObj.optString("pictureFile"), R.drawable.kh_vod_default, true);
        if (vodObj.optBoolean("isOverdue")) {
            tv_overdue.setVisibility(View.VISIBLE);
            // An overdue course shows the overdue label and no progress; the icon is cleared
            // because a recycled cell may still carry it.
            tv_vod_times.setCompoundDrawables(null, null, null, null);
            tv_vod_times.setText("已过期");
            // INVISIBLE keeps the bar's space so the layout does not shift, while the text is
            // removed entirely.
            pb_bar.setVisibility(View.INVISIBLE);
            tv_progress.setVisibility(View.GONE);
        } else {
            tv_overdue.setVisibility(View.GONE);
            tv_vod_times.setCompoundDrawables(imgNumberDrawable, null, null, null);
            tv_vod_times.setText("共" + vodObj.optInt("reportTimeNum") + "课");
            pb_bar.setVisibility(View.VISIBLE);
            int watchedNum = vodObj.optInt("watchedNum");
            int reportTimeNum = vodObj.optInt("reportTimeNum");
            // Equal counts choose the finished style: 5 of 5 does, 3 of 5 does not, and 0 of 0
            // also counts as finished.
            if (watchedNum == reportTimeNum) {
                // 已看完时使用完成样式的进度条
                pb_bar.setProgressDrawable(getResources().getDrawable(R.drawable.kh_progress_bar_full_bg));
            } else {
                pb_bar.setProgressDrawable(getResources().getDrawable(R.drawable.kh_progress_bar_bg));
            }
            // The maximum is set before the progress; with a maximum of 5 and progress 3 the bar
            // shows 60%.
            pb_bar.setMax(reportTimeNum);
            pb_bar.setProgress(watchedNum);
            tv_progress.setVisibility(View.VISIBLE);
            tv_progress.setText(watchedNum + "/" + reportTimeNum);
        }
        // The listener is replaced on every bind and captures this vodObj, so a recycled cell
        // opens its current course.
        this.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The nav bean is looked up by the bare path, while the page url carries the id,
                // e.g. id 42 gives "/student/vodDetail.htm?vodId=42".
                String url = "/student/vodDetail.htm?vodId=" + vodObj.optLong("id");
                NavBean navBean = NavUtil.getNavBean("/student/vodDetail.htm");
                PageUtil.startActivity(getContext(), navBean, NetstudyUtil.getPage(url), null);
            }
        });
        tv_vod_name.setText(vodObj.optString("vodName"));
        // The update label takes priority over the will-overdue label; with neither flag the label
        // is removed.
        if (vodObj.optBoolean("isUpdate")) {
            tv_vod_state.setVisibility(View.VISIBLE);
            tv_vod_state.setText("有更新");
        } else if (vodObj.optBoolean("isWillOverdue")) {
            tv_vod_state.setVisibility(View.VISIBLE);
            tv_vod_state.setText("将过期");
        } else {
            tv_vod_state.setVisibility(View.GONE);
        }
    }
}
