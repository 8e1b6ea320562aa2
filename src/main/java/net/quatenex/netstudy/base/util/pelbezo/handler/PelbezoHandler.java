/*
 * Contract for handlers that take JSON parameters and report results through a callback.
 */
package net.quatenex.netstudy.base.util.pelbezo.handler;

import org.json.JSONObject;

public interface PelbezoHandler {

    void handle(JSONObject params, PelbezoHandlerCallBack callback);

}
