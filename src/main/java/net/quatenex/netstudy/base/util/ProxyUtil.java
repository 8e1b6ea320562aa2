/*
 * Lets the user set, change or clear an HTTP proxy for the app's own domain, and applies it at
 * once. showDialog prefills the fields from the stored entry, then hands the typed values to
 * setProxy as an "ip" or "ip:port" string. setProxy normalises the domain and port, writes or
 * removes the entry in BaseProxySelector.ProxyStore, and then rebuilds BaseHttpUtil's Retrofit and
 * HttpProxy so new requests use it.
 */
package net.quatenex.netstudy.base.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import net.quatenex.netstudy.base.R;
import net.quatenex.netstudy.base.util.net.BaseHttpUtil;
import net.quatenex.netstudy.base.util.net.BaseProxySelector;
import net.quatenex.netstudy.common.libutil.UrlUtil;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.common.libutil.http.method.connection.proxy.HttpProxy;

import org.json.JSONObject;

public class ProxyUtil {

	public static void showDialog(final Activity activity) {
		final Dialog dg = new Dialog(activity, R.style.kh_base_dialog);

		dg.setCancelable(false);
		dg.setCanceledOnTouchOutside(false);

		dg.setContentView(R.layout.kh_base_dg_proxy);
		Window window = dg.getWindow();
		if (window != null) {
			window.setGravity(Gravity.CENTER);
			// Clearing ALT_FOCUSABLE_IM lets the text fields take the keyboard; ADJUST_PAN with
			// STATE_VISIBLE opens it and pans the dialog above it.
			window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
			window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		}

		JSONObject json = ProxyUtil.getProxy(UrlUtil.getJustDomain(NetstudyUtil.getDomain()));
		final EditText etIp = (EditText) dg.findViewById(R.id.et_ip);
		final EditText etPort = (EditText) dg.findViewById(R.id.et_port);
		if (json != null) {
			etIp.setText(json.optString("ip"));
			etPort.setText(json.optString("port"));
		}
		Button btnCancel = (Button) dg.findViewById(R.id.btn_cancel);
		Button btnOk = (Button) dg.findViewById(R.id.btn_ok);
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dg.dismiss();
			}
		});
		btnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (ValidateUtil.isBlank(etIp.getText().toString())) {
					ProxyUtil.setProxy(NetstudyUtil.getDomain(), null);
				} else if (ValidateUtil.isBlank(etPort.getText().toString())) {
					ProxyUtil.setProxy(NetstudyUtil.getDomain(), etIp.getText().toString().trim());
				} else {
					ProxyUtil.setProxy(NetstudyUtil.getDomain(), etIp.getText().toString().trim() + ":" + etPort.getText().toString().trim());
				}
				dg.dismiss();
			}
		});
		dg.show();
	}

	/**
	 * 设置代理
	 */
	public static void setProxy(String domain, String ip) {
		// A blank ip removes the entry.
		if (ValidateUtil.isBlank(ip)) {
			if (domain != null && domain.indexOf("://") > 0) {
				domain = domain.substring(domain.indexOf("://") + 3);
			}
			BaseProxySelector.ProxyStore.remove(domain);
			BaseHttpUtil.initRetrofit();
			HttpProxy.init();
			return;
		}
		// The default port follows the domain: 80, or 443 when it starts with "https".
		int i = 80;
		if (domain.indexOf("https") == 0) {
			i = 443;
		}
		try {
			if (ip.indexOf(":") > 0) {
				i = Integer.parseInt(ip.split(":")[1]);
			}
			ip = ip.replace(":" + i, "");
		} catch (Exception e) {
			BaseProxySelector.ProxyStore.put(domain, ip, i);
			BaseHttpUtil.initRetrofit();
			HttpProxy.init();
			return;
		}
		try {
			if (domain.indexOf("://") > 0) {
				domain = domain.substring(domain.indexOf("://") + 3);
			}
		} catch (Exception e) {
		}
		BaseProxySelector.ProxyStore.put(domain, ip, i);
		BaseHttpUtil.initRetrofit();
		HttpProxy.init();
	}

	/**
	 * 获取代理
	 */
	public static JSONObject getProxy(String domain) {
		return BaseProxySelector.ProxyStore.get(domain);
	}
}
