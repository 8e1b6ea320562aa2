/*
 * Header that shows a fixed title in White style beside the inherited notice button; navStyle and
 * navTitle are set before createTitle and the base setup run.
 */
package net.quatenex.netstudy.view.header.center;

import android.content.Context;
import android.util.AttributeSet;

import net.quatenex.netstudy.enums.NavStyleEnum;

public class MyExerHeaderView extends CenterBaseHeaderView {
    public MyExerHeaderView(Context context) {
        this(context, null);
    }

    public MyExerHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyExerHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

	@Override
	public void initUI() {
		navStyle = NavStyleEnum.White;
		navTitle = "我的练习";
        createTitle();
        super.initUI();
	}

}
