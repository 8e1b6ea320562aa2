/*
 * Fetches the list of apps to show and hands it to the presenter. loadApp runs the HTTP request on
 * a ThreadUtils background thread, then posts the result to the main looper so that every
 * presenter callback runs on the UI thread. A null response, which includes any exception thrown
 * by the request, becomes loadDataFailure. A missing or empty "apps" array becomes
 * loadDataSuccess(null), and any other array is parsed into AppEntity objects.
 */
package net.quatenex.netstudy.phone.business.find.app.model;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import net.quatenex.netstudy.base.mvp.IPresenter;
import net.quatenex.netstudy.base.util.NetstudyUtil;
import net.quatenex.netstudy.base.util.http.NetstudyHttpUtil;
import net.quatenex.netstudy.common.libutil.ThreadUtils;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.common.log.LogUtil;
import net.quatenex.netstudy.common.util.JsonUtil;
import net.quatenex.netstudy.phone.business.find.app.model.entity.AppEntity;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppModel {
    private final Context mContext;
    /**
     * Receives exactly one callback per loadApp call, always on the main thread.
     */
    private final IPresenter<List<AppEntity>> mPresenter;

    public AppModel(Context context, IPresenter<List<AppEntity>> presenter) {
        mContext = context;
        mPresenter = presenter;
    }

    public void loadApp() {
        ThreadUtils.schedule(new Runnable() {
            @Override
            public void run() {
                final String url = NetstudyUtil.getPage("/app/find/appList.htm");
                JSONObject dataJson = null;
                try {
                    dataJson = NetstudyHttpUtil.getJson(url, mContext, true);
                } catch (final Exception e) {
                    // The exception is only logged, which leaves dataJson null, so the failure
                    // branch below handles request errors and empty responses the same way.
                    LogUtil.error(e);
                }
                // The anonymous Runnable can only capture effectively final variables, and
                // dataJson is reassigned inside the try.
                final JSONObject finalDataJson = dataJson;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (finalDataJson == null) {
                            mPresenter.loadDataFailure(true, null, "出错啦！");
                            return;
                        }

                        JSONArray arr = finalDataJson.optJSONArray("apps");
                        // An empty result counts as success with a null list, not as a failure, so
                        // the presenter has to accept null.
                        if (ValidateUtil.isEmpty(arr)) {
                            mPresenter.loadDataSuccess(null);
                        } else {
                            // The anonymous TypeToken subclass keeps the List<AppEntity> element
                            // type at runtime despite generic erasure.
                            List<AppEntity> list = JsonUtil.json2EntityList(arr.toString(), new TypeToken<List<AppEntity>>() {
                            });
                            mPresenter.loadDataSuccess(list);
                        }
                    }
                });
            }
        });
    }
}
