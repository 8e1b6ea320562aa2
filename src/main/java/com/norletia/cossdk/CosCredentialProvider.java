/*
 * Fetches temporary COS session credentials over HTTP and turns the JSON reply into
 * CosSessionCredentials. The base SessionCredentialProvider sends the request given at
 * construction and hands the reply to parseServerResponse, which passes it to the static parser.
 * The parser also stores the reply's path in the static storagePath, which UploadResultListener
 * reads after a successful upload. That value is shared by every instance, and the latest parse
 * wins.
 */
package com.norletia.cossdk;

import com.tencent.qcloud.core.auth.SessionCredentialProvider;
import com.tencent.qcloud.core.common.QCloudClientException;
import com.tencent.qcloud.core.http.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class CosCredentialProvider extends SessionCredentialProvider {

    /**
     * SessionCredentialProvider 子类构造方法
     *
     * @param fetchCredentialTask 访问临时签名服务器的 Http 请求参数
     */
    public CosCredentialProvider(HttpRequest<String> fetchCredentialTask) {
        super(fetchCredentialTask);

    }

    /**
     * Set on every reply that parses as JSON, even one without credentials or one that then
     * throws. optString yields "" when "path" is absent.
     */
    public static String storagePath;

    /**
     * 按约定解析服务器返回的 json 格式的 session 信息
     *
     * @param response 服务器响应信息
     * @return 封装的 session 信息
     * @throws QCloudClientException 解析过程中的异常
     */
    static CosSessionCredentials parseStandardSTSJsonResponse(String response) throws QCloudClientException {
        // A null response returns null instead of credentials.
        if (response != null) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                // Accepts a reply wrapped in a "data" object or a flat one, and reads every field
                // from whichever object holds them.
                JSONObject dataObject = jsonObject.optJSONObject("data");
                if (dataObject == null) {
                    dataObject = jsonObject;
                }
                JSONObject jsonCredentials = dataObject.optJSONObject("credentials");
                // Defaults to -1 when "code" is absent, so a missing code never reaches the throw
                // below.
                int code = dataObject.optInt("code", -1);
                storagePath = dataObject.optString("path");
                if (jsonCredentials != null) {
                    long expiredTime = dataObject.optLong("expiredTime");
                    long startTime = dataObject.optLong("startTime");
                    String token = jsonCredentials.optString("sessionToken");
                    String tmpSecretId = jsonCredentials.optString("tmpSecretId");
                    String tmpSecretKey = jsonCredentials.optString("tmpSecretKey");
                    // A startTime of 0 or an absent one picks the five-argument constructor; for
                    // example, startTime 100 with expiredTime 1900 passes both values.
                    if (startTime > 0) { // 如果获取到 startTime 则一并传入
                        return new CosSessionCredentials(tmpSecretId, tmpSecretKey, token, startTime, expiredTime, storagePath);
                    }
                    return new CosSessionCredentials(tmpSecretId, tmpSecretKey, token, expiredTime, storagePath);
                } else if (code > 0) {
                    throw new QCloudClientException("get credentials error : " + dataObject.toString());
                }
            } catch (JSONException e) {
                // Malformed JSON is rethrown as the client exception the base class declares.
                throw new QCloudClientException("parse session json fails", e);
            }
        }
        return null;
    }

    @Override
    protected CosSessionCredentials parseServerResponse(String response) throws QCloudClientException {
        return parseStandardSTSJsonResponse(response);
    }
}
