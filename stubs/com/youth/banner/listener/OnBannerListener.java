// Stand-in for the youth Banner library's OnBannerListener: told which banner page was tapped.
package com.youth.banner.listener;

public interface OnBannerListener {

    /** position indexes the list given to Banner.setImages. */
    void OnBannerClick(int position);
}
