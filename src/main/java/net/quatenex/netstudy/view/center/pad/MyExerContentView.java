/*
 * Tablet page for the user's exercises that forwards its work to the shared MyExerContentView,
 * which is constructed with this view. createBody passes url to it, refreshPage is forwarded
 * directly, and onResume forwards only when reload is set, then runs the base onResume.
 */
package net.quatenex.netstudy.view.center.pad;

import android.content.Context;
import android.util.AttributeSet;

import com.net.quatenex.netstudy.netstudy_v5_mobile_app.R;

import net.quatenex.netstudy.view.common.ErrorView;
import net.quatenex.netstudy.view.header.HeaderView;

/**
 *
 * 平板我的练习视图，委托给通用的练习内容视图
 */
public class MyExerContentView extends PadBaseCenterView implements ErrorView.ErrorViewDelegate {

    private net.quatenex.netstudy.view.center.MyExerContentView myExerContentView = new net.quatenex.netstudy.view.center.MyExerContentView(this);

    public MyExerContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void createBody() {
        init();
    }

    private void init() {
        myExerContentView.createBody(url);
        // headerView is looked up only after the delegate has built the body.
        headerView = (HeaderView) findViewById(R.id.headerView);
    }

    @Override
    public void refreshPage() {
        myExerContentView.refreshPage();
    }

    @Override
    public void onResume() {
        if (reload)
        {
            myExerContentView.onResume(url);
        }

        super.onResume();
    }
}
