/*
 * Holds either a URL or a copied parameter map, depending on the constructor; the map is never
 * null.
 */
package com.selmelia.jyt.tool.entity;

import java.util.HashMap;
import java.util.Map;

/**
 * BaseHttpTask.execute 的参数：第一个只带地址，第二个带表单参数
 */
public class Params {

    private String url;
    private final Map<String, Object> params = new HashMap<String, Object>();

    public Params(String url) {
        this.url = url;
    }

    public Params(Map<String, ?> params) {
        if (params != null) {
            // Copies the entries, so later changes to the caller's map do not affect the request;
            // a null argument leaves the map empty.
            this.params.putAll(params);
        }
    }

    public String getUrl() {
        return url;
    }

    public Map<String, Object> getParams() {
        return params;
    }
}
