/*
 * Click listener for the exercise-report button. It acts on the first entry of the header's
 * mLinkUrl: an entry containing ".htm" loads a page into the header's PadWebView, and any other
 * entry is run there as JavaScript. onClick wraps the body in PadWebHeaderView$3$AjcClosure1 and
 * gives it to SingleClickAspect's around advice, so the body runs only when that advice proceeds.
 * The URL is read at click time, so a later changeLinkUrl affects the next click.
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

class PadWebHeaderView$3 implements View.OnClickListener {

	
    private static  JoinPoint.StaticPart ajc$tjp_0 = null;
  
    final PadWebHeaderView headerView;
    
    static {
        ajc$preClinit();
    }
    
    private static void ajc$preClinit() {
        Factory factory = new Factory("PadWebHeaderView.java", PadWebHeaderView$3.class);


        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1",
                    "onClick", "net.quatenex.netstudy.pad.business.web.ui.view.PadWebHeaderView$3", "android.view.View", "v", "", "void"), 237);

    }
    

    /**
     * Worked example: with mLinkUrl {"report.html"} changePage gets
     * NetstudyUtil.getPage("report.html"). With {"submit()"} that text is run as script. An empty
     * mLinkUrl does nothing.
     */
    static final void onClick_aroundBody0(final net.quatenex.netstudy.pad.business.web.ui.view.PadWebHeaderView$3 ajc$this, View v, JoinPoint thisJoinPoint) {
        PadWebHeaderView headerView = ajc$this.headerView;
        if (ValidateUtil.isEmpty(headerView.mLinkUrl)) {
            return;
        }
        if (headerView.mLinkUrl[0].contains(".htm")) {
            headerView.mWebView.changePage(headerView.mWebView, NetstudyUtil.getPage(headerView.mLinkUrl[0]));
        }
        else {
            WebViewUtil.runJavascript(headerView.mWebView, headerView.mLinkUrl[0]);
        }
    }
    
        
    PadWebHeaderView$3(PadWebHeaderView padWebHeaderView ){
        this.headerView=padWebHeaderView;
    }

	@Override
	@SingleClick
	    public void onClick(View v) {
	        try {
	            JoinPoint linkClosure = Factory.makeJP(ajc$tjp_0, this, this, v);

	            // The order this, v, linkClosure must match the state indices 0, 1 and 2 that the
	            // closure's run method reads.
	            SingleClickAspect.aspectOf().aroundJoinPoint(new net.quatenex.netstudy.pad.business.web.ui.view.PadWebHeaderView$3$AjcClosure1(new Object[] {this, v, linkClosure}).linkClosureAndJoinPoint(69648) );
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
