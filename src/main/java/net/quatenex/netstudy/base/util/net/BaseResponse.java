/*
 * Generic wrapper for the server's JSON replies: a status code, message, title, a payload of type
 * T and optional upgrade information. isOk compares the code with CODE_OK. The caller chooses the
 * payload type through the type parameter, and Version carries the full-package and patch upgrade
 * fields. All other members are plain getters and setters for a JSON mapper.
 */
package net.quatenex.netstudy.base.util.net;

/**
 * 接口统一返回结构：{"code":200,"msg":"","title":"","data":{},"version":{}}，code为200时成功
 */
public class BaseResponse<T> {
    public static final int CODE_OK = 200;

    /**
     * An int field defaults to 0 when the reply has no code, so isOk is then false.
     */
    private int code;
    private String msg;
    private String title;
    /**
     * data is null when the reply carries no data, even if isOk is true.
     */
    private T data;
    private Version version;

    /**
     * Only exactly 200 counts as success; another 2xx code such as 201 does not.
     */
    public boolean isOk() {
        return code == CODE_OK;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public Version getVersion() {
        return version;
    }

    public void setVersion(Version version) {
        this.version = version;
    }

    /**
     * 服务端下发的升级信息：innerVersion大于0时为整包升级，否则看tinker补丁
     */
    public static class Version {
        private String apkUrl;
        private String updateInfo;
        /**
         * Defaults to 0 when the reply omits it, which by the comment above means no full-package
         * upgrade.
         */
        private long innerVersion;
        private String forceVersion;
        /**
         * DownLoad.getApkName turns a non-blank md5 into the file name md5.apk.
         */
        private String apkMd5;
        private String tinkerVersion;
        private String tinkerUrl;

        public String getApkUrl() {
            return apkUrl;
        }

        public void setApkUrl(String apkUrl) {
            this.apkUrl = apkUrl;
        }

        public String getUpdateInfo() {
            return updateInfo;
        }

        public void setUpdateInfo(String updateInfo) {
            this.updateInfo = updateInfo;
        }

        public long getInnerVersion() {
            return innerVersion;
        }

        public void setInnerVersion(long innerVersion) {
            this.innerVersion = innerVersion;
        }

        public String getForceVersion() {
            return forceVersion;
        }

        public void setForceVersion(String forceVersion) {
            this.forceVersion = forceVersion;
        }

        public String getApkMd5() {
            return apkMd5;
        }

        public void setApkMd5(String apkMd5) {
            this.apkMd5 = apkMd5;
        }

        public String getTinkerVersion() {
            return tinkerVersion;
        }

        public void setTinkerVersion(String tinkerVersion) {
            this.tinkerVersion = tinkerVersion;
        }

        public String getTinkerUrl() {
            return tinkerUrl;
        }

        public void setTinkerUrl(String tinkerUrl) {
            this.tinkerUrl = tinkerUrl;
        }
    }
}
