/*
 * Shows an exercise answer screen: a document pane, either a web page or a PDF, sits above a
 * horizontally paged list of question items, with a draggable handle between them. initView sizes
 * the panes and sets up paging and swipe detection. initData asks the presenter for the card
 * detail, and requestDataSuccess fills the adapter and stores an MD5 of the initial answers in
 * startMd5. loadFilesuccess then shows the document. Leaving by the back key, the close button or
 * a dialog goes through showSaveDialog and isModify. isModify compares a fresh hash with startMd5
 * and fills jsonArray for submitRequest. Picked pictures come back through onActivityResult to
 * picCallbackDeal, which uploads them and reports to the adapter.
 */
package net.quatenex.netstudy.phone.business.exer.card.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.util.FitPolicy;
import com.gyf.barlibrary.ImmersionBar;
import com.gyf.barlibrary.OnKeyboardListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.quatenex.netstudy.base.component.toast.ToastUtil;
import net.quatenex.netstudy.base.interfaces.CommonCallBack;
import net.quatenex.netstudy.base.mvp.BaseActivity;
import net.quatenex.netstudy.base.util.NetstudyUtil;
import net.quatenex.netstudy.base.util.PermissionUtil;
import net.quatenex.netstudy.base.util.business.exer.CardExerPicUploadUtil;
import net.quatenex.netstudy.base.util.http.NetstudyHttpUtil;
import net.quatenex.netstudy.common.libutil.DataUtil;
import net.quatenex.netstudy.common.libutil.FileUtil;
import net.quatenex.netstudy.common.libutil.ThreadUtils;
import net.quatenex.netstudy.common.libutil.UrlUtil;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.common.util.AppUtil;
import net.quatenex.netstudy.common.util.KeyboardUtil;
import net.quatenex.netstudy.common.util.MD5Util;
import net.quatenex.netstudy.common.util.NetworkUtil;
import net.quatenex.netstudy.common.util.UiUtil;
import net.quatenex.netstudy.common.util.singleclick.SingleClick;
import net.quatenex.netstudy.common.util.singleclick.SingleClickAspect;
import net.quatenex.netstudy.media.PicturePick;
import net.quatenex.netstudy.phone.R;
import net.quatenex.netstudy.phone.R2;
import net.quatenex.netstudy.phone.business.exer.card.model.entity.ResultEditEntity;
import net.quatenex.netstudy.phone.business.exer.card.ui.adapter.ResultEditAdapter;
import net.quatenex.netstudy.phone.business.exer.util.CardExerGuideUtil;
import net.quatenex.netstudy.phone.util.PhonePageUtil;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @menu 答题
 */
public class AnswerActivity extends BaseActivity<AnswerPresenter>
                			implements View.OnTouchListener,BaseQuickAdapter.OnItemChildClickListener,AnswerContract.View,ResultEditAdapter.ToAnswerCard{
    /**
     * Top pane holding the document; its height, kept in params1, is what the drag handle and the
     * keyboard handling change.
     */
    @BindView(R2.id.kh_top_rl) RelativeLayout toprl;
    @BindView(R2.id.kh_bottom_ll)
    LinearLayout bottomll;
    @BindView(R2.id.kh_slide_img)
    ImageView slideImg;
    /**
     * Launch URL from the intent; exerId and questionIndex are read from its query, and the
     * presenter requests data with it.
     */
    private String url;
    private int screenHeight;
    /**
     * downX is the raw X where a swipe on the list began, and 0 means no down event was seen.
     * startY is the handle's last raw Y, updated on every move so each move adds only its own
     * delta.
     */
    private float downX,startY;
    /**
     * Layout params of the top pane and the bottom list. params2.height is always set to -1, which
     * is MATCH_PARENT, so the list takes whatever the top pane leaves.
     */
    private LinearLayout.LayoutParams params1,params2;
    /**
     * Status bar height in pixels, subtracted from the screen height when bounding the top pane.
     */
    private int startbar;
    /**
     * Last keyboard visibility reported by the ImmersionBar listener; onTouch uses it to choose
     * the top pane's upper limit.
     */
    public boolean keyShow;
    @BindView(R2.id.blank_webview)
    WebView webView;
    @BindView(R2.id.pdfview)
    PDFView pdfView;
    @BindView(R2.id.img_left)
    ImageView khBackBtn;
    @BindView(R2.id.img_center_title)
    TextView khCenterTitle;
    @BindView(R2.id.tv_right)
    TextView khRightTxt;
    @BindView(R2.id.img_right)
    ImageView khRightIv;
    @BindView(R2.id.pic_recycleview)
    RecyclerView recyclerView;
    private ResultEditAdapter adapter;
    private String exerId,questionIndex,documentUrl;
    private AnswerActivity context;
    private   int currentPage=1;
    private Dialog loading;
    /**
     * "show" means read-only and lets the user leave at once; any other value, such as "edit",
     * sends leaving through the save check.
     */
    private   String operate="show";

    /**
     * Answers serialized by the latest isModify call; the confirm listener submits this array.
     */
    JSONArray jsonArray;
    private Dialog showLoading;
    /**
     * startMd5 is the hash of the answers as loaded, or "0" when there were no questions, and
     * isModify compares against it. pathFormat comes from the card detail and is passed to the
     * picture upload.
     */
    private String startMd5="",pathFormat;
    /**
     * simpleClickPos is the adapter position of the last item-child click and serves as the upload
     * callback code. retryCount counts failed saves across attempts.
     */
    private   int simpleClickPos,retryCount;
    /**
     * nomalheight records which way the keyboard branch changed the top pane: shrunk by the
     * keyboard height when true, collapsed to 30dp when false. Hiding the keyboard undoes the
     * matching change. hasSaved, set from the answer card result, lets the user leave without the
     * save dialog.
     */
    private   boolean nomalheight,hasSaved=false;
    private static final int REQUEST_CODE_CHOOSEPIC = 100;
    private static final int REQUEST_CODE_TAKEPIC = 101;
    /**
     * Static join point parts for the two click methods, created by ajc$preClinit and used by
     * Factory.makeJP on each click.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;
    private static JoinPoint.StaticPart ajc$tjp_1;

    static {
        ajc$preClinit();
    }

    /**
     * Runs once at class load and builds method-execution signatures for onMKhBackBtnClicked and
     * onMKhRightIvClicked.
     */
    private static void ajc$preClinit() {
        Factory factory = new Factory("AnswerActivity.java", AnswerActivity.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onMKhBackBtnClicked",
                "net.quatenex.netstudy.phone.business.exer.card.ui.activity.AnswerActivity", "android.view.View", "view",
                "", "void"), 515);
        ajc$tjp_1 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onMKhRightIvClicked",
                "net.quatenex.netstudy.phone.business.exer.card.ui.activity.AnswerActivity", "android.view.View", "view",
                "", "void"), 525);
    }

    @Override protected int getLayoutId() {
        return R.layout.kh_phone_ac_answer;
    }

    @Override protected ViewGroup initSpecialViewContainer() {
        return (ViewGroup) mRootView;
    }

    @Override protected void initPresenter() {
        mPresenter=new AnswerPresenter(this);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override protected void initView(Bundle savedInstanceState) {
        // Kept for the anonymous listeners below, which need the activity as context.
        context=this;
        url=getIntent().getStringExtra("url");
        // These URL values are provisional; requestDataSuccess replaces exerId and may replace
        // questionIndex with the first unanswered question.
        exerId= UrlUtil.getParamByKey("exerId",url);
        questionIndex=UrlUtil.getParamByKey("questionIndex",url);
        // This loading dialog stays until the first data response or failure dismisses it.
        loading=ToastUtil.showLoading(context,"");
        khBackBtn.setImageResource(R.drawable.kh_base_icon_close);
        khRightTxt.setVisibility(View.GONE);
        khRightIv.setImageResource(R.drawable.kh_phone_selector_answer_sheet);
        khRightIv.setVisibility(View.GONE);
        params1 = (LinearLayout.LayoutParams) toprl.getLayoutParams();
        params2 = (LinearLayout.LayoutParams) bottomll.getLayoutParams();
        initWebview();
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        screenHeight=displayMetrics.heightPixels;
        startbar= AppUtil.getStatusBarHeight(this);
        slideImg.setVisibility(View.GONE);
        slideImg.setOnTouchListener(this);
        // Height below the status bar and the 44dp title; the top pane starts at two thirds of it.
        // Example: screen 1920, status bar 60 and 44dp = 132 at density 3 give 1728, so the top
        // pane is 1152.
        int heightnum=screenHeight-startbar-UiUtil.dp2px(44);
        params1.height=heightnum*2/3;
        params2.height=-1;
        toprl.setLayoutParams(params1);
        bottomll.setLayoutParams(params2);
        LinearLayoutManager manager=new LinearLayoutManager(this);
        //设置水平滚动
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(manager);
        //SnapHelper 是 RecyclerView.OnFlingListener的子类
        PagerSnapHelper snapHelper = new PagerSnapHelper();

        // PagerSnapHelper settles the list on one item per fling, so the questions page like a
        // pager.
        snapHelper.attachToRecyclerView(recyclerView);
        // The adapter starts with no data; requestDataSuccess fills it.
        adapter = new ResultEditAdapter(this,recyclerView,null);
        recyclerView.setAdapter(adapter);
        adapter.setToAnswerCardListener(this);
        adapter.setOnItemChildClickListener(this);
        // Any scroll while the soft keyboard is visible hides it 200 ms later.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
              if(KeyboardUtil.isSoftInputVisible(context)){
                  UiUtil.postDelayed(new Runnable() {
                      @Override
                      public void run() {
                          KeyboardUtil.hideSoftInput(slideImg);
                      }
                  }, 200);
              }
            }
        });
        // Watches swipes on the list so that a swipe past the last page opens the answer card. It
        // returns false so the RecyclerView still scrolls normally.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:   //按下时
                        downX = event.getRawX();
                        break;
                    case MotionEvent.ACTION_UP:     //抬起时
                        // Without a down X from the list or from the adapter's child views, no
                        // swipe distance can be measured, so the gesture is ignored.
                        if(downX==0&&adapter.specialDownX==0){
                            return false;
                        }
                        // Falls back to the adapter's recorded down X, for the case where the down
                        // event went to a child view and not to this listener.
                        if(downX==0){
                            downX=adapter.specialDownX;
                        }
                        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                        // Position 0 is the header view, so the first visible position is the
                        // current question plus one.
                        currentPage = layoutManager.findFirstVisibleItemPosition();
                        float upX = event.getRawX(); //获取手指离开屏幕触发事件的X坐标
                        float distance = upX - downX;
                        // Only moves over 30 px count. Example: down at 500 and up at 420 give
                        // -80, a left swipe, so currentPage goes up by one. With first visible 4
                        // and getItemCount 5, it becomes 5, which triggers the answer card.
                        if(Math.abs(distance) > 30){//判断坐标偏移是否满足条件，如果滑动太小就会自动跳回原来位置
                            if (distance > 0) { //手指向右滑动，回到上一页
                                currentPage-=1;
                            } else {    //手指向左滑动，进入下一页
                                currentPage+=1;
                            }
                            if(currentPage<=0){//滑动到第0
                                currentPage=0;
                            }
                            if(currentPage >=adapter.getItemCount()){ //滑动到最后一个才能到查看答题卡
                                currentPage=adapter.getItemCount();
                                // clicked stops the card from opening twice; onResume sets it
                                // back.
                                if(clicked){
                                    clicked=false;
                                    toCard();
                                }
                            }
                        }
                        // Reset so the next gesture that has no down event uses the adapter
                        // fallback.
                        downX = 0;
                        break;
                }
                return false;
            }
        });
        CardExerGuideUtil.showGuideDialog(this);
    }

    /**
     * Enables pinch zoom without on-screen controls and turns on JavaScript. Long clicks are
     * consumed by returning true, so the WebView does no default long-press handling.
     */
    private void initWebview() {
        WebSettings webSettings = webView.getSettings();
       webSettings.setSupportZoom(true);
       webSettings.setBuiltInZoomControls(true);
       webSettings.setDisplayZoomControls(false);
       webSettings.setJavaScriptEnabled(true);
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link loads in this same WebView rather than leaving the app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only main-frame failures replace the page; failed sub-resources are ignored.
                if (!request.isForMainFrame()) {
                    return;
                }
                // Picks the local error page by connectivity: the network error page when offline,
                // otherwise the 404 page.
                if (!NetworkUtil.isConnected(AnswerActivity.this)) {
                    webView.loadUrl("file:///android_asset/error_net.html");
                } else {
                    webView.loadUrl("file:///android_asset/404.html");
                }
                ToastUtil.showError(AnswerActivity.this,"htm文件加载失败！");
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return true;
            }
            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                return true;
            }
        });
    }

    @Override
    protected boolean isImmersionBarEnabled() {
        return true;
    }

    @Override
    protected ImmersionBar initImmersionBar(){
        return ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)//状态栏字体深色
                .statusBarColor(R.color.kh_base_nav_color_white)
                .keyboardEnable(true,  WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
                .setOnKeyboardListener(new OnKeyboardListener() {  //软键盘监听回调
                    @Override
                    public void onKeyboardChange(boolean isPopup, int keyboardHeight) {
                        keyShow=isPopup;
                        dealKeyBoardShowOrHidden(isPopup, keyboardHeight);
                    }
                })
                .fitsSystemWindows(true);
    }


    @Override protected void initData() {
        mPresenter.requestData(url,0);
    }

	@Override
	public void requestDataSuccess(ResultEditEntity.CardDetailBean cardDetailBean) {
        if(loading!=null&&loading.isShowing()&&!isFinishing()){
            loading.dismiss();
        }
        showLoading=ToastUtil.showLoading(this,"正在加载中...");
        khRightIv.setVisibility(View.VISIBLE);
        slideImg.setVisibility(View.VISIBLE);
        documentUrl=cardDetailBean.getDocumentUrl();
        // With no document, the second loading dialog is dismissed here and the top pane collapses
        // to 0, so the question list takes the whole area.
        if(TextUtils.isEmpty(documentUrl)){
            if(showLoading!=null&&showLoading.isShowing()){
                showLoading.dismiss();
            }
            params1.height=0;
            params2.height=-1;
            toprl.setLayoutParams(params1);
            bottomll.setLayoutParams(params2);
        }
        exerId=cardDetailBean.getExerId();
        pathFormat=cardDetailBean.getPathFormat();
        operate=cardDetailBean.getOperate();
        if("edit".equalsIgnoreCase(operate)){
            khCenterTitle.setText("答题");
        }else {
            khCenterTitle.setText("题目");
        }
        adapter.setInfo(operate,exerId);
        List<ResultEditEntity.CardDetailBean.QuestionsBean> questions= cardDetailBean.getQuestions();
        adapter.setNewData(questions);
        // Header view at list position 0, so a question at index i sits at list position i + 1.
        View view=LayoutInflater.from(this).inflate(R.layout.kh_phone_im_answer_head,null,false);
        adapter.setHeaderView(view,0,0);
        // Finds the first unanswered question. Types other than 4 and 5 need a text answer, type 4
        // needs either text or images, and type 5 never counts. Example: answered, empty, empty
        // gives questionIndex "1". If all are answered, the URL value stays.
        if(!ValidateUtil.isEmpty(questions)){
            for(int i = 0; i< questions.size(); i++){
                ResultEditEntity.CardDetailBean.QuestionsBean questionsBean= questions.get(i);
                if(questionsBean.getItemType()!=4&&questionsBean.getItemType()!=5&&TextUtils.isEmpty(questionsBean.getAnswer())){
                    questionIndex=i+"";
                    break;
                }else if(questionsBean.getItemType()==4&& TextUtils.isEmpty(questionsBean.getAnswer())&&ValidateUtil.isEmpty(questionsBean.getAnswerImages())){
                    questionIndex=i+"";
                    break;
                }
            }
        }
        // Adds 1 for the header; with no index, position 1 shows the first question.
        recyclerView.scrollToPosition(!TextUtils.isEmpty(questionIndex)?Integer.parseInt(questionIndex)+1:1);
        if(ValidateUtil.isEmpty(questions)){
            startMd5="0";
        }else {
            // isModify serializes the same fields so the two hashes can be compared. It differs
            // only in keeping just the image paths that start with "upload/exer".
            JSONArray jsonEditArray=new JSONArray();
            for(int i=0;i<questions.size();i++){
                try {
                    JSONObject json = new JSONObject();
                    json.put("id",questions.get(i).getId());
                    json.put("questionType",questions.get(i).getQuestionType());
                    json.put("answer",questions.get(i).getAnswer());
                    List<String> answerImages=questions.get(i).getAnswerImages();
                    if(!ValidateUtil.isEmpty(answerImages)){
                        JSONArray array=new JSONArray();
                        for(int j=0;j<answerImages.size();j++){
                            array.put(answerImages.get(j).toString());
                        }
                        json.put("answerImages",array);
                    }
                    json.put("questionNum",questions.get(i).getQuestionNum());
                    json.put("html",questions.get(i).getHtml());
                    // Each object is stored as a JSON string, so the hashed array holds strings,
                    // not nested objects.
                    jsonEditArray.put(json.toString());
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
            startMd5= MD5Util.encode(jsonEditArray.toString());
        }
    }



    @Override
    public void loadFilesuccess(String type) {
        if(showLoading!=null&&showLoading.isShowing()){
            showLoading.dismiss();
        }
        if("html".equals(type)){
            pdfView.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
            webView.loadUrl(documentUrl);
            return;
        }
        if("pdf".equalsIgnoreCase(type)){
            String md5=MD5Util.encode(documentUrl);
            // Example: a URL hashing to abc gives BASE_DIR/pdf/abc.pdf. The file must already
            // exist at this path for PDFView to show it.
            String savePath = FileUtil.BASE_DIR + "/pdf" + "/" + md5 + ".pdf";
            //本地reader
            pdfView.fromFile(new File(savePath))
                    .defaultPage(0)
                    .spacing(1) // in dp
                            .autoSpacing(false) // add dynamic spacing to fit each page on its own on the screen
                            .pageFitPolicy(FitPolicy.WIDTH)
                            .load();
        }else {
            ToastUtil.showTip(this,type);
        }
    }

    @Override
    public void showFaild(boolean isConnect, String message, String errorDescription) {
        super.showFaild(isConnect, message, errorDescription);
        if(loading!=null&&loading.isShowing()&&!isFinishing()){
            loading.dismiss();
        }
        getSpecialView().showError();
    }

    /**
     * Drag handler for the slide handle. Each move grows or shrinks the top pane by the finger's
     * delta, never below 30dp. The upper limit is the screen minus the saved keyboard height,
     * status bar and 44dp while the keyboard is up, and minus the status bar and 59dp otherwise.
     * It returns true so the handle consumes all its events.
     */
    @Override public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float endY = event.getRawY();
                // Delta since the previous event, not since the down event, because startY moves
                // on every step.
                int heightNum= (int) (endY - startY);
                params1.height=toprl.getHeight()+heightNum;
                if(keyShow){
                    String keyHeight = DataUtil.getData("keyboardHeight");
                    // Keyboard height as saved by dealKeyBoardShowOrHidden; it is 0 when nothing
                    // has been saved yet.
                    int bottomHeightNum = Integer.parseInt(TextUtils.isEmpty(keyHeight) ? "0" : keyHeight);
                    if(params1.height<=UiUtil.dp2px(30)){
                        params1.height=UiUtil.dp2px(30);
                    }else if(params1.height>UiUtil.dp2px(30)&&params1.height<screenHeight-bottomHeightNum-startbar-UiUtil.dp2px(44)){
                        params1.height=toprl.getHeight()+heightNum;
                    }else {
                        params1.height=screenHeight-bottomHeightNum-startbar-UiUtil.dp2px(44);
                    }
                    params2.height=-1;
                }else {
                    if(params1.height<=UiUtil.dp2px(30)){
                        params1.height=UiUtil.dp2px(30);
                    }else if(params1.height>UiUtil.dp2px(30)&&params1.height<screenHeight-startbar-UiUtil.dp2px(59)){
                        params1.height=toprl.getHeight()+heightNum;
                    }else {
                        // Example without keyboard: screen 1920, status bar 60 and 59dp = 177 at
                        // density 3 cap the top pane at 1683.
                        params1.height=screenHeight-startbar-UiUtil.dp2px(59);
                    }
                    params2.height=-1;
                }
                toprl.setLayoutParams(params1);
                // The handle is shifted by the same delta so it follows the finger.
                slideImg.layout(slideImg.getLeft(), slideImg.getTop()+ heightNum, slideImg.getRight(), slideImg.getBottom()+heightNum);
                bottomll.setLayoutParams(params2);
                startY = endY;
                break;

        }
        return true;
    }

    /**
     * How far the top pane shrank when it collapsed to 30dp on keyboard show; keyboard hide adds
     * it back.
     */
    private  int upY;

    //软键盘显示隐藏处理
    private void dealKeyBoardShowOrHidden(boolean isKeyBoardShow, int keyboardHeight) {
        if (isKeyBoardShow) {
            DataUtil.setData("keyboardHeight", keyboardHeight + "");
            if (params1.height > keyboardHeight) {
               nomalheight=true;
                params1.height -=keyboardHeight;
                slideImg.layout(slideImg.getLeft(), slideImg.getTop()+keyboardHeight, slideImg.getRight(), keyboardHeight+slideImg.getBottom());
                params2.height=-1;
            } else {
                nomalheight=false;
                upY = params1.height - UiUtil.dp2px(30);
                slideImg.layout(slideImg.getLeft(), slideImg.getTop()+upY, slideImg.getRight(), upY+slideImg.getBottom());
                params1.height =UiUtil.dp2px(30);
                if (TextUtils.isEmpty(documentUrl)) {
                    params1.height=0;
                }
                params2.height=-1;
            }
            toprl.setLayoutParams(params1);
            bottomll.setLayoutParams(params2);
        } else {
            String keyHeight = DataUtil.getData("keyboardHeight");
            int bottomHeightNum = Integer.parseInt(TextUtils.isEmpty(keyHeight) ? "0" : keyHeight);
            if(nomalheight){
                params1.height += bottomHeightNum;
                toprl.setLayoutParams(params1);
                slideImg.layout(slideImg.getLeft(), slideImg.getTop()-bottomHeightNum,slideImg.getRight(),-bottomHeightNum+slideImg.getBottom());
                bottomll.setLayoutParams(params2);
            }else {
                params1.height = upY + UiUtil.dp2px(30);
                params2.height=-1;
                toprl.setLayoutParams(params1);
                slideImg.layout(slideImg.getLeft(), slideImg.getTop()-upY,slideImg.getRight(),-upY+slideImg.getBottom());
                bottomll.setLayoutParams(params2);
            }

        }

    }

    /**
     * Same leave rule as the back key: outside "show" mode and without a confirmed save, the save
     * check runs first.
     */
    static final void onMKhBackBtnClicked_aroundBody0(AnswerActivity activity, View view, JoinPoint joinPoint) {
        if (!"show".equalsIgnoreCase(activity.operate)&&!activity.hasSaved) {
            activity.showSaveDialog();
        }else {
            activity.finish();
        }
    }

    @SingleClick
    @OnClick(R.id.img_left) public void onMKhBackBtnClicked(View view) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
            SingleClickAspect aspect = SingleClickAspect.aspectOf();
            Object[] state = {this, view, joinPoint};
            aspect.aroundJoinPoint(new AnswerActivity$AjcClosure1(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow$(throwable);
        }
    }

    /**
     * Opens the answer card at most once until onResume resets clicked.
     */
    static final void onMKhRightIvClicked_aroundBody2(AnswerActivity activity, View view, JoinPoint joinPoint) {
    if(activity.clicked){
        activity.clicked=false;
        activity.toCard();
    }
    }

    @SingleClick
    @OnClick(R.id.img_right) public void onMKhRightIvClicked(View view) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_1, this, this, view);
            SingleClickAspect aspect = SingleClickAspect.aspectOf();
            Object[] state = {this, view, joinPoint};
            aspect.aroundJoinPoint(new AnswerActivity$AjcClosure3(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow$(throwable);
        }
    }

    @Override
    public void toCard() {
        PhonePageUtil.startAnswerCardActivity(this,adapter.getData(),exerId,operate,isModify());
    }

   /**
    * Cleared when the card is opened; onResume sets it back and passes it to the adapter through
    * setScrollToCard.
    */
   private   boolean clicked=true;
    @Override protected void onResume() {
        super.onResume();
        clicked=true;
        adapter.setScrollToCard(clicked);
    }

    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is fully handled here and returns true, so the default back behaviour never
        // runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!"show".equalsIgnoreCase(operate)&&!hasSaved) {
                showSaveDialog();
            }else {
                finish();
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Checks run in order: no questions finishes; any question with uploads in progress gives the
     * "去处理"/"强制退出" dialog; unchanged answers finish; otherwise the exit dialog appears. Its
     * confirm button submits the jsonArray just filled by isModify.
     */
    public void showSaveDialog() {
        List<ResultEditEntity.CardDetailBean.QuestionsBean> data = adapter.getData();
        if(ValidateUtil.isEmpty(data)){
            finish();
            return;
        }
        boolean has = false;
        for (ResultEditEntity.CardDetailBean.QuestionsBean bean : data) {
            if (bean.getUploadingNum() > 0) {
                has = true;
                break;
            }
        }
        if (has) {
            showUploadFinishDialog("去处理","强制退出","温馨提示","你的答案中有图片正在上传或上传异常，强制退出会导致图片丢失");
            return;
        }
        if(!isModify()){
            finish();
            return;
        }
        showUploadFinishDialog("退出","取消","退出作业？","你的作业将被保存，下次可继续做");
    }

    /**
     * The labels passed here also choose the actions in AnswerActivity$7 and $8, which compare
     * against fixed strings, so the two must stay in step.
     */
    public void showUploadFinishDialog(String ok,String cancel,String title,String message) {
       ToastUtil.showConfirm(this,title, message,ok, new AnswerActivity$7(this, ok), cancel, new AnswerActivity$8(this, cancel));
    }

    /**
     * Rebuilds jsonArray from the adapter's current questions, hashes it, and reports a change
     * when the hash differs from startMd5, ignoring case.
     */
    private boolean isModify() {
        List<ResultEditEntity.CardDetailBean.QuestionsBean> data = adapter.getData();
        jsonArray = new JSONArray();
        for (int i = 0; i < data.size(); i++) {
            try {
                JSONObject json = new JSONObject();
                json.put("id", data.get(i).getId());
                json.put("questionType", data.get(i).getQuestionType());
                json.put("answer", data.get(i).getAnswer());
                List<String> answerImages = data.get(i).getAnswerImages();
                if (!ValidateUtil.isEmpty(answerImages)) {
                    JSONArray array = new JSONArray();
                    for (int j = 0; j < answerImages.size(); j++) {
                        String imagePath = answerImages.get(j);
                        // Keeps only image paths starting with "upload/exer"; other paths are left
                        // out of both the hash and the submitted answers.
                        if (imagePath.startsWith("upload/exer")) {
                            array.put(imagePath + "");
                        }
                    }
                    json.put("answerImages", array);
                }
                json.put("questionNum", data.get(i).getQuestionNum());
                json.put("html", data.get(i).getHtml());
                jsonArray.put(json.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        String endMd5 = MD5Util.encode(jsonArray.toString());
        if (startMd5.equalsIgnoreCase(endMd5)) {
            return false;
        }
        return true;
    }

    /**
     * Posts the answers on a ThreadUtils background task, then posts the result back with
     * UiUtil.post. The payload carries Type "1", exerId, an empty spendTime and the answer array.
     */
    final void submitRequest(JSONArray jsonArray) {
        final Dialog saveDialog=ToastUtil.showLoading(this,"正在保存中...");
        ThreadUtils.schedule(new Runnable() {
            @Override
            public void run() {
                org.json.JSONObject object = null;
                String url = NetstudyUtil.getPage("/app/exer/student/cardDetail-questionSubmit.htm");
                try {
                    object = new JSONObject();
                    object.put("Type", "1");
                    object.put("exerId", exerId);
                    object.put("spendTime", "");
                    object.put("answerDtos", jsonArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    final String response = NetstudyHttpUtil.post(url, object, AnswerActivity.this);
                    // A response that is not JSON throws here and lands in the catch below as a
                    // failed save.
                    final JSONObject jsonObj = new JSONObject(response);

                    if (jsonObj == null) {
                        return;
                    }
                    final String status = jsonObj.optString("status");
                    UiUtil.post(new Runnable() {
                        @Override
                        public void run() {
                            if(!isFinishing()){
                                if(saveDialog!=null&&saveDialog.isShowing()){
                                    saveDialog.dismiss();
                                }
                                // "success" and "has_sub" both close the screen. Any other status
                                // offers to continue answering or force quit.
                                if ("success".equalsIgnoreCase(status)) {
                                    ToastUtil.showTip(AnswerActivity.this,"已保存");
                                    finish();
                                } else if("has_sub".equalsIgnoreCase(status)){
                                    ToastUtil.showTip(AnswerActivity.this,jsonObj.optString("msg"));
                                    finish();
                                }else {
                                    showUploadFinishDialog("继续答题","强制退出","温馨提示","由于网络原因，你的答案保存失败！");
                                }
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    UiUtil.post(new Runnable() {
                        @Override
                        public void run() {
                            if(!isFinishing()){
                                if(saveDialog!=null&&saveDialog.isShowing()){
                                    saveDialog.dismiss();
                                }
                                ToastUtil.showError(AnswerActivity.this,"保存失败");
                                // retryCount is not reset between attempts: the first failure only
                                // shows an error, the second adds a network tip, and the third or
                                // later closes the screen.
                                retryCount++;
                                if(retryCount==2){
                                    ToastUtil.showTip(AnswerActivity.this,"请检查网络后，再保存");
                                }else if(retryCount>=3){
                                    ToastUtil.showError(AnswerActivity.this,"由于网络原因，保存失败");
                                    finish();
                                }
                            }
                        }
                    });

                }
            }
        });
    }


    /**
     * 处理选图、拍照及其他页面返回的结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for every request code.
        if (resultCode != RESULT_OK) {
            return;
        }
        if(requestCode==REQUEST_CODE_CHOOSEPIC||requestCode==REQUEST_CODE_TAKEPIC) { //选择照片或拍照
            List<String> selectPaths = PicturePick.obtainResult(data);
            ArrayList<String> pathList = (ArrayList)selectPaths;
            picCallbackDeal(pathList);
        }else if(requestCode==11){
            int backPos = data.getIntExtra("pos",-1);
            if (backPos != -1) {
                // Adds 1 for the header view at position 0.
                recyclerView.scrollToPosition(backPos+1);
            }

            boolean save = data.getBooleanExtra("save", false);
            if(save){
                finish();
            }
            boolean answersSaved = data.getBooleanExtra("hasSaved", false);
            if(answersSaved){
                hasSaved=true;
            }
        }
    }

    /**
     * Uploads the picked pictures, using simpleClickPos as the callback code. The adapter is told
     * state 0 after compression, 1 after upload and 2 on error for that item.
     */
    private void picCallbackDeal( ArrayList<String> pathList) {
        if (ValidateUtil.isEmpty(pathList)) {
            return;
        }
        CardExerPicUploadUtil.upload(this,pathFormat, pathList, simpleClickPos, new CardExerPicUploadUtil.CompressUploadDelegate<Integer>() {
            @Override public void uploadSuccess(String pic, String datas, String tokenImagePaths, Integer callbackCode) {
                ArrayList<String> pathList = new ArrayList<>();
                pathList.add(pic);
                adapter.setPicSuccess(pathList, 1, tokenImagePaths, callbackCode);
            }

            @Override public void uploadError(String url, Integer callbackCode) {
                adapter.setReUpload(pathFormat, 2, url, callbackCode);
            }

            @Override public void compressSuccess(ArrayList<String> compressedPathList, Integer callbackCode) {
                adapter.setPicCallback(compressedPathList, 0, callbackCode);
            }
        });
    }


    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        simpleClickPos = position;
        ResultEditEntity.CardDetailBean.QuestionsBean questionsBean = (ResultEditEntity.CardDetailBean.QuestionsBean) adapter.getItem(position);
        int questionType = questionsBean.getItemType();
        int MAX_COUNT = 9;
        List<String> answerImages = questionsBean.getAnswerImages();
        int maxPicCount = MAX_COUNT;
        if (answerImages != null) {
            maxPicCount = MAX_COUNT-answerImages.size();
        }
        if (maxPicCount < 1) {
            ToastUtil.showTip(this,"最多只能上传" + MAX_COUNT + "张照片");
            return;
        }
        if (questionType == 4){
            if (view.getId() == R.id.choosepic ) {
                PicturePick.with(context).setSpanCount(4).setMaxCount(maxPicCount).setMediaType(1).pick(REQUEST_CODE_CHOOSEPIC);
            } else if (view.getId() == R.id.takepic) {
                final int finalMaxPicCount = maxPicCount;
                PermissionUtil.cameraPermission(this, new CommonCallBack() {
                    @Override
                    public void back(String source, View button) {
                        PicturePick.with(context)
                                .setSpanCount(4)
                                .setMaxCount(finalMaxPicCount)
                                .setMediaType(2)
                                .pick(REQUEST_CODE_TAKEPIC);
                    }
                });
            }
        }
    }

    /**
     * Throws the given Throwable unchecked, so checked exceptions from the aspect leave the click
     * methods unwrapped.
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
