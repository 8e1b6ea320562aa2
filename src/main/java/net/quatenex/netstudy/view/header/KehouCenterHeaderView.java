/*
 * Header with a white style, a back button, a fixed title and a search button, all built from the
 * constructor through initUI.
 */
package net.quatenex.netstudy.view.header;

import android.content.Context;
import android.util.AttributeSet;

import net.quatenex.netstudy.enums.NavStyleEnum;

public class KehouCenterHeaderView extends HeaderView
{
	public KehouCenterHeaderView(Context context)
	{
		this(context, null);
	}
	
	public KehouCenterHeaderView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}
	
	public KehouCenterHeaderView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);

		initUI();
	}

	@Override
	public void initUI()
	{
		super.initUI();

		navStyle = NavStyleEnum.White;

		createBack();
		navTitle = "\u8bfe\u540e\u7f51\u603b\u7ad9";
		createTitle();
		// Set before createSearch, so the button gets no right margin and true is passed as the
		// first flag to PageUtil.startCourseSearch.
		isKehouSearch = true;
		createSearch();
	}
}
