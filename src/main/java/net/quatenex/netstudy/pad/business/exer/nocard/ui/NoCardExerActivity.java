/*
 * Screen for one exercise without an answer card. initData reads the exercise URL from the intent
 * and asks NoCardPresenter for data. loadSuccess sets the title and passes document, analysis and
 * answer-area URLs to the left and right view delegates. It also stores canRedo and
 * documentFileUrl, which decide which options the "more" dialog enables. The dialog's listeners
 * read the activity's package-private fields: downloading, mPresenter, title and documentFileUrl.
 * The presenter reports back through downloadSuccess and showFaild.
 */
package net.quatenex.netstudy.pad.business.exer.nocard.ui;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.OnClick;

import net.quatenex.netstudy.base.component.openfile.OpenFileUtil;
import net.quatenex.netstudy.base.component.toast.ToastUtil;
import net.quatenex.netstudy.base.view.SpecialView;
import net.quatenex.netstudy.common.libutil.UrlUtil;
import net.quatenex.netstudy.common.util.AppUtil;
import net.quatenex.netstudy.common.util.NetworkUtil;
import net.quatenex.netstudy.common.util.UiUtil;
import net.quatenex.netstudy.common.util.singleclick.SingleClick;
import net.quatenex.netstudy.common.util.singleclick.SingleClickAspect;
import net.quatenex.netstudy.pad.R;
import net.quatenex.netstudy.pad.business.exer.BaseExerActivity;
import net.quatenex.netstudy.pad.business.exer.BaseExerViewDelegate;
import net.quatenex.netstudy.pad.business.exer.nocard.model.entity.NoCardEntity;
import net.quatenex.netstudy.pad.business.exer.nocard.ui.contract.NoCardContract;
import net.quatenex.netstudy.pad.business.exer.nocard.ui.presenter.NoCardPresenter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class NoCardExerActivity extends BaseExerActivity<NoCardPresenter> implements NoCardContract.View {

    private static JoinPoint.StaticPart moreClickJoinPoint = null;
    /**
     * Exercise title from loadSuccess; also used as the name passed to the download request.
     */
    String title;
    private boolean canRedo;
    /**
     * Loading dialog set by DownloadClickListener; stays null until a download has started.
     */
    Dialog downloading;
    private String exerId;
    /**
     * Stays null until loadSuccess runs, so an early "more" dialog shows download as disabled.
     */
    String documentFileUrl;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("NoCardExerActivity.java", NoCardExerActivity.class);
        moreClickJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onMIbMoreClicked",
                        "net.quatenex.netstudy.pad.business.exer.nocard.ui.NoCardExerActivity", "android.view.View", "view", "",
                        "void"), 95);
    }

    @Override
    protected int getLeftLayoutId() {
        return R.layout.kh_pad_vw_nocard_exer_left;
    }

    @Override
    protected int getRightLayoutId() {
        return R.layout.kh_pad_vw_nocard_exer_right;
    }

    @Override
    protected void initPresenter() {
        mPresenter = new NoCardPresenter(this);
    }

    @Override
    protected void initData() {
        String url = getIntent().getStringExtra("url");
        // exerId comes from the URL's "exerId" query parameter and is later passed to the right
        // view delegate.
        exerId = UrlUtil.getParamByKey("exerId", url);
        // Reloading goes through here again when the user retries from the error view in
        // showFaild.
        mPresenter.requestData(url);
    }

    @Override
    public void loadSuccess(NoCardEntity entity) {

        title = entity.getExerTitle();
        mTvTitle.setText(title);

        String operate = entity.getOperate();
        String jsGetAnsUrl = entity.getAnalysisUrl();//分析
        String jsUploadAnsUrl = entity.getRemark();//备注
        String answerAreaUrl = entity.getAnswerAreaUrl();
        String documentUrl = entity.getDocumentUrl();
        String jsGetSourceAnsUrl = entity.getPathFormat();
        String sceneKey = entity.getExerType();
        // canRedo and documentFileUrl are kept in fields because showMoreDialog reads them each
        // time the dialog opens.
        canRedo = entity.getCanRedo();
        documentFileUrl = entity.getDocumentFileUrl();
        ((BaseExerViewDelegate)mLeftView).initData(operate, sceneKey, documentUrl, jsGetAnsUrl, jsUploadAnsUrl);
        ((BaseExerViewDelegate)mRightView).initData(operate, sceneKey, answerAreaUrl, jsGetSourceAnsUrl, exerId);
    }

    @Override
    public void downloadSuccess(String path) {
        // Null when no loading dialog was shown, for example if a download result arrives without
        // a click.
        if (downloading != null) {
            downloading.dismiss();
        }
        // An empty or null path counts as a failed download, so the user gets a failure toast.
        if (TextUtils.isEmpty(path)) {
            //下载失败
            ToastUtil.showFail(this, "下载失败");
        } else {
            OpenFileUtil.getInstance().open(this, path);
        }
    }

    /**
     * Real body of the more-button click, reached only through MoreClickClosure.run.
     */
    static final void onMIbMoreClicked_aroundBody0(NoCardExerActivity activity, View view, JoinPoint joinPoint) {
        activity.showMoreDialog();
    }

    @SingleClick
    @OnClick(R.id.ib_more)
    public void onMIbMoreClicked(View view) {
        try {
            // The state array order (activity, view, join point) must match the indices
            // MoreClickClosure.run reads.
            JoinPoint joinPoint = Factory.makeJP(moreClickJoinPoint, this, this, view);
            SingleClickAspect aspect = SingleClickAspect.aspectOf();
            Object[] state = {this, view, joinPoint};
            // 69648: closure flags used by the AspectJ weaver
            aspect.aroundJoinPoint(new MoreClickClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Builds a new dialog on every call. Each option's listener receives this dialog so it can
     * dismiss it before acting.
     */
    private void showMoreDialog() {
        Dialog moreDialog = new Dialog(this, R.style.kh_base_dialog_no_mask);
        moreDialog.setCanceledOnTouchOutside(true);
        moreDialog.setContentView(R.layout.kh_pad_dg_exer_more);
        TextView redoView = moreDialog.findViewById(R.id.redo_tv);
        TextView downloadView = moreDialog.findViewById(R.id.download_tv);

        // A disabled view gets no touch clicks, so the redo listener attached below does not fire
        // when redo is not allowed.
        if (!canRedo) {
            redoView.setEnabled(false);
            redoView.setTextColor(getResources().getColor(R.color.kh_base_color4));
            redoView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.kh_pad_exer_redo_invalid, 0, 0, 0);

        }
        // Download is disabled when there is no document file URL, whether empty or not yet
        // loaded.
        if (TextUtils.isEmpty(documentFileUrl)) {
            downloadView.setEnabled(false);
            downloadView.setTextColor(getResources().getColor(R.color.kh_base_color4));
            downloadView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.kh_pad_exer_download_nomal_invalid, 0, 0, 0);
        }

        Window dialogWindow = moreDialog.getWindow();
        // With RIGHT|TOP gravity, lp.x offsets the dialog 8dp from the right edge and lp.y offsets
        // it 44dp from the top.
        dialogWindow.setGravity(Gravity.RIGHT | Gravity.TOP);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = UiUtil.dp2px(8);
        AppUtil.getStatusBarHeight(this);
        lp.y = UiUtil.dp2px(44);
        dialogWindow.setAttributes(lp);

        redoView.setOnClickListener(new RedoClickListener(this, moreDialog));

        downloadView.setOnClickListener(new DownloadClickListener(this, moreDialog));

        moreDialog.show();
    }

    @Override
    public void showFaild(boolean doFaild, String code, String errorMsg) {
        // Does nothing unless the caller asks for failure display and a special view exists.
        if (getSpecialView() != null && doFaild) {
            if (!NetworkUtil.isConnected(this)) {
                showNoNet();
            } else {
                // A "400" code (case-insensitive) shows the error with an image and no retry
                // action; any other code offers a retry.
                if ("400".equalsIgnoreCase(code)) {
                    getSpecialView().showError(errorMsg, R.drawable.kh_base_img_empty_course_pad);
                } else {
                    getSpecialView().showError(errorMsg);
                    getSpecialView().setSpecialViewListener(new SpecialView.SpecialViewListener() {
                        @Override
                        public void onOperatorBtnClicked() {
                            // Retry hides the error view and reruns initData, which parses the
                            // intent URL again and requests the data again.
                            getSpecialView().dismiss();
                            initData();
                        }
                    });
                }
            }
        }
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, so the throwable propagates
        // unwrapped.
        throw (T) thrown;
    }
}
