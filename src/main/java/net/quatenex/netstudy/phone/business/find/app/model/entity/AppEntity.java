/*
 * Holds one app entry as a plain serializable bean with no logic of its own.
 */
package net.quatenex.netstudy.phone.business.find.app.model.entity;

import java.io.Serializable;

public class AppEntity implements Serializable {
    private String id;
    private String appName;
    private String appLogo;
    /**
     * The getter for this flag is getIsFree, not isFree or isIsFree as in the other entities, so
     * mapping by accessor name must use getIsFree.
     */
    private boolean isFree;
    /**
     * startFlag is a string, not a boolean, so its value is passed on as received.
     */
    private String startFlag;
    private String linkUrl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppLogo() {
        return appLogo;
    }

    public void setAppLogo(String appLogo) {
        this.appLogo = appLogo;
    }

    public boolean getIsFree() {
        return isFree;
    }

    public void setIsFree(boolean isFree) {
        this.isFree = isFree;
    }

    public String getStartFlag() {
        return startFlag;
    }

    public void setStartFlag(String startFlag) {
        this.startFlag = startFlag;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }
}
