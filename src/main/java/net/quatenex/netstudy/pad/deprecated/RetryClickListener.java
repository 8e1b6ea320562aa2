/*
 * Retry button handler: it switches the picker back to its loading view, then schedules the failed
 * fetch again through ThreadUtils.
 */
package net.quatenex.netstudy.pad.deprecated;

import android.view.View;
import android.view.View.OnClickListener;

import net.quatenex.netstudy.common.libutil.ThreadUtils;
import net.quatenex.netstudy.common.util.singleclick.SingleClick;

class RetryClickListener implements OnClickListener {

    final RegionToastHandler outer;
    final Runnable runnable;

    RetryClickListener(RegionToastHandler outer, Runnable runnable) {
        this.outer = outer;
        this.runnable = runnable;
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        // The loading view goes up first so it is in place before the loader posts the lists or an
        // error.
        outer.showLoading();//提示加载中
        ThreadUtils.schedule(runnable);//重新启动加载
    }
}
