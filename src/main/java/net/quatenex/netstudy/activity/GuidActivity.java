/*
 * Guide screen shown on first use. Three layouts are inflated into a ViewPager, with one dot per
 * page that marks the current page. click shows a UrlInputView. When that view reports a URL, it
 * posts navigation based on the clicked view's tag. "login" opens the login page inside the center
 * activity, and any other tag opens the center activity directly.
 */
package net.quatenex.netstudy.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.net.quatenex.netstudy.netstudy_v5_mobile_app.R;

import java.util.ArrayList;

import net.quatenex.netstudy.NetstudyConstant;
import net.quatenex.netstudy.base.view.UrlInputView;
import net.quatenex.netstudy.common.libutil.ContextUtil;
import net.quatenex.netstudy.common.util.Util;
import net.quatenex.netstudy.base.nav.TabIndexEnum;
import net.quatenex.netstudy.base.util.NetstudyUtil;
import net.quatenex.netstudy.base.util.PageUtil;

public class GuidActivity extends BaseActivity {
	
	private ViewPager viewPager;
	private LinearLayout indicatorLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if(Util.isPad()){
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.kh_guid);
		
		viewPager = (ViewPager) findViewById(R.id.guid_viewpage);
		indicatorLayout = (LinearLayout) findViewById(R.id.guid_indicator);
		// The length of this array sets both the number of pages and the number of dots.
		final int[] pageIds = new int[]{R.layout.kh_guid_page1,R.layout.kh_guid_page2,R.layout.kh_guid_page3};
		final ImageView[] indicators = new ImageView[pageIds.length];
		final ArrayList<View> views = new ArrayList<View>();
		//创建ViewPage
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);  
        // All dots share this one params object, with a 10-pixel margin on each side.
        params.leftMargin = 10;
        params.rightMargin = 10;
		for(int i=0;i<pageIds.length;i++){
			View view = getLayoutInflater().inflate(pageIds[i], null);
			views.add(view);
			indicators[i] = new ImageView(this);
			indicators[i].setLayoutParams(params);
			// Every dot starts with the default look. Only the first is marked current, matching
			// the pager's starting page 0.
			indicators[i].setBackgroundResource(R.drawable.kh_guid_indicators_default);
			if(i == 0){
				indicators[i].setBackgroundResource(R.drawable.kh_guid_indicators_now);
			}
			indicatorLayout.addView(indicators[i]);
		}
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the page view itself, so identity is enough to match a
				// view to its key.
				return view == object;
			}
			
			@Override
			public int getCount() {
				return views.size();
			}

			// Pages stay in the views list and are only detached, so a page shown again reuses the
			// same view.
			@Override
			public void destroyItem(View container, int position, Object object) {
				((ViewPager)container).removeView(views.get(position));
			}
			
			@Override
			public Object instantiateItem(View container, int position) {
				((ViewPager)container).addView(views.get(position));
				return views.get(position);
			}
		});
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){
			@Override
			public void onPageScrolled(int pageIndex, float slidePercentage, int slidePxForX) {
			}
			@Override
			public void onPageSelected(int position) {
				// For example, position 2 resets dots 0 and 1 to default and marks dot 2 current.
				for(int i=0;i<indicators.length;i++){
					if(position != i){
						indicators[i].setBackgroundResource(R.drawable.kh_guid_indicators_default);
					}else{
						indicators[i].setBackgroundResource(R.drawable.kh_guid_indicators_now);
					}
				}
			}
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}
	
	@SuppressWarnings("deprecation")
	public void click(View view){
		// The clicked view's tag must be a non-null String. It is compared inside the posted
		// runnable.
		final String tag = (String) view.getTag();
		final UrlInputView urlInputView = new UrlInputView(this, null);
		urlInputView.setUrlListener(new UrlInputView.UrlListener() {
			@Override
			public void url(String url) {
				ContextUtil.post(new Runnable() {
					public void run() {
						//不进行登录
						if(tag.equals("login") == false){
							// Any tag but "login": pads open Pad_CourseCenter and phones open
							// Phone_Famous.
							PageUtil.startCenterActivity(GuidActivity.this, Util.isPad() ? TabIndexEnum.Pad_CourseCenter : TabIndexEnum.Phone_Famous);
						//进行登录
						}else{
							// On "login", pads use Pad_MyCourse and phones again use Phone_Famous.
							// Both load the login page built from page_to_login.
							PageUtil.startWebActivityFromCenter(GuidActivity.this,Util.isPad() ? TabIndexEnum.Pad_MyCourse : TabIndexEnum.Phone_Famous,
									NetstudyUtil.getPage(NetstudyConstant.page_to_login));
						}
					}
				});
			}
		});
		// Shown only after the listener is attached, so the URL callback is ready when the view
		// reports.
		urlInputView.show();
	}
}
