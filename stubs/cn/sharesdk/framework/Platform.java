// Stand-in for the share SDK's Platform (one share/sign-in target); the service is not rebuilt, so every action reports "not available".
package cn.sharesdk.framework;

public abstract class Platform {

    /** Action code reported for an authorize/user-info request. */
    public static final int ACTION_USER_INFOR = 8;
    /** Action code reported for a share request. */
    public static final int ACTION_SHARE = 9;

    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;
    private boolean ssoDisabled;

    /** The platform's registered name (the NAME constant of its class). */
    public abstract String getName();

    public PlatformDb getDb() {
        return db;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** Whether the stored authorization holds a token. */
    public boolean isAuthValid() {
        String token = db.getToken();
        return token != null && token.length() > 0;
    }

    /** Drops the stored authorization. */
    public void removeAccount(boolean removeCookie) {
        db.clear();
    }

    public void SSOSetting(boolean disabled) {
        this.ssoDisabled = disabled;
    }

    /**
     * Asks for the signed-in user's data. The sign-in service is not available here, so the
     * listener hears an error for ACTION_USER_INFOR.
     */
    public void showUser(String account) {
        PlatformActionListener l = listener;
        if (l != null) {
            l.onError(this, ACTION_USER_INFOR, new Throwable(getName() + " sign-in is not available"));
        }
    }

    /** The content of one share, as the share dialog hands it to a platform. */
    public static class ShareParams {
        private String title;
        private String titleUrl;
        private String text;
        private String imageUrl;
        private String url;
        private String site;
        private String siteUrl;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTitleUrl() {
            return titleUrl;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getSite() {
            return site;
        }

        public void setSite(String site) {
            this.site = site;
        }

        public String getSiteUrl() {
            return siteUrl;
        }

        public void setSiteUrl(String siteUrl) {
            this.siteUrl = siteUrl;
        }
    }
}
