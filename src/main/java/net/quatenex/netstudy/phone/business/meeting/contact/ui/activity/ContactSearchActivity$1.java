/*
 * Click listener for the search screen's back button; its body runs only through
 * SingleClickAspect. onClick builds a join point from the static part prepared when the class
 * loads and packs the listener, view and join point into a closure. It then hands the closure to
 * the aspect's around advice, and the closure calls onClick_aroundBody0 if the aspect proceeds.
 * Any throwable from the advice is rethrown unchanged.
 */
package net.quatenex.netstudy.phone.business.meeting.contact.ui.activity;

import android.view.View;

import net.quatenex.netstudy.common.util.singleclick.SingleClick;
import net.quatenex.netstudy.common.util.singleclick.SingleClickAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class ContactSearchActivity$1 implements View.OnClickListener {
    /**
     * Describes the onClick execution; the static initializer sets it before any click can happen.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    final ContactSearchActivity activity;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("ContactSearchActivity.java", ContactSearchActivity$1.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "net.quatenex.netstudy.phone.business.meeting.contact.ui.activity.ContactSearchActivity$1", "android.view.View", "v", "", "void"), 143);
    }

    ContactSearchActivity$1(ContactSearchActivity activity) {
        this.activity = activity;
    }

    static final void onClick_aroundBody0(ContactSearchActivity$1 listener, View v, JoinPoint joinPoint) {
        // Goes back through the activity's onBackPressed override, which finishes with a canceled
        // result.
        listener.activity.onBackPressed();
    }

    @Override
    @SingleClick
    public void onClick(View v) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, v);
            SingleClickAspect aspect = SingleClickAspect.aspectOf();
            Object[] args = new Object[]{this, v, joinPoint};
            // The state order (listener, view, join point) must match the casts in
            // ContactSearchActivity$1$AjcClosure1.run.
            aspect.aroundJoinPoint(new ContactSearchActivity$1$AjcClosure1(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }

    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
