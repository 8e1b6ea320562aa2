/*
 * Stores this adapter, the source BaseQuickAdapter, the tapped view, the boxed position and the
 * join point. run unboxes the position with Conversions.intValue and calls
 * MyVodAdapter.onItemClickBody, ignoring its own arguments.
 */
package net.quatenex.netstudy.phone.business.famous.course.ui.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class MyVodAdapter$AjcClosure1 extends AroundClosure {
    public MyVodAdapter$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // The indexes must match the array MyVodAdapter.onItemClick builds.
        MyVodAdapter.onItemClickBody((MyVodAdapter) state[0], (BaseQuickAdapter) state[1], (View) state[2], Conversions.intValue(state[3]), (JoinPoint) state[4]);
        return null;
    }
}
