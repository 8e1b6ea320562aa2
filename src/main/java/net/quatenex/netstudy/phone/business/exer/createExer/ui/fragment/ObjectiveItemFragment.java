/*
 * Fragment that edits or shows one answer card question, where the answer is free text plus up to
 * nine pictures and the score can be stepped with plus and minus buttons. initBundle stores the
 * arguments from newInstance, and initView and initData read them. canEdit picks the mode: view
 * mode renders the stored answer HTML in a web view with every control disabled, while edit mode
 * shows a text box and a picture grid. Picked pictures are compressed and uploaded, and each one's
 * adapter status tracks this (0 pending, 1 uploaded, 2 failed). The text box, picture picks and
 * deletes report through the host activity whether the question has an answer, and
 * getSubmitQuestions turns the inputs back into a question entity.
 */
package net.quatenex.netstudy.phone.business.exer.createExer.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.quatenex.netstudy.base.component.toast.ToastUtil;
import net.quatenex.netstudy.base.interfaces.CommonCallBack;
import net.quatenex.netstudy.base.util.NetstudyUtil;
import net.quatenex.netstudy.base.util.PageUtil;
import net.quatenex.netstudy.base.util.PermissionUtil;
import net.quatenex.netstudy.base.util.business.exer.CardExerPicUploadUtil;
import net.quatenex.netstudy.base.web.BaseWebView;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.common.util.UiUtil;
import net.quatenex.netstudy.common.util.singleclick.SingleClick;
import net.quatenex.netstudy.media.PicturePick;
import net.quatenex.netstudy.phone.R;
import net.quatenex.netstudy.phone.business.exer.card.model.entity.ResultPicEntity;
import net.quatenex.netstudy.phone.business.exer.createExer.model.entity.CreateExerEntity;
import net.quatenex.netstudy.phone.business.exer.createExer.ui.activity.AddCardItemActivity;
import net.quatenex.netstudy.phone.business.exer.createExer.ui.util.CreateExerUtil;
import net.quatenex.netstudy.phone.business.exer.nocard.ui.adapter.ResultPicAdapter;

//客观题
public class ObjectiveItemFragment extends AddCardItemBaseFragment implements
        BaseQuickAdapter.OnItemClickListener, ResultPicAdapter.ResultPicAdapterDeleteItemListener {

    /**
     * Request code passed to PicturePick.pick and matched again in onActivityResult to recognise
     * the picker's result.
     */
    private static final int REQUEST_CODE_CHOOSEPIC = 111;


    @BindView(R.id.answer_title)
    TextView answerTitle;
    @BindView(R.id.scan_web_view)
    BaseWebView webView;
    @BindView(R.id.edittext_content)
    EditText editTextContent;
    @BindView(R.id.edittext_more)
    EditText editTextMore; //备注
    @BindView(R.id.score_num)
    TextView scoreNum; //分数
    @BindView(R.id.reduce_score_iv)
    ImageView reduceScoreIv;
    @BindView(R.id.plus_score_iv)
    ImageView plusScoreIv;
    @BindView(R.id.content_toolbar)
    LinearLayout contentToolbar;
    @BindView(R.id.choose_pic)
    ImageView choosepic;
    @BindView(R.id.take_pic)
    ImageView takepic;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    /**
     * True when answers and score may be changed, false for view only. picAdapter is created only
     * when this is true, so in view mode it stays null and getSubmitQuestions returns null.
     */
    private boolean canEdit;
    private String pathFormat; //压缩和上传路径
    private CreateExerEntity.CreateExerQuestionEntity questionEntity; //题
    private ResultPicAdapter picAdapter;
    /**
     * Filled from the parsed answer in initData, then reassigned to the adapter's own data list in
     * getPic and getSubmitQuestions.
     */
    private ArrayList<ResultPicEntity> images = new ArrayList<>();
    private String type;//题型

    public ObjectiveItemFragment() {
    }

    public static ObjectiveItemFragment newInstance(String type, String pathFormat, boolean canEdit,
                                                    CreateExerEntity.CreateExerQuestionEntity question) {
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        bundle.putString("pathFormat", pathFormat);
        bundle.putSerializable("question", question);
        // Stored boxed as a Serializable Boolean; initBundle reads it back with getBoolean.
        bundle.putSerializable("canEdit", canEdit); //是否可以修改答案和分数 true 添加卷子 false 只查看
        ObjectiveItemFragment fragment = new ObjectiveItemFragment();
        fragment.setArguments(bundle);
        return fragment;
    }




    @Override
    protected int getLayoutId() {
        return R.layout.kh_phone_ft_object_exer;
    }

    @Override
    protected void initBundle(Bundle args) {
        super.initBundle(args);
        questionEntity = (CreateExerEntity.CreateExerQuestionEntity) args.getSerializable("question");
        type = args.getString("type");
        pathFormat = args.getString("pathFormat");
        canEdit = args.getBoolean("canEdit");
    }

    @Override
    protected void initView() {
        super.initView();
        activity = (AddCardItemActivity) getActivity();
        // View mode hides the text box, toolbar and picture grid, shows the web view instead and
        // greys out and disables the score controls and remark.
        if (!canEdit) {
            webView.initWebView(false);
            webView.getSettings().setDefaultTextEncodingName("UTF-8");
            scoreNum.setEnabled(false);
            recyclerView.setVisibility(View.GONE);
            editTextContent.setVisibility(View.GONE);
            contentToolbar.setVisibility(View.GONE);
            answerTitle.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);

            editTextMore.setEnabled(false);
            reduceScoreIv.setImageResource(R.drawable.kh_phone_selector_reduce_invalid);
            reduceScoreIv.setEnabled(false);
            plusScoreIv.setImageResource(R.drawable.kh_phone_selector_plus_invalid);
            plusScoreIv.setEnabled(false);
        } else {
            // Edit mode only: pictures show four per row, and this adapter handles both preview
            // taps and deletes.
            GridLayoutManager manager = new GridLayoutManager(getContext(), 4);
            recyclerView.setLayoutManager(manager);
            picAdapter = new ResultPicAdapter(R.layout.kh_phone_im_im_simple_answer_pic, null);
            recyclerView.setAdapter(picAdapter);
            picAdapter.setOnItemClickListener(this);
            picAdapter.setDeleteItemListener(this);

            editTextContent.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Each edit re-reports whether the question still has any text or picture.
                    refreshEssayQuestionNumber();
                }
            });
        }
    }

    @Override
    protected void initData() {
        super.initData();
        // With no question (a new card) the layout defaults stay as they are.
        if (questionEntity == null) {
            return;
        }
        String questionScore = questionEntity.getQuestionScore();
        // The stored score must be numeric text, because parseFloat throws otherwise.
        float score = Float.parseFloat(questionScore);
        scoreNum.setText(questionScore);
        //刚开始进来的时候对score进行状态设置
        if (score <= 1) {
            reduceScoreIv.setImageResource(R.drawable.kh_phone_selector_reduce_invalid);
            plusScoreIv.setImageResource(R.drawable.kh_phone_plus_press_selector);
        } else if (score >= 99) {
            reduceScoreIv.setImageResource(R.drawable.kh_phone_reduce_press_selector);
            plusScoreIv.setImageResource(R.drawable.kh_phone_selector_plus_invalid);
        } else {
            reduceScoreIv.setImageResource(R.drawable.kh_phone_reduce_press_selector);
            plusScoreIv.setImageResource(R.drawable.kh_phone_plus_press_selector);
        }
        if (!ValidateUtil.isBlank(questionEntity.getRemark()))
            editTextMore.setText(questionEntity.getRemark());

        if (!canEdit) {//简单查看
            if (ValidateUtil.isBlank(questionEntity.getRemark()))
                editTextMore.setText("无");
            // The stored answer is HTML, so view mode renders it directly instead of parsing it.
            webView.loadData(questionEntity.getQuestionAnswer(), "text/html; charset=UTF-8", "UTF-8");

            // After 5000 ms the web view is resized to its content height times its scale, so the
            // whole answer shows inside the page. The null check stops the resize if the view
            // field has been cleared by then.
            UiUtil.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (webView == null) {
                        return;
                    }
                    webView.getLayoutParams().height = (int) (webView.getContentHeight() * webView.getScale());
                    webView.setLayoutParams(webView.getLayoutParams());
                    webView.requestLayout();
                }
            }, 5000);
        } else {
            //解析答案
            Map<String, Object> map = CreateExerUtil.parseSubjectiveAnswer(questionEntity.getQuestionAnswer());
            if (ValidateUtil.isEmpty(map)) {
                return;
            }
            List<String> imgs = (List<String>) map.get("imgs");
            if (!ValidateUtil.isEmpty(imgs)) {
                for (String path : imgs) {
                    // Status 1 marks these pictures as already uploaded, so preview and submission
                    // accept them.
                    images.add(new ResultPicEntity(path, 1));
                }
                picAdapter.setNewData(images);
            }
            String content = (String) map.get("content");
            if (!ValidateUtil.isBlank(content)) {
                editTextContent.setText(content);
            }
        }
    }

    @SingleClick
    @OnClick(R.id.reduce_score_iv)
    public void onReduceScoreIvClicked() {
        String string = scoreNum.getText().toString();
        float score = Float.parseFloat(string);
        // The click listener stays enabled, so this check is what stops stepping below 1. A text
        // with a dot keeps float formatting ("2.5" becomes "1.5"), and a plain integer keeps
        // integer formatting ("3" becomes "2"). "1.5" becomes "0.5" and greys out minus.
        if (score > 1) {
            score -= 1;
            if (string.contains(".")) {
                scoreNum.setText("" + score);
            } else {
                scoreNum.setText(new DecimalFormat("#").format(score));
            }
            //对reduce的状态进行设置
            if (score <= 1) {
                reduceScoreIv.setImageResource(R.drawable.kh_phone_selector_reduce_invalid);
            } else {
                reduceScoreIv.setImageResource(R.drawable.kh_phone_reduce_press_selector);
            }
        } else if (score > 0 && score <= 1) {
            reduceScoreIv.setImageResource(R.drawable.kh_phone_selector_reduce_invalid);
        }
        // After any minus click plus always shows its active image, since the score is then below
        // its upper bound.
        plusScoreIv.setImageResource(R.drawable.kh_phone_plus_press_selector);
    }

    @SingleClick
    @OnClick(R.id.score_num)
    public void onScoreNum() {
        // Hands the current score text to the host activity's score input.
        activity.showScoreInput(scoreNum.getText().toString());
    }

    @SingleClick
    @OnClick(R.id.plus_score_iv)
    public void onPlusScoreIvClicked() {
        String string = scoreNum.getText().toString();
        float score = Float.parseFloat(string);
        // Mirrors the minus step with an upper bound of 99: "98" becomes "99" and greys out plus,
        // while "98.5" becomes "99.5".
        if (score < 99) {
            score += 1;
            if (string.contains(".")) {
                scoreNum.setText("" + score);
            } else {
                scoreNum.setText(new DecimalFormat("#").format(score));
            }
            //对plus的状态进行设置
            if (score >= 99) {
                plusScoreIv.setImageResource(R.drawable.kh_phone_selector_plus_invalid);
            } else {
                plusScoreIv.setImageResource(R.drawable.kh_phone_plus_press_selector);
            }
        } else if (score >= 99 && score < 100) {
            plusScoreIv.setImageResource(R.drawable.kh_phone_selector_plus_invalid);
        }
        reduceScoreIv.setImageResource(R.drawable.kh_phone_reduce_press_selector);
    }

    /**
     * 设置分数目前来自 editText输入 并设置一下状态
     *
     * @param score
     */
    @Override
    public void setInputScore(final String score) {
        // The text and button images are updated inside a Runnable passed to UiUtil.post rather
        // than inline.
        UiUtil.post(new Runnable() {
            @Override
            public void run() {
                // When isNumber2 accepts the text it goes through Double, so String.valueOf always
                // adds a decimal part ("5" would show as "5.0"). The plus and minus steps then
                // keep float formatting.
                if (ValidateUtil.isNumber2(score)) {
                    double value = Double.parseDouble(score);
                    String text = String.valueOf(value);
                    scoreNum.setText(text);//题目的分数
                } else {
                    //去掉所有前导0
                    scoreNum.setText(score.trim().replaceAll("^(0+)", ""));
                }
                // The raw input is parsed again, so it must be numeric. Unlike initData and the
                // plus step, the upper threshold here is 100.
                if (Float.parseFloat(score) <= 1) {
                    reduceScoreIv.setImageResource(R.drawable.kh_phone_selector_reduce_invalid);
                    plusScoreIv.setImageResource(R.drawable.kh_phone_plus_press_selector);
                } else if (Float.parseFloat(score) >= 100) {
                    reduceScoreIv.setImageResource(R.drawable.kh_phone_reduce_press_selector);
                    plusScoreIv.setImageResource(R.drawable.kh_phone_selector_plus_invalid);
                } else {
                    reduceScoreIv.setImageResource(R.drawable.kh_phone_reduce_press_selector);
                    plusScoreIv.setImageResource(R.drawable.kh_phone_plus_press_selector);
                }
            }
        });
    }


    @SingleClick
    @OnClick(R.id.choose_pic)
    public void onChoosepicClicked() {
        getPic(false);
    }

    @SingleClick
    @OnClick(R.id.take_pic)
    public void onTakepicClicked() {
        // Taking a photo first asks PermissionUtil for camera permission and opens the picker in
        // camera mode from its callback.
        PermissionUtil.cameraPermission(getActivity(), new CommonCallBack() {
            @Override
            public void back(String messgage, View view) {
                getPic(true);
            }
        });
    }


    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Only uploaded pictures (status 1) can be previewed, and the preview index counts only
        // those. With statuses [1, 0, 1], tapping position 2 builds two URLs and opens index 1.
        ArrayList<ResultPicEntity> data = (ArrayList<ResultPicEntity>) picAdapter.getData();
        ResultPicEntity reult = picAdapter.getItem(position);
        if (reult.getStatus() != 1) {
            ToastUtil.showError(getContext(), "无法查看此张图片");
        } else {
            ArrayList<String> list = new ArrayList<>();
            int index = 0;
            for (int i = 0; i < data.size(); i++) {
                ResultPicEntity entity = data.get(i);
                if (entity.getStatus() == 1) {
                    if (i == position) {
                        index = list.size();
                    }
                    String url = NetstudyUtil.getUploadFileUrl(entity.getPath());
                    list.add(url);
                }
            }
            PageUtil.startPreview(getActivity(), list, index);
        }
    }

    /**
     * 回调方法
     *
     * @param path
     */
    @Override
    public void onDeletePicItem(String path) {
        // 刷新主观题的数目
        refreshEssayQuestionNumber();
    }

    /**
     * 刷新主观题的做题数目
     */
    private void refreshEssayQuestionNumber() {
        // Reports "0" only when there are no pictures and the text is blank, otherwise "1", keyed
        // by this question's type.
        if (ValidateUtil.isEmpty(picAdapter.getData()) && ValidateUtil.isBlank(editTextContent.getText().toString())) {
            activity.setEssayQuestionNumber(type, "0");
        } else {
            activity.setEssayQuestionNumber(type, "1");
        }
    }


    /**
     * 获取照片
     *
     * @param iscamera
     */
    final void getPic(boolean iscamera) {
        // At most nine pictures per question: with 4 already in the grid the picker allows 5 more,
        // and with 9 it shows a tip and does not open.
        int dragPicLimit;
        images = (ArrayList<ResultPicEntity>) picAdapter.getData();
        if (images != null) {
            dragPicLimit = 9 - images.size();
        } else {
            dragPicLimit = 9;
        }
        if (dragPicLimit < 1) {
            ToastUtil.showTip(getContext(), "最多只能上传9张照片");
            return;
        }
        if (dragPicLimit >= 9) {
            dragPicLimit = 9;
        }
        PicturePick.with(this)
                .setSpanCount(4)//GridView每行显示个数
                .setMaxCount(dragPicLimit)//照片最大选择数
                .setMediaType(iscamera ? 2 : 1)
                .pick(REQUEST_CODE_CHOOSEPIC);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked; any result carrying data for this request code is handled.
        if (requestCode == REQUEST_CODE_CHOOSEPIC && data != null) {
            ArrayList<String> list = (ArrayList<String>) PicturePick.obtainResult(data);
            if (ValidateUtil.isEmpty(list)) {
                ToastUtil.showTip(getContext(), "图片地址错误");
                return;
            }
            // The question counts as answered as soon as pictures are picked, before any upload
            // finishes.
            activity.setEssayQuestionNumber(type, "1");
            //压缩回调
            CardExerPicUploadUtil.upload(getActivity(), pathFormat, list, 0, new CardExerPicUploadUtil.CompressUploadDelegate<Integer>() {
                @Override
                public void compressSuccess(ArrayList<String> paths, Integer index) {
                    picAdapter.setPicCallback(paths, 0, index);
                }

                @Override
                public void uploadSuccess(String url, String path, String filePath, Integer index) {
                    ArrayList<String> paths = new ArrayList<>();
                    paths.add(url);
                    picAdapter.setPicSuccess(paths, 1, filePath);
                }

                @Override
                public void uploadError(String path, Integer index) {
                    picAdapter.setReUpload(pathFormat, 2, path, 0);
                }
            });
        }
    }

    //获取正在上传的数量
    private int getUploadingNum() {
        // Counts every picture not yet at status 1, so both pending and failed uploads count.
        int num = 0;
        for (ResultPicEntity entity : picAdapter.getData()) {
            if (entity.getStatus() != 1) {
                num++;
            }
        }
        return num;
    }


    @Override
    public List<CreateExerEntity.CreateExerQuestionEntity> getSubmitQuestions() throws Exception {
        // View mode has no adapter and submits nothing.
        if (picAdapter == null) {
            return null;
        }
        // Submission is refused while any picture is pending or failed, so the answer never points
        // at an unfinished upload.
        if (getUploadingNum() > 0) {
            throw new Exception("图片正在上传或上传异常");
        }
        images = (ArrayList<ResultPicEntity>) picAdapter.getData();
        if (!ValidateUtil.isEmpty(images)) {
            for (ResultPicEntity entity : images) {
                if (entity.getStatus() == 2) {
                    throw new Exception("图片正在上传或上传异常");
                }
            }
        }
        // A fresh entity is built each time; only the question number carries over from the
        // original question.
        CreateExerEntity.CreateExerQuestionEntity question = new CreateExerEntity.CreateExerQuestionEntity();
        //如果原来存在值，则设置
        if (questionEntity != null) {
            question.setQuestionNum(questionEntity.getQuestionNum());
        }
        question.setQuestionType(type); //试题类型
        question.setQuestionScore(scoreNum.getText().toString());//试题分数
        String content = editTextContent.getText().toString();

        // A question with no picture and no text returns null and so adds nothing.
        if (ValidateUtil.isEmpty(images) && ValidateUtil.isBlank(content)) {
            return null;
        }
        // Pictures and text are merged into one HTML answer, the form that view mode later loads
        // into the web view.
        question.setQuestionAnswer(CreateExerUtil.createSubjectiveAnswerHtml(images, content));//试题答案
        question.setRemark(editTextMore.getText().toString());//试题备注
        // The remark is checked after it is set; CreateExerUtil.validateRemark decides the limit,
        // and the message says 15 characters.
        if (!CreateExerUtil.validateRemark(question.getRemark())) {
            throw new Exception("备注最多15个字！");
        }
        List<CreateExerEntity.CreateExerQuestionEntity> ll = new ArrayList<>();
        ll.add(question);
        return ll;
    }

}
