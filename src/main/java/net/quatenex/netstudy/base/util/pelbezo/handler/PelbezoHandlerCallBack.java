/*
 * Receives a handler's result as a single JSON object.
 */
package net.quatenex.netstudy.base.util.pelbezo.handler;

import org.json.JSONObject;

public interface PelbezoHandlerCallBack {

    void run(JSONObject data);

}
