/*
 * Confirmation dialog with a text label and cancel and sure buttons; onCreate inflates
 * kh_phone_create_exer_warn_dialog_view. Callers register ICancelListener and ISureListener.
 * onClick passes the dialog itself to the matching listener, so the listener decides whether to
 * dismiss it. The view fields exist only after onCreate, so text given to setContent before then
 * is dropped.
 */
package net.quatenex.netstudy.common.component.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import net.quatenex.netstudy_android_lib.R;

/**
 * 睿教育试题已存在提示
 *
 */
public class KhPhoneCreateExerWarnDailog extends Dialog implements View.OnClickListener {

    private TextView lblText;

    private Button btnCancel, btnSure;


    /**
     * Optional; when it is null, tapping cancel does nothing.
     */
    private ICancelListener cancelListener;

    public void setCancelListener(ICancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public void setSureListener(ISureListener sureListener) {
        this.sureListener = sureListener;
    }

    private ISureListener sureListener;

    /**
     * Both callbacks receive the dialog so the handler can dismiss or reuse it.
     */
    public interface ICancelListener {
        void cancel(Dialog dialog);
    }

    public interface ISureListener {
        void sure(Dialog dialog);
    }

    public KhPhoneCreateExerWarnDailog(Context context) {
        this(context, R.style.kh_phone_noTitleDialog);
    }

    /**
     * The theme argument is not used; the no-title style is passed to the super constructor
     * instead.
     */
    public KhPhoneCreateExerWarnDailog(Context context, int theme) {
        super(context, R.style.kh_phone_noTitleDialog);

    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kh_phone_create_exer_warn_dialog_view);
        lblText = (TextView) findViewById(R.id.tv_kh_Text);
        btnCancel = (Button) findViewById(R.id.btn_kh_Cancel);
        btnSure = (Button) findViewById(R.id.btn_kh_Sure);
        btnCancel.setOnClickListener(this);
        btnSure.setOnClickListener(this);
    }

    public void setContent(String comment) {
        if (lblText != null) {
            lblText.setText(comment);
        }
    }

    /**
     * Neither branch dismisses the dialog on its own; closing it is left to the listener.
     */
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_kh_Sure) {
            if (sureListener != null) {
                sureListener.sure(this);
            }
        } else if (id == R.id.btn_kh_Cancel) {
            if (cancelListener != null) {
                cancelListener.cancel(this);
            }
        }
    }

    //设置按钮名字
    public void setBtnCancel(String str) {
        // btnCancel is assigned in onCreate, so calling this before the dialog has been created
        // throws a NullPointerException.
        btnCancel.setText(str);
    }

    public void setBtnSure(String str) {
        btnSure.setText(str);
    }

}
