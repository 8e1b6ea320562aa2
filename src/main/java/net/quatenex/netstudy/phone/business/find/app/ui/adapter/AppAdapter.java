/*
 * Binds app rows in a BaseQuickAdapter list and decides what a tap on a row does. convert shows
 * each row's logo and name, and the constructor registers the adapter as its own item click
 * listener. onItemClick sends logged-out users to the login page and launches free apps directly
 * through ThirdAppUtil. For paid apps it asks the server on a background thread, then on the main
 * thread opens the app, opens its detail page or shows an error. Every launch passes the
 * SingsoundEntity from setSingsoundEntity, which stays null until that setter is called.
 */
package net.quatenex.netstudy.phone.business.find.app.ui.adapter;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.LayoutRes;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import net.quatenex.netstudy.base.component.singsound.model.entity.SingsoundEntity;
import net.quatenex.netstudy.base.component.toast.ToastUtil;
import net.quatenex.netstudy.base.nav.NavBean;
import net.quatenex.netstudy.base.nav.util.NavUtil;
import net.quatenex.netstudy.base.util.LoginUtil;
import net.quatenex.netstudy.base.util.NetstudyUtil;
import net.quatenex.netstudy.base.util.PageUtil;
import net.quatenex.netstudy.base.util.http.NetstudyHttpUtil;
import net.quatenex.netstudy.base.util.image.loader.ILoader;
import net.quatenex.netstudy.base.util.image.loader.ImageLoaderFactory;
import net.quatenex.netstudy.common.libutil.ThreadUtils;
import net.quatenex.netstudy.common.libutil.UrlUtil;
import net.quatenex.netstudy.common.log.LogUtil;
import net.quatenex.netstudy.phone.R;
import net.quatenex.netstudy.phone.business.find.app.model.entity.AppEntity;
import net.quatenex.netstudy.phone.util.ThirdAppUtil;

import org.json.JSONObject;

public class AppAdapter extends BaseQuickAdapter<AppEntity, BaseViewHolder> implements BaseQuickAdapter.OnItemClickListener {
    public AppAdapter(@LayoutRes int layoutResId) {
        super(layoutResId);
        // Because the adapter registers itself, taps reach onItemClick below without any outside
        // listener.
        setOnItemClickListener(this);
    }

    @Override
    protected void convert(BaseViewHolder helper, AppEntity item) {
        ImageView ivIcon = helper.getView(R.id.iv_app_icon);
        // The logo is loaded from its network URL, and the default app icon is given for both
        // ILoader.Options arguments.
        ImageLoaderFactory.getLoader().loadNet(ivIcon, item.getAppLogo(), new ILoader.Options(R.drawable.kh_base_default_icon_app, R.drawable.kh_base_default_icon_app));

        helper.setText(R.id.tv_app_name, item.getAppName());
    }

    /**
     * Shared by both launch paths, the free-app path and the server-approved "open" path, and
     * passed unchanged to ThirdAppUtil.startApp.
     */
    private SingsoundEntity mSingsoundEntity;

    public void setSingsoundEntity(SingsoundEntity singsoundEntity) {
        mSingsoundEntity = singsoundEntity;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        final AppEntity item = (AppEntity) adapter.getItem(position);
        // Taps for which the adapter returns no item are ignored.
        if (item == null) {
            return;
        }

        // 未登录
        if (!LoginUtil.isLogin(mContext)) {
            String url = NetstudyUtil.getPage("/app/login.htm");
            try {
                // The redirect target is UTF-8 URL-encoded so that its own characters stay inside
                // one parameter value. If encoding throws, the login page opens without a
                // redirectUrl.
                String redirectUrl = NetstudyUtil.getPage("/app/find/info.htm");
                url = UrlUtil.addParams(url, "redirectUrl=" + URLEncoder.encode(redirectUrl, "utf-8"));
            } catch (UnsupportedEncodingException e) {
                LogUtil.error(e);
            }
            PageUtil.startActivity(mContext, NavUtil.getNavBean("/app/login.htm"), url, null);
            return;
        }

        // 免费
        if (item.getIsFree()) {
            ThirdAppUtil.startApp(mContext, item.getStartFlag(), item.getLinkUrl(), mSingsoundEntity);
            return;
        }

        // 收费
        final Dialog dialog = ToastUtil.showLoading(mContext, "正在加载中...");
        ThreadUtils.schedule(new Runnable() {
            @Override
            public void run() {
                JSONObject dataJson = null;
                try {
                    JSONObject params = new JSONObject();
                    // The server decides from appId alone which action the user gets.
                    params.put("appId", item.getId());

                    String url = NetstudyUtil.getPage("/app/find/appCheckOpen.htm");
                    dataJson = NetstudyHttpUtil.postForm(url, params, mContext);
                } catch (Exception e) {
                    LogUtil.error(e);
                    dialog.dismiss();
                }
                dialog.dismiss();

                final JSONObject finalDataJson = dataJson;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // A null response, including one caused by an exception above, shows a
                        // network error toast and launches nothing.
                        if (finalDataJson == null) {
                            ToastUtil.showError(mContext, "网络错误！");
                            return;
                        }

                        // optString returns an empty string for a missing key, so an absent or
                        // unrecognised oper falls through every branch below and nothing happens.
                        String oper = finalDataJson.optString("oper");
                        String msg = finalDataJson.optString("msg");
                        if ("fail".equals(oper)) {
                            // Shows the server-supplied msg as the error text.
                            ToastUtil.showError(mContext, msg);
                            return;
                        }
                        if ("open".equals(oper)) {
                            ThirdAppUtil.startApp(mContext, item.getStartFlag(), item.getLinkUrl(), mSingsoundEntity);
                        } else if ("detail".equals(oper)) {
                            String url = NetstudyUtil.getPage("/app/find/appDetail.htm");
                            // For example, an app whose id is 12 adds "appId=12" to the detail
                            // page URL through UrlUtil.addParams.
                            url = UrlUtil.addParams(url, "appId=" + item.getId());
                            NavBean bean = NavUtil.getNavBean("/app/find/appDetail.htm");
                            PageUtil.startActivity(mContext, bean, url, null);
                        }
                    }
                });
            }
        });
    }
}
