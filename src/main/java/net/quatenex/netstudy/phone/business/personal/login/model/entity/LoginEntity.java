/*
 * Holds the login screen's configuration: the QQ app id, flags for which login options and
 * controls to offer, a manually chosen agency pair, whether to go back only to the personal
 * centre, and a redirect target. LoginPresenter hands a filled instance to the view through
 * loadLoginInitSuccess. It is a plain bean with no validation or logic. Every boolean starts
 * false, and the Long and String fields start null until a setter runs.
 */
package net.quatenex.netstudy.phone.business.personal.login.model.entity;

public class LoginEntity {

    /**
     * Stays null until setAppId is called; nothing here checks its format.
     */
    private String appId; // QQ
    private boolean canQQlogin; // 是否显示QQ登陆
    private boolean canWechatLogin; // 是否显示微信登陆
    private boolean canRegister; // 是否显示注册

    /**
     * These fields keep an "is" prefix, but their getters and setters (isLocalUser/setLocalUser
     * and so on) drop it. Under JavaBeans naming the properties are therefore localUser,
     * openVoiceCode, threePartUser and showImageVerifyCode, not the field names.
     */
    private boolean isLocalUser; // 是否显示区域
    private boolean isOpenVoiceCode; // 是否语音验证码
    private boolean isThreePartUser; // 是否第三方
    private boolean canFindPwd; // 是否显示找回密码
    private boolean canGetUserName; // 是否显示找回账号

    /**
     * Has no default other than false; it is set only through setShowImageVerifyCode.
     */
    private boolean isShowImageVerifyCode;

    /**
     * 手动切换机构aid
     */
    private Long aid;

    /**
     * 手动切换机构如有，就值为此对应的id
     */
    private Long nearbyAgencyId;

    /**
     * 是否仅是退出到个人中心
     */
    private boolean backCenter;

    /**
     * Null unless setRedirectUrl has been called.
     */
    private String redirectUrl;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public boolean isCanQQlogin() {
        return canQQlogin;
    }

    public void setCanQQlogin(boolean canQQlogin) {
        this.canQQlogin = canQQlogin;
    }

    public boolean isCanWechatLogin() {
        return canWechatLogin;
    }

    public void setCanWechatLogin(boolean canWechatLogin) {
        this.canWechatLogin = canWechatLogin;
    }

    public boolean isCanRegister() {
        return canRegister;
    }

    public void setCanRegister(boolean canRegister) {
        this.canRegister = canRegister;
    }

    public boolean isLocalUser() {
        return isLocalUser;
    }

    public void setLocalUser(boolean localUser) {
        isLocalUser = localUser;
    }

    public boolean isOpenVoiceCode() {
        return isOpenVoiceCode;
    }

    public void setOpenVoiceCode(boolean openVoiceCode) {
        isOpenVoiceCode = openVoiceCode;
    }

    public boolean isThreePartUser() {
        return isThreePartUser;
    }

    public void setThreePartUser(boolean threePartUser) {
        isThreePartUser = threePartUser;
    }

    public boolean isCanFindPwd() {
        return canFindPwd;
    }

    public void setCanFindPwd(boolean canFindPwd) {
        this.canFindPwd = canFindPwd;
    }

    public boolean isCanGetUserName() {
        return canGetUserName;
    }

    public void setCanGetUserName(boolean canGetUserName) {
        this.canGetUserName = canGetUserName;
    }

    public boolean isShowImageVerifyCode() {
        return isShowImageVerifyCode;
    }

    public void setShowImageVerifyCode(boolean showImageVerifyCode) {
        isShowImageVerifyCode = showImageVerifyCode;
    }

    public Long getAid() {
        return aid;
    }

    public void setAid(Long aid) {
        this.aid = aid;
    }

    public Long getNearbyAgencyId() {
        return nearbyAgencyId;
    }

    public void setNearbyAgencyId(Long nearbyAgencyId) {
        this.nearbyAgencyId = nearbyAgencyId;
    }

    public boolean isBackCenter() {
        return backCenter;
    }

    public void setBackCenter(boolean backCenter) {
        this.backCenter = backCenter;
    }

    /**
     * The parameter name differs from the field, but the value is stored unchanged.
     */
    public void setRedirectUrl(String redRedirectPageUrl) {
        this.redirectUrl = redRedirectPageUrl;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }
}
