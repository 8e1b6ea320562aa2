/*
 * Fills one video-course row from a JSON object: a lazily loaded picture, name, lesson count,
 * progress text, an overdue marker and one status label. A tap opens the video detail page for the
 * object's id. Call initUI once the child views exist, then call initData.
 */
package net.quatenex.netstudy.view.center.phone;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.net.quatenex.netstudy.netstudy_v5_mobile_app.R;

import net.quatenex.netstudy.entity.NavBean;
import net.quatenex.netstudy.util.ImageCacheUtil;
import net.quatenex.netstudy.util.NetstudyUtil;
import net.quatenex.netstudy.util.PageUtil;
import net.quatenex.netstudy.util.nav.NavUtil;

import org.json.JSONObject;

@SuppressLint("NewApi")
public class MyCourseContentVodItemView extends LinearLayout{

	private ImageView iv_course_pic;
	private TextView tv_overdue;
	private TextView tv_course_name;
	private TextView tv_course_seq;
	private TextView tv_course_progress;
	private TextView tv_course_status;

	public MyCourseContentVodItemView(Context context) {
		super(context);
	}

	public MyCourseContentVodItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyCourseContentVodItemView(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Each lookup returns null if the layout lacks the id, and initData then fails on that field.
	 */
	public void initUI() {
		iv_course_pic = (ImageView) this.findViewById(R.id.iv_course_pic);
		tv_overdue = (TextView) this.findViewById(R.id.tv_overdue);
		tv_course_name = (TextView) this.findViewById(R.id.tv_course_name);
		tv_course_seq = (TextView) this.findViewById(R.id.tv_course_seq);
		tv_course_progress = (TextView) this.findViewById(R.id.tv_course_progress);
		tv_course_status = (TextView) this.findViewById(R.id.tv_course_status);
	}

	/**
	 * Missing keys fall back to org.json defaults, so an object without "id" opens the detail page
	 * with vodId=0.
	 */
	public void initData(final JSONObject vodObj) {
		ImageCacheUtil.lazyLoad(iv_course_pic, vodObj.optString("pictureFile"),R.drawable.kh_vod_default, true);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The url is built when the row is tapped, from the captured object, so it
				// reflects that object's id at tap time.
				String vodDetailUrl = "/student/vodDetail.htm?vodId="+vodObj.optLong("id") ;
			
				NavBean navBean = NavUtil.getNavBean("/student/vodDetail.htm");
				PageUtil.startActivity(MyCourseContentVodItemView.this.getContext(), navBean, NetstudyUtil.getPage(vodDetailUrl), null) ;
			}
		});
	
		if(vodObj.optBoolean("isOverdue")){
			tv_overdue.setVisibility(View.VISIBLE);
		}else{
			tv_overdue.setVisibility(View.GONE);
		}
		
		tv_course_name.setText(vodObj.optString("vodName"));
		tv_course_seq.setText("共"+vodObj.optInt("reportTimeNum")+"课");
		tv_course_progress.setText(vodObj.optString("vodMsg"));
		// isUpdate wins over isWillOverdue; a row with both set shows only the update label.
		if(vodObj.optBoolean("isUpdate")){
			tv_course_status.setVisibility(View.VISIBLE);
			tv_course_status.setText("有更新");
		}else if(vodObj.optBoolean("isWillOverdue")){
			tv_course_status.setVisibility(View.VISIBLE);
			tv_course_status.setText("将过期");
		}else{
			tv_course_status.setVisibility(View.GONE);
		}

	}
}
