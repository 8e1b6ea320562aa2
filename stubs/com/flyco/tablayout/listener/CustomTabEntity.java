// Stand-in for the FlycoTabLayout library's CustomTabEntity: one tab of a CommonTabLayout.
package com.flyco.tablayout.listener;

public interface CustomTabEntity {

    /** The text the tab shows. */
    String getTabTitle();
}
