/*
 * Runs the account-linking screen. Each contract method calls AccountCorrelationModel with an
 * anonymous IPresenter that turns loadDataSuccess or loadDataFailure into the matching View
 * callback. That callback returns quietly when mView is null, so results that arrive without a
 * view are dropped. Linking first gets credentials from the platform: WeChat through
 * WechatLoginUtil.authorize's callback, and QQ through QQService.qqLogin, whose result comes back
 * as a NotifyUtil message under a key made for that call. Only then is the bind request sent, and
 * loadDataEnd is ignored everywhere.
 */
package net.quatenex.netstudy.phone.business.personal.accountCorrelation;

import android.app.Activity;

import java.util.Map;

import net.quatenex.netstudy.base.component.toast.ToastUtil;
import net.quatenex.netstudy.base.mvp.BasePresenter;
import net.quatenex.netstudy.base.mvp.IPresenter;
import net.quatenex.netstudy.base.service.QQService;
import net.quatenex.netstudy.base.util.wechat.WechatLoginHandle;
import net.quatenex.netstudy.base.util.wechat.WechatLoginUtil;
import net.quatenex.netstudy.common.libutil.NotifyUtil;
import net.quatenex.netstudy.common.log.LogUtil;
import net.quatenex.netstudy.common.util.AppUtil;

import org.json.JSONObject;

public class AccountCorrelationPresenter extends BasePresenter<AccountCorrelationContract.View> implements AccountCorrelationContract.Presenter {
    /**
     * A single model instance serves every request; it holds no state, so concurrent calls don't
     * interfere.
     */
    private AccountCorrelationModel model = new AccountCorrelationModel();

    @Override
    public void getAccountCorrelationState() {
        model.getAccountBindPageInfo(new IPresenter() {
            @Override
            public void loadDataSuccess(Object t) {
                if (mView == null) {
                    return;
                }
                // A successful response with no data is reported to the view as a failure with the
                // message "加载失败".
                if (t == null) {
                    mView.getAccountCorrelationStateFail("加载失败");
                    return;
                }
                mView.getAccountCorrelationStateSuccess((AccountCorrelationEntity) t);
            }

            @Override
            public void loadDataFailure(boolean canRefresh, String code, String msg) {
                if (mView == null) {
                    return;
                }
                mView.getAccountCorrelationStateFail(msg);
            }

            @Override
            public void loadDataEnd(boolean canRefresh) {

            }

        });

    }

    @Override
    public void unBindWechat() {
        model.doUnBindWechat(new IPresenter() {
            @Override
            public void loadDataSuccess(Object t) {
                if (mView == null) {
                    return;
                }
                mView.unBindWechatSuccess();
            }

            @Override
            public void loadDataFailure(boolean canRefresh, String code, String msg) {
                if (mView == null) {
                    return;
                }
                mView.unBindWechatFaile(msg);
            }
            @Override
            public void loadDataEnd(boolean canRefresh) {
            }
        });

    }

    @Override
    public void bindWechat(final Activity context) {
        // With no view there is nowhere to report the outcome, so authorization isn't started.
        if (mView == null) {
            return;
        }
        // If WeChat isn't installed, only a warning toast is shown and no request is made.
        if (AppUtil.isWeixinAvilible(context)) {
            WechatLoginUtil.authorize(context, new WechatLoginHandle() {
                @Override
                public void success(String access_token, String refresh_token, String openid, String unionid) {
                        // Runs only after authorization succeeds and sends the four returned
                        // tokens to the server to create the link.
                        model.requestWechatLogin(access_token, refresh_token, openid, unionid, new IPresenter() {
                            @Override
                            public void loadDataSuccess(Object t) {
                                if (mView == null) {
                                    return;
                                }
                                mView.bindWechatSuccess();
                            }

                            @Override
                            public void loadDataFailure(boolean canRefresh, String code, String msg) {
                                if (mView == null) {
                                    return;
                                }
                                mView.bindWechatFaile(msg);
                            }

                            @Override
                            public void loadDataEnd(boolean canRefresh) {
                            }
                        });

                }

                @Override
                public void error(String errorMsg) {
                    // Authorization errors appear as a toast rather than through bindWechatFaile,
                    // and a cancel does nothing.
                    ToastUtil.showError(context, "关联失败");
                }

                @Override
                public void cancel() {

                }

            });
        } else {
            ToastUtil.showWarn(context, "您还没有安装这个App");
        }
    }

    /**
     * Created on demand in bindQQ and cleared when a QQ login result arrives, so each bind gets it
     * again from QQService.getInstance.
     */
    private QQService qqService;

    @Override
    public void unBindQQ() {
        model.doUnBindQQ(new IPresenter() {

            @Override
            public void loadDataSuccess(Object t) {
                if (mView == null) {
                    return;
                }
                mView.unBindQQSuccess();
            }

            @Override
            public void loadDataFailure(boolean canRefresh, String code, String msg) {
                if (mView == null) {
                    return;
                }

                mView.unBindQQFaile(msg);
            }
            @Override
            public void loadDataEnd(boolean canRefresh) {
            }
        });
    }

    @Override
    public void bindQQ(Activity context) {
        // The millisecond timestamp makes the key differ between attempts, so the listener
        // registered below only receives this attempt's result.
        final String key = "qq_" + System.currentTimeMillis();
        if (qqService == null) {
            // If getInstance throws, the error is logged and shown through showFaild, and no login
            // starts.
            try {
                qqService = QQService.getInstance();
            } catch (Exception e) {
                LogUtil.error(e.getMessage());
                if (mView == null) {
                    return;
                }
                mView.showFaild(false, null, "QQ初始化失败");
                return;
            }
        }
        qqService.qqLogin(context, key);
        // The listener handles a single result: it clears qqService and unregisters its key before
        // looking at the status.
        NotifyUtil.getInstance().register(key, new NotifyUtil.NotifyListen() {
            @Override
            public void run(Map<String, Object> valueMap) {
                qqService = null;
                NotifyUtil.getInstance().remove(key);
                // A status of 1000 continues to the bind request using the JSON under "data". A
                // status of 1001 reports "关联失败". A status of 1002, or any other value, does
                // nothing.
                Object status = valueMap.get("status");
                Integer code = (Integer) status;
                if (code.intValue() == 1000) {
                    Object value = valueMap.get("data");
                    // The login result is cast to JSONObject; requestQqLogin reads the access
                    // token and openid from it.
                    model.requestQqLogin((JSONObject) value, new IPresenter() {
                        @Override
                        public void loadDataSuccess(Object t) {
                            if (mView == null) {
                                return;
                            }
                            mView.bindQQSuccess();
                        }

                        @Override
                        public void loadDataFailure(boolean canRefresh, String code, String msg) {
                            if (mView == null) {
                                return;
                            }
                            mView.bindQQFaile(msg);
                        }
                        @Override
                        public void loadDataEnd(boolean canRefresh) {
                        }
                    });
                } else {
                    if (mView == null) {
                        return;
                    }
                    if (code == 1001) {
                        mView.bindQQFaile("关联失败");
                    } else if (code == 1002) {
                        //取消了
                    }
                }
            }
        });
    }
}
