/*
 * A screen offering two ways to add an exercise. Each card opens QuickPublicHomeActivity with an
 * "exerModel" extra: "DOCUMENT_UPLOAD" for the no-card entry and "ANSWER_CARD" for the card entry.
 * The close icon finishes the screen with a slide-down exit. Views and click handlers are wired by
 * AddExerActivity_ViewBinding, which forwards taps to the three handler methods below.
 */
package net.quatenex.netstudy.phone.business.exer.list.ui.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.gyf.barlibrary.ImmersionBar;

import net.quatenex.netstudy.base.mvp.BaseActivity;
import net.quatenex.netstudy.common.util.singleclick.SingleClick;
import net.quatenex.netstudy.phone.R;
import net.quatenex.netstudy.phone.business.exer.createExer.ui.activity.QuickPublicHomeActivity;

/**
 * desc:   我的作业-添加作业
 */
public class AddExerActivity extends BaseActivity {

    @BindView(R.id.close)
    ImageView close;
    @BindView(R.id.nocard_ll)
    RelativeLayout nocardLl;
    @BindView(R.id.card_ll)
    RelativeLayout cardLl;

    @Override
    protected int getLayoutId() {
        return R.layout.kh_phone_fr_add_exer;
    }

    @Override
    protected boolean isImmersionBarEnabled() {
        return true;
    }

    @Override
    protected ImmersionBar initImmersionBar() {
        return ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)
                .statusBarColor(R.color.kh_base_nav_color_f5f5f5)
                .fitsSystemWindows(true);
    }

    /**
     * SingleClick together with the binding's debouncing listener keeps a fast double tap from
     * running the handler twice.
     */
    @SingleClick
    @OnClick(R.id.close)
    public void oncloseClicked(View view) {
        finish();
        // Called right after finish so it applies to this closing transition: 0 gives no enter
        // animation to the screen underneath, and this screen slides out downward, matching the
        // slide-in set by PublishClickListener.
        overridePendingTransition(0, R.anim.kh_base_bottom_dialog_out);
    }

    @SingleClick
    @OnClick(R.id.nocard_ll)
    public void onnocard_llClicked(View view) {
        Intent nocardIntent = new Intent(AddExerActivity.this, QuickPublicHomeActivity.class);
        // The extra's value is the only difference between the two card handlers, so the target
        // screen reads this key to choose its mode.
        nocardIntent.putExtra("exerModel", "DOCUMENT_UPLOAD");
        startActivity(nocardIntent);
    }

    @SingleClick
    @OnClick(R.id.card_ll)
    public void oncard_llClicked(View view) {
        Intent cardIntent = new Intent(AddExerActivity.this, QuickPublicHomeActivity.class);
        cardIntent.putExtra("exerModel", "ANSWER_CARD");
        startActivity(cardIntent);
    }

}
