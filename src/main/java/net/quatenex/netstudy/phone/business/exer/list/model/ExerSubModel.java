/*
 * Loads one page of the current user's exercise list and reports the outcome to the presenter. A
 * userType of "tea" selects the teacher endpoint; any other value, null included, selects the
 * student endpoint. The POST carries the list type and page number. The HTTP call runs inside a
 * Runnable handed to ThreadUtils.schedule. Parsing and both presenter callbacks run inside a
 * second Runnable handed to UiUtil.post. Every failure report passes page == 1 as its first
 * argument, so the presenter can tell a failed first page from a failed later page.
 */
package net.quatenex.netstudy.phone.business.exer.list.model;

import android.content.Context;

import net.quatenex.netstudy.base.mvp.IPresenter;
import net.quatenex.netstudy.base.util.NetstudyUtil;
import net.quatenex.netstudy.base.util.http.NetstudyHttpUtil;
import net.quatenex.netstudy.common.libutil.ThreadUtils;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.common.log.LogUtil;
import net.quatenex.netstudy.common.util.JsonUtil;
import net.quatenex.netstudy.common.util.UiUtil;
import net.quatenex.netstudy.phone.business.exer.list.model.entity.ExerEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class ExerSubModel {

    /**
     * Read only inside the posted Runnable; it receives either loadDataSuccess or loadDataFailure
     * once per request.
     */
    private final IPresenter<ExerEntity> mPresenter;
    private final Context mContext;

    public ExerSubModel(Context context, IPresenter<ExerEntity> presenter) {
        mContext = context;
        mPresenter = presenter;
    }

    public void requestData(final String userType, final int type, final int page) {
        String mUrl;
        if ("tea".equals(userType)) {
            mUrl = NetstudyUtil.getPage("/app/exer/teacher/myExer.htm");
        } else {
            mUrl = NetstudyUtil.getPage("/app/exer/student/myExer.htm");
        }
        final String url = mUrl;
        // A JSONException here is only logged, and the request is still sent with whatever keys
        // were already added.
        final JSONObject params = new JSONObject();
        try {
            params.put("type", type);
            params.put("page.currentPage", page);
        } catch (JSONException e) {
            LogUtil.error(e);
        }

        ThreadUtils.schedule(new Runnable() {
            @Override
            public void run() {
                // Stays null when post throws, so the blank check below turns a thrown exception
                // into the same "网络错误" (network error) report as an empty reply.
                String data = null;
                try {
                    data = NetstudyHttpUtil.post(url, params, mContext, false);
                } catch (Exception e) {
                    LogUtil.error(e);
                }
                // Copied into a final local because the anonymous Runnable can only capture final
                // or effectively final variables.
                final String finalData = data;
                UiUtil.post(new Runnable() {
                    @Override
                    public void run() {
                        if (ValidateUtil.isBlank(finalData)) {
                            mPresenter.loadDataFailure(page == 1, null, "网络错误");
                            return;
                        }
                        ExerEntity entity = null;
                        // A parse exception is only logged and leaves entity null, which produces
                        // the "解析错误" (parse error) report below.
                        try {
                            entity = JsonUtil.json2Entity(finalData, ExerEntity.class);
                        } catch (Exception e) {
                            LogUtil.error(e);
                        }
                        if (entity == null) {
                            mPresenter.loadDataFailure(page == 1, null, "解析错误");
                            return;
                        }
                        // Success is reached only with a non-blank reply that parsed to a non-null
                        // entity.
                        mPresenter.loadDataSuccess(entity);
                    }
                });
            }
        });
    }
}
