/*
 * A plain data holder with getters and setters that Android can flatten into a Parcel and rebuild,
 * so the server's configuration can travel inside an Intent or Bundle between components. The
 * Parcel constructor and writeToParcel together define one format: an int followed by seven
 * strings in a fixed order. CREATOR is what the platform uses to rebuild single objects and arrays
 * from that format.
 */
package net.quatenex.netstudy.base.component.singsound.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 打开口语模块时服务端返回的配置（/app/singsound/openSingsound.htm）：code为200时其余字段有效
 */
public class SingsoundEntity implements Parcelable {
    /**
     * Data is only meaningful after reading this code, since every other field is filled by the
     * same response.
     */
    private int code;
    private String msg;
    private String appId;
    private String loginToken;
    private String serverMode;
    private String engineAppKey;
    private String engineServerUrl;
    private String url;

    public SingsoundEntity() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them: code, msg, appId,
     * loginToken, serverMode, engineAppKey, engineServerUrl, url; adding or moving a field means
     * changing both methods at the same position.
     */
    protected SingsoundEntity(Parcel in) {
        code = in.readInt();
        msg = in.readString();
        appId = in.readString();
        loginToken = in.readString();
        serverMode = in.readString();
        engineAppKey = in.readString();
        engineServerUrl = in.readString();
        url = in.readString();
    }

    /**
     * Required by the Parcelable contract; the platform calls createFromParcel for a single entity
     * and newArray when it needs a typed array.
     */
    public static final Creator<SingsoundEntity> CREATOR = new Creator<SingsoundEntity>() {
        @Override
        public SingsoundEntity createFromParcel(Parcel in) {
            return new SingsoundEntity(in);
        }

        @Override
        public SingsoundEntity[] newArray(int size) {
            return new SingsoundEntity[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // readString/writeString accept null, so unset string fields survive the round trip as
        // null.
        dest.writeInt(code);
        dest.writeString(msg);
        dest.writeString(appId);
        dest.writeString(loginToken);
        dest.writeString(serverMode);
        dest.writeString(engineAppKey);
        dest.writeString(engineServerUrl);
        dest.writeString(url);
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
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

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getLoginToken() {
        return loginToken;
    }

    public void setLoginToken(String loginToken) {
        this.loginToken = loginToken;
    }

    public String getServerMode() {
        return serverMode;
    }

    public void setServerMode(String serverMode) {
        this.serverMode = serverMode;
    }

    public String getEngineAppKey() {
        return engineAppKey;
    }

    public void setEngineAppKey(String engineAppKey) {
        this.engineAppKey = engineAppKey;
    }

    public String getEngineServerUrl() {
        return engineServerUrl;
    }

    public void setEngineServerUrl(String engineServerUrl) {
        this.engineServerUrl = engineServerUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
