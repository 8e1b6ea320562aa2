/*
 * Handles taps on an account row and turns them into calls on the adapter's onBindClickListener.
 * onClick doesn't act directly: it builds a join point and an ItemClickClosure and passes them to
 * SingleClickAspect, which decides whether handleClick runs. handleClick reads the row's current
 * texts. When the action reads "取消关联", it asks for confirmation and unbinds on "解除"; otherwise it
 * binds at once. The platform is picked by matching the label to "QQ" or "微信", so these strings
 * must match what AccountCorrelationAdapter writes.
 */
package net.quatenex.netstudy.phone.business.personal.accountCorrelation;

import android.view.View;
import android.widget.TextView;

import net.quatenex.netstudy.base.component.toast.ToastUtil;
import net.quatenex.netstudy.common.util.singleclick.SingleClick;
import net.quatenex.netstudy.common.util.singleclick.SingleClickAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class ItemClickListener implements View.OnClickListener {
    // join point descriptor of onClick, handed to SingleClickAspect
    private static final JoinPoint.StaticPart ON_CLICK_STATIC_PART;

    static {
        Factory factory = new Factory("ItemClickListener.java", ItemClickListener.class);
        ON_CLICK_STATIC_PART = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick",
                        "net.quatenex.netstudy.phone.business.personal.accountCorrelation.ItemClickListener",
                        "android.view.View", "v", "", "void"), 69);
    }

    /**
     * Provides the context the confirmation dialog is shown in, and the onBindClickListener, which
     * is read at click time so one set after binding still applies.
     */
    final AccountCorrelationAdapter adapter;

    final TextView tvDoAccountCorrelation;
    final TextView tvAccountCorrelationType;

    ItemClickListener(AccountCorrelationAdapter adapter, TextView tvDoAccountCorrelation, TextView tvAccountCorrelationType) {
        this.adapter = adapter;
        this.tvDoAccountCorrelation = tvDoAccountCorrelation;
        this.tvAccountCorrelationType = tvAccountCorrelationType;
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        // the click is routed through SingleClickAspect, which decides whether handleClick runs
        try {
            JoinPoint joinPoint = Factory.makeJP(ON_CLICK_STATIC_PART, this, this, v);
            SingleClickAspect aspect = SingleClickAspect.aspectOf();
            Object[] args = {this, v, joinPoint};
            // The args order (listener, view, join point) must match ItemClickClosure.run, which
            // reads state[0] as the listener and state[1] as the view.
            aspect.aroundJoinPoint(new ItemClickClosure(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // Throws any Throwable from the aspect again as it is, checked ones included, without
            // wrapping it.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * The unchecked cast to T lets a checked Throwable escape without a throws clause; the method
     * never returns, and its return type lets callers write throw in front of the call.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Static and given the listener explicitly so ItemClickClosure can call it from the state it
     * holds.
     */
    static final void handleClick(final ItemClickListener listener, View v) {
        if ("取消关联".equals(listener.tvDoAccountCorrelation.getText().toString())) {
            ToastUtil.showConfirm(listener.adapter.context, "", "确定要解除" + listener.tvAccountCorrelationType.getText() + "关联吗？",
                    "解除", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Confirming does nothing when no onBindClickListener is set, or when
                            // the label matches neither platform.
                            if (listener.tvAccountCorrelationType.getText().equals("QQ") && listener.adapter.onBindClickListener != null) {
                                listener.adapter.onBindClickListener.onUnBindQQ();
                            } else if (listener.tvAccountCorrelationType.getText().equals("微信") && listener.adapter.onBindClickListener != null) {
                                listener.adapter.onBindClickListener.onUnBindWechat();
                            }
                        }
                    }, "取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
        } else {
            // An unbound row starts linking straight away, with no confirmation step.
            if (listener.tvAccountCorrelationType.getText().equals("QQ") && listener.adapter.onBindClickListener != null) {
                listener.adapter.onBindClickListener.onQQBind();
            } else if (listener.tvAccountCorrelationType.getText().equals("微信") && listener.adapter.onBindClickListener != null) {
                listener.adapter.onBindClickListener.onWechatBind();
            }
        }
    }
}
