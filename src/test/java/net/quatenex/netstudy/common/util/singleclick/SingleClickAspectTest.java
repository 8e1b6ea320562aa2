/*
 * Tests SingleClickAspect by building the AspectJ around-advice plumbing for a click listener by
 * hand: a static join point, a closure holding the listener, view and join point, and a call into
 * the aspect's around method. The aspect decides whether to run the closure, which bumps a click
 * counter, so the counter shows how many clicks got through. With a 300 ms interval, two clicks in
 * a row count once and a click 350 ms later counts again.
 */
package net.quatenex.netstudy.common.util.singleclick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A click handler in the woven shape the decompiled listeners have: the aspect runs the body once per interval. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SingleClickAspectTest {

    static class Listener implements View.OnClickListener {
        /**
         * Describes onClick; built once in the static block and reused for every click.
         */
        private static JoinPoint.StaticPart ajc$tjp_0;
        int clicks;

        static {
            Factory factory = new Factory("SingleClickAspectTest.java", Listener.class);
            ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick",
                    "net.quatenex.netstudy.common.util.singleclick.SingleClickAspectTest$Listener", "android.view.View", "v", "", "void"), 1);
        }

        /**
         * The real click body; it is reached only through Closure.run, when the aspect lets the
         * click through.
         */
        static final void onClick_aroundBody0(Listener ajc$this, View v, JoinPoint thisJoinPoint) {
            ajc$this.clicks++;
        }

        @Override
        @SingleClick(300)
        public void onClick(View v) {
            // Each click gets its own join point carrying this listener and the view argument.
            JoinPoint jp = Factory.makeJP(ajc$tjp_0, this, this, v);
            try {
                // Anything the advice throws is wrapped in a RuntimeException, since onClick
                // cannot declare Throwable.
                SingleClickAspect.aspectOf().aroundJoinPoint(new Closure(new Object[]{this, v, jp}).linkClosureAndJoinPoint(69648));
            } catch (Throwable t) {
                throw new RuntimeException(t);
            }
        }
    }

    /**
     * Keeps the listener, view and join point in the AroundClosure state array; run reads them
     * back by position 0, 1 and 2 and ignores its own args, so the order built in onClick must
     * match.
     */
    static class Closure extends AroundClosure {
        Closure(Object[] state) {
            super(state);
        }

        @Override
        public Object run(Object[] args) {
            Object[] state = this.state;
            Listener.onClick_aroundBody0((Listener) state[0], (View) state[1], (JoinPoint) state[2]);
            return null;
        }
    }

    @Test
    public void secondClickWithinTheAnnotatedIntervalIsIgnored() throws Exception {
        // Confirms the aspect instance exists before the clicks rely on it.
        assertTrue(SingleClickAspect.hasAspect());
        View button = new View(RuntimeEnvironment.getApplication());
        button.setId(0x7f0a1234);
        Listener listener = new Listener();
        listener.onClick(button);
        listener.onClick(button);
        // The second click came inside the 300 ms interval and was dropped.
        assertEquals(1, listener.clicks);
        // Waiting past the 300 ms interval lets the next click through, raising the count to 2.
        Thread.sleep(350);
        listener.onClick(button);
        assertEquals(2, listener.clicks);
    }
}
