/*
 * Mutable holder for one navigation screen's settings: which kind of screen to open, the selected
 * tab, the nav bar style and title, the top-right link, the back target, the tab labels and the
 * activity class to start. None of the setters checks its input. navType packs several
 * NavTypeOption values into one int, and those values are distinct powers of two.
 */
package net.quatenex.netstudy.entity;

import net.quatenex.netstudy.enums.NavStyleEnum;
import net.quatenex.netstudy.enums.TabIndexEnum;

public class NavBean {
    /**
     * These two constants are the only values activityType is meant to hold, so compare against
     * them rather than against bare numbers.
     */
    public final static int Activity_Type_Center = 0;
    public final static int Activity_Type_Web = 1;

    private int activityType;  //0:固定中心界面   1：网站界面  参考：Activity_Type_Center
    private TabIndexEnum tabIndex; //tab下标
    /**
     * Flags combine with bitwise OR: Title (1) | Back (2) | Link (16) gives 19, and (19 &
     * Link.getValue()) != 0 tests for the link.
     */
    private int navType; //NavTypeOption 的组合值
    private NavStyleEnum navStyle; //导航栏样式
    private String navTitle;//请求导航标题
    private String linkName; //右上角链接名称
    private String linkUrl; //右上角链接url
    private String backUrl; //返回时进入的url
    private String[] tabNames ; //tab切换标签

    //要启动的Activity类
    private Class<?> activity;

    public int getActivityType() {
        return activityType;
    }

    public void setActivityType(int activityType) {
        this.activityType = activityType;
    }

    public TabIndexEnum getTabIndex() {
        return tabIndex;
    }

    public void setTabIndex(TabIndexEnum tabIndex) {
        this.tabIndex = tabIndex;
    }

    public int getNavType() {
        return navType;
    }

    public void setNavType(int navType) {
        this.navType = navType;
    }

    public NavStyleEnum getNavStyle() {
        return navStyle;
    }

    public void setNavStyle(NavStyleEnum navStyle) {
        this.navStyle = navStyle;
    }

    public String getLinkName() {
        return linkName;
    }

    public void setLinkName(String linkName) {
        this.linkName = linkName;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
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

    public Class<?> getActivity() {
        return activity;
    }

    public void setActivity(Class<?> activity) {
        this.activity = activity;
    }

    /**
     * The array is stored as given, not copied, so later changes by the caller show through
     * getTabNames.
     */
    public void setTabNames(String[] tabNames) {
        this.tabNames = tabNames;
    }

    public String[] getTabNames() {
        return tabNames;
    }
}
