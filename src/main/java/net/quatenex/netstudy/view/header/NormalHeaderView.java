/*
 * Plain header with a back button and title, plus optional text buttons on the right. Unlike
 * KehouCenterHeaderView, its constructors never call initUI, so only the bottom line is shown
 * until a caller runs initUI, which should come after the style and title are set.
 */
package net.quatenex.netstudy.view.header;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.net.quatenex.netstudy.netstudy_v5_mobile_app.R;

import net.quatenex.netstudy.enums.NavStyleEnum;

public class NormalHeaderView extends HeaderView
{
	public NormalHeaderView(Context context)
	{
		this(context, null);
	}
	
	public NormalHeaderView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}
	
	public NormalHeaderView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	@Override
	public void initUI(){
		createBack();
		createTitle();
		super.initUI();
	}
	
	public void createOptBtn(String optBtnName, OnClickListener onClickListener)
	{
		// Gives the button the fixed id kh_header_opt_btn, which createSecondaryOptBtn uses to
		// place its button. It is pinned to the right edge, and its colours follow navStyle and
		// backgroundId at call time.
		Button optBtn = new Button(getContext());
		optBtn.setId(R.id.kh_header_opt_btn);
		LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		optBtn.setLayoutParams(layoutParams);
		optBtn.setPadding(padding,0,padding,0);
		optBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, lFontSmallSize);
		optBtn.setBackgroundResource(backgroundId);
		optBtn.setText(optBtnName);
		if(navStyle==NavStyleEnum.White)
			optBtn.setTextColor(Color.BLACK);
		else
			optBtn.setTextColor(Color.WHITE);
		addView(optBtn);
		optBtn.setOnClickListener(onClickListener);
	}

	public void createSecondaryOptBtn(String optBtnName, OnClickListener onClickListener)
	{
		Button optBtn = new Button(getContext());
		LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		// Placed left of the view with id kh_header_opt_btn, so the positioning depends on
		// createOptBtn having added that button.
		layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.kh_header_opt_btn);
		optBtn.setLayoutParams(layoutParams);
		optBtn.setPadding(padding,0,padding,0);
		optBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, lFontSmallSize);
		optBtn.setBackgroundResource(backgroundId);
		optBtn.setText(optBtnName);
		if(navStyle==NavStyleEnum.White)
			optBtn.setTextColor(Color.BLACK);
		else
			optBtn.setTextColor(Color.WHITE);
		addView(optBtn);
		optBtn.setOnClickListener(onClickListener);
	}

	/**
	 * Replaces the header's own onClick for the back button, so the actionNum decrement and
	 * backUrl handling no longer run, and backPage triggers this listener instead.
	 */
	public void setBackListner(OnClickListener onClickListener){
		if(backBtn != null){
			backBtn.setOnClickListener(onClickListener);
		}
	}
}
