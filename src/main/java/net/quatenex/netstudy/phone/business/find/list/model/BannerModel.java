/*
 * Loads the banner ads of one banner type and hands them to the presenter. loadBanner adds the
 * type passed to the constructor to the banners URL, fetches it on a ThreadUtils background thread
 * and posts the outcome to the main looper. A null response, including one left by an exception,
 * triggers loadDataFailure. Any other response is mapped whole onto an AdBean. MonitorUtil.write
 * records each stage: the call, the HTTP start, its success or error, and which presenter callback
 * ran.
 */
package net.quatenex.netstudy.phone.business.find.list.model;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import net.quatenex.netstudy.base.mvp.IPresenter;
import net.quatenex.netstudy.base.util.NetstudyUtil;
import net.quatenex.netstudy.base.util.http.NetstudyHttpUtil;
import net.quatenex.netstudy.common.libutil.ThreadUtils;
import net.quatenex.netstudy.common.libutil.UrlUtil;
import net.quatenex.netstudy.common.log.LogUtil;
import net.quatenex.netstudy.common.monitor.MonitorUtil;
import net.quatenex.netstudy.common.util.JsonUtil;
import net.quatenex.netstudy.phone.business.famous.list.model.entity.AdBean;

import org.json.JSONObject;

public class BannerModel {
    private final Context mContext;
    private final IPresenter<AdBean> mPresenter;
    /**
     * Fixed for the life of the instance, so each banner type needs its own BannerModel.
     */
    private final int mBannerType;

    public BannerModel(Context context, IPresenter<AdBean> presenter, int bannerType) {
        mContext = context;
        mPresenter = presenter;
        mBannerType = bannerType;
    }

    public void loadBanner() {
        MonitorUtil.write("BannerModel->loadBanner()");

        ThreadUtils.schedule(new Runnable() {
            @Override
            public void run() {
                JSONObject dataJson = null;
                String url = NetstudyUtil.getPage("/app/famous/banners.htm");
                // For example, a bannerType of 2 adds the parameter "bannerType=2".
                url = UrlUtil.addParams(url, "bannerType=" + mBannerType);
                try {
                    MonitorUtil.write("BannerModel->loadBanner()->http_start");
                    dataJson = NetstudyHttpUtil.getJson(url, mContext, true);
                    // Written whenever getJson returns without throwing, even if it returned null,
                    // so the null check below is what decides success.
                    MonitorUtil.write("BannerModel->loadBanner()->http_success");
                } catch (Exception e) {
                    LogUtil.error(e);
                    MonitorUtil.write("BannerModel->loadBanner()->http_error");
                }
                final JSONObject finalDataJson = dataJson;

                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (finalDataJson == null) {
                            MonitorUtil.write("BannerModel->loadBanner()->mPresenter.loadDataFailure()");
                            // Passes true as the first argument, the same value AppModel passes.
                            mPresenter.loadDataFailure(true, null, "出错啦！");
                            return;
                        }
                        MonitorUtil.write("BannerModel->loadBanner()->mPresenter.loadDataSuccess()");

                        // AdBean is filled from the top-level keys of the response rather than
                        // from a nested array.
                        AdBean entity = JsonUtil.json2Entity(finalDataJson.toString(), AdBean.class);
                        mPresenter.loadDataSuccess(entity);
                    }
                });
            }
        });
    }
}
