/*
 * Deletes one exercise after the teacher confirms. onClick builds a join point and passes a
 * closure holding this listener, the view and that join point to SingleClickAspect's around
 * advice; running the closure calls onClickBody. onClickBody shows a loading dialog and requests
 * the teacher delete page with the exercise id inside ThreadUtils.schedule. Through UiUtil.post it
 * then dismisses the dialog and either removes the row and shows success, or shows a failure
 * message. The adapter, item and position are fixed when TeaExerAdapter.onItemChildClick creates
 * the listener.
 */
package net.quatenex.netstudy.phone.business.exer.list.ui.adapter;

import android.app.Dialog;
import android.view.View;

import net.quatenex.netstudy.base.component.toast.ToastUtil;
import net.quatenex.netstudy.base.util.NetstudyUtil;
import net.quatenex.netstudy.base.util.http.NetstudyHttpUtil;
import net.quatenex.netstudy.common.libutil.ThreadUtils;
import net.quatenex.netstudy.common.libutil.UrlUtil;
import net.quatenex.netstudy.common.log.LogUtil;
import net.quatenex.netstudy.common.util.UiUtil;
import net.quatenex.netstudy.common.util.singleclick.SingleClick;
import net.quatenex.netstudy.common.util.singleclick.SingleClickAspect;
import net.quatenex.netstudy.phone.business.exer.list.model.entity.ExerEntity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.json.JSONObject;

class TeaExerAdapter$1 implements View.OnClickListener {
	static {
		ajc$preClinit();
	}
    final TeaExerAdapter adapter;

    final ExerEntity.ExersBean item;

    /**
     * Row index captured when the delete icon was tapped; a successful delete removes the adapter
     * row at this index.
     */
    final int position;

    TeaExerAdapter$1(TeaExerAdapter adapter, final ExerEntity.ExersBean item, final int position) {
        this.adapter = adapter;
        this.item = item;
        this.position = position;
    }

    static final void onClickBody(final TeaExerAdapter$1 listener, View v, JoinPoint joinPoint) {
    	final Dialog dialog = ToastUtil.showLoading(listener.adapter.getAdapterContext(), "删除中，请稍后...");
        ThreadUtils.schedule(new Runnable() {
            @Override
            public void run() {
                String url = NetstudyUtil.getPage("/app/exer/teacher/deleteExer.htm");
                url = UrlUtil.addParams(url, "exerId=" + listener.item.getId());
                JSONObject json = null;
                try {
                    json = NetstudyHttpUtil.getJson(url, listener.adapter.getAdapterContext(), true);
                } catch (Exception e) {
                    LogUtil.error(e);
                }
                // Only a non-null response whose status field equals "success" counts as deleted;
                // a thrown request error leaves json null and falls to the failure branch.
                if (json != null && "success".equals(json.optString("status"))) {
                    UiUtil.post(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            listener.adapter.remove(listener.position);
                            ToastUtil.showSuccess(listener.adapter.getAdapterContext(), "删除成功");
                        }
                    });
                } else {
                    // A null response yields the fixed network-error text; otherwise the server's
                    // msg field is shown.
                    final String msg = json == null ? "网络错误" : json.optString("msg");
                    UiUtil.post(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            ToastUtil.showFail(listener.adapter.getAdapterContext(), msg);
                        }
                    });
                }
            }
        });
    }

    // 点击经 SingleClickAspect 处理，防止重复点击
    @SingleClick
    @Override
    public void onClick(View v) {
        try {
            JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);
            SingleClickAspect aspect = SingleClickAspect.aspectOf();
            Object[] args = {this, v, joinPoint};
            aspect.aroundJoinPoint(new TeaExerAdapter$1$AjcClosure1(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Throws the given Throwable unchanged; the cast to T is unchecked, so checked exceptions from
     * the advice leave onClick without being wrapped or declared.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

	/**
	 * Static description of onClick's execution, set once in ajc$preClinit from the static
	 * initializer and used by onClick to build each join point.
	 */
	private static JoinPoint.StaticPart clickJoinPoint;
	private static void ajc$preClinit() {
		Factory factory = new Factory("TeaExerAdapter.java", TeaExerAdapter$1.class);
		clickJoinPoint = factory.makeSJP("method-execution", 	factory.makeMethodSig("1", "onClick", "net.quatenex.netstudy.phone.business.exer.list.ui.adapter.TeaExerAdapter$1", "android.view.View", "v", "", "void"), 217);
	}

}
