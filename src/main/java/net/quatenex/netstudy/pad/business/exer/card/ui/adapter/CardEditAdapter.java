/*
 * Backs an answer-card editing list in which each row is one question, laid out by its item type:
 * an HTML page in a WebView, single choice, multiple choice, true/false, or a short answer with a
 * text box and a picture grid. Taps and typing write straight into the row's QuestionsBean through
 * setAnswer and setAnswerImages, so the bean list itself is the edited answer sheet. Picture rows
 * keep a per-path upload state in uploadStatuaMap, and retry data in hashMap and pathFormat.
 * setPicCallback, setPicSuccess and setReUpload update those maps and the bean, then refresh the
 * row. setScreenMode picks 8 grid columns in BaseExerActivity.MODE_HALF and 4 otherwise.
 */
package net.quatenex.netstudy.pad.business.exer.card.ui.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.regex.Pattern;

import net.quatenex.netstudy.base.nav.NavBean;
import net.quatenex.netstudy.base.nav.util.NavUtil;
import net.quatenex.netstudy.base.util.NetstudyUtil;
import net.quatenex.netstudy.base.util.PageUtil;
import net.quatenex.netstudy.base.util.business.exer.CardExerPicUploadUtil;
import net.quatenex.netstudy.base.util.business.exer.CardJsInterface;
import net.quatenex.netstudy.common.libutil.UrlUtil;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.common.util.KeyboardUtil;
import net.quatenex.netstudy.common.util.UiUtil;
import net.quatenex.netstudy.pad.R;
import net.quatenex.netstudy.pad.business.exer.BaseExerActivity;
import net.quatenex.netstudy.pad.business.exer.card.model.entity.CardEditEntity;
import net.quatenex.netstudy.phone.business.exer.card.model.entity.MultipleChoiceEntity;
import net.quatenex.netstudy.phone.business.exer.card.model.entity.ResultPicEntity;
import net.quatenex.netstudy.phone.business.exer.card.model.entity.SimpleEntity;

public class CardEditAdapter extends BaseMultiItemQuickAdapter<CardEditEntity.CardDetailBean.QuestionsBean, BaseViewHolder> {

    /**
     * Receives taps on picture cells; while it is null those taps do nothing.
     */
    private OnPicItemClickListen listent;

    /**
     * Maps a local picture path whose upload failed to the list of local paths sent again on
     * retry. setReUpload fills it with a one-element list holding the key itself, the failure-cell
     * tap reads it, and setPicSuccess removes the entry.
     */
    private HashMap<String , ArrayList<String>> hashMap;
    /**
     * Upload state per picture path; a path with no entry is drawn with state 1. This adapter
     * writes 0 when a retry starts and 2 when an upload fails, and it drops the entry on success
     * or delete. setPicCallback stores whatever state its caller passes.
     */
    public HashMap<String , Integer> uploadStatuaMap;
    /**
     * Destination template holding "<UUID>" and "<extName>" placeholders; it is taken from the
     * last setReUpload call and filled in for each retry upload.
     */
    private String pathFormat;

    /**
     * Set by setInfo; a value equal to "edit", ignoring case, hides the note on short-answer rows
     * before the remark check runs.
     */
    private String operate;


    /**
     * Used for focus lookups, the soft keyboard and the picture grid's layout manager;
     * JudgeRightListener and JudgeWrongListener read it directly.
     */
    Activity context;
    /**
     * Compared against BaseExerActivity.MODE_HALF on every bind; it changes only through
     * setScreenMode.
     */
    private int screenMode;


    public void setOnPicItemClickListen(OnPicItemClickListen listent){
        this.listent = listent;
    }


    /**
     * Callback for a tap on a picture cell. data is the full cell list shown in the grid,
     * including the two trailing empty-path cells; position is the cell index and pos is the
     * question row.
     */
    public interface OnPicItemClickListen{
        void picItemClick(BaseQuickAdapter adapter,ArrayList<ResultPicEntity> data,int position,int pos);
    }


    /**
     * @param filePath 上传路径格式
     * @param state 图片上传状态
     * @param errorPicPath 本地图片地址
     * @param pos 是哪一个答题项目
     */
    public  void setReUpload(String filePath,int state,String errorPicPath,int pos){
        CardEditEntity.CardDetailBean.QuestionsBean item = getItem(pos);
        if (item == null )return;
        List<String> picLocalPathList = item.getAnswerImages();
        if (ValidateUtil.isEmpty(picLocalPathList))return;

        if (!picLocalPathList.contains(errorPicPath))return;

        if (!hashMap.containsKey(errorPicPath)){
            ArrayList<String> list = new ArrayList<>();
            list.add(errorPicPath);
            hashMap.put(errorPicPath,list);
        }

        uploadStatuaMap.put(errorPicPath,state);
        this.pathFormat =filePath;
        // The row refresh goes through UiUtil.runInMainThread because the upload failure callback
        // below calls this method.
        UiUtil.runInMainThread(new Runnable() {

            @Override
            public void run() {
                notifyItemChanged(pos);
            }
        });
    }

    /**
     * 将选择的图片展示出来,这个方法不会向后台上传图片
     * @param uri 图片地址
     * @param state 图片上传状态
     * @param pos 是哪一个答题项目
     */
    public void setPicCallback(ArrayList<String> uri,int state,int pos){

        // Appends newly chosen local paths to row pos and records the state for each one. For
        // example, uri ["a.jpg","b.jpg"] with state 0 on a row holding ["x.jpg"] leaves
        // ["x.jpg","a.jpg","b.jpg"], with a.jpg and b.jpg mapped to 0 and x.jpg unchanged.
        CardEditEntity.CardDetailBean.QuestionsBean item = getItem(pos);

        List<String> answerImages = item.getAnswerImages();
        // A null or empty list is replaced by a new one, which is then written back to the bean
        // below.
        if (ValidateUtil.isEmpty(answerImages)) {
            answerImages = new ArrayList<>();
        }

        for (String s : uri) {
            uploadStatuaMap.put(s,state);
        }
        answerImages.addAll(uri);

        item.setAnswerImages(answerImages);
        UiUtil.runInMainThread(new Runnable() {
            @Override
            public void run() {
                notifyItemChanged(pos);
            }
        });
    }

    /**
     * 向后台上传图片成功之后的回调
     * @param qiniuPaths 后台返回的路径,
     * @param state 图片上传状态
     * @param selectPic 选择的图片地址
     * @param pos 是哪一个答题项目
     */
    public void setPicSuccess(ArrayList<String> qiniuPaths,int state,String selectPic,int pos){
        // Swaps a local path for the uploaded path in row pos, in the same slot, so picture order
        // and grid positions stay stable. Only the first returned path is used, and nothing
        // happens unless the row still holds selectPic.
        CardEditEntity.CardDetailBean.QuestionsBean item = getItem(pos);
        if (item == null )return;
        List picLocalPathList = item.getAnswerImages();


        if (!ValidateUtil.isEmpty(picLocalPathList) && picLocalPathList.contains(selectPic)){
            int index = picLocalPathList.indexOf(selectPic);

            if ((index != -1)) {

                picLocalPathList.set(index,qiniuPaths.get(0));

            } else {

                picLocalPathList.add(qiniuPaths.get(0));
            }

            // Dropping the state and retry entries makes the new path draw with the default state
            // 1.
            if (uploadStatuaMap.containsKey(selectPic)){
                uploadStatuaMap.remove(selectPic);
            }



            hashMap.remove(selectPic);

            item.setAnswerImages(picLocalPathList);
            UiUtil.runInMainThread(new Runnable() {
                @Override
                public void run() {
                    notifyItemChanged(pos);
                }
            });


        }
    }

    public CardEditAdapter(Activity context,@Nullable List<CardEditEntity.CardDetailBean.QuestionsBean> data) {
        super(data);
        this.context = context;

        // These types are the ones the bean's getItemType returns. HTML rows show in a WebView.
        addItemType(CardEditEntity.TYPE_SINGLE_CHOICE, R.layout.kh_pad_im_answer_single_choice);
        addItemType(CardEditEntity.TYPE_MUlTIPLE_CHOICE, R.layout.kh_pad_im_answer_multi_choice);
        addItemType(CardEditEntity.TYPE_TRUE_FALSE, R.layout.kh_pad_im_answer_true_false);
        addItemType(CardEditEntity.TYPE_SIMPLE_ANSWER, R.layout.kh_pad_im_answer_simple_answer);
        addItemType(CardEditEntity.TYPE_HTML, R.layout.kh_pad_im_answer_webview);

        // Both maps start empty and last as long as the adapter. They are keyed by path, not by
        // row, so the same path in two rows shares one entry.
        hashMap = new HashMap<>();

        uploadStatuaMap = new HashMap<>();
    }

    @Override
    protected void convert(BaseViewHolder helper, CardEditEntity.CardDetailBean.QuestionsBean item) {
        // Binds one row. Every listener set here captures this row's bean, so a view recycled for
        // another row gets new listeners on its next bind.
        int itemType = item.getItemType();
        if (itemType == CardEditEntity.TYPE_HTML) {
            WebView webView = (WebView) helper.getView(R.id.webView);
            // WebView settings and clients are applied again on each bind before the HTML loads,
            // with a null base URL.
            initWebView(webView);
            webView.loadDataWithBaseURL(null, item.getHtml(), "text/html", "UTF-8", null);
        } else if (itemType == CardEditEntity.TYPE_SINGLE_CHOICE) {
            helper.setText(R.id.titlt_left,item.getQuestionNum()+"、单选题");
            helper.setText(R.id.title_right, "("+item.getQuestionScore()+"分）");

            List<String> options1= item.getItems();
            // A row with no options returns here, after its title has been set.
            if (ValidateUtil.isEmpty(options1)) return;

            ArrayList<SimpleEntity> simpleEntities = new ArrayList<>();
            for (int i = 0; i < options1.size(); i++) {
                simpleEntities.add(new SimpleEntity(options1.get(i)));
            }
            // Option grids use 8 columns in half-screen mode and 4 otherwise.
            GridLayoutManager manager = null;
            if (screenMode == BaseExerActivity.MODE_HALF) {
                manager = new GridLayoutManager(mContext,8);
            } else {
                manager = new GridLayoutManager(mContext,4);
            }
            RecyclerView recyclerView = (RecyclerView) helper.getView(R.id.simple_recyclerView);
            recyclerView.setLayoutManager(manager);
            String answer = item.getAnswer();
            // SimpleChioceAdapter receives the current answer so it can mark the chosen option.
            SimpleChioceAdapter adapter = new SimpleChioceAdapter(R.layout.kh_pad_im_im_simple_choice,simpleEntities,answer);
            recyclerView.setAdapter(adapter);
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapte, View view, int position) {

                    SimpleEntity simpleEntity = (SimpleEntity) adapte.getItem(position);

                    // Tapping the option that is already the answer, compared ignoring case,
                    // clears the answer; any other tap replaces it, so at most one option is
                    // chosen. With answer "B", tapping B gives "" and tapping C gives "C".
                    if (simpleEntity.getItem().equalsIgnoreCase(item.getAnswer())) {
                        adapter.refresh("");
                        item.setAnswer("");
                    } else {
                        adapter.refresh(simpleEntity.getItem());
                        item.setAnswer(simpleEntity.getItem());
                    }

                    // Any text field that holds focus loses it, and the soft keyboard closes after
                    // each choice.
                    View currentFocus = context.getCurrentFocus();
                    if ( currentFocus instanceof EditText) {
                        currentFocus.clearFocus();
                    }
                    KeyboardUtil.hideSoftInput(context);
                }
            });

        } else if (itemType == CardEditEntity.TYPE_MUlTIPLE_CHOICE) {
            helper.setText(R.id.titlt_left,item.getQuestionNum()+"、多选题");
            helper.setText(R.id.title_right, "("+item.getQuestionScore()+"分）");
            ArrayList<MultipleChoiceEntity> multipleChoiceEntities = new ArrayList<>();
            List<String> options = item.getItems();
            // The answer is a comma-joined option list. An option counts as chosen when the answer
            // contains it as a substring: answer "A,C" with options A, B, C and D preselects A and
            // C.
            String answer = item.getAnswer();
            if (answer != null ) {
                for (int i = 0; i < options.size(); i++) {
                    if (answer.contains(options.get(i))) {
                        multipleChoiceEntities.add(new MultipleChoiceEntity(options.get(i),true));
                    } else {
                        multipleChoiceEntities.add(new MultipleChoiceEntity(options.get(i),false));
                    }

                }
            } else {
                for (int i = 0; i < options.size(); i++) {
                    multipleChoiceEntities.add(new MultipleChoiceEntity(options.get(i),false));
                }
            }
            GridLayoutManager manager = null;
            if (screenMode == BaseExerActivity.MODE_HALF) {
                manager = new GridLayoutManager(mContext,8);
            } else {
                manager = new GridLayoutManager(mContext,4);
            }

            RecyclerView recyclerView = (RecyclerView) helper.getView(R.id.mulit_recyclerView);
            recyclerView.setLayoutManager(manager);
            MultipleChoiceAdapter adapter = new MultipleChoiceAdapter(R.layout.kh_pad_im_im_answer_multi_choice,multipleChoiceEntities);
            recyclerView.setAdapter(adapter);
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapte, View view, int position) {
                    // On each tap the chosen list is rebuilt from the bean's answer, not from the
                    // grid entities, and then the tapped option is toggled in it.
                    ArrayList<String> selAnswerList = new ArrayList<>();
                    // 点击item
                    List<String> options = item.getItems();
                    String answer = item.getAnswer();
                    if (answer != null ) {
                        for (int i = 0; i < options.size(); i++) {
                            if (answer.contains(options.get(i))) {
                                selAnswerList.add(options.get(i));
                            }

                        }
                    }



                    StringBuffer sb = new StringBuffer();
                    MultipleChoiceEntity multipleChoiceEntity = (MultipleChoiceEntity) adapte.getItem(position);
                    TextView textView = (TextView) view.findViewById(R.id.text);
                    // The tapped cell is restyled in place and its entity flag is flipped, without
                    // notifying the inner adapter.
                    if (multipleChoiceEntity.isSelected())  {
                        textView.setTextColor(Color.parseColor("#333333"));
                        textView.setBackgroundResource(R.drawable.kh_pad_answer_muiltchoice);

                        multipleChoiceEntity.setSelected(false);
                    } else {
                        textView.setTextColor(Color.parseColor("#ffffff"));
                        textView.setBackgroundResource(R.drawable.kh_pad_answer_muiltchoice_sel);


                        multipleChoiceEntity.setSelected(true);
                    }

                    if (selAnswerList != null && selAnswerList.contains(multipleChoiceEntity.getContent())) {
                        selAnswerList.remove(multipleChoiceEntity.getContent());
                    } else {
                        selAnswerList.add(multipleChoiceEntity.getContent());
                    }

                    // Joining leaves a trailing comma that sortAnswerStr removes. For answer "C",
                    // tapping A gives the list [C, A], the string "C,A," and the stored answer
                    // "A,C". Removing the last choice gives "", which is stored as "".
                    for (int i = 0; i < selAnswerList.size(); i++) {
                        sb.append(selAnswerList.get(i));
                        sb.append(",");
                    }
                    item.setAnswer(sortAnswerStr(sb.toString()));
                    View currentFocus = context.getCurrentFocus();
                    if ( currentFocus instanceof EditText) {
                        currentFocus.clearFocus();
                    }
                    KeyboardUtil.hideSoftInput(context);
                }
            });


        } else if (itemType == CardEditEntity.TYPE_TRUE_FALSE) {
            helper.setText(R.id.titlt_left,item.getQuestionNum()+"、判断题");
            helper.setText(R.id.title_right, "("+item.getQuestionScore()+"分）");
            ImageView wrongIv = (ImageView) helper.getView(R.id.img_wrong);
            ImageView rightIv = (ImageView)helper.getView(R.id.img_true);
            LinearLayout view = (LinearLayout) helper.getView(R.id.ll2);
            // The ll2 block shows only in half-screen mode.
            if (screenMode == BaseExerActivity.MODE_HALF) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
            // With an empty answer neither image is selected. "true" in any case selects the right
            // image, and any other non-empty answer selects the wrong image.
            if (TextUtils.isEmpty(item.getAnswer())) {
                wrongIv.setBackgroundResource(R.drawable.kh_pad_answer_judge_wrong);
                rightIv.setBackgroundResource(R.drawable.kh_pad_answer_judge_yes);
            } else {
                if ("true".equalsIgnoreCase(item.getAnswer()) ) {
                    wrongIv.setBackgroundResource(R.drawable.kh_pad_answer_judge_wrong);
                    rightIv.setBackgroundResource(R.drawable.kh_pad_answer_judge_yes_sel);
                } else {
                    wrongIv.setBackgroundResource(R.drawable.kh_pad_answer_judge_wrong_sel);
                    rightIv.setBackgroundResource(R.drawable.kh_pad_answer_judge_yes);
                }
            }


            // Each bind installs fresh listeners tied to this row's bean and its two images.
            wrongIv.setOnClickListener(new JudgeWrongListener(this, item, wrongIv, rightIv));

            rightIv.setOnClickListener(new JudgeRightListener(this, item, wrongIv, rightIv));

        } else if (itemType == CardEditEntity.TYPE_SIMPLE_ANSWER) {
            //简单题 考虑带答案的情况
            helper.getAdapterPosition();
            helper.setText(R.id.titlt_left,item.getQuestionNum()+"、简答题");
            helper.setText(R.id.title_right, "("+item.getQuestionScore()+"分）");

            if ("edit".equalsIgnoreCase(operate)) {
                helper.setGone(R.id.text_note,true);
            } else {
                helper.setGone(R.id.text_note,false);
            }
            TextView textView = (TextView) helper.getView(R.id.text_note);
            // This check runs after the operate check and sets the note's visibility again: the
            // note shows the remark when one exists and is hidden otherwise.
            if (!TextUtils.isEmpty(item.getRemark())) {
                textView.setText(item.getRemark());
                textView.setVisibility(View.VISIBLE);
            } else {
                textView.setText("");
                textView.setVisibility(View.GONE);
            }

            EditText editAnswer = (EditText) helper.getView(R.id.text_answer);

            // A recycled EditText may still carry the watcher of the row it showed before.
            // Removing that watcher first keeps setText from writing this row's text into the
            // other row's bean.
            if (editAnswer.getTag() instanceof TextWatcher) {
                editAnswer.removeTextChangedListener((TextWatcher) editAnswer.getTag());
            }
            editAnswer.setText(item.getAnswer());
            // setFilters replaces the whole filter array. Any inserted text containing a character
            // the pattern matches is dropped as a whole: returning "" discards the inserted chunk,
            // while null keeps it as typed.
            editAnswer.setFilters(new InputFilter[]{new InputFilter() {
                Pattern pattern = Pattern.compile("[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27FF]",
                        Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
                @Override
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                    //将非法字符过滤
                    if (pattern.matcher(source).find()) {
                        return "";
                    } else {
                        return null;
                    }
                }
            }});
            TextWatcher watcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {


                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Every edit goes to the bean at once; there is no separate save step.
                    item.setAnswer(editable.toString());
                }
            };
            editAnswer.addTextChangedListener(watcher);
            // The tag keeps the watcher so the next bind of this view can remove it.
            editAnswer.setTag(watcher);
            RecyclerView recyclerView = (RecyclerView) helper.getView(R.id.recyclerView);
            GridLayoutManager manager = null;
            if (screenMode == BaseExerActivity.MODE_HALF) {
                manager = new GridLayoutManager(context, 8);
            } else {
                manager = new GridLayoutManager(context, 4);
            }


            List<String> answerImages = item.getAnswerImages();
            final ArrayList<ResultPicEntity> answerImagesList = new ArrayList<>();
            // Each cell takes the stored state for its path, or 1 when the path has none.
            if (!ValidateUtil.isEmpty(answerImages)) {
                if(ValidateUtil.isEmpty(uploadStatuaMap)) {
                    for (int i = 0; i < answerImages.size(); i++) {
                        answerImagesList.add(new ResultPicEntity(answerImages.get(i), 1));
                    }
                } else {
                    for (int i = 0; i < answerImages.size(); i++) {
                        if(uploadStatuaMap.containsKey(answerImages.get(i))) {
                            answerImagesList.add(new ResultPicEntity(answerImages.get(i), uploadStatuaMap.get(answerImages.get(i))));
                        } else {
                            answerImagesList.add(new ResultPicEntity(answerImages.get(i), 1));
                        }
                    }
                }
            }

            // Two empty-path cells always follow the pictures. This keeps cell positions 0 to n-1
            // equal to the indexes in answerImages, which the delete and retry handlers below rely
            // on.
            answerImagesList.add(new ResultPicEntity("", 1));
            answerImagesList.add(new ResultPicEntity("", 1));

            recyclerView.setLayoutManager(manager);
            ResultPicAdapter picAdapter  = new ResultPicAdapter(R.layout.kh_pad_im_im_simple_answer_pic,answerImagesList);
            recyclerView.setAdapter(picAdapter);

            picAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    // The row is looked up by its adapter position at tap time, because rows may
                    // have moved since this bind.
                    int layoutPosition = helper.getAdapterPosition();

                    CardEditEntity.CardDetailBean.QuestionsBean item = getItem(layoutPosition);

                    if (item == null)return;
                    List<String> itemAnswerImages = item.getAnswerImages();

                    if (ValidateUtil.isEmpty(itemAnswerImages))return;
                    // Delete removes the path's state entry and the picture at the tapped cell
                    // index, then rebinds the row.
                    if (view.getId() == R.id.del) {
                        if (uploadStatuaMap != null) {
                            if (uploadStatuaMap.containsKey(itemAnswerImages.get(position))) {
                                uploadStatuaMap.remove(itemAnswerImages.get(position));
                            }
                        }
                        itemAnswerImages.remove(position);
                        item.setAnswerImages(itemAnswerImages);
                        notifyItemChanged(layoutPosition);


                    } else if (view.getId() == R.id.imagefail) { // 点击错误,继续上传
                        // 点击失败图片获取图片当前路径
                        String filePath = itemAnswerImages.get(position);
                        // A retry runs only for paths that setReUpload registered. The state goes
                        // to 0 and the row redraws before the upload starts.
                        if (hashMap != null && hashMap.containsKey(filePath)) {
                            ArrayList<String> selPathList = hashMap.get(filePath);
                            if (ValidateUtil.isEmpty(selPathList)) {
                                return ;
                            }
                            uploadStatuaMap.put(filePath,0);
                            notifyItemChanged(layoutPosition);

                            // Each source path gets one destination: pathFormat with "<UUID>"
                            // replaced by a random UUID without dashes (32 hex characters) and
                            // "<extName>" by "jpg". For example, "img/<UUID>.<extName>" becomes
                            // "img/" plus 32 hex characters plus ".jpg", which is then passed
                            // through NetstudyUtil.getRootFilePath.
                            String[] paths = new String[selPathList.size()];
                            for (int i = 0; i < selPathList.size(); i++) {
                                String tag = UUID.randomUUID().toString().replaceAll("-", "");
                                String path = NetstudyUtil.getRootFilePath(pathFormat
                                .replace("<UUID>", tag).replace("<extName>","jpg"));
                                paths[i] = path;

                            }
                            // The row position travels as the upload's data and comes back in both
                            // callbacks, so success or failure updates the row that started the
                            // upload.
                            CardExerPicUploadUtil.qiniuPicUpload(mContext, selPathList, paths, layoutPosition, new CardExerPicUploadUtil.QiniuUploadDelegate<Integer>() {
                                @Override
                                public void uploadSuccess(String path, String suffix, String localPath, Integer data) {
                                    ArrayList<String> selResList = new ArrayList<>();
                                    selResList.add(path);
                                    setPicSuccess(selResList, 1, localPath,data);
                                }

                                @Override
                                public void uploadError(String fail, Integer t) {
                                    // A failure marks the first retry path with state 2 and keeps
                                    // the current pathFormat for the next attempt.
                                    setReUpload(pathFormat, 2, selPathList.get(0),t);

                                }
                            });
                        }
                    }
                }
            });
            picAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Cell taps are forwarded with the row's current position.
                    if (listent != null ) {
                        listent.picItemClick(adapter,(ArrayList<ResultPicEntity>) picAdapter.getData(),position,helper.getAdapterPosition());
                    }
                }
            });
        }
    }

    /**
     * Enables JavaScript and exposes a CardJsInterface to pages as "Android". It also turns zoom
     * off and sets UTF-8 as the default text encoding.
     */
    private void initWebView(WebView webView) {
        WebSettings webSettings = webView.getSettings();
        webSettings.setSupportZoom(false);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(false);

        webView.addJavascriptInterface(new CardJsInterface(webView), "Android");

        // Returning true consumes long presses, so the WebView's default long-press handling does
        // not run.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        // Links never load inside the WebView. Each URL gets "__ar=no" added, is resolved to a
        // NavBean and opened through PageUtil, and returning true cancels the WebView's own load.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                url = UrlUtil.addParams(url, "__ar=no");
                NavBean navBean = NavUtil.getNavBean(url);
                PageUtil.startActivity(mContext, navBean, url , null);
                return true;
            }
        });
    }

    /**
     * Stores operate for short-answer rows; the new value takes effect when rows are next bound.
     */
    public void setInfo(String operate,String subject){
        this.operate = operate;

    }





    /**
     * Sorts a comma-separated answer in String order and rejoins it without a trailing comma;
     * null, empty and comma-free input come back unchanged. For example, "C,A," splits to [C, A]
     * because split drops trailing empty strings, sorts to [A, C] and returns "A,C".
     */
    private String sortAnswerStr(String answer) {
        if(answer == null){
            return answer;
        }
        String str = "";
        // 先判断是否有多个值
        if(answer.length() == 0){
            return answer;
        } else if(answer.contains(",")){
            String[] answers = answer.split(",");
            Arrays.sort(answers);
            StringBuilder sb = new StringBuilder();
            for(String a : answers){
                sb.append(a+",");
            }
            // Cutting at the last comma drops the comma appended after the final value.
            str = sb.substring(0,sb.lastIndexOf(","));
        }else{
            str = answer;
        }
        return str;
    }

    /**
     * Rebinds every row so the option and picture grids take the new column count and the
     * true/false extra block shows or hides.
     */
    public void setScreenMode(int screenMode) {
        this.screenMode = screenMode;
        notifyDataSetChanged();
    }

}
