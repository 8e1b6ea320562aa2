/*
 * Phone page host that hands body creation, refresh and resume reloading to a MyExerContentView
 * from the center package, passing itself in so that class can work on this view.
 */
package net.quatenex.netstudy.view.center.phone;

import android.content.Context;
import android.util.AttributeSet;

import com.net.quatenex.netstudy.netstudy_v5_mobile_app.R;

import net.quatenex.netstudy.view.center.BaseCenterView;
import net.quatenex.netstudy.view.common.ErrorView;
import net.quatenex.netstudy.view.header.HeaderView;

public class MyExerContentView extends BaseCenterView implements ErrorView.ErrorViewDelegate {
    private net.quatenex.netstudy.view.center.MyExerContentView myExerContentView;

    public MyExerContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        myExerContentView = new net.quatenex.netstudy.view.center.MyExerContentView(this);
    }

    @Override
    protected void createBody() {
        init();
    }

    private void init() {
        // The delegate builds the body from this page's url before the header view is looked up.
        myExerContentView.createBody(this.url);
        headerView = (HeaderView) findViewById(R.id.headerView);
    }

    @Override
    public void refreshPage(){
        myExerContentView.refreshPage();
    }

    @Override
    public void onResume() {
        // The delegate reloads only when the inherited reload flag is set; the base onResume runs
        // afterwards in every case.
        if(reload){
            myExerContentView.onResume(this.url);
        }
        super.onResume();
    }
}
