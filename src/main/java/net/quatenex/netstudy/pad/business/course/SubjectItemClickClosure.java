/*
 * Stores the listener, adapter, view, boxed position and join point. When SingleClickAspect
 * proceeds, run unboxes the position with Conversions and calls
 * SubjectItemClickListener.onItemClickBody, then returns null.
 */
package net.quatenex.netstudy.pad.business.course;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class SubjectItemClickClosure extends AroundClosure {
    public SubjectItemClickClosure(Object[] state) {
        super(state);
    }

    public Object run(Object[] state) {
        Object[] params = this.state;
        SubjectItemClickListener.onItemClickBody((SubjectItemClickListener) params[0], (BaseQuickAdapter) params[1], (View) params[2], Conversions.intValue(params[3]), (JoinPoint) params[4]);
        return null;    }
}
