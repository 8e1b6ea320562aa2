/*
 * Shows an exercise's questions as a five-column answer card and lets the student jump back to a
 * question, save a draft or submit the whole exercise. Question beans arrive through Intent extras
 * in initView. A tap returns the chosen position to the caller. Save and commit both go through
 * showSaveDialog, which warns about unfinished picture uploads, counts answers with doNum, and
 * hands off to submitQuestion, which builds the JSON and calls submitRequest. submitRequest posts
 * on a background thread and applies the server status on the main thread. A local broadcast
 * receiver, registered in initView and unregistered in onDestroy, clears a question's uploading
 * mark when its picture finishes.
 */
package net.quatenex.netstudy.phone.business.exer.card.ui.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gyf.barlibrary.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

import net.quatenex.netstudy.base.component.toast.ToastUtil;
import net.quatenex.netstudy.base.mvp.BaseActivity;
import net.quatenex.netstudy.base.mvp.BasePresenter;
import net.quatenex.netstudy.base.util.NetstudyUtil;
import net.quatenex.netstudy.base.util.business.exer.ExerTimePickerUtil;
import net.quatenex.netstudy.base.util.http.NetstudyHttpUtil;
import net.quatenex.netstudy.common.libutil.ThreadUtils;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.common.util.UiUtil;
import net.quatenex.netstudy.common.util.singleclick.SingleClick;
import net.quatenex.netstudy.phone.R;
import net.quatenex.netstudy.phone.R2;
import net.quatenex.netstudy.phone.business.exer.card.model.entity.ResultEditEntity;
import net.quatenex.netstudy.phone.business.exer.card.ui.adapter.AnswerCardAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Results go back to the caller through setResult, and the last call before finishing wins: "pos"
 * after a cell tap, "hasSaved" once a save or commit passes the upload check, and "save" after a
 * submit, a has_sub or overtime reply, the teacher-back button or leaving after a save.
 */
public class AnswerCardActivity extends BaseActivity<BasePresenter> {

    @BindView(R2.id.kh_center_title)
    TextView khCenterTitle;
    @BindView(R2.id.kh_right_iv)
    ImageView khRightIv;
    @BindView(R2.id.kh_right_txt)
    TextView khRightTxt;
    @BindView(R2.id.save)
    TextView save;
    @BindView(R2.id.commit)
    TextView commit;
    @BindView(R2.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R2.id.tea_back)
    TextView teaBack;
    private AnswerCardAdapter adapter;
    /**
     * The same list instance is handed to the adapter and mutated by the receiver, so answers and
     * upload counts read at submit time are whatever those have set.
     */
    private ArrayList<ResultEditEntity.CardDetailBean.QuestionsBean> list;
    /**
     * When false, Save only shows the already-saved tip and sends nothing; Commit is not affected.
     */
    private boolean modify;
    private MyBroadcastReceiver receiver;
    private String exerId;
    /**
     * Set only after the server accepts a type "1" save, and from then on a direct Save shows the
     * already-saved tip instead of sending again.
     */
    private boolean hasSaved = false;
    /**
     * Counts questions whose html is non-empty, but only as a side effect of doNum, so its value
     * means something only after the reset in showSaveDialog followed by one doNum pass.
     */
    private int htmlNum;

    @Override
    protected int getLayoutId() {
        return R.layout.kh_phone_ac_answer_card;
    }

    @Override
    protected ImmersionBar initImmersionBar() {
        return ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)
                .statusBarColor(R.color.kh_base_nav_color_white)
                .fitsSystemWindows(true)
                .keyboardMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // Unchecked cast of the serialized extra. The adapter gets this exact list, so later edits
        // to the beans show up in the grid.
        list = (ArrayList<ResultEditEntity.CardDetailBean.QuestionsBean>) intent.getSerializableExtra("datas");
        exerId = intent.getStringExtra("exerId");
        String operate = intent.getStringExtra("operate");
        // Defaults to true when the caller passes no flag.
        modify = intent.getBooleanExtra("modify", true);
        khCenterTitle.setText("答题卡");
        khRightIv.setVisibility(View.GONE);
        khRightTxt.setVisibility(View.GONE);
        // Case-insensitive "show" opens a read-only card with just the teacher-back button; any
        // other value, including none, shows Save and Commit.
        if ("show".equalsIgnoreCase(operate)) {
            teaBack.setVisibility(View.VISIBLE);
            save.setVisibility(View.GONE);
            commit.setVisibility(View.GONE);
        } else {
            teaBack.setVisibility(View.GONE);
            save.setVisibility(View.VISIBLE);
            commit.setVisibility(View.VISIBLE);
        }
        GridLayoutManager manager = new GridLayoutManager(this, 5);
        recyclerView.setLayoutManager(manager);
        recyclerView.setHasFixedSize(true);
        adapter = new AnswerCardAdapter(R.layout.kh_phone_im_answer_card, list);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The adapter position is also the index into list, so the caller can scroll
                // straight to that question.
                Intent intent = new Intent();
                intent.putExtra("pos", position);
                setResult(RESULT_OK, intent);
                finishActivity();
            }
        });
        // Only broadcasts sent through LocalBroadcastManager with exactly this action reach the
        // receiver.
        IntentFilter intentFilter = new IntentFilter("net.quatenex.netstudy.receiver.upload.pic.finish");
        receiver = new MyBroadcastReceiver();
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, intentFilter);
    }
    @SingleClick
    @OnClick(R2.id.kh_back_btn)
    public void onMKhBackBtnClicked(View view) {
        finishActivity();
    }
    @SingleClick
    @OnClick(R2.id.save)
    public void onMSaveClicked(View view) {
        showSaveDialog(0);
    }
    @SingleClick
    @OnClick(R2.id.commit)
    public void onMCommitClicked(View view) {
        showSaveDialog(1);
    }
    @SingleClick
    @OnClick(R2.id.tea_back)
    public void onMTeaBackClicked(View view) {
        // Leaves with the "save" flag without any request, the same result a successful submit
        // produces.
        setResult(RESULT_OK, new Intent().putExtra("save", true));
        finishActivity();
    }

    /**
     * i is 0 for Save and 1 for Commit. The checks run in a fixed order: the modify flag, the
     * empty list, pending uploads, the all-html case, then either the save request or the time
     * picker.
     */
    public void showSaveDialog(final int i) {
        if (!modify && i == 0) {
            ToastUtil.showTip(AnswerCardActivity.this, "已保存");
            return;
        }
        // Must come before doNum, because doNum only adds to htmlNum.
        htmlNum = 0;
        if (ValidateUtil.isEmpty(list)) {
            finish();
            return;
        }

        // A single question with uploadingNum above zero is enough to show the warning instead of
        // sending. Its second button still lets the student save or submit anyway.
        boolean flag = false;
        for (ResultEditEntity.CardDetailBean.QuestionsBean questionsBean : list) {
            if (questionsBean.getUploadingNum() > 0) {
                flag = true;
                break;
            }
        }
        if (flag) {
            showUploadFinishDialog("去处理", i == 0 ? "先保存" : "继续提交", "温馨提示", i == 0 ? "你的答案中有图片正在上传或上传异常，保存会导致图片丢失" : "你的答案中有图片正在上传或上传异常，继续提交会导致图片丢失");
            return;
        }
        // Set before the count, so the caller gets hasSaved even when the all-html tip below
        // returns without sending anything.
        setResult(RESULT_OK, new Intent().putExtra("hasSaved", true));
        int doNum = doNum();
        // With 10 questions that all carry html, htmlNum reaches 10, equals the size, and only the
        // tip pointing to the PC is shown; with 9 it goes on.
        if (htmlNum == list.size()) {
            ToastUtil.showTip(AnswerCardActivity.this, "请至PC端答题");
            return;
        } else {
            if (i == 0) {
                if (hasSaved) {
                    ToastUtil.showTip(AnswerCardActivity.this, "已保存");
                    return;
                }
                submitQuestion(0, "");
            } else {
                // The picker is given the count of unanswered questions, for example 10 minus 7
                // answered is 3. The string it returns becomes spendTime in the commit request.
                ExerTimePickerUtil.padExerTimePicker(AnswerCardActivity.this, list.size() - doNum, new ExerTimePickerUtil.PadOnClickListen() {
                    @Override
                    public void ok(String string) {
                        submitQuestion(1, string);
                    }
                });
            }
        }
    }

    /**
     * The button labels double as the branch keys: only the exact save or submit labels used by
     * showSaveDialog lead to a request. The first button's listener performs no action.
     */
    public void showUploadFinishDialog(final String ok, final String cancelText, String title, String content) {
        ToastUtil.showConfirm(this, title, content, ok, new View.OnClickListener() {
            @Override
            @SingleClick
            public void onClick(View v) {
                if ("去处理".equalsIgnoreCase(ok)) {
                    //nothing to do
                }
            }
        }, cancelText, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("先保存".equalsIgnoreCase(cancelText)) {
                    submitQuestion(0, "");
                } else if ("继续提交".equalsIgnoreCase(cancelText)) {
                    // This path reaches submitQuestion without the hasSaved and all-html checks
                    // that the direct path applies, and doNum here adds to htmlNum without a
                    // reset.
                    ExerTimePickerUtil.padExerTimePicker(AnswerCardActivity.this, list.size() - doNum(), new ExerTimePickerUtil.PadOnClickListen() {
                        @Override
                        public void ok(String string) {
                            submitQuestion(1, string);
                        }
                    });
                }
            }
        });
    }

    /**
     * One question can add two to the count, once for non-empty html and once for a typed answer.
     * For example, a SINGLE_CHOICE with html and answer "A" adds 2. An essay counts when it has
     * text or at least one image. Other types count only through html.
     */
    public int doNum() {
        int num = 0;
        for (int i = 0; i < list.size(); i++) {
            ResultEditEntity.CardDetailBean.QuestionsBean bean = list.get(i);
            if (!TextUtils.isEmpty(bean.getHtml())) {
                num++;
                htmlNum++;
            }
            String questionType = bean.getQuestionType();
            if ("SINGLE_CHOICE".equalsIgnoreCase(questionType) && !TextUtils.isEmpty(bean.getAnswer())) {
                num++;
            } else if ("MUlTIPLE_CHOICE".equalsIgnoreCase(questionType) && !TextUtils.isEmpty(bean.getAnswer())) {
                num++;
            } else if ("TFNG".equalsIgnoreCase(questionType) && !TextUtils.isEmpty(bean.getAnswer())) {
                num++;
            } else if ("ESSAY_QUESTIONS".equalsIgnoreCase(questionType) && (!TextUtils.isEmpty(bean.getAnswer()) || !ValidateUtil.isEmpty(bean.getAnswerImages()))) {
                num++;
            }
        }
        return num;
    }

    /**
     * Each question is stored as a JSON string, not as a nested object, so answerDtos is an array
     * of strings. A JSONException drops only that question from the payload.
     */
    private void submitQuestion(int mode, String useTime) {
        JSONArray jsonArray = new JSONArray();
        for (int j = 0; j < list.size(); j++) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("id", list.get(j).getId());
                jsonObject.put("questionType", list.get(j).getQuestionType());
                jsonObject.put("answer", list.get(j).getAnswer());
                List<String> imgs = list.get(j).getAnswerImages();
                // Only image paths starting with "upload/exer" are sent, so other entries are left
                // out. If none match, the question still gets an empty answerImages array.
                if (!ValidateUtil.isEmpty(imgs)) {
                    JSONArray array = new JSONArray();
                    for (int k = 0; k < imgs.size(); k++) {
                        String url = imgs.get(k);
                        if (url.startsWith("upload/exer")) {
                            array.put(url.toString());
                        }
                    }
                    jsonObject.put("answerImages", array);
                }
                jsonObject.put("questionNum", list.get(j).getQuestionNum());
                jsonObject.put("html", list.get(j).getHtml());
                jsonArray.put(jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Commit (mode 1) becomes request type "2"; everything else becomes type "1", a save.
        if (mode == 1) {
            submitRequest(jsonArray, "2", useTime);
        } else {
            submitRequest(jsonArray, "1", useTime);
        }
    }

    /**
     * The loading dialog is shown on the calling thread and the POST runs on ThreadUtils. Every
     * outcome is posted back through UiUtil.post and dismisses the dialog before doing anything
     * else.
     */
    private void submitRequest(final JSONArray jsonArray, final String type, final String useTime) {
        final Dialog saveDialog = ToastUtil.showLoading(AnswerCardActivity.this, "正在保存中...");
        ThreadUtils.schedule(new Runnable() {
            private JSONObject jsonObject;

            @Override
            public void run() {
                String page = NetstudyUtil.getPage("/app/exer/student/cardDetail-questionSubmit.htm");
                try {
                    jsonObject = new JSONObject();
                    jsonObject.put("Type", type);
                    // Only a commit carries the time picked by the student; a save sends an empty
                    // spendTime.
                    if ("2".equalsIgnoreCase(type)) {
                        jsonObject.put("spendTime", useTime);
                    } else {
                        jsonObject.put("spendTime", "");
                    }
                    jsonObject.put("exerId", exerId);
                    jsonObject.put("answerDtos", jsonArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    // A body that is not JSON makes the constructor throw, which ends in the
                    // generic catch and the request-failed tip.
                    String s = NetstudyHttpUtil.post(page, jsonObject, AnswerCardActivity.this);
                    final JSONObject json = new JSONObject(s);
                    if (json == null) {
                        UiUtil.post(new Runnable() {
                            @Override
                            public void run() {
                                if (saveDialog != null && saveDialog.isShowing()) {
                                    saveDialog.dismiss();
                                }
                                ToastUtil.showTip(AnswerCardActivity.this, "解析失败");
                            }
                        });
                        return;
                    }
                    // optString gives an empty string for a missing key, so a reply with no status
                    // falls through to the final failure branch.
                    final String status = json.optString("status");
                    final String msg = json.optString("msg");
                    if ("success".equalsIgnoreCase(status)) {
                        UiUtil.post(new Runnable() {
                            @Override
                            public void run() {
                                if (saveDialog != null && saveDialog.isShowing()) {
                                    saveDialog.dismiss();
                                }
                                // A save keeps the card open behind a confirm dialog and blocks
                                // repeat direct saves; a commit leaves at once with the "save"
                                // flag.
                                if ("1".equalsIgnoreCase(type)) {
                                    saveSuccessDialog();
                                    hasSaved = true;
                                } else {
                                    setResult(RESULT_OK, new Intent().putExtra("save", true));
                                    finishActivity();
                                }
                            }
                        });
                    } else if ("has_sub".equalsIgnoreCase(status)) {
                        // A has_sub status finishes the screen the same way a successful commit
                        // does.
                        UiUtil.post(new Runnable() {
                            @Override
                            public void run() {
                                if (saveDialog != null && saveDialog.isShowing()) {
                                    saveDialog.dismiss();
                                }
                                setResult(RESULT_OK, new Intent().putExtra("save", true));
                                finishActivity();
                            }
                        });
                    } else if ("SUBMIT_OVERTIME".equalsIgnoreCase(status)) {
                        //提交超时
                        UiUtil.post(new Runnable() {
                            @Override
                            public void run() {
                                if (saveDialog != null && saveDialog.isShowing()) {
                                    saveDialog.dismiss();
                                }
                                // On overtime the screen stays open until the alert's only button
                                // is pressed, which then leaves with the "save" flag.
                                ToastUtil.showAlert(AnswerCardActivity.this,
                                        AnswerCardActivity.this.getResources().getString(R.string.kh_base_exer_overtime_title),
                                        AnswerCardActivity.this.getResources().getString(R.string.kh_base_exer_overtime_content),
                                        "确定", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                setResult(RESULT_OK, new Intent().putExtra("save", true));
                                                finishActivity();
                                            }
                                        });
                            }
                        });
                    } else {
                        UiUtil.post(new Runnable() {
                            @Override
                            public void run() {
                                if (saveDialog != null && saveDialog.isShowing()) {
                                    saveDialog.dismiss();
                                }
                                // With no server message, the fallback text depends on whether
                                // this was a save or a commit.
                                if (TextUtils.isEmpty(msg)) {
                                    ToastUtil.showFail(AnswerCardActivity.this, type.equalsIgnoreCase("1") ? "保存失败" : "提交失败");
                                } else {
                                    ToastUtil.showFail(AnswerCardActivity.this, msg);
                                }
                            }
                        });
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                    UiUtil.post(new Runnable() {
                        @Override
                        public void run() {
                            if (saveDialog != null && saveDialog.isShowing()) {
                                saveDialog.dismiss();
                            }
                            ToastUtil.showTip(AnswerCardActivity.this, "请求失败");
                        }
                    });
                }
            }
        });
    }

    /**
     * Offers only an exit button; with no second button, staying on the card means closing the
     * dialog without a listener.
     */
    private void saveSuccessDialog() {
        ToastUtil.showConfirm(AnswerCardActivity.this, "温馨提示", "保存成功，是否退出练习", "退出", new View.OnClickListener() {
            @Override
            @SingleClick
            public void onClick(View v) {
                setResult(RESULT_OK, new Intent().putExtra("save", true));
                finishActivity();
            }
        }, null, null);
    }

    /**
     * The transition is overridden right after finish so the custom exit animation replaces the
     * default; only the empty-list path in showSaveDialog calls finish directly.
     */
    public void finishActivity() {
        finish();
        this.overridePendingTransition(R.anim.kh_base_activity_in, R.anim.kh_base_activity_in_reset);
    }

    private class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The sender's "pos" must be a valid index into list; -1 is only the default when the
            // extra is absent.
            int pos = intent.getIntExtra("pos", -1);
            ResultEditEntity.CardDetailBean.QuestionsBean bean = list.get(pos);
            // Setting the count to zero means the next showSaveDialog no longer warns about this
            // question, and the refresh redraws its cell.
            bean.setUploadingNum(0);
            adapter.notifyItemChanged(pos);
        }
    }

    @Override
    protected void onDestroy() {
        // The receiver was registered in initView, so it is unregistered here before the base
        // class tears down.
        if (receiver != null) {
            LocalBroadcastManager.getInstance(AnswerCardActivity.this).unregisterReceiver(receiver);
        }
        super.onDestroy();
    }

    @Override
    protected boolean isImmersionBarEnabled() {
        return true;
    }
}
