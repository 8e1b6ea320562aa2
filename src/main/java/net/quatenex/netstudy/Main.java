/*
 * Launch screen that decides where the app opens. It first fixes the orientation and closes at
 * once if it is not the root of its task. Otherwise it shows the welcome layout, registers HTTP
 * DNS host mappings with the feature switched off, and initializes login. After a 1000 delay it
 * opens one of three screens: the guide when no domain is stored, even after restoring a saved
 * dump; the advertisement page; or the center activity. finish and startActivityForResult pass
 * through to ActivityUtil after the base call.
 */
package net.quatenex.netstudy;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.net.quatenex.netstudy.netstudy_v5_mobile_app.R;

import java.io.File;
import java.net.MalformedURLException;

import net.quatenex.netstudy.activity.BaseActivity;
import net.quatenex.netstudy.common.util.CookieUtil;
import net.quatenex.netstudy.common.util.FileUtil;
import net.quatenex.netstudy.common.util.Util;
import net.quatenex.netstudy.common.util.ValidateUtil;
import net.quatenex.netstudy.common.util.http.HttpDNSUtil;
import net.quatenex.netstudy.common.util.log.LogUtil;
import net.quatenex.netstudy.enums.TabIndexEnum;
import net.quatenex.netstudy.util.ActivityUtil;
import net.quatenex.netstudy.util.DumpUtil;
import net.quatenex.netstudy.util.LoginUtil;
import net.quatenex.netstudy.util.NetstudyUtil;
import net.quatenex.netstudy.util.PageUtil;
import net.quatenex.netstudy.util.TaskUtil;

/**
 * 启动页
 * 
 */
public class Main extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Orientation is requested before super.onCreate: landscape on pads, portrait otherwise.
		if(Util.isPad()){
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		super.onCreate(savedInstanceState);
		// A launch that lands inside an existing task closes at once, so the screens already open
		// stay on top.
		if (this.isTaskRoot() == false) {
			finish();
		} else {
			setContentView(R.layout.kh_welcome);
			try {
				// setIpAndPort can throw MalformedURLException; it is only printed, so startup
				// still goes on.
				HttpDNSUtil.setOpenHttpDNS(false);
				HttpDNSUtil.setIpAndPort("www.alpha.example", "192.168.11.62", 80);
				HttpDNSUtil.setIpAndPort("m.alpha.example", "192.168.11.62", 8888);
				HttpDNSUtil.setIpAndPort("file.alpha.example", "192.168.11.62", 80);
				HttpDNSUtil.setIpAndPort("mtst.beta.example","192.168.20.220",80);
				HttpDNSUtil.setIpAndPort("filetst.beta.example","192.168.20.220",80);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}

			LoginUtil.init(Main.this);

			// The runnable always ends in finish, so the welcome screen never stays in the back
			// stack.
			postDelayed(new Runnable() {
				public void run() {
					LogUtil.init(NetstudyConstant.url_can_log,NetstudyConstant.url_log);
					String domain= NetstudyUtil.getDomain();
					// A blank domain triggers one restore from "user.dump", and the domain is then
					// read again. Only a domain that is still blank sends the user to the guide.
					boolean firstUseApp = ValidateUtil.isBlank(domain);
					if(firstUseApp) {
						DumpUtil.revertDump("user.dump");
					}
					firstUseApp = ValidateUtil.isBlank(NetstudyUtil.getDomain());
					if(firstUseApp){
						PageUtil.startGuid(Main.this);
					}else{
						//异步任务启动
						TaskUtil.startAync(Main.this);
						//当不存在广告信息时直接进入起始页，存在时进入广告页
						File[] files = FileUtil.getFiles(NetstudyConstant.ADVERTISEMENT_PICTURE_PATH);
						// Pads skip the advertisement page even when picture files exist.
						if(ValidateUtil.isEmpty(files) || Util.isPad()){
							String isLogin= CookieUtil.getCookie("isLogin",NetstudyUtil.getDomain(),Main.this);
							// "1".equals is also false for a null cookie, so a missing isLogin
							// opens CourseCenter and only "1" opens MyCourse.
							if(!"1".equals(isLogin)){
								PageUtil.startCenterActivity(Main.this, TabIndexEnum.CourseCenter);
							} else {
								PageUtil.startCenterActivity(Main.this,
										TabIndexEnum.MyCourse);
							}
						}else{
							PageUtil.startAdvertisement(Main.this);
						}
					}
					finish();
				}
			},1000);
		}
	}
	
	/*===========================返回布局动画修改=========================================*/
	@Override
	public void finish() {
		super.finish();
		// Passes 3 to ActivityUtil, where CenterActivity passes 0 for the same hook.
		ActivityUtil.finish(this, 3);
	}
	
	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
		ActivityUtil.startActivityForResult(this, 3);
	}
	/*===========================返回布局动画修改=========================================*/

}
