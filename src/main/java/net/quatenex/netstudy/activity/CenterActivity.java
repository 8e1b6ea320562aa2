/*
 * Main tabbed screen, a FragmentActivity holding a BaseCenterTabbarView. onCreate sets
 * PageUtil.activityType to 1, fixes the orientation, loads the layout and sets up the status bar.
 * On pads the status bar gets a white view with a strip as wide as the tab bar. tabIndex records a
 * URL per tab and switches tabs. New intents, results, keys, configuration changes, finish and
 * startActivityForResult are all handed to ActivityUtil with this activity as listener. post and
 * postDelayed run work on the main thread.
 */
package net.quatenex.netstudy.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.net.quatenex.netstudy.netstudy_v5_mobile_app.R;

import net.quatenex.netstudy.NetstudyApplication;
import net.quatenex.netstudy.common.component.dialog.ConfirmView;
import net.quatenex.netstudy.common.component.statusbar.StatusManager;
import net.quatenex.netstudy.common.util.Util;
import net.quatenex.netstudy.enums.TabIndexEnum;
import net.quatenex.netstudy.util.ActivityUtil;
import net.quatenex.netstudy.util.PageUtil;
import net.quatenex.netstudy.view.center.BaseCenterTabbarView;

/**
 * 封装FragmentActivity
 *
 */
public class CenterActivity extends FragmentActivity implements ActivityUtil.CloseListen,ActivityUtil.HandlerListen{
	private BaseCenterTabbarView centerTabbarView;
	/**
	 * The handler is bound to the main looper, so runnables posted from worker threads run on the
	 * UI thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Indexed by TabIndexEnum.getValue(), so a value of 5 or more throws
	 * ArrayIndexOutOfBoundsException. Empty slots stay null.
	 */
	private String[] tabUrls = new String[5];
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Static state shared through PageUtil, set before anything else in creation.
		PageUtil.activityType = 1;
		if(Util.isPad()){
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.kh_center);
		
		if(Util.isPad()){
			RelativeLayout statusView = new RelativeLayout(this);
			statusView.setBackgroundColor(0xFFFFFFFF);
			
			View leftView = new View(this);
			// The strip's width comes from kh_pad_tabbar_width and it fills the full height, so
			// the status area lines up with the pad tab bar.
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(this.getResources().getDimensionPixelSize(R.dimen.kh_pad_tabbar_width), RelativeLayout.LayoutParams.MATCH_PARENT);
			leftView.setLayoutParams(layoutParams);
			leftView.setBackgroundResource(R.color.kh_pad_tabbar_background_color);
			statusView.addView(leftView);
			
			StatusManager.initStatusBar(this, true, statusView, true, false);
			// Pads only: the window pans rather than resizes when the soft keyboard opens.
			this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
			
		} else {
			StatusManager.initStatusBar(this, true, null, true, false);
		}
		
		// The kh_center layout must have a BaseCenterTabbarView with id buttonLayout, or the cast
		// fails.
		centerTabbarView = (BaseCenterTabbarView) this.findViewById(R.id.buttonLayout);
		centerTabbarView.init();
	}
	
	public void tabIndex(TabIndexEnum tabIndex,String url){
		// Before onCreate has set the tab bar, the call does nothing and the URL is not stored.
		if(centerTabbarView != null){
			// The URL is stored before the switch, so the tab view can read it through getTabUrls
			// while switching.
			tabUrls[tabIndex.getValue()] = url;
			centerTabbarView.tabIndex(tabIndex.getValue());
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		ActivityUtil.onNewIntent(intent, this);
	}
	
	@Override
	protected void onResume() {
		// After the base resume, the application-wide actionNum is set to 1 each time this
		// activity comes to the front.
		super.onResume();
		((NetstudyApplication)NetstudyApplication.getContext()).actionNum = 1;
	}
	
	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
		// Passes 1 here, while finish below passes 0.
		ActivityUtil.startActivityForResult(this, 1);
	}
	
	@Override
	public void finish() {
		super.finish();
		ActivityUtil.finish(this, 0);
	}
	/*===========================文件上传所需方法=========================================*/
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		ActivityUtil.onActivityResult(requestCode, resultCode, data, this);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Key handling is wholly delegated. The returned value decides whether the event counts as
		// handled.
		return ActivityUtil.onKeyDown(keyCode,event,this);
	}
	
	/**
	 * Holds the dialog for the CloseListen getter and setter. It starts as null.
	 */
	ConfirmView closeTip=null;
	
	@Override
	public ConfirmView getCloseTip() {
		return closeTip;
	}

	@Override
	public void setCloseTip(ConfirmView closeTip) {
		this.closeTip=closeTip;
	}
	/*===========================文件上传所需方法=========================================*/
	
	/*===========================竖屏到横屏相互转换时的界面处理=========================================*/
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		ActivityUtil.onConfigurationChanged(newConfig, this);
	}
	/*===========================竖屏到横屏相互转换时的界面处理=========================================*/
	/*===========================子线程转到主线程的操作=========================================*/
	@Override
	public boolean post(Runnable r) {
		// Returns the handler's result, which is false when the runnable could not be queued.
		return handler.post(r);
	}
	
	@Override
	public boolean postDelayed(Runnable r, long delayMillis) {
		return handler.postDelayed(r, delayMillis);
	}
	/*===========================子线程转到主线程的操作=========================================*/

	public BaseCenterTabbarView getCenterTabbarView() {
		return centerTabbarView;
	}

	/**
	 * Returns the live array, so a caller's writes change the stored tab URLs.
	 */
	public String[] getTabUrls() {
		return tabUrls;
	}
	
}
