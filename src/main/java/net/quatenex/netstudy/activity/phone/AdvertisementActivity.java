/*
 * Shows one locally stored advertisement image, picked at random, during a five-second countdown
 * and then opens the main centre screen on the course tab. The jump runs from a runnable posted
 * with a 5000 ms delay, or at once when the countdown view is tapped. Both paths stop the
 * countdown, read the "isLogin" cookie, start the centre and finish this activity.
 */
package net.quatenex.netstudy.activity.phone;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.net.quatenex.netstudy.netstudy_v5_mobile_app.R;

import java.io.File;
import java.util.Random;

import net.quatenex.netstudy.activity.BaseActivity;
import net.quatenex.netstudy.common.component.progress.CountdownProgressView;
import net.quatenex.netstudy.common.util.CookieUtil;
import net.quatenex.netstudy.common.util.FileUtil;
import net.quatenex.netstudy.base.nav.TabIndexEnum;
import net.quatenex.netstudy.util.ImageCacheUtil;
import net.quatenex.netstudy.base.util.NetstudyUtil;
import net.quatenex.netstudy.base.util.PageUtil;

/**
 * 功能：显示启动广告
 */
public class AdvertisementActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kh_advertisement);
		// The random index needs at least one file in this folder, since Random.nextInt requires a
		// positive bound; with three files the index is 0, 1 or 2.
		File[] ads = FileUtil.getFiles("/advertisement");
		Random random = new Random();
		int index = random.nextInt(ads.length);
		ImageView imageView = (ImageView) findViewById(R.id.iv_advertisement);
		ImageCacheUtil.loadLocalImage(imageView, ads[index].getAbsolutePath(), R.color.kh_welcome_background_color);
		
		final CountdownProgressView countdownProgressView = (CountdownProgressView) findViewById(R.id.countdownProgressView);
		// The countdown length matches the 5000 ms delay given to postDelayed below, so the
		// progress runs out when the timed jump fires.
		countdownProgressView.setTimeMillis(5000);
		final Runnable runnable = new Runnable() {
			@Override
			public void run() {
				countdownProgressView.stop();
				// The "isLogin" cookie picked My Course ("1") or the course centre. The phone's main
				// screen has no My Course tab: both land on the course tab, whose 我的课程 opens it.
				String isLogin = CookieUtil.getCookie("isLogin", NetstudyUtil.getDomain(), AdvertisementActivity.this);
				if ("1".equals(isLogin)) {
					// 跳转到我的课程
					PageUtil.startCenterActivity(AdvertisementActivity.this, TabIndexEnum.Phone_Famous);
				} else {
					// 跳转到课程中心
					PageUtil.startCenterActivity(AdvertisementActivity.this, TabIndexEnum.Phone_Famous);
				}
				AdvertisementActivity.this.finish();
			}
		};
		countdownProgressView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				countdownProgressView.stop();
				// A tap removes runnable from the inherited handler before it jumps itself.
				AdvertisementActivity.this.handler.removeCallbacks(runnable);
				String isLogin = CookieUtil.getCookie("isLogin", NetstudyUtil.getDomain(), AdvertisementActivity.this);
				if ("1".equals(isLogin)) {
					// 跳转到我的课程
					PageUtil.startCenterActivity(AdvertisementActivity.this, TabIndexEnum.Phone_Famous);
				} else {
					// 跳转到课程中心
					PageUtil.startCenterActivity(AdvertisementActivity.this, TabIndexEnum.Phone_Famous);
				}
				AdvertisementActivity.this.finish();
			}
		});
		countdownProgressView.start();
		postDelayed(runnable, 5000);
	}
}
