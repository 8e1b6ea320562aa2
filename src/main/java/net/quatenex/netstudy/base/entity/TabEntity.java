/*
 * Gives the tab layout a fixed title through CustomTabEntity; the title is set once in the
 * constructor and has no setter.
 */
package net.quatenex.netstudy.base.entity;

import com.flyco.tablayout.listener.CustomTabEntity;

/**
 * 只有文字的tab
 */
public class TabEntity implements CustomTabEntity {
    private String title;

    public TabEntity(String title) {
        this.title = title;
    }

    @Override
    public String getTabTitle() {
        return title;
    }
}
