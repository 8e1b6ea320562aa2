/*
 * Sends the typed class code to the server and handles the reply through the OnHttpCallBack
 * methods this activity implements. The button stays disabled while a request is out. Success
 * stores the class, and failure toasts the server's message and re-enables the button.
 */
package com.ixnevel.h5.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.ixnevel.corelib.core.oldnetwork.RequestTypeEnum;
import com.ixnevel.corelib.core.oldnetwork.RequestUtil;
import com.ixnevel.corelib.utils.ToastUtils;
import com.ixnevel.h5.R;
import com.singsound.mrouter.core.UserInfoConfigs;

/**
 * 加入班级: the pupil types the class code; once the server accepts it the class becomes the user's,
 * the homework screen is told to rebuild (H5Fragment.sUpdateClassSuccess) and this screen closes.
 */
public class AddToClassActivity extends AppCompatActivity implements RequestUtil.OnHttpCallBack<JSONObject> {

    private EditText mClassCodeView;
    private Button mAddView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_to_class);
        mClassCodeView = (EditText) findViewById(R.id.et_class_code);
        mAddView = (Button) findViewById(R.id.btn_add_class);
        mAddView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addToClass();
            }
        });
    }

    private void addToClass() {
        // The code is trimmed, so one made only of spaces counts as empty and shows the hint
        // instead of a request.
        String code = mClassCodeView.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            ToastUtils.showShort(this, getString(R.string.txt_add_to_class_hint));
            return;
        }
        // Stops repeated taps from sending the code again while the request runs.
        mAddView.setEnabled(false);
        RequestUtil requestUtil = RequestUtil.newInstance();
        requestUtil.mOnHttpCallBack = this;
        requestUtil.sendRequestAddClass(code);
    }

    @Override
    public void onSuccessful(RequestTypeEnum type, JSONObject data) {
        // The reply can arrive after the screen has begun closing; it is then ignored.
        if (isFinishing()) {
            return;
        }
        // The reply's classId and className become the user's current class.
        UserInfoConfigs.getInstance().setClassId(data.getString("classId"));
        UserInfoConfigs.getInstance().setClassName(data.getString("className"));
        H5Fragment.sUpdateClassSuccess = true;
        ToastUtils.showShort(this, getString(R.string.txt_add_to_class_success));
        finish();
    }

    @Override
    public void onFailed(String errorMsg) {
        if (isFinishing()) {
            return;
        }
        // Re-enabled only on failure, so the pupil can correct the code and try again.
        mAddView.setEnabled(true);
        ToastUtils.showShort(this, errorMsg);
    }
}
