// Stand-in for the COS SDK's CosXmlResult: the outcome of a finished upload, with the object's URL.
package com.tencent.cos.xml.model;

public class CosXmlResult {

    public int httpCode;
    public String httpMessage;
    /** URL of the uploaded object. */
    public String accessUrl;
}
