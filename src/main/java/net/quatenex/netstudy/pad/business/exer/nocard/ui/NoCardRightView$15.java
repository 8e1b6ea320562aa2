/*
 * Handles the commit button once the view is in correction mode, reached from SingleClickAspect
 * through NoCardRightView$15$SingleClickClosure.run. onClickBody refuses an answer with neither
 * text nor pictures. It asks for confirmation when pictures are still uploading or failed, and
 * otherwise posts the correction as a commit through the outer view's commitRevise.
 */
package net.quatenex.netstudy.pad.business.exer.nocard.ui;

import android.text.TextUtils;
import android.view.View;

import java.util.List;

import net.quatenex.netstudy.base.component.toast.ToastUtil;
import net.quatenex.netstudy.common.util.singleclick.SingleClick;
import net.quatenex.netstudy.common.util.singleclick.SingleClickAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class NoCardRightView$15 implements View.OnClickListener {
    private static JoinPoint.StaticPart staticPart = null;
    final NoCardRightView outer;

    static {
        initStaticPart();
    }

    private static void initStaticPart() {
        Factory factory = new Factory("NoCardRightView.java", NoCardRightView$15.class);
        staticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick",
                "net.quatenex.netstudy.pad.business.exer.nocard.ui.NoCardRightView$15", "android.view.View", "v", "",
                "void"), 759);
    }

    NoCardRightView$15(NoCardRightView outer) {
        this.outer = outer;
    }

    static final void onClickBody(NoCardRightView$15 listener, View view, JoinPoint joinPoint) {
        String answerStr = listener.outer.answerEt.getText().toString().trim();
        List images = listener.outer.picAdapter.getData();
        // The picture list ends with two placeholder tiles (gallery and camera), so a size of 2
        // means no real picture. The text is trimmed, so whitespace alone counts as empty.
        if (TextUtils.isEmpty(answerStr) && images.size() == 2) {
            ToastUtil.showTip(listener.outer.context, "文字和图片不能同时为空");
            return;
        }
        if (listener.outer.getUploadingNum() > 0) {
            // The cancel label "继续提交" (submit anyway) matters: NoCardRightView$9 matches on it to
            // commit the correction despite the uploads.
            listener.outer.showUploadFinishDialog("去处理", "继续提交", "温馨提示", "你的答案中有图片正在上传或上传异常，继续提交会导致图片丢失");
        } else {
            listener.outer.commitRevise("commit");
        }
    }

    // Runs the click body through SingleClickAspect
    @Override
    @SingleClick
    public void onClick(View view) {
        try {
            // The join point records this listener as both this and target, and the view as the
            // argument.
            JoinPoint point = Factory.makeJP(staticPart, this, this, view);
            SingleClickAspect aspect = SingleClickAspect.aspectOf();
            Object[] args = {this, view, point};
            aspect.aroundJoinPoint(new NoCardRightView$15$SingleClickClosure(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
