/*
 * Loads data for the "my" page and reports each result to MyCenterPresenter. getUserData and
 * getUserBanner run a blocking JSON request on a ThreadUtils task, catch and log any exception,
 * and then post the outcome to a main-looper Handler. There they call the presenter's success or
 * failure callback. changeUserType uses the Retrofit service and reports through a BaseObserver
 * instead. getUserData also refreshes login state through LoginUtil.init before the presenter sees
 * the result.
 */
package net.quatenex.netstudy.phone.business.personal.personal.model.entity;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.Map;

import net.quatenex.netstudy.base.util.LoginUtil;
import net.quatenex.netstudy.base.util.NetstudyUtil;
import net.quatenex.netstudy.base.util.http.NetstudyHttpUtil;
import net.quatenex.netstudy.base.util.net.BaseObserver;
import net.quatenex.netstudy.base.util.net.BaseResponse;
import net.quatenex.netstudy.common.libutil.JsonUtil;
import net.quatenex.netstudy.common.libutil.ThreadUtils;
import net.quatenex.netstudy.common.libutil.UrlUtil;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.common.log.LogUtil;
import net.quatenex.netstudy.common.net.retrofit.HttpExceptionHandle;
import net.quatenex.netstudy.phone.business.find.list.model.entity.BannerEntity;
import net.quatenex.netstudy.phone.business.personal.MyCenterPresenter;
import net.quatenex.netstudy.phone.http.PhoneHttpUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的页面的数据：用户信息（/app/index.htm）、各种数量（/app/index-nums.htm）和广告位。结果交回给
 * MyCenterPresenter，界面相关的回调都在主线程。
 */
public class MyCenterModel {
    private final Context context;
    private final MyCenterPresenter presenter;
    /**
     * Bound to the main looper, so posted results reach the presenter on the UI thread whatever
     * thread the scheduled task uses.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public MyCenterModel(Context context, MyCenterPresenter presenter) {
        this.context = context;
        this.presenter = presenter;
    }

    /**
     * 请求我的首页数据，成功后先更新登录信息再交给界面。
     */
    public void getUserData() {
        ThreadUtils.schedule(new Runnable() {
            @Override
            public void run() {
                // A failed request is logged and leaves json null, which leads to the failure
                // callback instead of an exception escaping the task.
                JSONObject json = null;
                try {
                    json = NetstudyHttpUtil.getJson(NetstudyUtil.getPage("/app/index.htm"), context);
                } catch (Exception e) {
                    LogUtil.error(e);
                }
                // Copied into a final local so the posted Runnable can capture it.
                final JSONObject data = json;
                if (data != null) {
                    // Runs on the worker task before the result is posted, so login state is
                    // already updated when the presenter handles success; it is skipped when the
                    // request failed.
                    LoginUtil.init(data);
                }
                // entity is null when the request failed or the mapping returned null; both cases
                // take the failure path.
                final MyCenterEntity entity = data == null ? null : JsonUtil.json2Entity(data.toString(), MyCenterEntity.class);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (entity == null) {
                            presenter.getUserDataFaile();
                        } else {
                            presenter.getUserDataSuccess(entity);
                        }
                        // Called after either callback, so loading stops on success and on failure
                        // alike.
                        presenter.stopLoading();
                    }
                });
            }
        });
    }

    /**
     * 刷新数量。map 中的 numType 为空时取全部数量，否则只取该类型的数量。
     */
    public void changeUserType(Map<String, Object> map) {
        // A null map or a missing key gives an empty value. For example, {numType=2} gives
        // "/app/index-nums.htm?numType=2", and a null map gives "/app/index-nums.htm?numType=".
        Object numType = map == null ? null : map.get("numType");
        String url = "/app/index-nums.htm?numType=" + (numType == null ? "" : numType);
        PhoneHttpUtil.getPhoneApiService().getIndexNums(url)
                .subscribe(new BaseObserver<IndexNumsEntity>() {
                    @Override
                    public void onSuccess(BaseResponse<IndexNumsEntity> response) {
                        presenter.loadDataSuccess(response.getData());
                    }

                    @Override
                    public void onError(HttpExceptionHandle.ResponeException e) {
                        // Passes a null message when the exception itself is null.
                        presenter.loadDataFailure(false, null, e == null ? null : e.message);
                    }
                });
    }

    /**
     * 取某个位置的广告（bannerType），只保留有图片的。
     */
    public void getUserBanner(final int bannerType) {
        ThreadUtils.schedule(new Runnable() {
            @Override
            public void run() {
                JSONObject json = null;
                try {
                    // bannerType goes in as a query parameter; for example, 3 adds "bannerType=3".
                    String url = UrlUtil.addParams(NetstudyUtil.getPage("/app/famous/banners.htm"), "bannerType=" + bannerType);
                    json = NetstudyHttpUtil.getJson(url, context);
                } catch (Exception e) {
                    LogUtil.error(e);
                }
                // A failed request or a response without a "banners" array gives null, and that
                // leads to getUserBannerFaile.
                final JSONArray array = json == null ? null : json.optJSONArray("banners");
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (array == null) {
                            presenter.getUserBannerFaile();
                            return;
                        }
                        List<BannerEntity> banners = JsonUtil.json2EntityList(array.toString(), new com.google.gson.reflect.TypeToken<List<BannerEntity>>() {
                        });
                        if (banners != null) {
                            // Walks backwards so that removing index i does not shift entries not
                            // yet checked. For [a, no-image, c]: i=2 keeps c, i=1 removes the
                            // entry, i=0 keeps a.
                            for (int i = banners.size() - 1; i >= 0; i--) {
                                if (banners.get(i) == null || ValidateUtil.isBlank(banners.get(i).getImageUrl())) {
                                    banners.remove(i);
                                }
                            }
                        }
                        // The list may be empty if every entry was dropped, and it is null if the
                        // mapping returned null; either way it is passed on unchanged.
                        presenter.getUserBannerSuccess(banners);
                    }
                });
            }
        });
    }
}
