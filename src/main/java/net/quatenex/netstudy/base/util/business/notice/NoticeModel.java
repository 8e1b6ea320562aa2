/*
 * Fetches bulletin data off the main thread and turns it into an ordered notice list for a
 * presenter. The network call runs in a task handed to ThreadUtils. Its result, or null on any
 * exception, is posted to the main looper, where parsing, presenter callbacks and the broadcast
 * all happen. The presenter receives either loadDataFailure or loadDataSuccess. The small
 * operational entry is not put in the list; it is delivered separately as a local broadcast.
 */
package net.quatenex.netstudy.base.util.business.notice;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import net.quatenex.netstudy.base.mvp.IPresenter;
import net.quatenex.netstudy.base.util.NetstudyUtil;
import net.quatenex.netstudy.base.util.http.NetstudyHttpUtil;
import net.quatenex.netstudy.common.libutil.ThreadUtils;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.common.log.LogUtil;
import net.quatenex.netstudy.common.util.JsonUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class NoticeModel {
    /**
     * Used both for the HTTP request and to obtain the LocalBroadcastManager.
     */
    private final Context mContext;
    private final IPresenter<List<NoticeEntity>> mPresenter;

    public NoticeModel(Context context, IPresenter<List<NoticeEntity>> mPresenter) {
        this.mContext = context;
        this.mPresenter = mPresenter;
    }

    /**
     * Each call starts its own request; calls are not merged, so overlapping calls each report to
     * the presenter.
     */
    public void loadNotice() {
        ThreadUtils.schedule(new Runnable() {
            @Override
            public void run() {
                String url = NetstudyUtil.getPage( "/notice/showBulletin.htm");
                JSONObject data;
                try {
                    data = NetstudyHttpUtil.getJson(url, mContext, true);
                } catch (Exception e) {
                    LogUtil.error(e);
                    // Any exception from the request is turned into null, so the main-thread code
                    // has a single failure path.
                    data = null;
                }
                // Copied into a final local so the posted Runnable can capture it.
                final JSONObject finalData = data;
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (finalData == null) {
                            mPresenter.loadDataFailure(true, null, "出错啦！");
                            return;
                        }
                        // The opt lookups return null for a missing key or a value of the wrong
                        // kind, so each section is optional.
                        JSONObject systemBulletin = finalData.optJSONObject("systemBulletin");
                        JSONArray agencyBulletins = finalData.optJSONArray("agencyBulletins");
                        JSONObject smallOperatArr = finalData.optJSONObject("smallOperationalAdvise");
                        JSONObject bigOperatArr = finalData.optJSONObject("bigOperationalAdvise");
                        // List order is fixed: the system bulletin first with type 1, then the
                        // agency bulletins with type 0 in response order, then the big operational
                        // entry with type 7.
                        List<NoticeEntity> result = new ArrayList<>();
                        List<NoticeEntity> agencyList;
                        NoticeEntity noticeEntity;
                        if (systemBulletin != null) {
                            noticeEntity = JsonUtil.json2Entity(systemBulletin.toString(), NoticeEntity.class);
                            noticeEntity.setType(1);
                            result.add(noticeEntity);
                        }
                        if (!ValidateUtil.isEmpty(agencyBulletins)) {
                            agencyList = JsonUtil
                                    .json2EntityList(agencyBulletins.toString(),
                                            new TypeToken<List<NoticeEntity>>() {
                                            });
                            for (NoticeEntity entity : agencyList) {
                                entity.setType(0);
                                result.add(entity);
                            }
                        }
                        if (bigOperatArr != null) {
                            noticeEntity = JsonUtil.json2Entity(bigOperatArr.toString(), NoticeEntity.class);
                            noticeEntity.setType(7);
                            result.add(noticeEntity);
                        }
                        // Success is reported even when no section is present, with an empty list.
                        mPresenter.loadDataSuccess(result);
                        // Sent after the presenter callback. A blank or missing imageUrl stops
                        // here, while a missing linkUrl is sent as an empty string, which is what
                        // optString returns by default.
                        if (smallOperatArr != null) {
                            String linkUrl = smallOperatArr.optString("linkUrl");
                            String imageUrl = smallOperatArr.optString("imageUrl");
                            if (ValidateUtil.isBlank(imageUrl)) {
                                return;
                            }
                            Intent intent = new Intent("net.quatenex.netstudy.receiver.small.operate");
                            intent.putExtra("linkUrl", linkUrl);
                            intent.putExtra("imageUrl", imageUrl);
                            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                        }

                    }
                });
            }
        });
    }

}
