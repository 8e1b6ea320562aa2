/*
 * Row view for one on-demand course. initUI must run once after the layout is inflated into it;
 * initData then fills the row from a course JSON object and can be called again with other data.
 * Each branch sets visibility for both outcomes, so a reused row shows nothing left over from its
 * previous item. Each bind installs a new click listener that opens that item's detail page.
 */
package net.quatenex.netstudy.pad.business.course;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import net.quatenex.netstudy.base.util.image.loader.ILoader;
import net.quatenex.netstudy.base.util.image.loader.ImageLoaderFactory;
import net.quatenex.netstudy.pad.R;

import org.json.JSONObject;

@SuppressLint("NewApi")
public class MyCourseContentVodItemView extends LinearLayout {

	private ImageView iv_vod_pic;
	private TextView tv_overdue;
	private TextView tv_vod_name;
	private TextView tv_vod_state;
	private TextView tv_vod_times;
	private TextView update;
	private ProgressBar pb_bar;
	private TextView tv_progress;
	/**
	 * Icon drawn left of the lesson count. initUI sets its bounds once, because
	 * setCompoundDrawables draws a drawable only within bounds already set on it.
	 */
	private Drawable imgNumberDrawable;
	
	public MyCourseContentVodItemView(Context context) {
		super(context);
	}
	
	public MyCourseContentVodItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyCourseContentVodItemView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
	}

	/**
	 * The fields stay null until this runs, so calling initData first throws NullPointerException.
	 */
	public void initUI() {
		iv_vod_pic = findViewById(R.id.iv_vod_pic);
		tv_overdue = findViewById(R.id.tv_overdue);
		tv_vod_name = findViewById(R.id.tv_vod_name);
		tv_vod_times = findViewById(R.id.tv_vod_times);
		update = findViewById(R.id.update);
		tv_vod_state = findViewById(R.id.tv_vod_state);
		pb_bar = findViewById(R.id.pb_bar);
		tv_progress = findViewById(R.id.tv_progress);
		imgNumberDrawable = getResources().getDrawable(R.drawable.kh_pad_img_number);
		imgNumberDrawable.setBounds(0, 0, imgNumberDrawable.getMinimumWidth(), imgNumberDrawable.getMinimumHeight());
	}


	public void initData(final JSONObject vodObj) {
		ImageLoaderFactory.getLoader().loadNet(iv_vod_pic, vodObj.optString("pictureFile"), new ILoader.Options(R.drawable.kh_base_default_vod, R.drawable.kh_base_default_vod));
		// 是否过期
		if (vodObj.optBoolean("isOverdue")) {
			tv_overdue.setVisibility(View.VISIBLE);
			tv_vod_times.setCompoundDrawables(null, null, null, null);
			tv_vod_times.setText("已过期");
			// INVISIBLE keeps the bar's space in the row, while the count text is removed from the
			// layout.
			pb_bar.setVisibility(View.INVISIBLE);
			tv_progress.setVisibility(View.GONE);
		} else {
			tv_overdue.setVisibility(View.GONE);
			tv_vod_times.setCompoundDrawables(imgNumberDrawable, null, null, null);
			tv_vod_times.setText("共"+vodObj.optInt("reportTimeNum")+"课");
			pb_bar.setVisibility(View.VISIBLE);
			
			int watchedNum = vodObj.optInt("watchedNum");
			int reportTimeNum = vodObj.optInt("reportTimeNum");
			
			// optInt reads missing counts as 0, so 0 of 0 also gets the full drawable. Example: 3
			// watched of 10 gets the normal drawable, a bar at 3 of max 10, and the text "3/10".
			if (watchedNum == reportTimeNum) {
				pb_bar.setProgressDrawable(getResources().getDrawable(R.drawable.kh_base_progress_bar_full_bg));
			} else {
				pb_bar.setProgressDrawable(getResources().getDrawable(R.drawable.kh_base_progress_bar_bg));
			}
			
			pb_bar.setMax(reportTimeNum);
			pb_bar.setProgress(watchedNum);
			tv_progress.setVisibility(View.VISIBLE);
			tv_progress.setText(watchedNum+"/"+reportTimeNum);
		}
		
		// 跳转
		setOnClickListener(new MyCourseContentVodItemView$1(this, vodObj));
		
		// optString yields an empty name when "vodName" is absent.
		tv_vod_name.setText(vodObj.optString("vodName"));
		
		if (vodObj.optBoolean("isUpdate")) {
			update.setVisibility(View.VISIBLE);
		} else {
			update.setVisibility(View.GONE);
		}
		
		if (vodObj.optBoolean("isWillOverdue")) {
		    tv_vod_state.setVisibility(View.VISIBLE);
		    tv_vod_state.setText("将过期");
		} else {
		    tv_vod_state.setVisibility(View.GONE);
		}
	}
}
