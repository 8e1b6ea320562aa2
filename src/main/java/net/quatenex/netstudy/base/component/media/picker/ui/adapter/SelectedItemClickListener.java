/*
 * Handles a tap on one row of MediaPreviewSelectedAdapter by sending it through
 * SingleClickAspect's around advice instead of acting at once. onClick builds a JoinPoint from a
 * static part made once when the class loads, packs this, the view and the join point into a
 * SelectedItemClickClosure, and hands that to the aspect. When the aspect lets the click through,
 * the closure calls onClickAround, which moves the highlight and then notifies the adapter's
 * listener.
 */
package net.quatenex.netstudy.base.component.media.picker.ui.adapter;

import android.view.View;

import net.quatenex.netstudy.base.component.media.picker.internal.entity.Item;
import net.quatenex.netstudy.common.util.singleclick.SingleClick;
import net.quatenex.netstudy.common.util.singleclick.SingleClickAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class SelectedItemClickListener implements View.OnClickListener {

    /**
     * Built once in the static initializer and shared by every instance, since it only describes
     * the onClick signature.
     */
    private static JoinPoint.StaticPart clickStaticPart = null;

    final MediaPreviewSelectedAdapter adapter;
    final Item item;

    static {
        initStaticPart();
    }

    private static void initStaticPart() {
        Factory factory = new Factory("MediaPreviewSelectedAdapter.java", SelectedItemClickListener.class);
        clickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick",
                        "net.quatenex.netstudy.base.component.media.picker.ui.adapter.SelectedItemClickListener",
                        "android.view.View", "v", "", "void"), 53);
    }

    SelectedItemClickListener(MediaPreviewSelectedAdapter adapter, Item item) {
        this.adapter = adapter;
        this.item = item;
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        // The click body runs inside SingleClickAspect, which filters out repeated clicks
        try {
            JoinPoint joinPoint = Factory.makeJP(clickStaticPart, this, this, v);
            SingleClickAspect aspect = SingleClickAspect.aspectOf();
            Object[] state = {this, v, joinPoint};
            aspect.aroundJoinPoint(new SelectedItemClickClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    static final void onClickAround(SelectedItemClickListener within, View view, JoinPoint joinPoint) {
        // The highlight moves before the callback, so mSelectedPosition already points at the
        // clicked item when the listener runs.
        within.adapter.updateItemSelected(within.item);
        if (within.adapter.mListener != null) {
            within.adapter.mListener.onMediaPreviewItemClick(within.item);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
