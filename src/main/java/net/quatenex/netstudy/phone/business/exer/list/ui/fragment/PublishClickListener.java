/*
 * Click handler for ExerFragment's publish button. It opens AddExerActivity from the fragment's
 * context with a slide-up enter animation while the current screen stays in place.
 */
package net.quatenex.netstudy.phone.business.exer.list.ui.fragment;

import android.content.Intent;
import android.view.View;

import net.quatenex.netstudy.common.util.singleclick.SingleClick;
import net.quatenex.netstudy.phone.R;

class PublishClickListener implements View.OnClickListener{
    final ExerFragment exerFragment;
    PublishClickListener (ExerFragment exerFragment) {
        this.exerFragment = exerFragment;
    }
    @SingleClick
    @Override
    public void onClick(View v) {
        Intent intent = new Intent(exerFragment.getContext(), AddExerActivity.class);
        exerFragment.startActivity(intent);
        // Running after startActivity, this sets the opening transition. AddExerActivity's close
        // handler plays the matching slide-down exit.
        exerFragment.getActivity().overridePendingTransition(R.anim.kh_base_bottom_dialog_in, R.anim.kh_phone_ac_stay_anim);
    }
}
