/*
 * Receives the JSON result a PelbezoHandler produces for start.
 */
package net.quatenex.netstudy.util.pelbezo.handler;

import org.json.JSONObject;

public interface PelbezoHandlerCallBack {
	void run(JSONObject dataJson);
}
