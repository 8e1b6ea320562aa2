/*
 * A header layout that moves one tagged child, the fix view, between itself and a content view as
 * the header is shifted by offsetTopAndBottom. initFixViewIfNeeded must run first to store the
 * content view and locate the fix view. The fix view's geometry is captured on the first offset,
 * then reused at each crossing of the change position.
 */
package net.quatenex.netstudy.common.component.refresh.component.vertical;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import net.quatenex.netstudy.common.libutil.Util;

public class VerticalHeadView extends RelativeLayout {

	private boolean hasAtachedContentView = false;
	private FrameLayout.LayoutParams contentLayoutParams;
	private ViewGroup.LayoutParams originLayoutParams;
	private Integer fixTop;
	private int fixViewChangePosition = -1; //固定视图在head和contentView之间切换的临界位置
	private View fixView;
	private ViewGroup contentView;

	public VerticalHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	public VerticalHeadView(Context context) {
		this(context, null);
	}

	public VerticalHeadView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public void initFixViewIfNeeded(ViewGroup contentView){
		this.contentView = contentView;
		for(int i=0; i<getChildCount(); i++){
			View view = getChildAt(i);
			if(view.getTag() != null && view.getTag() instanceof String){
				String tagValue = (String) view.getTag();
				if(tagValue.indexOf("header_fix_view_") == 0){
					String top = tagValue.replace("header_fix_view_", "");
					// For example, the tag header_fix_view_48 gives fixTop as 48 dp in pixels. A
					// non-numeric suffix makes parseInt throw, and if several children match, the
					// last one wins.
					fixTop = Util.dp2px(getContext(), Integer.parseInt(top));
					fixView = view;
				}
			}
		}
	}

	@Override
	public void offsetTopAndBottom(int offset) {
		super.offsetTopAndBottom(offset);
		if(fixView == null) {
			return;
		}
		initFixLayoutParamsIfNeeded();
		// The flag keeps the view from being moved again on every later offset past the threshold.
		if (!hasAtachedContentView && getTop() <= -fixViewChangePosition) { //布局切到contentView
			hasAtachedContentView = true;
			removeView(fixView);
			fixView.setLayoutParams(contentLayoutParams);
			contentView.addView(fixView);
		}
		else if (getTop() > -fixViewChangePosition && hasAtachedContentView) { //布局切到head
			hasAtachedContentView = false;
			contentView.removeView(fixView);
			addView(fixView, originLayoutParams);
			((LinearLayout)fixView).setGravity(Gravity.CENTER_HORIZONTAL);
			fixView.offsetTopAndBottom(fixViewChangePosition);
		}
	}

	/**
	 * 只执行一次
	 */
	private void initFixLayoutParamsIfNeeded() {
		if(contentLayoutParams != null){
			return;
		}
		// For example, a fix view at top 200 px with fixTop 50 px gives 150, so it moves once the
		// header's top reaches -150 or lower.
		int offset = fixView.getTop() - fixTop;
		this.fixViewChangePosition = offset;
		originLayoutParams = fixView.getLayoutParams();
		// Keeps the fix view's height and its left and right insets, placing it fixTop below the
		// content view's top.
		contentLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, fixView.getBottom()-fixView.getTop());
		contentLayoutParams.setMargins(fixView.getLeft(), fixTop, this.getWidth() - fixView.getRight(), 0);
	}
}
