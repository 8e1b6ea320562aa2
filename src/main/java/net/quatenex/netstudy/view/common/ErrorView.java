/*
 * Shows an error screen with a reload button and a change-URL button. Both buttons end by asking
 * the delegate to refresh the page; for change-URL, that happens only after a URL input dialog
 * returns a non-blank URL. The delegate comes in through setSpecialViewData, and the button
 * listeners are attached from onLayout. Touches are always reported as handled.
 */
package net.quatenex.netstudy.view.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.net.quatenex.netstudy.netstudy_v5_mobile_app.R;

import net.quatenex.netstudy.common.business.UrlInputView;
import net.quatenex.netstudy.common.component.refresh.SpecialViewDataDelegate;
import net.quatenex.netstudy.common.util.ContextUtil;
import net.quatenex.netstudy.common.util.ValidateUtil;

public class ErrorView extends RelativeLayout implements SpecialViewDataDelegate{

	/**
	 * Set only through setSpecialViewData and may stay null; in that case both buttons do nothing.
	 */
	private ErrorViewDelegate errorViewDelegate;

	public ErrorView(Context context) {
		super(context);
	}

	public ErrorView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ErrorView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// init runs on every layout pass, so the listeners are replaced each time rather than
		// added once.
		init();
	}

	private void init() {
		Button reloadBtn = (Button) findViewById(R.id.reloadBtn);
		// The null checks let the layout leave out either button without a crash.
		if(reloadBtn != null){
			reloadBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (errorViewDelegate != null) {
						errorViewDelegate.refreshPage();
					}
				}
			});
		}
		
		Button changeUrlBtn = (Button) findViewById(R.id.changeUrlBtn);
		if(changeUrlBtn != null){
			changeUrlBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					changeUrl();
				}
			});
		}
	}



	public void changeUrl(){
		UrlInputView v =  new UrlInputView(this.getContext(), null);
		v.setUrlListener(new UrlInputView.UrlListener() {
			@Override
			public void url(final String url) {
				// The refresh is posted through ContextUtil.post rather than run inside the dialog
				// callback.
				ContextUtil.post(new Runnable(){
					@Override
					public void run() {
						// A blank or missing URL ends here with no refresh.
						if(!ValidateUtil.isBlank(url)){
							if(errorViewDelegate != null){
								errorViewDelegate.refreshPage();
							}
						}
					}
				});
			}
		});
		v.show();
	}

	
	public interface ErrorViewDelegate {
		public void refreshPage();
	}



	@Override
	public void setSpecialViewData(Object data) {
		// Any object that is not an ErrorViewDelegate throws ClassCastException, and null clears
		// the delegate.
		errorViewDelegate = (ErrorViewDelegate)data;
	}



	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		super.dispatchTouchEvent(ev);
		// Children still receive the event, but returning true claims the whole gesture.
		return true;
	}

}
