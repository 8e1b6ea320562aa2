/*
 * Entry point for the photo capture and edit flow. from wraps the host Activity or Fragment in
 * weak references, process hands them to a ProcessCreator that launches the screen, and the static
 * helpers read the result Intent. Once a host is collected, the getters return null.
 */
package net.quatenex.netstudy.base.component.photoprocess;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import java.lang.ref.WeakReference;
import java.util.List;

public final class PhotoProcess {
    /**
     * Result extras: a list of image paths and a denoise flag.
     */
    public static final String EXTRA_RESULT_PATH = "extra_result_path";
    public static final String EXTRA_RESULT_DENOISE = "extra_result_denoise";

    private final WeakReference<Activity> mContext;
    private final WeakReference<Fragment> mFragment;

    private PhotoProcess(Activity activity) {
        this(activity, null);
    }

    private PhotoProcess(Fragment fragment) {
        // The activity is read from the fragment at construction; if it is not attached yet, the
        // activity is null and forResult does nothing.
        this(fragment.getActivity(), fragment);
    }

    private PhotoProcess(Activity activity, Fragment fragment) {
        mContext = new WeakReference<>(activity);
        mFragment = new WeakReference<>(fragment);
    }

    public static PhotoProcess from(Activity activity) {
        return new PhotoProcess(activity);
    }

    public static PhotoProcess from(Fragment fragment) {
        return new PhotoProcess(fragment);
    }

    /**
     * Returns null when the result has no path list.
     */
    public static List<String> obtainResult(Intent data) {
        return data.getStringArrayListExtra(EXTRA_RESULT_PATH);
    }

    public static Boolean obtainDenoise(Intent data) {
        // Returns false when the flag is absent.
        return data.getBooleanExtra(EXTRA_RESULT_DENOISE, false);
    }

    public ProcessCreator process(boolean edit) {
        return new ProcessCreator(this, edit);
    }

    @Nullable
    Activity getActivity() {
        return mContext.get();
    }

    @Nullable
    Fragment getFragment() {
        return mFragment != null ? mFragment.get() : null;
    }
}
