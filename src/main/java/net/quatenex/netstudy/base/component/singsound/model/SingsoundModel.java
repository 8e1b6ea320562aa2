/*
 * Posts a request to the openSingsound page with the user's role and an optional login token, then
 * reports the result to a presenter. The request runs inside a Runnable handed to
 * ThreadUtils.schedule. The outcome is then posted to the main looper, so the presenter callbacks
 * run on the main thread.
 */
package net.quatenex.netstudy.base.component.singsound.model;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import net.quatenex.netstudy.base.component.singsound.model.entity.SingsoundEntity;
import net.quatenex.netstudy.base.mvp.IPresenter;
import net.quatenex.netstudy.base.util.LoginUtil;
import net.quatenex.netstudy.base.util.NetstudyUtil;
import net.quatenex.netstudy.base.util.http.NetstudyHttpUtil;
import net.quatenex.netstudy.common.libutil.ThreadUtils;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.common.log.LogUtil;
import net.quatenex.netstudy.common.util.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class SingsoundModel {

    private final Context mContext;
    private final IPresenter<SingsoundEntity> mPresenter;

    public SingsoundModel(Context context, IPresenter<SingsoundEntity> presenter) {
        mContext = context;
        mPresenter = presenter;
    }

    public void requestData(final String loginToken) {
        ThreadUtils.schedule(new Runnable() {
            @Override
            public void run() {
                // The role comes from LoginUtil: teachers send TEACHER and everyone else sends
                // STUDENT.
                String userRoleType = LoginUtil.isTeacher(mContext) ? "TEACHER" : "STUDENT";
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("userRoleType", userRoleType);
                    // A blank token is left out of the body entirely rather than sent empty.
                    if (!ValidateUtil.isBlank(loginToken)) {
                        jsonObject.put("loginToken", loginToken);
                    }
                } catch (JSONException e) {
                    LogUtil.error(e);
                }
                JSONObject json = null;
                // Any exception during the post is logged and leaves json null, which the
                // main-thread step reports as a failure with a generic error message.
                try {
                    json = NetstudyHttpUtil.postForm(NetstudyUtil.getPage(
                            "/app/singsound/openSingsound.htm"), jsonObject, mContext, true);
                } catch (Exception e) {
                    LogUtil.error(e);
                }

                // Copied into a final local so the anonymous Runnable can capture it.
                final JSONObject dataJson = json;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (dataJson == null) {
                            mPresenter.loadDataFailure(true, null, "出错啦！");
                            return;
                        }
                        // Parsing happens on the main thread. Whatever json2Entity returns goes to
                        // loadDataSuccess, and the activity checks that value for null itself.
                        SingsoundEntity entity = JsonUtil.json2Entity(dataJson.toString(), SingsoundEntity.class);
                        mPresenter.loadDataSuccess(entity);
                    }
                });
            }
        });
    }
}
