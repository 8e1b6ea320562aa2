/*
 * Binds exercise questions to pages by type: single choice, multiple choice, true/false, short
 * answer with pictures, and an HTML page. Each user selection is written back into the question's
 * answer. Choosing an answer calls nextPage, which scrolls to the next position or, past the end,
 * hands control to the ToAnswerCard listener. Short-answer pictures are tracked through two maps
 * shared by binding and the upload callbacks. setPicCallback marks paths as pending, then
 * setPicSuccess or setReUpload settles each one. A local broadcast goes out once a question has
 * nothing pending. Throughout, a data index is one less than its adapter position.
 */
package net.quatenex.netstudy.phone.business.exer.card.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.quatenex.netstudy.base.component.toast.ToastUtil;
import net.quatenex.netstudy.base.nav.NavBean;
import net.quatenex.netstudy.base.nav.util.NavUtil;
import net.quatenex.netstudy.base.util.NetstudyUtil;
import net.quatenex.netstudy.base.util.PageUtil;
import net.quatenex.netstudy.base.util.business.exer.CardExerPicUploadUtil;
import net.quatenex.netstudy.base.util.business.exer.CardJsInterface;
import net.quatenex.netstudy.common.libutil.UrlUtil;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.common.util.UiUtil;
import net.quatenex.netstudy.common.widget.InterceptXScrollView;
import net.quatenex.netstudy.phone.R;
import net.quatenex.netstudy.phone.business.exer.card.model.entity.MultipleChoiceEntity;
import net.quatenex.netstudy.phone.business.exer.card.model.entity.ResultEditEntity.CardDetailBean;
import net.quatenex.netstudy.phone.business.exer.card.model.entity.ResultPicEntity;
import net.quatenex.netstudy.phone.business.exer.card.model.entity.SimpleEntity;

public class ResultEditAdapter extends BaseMultiItemQuickAdapter<CardDetailBean.QuestionsBean, BaseViewHolder> {
    /**
     * Maps an image path that failed to upload to the list of source paths to send again.
     * setReUpload adds entries and setPicSuccess removes them. A retry tap only works for paths
     * that have an entry here.
     */
    private final HashMap<String, ArrayList<String>> uploadFailMap;
    /**
     * Maps an image path to its upload status. Status 1 is the only status that can be previewed.
     * Paths missing from the map are shown with status 1. Entries are removed once the upload
     * succeeds.
     */
    private final HashMap<String, Integer> uploadStatuaMap;
    private RecyclerView recycleView;
    private Activity context;
    private String operate;
    private String exerId;
    private String uploadCallback;
    private String pathFormat;

    /**
     * Set through setScrollToCard. When set, a swipe on the HTML page while the last item is fully
     * visible opens the answer card once and then clears the flag.
     */
    private boolean clicked;

    /**
     * Holds the x coordinate of the last touch-down in a short-answer page's scroll view. It is
     * public so code outside this adapter can read it.
     */
    public float specialDownX;

    /**
     * Called when the user moves past the final page: by nextPage, and by the HTML page's swipe
     * when the flag is set.
     */
    public interface ToAnswerCard{
        void toCard();
    }

    private ToAnswerCard answerCardListener ;

    public ResultEditAdapter(Activity context, RecyclerView recycleView, List<CardDetailBean.QuestionsBean> data) {
        super(data);
        this.context = context;
        this.recycleView = recycleView;

        // These type numbers must match the values returned by QuestionsBean.getItemType. convert
        // branches on the same numbers 1 to 5.
        addItemType(1, R.layout.kh_phone_im_answer_single_choice);
        addItemType(2, R.layout.kh_phone_im_answer_multi_choice);
        addItemType(3, R.layout.kh_phone_im_answer_true_false);
        addItemType(4, R.layout.kh_phone_im_answer_simple_answer);
        addItemType(5, R.layout.kh_phone_im_answer_webview);

        uploadFailMap = new HashMap<>();
        uploadStatuaMap = new HashMap<>();
    }

    /**
     * Runs for each bound page and rebuilds its widgets and listeners from the item. Listeners are
     * attached again on every bind, so they capture the current item and holder.
     */
    @Override
    protected void convert(BaseViewHolder helper, CardDetailBean.QuestionsBean item) {
        // This is an adapter position, not a data index. Code below uses pos - 1 for getItem.
        final int pos = helper.getAdapterPosition();
        final int itemType = item.getItemType();
        if (itemType == 5) {
            WebView webView = helper.getView(R.id.webView);
            initWebView(webView);
            webView.loadData(item.getHtml(), "text/html; charset=UTF-8", null);
            InterceptXScrollView scrollView = helper.getView(R.id.scrollview);
            scrollView.setOnDownPosListen(new InterceptXScrollView.onDownPosListen() {
                @Override
                public void downPos(float x, float y) {

                }

                @Override
                public void lastPage() {
                    // This needs a LinearLayoutManager, or a subclass of it, on the outer
                    // RecyclerView. The card only opens when the very last adapter position is
                    // fully on screen.
                    if (((LinearLayoutManager) recycleView.getLayoutManager()).findLastCompletelyVisibleItemPosition() == getItemCount() - 1) {
                        if(clicked){//当点击答题卡按钮的时候，在倒数第二个问题页滑动的时候跳转至答题卡列表页
                            clicked=false;
                            if(answerCardListener !=null){
                                answerCardListener.toCard();
                            }
                        }
                    }
                }
            });


        } else if (itemType == 1) {

            helper.setText(R.id.titlt_left, item.getQuestionNum() + "、" + "单选题");
            // Shows the position over the question count. For example, pos 3 with 11 adapter items
            // renders "3/10".
            helper.setText(R.id.title_right, Html.fromHtml("<font color='#333333'>" + pos + "/</font>" + (getItemCount() - 1)));
            final List<String> choiceList = item.getItems();

            if (ValidateUtil.isEmpty(choiceList)) {
                return;
            }
            ArrayList<SimpleEntity> list = new ArrayList<>();
            for (int i = 0; i < choiceList.size(); i++) {
                SimpleEntity entity = new SimpleEntity(choiceList.get(i));
                list.add(entity);
            }
            GridLayoutManager layoutManager = new GridLayoutManager(mContext, 4);
            RecyclerView recyclerView = (RecyclerView) helper.getView(R.id.simple_recyclerView);
            recyclerView.setLayoutManager(layoutManager);
            // The current answer is passed in so the previously chosen option is highlighted when
            // the page is bound again.
            final SimpleChioceAdapter choiceAdapter = new SimpleChioceAdapter(R.layout.kh_phone_im_im_simple_choice, list, item.getAnswer());
            recyclerView.setAdapter(choiceAdapter);
            choiceAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    SimpleEntity entity = (SimpleEntity) adapter.getItem(position);
                    // Tapping the chosen option clears it without moving on. Tapping any other
                    // option replaces the answer and advances.
                    if (entity.getItem().equalsIgnoreCase(item.getAnswer())) {
                        choiceAdapter.refresh("");
                        item.setAnswer("");
                    } else {
                        choiceAdapter.refresh(entity.getItem());
                        item.setAnswer(entity.getItem());
                        nextPage(helper);
                    }
                }
            });

        } else if (itemType == 2) {

            helper.setText(R.id.titlt_left, item.getQuestionNum() + "、" + "多选题");
            helper.setText(R.id.title_right, Html.fromHtml("<font color='#333333'>" + pos + "/</font>" + (getItemCount() - 1)));
            //保存默认选项的状态
            ArrayList<MultipleChoiceEntity> list = new ArrayList<>();
            List<String> items = item.getItems();

            // An option is marked selected when its text appears anywhere inside the stored answer
            // string, such as "A,C".
            String answer = item.getAnswer();
            if (answer != null) {
                for (int i = 0; i < items.size(); i++) {
                    if (answer.contains(items.get(i))) {
                        MultipleChoiceEntity entity = new MultipleChoiceEntity(items.get(i), true);
                        list.add(entity);

                    } else {
                        MultipleChoiceEntity entity = new MultipleChoiceEntity(items.get(i), false);
                        list.add(entity);
                    }
                }
            } else {
                for (int i = 0; i < items.size(); i++) {
                    MultipleChoiceEntity entity = new MultipleChoiceEntity(items.get(i), false);
                    list.add(entity);
                }
            }

            GridLayoutManager layoutManager = new GridLayoutManager(mContext, 4);
            RecyclerView recyclerView = (RecyclerView) helper.getView(R.id.mulit_recyclerView);
            recyclerView.setLayoutManager(layoutManager);
            MultipleChoiceAdapter adapter = new MultipleChoiceAdapter(R.layout.kh_phone_im_im_answer_multi_choice, list);
            recyclerView.setAdapter(adapter);
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                    // Rebuilds the selected set from the stored answer on each tap, so the answer
                    // string stays the single source of truth.
                    ArrayList<String> strings = new ArrayList<>();
                    List<String> items = item.getItems();
                    String answer = item.getAnswer();
                    if (answer != null) {
                        for (int i = 0; i < items.size(); i++) {
                            if (answer.contains(items.get(i))) {
                                strings.add(items.get(i));
                            }
                        }

                    }
                    StringBuffer sb = new StringBuffer();

                    MultipleChoiceEntity entity = (MultipleChoiceEntity) adapter.getItem(position);

                    TextView textView = view.findViewById(R.id.text);
                    // Flips the tapped cell's look and its selected flag directly on the view,
                    // without a full rebind.
                    if (entity.isSelected()) {
                        textView.setTextColor(Color.parseColor("#333333"));
                        textView.setBackgroundResource(R.drawable.kh_phone_answer_muiltchoice);
                        entity.setSelected(false);
                    } else {
                        textView.setTextColor(Color.parseColor("#ffffff"));
                        textView.setBackgroundResource(R.drawable.kh_phone_answer_muiltchoice_sel);
                        entity.setSelected(true);
                    }

                    // Toggles the tapped option in the set. For example, with answer "A,C",
                    // tapping B gives "A,C,B," before sorting.
                    if (strings != null && strings.contains(entity.getContent())) {
                        strings.remove(entity.getContent());
                    } else {
                        strings.add(entity.getContent());
                    }
                    for (int i = 0; i < strings.size(); i++) {
                        sb.append(strings.get(i));
                        sb.append(",");
                    }

                    // Sorting makes the stored answer independent of tap order. "A,C,B," becomes
                    // "A,B,C".
                    String sort = sortAnswerStr(sb.toString());
                    item.setAnswer(sort);

                }
            });

        } else if (itemType == 3) {
            helper.setText(R.id.titlt_left, item.getQuestionNum() + "、" + "判断题");
            helper.setText(R.id.title_right, Html.fromHtml("<font color='#333333'>" + pos + "/</font>" + (getItemCount() - 1)));
            final ImageView img_wrong = helper.getView(R.id.img_wrong);
            final ImageView img_true = helper.getView(R.id.img_true);


            // Paints the stored state. An empty answer leaves both icons unselected, "true" in any
            // case highlights yes, and any other value highlights wrong.
            if (TextUtils.isEmpty(item.getAnswer())) {
                img_wrong.setBackgroundResource(R.drawable.kh_phone_answer_judge_wrong);
                img_true.setBackgroundResource(R.drawable.kh_phone_answer_judge_yes);
            } else {
                if ("true".equalsIgnoreCase(item.getAnswer())) {
                    img_wrong.setBackgroundResource(R.drawable.kh_phone_answer_judge_wrong);
                    img_true.setBackgroundResource(R.drawable.kh_phone_answer_judge_yes_sel);
                } else {
                    img_wrong.setBackgroundResource(R.drawable.kh_phone_answer_judge_wrong_sel);
                    img_true.setBackgroundResource(R.drawable.kh_phone_answer_judge_yes);
                }
            }

            // Both listeners share the same item and icons, so either tap repaints the pair
            // consistently.
            img_wrong.setOnClickListener(new JudgeWrongClickListener(this,item,img_wrong,img_true,helper));
            img_true.setOnClickListener(new JudgeRightClickListener(this,item,img_wrong,img_true,helper));


        } else if (itemType == 4) {
            helper.setText(R.id.titlt_left, item.getQuestionNum() + "、" + "简答题");

            helper.setText(R.id.title_right, Html.fromHtml("<font color='#333333'>" + pos + "/</font>" + (getItemCount() - 1)));

            // Shows or hides the note based on the operate value from setInfo. The remark check
            // that follows then sets the note's visibility again from the remark.
            if ("edit".equalsIgnoreCase(operate)) {
                helper.setGone(R.id.text_note, true);
            } else {
                helper.setGone(R.id.text_note, false);
            }

            final EditText text_answer = helper.getView(R.id.text_answer);
            helper.setText(R.id.text_answer, item.getAnswer());
            TextView note = helper.getView(R.id.text_note);
            if (!TextUtils.isEmpty(item.getRemark())) {
                note.setText(item.getRemark());
                note.setVisibility(View.VISIBLE);
            } else {
                note.setText("");
                note.setVisibility(View.GONE);
            }


            //禁用表情
            text_answer.setFilters(new InputFilter[]{new InputFilter() {
                // Covers the surrogate-pair ranges of common emoji blocks plus the U+2600 to
                // U+27FF symbol range.
                Pattern pattern = Pattern.compile("[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27ff]",
                        Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

                @Override
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                    // If any character in the inserted text matches, the whole insertion is
                    // dropped by returning an empty string. Returning null keeps the input as
                    // typed. For example, pasting "ok😀" inserts nothing.
                    Matcher matcher = pattern.matcher(source);
                    if (matcher.find()) {
                        return "";
                    } else {
                        return null;
                    }
                }
            }
            });
            text_answer.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The position is read when the text changes rather than captured at bind
                    // time. The typed text goes to data index adapterPosition - 1.
                    getItem(helper.getAdapterPosition() - 1).setAnswer(s.toString());
                }
            });
            InterceptXScrollView scrollView = helper.getView(R.id.scrollView);
            scrollView.fullScroll(View.FOCUS_DOWN);
            scrollView.setOnDownPosListen(new InterceptXScrollView.onDownPosListen() {
                @Override
                public void downPos(float downX, float downY) {
                    // Records the touch-down x so other code can read it from specialDownX.
                    specialDownX = downX;
                }

                @Override
                public void lastPage() {

                }

            });
            RecyclerView recyclerView = (RecyclerView) helper.getView(R.id.recyclerView);
            recyclerView.setNestedScrollingEnabled(false);

            // Vertical scrolling is turned off so the picture grid expands inside the enclosing
            // scroll view instead of scrolling on its own.
            GridLayoutManager layoutManager = new GridLayoutManager(context, 4) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            final List<String> originalList = item.getAnswerImages();
            final ArrayList<ResultPicEntity> list = new ArrayList<>();
            // Each image's status comes from uploadStatuaMap, falling back to 1 for paths it does
            // not hold. Both branches give the same result when the map is empty.
            if (!ValidateUtil.isEmpty(originalList)) {
                if (ValidateUtil.isEmpty(uploadStatuaMap)) {
                    for (int i = 0; i < originalList.size(); i++) {
                        list.add(new ResultPicEntity(originalList.get(i), 1));
                    }
                } else {
                    for (int i = 0; i < originalList.size(); i++) {
                        String path = originalList.get(i);
                        if (uploadStatuaMap.containsKey(path)) {
                            list.add(new ResultPicEntity(path, uploadStatuaMap.get(path)));
                        } else {
                            list.add(new ResultPicEntity(path, 1));
                        }
                    }
                }
            }

            recyclerView.setLayoutManager(layoutManager);
            final ResultPicAdapter adapter = new ResultPicAdapter(R.layout.kh_phone_im_im_simple_answer_pic, list, uploadCallback);
            recyclerView.setAdapter(adapter);




            // Taps on these two views go to whatever OnItemChildClickListener is set on this
            // adapter, not to the picture adapter below.
            helper.addOnClickListener(R.id.choosepic);
            helper.addOnClickListener(R.id.takepic);
            adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    // pos was captured at bind time. pos - 1 turns that adapter position into the
                    // question's data index.
                    CardDetailBean.QuestionsBean item1 = getItem(pos - 1);
                    List<String> imagesList = item1.getAnswerImages();
                    if (ValidateUtil.isEmpty(imagesList)) {
                        return;
                    }
                    if (view.getId() == R.id.del) {
                        // A path that is still tracked counts as pending, so removing it also
                        // lowers the question's pending-upload count.
                        if (uploadStatuaMap != null && uploadStatuaMap.containsKey(imagesList.get(position))) {
                            item1.setUploadingNum(item1.getUploadingNum() - 1);
                        }
                        imagesList.remove(position);
                        item1.setAnswerImages(imagesList);
                        notifyItemChanged(pos);

                    } else if (view.getId() == R.id.imagefail) {
                        // 上传失败的图片点击后重新上传
                        String failPicPath = imagesList.get(position);
                        // A failed path is retried only if setReUpload recorded it. The status is
                        // set to 0 and the page refreshed before the upload starts.
                        if (uploadFailMap != null && uploadFailMap.containsKey(failPicPath)) {
                            final ArrayList<String> lists = uploadFailMap.get(failPicPath);
                            uploadStatuaMap.put(failPicPath, 0);
                            notifyItemChanged(pos);
                            String[] outPaths = new String[lists.size()];
                            for (int i = 0; i < lists.size(); i++) {
                                UUID uuid = UUID.randomUUID();
                                String uid = uuid.toString().replaceAll("-", "");
                                // Builds each output path from pathFormat, which setReUpload
                                // stored. "<UUID>" becomes a random UUID without dashes and
                                // "<extName>" becomes jpg.
                                outPaths[i] = NetstudyUtil.getRootFilePath(pathFormat.replace("<UUID>", uid).replace("<extName>", "jpg"));
                            }
                            // pos is passed as the delegate object and comes back in the
                            // callbacks. There the callbacks subtract 1 to turn it into the data
                            // index that setPicSuccess and setReUpload expect.
                            CardExerPicUploadUtil.qiniuPicUpload(mContext, lists, outPaths, pos, new CardExerPicUploadUtil.QiniuUploadDelegate<Integer>() {
                                @Override
                                public void uploadSuccess(String outpath, String qiniuPath, String picpath, Integer delegateObj) {
                                    ArrayList<String> lists = new ArrayList<>();
                                    lists.add(outpath);
                                    // outpath replaces picpath in the answer images, and the
                                    // status is recorded as 1.
                                    setPicSuccess(lists, 1, picpath, delegateObj - 1);
                                }

                                @Override
                                public void uploadError(String picPath, Integer delegateObj) {
                                    // Marks the first source path with status 2 and keeps it
                                    // retryable through uploadFailMap.
                                    setReUpload(pathFormat, 2, lists.get(0), delegateObj - 1);
                                }
                            });

                        }

                    }



                }

            });

            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        // Only images with status 1 open a preview. Any other status shows an
                        // error toast instead.
                        if(((ResultPicEntity) adapter.getItem(position)).getStatus() != 1){
                            ToastUtil.showError(mContext, "无法查看此张图片");
                            return;
                        }

                    if (ValidateUtil.isEmpty(list)) {
                        return;
                    }
                    ArrayList<String> arrayList = new ArrayList<>();
                    int previewIndex = 0;
                    // Builds the preview list from status-1 images only and maps the tapped
                    // position into it. With statuses [1,0,1], tapping index 2 gives previewIndex
                    // 1.
                    for (int i = 0; i < list.size(); i++) {
                        ResultPicEntity entity = list.get(i);
                        if(entity.getStatus() == 1){
                            if (i == position) {
                                previewIndex = arrayList.size();
                            }
                            arrayList.add(NetstudyUtil.getUploadFileUrl(entity.getPath()));
                        }
                    }
                    PageUtil.startPreview(context, arrayList, previewIndex);


                }
            });

        }

    }

    /**
     * Moves the outer list to the next page, or calls the answer-card listener when the holder is
     * on the last adapter position. For example, with 5 items and layout position 4, the next
     * index is 5, so toCard runs.
     */
    final void nextPage(BaseViewHolder helper) {
        final int lastItemIndex = helper.getLayoutPosition() + 1;
        if (lastItemIndex >= getItemCount()) {
            if(answerCardListener!=null){
                answerCardListener.toCard();
            }
        } else {
            // The scroll is posted, and the next position is read again when the task runs. This
            // lets the scroll use the layout as it stands at that moment.
            UiUtil.post(new Runnable() {
                @Override
                public void run() {
                    int nextPosition = helper.getLayoutPosition() + 1;
                    Log.e(TAG, "nextPage: " + nextPosition);
                    recycleView.smoothScrollToPosition(nextPosition);
                }
            });
        }
    }

    /**
     * Sets up the HTML question page. It enables JavaScript with a CardJsInterface exposed as
     * "Android", turns off zoom, and routes link taps into app navigation.
     */
    private void initWebView(WebView webView) {
        WebSettings setting = webView.getSettings();
        setting.setSupportZoom(false);
        setting.setDefaultTextEncodingName("UTF-8");
        setting.setJavaScriptEnabled(true);
        setting.setLoadWithOverviewMode(true);
        setting.setUseWideViewPort(false);
        webView.addJavascriptInterface(new CardJsInterface(webView), "Android");

        // Returning true consumes long presses, so the WebView's default long-press handling does
        // not run.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link gets the "__ar=no" parameter before it is resolved to a NavBean by
                // its relative URL.
                url = UrlUtil.addParams(url, "__ar=no");

                NavBean navBean = NavUtil.getNavBean(UrlUtil.getRelativeUrl(url));
                PageUtil.startActivity(mContext, navBean, url, null);
                // Returning true stops the WebView from loading the URL itself. PageUtil has
                // already opened the target.
                return true;
            }
        });
    }

    /**
     * 重传、标记失败等情况
     *
     * @param path   原始图片的uri
     */
    public void setReUpload(String format, int status, String path, int pos) {
        // pos is a data index here. The refresh below uses pos + 1 as the adapter position.
        final CardDetailBean.QuestionsBean item = getItem(pos);
        if (item == null) {
            return;
        }
        List<String> lists = item.getAnswerImages();
        if (!ValidateUtil.isEmpty(lists) && lists.contains(path)) {
            // A path keeps its first recorded source list. A later failure only updates its status
            // and the stored path format.
            if (!uploadFailMap.containsKey(path)) {
                ArrayList<String> objects = new ArrayList<>();
                objects.add(path);
                uploadFailMap.put(path, objects);
            }
            uploadStatuaMap.put(path, status);
            this.pathFormat = format;
            UiUtil.runInMainThread(new Runnable() {
                @Override
                public void run() {
                    notifyItemChanged(pos + 1);
                }
            });
        } else {
            // If the path is no longer among the answer images, it was removed. The finish
            // broadcast is then sent as soon as no uploads are pending.
            if (item.getUploadingNum() <= 0) {
                Intent intent = new Intent("net.quatenex.netstudy.receiver.upload.pic.finish").putExtra("pos", pos);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }
        }

    }

    /**
     * 一次选取多张上传，加入答案图片并标记为上传中
     */
    public void setPicCallback(ArrayList<String> uris, int status, int pos) {
        // Appends the new paths to data index pos and gives each one the passed status. This call
        // expects an item to exist at pos.
        CardDetailBean.QuestionsBean item = getItem(pos);
        List<String> lists = item.getAnswerImages();
        int originalNum = item.getUploadingNum();
        if (ValidateUtil.isEmpty(lists)) {
            lists = new ArrayList<>();
        }
        for (String uri : uris) {
            uploadStatuaMap.put(uri, status);
        }
        // Raises the pending count by the batch size. For example, 1 pending plus 3 new paths
        // gives 4.
        item.setUploadingNum(originalNum + uris.size());
        lists.addAll(uris);
        item.setAnswerImages(lists);
        UiUtil.runInMainThread(new Runnable() {
            @Override
            public void run() {
                notifyItemChanged(pos + 1);
            }
        });
    }

    /**
     * @param path   上传中的图片路径
     */
    public void setPicSuccess(ArrayList<String> lists, int status, String path, int pos) {
        // Finishes one upload for data index pos. A null item is ignored.
        final CardDetailBean.QuestionsBean item = getItem(pos);
        if (item == null) {
            return;
        }
        List<String> answerImages = item.getAnswerImages();
        if (!ValidateUtil.isEmpty(answerImages) && answerImages.contains(path)) {
            int number = answerImages.indexOf(path);
            if(number!=-1){
                // Swaps the local path for the uploaded path in place, so the image keeps its
                // place in the list.
                answerImages.set(number,lists.get(0));//将原来的图片替换服务器链接
            }else{
                answerImages.add(lists.get(0));
            }
            // This value is passed to each ResultPicAdapter created on later binds.
            uploadCallback = "upload";
            if (uploadStatuaMap.containsKey(path)) {
                uploadStatuaMap.remove(path);
            }
            if (uploadFailMap.containsKey(path)) {
                uploadFailMap.remove(path);
            }
            // One fewer pending upload. When the count reaches zero or below, the finish broadcast
            // carries pos.
            item.setUploadingNum(item.getUploadingNum() - 1);
            item.setAnswerImages(answerImages);
            UiUtil.runInMainThread(new Runnable() {
                @Override
                public void run() {
                    notifyItemChanged(pos + 1);
                    if (item.getUploadingNum() <= 0) {
                        Intent intent = new Intent("net.quatenex.netstudy.receiver.upload.pic.finish").putExtra("pos", pos);
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    }
                }
            });
        } else {
            // Reached when the path was deleted before the upload finished. It still reports
            // completion if nothing else is pending.
            if (item.getUploadingNum() <= 0) {
                UiUtil.runInMainThread(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent("net.quatenex.netstudy.receiver.upload.pic.finish").putExtra("pos", pos);
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    }


                });
            }
        }
    }

    /**
     * operate is compared against "edit" when short-answer pages are bound.
     */
    public void setInfo(String operate, String exerId) {
        this.operate = operate;
        this.exerId = exerId;
    }

    /**
     * Arms the one-time jump to the answer card from the HTML page's swipe.
     */
    public void setScrollToCard(boolean click){
        clicked=click;
    }

    /**
     * 对答案进行排序
     */
    private String sortAnswerStr(String answer) {
        // Null, empty, and answers without a comma are returned unchanged.
        if (answer == null || answer.length() == 0) {
            return answer;
        }
        if (!answer.contains(",")) {
            return answer;
        }
        // String.split drops trailing empty strings. So "C,A," splits into ["C","A"], and a lone
        // "A," yields "A".
        String[] data = answer.split(",");
        Arrays.sort(data);
        StringBuilder sb = new StringBuilder();
        for (String anData : data) {
            sb.append(anData + ",");
        }
        // Drops the final separator: "A,C," becomes "A,C".
        return sb.substring(0, sb.lastIndexOf(","));
    }

    /**
     * Without a listener, reaching past the last page and the HTML page's swipe both do nothing.
     */
    public void setToAnswerCardListener(ToAnswerCard answerCardListener) {
        this.answerCardListener = answerCardListener;
    }
}
