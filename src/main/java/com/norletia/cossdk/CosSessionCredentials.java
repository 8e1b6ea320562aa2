package com.norletia.cossdk;

import com.tencent.qcloud.core.auth.SessionQCloudCredentials;

/**
 * Session credentials that also carry the storage path returned with them.
 */
class CosSessionCredentials extends SessionQCloudCredentials {

    /**
     * @return 路径
     */
    public String getPath() {
        return path;
    }

    /**
     * 路径
     */
    private String path;

    /**
     * 构造 Session 凭证
     *
     * @param secretId   临时密钥 Id
     * @param secretKey  临时密钥 Key
     * @param token      签名 token
     * @param expiredTime 过期时间
     */
    public CosSessionCredentials(String secretId, String secretKey, String token, long expiredTime, String path) {
        // Form without a start time; the path is kept alongside the credentials.
        super(secretId, secretKey, token, expiredTime);
        this.path = path;
    }

    /**
     * SessionCredentials 构造函数
     *
     * @param secretId   临时密钥 Id
     * @param secretKey  临时密钥 Key
     * @param token      签名 token
     * @param startTime  开始时间
     * @param expiredTime 过期时间
     */
    public CosSessionCredentials(String secretId, String secretKey, String token,
                                 long startTime, long expiredTime, String path) {
        // Form with an explicit start time, used when the reply has a positive startTime.
        super(secretId, secretKey, token, startTime, expiredTime);
        this.path = path;
    }
}
