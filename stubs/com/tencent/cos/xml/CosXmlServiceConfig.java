// Stand-in for the COS SDK's CosXmlServiceConfig: app id, region and the endpoint uploads go to (by default <bucket>.cos.<region>.myqcloud.com; setHost points them elsewhere, such as a server on 127.0.0.1).
package com.tencent.cos.xml;

public class CosXmlServiceConfig {

    private final String appid;
    private final String region;
    private final boolean debuggable;
    private final boolean https;
    private final String host;

    private CosXmlServiceConfig(Builder builder) {
        this.appid = builder.appid;
        this.region = builder.region;
        this.debuggable = builder.debuggable;
        this.https = builder.https;
        this.host = builder.host;
    }

    public String getAppid() {
        return appid;
    }

    public String getRegion() {
        return region;
    }

    public boolean isDebuggable() {
        return debuggable;
    }

    /**
     * The base URL of an object in the bucket: scheme and host (with port when set), no slash at
     * the end.
     */
    public String getEndpoint(String bucket) {
        String h = host != null ? host : bucket + ".cos." + region + ".myqcloud.com";
        return (https ? "https://" : "http://") + h;
    }

    public static class Builder {
        private String appid;
        private String region;
        private boolean debuggable;
        private boolean https;
        private String host;

        public Builder setAppidAndRegion(String appid, String region) {
            this.appid = appid;
            this.region = region;
            return this;
        }

        public Builder setDebuggable(boolean debuggable) {
            this.debuggable = debuggable;
            return this;
        }

        /** Whether uploads use https (default: http). */
        public Builder isHttps(boolean https) {
            this.https = https;
            return this;
        }

        /** Sends uploads to this host ("name" or "name:port") instead of the bucket's own host. */
        public Builder setHost(String host) {
            this.host = host;
            return this;
        }

        public CosXmlServiceConfig builder() {
            return new CosXmlServiceConfig(this);
        }
    }
}
