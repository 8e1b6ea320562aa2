/*
 * Collects launch options through chained setters, then forResult starts ProcessingActivity for
 * editing or CaptureActivity for a new capture. The result goes back to the fragment if it is
 * still referenced, otherwise to the activity.
 */
package net.quatenex.netstudy.base.component.photoprocess;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import net.quatenex.netstudy.base.component.photoprocess.ui.CaptureActivity;
import net.quatenex.netstudy.base.component.photoprocess.ui.ProcessingActivity;

public final class ProcessCreator {
    private final PhotoProcess mPhotoProcess;
    private final boolean mEdit;

    private String mEditPath;
    private boolean mSearchQuestion;
    /**
     * Stays 0 unless editType is called; it is sent in both branches.
     */
    private int mEditType;

    ProcessCreator(PhotoProcess photoProcess, boolean edit) {
        mPhotoProcess = photoProcess;
        mEdit = edit;
    }

    public ProcessCreator editPath(String editPath) {
        mEditPath = editPath;
        return this;
    }

    public ProcessCreator searchQuestion(boolean searchQuestion) {
        mSearchQuestion = searchQuestion;
        return this;
    }

    public ProcessCreator editType(int editType){
        mEditType = editType;
        return this;
    }

    /**
     * Returns silently if the host activity is gone, before the editPath check, so that check only
     * throws while a host still exists.
     */
    public void forResult(int requestCode) {
        Activity activity = mPhotoProcess.getActivity();
        if (activity == null) return;

        if (mEdit && mEditPath == null) {
            throw new IllegalArgumentException("editPath can not be null");
        }

        Intent intent;
        if (mEdit) {
            intent = new Intent(activity, ProcessingActivity.class);
            intent.putExtra("extra_edit", true);
            intent.putExtra("extra_path", mEditPath);
            intent.putExtra("extra_edit_type", mEditType);
        } else {
            intent = new Intent(activity, CaptureActivity.class);
            intent.putExtra("extra_edit_type", mEditType);
            // The search flag is only passed when capturing, not when editing.
            intent.putExtra("extra_search_question", mSearchQuestion);
        }

        Fragment fragment = mPhotoProcess.getFragment();
        // Starting from the fragment sends the result to the fragment's onActivityResult instead
        // of the activity's.
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
