/*
 * Data holder for the app list response: AppEntity wraps a list of AppBean entries, and each
 * AppBean carries one app's fields with plain getters and setters. Both classes implement
 * Serializable, so the list can travel in a Bundle or Intent extra as long as the List
 * implementation itself is serializable.
 */
package net.quatenex.netstudy.pad.business.app.model.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 应用列表（/pad/apps/appList.htm 的 data）
 */
public class AppEntity implements Serializable {

    /**
     * Null until set, so callers must handle a missing list.
     */
    private List<AppBean> apps;

    public List<AppBean> getApps() {
        return apps;
    }

    public void setApps(List<AppBean> apps) {
        this.apps = apps;
    }

    /**
     * 单个应用
     */
    public static class AppBean implements Serializable {
        private String id;
        private String appName;
        private String appLogo;
        private String introduction;
        /**
         * The getter is isFree and the setter is setFree, following the JavaBean boolean pattern
         * rather than the field name.
         */
        private boolean isFree;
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

        public String getIntroduction() {
            return introduction;
        }

        public void setIntroduction(String introduction) {
            this.introduction = introduction;
        }

        public boolean isFree() {
            return isFree;
        }

        public void setFree(boolean free) {
            isFree = free;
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
}
