/*
 * Click listener for one button in the header's link row. The index fixed at construction picks
 * which entry of mLinkUrl it acts on: an entry containing ".htm" loads a page into the PadWebView,
 * and any other entry is run as JavaScript. onClick wraps the body in
 * PadWebHeaderView$5$AjcClosure1 and gives it to SingleClickAspect's around advice, so the body
 * runs only when that advice proceeds.
 */
package net.quatenex.netstudy.pad.business.web.ui.view;

import android.view.View;

import net.quatenex.netstudy.base.util.NetstudyUtil;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.common.util.WebViewUtil;
import net.quatenex.netstudy.common.util.singleclick.SingleClick;
import net.quatenex.netstudy.common.util.singleclick.SingleClickAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class PadWebHeaderView$5 implements View.OnClickListener {

	
    private static  JoinPoint.StaticPart ajc$tjp_0 = null;
  
    final PadWebHeaderView headerView;
    /**
     * The position of this link in linkName. createLink keeps positions aligned, so link i uses
     * mLinkUrl[i].
     */
    final int index;
    
    static {
        ajc$preClinit();
    }
    
    private static void ajc$preClinit() {
        Factory factory = new Factory("PadWebHeaderView.java", PadWebHeaderView$5.class);


        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1",
                    "onClick", "net.quatenex.netstudy.pad.business.web.ui.view.PadWebHeaderView$5", "android.view.View", "v", "", "void"), 338);

    }
    

    static final void onClick_aroundBody0(final net.quatenex.netstudy.pad.business.web.ui.view.PadWebHeaderView$5 ajc$this, View v, JoinPoint thisJoinPoint) {
        PadWebHeaderView headerView = ajc$this.headerView;
        int index = ajc$this.index;
        // Bounds check against the array as it is at click time. For example, index 2 with a
        // two-entry mLinkUrl returns here instead of throwing ArrayIndexOutOfBoundsException.
        if (ValidateUtil.isEmpty(headerView.mLinkUrl) || headerView.mLinkUrl.length <= index) {
            return;
        }
        if (headerView.mLinkUrl[index].contains(".htm")) {
            headerView.mWebView.changePage(headerView.mWebView, NetstudyUtil.getPage(headerView.mLinkUrl[index]));
        }
        else {
            WebViewUtil.runJavascript(headerView.mWebView, headerView.mLinkUrl[index]);
        }
    }
    
        
    PadWebHeaderView$5(PadWebHeaderView padWebHeaderView ,int index){
        this.headerView=padWebHeaderView;
        this.index=index;
    }

	@Override
	@SingleClick
	    public void onClick(View v) {
	        try {
	            JoinPoint linkClosure = Factory.makeJP(ajc$tjp_0, this, this, v);

	            // The order this, v, linkClosure must match the state indices 0, 1 and 2 that the
	            // closure's run method reads.
	            SingleClickAspect.aspectOf().aroundJoinPoint(new net.quatenex.netstudy.pad.business.web.ui.view.PadWebHeaderView$5$AjcClosure1(new Object[] {this, v, linkClosure}).linkClosureAndJoinPoint(69648) );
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
