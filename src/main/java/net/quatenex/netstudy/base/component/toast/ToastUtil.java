/*
 * Builds and shows the app's transient messages, status popups, loading indicators and button
 * dialogs, all as static helpers that take the caller's Context or Activity. Short text messages
 * go through a single shared Toast. Tip, success, fail, warn and error popups share one
 * non-cancellable dialog that hides itself after two or three seconds. Alert and confirm calls
 * funnel into showMaxHeightDialog, which wires the title, message, buttons and dismissal. The
 * loading helpers either return a Dialog that the caller must close, for example through dismiss,
 * or add and later remove an overlay view inside a given parent, so startLoading and endLoading
 * are meant to be called as a pair on the same parent.
 */
package net.quatenex.netstudy.base.component.toast;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.DrawableRes;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.quatenex.netstudy.base.R;
import net.quatenex.netstudy.base.mvp.BaseActivity;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.common.util.ActivityManage;
import net.quatenex.netstudy.common.util.KeyboardUtil;
import net.quatenex.netstudy.common.util.UiUtil;

public class ToastUtil {
    /**
     * Holds at most one toast at a time; each showToast call cancels and replaces it, so a new
     * message cuts off the one still on screen instead of queueing behind it.
     */
    private static Toast mToast;

    /**
     * Closes a dialog from one of the show methods, but only while its activity is still alive and
     * the dialog is on screen; a null or finishing activity, or a null or hidden dialog, makes
     * this do nothing.
     */
    public static void dismiss(Activity activity, Dialog dialog) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Shows the message near the bottom of the screen.
     */
    public static void showToast(Context context, String text) {
        showToast(context, text, Gravity.BOTTOM);
    }

    /**
     * Blank text returns at once, so no toast is built and any toast already showing stays up.
     */
    public static void showToast(Context context, String text, int gravity) {
        if (ValidateUtil.isBlank(text)) {
            return;
        }
        if (mToast != null) {
            mToast.cancel();
            mToast = null;
        }

        // The toast gets a custom view inflated from the text layout instead of a default toast,
        // so the padding and side margins set below decide its look.
        mToast = new Toast(context);
        mToast.setDuration(Toast.LENGTH_SHORT);
        mToast.setGravity(gravity, 0, 0);
        View view = LayoutInflater.from(context).inflate(R.layout.kh_base_text, null);
        mToast.setView(view);

        TextView tv = (TextView) view.findViewById(R.id.text);

        if (!ValidateUtil.isBlank(text)) {
            tv.setVisibility(View.VISIBLE);
            tv.setText(text);
            // 14 dp horizontal and 10 dp vertical padding inside the label, with 25 dp margins on
            // the left and right; the margin cast needs the label's parent in the layout to be a
            // LinearLayout.
            tv.setPadding(UiUtil.dp2px(14), UiUtil.dp2px(10), UiUtil.dp2px(14), UiUtil.dp2px(10));
            ((LinearLayout.LayoutParams) tv.getLayoutParams()).setMargins(UiUtil.dp2px(25), 0, UiUtil.dp2px(25), 0);
        }

        mToast.show();
    }

    /**
     * Builds the popup used by showTip, showSuccess, showFail, showWarn and showError. Back and
     * outside taps cannot close it, so the delayed dismiss at the end is what takes it away. A
     * blank text leaves the label as the layout has it, and an image id of 0 leaves the image as
     * the layout has it.
     */
    @SuppressLint("ResourceType")
    private static void showCommonDialog(final Context context, String text, @DrawableRes int image) {
        final Dialog dialog = new Dialog(context, R.style.kh_base_dialog_no_mask);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        View view = LayoutInflater.from(context).inflate(R.layout.kh_base_dg_toast, null);
        dialog.setContentView(view);

        TextView tipTv = (TextView) view.findViewById(R.id.tv_tip);
        if (!ValidateUtil.isBlank(text)) {
            tipTv.setVisibility(View.VISIBLE);
            tipTv.setText(text);
        }

        ImageView imageIv = (ImageView) view.findViewById(R.id.iv_img);
        // Only a positive resource id is shown; showTip passes 0 so its popup carries text alone.
        if (image > 0) {
            imageIv.setVisibility(View.VISIBLE);
            imageIv.setImageResource(image);
        }

        // With text and image both shown, the image gets 13 dp sides and 10 dp top and the text
        // gets 13 dp sides and 10 dp above and below; with the image alone it gets 25 dp on every
        // side; text alone keeps the layout's margins.
        if (tipTv.getVisibility() == View.VISIBLE && imageIv.getVisibility() == View.VISIBLE) {
            ((LinearLayout.LayoutParams) imageIv.getLayoutParams()).setMargins(UiUtil.dp2px(13), UiUtil.dp2px(10), UiUtil.dp2px(13), 0);
            ((LinearLayout.LayoutParams) tipTv.getLayoutParams()).setMargins(UiUtil.dp2px(13), UiUtil.dp2px(10), UiUtil.dp2px(13), UiUtil.dp2px(10));
        } else if (tipTv.getVisibility() != View.VISIBLE && imageIv.getVisibility() == View.VISIBLE) {
            ((LinearLayout.LayoutParams) imageIv.getLayoutParams()).setMargins(UiUtil.dp2px(25), UiUtil.dp2px(25), UiUtil.dp2px(25), UiUtil.dp2px(25));
        }

        // 当前页面是分屏显示时，修改dialog的宽度为手机显示的默认宽度
        if (UiUtil.isPad()) {
            // The top activity from ActivityManage must be a BaseActivity here, or the cast
            // throws.
            BaseActivity currActivity = (BaseActivity) ActivityManage.getTopActivity();
            int padSmallActivity = currActivity.padSmallActivity();
            // The width change applies only when padSmallActivity returns a positive value;
            // otherwise the root keeps its layout width.
            if (padSmallActivity > 0) {
                LinearLayout rootLl = (LinearLayout) view.findViewById(R.id.root_ll);
                ViewGroup.LayoutParams layoutParams = rootLl.getLayoutParams();
                // The dialog is made 100 dp narrower than the narrow page, whose width BaseActivity
                // takes as 0.83 of 0.9 of the window height.
                int windowHeight = (int) (net.quatenex.netstudy.common.libutil.Util.getWindowHeight(currActivity) * 0.9);
                // For a window height of 2000 px: 2000 * 0.9 = 1800, 1800 * 0.83 = 1494 after the
                // int cast, and the pixel value of 100 dp is then taken off that.
                layoutParams.width = (int) (windowHeight * 0.83) - UiUtil.dp2px(100);
                rootLl.setLayoutParams(layoutParams);
            }
        }

        dialog.getWindow().setGravity(Gravity.CENTER);
        // The dialog is shown only for an Activity context that is not finishing; any other
        // context builds the dialog without ever showing it.
        if (context instanceof Activity) {
            if (!((Activity) context).isFinishing()) {
                dialog.show();
            }
        }

        // Messages longer than 15 characters stay 3000 ms, shorter or null ones 2000 ms; a
        // 20-character message gives 3 * 1000 = 3000.
        final long delayDis = text != null && text.length() > 15 ? 3 * 1000 : 2 * 1000;
        UiUtil.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The finishing check runs again when the delay ends, since the activity may have
                // closed in the meantime; a non-Activity context means dismiss is never called.
                if (context != null && dialog != null) {
                    if (context instanceof Activity) {
                        if (!((Activity) context).isFinishing()) {
                            dialog.dismiss();
                        }
                    }
                }
            }
        }, delayDis);
    }

    /**
     * Passes image id 0, so the popup shows only the text.
     */
    public static void showTip(Context context, String text) {
        showCommonDialog(context, text, 0);
    }

    public static void showSuccess(Context context, String text) {
        showCommonDialog(context, text, R.drawable.kh_base_prompt_img_success);
    }

    public static void showFail(Context context, String text) {
        showCommonDialog(context, text, R.drawable.kh_base_prompt_img_fail);
    }

    public static void showWarn(Context context, String text) {
        showCommonDialog(context, text, R.drawable.kh_base_prompt_img_warn);
    }

    public static void showError(Context context, String text) {
        showCommonDialog(context, text, R.drawable.kh_base_prompt_img_error);
    }

    /**
     * Builds and shows a spinner dialog that the caller owns and must dismiss. The back key can
     * close it but an outside tap cannot. This overload does not check the context for null.
     */
    public static Dialog showLoading(Context context, String tipTxt, boolean transparent) {
        // transparent picks the kh_base_dialog style; false picks the kh_base_dialog_no_mask style
        // that showCommonDialog also uses.
        Dialog dialog = transparent ? new Dialog(context, R.style.kh_base_dialog) : new Dialog(context, R.style.kh_base_dialog_no_mask);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.kh_base_dg_toast);

        Window win = dialog.getWindow();
        if (win != null) {
            win.setGravity(Gravity.CENTER);
        }

        TextView tipTv = (TextView) dialog.findViewById(R.id.tv_tip);
        if (!ValidateUtil.isBlank(tipTxt)) {
            tipTv.setVisibility(View.VISIBLE);
            tipTv.setText(tipTxt);
        }

        ProgressBar pb = (ProgressBar) dialog.findViewById(R.id.pb_loading);
        // The progress bar is always made visible, so the margin branch below depends only on
        // whether a tip was given.
        pb.setVisibility(View.VISIBLE);

        // Same spacing rules as the status popup: a spinner with text gets 13 dp sides and 10 dp
        // top, text gets 10 dp above and below, a spinner alone gets 25 dp on all sides.
        if (tipTv.getVisibility() == View.VISIBLE && pb.getVisibility() == View.VISIBLE) {
            ((LinearLayout.LayoutParams) pb.getLayoutParams()).setMargins(UiUtil.dp2px(13), UiUtil.dp2px(10), UiUtil.dp2px(13), 0);
            ((LinearLayout.LayoutParams) tipTv.getLayoutParams()).setMargins(UiUtil.dp2px(13), UiUtil.dp2px(10), UiUtil.dp2px(13), UiUtil.dp2px(10));
        } else if (tipTv.getVisibility() != View.VISIBLE && pb.getVisibility() == View.VISIBLE) {
            ((LinearLayout.LayoutParams) pb.getLayoutParams()).setMargins(UiUtil.dp2px(25), UiUtil.dp2px(25), UiUtil.dp2px(25), UiUtil.dp2px(25));
        }

        dialog.show();
        return dialog;
    }

    /**
     * A null context returns null with no dialog, so callers must allow for a null result before
     * dismissing.
     */
    public static Dialog showLoading(Context context, String tipTxt) {
        if (context == null) {
            return null;
        }
        return showLoading(context, tipTxt, false);
    }

    /**
     * Same steps as showLoading with transparent false, but it inflates the kh_base_dg_loading
     * layout instead of the toast layout and does not check the context for null.
     */
    public static Dialog showLoadingDialog(Context context, String tipTxt) {
        Dialog dialog = new Dialog(context, R.style.kh_base_dialog_no_mask);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.kh_base_dg_loading);

        Window win = dialog.getWindow();
        if (win != null) {
            win.setGravity(Gravity.CENTER);
        }

        TextView tipTv = (TextView) dialog.findViewById(R.id.tv_tip);
        if (!ValidateUtil.isBlank(tipTxt)) {
            tipTv.setVisibility(View.VISIBLE);
            tipTv.setText(tipTxt);
        }

        ProgressBar pb = (ProgressBar) dialog.findViewById(R.id.pb_loading);
        pb.setVisibility(View.VISIBLE);

        if (tipTv.getVisibility() == View.VISIBLE && pb.getVisibility() == View.VISIBLE) {
            ((LinearLayout.LayoutParams) pb.getLayoutParams()).setMargins(UiUtil.dp2px(13), UiUtil.dp2px(10), UiUtil.dp2px(13), 0);
            ((LinearLayout.LayoutParams) tipTv.getLayoutParams()).setMargins(UiUtil.dp2px(13), UiUtil.dp2px(10), UiUtil.dp2px(13), UiUtil.dp2px(10));
        } else if (tipTv.getVisibility() != View.VISIBLE && pb.getVisibility() == View.VISIBLE) {
            ((LinearLayout.LayoutParams) pb.getLayoutParams()).setMargins(UiUtil.dp2px(25), UiUtil.dp2px(25), UiUtil.dp2px(25), UiUtil.dp2px(25));
        }

        dialog.show();
        return dialog;
    }

    /**
     * Covers the parent with a full-size FrameLayout holding a centred 32 dp spinner that uses the
     * rotating loading drawable. loadingParent must not be null here, unlike in endLoading.
     */
    public static void startLoading(Context context, ViewGroup loadingParent) {
        // A view with the loading id already under the parent means loading is running, so a
        // second call adds nothing and one endLoading call is enough.
        if (loadingParent.findViewById(R.id.kh_base_loading_view) != null) {
            return;
        }
        FrameLayout frameLayout = new FrameLayout(context);
        frameLayout.setId(R.id.kh_base_loading_view);
        // Fully transparent background, so the parent's content stays visible under the spinner.
        frameLayout.setBackgroundColor(0x00000000);
        loadingParent.addView(frameLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Moves the overlay to the top of the parent's child order so the spinner draws over the
        // siblings added before it.
        frameLayout.bringToFront();

        ProgressBar progressBar = new ProgressBar(context);
        progressBar.setIndeterminateDrawable(UiUtil.getDrawable(R.drawable.kh_base_animated_rotate_loading));
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(UiUtil.dp2px(32), UiUtil.dp2px(32));
        layoutParams.gravity = Gravity.CENTER;
        frameLayout.addView(progressBar, layoutParams);
    }

    /**
     * Removes the overlay added by startLoading; a null parent or a parent with no overlay is left
     * as it is.
     */
    public static void endLoading(ViewGroup loadingParent) {
        if (loadingParent == null) {
            return;
        }

        View loadingView = loadingParent.findViewById(R.id.kh_base_loading_view);
        if (loadingView != null) {
            // Any running animation on the overlay is cleared before it is removed from the
            // parent.
            loadingView.clearAnimation();
            loadingParent.removeView(loadingView);
        }
    }

    /* alert */
    public static Dialog showAlert(Context context, String title, String content, String okTitle,
                                   View.OnClickListener okListener, boolean autoHide) {
        // Passes false for the cancel flag, so the alert shows only the OK button; autoHide false
        // keeps the dialog open after the tap until the caller closes it.
        return showDialog(context, false, title, content, okTitle, okListener, null, null, autoHide);
    }

    public static Dialog showAlert(Context context, String title, String content, String okTitle, View.OnClickListener okListener) {
        // Without an autoHide argument the chain reaches the showMaxHeightDialog overload that
        // passes true, so the tap always closes the alert.
        return showDialog(context, false, title, content, okTitle, okListener, null, null);
    }

    public static Dialog showAlert(Context context, String title, String content, View.OnClickListener okListener) {
        // A null OK title falls back to the default confirm text inside showMaxHeightDialog.
        return showAlert(context, title, content, null, okListener);
    }

    public static Dialog showAlert(Context context, String title, String content) {
        return showAlert(context, title, content, null);
    }

    /* confirm */
    public static Dialog showConfirm(Context context, String title, String content, String okTitle,
                                     View.OnClickListener okListener, String cancelTitle, View.OnClickListener cancelListener, boolean autoHide) {
        // Passes true for the cancel flag, so both buttons are shown, each running its listener
        // before any dismiss.
        return showDialog(context, true, title, content, okTitle, okListener, cancelTitle, cancelListener, autoHide);
    }

    public static Dialog showConfirm(Context context, String title, String content, String okTitle,
                                     View.OnClickListener okListener, String cancelTitle, View.OnClickListener cancelListener) {
        return showDialog(context, true, title, content, okTitle, okListener, cancelTitle, cancelListener);
    }

    public static Dialog showConfirm(Context context, String title, String content,
                                     View.OnClickListener okListener, View.OnClickListener cancelListener) {
        // Null button titles fall back to the default cancel and confirm texts.
        return showConfirm(context, title, content, null, okListener, null, cancelListener);
    }

    public static Dialog showConfirm(Context context, String title, String content, View.OnClickListener okListener) {
        // The cancel button still shows and closes the dialog, just without a listener.
        return showConfirm(context, title, content, okListener, null);
    }

    /**
     * The context is cast to Activity, so it must be an Activity or the call throws
     * ClassCastException; the boolean is passed on as isShowCancel.
     */
    private static Dialog showDialog(final Context context, boolean cancelable, String title, String content, String okTitle,
                                     View.OnClickListener okListener, String cancelTitle, View.OnClickListener cancelListener) {
        return showMaxHeightDialog((Activity) context, title, content, cancelable, okTitle, okListener, cancelTitle, cancelListener);
    }

    private static Dialog showDialog(final Context context, boolean cancelable, String title, String content, String okTitle,
                                     View.OnClickListener okListener, String cancelTitle, View.OnClickListener cancelListener, boolean autoHide) {
        return showMaxHeightDialog((Activity) context, title, content, cancelable, okTitle, okListener, cancelTitle, cancelListener, autoHide);
    }

    /**
     * Shows a text dialog that closes on the back key or an outside tap; blank text returns null
     * and nothing is shown.
     */
    public static Dialog showInfo(Context context, String tipTxt) {
        if (ValidateUtil.isBlank(tipTxt)) {
            return null;
        }

        Dialog dialog = new Dialog(context, R.style.kh_base_dialog);

        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        dialog.setContentView(R.layout.kh_base_dg_showinfo);

        TextView content = (TextView) dialog.findViewById(R.id.tv_content);
        // Line breaks are removed before display, so multi-line text is shown with its lines
        // joined together.
        tipTxt = tipTxt.replace("\n", "");

        content.setText(tipTxt);

        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.show();

        return dialog;
    }

    /**
     * 带有输入框的弹出框
     *
     * @param activity           当前页面
     * @param title              标题
     * @param content            内容
     * @param hintTxt            输入框提示文字
     * @param contentTip         输入框为空时提示
     * @param okTitle            确认按钮
     * @param callBack           确定释放自己内容接口
     * @param cancelTitle        取消按钮
     * @param cancelListener     取消监听事件
     * @return dialog
     */
    public static Dialog showInputDialog(final Activity activity, String title, final String content, final String hintTxt, final String contentTip,
                                         String okTitle, final CallBack callBack, String cancelTitle, final View.OnClickListener cancelListener) {

        // Neither the back key nor an outside tap closes this dialog; only the two buttons do.
        final Dialog dialog = new Dialog(activity, R.style.kh_base_dialog);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.kh_base_dg_input);

        Window win = dialog.getWindow();
        if (win != null) {
            win.setGravity(Gravity.CENTER);
        }

        TextView dialogTitle = (TextView) dialog.findViewById(R.id.tv_title);
        dialogTitle.setText(title);

        final EditText inputTv = (EditText) dialog.findViewById(R.id.edit_text);
        final TextView tipTv = (TextView) dialog.findViewById(R.id.tip);
        TextView cancel = (TextView) dialog.findViewById(R.id.cancle);
        TextView ok = (TextView) dialog.findViewById(R.id.ok);

        inputTv.setHint(hintTxt);
        inputTv.setText(content);

        // Puts the cursor after any preset content, or at 0 when there is none.
        inputTv.setSelection(TextUtils.isEmpty(content) ? 0 : content.length());
        inputTv.setFilters(new InputFilter[]{new InputFilter() {
            // Compiled once per dialog and kept in the filter object, so each keystroke reuses the
            // same pattern.
            Pattern pattern = Pattern.compile(
                    "[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27FF]",
                    Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

            @Override
            public CharSequence filter(CharSequence source, int start, int end,
                                       Spanned dest, int dstart, int dend) {
                // The matcher scans the whole source passed in, and one matching character
                // anywhere rejects the entire insert by returning empty; returning null keeps the
                // text as typed.
                Matcher emojiMatcher = pattern.matcher(source);
                if (emojiMatcher.find()) {
                    return "";
                }
                return null;
            }
        }});

        inputTv.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The tip hides while the field has text and shows again when it is emptied;
                // INVISIBLE keeps its space, so the dialog does not change height while typing.
                if (!TextUtils.isEmpty(s.toString())) {
                    tipTv.setVisibility(View.INVISIBLE);
                } else {
                    tipTv.setVisibility(View.VISIBLE);
                }

            }
        });

        // A blank cancel title falls back to the default cancel text.
        if (ValidateUtil.isBlank(cancelTitle)) {
            cancelTitle = "取消";
        }
        cancel.setText(cancelTitle);
        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (cancelListener != null) {
                    cancelListener.onClick(v);
                }

                // The listener runs first, so the caller still sees the dialog open during its
                // callback.
                dialog.dismiss();
            }
        });

        if (ValidateUtil.isBlank(okTitle)) {
            okTitle = "确定";
        }
        ok.setText(okTitle);
        ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String content = inputTv.getText().toString();
                // Empty input keeps the dialog open and shows contentTip; only non-empty text
                // reaches the callback and closes the dialog.
                if (TextUtils.isEmpty(content)) {
                    tipTv.setText(contentTip);
                } else {
                    if (callBack != null) {
                        callBack.back(content);
                    }

                    dialog.dismiss();
                }
            }
        });

        dialog.show();
        return dialog;
    }

    /**
     * 内容限制最大高度的弹出框
     *
     * @param context
     * @param title          标题
     * @param message        内容
     * @param isShowCancel   是否显示取消
     * @param okBtnTxt       确认按钮字
     * @param okListener     点击确定事件
     * @param cancelBtnTxt   取消按钮字
     * @param cancelListener 点击取消事件
     * @return dialog
     */
    public static Dialog showMaxHeightDialog(final Activity context, String title, String message,
                                             final boolean isShowCancel, String okBtnTxt, final View.OnClickListener okListener,
                                             String cancelBtnTxt, final View.OnClickListener cancelListener) {

        // Passes autoDismiss true, so either button closes the dialog after its listener runs.
        return showMaxHeightDialog(context, title, message, isShowCancel, okBtnTxt, okListener, cancelBtnTxt, cancelListener, true);
    }

    /**
     * Fills the kh_base_dg_maxheight_layout dialog with title, message and buttons. It cannot be
     * closed by back or an outside tap, so a button is the only way out unless autoDismiss is
     * false and the caller dismisses it.
     */
    public static Dialog showMaxHeightDialog(final Activity context, String title, String message, final boolean isShowCancel,
                                             String okBtnTxt, final View.OnClickListener okListener, String cancelBtnTxt, final View.OnClickListener cancelListener, final boolean autoDismiss) {
        final Dialog dialog = new Dialog(context, R.style.kh_base_dialog);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.kh_base_dg_maxheight_layout);

        Window win = dialog.getWindow();
        if (win != null) {
            win.setGravity(Gravity.CENTER);
        }

        TextView btnTxt = (TextView) dialog.findViewById(R.id.title);
        final TextView contentTxt = (TextView) dialog.findViewById(R.id.content);

        final View seqm = dialog.findViewById(R.id.v_seqm);

        Button cancelBtn = (Button) dialog.findViewById(R.id.btn_cancel);
        Button okBtn = (Button) dialog.findViewById(R.id.btn_ok);

        contentTxt.setText(message);
        if (TextUtils.isEmpty(title)) {
            btnTxt.setVisibility(View.GONE);
            // Without a title, the title view is removed from layout and the message takes the
            // kh_base_color1 text colour.
            contentTxt.setTextColor(context.getResources().getColor(R.color.kh_base_color1));
            // Without a title, a message that lays out on one line gets a fixed 46 dp height. The
            // listener is removed after the first layout pass, so setting the height does not
            // start another pass.
            contentTxt.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    contentTxt.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    if (contentTxt.getLineCount() == 1) {
                        ViewGroup.LayoutParams layoutParams = contentTxt.getLayoutParams();
                        layoutParams.height = UiUtil.dp2px(46);
                        contentTxt.setLayoutParams(layoutParams);
                    }
                }
            });
        } else {
            btnTxt.setText(title);
        }
        // Empty button texts get the default cancel and confirm labels.
        cancelBtn.setText(TextUtils.isEmpty(cancelBtnTxt) ? "取消" : cancelBtnTxt);
        okBtn.setText(TextUtils.isEmpty(okBtnTxt) ? "确定" : okBtnTxt);

        // The v_seqm view is shown and hidden together with the cancel button.
        if (isShowCancel) {
            cancelBtn.setVisibility(View.VISIBLE);
            seqm.setVisibility(View.VISIBLE);
        } else {
            cancelBtn.setVisibility(View.GONE);
            seqm.setVisibility(View.GONE);
        }

        //取消
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (cancelListener != null) {
                    cancelListener.onClick(v);
                }

                // With autoDismiss false the dialog stays up after the tap, so the listener or
                // caller must close it.
                if (autoDismiss) {
                    dialog.dismiss();
                }
            }
        });

        //确定
        okBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (okListener != null) {
                    okListener.onClick(v);
                }

                if (autoDismiss) {
                    dialog.dismiss();
                }
            }
        });

        dialog.show();
        return dialog;
    }

    /**
     * 自定义dialog回调接口
     */
    public interface CallBack {
        /**
         * Receives the non-empty text the user confirmed in showInputDialog.
         */
        void back(String content);
    }

    /**
     * 评分输入弹框
     */
    public static Dialog showInputScoreDialog(final Activity activity, String hintTxt, String contentTxt, final ScoreCallBack scoreCallBack) {
        // Shows a full-window score input anchored to the bottom with the keyboard raised. Both
        // buttons pass the current text to the callback and close the dialog; the text is not
        // checked, so callers parse and validate it. contentTxt must parse as a float, or
        // parseFloat throws before the dialog is built.
        final Dialog dialog = new Dialog(activity, R.style.kh_base_dialog_no_mask);

        View parent = View.inflate(activity, R.layout.kh_base_wb_input_view, null);
        dialog.setContentView(parent);
        TextView ok = (TextView) parent.findViewById(R.id.ok);
        TextView cancle = (TextView) parent.findViewById(R.id.cancle);
        final EditText editText = (EditText) parent.findViewById(R.id.edit_text);
        KeyboardUtil.showSoftInput(editText);
        // 设置hint
        editText.setHint(hintTxt);
        // A negative preset score starts the field empty; otherwise the preset is shown with the
        // cursor after it.
        if (Float.parseFloat(contentTxt) < 0) {
            editText.setText("");
        } else {
            editText.setText(contentTxt);
            editText.setSelection(editText.getText().toString().length());
        }

        // 重写点击完成按钮的响应
        ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Empty text is passed on as well; there is no empty check here, unlike
                // showInputDialog.
                String content = editText.getText().toString();
                // 执行重写接口的方法
                if (scoreCallBack != null) {
                    scoreCallBack.ok(content);
                }
                dialog.dismiss();
            }
        });
        //取消
        cancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancel also reports the current text, so the caller can see what was typed
                // before closing.
                String content = editText.getText().toString();
                if (scoreCallBack != null) {
                    scoreCallBack.cancel(content);
                }
                dialog.dismiss();

            }
        });

        Window wind = dialog.getWindow();
        wind.getWindowManager();
        // The window is anchored to the bottom and sized to match the parent in both directions.
        wind.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = wind.getAttributes();
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wind.setAttributes(lp);

        dialog.show();
        // About 200 ms after show, the field is made focusable, given focus and the soft keyboard
        // is requested, so the keyboard opens once the dialog is on screen.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                // TimerTask runs on the Timer's own thread, so the view and keyboard calls are
                // posted back to the activity's UI thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (editText != null) {
                            editText.setFocusable(true);
                            editText.setFocusableInTouchMode(true);
                            editText.requestFocus();
                            InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(
                                    Context.INPUT_METHOD_SERVICE);
                            imm.showSoftInput(editText, 0);
                        }
                    }
                });
            }
        }, 200);

        return dialog;
    }

    /**
     * Receives the typed score text from the score dialog: ok for the confirm button, cancel for
     * the cancel button.
     */
    public interface ScoreCallBack {
        void ok(String content);

        void cancel(String content);
    }
}
