/*
 * Fetches the shoppingCar-wareNum and recentCourse pages as plain strings on a background thread
 * via ThreadUtils, and hands each raw string to the presenter on the main thread. Both methods
 * report through loadDataSuccess on the same presenter, so a presenter that calls both must tell
 * the two strings apart itself.
 */
package net.quatenex.netstudy.phone.business.famous.list.model;

import android.os.Handler;
import android.os.Looper;

import net.quatenex.netstudy.base.mvp.IPresenter;
import net.quatenex.netstudy.base.util.NetstudyUtil;
import net.quatenex.netstudy.base.util.http.NetstudyHttpUtil;
import net.quatenex.netstudy.common.libutil.ContextUtil;
import net.quatenex.netstudy.common.libutil.ThreadUtils;

public class LiveVideoModel {

    private IPresenter presenter;

    public LiveVideoModel(IPresenter presenter) {

        this.presenter = presenter;
    }

    public void loaData() {
        ThreadUtils.schedule(new Runnable() {
            @Override
            public void run() {
                try {
                    String url = NetstudyUtil.getPage("/app/order/shoppingCar-wareNum.htm");
                    // The fetch returns its string directly and runs inside the scheduled task,
                    // off the main thread. data is final so the posted Runnable can capture it.
                    final String data = NetstudyHttpUtil.getString(url, ContextUtil.getApplication());
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            presenter.loadDataSuccess(data);
                        }
                    });
                } catch (Exception e) {
                    // Any exception is reported as success with an empty string, so this model
                    // never calls loadDataFailure.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            presenter.loadDataSuccess("");
                        }
                    });
                    e.printStackTrace();
                }
            }
        });
    }

    public void loadTodayCourse(){
        ThreadUtils.schedule(new Runnable() {
            @Override
            public void run() {
                try {
                    String url = NetstudyUtil.getPage("/app/famous/recentCourse.htm");
                    final String data = NetstudyHttpUtil.getString(url, ContextUtil.getApplication());
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            presenter.loadDataSuccess(data);
                        }
                    });
                }catch (Exception e){
                    // Same fallback as loaData: a failure reaches the presenter as an empty string
                    // through loadDataSuccess.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            presenter.loadDataSuccess("");
                        }
                    });
                    e.printStackTrace();
                }

            }
        });
    }
}
