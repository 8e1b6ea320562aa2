/*
 * Closure handed to the single-click aspect for the album button: run unpacks the state array
 * built in onMCtvAlbumClicked, in the order activity, view, join point, and calls
 * handleAlbumClicked.
 */
package net.quatenex.netstudy.base.component.media.picker.ui;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MediaPickerActivity$AjcClosure3 extends AroundClosure {
    public MediaPickerActivity$AjcClosure3(Object[] state) { super(state); }
    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        MediaPickerActivity.handleAlbumClicked((net.quatenex.netstudy.base.component.media.picker.ui.MediaPickerActivity) state[0],(View)state[1],(JoinPoint)state[2]);
        return null;
    }
}
