// Stand-in for the FlycoTabLayout library's OnTabSelectListener: told when a tab is selected or tapped again.
package com.flyco.tablayout.listener;

public interface OnTabSelectListener {

    /** A different tab became the current one. */
    void onTabSelect(int position);

    /** The current tab was tapped again. */
    void onTabReselect(int position);
}
