/*
 * Pad login screen that reuses LoginActivity but turns off the immersion bar and reports 1 from
 * padSmallActivity.
 */
package net.quatenex.netstudy;

import android.content.Intent;

import net.quatenex.netstudy.phone.business.personal.login.ui.activity.LoginActivity;

public class PadLoginActivity extends LoginActivity {
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected boolean isImmersionBarEnabled() {
        return false;
    }

    @Override
    public int padSmallActivity() {
        return 1;
    }
}
