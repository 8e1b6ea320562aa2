/*
 * Runs SoulPermission's check-and-request flow in Robolectric with a started activity, recording
 * each callback in a Result listener. When every permission is already granted the ok callback
 * fires during the call; when one is missing, neither callback fires yet, a system request is
 * started for just the missing names, and a PermissionRequestFragment is left on the activity. The
 * tests then feed results to that fragment by hand, the step a device takes when the dialog
 * closes, and check which permissions come back refused.
 */
package net.quatenex.netstudy.common.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;

import net.quatenex.netstudy.common.permission.bean.Permission;
import net.quatenex.netstudy.common.permission.bean.Permissions;
import net.quatenex.netstudy.common.permission.callbcak.CheckRequestPermissionsListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The permission flow: granted ones pass at once, missing ones are asked of the top activity and the refusal comes back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SoulPermissionTest {

    /**
     * Keeps the last array each callback received; a null field means that callback never fired.
     */
    static class Result implements CheckRequestPermissionsListener {
        Permission[] ok;
        Permission[] refused;

        @Override
        public void onAllPermissionOk(Permission[] allPermissions) {
            ok = allPermissions;
        }

        @Override
        public void onPermissionDenied(Permission[] refusedPermissions) {
            refused = refusedPermissions;
        }
    }

    @Test
    public void grantedPassesAndMissingIsRequestedThenReportedRefused() {
        Application app = RuntimeEnvironment.getApplication();
        SoulPermission.init(app);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Only CAMERA is granted; ACCESS_FINE_LOCATION stays denied.
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.CAMERA);

        Result granted = new Result();
        SoulPermission.getInstance().checkAndRequestPermissions(Permissions.build(Manifest.permission.CAMERA), granted);
        // With everything granted the ok callback has already fired, carrying the one permission.
        assertEquals(1, granted.ok.length);

        Result asked = new Result();
        SoulPermission.getInstance().checkAndRequestPermissions(
                Permissions.build(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION), asked);
        // Neither callback has fired yet; the outcome waits for the fragment's result.
        assertNull(asked.ok);
        assertNull(asked.refused);
        // Only the missing permission is asked for.
        String[] requested = Shadows.shadowOf(activity).getNextStartedActivity()
                .getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        assertEquals(1, requested.length);
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, requested[0]);

        PermissionRequestFragment fragment = (PermissionRequestFragment) activity.getFragmentManager()
                .findFragmentByTag(PermissionRequestFragment.TAG);
        assertNotNull(fragment);
        // Feeds a denial for the one requested permission, using the request code the fragment
        // uses.
        fragment.onRequestPermissionsResult(PermissionRequestFragment.REQUEST_PERMISSIONS, requested,
                new int[]{PackageManager.PERMISSION_DENIED});
        // The refusal reaches the same listener and carries the permission name.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked.refused[0].permissionName);
    }

    @Test
    public void interruptedRequestIsReportedRefused() {
        Application app = RuntimeEnvironment.getApplication();
        SoulPermission.init(app);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        Result asked = new Result();
        // CAMERA is not granted in this test, so the request goes through the fragment.
        SoulPermission.getInstance().checkAndRequestPermissions(Permissions.build(Manifest.permission.CAMERA), asked);
        PermissionRequestFragment fragment = (PermissionRequestFragment) activity.getFragmentManager()
                .findFragmentByTag(PermissionRequestFragment.TAG);
        // An interrupted request comes back with empty arrays.
        fragment.onRequestPermissionsResult(PermissionRequestFragment.REQUEST_PERMISSIONS, new String[0], new int[0]);
        assertNull(asked.ok);
        // With empty result arrays each permission that was asked for is reported refused, and the
        // ok callback never fires.
        assertEquals(Manifest.permission.CAMERA, asked.refused[0].permissionName);
    }
}
