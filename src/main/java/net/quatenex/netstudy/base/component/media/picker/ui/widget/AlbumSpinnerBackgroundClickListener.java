/*
 * Closes the album popup when the area behind the album list is tapped, after the click first
 * passes through SingleClickAspect's around advice. onClick makes a JoinPoint from the shared
 * static part, wraps it with this and the view in an AlbumSpinnerBackgroundClickClosure, and gives
 * that to the aspect. When the aspect proceeds, onClickAround dismisses the popup, which in turn
 * fires AlbumSpinner's dismiss listener.
 */
package net.quatenex.netstudy.base.component.media.picker.ui.widget;

import android.view.View;

import net.quatenex.netstudy.common.util.singleclick.SingleClick;
import net.quatenex.netstudy.common.util.singleclick.SingleClickAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class AlbumSpinnerBackgroundClickListener implements View.OnClickListener {

    /**
     * Created once in the static initializer and reused by every click.
     */
    private static JoinPoint.StaticPart clickStaticPart = null;

    final AlbumSpinner albumSpinner;

    static {
        initStaticPart();
    }

    private static void initStaticPart() {
        Factory factory = new Factory("AlbumSpinner.java", AlbumSpinnerBackgroundClickListener.class);
        clickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick",
                        "net.quatenex.netstudy.base.component.media.picker.ui.widget.AlbumSpinnerBackgroundClickListener",
                        "android.view.View", "v", "", "void"), 45);
    }

    AlbumSpinnerBackgroundClickListener(AlbumSpinner albumSpinner) {
        this.albumSpinner = albumSpinner;
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        // The click body runs inside SingleClickAspect, which filters out repeated clicks
        try {
            JoinPoint joinPoint = Factory.makeJP(clickStaticPart, this, this, v);
            SingleClickAspect aspect = SingleClickAspect.aspectOf();
            Object[] state = {this, v, joinPoint};
            aspect.aroundJoinPoint(new AlbumSpinnerBackgroundClickClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    static final void onClickAround(AlbumSpinnerBackgroundClickListener within, View view, JoinPoint joinPoint) {
        // Reads the owning spinner's package-private mPopupWindow; dismissing the window itself
        // keeps the spinner's onAlbumSpinnerDismiss callback running.
        within.albumSpinner.mPopupWindow.dismiss();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
