/*
 * Fetches advertisement text from one fixed page path as a ThreadUtils background task, then hands
 * the result to the presenter on the main thread.
 */
package net.quatenex.netstudy.phone.business.norletia.taketopic;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import net.quatenex.netstudy.base.mvp.IPresenter;
import net.quatenex.netstudy.base.util.NetstudyUtil;
import net.quatenex.netstudy.base.util.http.NetstudyHttpUtil;
import net.quatenex.netstudy.common.libutil.ThreadUtils;
import net.quatenex.netstudy.common.log.LogUtil;

public class TakeTopicModel {


    private IPresenter<String> presenter;

    public TakeTopicModel(IPresenter<String> presenter) {
        this.presenter = presenter;
    }


    public void loadAdData(final Context context) {

        ThreadUtils.schedule(new Runnable() {
            @Override
            public void run() {
                // Any exception leaves this null, and null is still delivered through
                // loadDataSuccess, so the presenter receives null rather than a failure callback.
                String finalStr = null;
                try {
                    String url = NetstudyUtil.getPage("/app/question/advise.htm");
                    String value = NetstudyHttpUtil.getString(url, context);
                    finalStr=value;
                } catch (Exception e) {
                    LogUtil.error(e);
                }

                // finalStr is assigned more than once, so it cannot be captured by the anonymous
                // runnable. This final copy carries the value across instead.
                final String mainStr=finalStr;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        presenter.loadDataSuccess(mainStr);
                    }
                });
            }
        });
    }
}
