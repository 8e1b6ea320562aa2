/*
 * Shows one pane of the left side of a no-card exercise: a web page or PDF loaded from a url, plus
 * a remark. The remark appears either as a standalone explanation or as a one-line bar that an
 * arrow expands. newInstance packs the arguments, and initView reads them, sets up the web view
 * and picks which blocks are visible. initData then asks the presenter for the content, whose
 * answer comes back through leftFileSuccess to choose web or PDF rendering. A separate path
 * downloads homework files into a fixed folder on a background thread and opens them, with
 * downloadScusses reporting success or failure.
 */
package net.quatenex.netstudy.pad.business.exer.nocard.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Layout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.util.FitPolicy;

import java.io.File;
import java.io.IOException;

import net.quatenex.netstudy.base.component.openfile.OpenFileUtil;
import net.quatenex.netstudy.base.component.toast.ToastUtil;
import net.quatenex.netstudy.base.mvp.BaseFragment;
import net.quatenex.netstudy.base.util.AnimUtil;
import net.quatenex.netstudy.base.web.BaseWebView;
import net.quatenex.netstudy.common.libutil.ContextUtil;
import net.quatenex.netstudy.common.libutil.FileUtil;
import net.quatenex.netstudy.common.libutil.ThreadUtils;
import net.quatenex.netstudy.common.libutil.http.HttpUtil;
import net.quatenex.netstudy.common.util.MD5Util;
import net.quatenex.netstudy.common.util.UiUtil;
import net.quatenex.netstudy.common.util.singleclick.SingleClick;
import net.quatenex.netstudy.pad.R;
import net.quatenex.netstudy.pad.business.exer.nocard.ui.contract.NoCardLeftContract;
import net.quatenex.netstudy.pad.business.exer.nocard.ui.presenter.NoCardLeftPresenter;
import net.quatenex.netstudy.pad.business.web.js.PadWebAppInterface;

public class NoCardLeftSubFragment extends BaseFragment<NoCardLeftPresenter> implements NoCardLeftContract.View {

    @BindView(R.id.web_view)
    BaseWebView webView;

    @BindView(R.id.explain_ll)
    LinearLayout explainLl;

    @BindView(R.id.explain)
    TextView explain;

    @BindView(R.id.pdfView)
    PDFView pdfView;

    @BindView(R.id.remark_ll)
    LinearLayout remarkLl;

    @BindView(R.id.remark_tv)
    TextView remarkTv;

    @BindView(R.id.down_arrow)
    ImageView downArrow;

    @BindView(R.id.divide)
    View divide;

    /**
     * Content address from the arguments. It is assigned in initView before the web view is set
     * up, since initWebview, initData and leftFileSuccess all read it.
     */
    private String url;
    /**
     * True while the remark is collapsed; each arrow tap flips it and picks the next rotation.
     */
    private boolean down = true;

    /**
     * The keys written here are the ones initView reads back; pos 0 marks the question pane, and
     * divide decides whether the divider stays visible.
     */
    public static NoCardLeftSubFragment newInstance(String remark, String url, int pos, boolean divide) {
        Bundle bundle = new Bundle();
        bundle.putString("remark", remark);
        bundle.putString("url", url);
        bundle.putInt("pos", pos);
        bundle.putBoolean("divide", divide);
        NoCardLeftSubFragment frag = new NoCardLeftSubFragment();
        frag.setArguments(bundle);
        return frag;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.kh_pad_ft_nocard_left_sub;
    }

    @Override
    protected void initPresenter() {
        mPresenter = new NoCardLeftPresenter(getActivity());
    }

    @Override
    protected void initView() {
        boolean showDivide = false;
        Bundle bundle = getArguments();
        String remark = bundle.getString("remark");
        this.url = bundle.getString("url");
        int pos = bundle.getInt("pos");
        showDivide = bundle.getBoolean("divide", false);
        initWebview();
        // For the question pane (pos 0) with no url, the remark becomes the standalone
        // explanation, and an empty remark leaves only the divider. With a url, the remark goes
        // into the collapsible bar and the divider is hidden unless the flag asks for it. Other
        // panes never show the remark bar.
        if (pos == 0) {
            // 只要题目
            if (TextUtils.isEmpty(this.url)) {
                webView.setVisibility(View.GONE);
                pdfView.setVisibility(View.GONE);
                remarkLl.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(remark)) {
                    explainLl.setVisibility(View.VISIBLE);
                    explain.setText(remark);
                    if (!showDivide) {
                        divide.setVisibility(View.GONE);
                    } else {
                        divide.setVisibility(View.VISIBLE);
                    }
                } else {
                    explainLl.setVisibility(View.GONE);
                    divide.setVisibility(View.VISIBLE);
                }
            } else {
                if (!TextUtils.isEmpty(remark)) {
                    remarkLl.setVisibility(View.VISIBLE);
                    remarkTv.setText(remark);
                } else {
                    remarkLl.setVisibility(View.GONE);
                }
                if (!showDivide) {
                    divide.setVisibility(View.GONE);
                }
            }
        } else {
            remarkLl.setVisibility(View.GONE);
        }
        // Runs after the text is set, so the arrow check sees the new remark on the next draw.
        showOrHideBrief();
    }

    /**
     * Repeats the whole of initView, web view setup included, so the remark and arrow are measured
     * again after the pane size changes.
     */
    public void reLayout() {
        initView();
    }

    @Override
    protected void initData() {
        // The presenter replies through leftFileSuccess with the content type.
        mPresenter.requestLeftData(this.url);
    }

    @Override
    public void leftFileSuccess(String type) {
        // With html, the url loads in the web view. With pdf in any letter case, it renders a file
        // expected under BASE_DIR/pdf, named by the MD5 of the url, showing the first page with
        // pages fitted to width. Any other value is shown to the user as a tip, so it doubles as a
        // message.
        if ("html".equals(type)) {
            pdfView.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
            webView.loadUrl(this.url);
        } else if ("pdf".equalsIgnoreCase(type)) { // 加载pdf
            String fileName = MD5Util.encode(this.url);
            String file = FileUtil.BASE_DIR + "/pdf/" + (fileName + ".pdf");
            pdfView.fromFile(new File(file)).defaultPage(0).spacing(1)
                    .autoSpacing(false)
                    .pageFitPolicy(FitPolicy.WIDTH).load();
        } else {
            ToastUtil.showTip(getActivity(), type);
        }
    }


    private void initWebview() {
        // The flag from isSelfUrl goes to the web view's own setup. Zoom is then allowed by pinch
        // without on-screen buttons, and the page can call into the app through the object named
        // Android, built with the activity, the web view and this fragment.
        webView.initWebView(ContextUtil.getContext().isSelfUrl(url));
        WebSettings settings = webView.getSettings();
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        //添加一个对象给JavaScript使用
        webView.addJavascriptInterface(new PadWebAppInterface(getActivity(), webView, this), "Android");
        webView.setCacheResource(true);
    }

    @SingleClick
    @OnClick({R.id.down_arrow})
    public void onViewClicked(View view) {
        // Ignored until the remark has been laid out. Expanding lifts the line limit and turns the
        // arrow from 0 to 180 degrees; collapsing returns to one line and turns it from 180 to
        // 360, so the arrow ends where it started.
        if(remarkTv.getLayout()!=null){
            if (down) { //展开
                remarkTv.setMaxLines(Integer.MAX_VALUE);
                AnimUtil.rotate(downArrow,0f,180f);
                down = false;
            } else {    //收起
                remarkTv.setMaxLines(1);
                AnimUtil.rotate(downArrow,180f,360f);
                down = true;
            }
        }
    }

    public void showOrHideBrief() {

        // 这里得把listener put进去，否则不会回调onPreDraw()
        ViewTreeObserver vto = remarkTv.getViewTreeObserver();
        if (vto.isAlive()) {
            // Runs once before the next draw, when the remark's lines are known. The arrow shows
            // if the text spans more than one line or its single line is cut by an ellipsis, and
            // is hidden otherwise or when there is no layout. A short remark gives one line with
            // zero ellipsized characters, so the arrow is hidden.
            vto.addOnPreDrawListener(
                    new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            Layout layout = remarkTv.getLayout();
                            if (layout != null) {
                                //可用的布局
                                int lines = layout.getLineCount();
                                if (lines > 1) {  //大于1行
                                    downArrow.setVisibility(View.VISIBLE);
                                } else { //1行
                                    if (layout.getEllipsisCount(lines - 1) > 0) {
                                        downArrow.setVisibility(View.VISIBLE);
                                    } else {
                                        downArrow.setVisibility(View.GONE);
                                    }
                                }
                            }else{
                                downArrow.setVisibility(View.GONE);
                            }

                            try {
                                // Removed after the first run so the check does not repeat on
                                // every frame; returning true lets the draw proceed.
                                remarkTv.getViewTreeObserver().removeOnPreDrawListener(this);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return true;
                        }
                    });
        }

    }

    /**
     * 作业下载
     */
    public void exerDownload(String url, String fileNme) {
        // An empty url stops here with a tip, before any loading dialog appears.
        if(TextUtils.isEmpty(url)){
            ToastUtil.showTip(getActivity(), "下载地址为空");
            return ;
        }
        download(url,fileNme);
    }

    public void download(final String url, String fileNme) {

        // The dialog stays up until downloadScusses dismisses it. The target is BASE_DIR/homework/
        // plus the given name (or the url's own name when none is given) plus the url's extension.
        final Dialog downloading = ToastUtil.showLoading(getActivity(), "下载中...");
        String ext = FileUtil.getFileExt(url);
        if(TextUtils.isEmpty(fileNme)){
            fileNme = FileUtil.getFileName(url);
        }
        String dirPath = FileUtil.BASE_DIR + "/homework/";
        final String path = dirPath + fileNme + "." + ext;
        // A name that climbs out of the folder fails here. For a name of ../x, the canonical path
        // lands beside homework rather than in it, and the call is reported as a failed download.
        if (!isInsideDir(dirPath, path)) {
            downloadScusses(downloading, "");
            return;
        }
        // An existing file is opened without downloading again.
        if (FileUtil.isExists(path)) { // 文件已经存在
            downloadScusses(downloading,path);
        } else {
            FileUtil.mkdir(dirPath);// 先查看是否存在路径
            // The download runs on a background thread. Its result, or any exception, is handed to
            // downloadScusses through UiUtil.post, where an empty path means failure; success is
            // judged by whether the returned file exists.
            ThreadUtils.schedule(new Runnable() {
                @Override
                public void run() {
                    try {
                        final String result = HttpUtil.downLoadFile(url, path);
                        UiUtil.post(new Runnable() {
                            @Override
                            public void run() {
                                if (FileUtil.isExists(result)) { // 文件存在
                                    downloadScusses(downloading, path);
                                } else {
                                    downloadScusses(downloading, "");
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        UiUtil.post(new Runnable() {
                            @Override
                            public void run() {
                                downloadScusses(downloading, "");
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Compares canonical paths, so .. and links are resolved first. The appended separator keeps a
     * sibling such as homework2 from passing as inside homework, and an IOException counts as
     * outside.
     */
    private static boolean isInsideDir(String dirPath, String path) {
        try {
            String base = new File(dirPath).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Does nothing once the fragment has no activity. Otherwise it closes the dialog, shows a
     * failure toast for an empty path, and hands any other path to OpenFileUtil to open.
     */
    public void downloadScusses(Dialog downloading, String path) {

        if(getActivity()==null){
            return;
        }

        // 下载任务
        if (downloading != null) {
            downloading.dismiss();
        }
        if (TextUtils.isEmpty(path)) {
            ToastUtil.showFail(getActivity(), "下载失败");
            return;
        }
        OpenFileUtil.getInstance().open(getActivity(), path);
    }


}
