/*
 * Holds the navigation-bar settings for one page URL. NavUtil and the Nav*Util helpers build one
 * instance per kind of page and store it in a map keyed by URL path, often under several keys at
 * once. navType is a bitmask made by OR-ing NavTypeOption values, e.g. Phone_Back | Phone_Title =
 * 2 | 1 = 3. Setters store the given references and getters return them, arrays included, so a
 * change to a shared bean shows under every URL it is stored for.
 */
package net.quatenex.netstudy.base.nav;

public class NavBean {
	 // app设置
    private long navType;
    /**
     * Null when the bean is built from server data whose navStyle number matches no constant.
     */
    private NavStyleEnum navStyle;

    private String navTitle;
    private String backUrl;
    private int backType;
    private String[] tabNames;
    private String[] linkName;
    private String[] linkUrl;
    /**
     * Null when the server data has no tabIndex or an index that matches no constant.
     */
    private TabIndexEnum tabIndex;
    private int intentFlag;
    
    
    private Class<?> activity;
    private int animType;

	public int getIntentFlag() {
		return intentFlag;
	}
	public void setIntentFlag(int intentFlag) {
		this.intentFlag = intentFlag;
	}
	public TabIndexEnum getTabIndex() {
		return tabIndex;
	}
	public void setTabIndex(TabIndexEnum tabIndex) {
		this.tabIndex = tabIndex;
	}
	public long getNavType() {
		return navType;
	}
	public void setNavType(long navType) {
		this.navType = navType;
	}
	public NavStyleEnum getNavStyle() {
		return navStyle;
	}
	public void setNavStyle(NavStyleEnum navStyle) {
		this.navStyle = navStyle;
	}
	public String[] getLinkName() {
		return linkName;
	}
	public void setLinkName(String[] linkName) {
		this.linkName = linkName;
	}
	public String[] getLinkUrl() {
		return linkUrl;
	}
	public void setLinkUrl(String[] linkUrl) {
		this.linkUrl = linkUrl;
	}
	public String[] getTabNames() {
		return tabNames;
	}
	public void setTabNames(String[] tabNames) {
		this.tabNames = tabNames;
	}
	public String getBackUrl() {
		return backUrl;
	}
	public void setBackUrl(String backUrl) {
		this.backUrl = backUrl;
	}
	public String getNavTitle() {
		return navTitle;
	}
	public void setNavTitle(String navTitle) {
		this.navTitle = navTitle;
	}
	public int getBackType() {
		return backType;
	}
	public void setBackType(int backType) {
		this.backType = backType;
	}
	public Class<?> getActivity() {
		return activity;
	}
	public void setActivity(Class<?> activity) {
		this.activity = activity;
	}
	public int getAnimType() {
		return animType;
	}
	public void setAnimType(int animType) {
		this.animType = animType;
	}
    
}
