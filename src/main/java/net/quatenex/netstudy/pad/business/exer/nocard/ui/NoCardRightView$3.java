/*
 * Handles the commit button set up in initView, through SingleClickAspect and
 * NoCardRightView$3$SingleClickClosure.run. onClickBody rejects an answer that has neither trimmed
 * text nor any real picture. Otherwise it leaves the upload check and the time picker to the outer
 * view's showCommitDialog with type "commit".
 */
package net.quatenex.netstudy.pad.business.exer.nocard.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import java.util.List;

import net.quatenex.netstudy.base.component.toast.ToastUtil;
import net.quatenex.netstudy.common.util.singleclick.SingleClick;
import net.quatenex.netstudy.common.util.singleclick.SingleClickAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class NoCardRightView$3 implements View.OnClickListener {
    private static JoinPoint.StaticPart staticPart = null;
    final NoCardRightView outer;
    /**
     * The context passed to initView, kept for the empty-answer tip. It is the same object that
     * initView stores as outer.context.
     */
    final Context context;

    static {
        initStaticPart();
    }

    private static void initStaticPart() {
        Factory factory = new Factory("NoCardRightView.java", NoCardRightView$3.class);
        staticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick",
                "net.quatenex.netstudy.pad.business.exer.nocard.ui.NoCardRightView$3", "android.view.View", "v", "",
                "void"), 147);
    }

    NoCardRightView$3(NoCardRightView outer, Context context) {
        this.outer = outer;
        this.context = context;
    }

    static final void onClickBody(NoCardRightView$3 listener, View view, JoinPoint joinPoint) {
        String answerStr = listener.outer.answerEt.getText().toString().trim();
        List images = listener.outer.picAdapter.getData();
        // A size of 2 means only the gallery and camera placeholder tiles are present.
        if (TextUtils.isEmpty(answerStr) && images.size() == 2) {
            ToastUtil.showTip(listener.context, "文字图片不能同时为空");
        } else {
            listener.outer.showCommitDialog("commit");
        }
    }

    // Runs the click body through SingleClickAspect
    @Override
    @SingleClick
    public void onClick(View view) {
        try {
            JoinPoint point = Factory.makeJP(staticPart, this, this, view);
            SingleClickAspect aspect = SingleClickAspect.aspectOf();
            Object[] args = {this, view, point};
            // The aspect receives the closure linked to the join point, and the body runs only if
            // the aspect proceeds.
            aspect.aroundJoinPoint(new NoCardRightView$3$SingleClickClosure(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
