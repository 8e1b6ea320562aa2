/*
 * Shows the cropped photo above the question found for it, and returns the user's verdict to the
 * caller as a result code. The image path and the path of a saved JSON file arrive as intent
 * extras. readQuestion turns the file into a JSONObject or null, and onCreate fills in the subject
 * and body from it. Each of the three buttons ends the activity with its own result:
 * RESULT_MATH_RIGHT, RESULT_MATH_ERROR or RESULT_CANCELED.
 */
package net.quatenex.netstudy.base.component.photoprocess.ui;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import net.quatenex.netstudy.base.R;
import net.quatenex.netstudy.common.libutil.FileUtil;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.common.util.UiUtil;

/**
 * 拍照搜题的结果确认：上方为裁剪后的图片，下方为搜到的题目（ProcessingModel保存的文件），
 * 用户确认“是这道题”返回RESULT_MATH_RIGHT，“不是这道题”返回RESULT_MATH_ERROR（转去手动标注）
 */
public class QuestionSearchDetailActivity extends AppCompatActivity {

    private String mResultPath;
    private String mImagePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Orientation is requested before super.onCreate and before the layout is set, so the
        // screen is built in its final orientation: landscape on tablets, portrait otherwise.
        if (UiUtil.isPad()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kh_base_ac_question_search_detail);

        // The result path uses a literal key, while the image path reuses ProcessingActivity's
        // constant; the sender must put both extras under exactly these keys.
        mResultPath = getIntent().getStringExtra("extra_result_path");
        mImagePath = getIntent().getStringExtra(ProcessingActivity.EXTRA_PATH);

        ImageView imageView = (ImageView) findViewById(R.id.iv_question_image);
        if (!ValidateUtil.isBlank(mImagePath)) {
            // decodeFile returns null for a missing or unreadable file, and the view then keeps
            // whatever the layout gives it. The image is decoded at full resolution.
            Bitmap bitmap = BitmapFactory.decodeFile(mImagePath);
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
            }
        }

        TextView subjectView = (TextView) findViewById(R.id.tv_question_subject);
        TextView contentView = (TextView) findViewById(R.id.tv_question_content);
        JSONObject question = readQuestion(mResultPath);
        if (question != null) {
            // Each dotted name is a single literal key in a flat object, since optString does not
            // follow paths. A missing key yields an empty string.
            subjectView.setText(question.optString("norletiaQuestion.subjectName"));
            String html = question.optString("norletiaQuestion.questionBodyHtml");
            // The HTML body is used when present; when it is empty, the plain body is shown
            // instead.
            if (ValidateUtil.isBlank(html)) {
                contentView.setText(question.optString("norletiaQuestion.questionBody"));
            } else {
                contentView.setText(Html.fromHtml(html));
            }
        } else {
            contentView.setText("题目读取失败");
        }

        findViewById(R.id.tv_question_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(ProcessingActivity.RESULT_MATH_RIGHT);
                finish();
            }
        });
        findViewById(R.id.tv_question_error).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(ProcessingActivity.RESULT_MATH_ERROR);
                finish();
            }
        });
        findViewById(R.id.iv_question_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routed through onBackPressed so the header back icon and the system back key
                // both return RESULT_CANCELED.
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Set before super so the result is in place when the activity finishes.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    /**
     * 读ProcessingModel保存的题目json（相对FileUtil根目录的路径），失败返回null
     */
    static JSONObject readQuestion(String path) {
        // Every failure ends in null: a blank path, a missing file, blank content, an unreadable
        // file or invalid JSON. onCreate turns null into a failure message.
        if (ValidateUtil.isBlank(path) || !FileUtil.isExists(path)) {
            return null;
        }
        try {
            String content = FileUtil.readFileByLines(path);
            if (ValidateUtil.isBlank(content)) {
                return null;
            }
            return new JSONObject(content);
        } catch (JSONException | IOException e) {
            return null;
        }
    }
}
