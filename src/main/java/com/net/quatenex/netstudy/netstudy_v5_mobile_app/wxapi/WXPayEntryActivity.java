/*
 * Receives WeChat payment results through the SDK's event-handler interface, turns them into a
 * status and message map, passes it to the app's notifier under PAY_WECHAT, then closes itself.
 * onCreate and onNewIntent both hand the current intent to the API object, which calls back
 * onResp; appId is read only in onCreate.
 */
package com.net.quatenex.netstudy.netstudy_v5_mobile_app.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.sharesdk.wechat.utils.WechatHandlerActivity;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import net.quatenex.netstudy.common.libutil.NotifyUtil;

public class WXPayEntryActivity extends WechatHandlerActivity implements IWXAPIEventHandler {

	private IWXAPI api;
	public static String appId;
	
	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// An empty View is set as content, so the activity shows nothing while it handles the
		// callback.
		setContentView(new View(this));
		
		api = WXAPIFactory.createWXAPI(this, appId);
        api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes getIntent() return this newest intent rather than the launching one.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		Map<String,Object> params = new HashMap<>();
		
		// Codes 0, -1 and -2 give success, error and cancel; any other code, such as -5, is
		// reported as error with an unknown-operation message.
		switch (resp.errCode) {
			case 0:
				params.put("status", "success");
				params.put("msg", "支付成功");
				break;
			case -1:
				params.put("status", "error");
				params.put("msg", "支付失败");
				break;
			case -2:
				params.put("status", "cancel");
				params.put("msg", "用户取消支付");
				break;
			default:
				params.put("status", "error");
				params.put("msg", "未知操作");
				break;
		}

		NotifyUtil.getInstance().notify("PAY_WECHAT", params);
		// Finishes once the result is forwarded, so the activity does not stay on the back stack.
		finish();
	}
}
