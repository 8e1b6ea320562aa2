/*
 * Lets SingleClickAspect call the real click handler: run takes the listener and view from the
 * stored state array and passes them to ItemClickListener.handleClick.
 */
package net.quatenex.netstudy.phone.business.personal.accountCorrelation;

import android.view.View;

import org.aspectj.runtime.internal.AroundClosure;

public class ItemClickClosure extends AroundClosure {
    public ItemClickClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args){
        Object[] state = this.state;

        ItemClickListener.handleClick((ItemClickListener)state[0], (View)state[1]);

        return null;
    }
}
