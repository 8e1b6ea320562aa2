/*
 * Binds app entries to rows showing an icon, name and introduction, and serves as its own item
 * click listener. A tap sends a logged-out user to the login page with a return link to the app
 * list. Free apps open directly. For any other app, the adapter posts the app id to a check
 * endpoint inside ThreadUtils.schedule while a loading dialog shows. The reply's oper field is
 * then read on the main looper to show an error, open the app or open its detail page. Any app
 * start receives the SingsoundEntity set from outside.
 */
package net.quatenex.netstudy.pad.business.app.ui.adapter;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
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
import net.quatenex.netstudy.pad.R;
import net.quatenex.netstudy.pad.business.app.model.entity.AppEntity;
import net.quatenex.netstudy.pad.util.ThirdAppUtil;

import org.json.JSONObject;

public class AppAdapter extends BaseQuickAdapter<AppEntity.AppBean, BaseViewHolder>
        implements BaseQuickAdapter.OnItemClickListener {

    /**
     * Passed unchanged to ThirdAppUtil.startApp. It stays null until setSingsoundEntity is called.
     */
    private SingsoundEntity mSingsoundEntity;

    public AppAdapter(int layoutResId) {
        super(layoutResId);
        // Because the adapter registers itself, every instance handles taps with no extra setup.
        setOnItemClickListener(this);
    }

    @Override
    protected void convert(BaseViewHolder helper, AppEntity.AppBean item) {
        ILoader loader = ImageLoaderFactory.getLoader();
        // The default app icon fills both drawable slots of the load options.
        loader.loadNet((ImageView) helper.getView(R.id.iv_icon), item.getAppLogo(), new ILoader.Options(R.drawable.kh_base_default_icon_app, R.drawable.kh_base_default_icon_app));
        helper.setText(R.id.tv_title, item.getAppName());
        helper.setText(R.id.tv_info, item.getIntroduction());
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, final int position) {
        // A null item ends the tap with no action.
        final AppEntity.AppBean item = (AppEntity.AppBean) adapter.getItem(position);
        if (item == null) {
            return;
        }

        if (!LoginUtil.isLogin(mContext)) {
            String url = NetstudyUtil.getPage("/app/login.htm");
            // The return address is URL-encoded so that its own query characters stay inside the
            // one redirectUrl parameter. If encoding fails, the login page opens without it.
            try {
                String redirectUrl = NetstudyUtil.getPage("/pad/apps/appList.htm");
                url = UrlUtil.addParams(url, "redirectUrl=" + URLEncoder.encode(redirectUrl, "utf-8"));
            } catch (UnsupportedEncodingException e) {
                LogUtil.error(e);
            }
            NavBean navBean = NavUtil.getNavBean("/app/login.htm");
            PageUtil.startActivity(mContext, navBean, url, null);
            return;
        }

        // Free apps skip the server check and the loading dialog.
        if (item.isFree()) {
            ThirdAppUtil.startApp(mContext, item.getStartFlag(), item.getLinkUrl(), mSingsoundEntity);
            return;
        }

        final Dialog dialog = ToastUtil.showLoading(mContext, "正在加载中...");

        // The form post runs inside ThreadUtils.schedule. Its result is handed to the main looper,
        // because toasts and activity starts are UI work.
        ThreadUtils.schedule(new Runnable() {
            @Override
            public void run() {

                JSONObject dataJson = null;
                try {
                    JSONObject params = new JSONObject();
                    params.put("appId", item.getId());
                    String url = NetstudyUtil.getPage("/app/find/appCheckOpen.htm");
                    dataJson = NetstudyHttpUtil.postForm(url, params, mContext);
                } catch (Exception e) {
                    LogUtil.error(e);
                    dialog.dismiss();
                }

                dialog.dismiss();

                // The inner Runnable can capture only final or effectively final locals, and
                // dataJson is reassigned, so it is copied here.
                final JSONObject finalDataJson = dataJson;

                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // null means either that the post threw or that it returned null. Both
                        // cases are reported as a network error.
                        if (finalDataJson == null) {
                            ToastUtil.showError(mContext, "网络错误！");
                        } else {
                            // optString does not throw on a missing key, so an absent or unknown
                            // oper matches no branch and the tap ends with no further action.
                            String oper = finalDataJson.optString("oper");
                            String msg = finalDataJson.optString("msg");
                            if ("fail".equals(oper)) {
                                ToastUtil.showError(mContext, msg);
                            } else if ("open".equals(oper)) {
                                ThirdAppUtil.startApp(mContext, item.getStartFlag(), item.getLinkUrl(), mSingsoundEntity);
                            } else if ("detail".equals(oper)) {
                                String url = NetstudyUtil.getPage("/app/find/appDetail.htm");
                                // The app id is appended as a plain query parameter, without
                                // encoding.
                                url = UrlUtil.addParams(url, "appId=" + item.getId());
                                NavBean navBean = NavUtil.getNavBean("/app/find/appDetail.htm");
                                PageUtil.startActivity(mContext, navBean, url, null);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Takes effect for the next app started from a tap.
     */
    public void setSingsoundEntity(SingsoundEntity singsoundEntity) {
        mSingsoundEntity = singsoundEntity;
    }
}
