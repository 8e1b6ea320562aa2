// Stand-in for the share SDK's WechatHandlerActivity, the base of the activity WeChat calls back into.
package cn.sharesdk.wechat.utils;

import android.app.Activity;

public class WechatHandlerActivity extends Activity {
}
