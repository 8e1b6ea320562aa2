package com.norletia.net.rest;

import com.norletia.net.RequestMethod;

import java.io.UnsupportedEncodingException;

/**
 * A request whose response body is read as text, in the charset of the response (UTF-8 when it
 * names none).
 */
public class StringRequest extends Request<String> {

    public StringRequest(String url) {
        this(url, RequestMethod.GET);
    }

    public StringRequest(String url, RequestMethod requestMethod) {
        super(url, requestMethod);
    }

    @Override
    public String parseResponse(byte[] body, String charset) {
        if (body == null || body.length == 0) {
            return "";
        }
        try {
            return new String(body, charset == null ? "UTF-8" : charset);
        } catch (UnsupportedEncodingException e) {
            return new String(body);
        }
    }
}
