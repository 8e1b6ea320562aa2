/*
 * Handles the download option of the "more" dialog. It closes that dialog, shows a loading dialog
 * and asks the activity's presenter to download the document. As with the other listeners, onClick
 * passes a DownloadClickListenerClosure to SingleClickAspect's around advice, which leads back
 * into onClick_aroundBody0. NoCardExerActivity.downloadSuccess later dismisses the loading dialog
 * and opens the file.
 */
package net.quatenex.netstudy.pad.business.exer.nocard.ui;

import android.app.Dialog;
import android.view.View;

import net.quatenex.netstudy.base.component.toast.ToastUtil;
import net.quatenex.netstudy.common.util.singleclick.SingleClick;
import net.quatenex.netstudy.common.util.singleclick.SingleClickAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class DownloadClickListener implements View.OnClickListener{
    private static JoinPoint.StaticPart clickJoinPoint = null;
    final NoCardExerActivity activity;
    /**
     * The dialog to close before downloading; it may be null, which the body checks.
     */
    final Dialog dialog;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("DownloadClickListener.java", DownloadClickListener.class);
        clickJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick",
                        "net.quatenex.netstudy.pad.business.exer.nocard.ui.DownloadClickListener", "android.view.View", "v", "",
                        "void"), 144);
    }

    DownloadClickListener(NoCardExerActivity noCardExerActivity, Dialog moreDialog) {
        this.activity = noCardExerActivity;
        this.dialog = moreDialog;
    }

    /**
     * Reads documentFileUrl and title from the activity at click time, so they hold whatever
     * loadSuccess last stored.
     */
    static final void onClick_aroundBody0(DownloadClickListener listener, View view, JoinPoint joinPoint) {
        // Dismisses only a dialog that is still showing.
        if (listener.dialog != null  && listener.dialog.isShowing()){
            listener.dialog.dismiss();
        }

        // The loading dialog is stored on the activity so that downloadSuccess can dismiss it when
        // the result arrives.
        listener.activity.downloading = ToastUtil.showLoading(listener.activity, "下载中...");
        listener.activity.mPresenter.downLoadFile(listener.activity.documentFileUrl, listener.activity.title);
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        try {
            // The state array order (listener, view, join point) must match the indices
            // DownloadClickListenerClosure.run reads.
            JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);
            SingleClickAspect aspect = SingleClickAspect.aspectOf();
            Object[] state = {this, v, joinPoint};
            // 69648: closure flags used by the AspectJ weaver
            aspect.aroundJoinPoint(new DownloadClickListenerClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T becomes RuntimeException at the call site, so the throwable is rethrown unwrapped.
        throw (T) thrown;
    }

}
