/*
 * Wraps a click on AudioDialog for AspectJ around advice: run unpacks the saved dialog, view and
 * join point and calls the click body.
 */
package net.quatenex.netstudy.base.component.audio;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AudioDialog$AjcClosure1 extends AroundClosure {
    public AudioDialog$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        AudioDialog.onClick_aroundBody0((AudioDialog) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
