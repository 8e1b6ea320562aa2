/*
 * Around-advice closure that takes the listener, clicked view and join point stored by
 * DownloadClickListener.onClick and runs its download body.
 */
package net.quatenex.netstudy.pad.business.exer.nocard.ui;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DownloadClickListenerClosure extends AroundClosure {
    public DownloadClickListenerClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        // Indices follow the array order built in DownloadClickListener.onClick.
        DownloadClickListener downloadClickListener = (DownloadClickListener) state[0];
        View view = (View) state[1];
        Object joinPoint = state[2];
        DownloadClickListener.onClick_aroundBody0(downloadClickListener,view,(JoinPoint) joinPoint);
        return null;
    }
}
