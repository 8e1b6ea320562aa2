/*
 * Loads the paged find list, filtered by the saved region and grade. loadData builds the request
 * parameters from DataUtil, creates a new PageHttpHandler for the info page and requests the first
 * page. loadMoreData reuses that handler for later pages, so it depends on loadData having run
 * first. Each page response is handled on the main thread: a failure reports whether it hit the
 * first page, and the "infos" array becomes a FindEntity list, or null when it is empty.
 */
package net.quatenex.netstudy.phone.business.find.list.model;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import net.quatenex.netstudy.base.mvp.IPresenter;
import net.quatenex.netstudy.base.util.NetstudyUtil;
import net.quatenex.netstudy.base.util.http.PageHttpHandler;
import net.quatenex.netstudy.common.libutil.DataUtil;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.common.log.LogUtil;
import net.quatenex.netstudy.common.util.JsonUtil;
import net.quatenex.netstudy.phone.business.find.list.model.entity.FindEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FindModel {
    /**
     * Null until loadData runs, and replaced on every loadData call, so reloading restarts paging
     * from the first page.
     */
    private PageHttpHandler mPageHttpHandler;
    private final Context mContext;
    private final IPresenter<List<FindEntity>> mPresenter;

    public FindModel(Context context, IPresenter<List<FindEntity>> presenter) {
        mContext = context;
        mPresenter = presenter;
    }

    public void loadData() {
        JSONObject params = new JSONObject();
        try {
            // 地址信息
            String info = DataUtil.getData("location_info");
            if (!ValidateUtil.isBlank(info)) {
                // The region is the third '#'-separated field of the stored location, so "a#b#c"
                // sends region "c".
                info = info.split("#")[2];
                params.put("region", info);
            }
            // 年级
            info = DataUtil.getData("agency_grade_name");
            if (!ValidateUtil.isBlank(info)) {
                String[] arr = info.split("#");
                // Only a stored grade with exactly two fields supplies a code: "x#5" sends
                // gradeCode "5", any other shape sends an empty gradeCode, and a blank stored
                // value leaves the key out.
                if (arr.length == 2) {
                    params.put("gradeCode", arr[1]);
                } else {
                    params.put("gradeCode", "");
                }
            }
        } catch (JSONException e) {
            // The request is still sent with whichever parameters were added before the exception.
            LogUtil.error(e);
        }

        String url = NetstudyUtil.getPage("/app/find/info.htm");
        mPageHttpHandler = new PageHttpHandler(url, params, mContext, false) {
            @Override
            public void handle(final JSONObject dataJson, final int httpCode, final Exception error) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // The request fails when there is no data, the HTTP code is above 400 or
                        // an exception was passed. The message is null when no exception was
                        // passed.
                        if (dataJson == null || httpCode > 400 || error != null) {
                            mPresenter.loadDataFailure(
                                    mPageHttpHandler.isFirstPage(),
                                    null,
                                    error == null ? null : error.getMessage());
                            return;
                        }

                        JSONArray arr = dataJson.optJSONArray("infos");
                        if (ValidateUtil.isEmpty(arr)) {
                            // An empty page is reported as success with a null list, as in
                            // AppModel.
                            mPresenter.loadDataSuccess(null);
                        } else {
                            List<FindEntity> list = JsonUtil.json2EntityList(arr.toString(), new TypeToken<List<FindEntity>>() {
                            });
                            mPresenter.loadDataSuccess(list);
                        }
                    }
                });
            }
        };
        mPageHttpHandler.firstPage();
    }

    public void loadMoreData() {
        if (mPageHttpHandler == null) {
            // Calling before loadData reports a failure that is not on the first page, and no
            // request is made.
            mPresenter.loadDataFailure(false, null, "出错啦！");
            return;
        }
        if (mPageHttpHandler.isLastPage()) {
            // No request is made past the last page: loadDataEnd only learns whether the whole
            // list fit on one page.
            mPresenter.loadDataEnd(mPageHttpHandler.isJustOnePage());
            return;
        }
        // The next page's response arrives through the same handle callback that loadData set up.
        mPageHttpHandler.nextPage();
    }
}
