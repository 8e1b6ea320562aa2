/*
 * Launches screens by class; it returns without starting anything when the activity is null.
 */
package com.ixnevel.h5.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class ActivityUtil {

    /**
     * Starts cls from activity, with bundle as extras when given.
     */
    public static void startActivity(Activity activity, Class<?> cls, Bundle bundle) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        activity.startActivity(intent);
    }
}
