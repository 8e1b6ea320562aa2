/*
 * Adds a notice bell button to the right side of a header bar and switches its icon depending on
 * whether unread notices exist. Every constructor ends in the three-argument one, which calls
 * initUI after the parent constructor has run. initUI sets the red style and builds the button
 * before calling the parent's initUI. Each onResume asks NoticeUtil for the notice state and
 * passes this view as the listener. hasNewNotice then picks one of four icons from the style and
 * the flag.
 */
package net.quatenex.netstudy.phone.deprecated;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import net.quatenex.netstudy.base.nav.NavStyleEnum;
import net.quatenex.netstudy.base.util.business.notice.NoticeUtil;
import net.quatenex.netstudy.base.web.HeaderView;
import net.quatenex.netstudy.phone.R;
import net.quatenex.netstudy.phone.util.PhonePageUtil;

/**
 * 用户中心页面头部
 */
@Deprecated
public class MyCenterHeaderView extends HeaderView implements NoticeUtil.NoticeListener{
	
	/**
	 * Created in createNotice; hasNewNotice assumes it is already set.
	 */
	private ImageButton noticeBtn;
	
	public MyCenterHeaderView(Context context) {
		this(context, null);
	}
	
	public MyCenterHeaderView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MyCenterHeaderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initUI();
	}
	
	/**
	 * 初始化页面控件，添加通知按钮
	 */
	@Override
	public void initUI(){
		// The style must be set before createNotice, because createNotice reads it to choose the
		// initial icon.
		navStyle = NavStyleEnum.Red;
		lineView.setVisibility(View.INVISIBLE);  // 隐藏底部细线
		createNotice();
		super.initUI();
	}
	
	/**
	 * 添加通知小铃铛按钮
	 */
	public void createNotice(){
		noticeBtn = new ImageButton(getContext());
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		noticeBtn.setLayoutParams(layoutParams);
		// backgroundId comes from HeaderView, so the bell shares the header's button background.
		noticeBtn.setBackgroundResource(backgroundId);
		if(navStyle == NavStyleEnum.Red){
			noticeBtn.setImageResource(R.drawable.kh_phone_icon_notice);
		}else{
			noticeBtn.setImageResource(R.drawable.kh_phone_icon_notice2);
		}
		noticeBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PhonePageUtil.startNotice(activity);
			}
		});
		addView(noticeBtn);
	}
	
	@Override 
	public void onResume(){
		super.onResume();
		// The answer arrives through hasNewNotice on this view.
		NoticeUtil.hasNewNotice(getContext(), this);
	}

	@Override
	public void hasNewNotice(boolean hasNew) {
		// The _sel drawables mark unread notices; without unread notices the icons go back to the
		// ones createNotice set.
		if(hasNew){
			if(navStyle == NavStyleEnum.Red){
				noticeBtn.setImageResource(R.drawable.kh_phone_icon_notice_sel);
			}else{
				noticeBtn.setImageResource(R.drawable.kh_phone_icon_notice2_sel);
			}
		}else{
			if(navStyle == NavStyleEnum.Red){
				noticeBtn.setImageResource(R.drawable.kh_phone_icon_notice);
			}else{
				noticeBtn.setImageResource(R.drawable.kh_phone_icon_notice2);
			}
		}
	}
 
}
