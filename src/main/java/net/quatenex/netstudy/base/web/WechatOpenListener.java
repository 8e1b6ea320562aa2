/*
 * Click handler for the open button of the dialog shown by openWechat. If WeChat is installed, it
 * launches WeChat's launcher screen in a new task using the bridge's Context; otherwise it shows a
 * warning toast.
 */
package net.quatenex.netstudy.base.web;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

import net.quatenex.netstudy.base.component.toast.ToastUtil;
import net.quatenex.netstudy.common.util.AppUtil;
import net.quatenex.netstudy.common.util.singleclick.SingleClick;

class WechatOpenListener implements View.OnClickListener{
	final BaseWebAppInterface webAppInterface;
	WechatOpenListener(BaseWebAppInterface webAppInterface) {
		this.webAppInterface = webAppInterface;
	}
	@Override
	@SingleClick
	public void onClick(View v) {
		if(AppUtil.isWeixinAvilible(webAppInterface.mContext)) {
			Intent intent = new Intent();
		    // Explicit component for WeChat's launcher activity, started like a home-screen
		    // launch.
		    ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
	            
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cmp);
            webAppInterface.mContext.startActivity(intent);
		}else{
			ToastUtil.showWarn(webAppInterface.mContext, "您还没有安装这个App");
		}
	}
}
