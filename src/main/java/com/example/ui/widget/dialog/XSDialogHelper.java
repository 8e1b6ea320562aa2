/*
 * Creates AlertDialogs through a fluent Builder. The two factory methods fix the icon, the setters
 * record the title, message, cancelability and both buttons, and create() copies them into an
 * AlertDialog.Builder. Each setter returns the same Builder, so calls chain in any order before
 * create(). Nothing is shown here; the caller shows the returned dialog.
 */
package com.example.ui.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.example.ui.R;

/**
 * The modules' two-button prompts: a title, a line of text, a negative and a positive button.
 * The success prompt and the download prompt differ by their icon.
 */
public class XSDialogHelper {

    public static Builder createSuccessDialog(Context context) {
        return new Builder(context, R.drawable.ui_dialog_icon_success);
    }

    public static Builder createDownloadDialog(Context context) {
        return new Builder(context, R.drawable.ui_dialog_icon_download);
    }

    public static class Builder {
        private final Context mContext;
        private final int mIcon;
        /**
         * Cancelable by default, so the back key dismisses the dialog unless this is set to false.
         */
        private boolean mCancelable = true;
        /**
         * Holds a string resource id, and 0 (the unset value) means the button is left out.
         */
        private int mNegativeText;
        private int mPositiveText;
        private DialogInterface.OnClickListener mNegativeListener;
        private DialogInterface.OnClickListener mPositiveListener;
        private String mTitle;
        private String mDesc;

        /**
         * Package-private, so builders come only from the factory methods, each of which picks an
         * icon.
         */
        Builder(Context context, int icon) {
            mContext = context;
            mIcon = icon;
        }

        public Builder setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            return this;
        }

        public Builder setNegativeButtonText(int textId) {
            mNegativeText = textId;
            return this;
        }

        public Builder setNegativeButtonClickListener(DialogInterface.OnClickListener listener) {
            mNegativeListener = listener;
            return this;
        }

        public Builder setPositiveButtonText(int textId) {
            mPositiveText = textId;
            return this;
        }

        public Builder setPositiveButtonClickListener(DialogInterface.OnClickListener listener) {
            mPositiveListener = listener;
            return this;
        }

        public Builder setMsgTitle(String title) {
            mTitle = title;
            return this;
        }

        public Builder setMsgDesc(String desc) {
            mDesc = desc;
            return this;
        }

        public AlertDialog create() {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
                    .setIcon(mIcon)
                    .setTitle(mTitle)
                    .setMessage(mDesc)
                    .setCancelable(mCancelable);
            // A zero text id skips the button even when a listener was set, and that listener is
            // then dropped.
            if (mNegativeText != 0) {
                builder.setNegativeButton(mNegativeText, mNegativeListener);
            }
            if (mPositiveText != 0) {
                builder.setPositiveButton(mPositiveText, mPositiveListener);
            }
            // Each call builds a fresh dialog from the current fields, so one Builder can create
            // several dialogs.
            return builder.create();
        }
    }
}
