package net.quatenex.netstudy.util.pelbezo.handler;

import org.json.JSONObject;

/**
 * Implementations report through callBack.run, and a result holding "status" ends
 * PelbezoUtil.start.
 */
public interface PelbezoHandler {
	void handle(JSONObject params, PelbezoHandlerCallBack callBack);
}
