/*
 * Passes the request straight to the callback when operateJson.hasData is true; for any other
 * request it neither fetches data nor calls back.
 */
package net.quatenex.netstudy.util.pelbezo.handler;

import org.json.JSONObject;

public class PelbezoVodHandler implements PelbezoHandler{
	
	private JSONObject params;
	private JSONObject operateJson;
	private JSONObject paramJson;

	@Override
	public void handle(final JSONObject params, final PelbezoHandlerCallBack callBack) {
		operateJson = params.optJSONObject("operateJson");
		paramJson = params.optJSONObject("paramJson");

		if (operateJson.optBoolean("hasData")) {
			callBack.run(params);
		}
	}

}
