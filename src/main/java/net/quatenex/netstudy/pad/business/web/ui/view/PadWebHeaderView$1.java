/*
 * Click listener for the header's back button. When its body runs, it calls onBackPressed on the
 * Activity that owns the header. onClick does not run the body itself: it builds a JoinPoint,
 * packs it into PadWebHeaderView$1$AjcClosure1 and gives that to SingleClickAspect's around
 * advice. The body in onClick_aroundBody0 runs only if that advice proceeds the closure.
 */
package net.quatenex.netstudy.pad.business.web.ui.view;

import android.app.Activity;
import android.view.View;

import net.quatenex.netstudy.common.util.singleclick.SingleClick;
import net.quatenex.netstudy.common.util.singleclick.SingleClickAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class PadWebHeaderView$1 implements View.OnClickListener {

	
    /**
     * Filled once by the static block below and reused for every click, because makeJP needs it.
     */
    private static  JoinPoint.StaticPart ajc$tjp_0 = null;
  
    final PadWebHeaderView headerView;
    
    static {
        ajc$preClinit();
    }
    
    private static void ajc$preClinit() {
        Factory factory = new Factory("PadWebHeaderView.java", PadWebHeaderView$1.class);


        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1",
                    "onClick", "net.quatenex.netstudy.pad.business.web.ui.view.PadWebHeaderView$1", "android.view.View", "v", "", "void"), 122);

    }
    

    /**
     * The header's context must be an Activity; any other context makes this cast throw
     * ClassCastException.
     */
    static final void onClick_aroundBody0(final net.quatenex.netstudy.pad.business.web.ui.view.PadWebHeaderView$1 ajc$this, View v, JoinPoint thisJoinPoint) {
        ((Activity) ajc$this.headerView.getContext()).onBackPressed();
    }
    
        
    PadWebHeaderView$1(PadWebHeaderView padWebHeaderView ){
        this.headerView=padWebHeaderView;
    }

	@Override
	@SingleClick
	    public void onClick(View v) {
	        try {
	            JoinPoint linkClosure = Factory.makeJP(ajc$tjp_0, this, this, v);

	            // The order this, v, linkClosure must match the state indices 0, 1 and 2 that the
	            // closure's run method reads.
	            SingleClickAspect.aspectOf().aroundJoinPoint(new net.quatenex.netstudy.pad.business.web.ui.view.PadWebHeaderView$1$AjcClosure1(new Object[] {this, v, linkClosure}).linkClosureAndJoinPoint(69648) );
	        } catch (Throwable thrown) {
	            throw rethrow(thrown);
	        }
	    }

	// rethrows any throwable without declaring it
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
	    // The cast is unchecked and erased, so the original throwable propagates unchanged,
	    // checked or not.
	    throw (T) thrown;
	}
}
