/*
 * Runs an answer-card exercise screen. It reads a url from the launching intent, asks the
 * presenter for the exercise, and on success splits the data between a left pane and a right pane,
 * both driven through BaseExerViewDelegate. A top-right menu offers redo, which asks for
 * confirmation before calling redo on the right pane, and download, which shows a loading dialog
 * while the presenter fetches the document file. The presenter reports back through loadSuccess,
 * downloadSuccess and showFaild. The fields canRedo, documentFileUrl, title and downloading carry
 * state between those callbacks and the menu.
 */
package net.quatenex.netstudy.pad.business.exer.card.ui;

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
import net.quatenex.netstudy.common.util.NetworkUtil;
import net.quatenex.netstudy.common.util.UiUtil;
import net.quatenex.netstudy.common.util.singleclick.SingleClick;
import net.quatenex.netstudy.pad.R;
import net.quatenex.netstudy.pad.business.exer.BaseExerActivity;
import net.quatenex.netstudy.pad.business.exer.BaseExerViewDelegate;
import net.quatenex.netstudy.pad.business.exer.nocard.model.entity.NoCardEntity;
import net.quatenex.netstudy.pad.business.exer.nocard.ui.contract.NoCardContract;
import net.quatenex.netstudy.pad.business.exer.nocard.ui.presenter.NoCardPresenter;

public class CardExerActivity extends BaseExerActivity<NoCardPresenter> implements NoCardContract.View {

    /**
     * Parsed from the intent url's exerId query parameter in initData, then handed to the right
     * pane in loadSuccess.
     */
    private String exerId;
    String documentFileUrl;
    String title;
    /**
     * Set by loadSuccess. Until then it stays false and documentFileUrl stays null, so a menu
     * opened before data arrives shows both items disabled.
     */
    private boolean canRedo;
    /**
     * Loading dialog from the latest download request; downloadSuccess dismisses it when it is
     * set.
     */
    Dialog downloading;

    @Override
    protected int getLeftLayoutId() {
        return R.layout.kh_pad_vw_nocard_exer_left;
    }

    @Override
    protected int getRightLayoutId() {
        return R.layout.kh_pad_vw_card_exer_right;
    }

    @Override
    protected void initPresenter() {
        mPresenter = new NoCardPresenter(this);
    }

    @Override
    protected void initData() {
        String url = getIntent().getStringExtra("url");
        exerId = UrlUtil.getParamByKey("exerId",url);
        // Also re-run by the retry button in showFaild, which repeats both the exerId parse and
        // the request.
        mPresenter.requestData(url);
    }

    @Override
    public void loadSuccess(NoCardEntity card) {
        title = card.getExerTitle();
        mTvTitle.setText(title);
        // Each pane gets operate and exerType. The left view also gets the document, analysis and
        // remark; the right view gets the answer area, path format and exerId.
        String operate = card.getOperate();
        String analysisUrl = card.getAnalysisUrl();
        String remark = card.getRemark();
        String answerAreaUrl = card.getAnswerAreaUrl();
        String documentUrl = card.getDocumentUrl();
        String formatUrl = card.getPathFormat();
        String exerType = card.getExerType();
        // canRedo and documentFileUrl are kept for showMoreDialog, which greys out redo and
        // download based on them. title is passed with the url to downLoadFile.
        canRedo = card.getCanRedo();
        documentFileUrl = card.getDocumentFileUrl();

        ((BaseExerViewDelegate) mLeftView).initData(operate, exerType, documentUrl, analysisUrl, remark);
        ((BaseExerViewDelegate) mRightView).initData(operate, exerType, answerAreaUrl, formatUrl, exerId);
    }

    @Override
    public void downloadSuccess(String path) {
        // Dismisses first so the loading dialog closes on both outcomes. An empty path counts as a
        // failed download and shows a failure toast instead of opening a file.
        if(downloading != null) {
            downloading.dismiss();
        }
        if(TextUtils.isEmpty(path)) {
            ToastUtil.showFail(CardExerActivity.this, "下载失败");
        } else {
            OpenFileUtil.getInstance().open(CardExerActivity.this, path);
        }
    }

    @SingleClick
    @OnClick(R.id.ib_more)
    public void onMIbMoreClicked(View view) {
        showMoreDialog();
    }

    private void showMoreDialog() {
        // A new dialog is built on every tap, so the enabled states always reflect the current
        // canRedo and documentFileUrl.
        final Dialog dialog = new Dialog(this, R.style.kh_base_dialog_no_mask);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.kh_pad_dg_exer_more);

        TextView tvRedo = (TextView) dialog.findViewById(R.id.redo_tv);
        TextView tvDownload = (TextView) dialog.findViewById(R.id.download_tv);

        // A disabled TextView performs no clicks, so the listeners set below never fire for
        // greyed-out items. The colour and icon only mark the state visually.
        if(!canRedo) {
            tvRedo.setEnabled(false);
            tvRedo.setTextColor(getResources().getColor(R.color.kh_base_color4));
            tvRedo.setCompoundDrawablesWithIntrinsicBounds(R.drawable.kh_pad_exer_redo_invalid, 0,0,0);
        }

        if(TextUtils.isEmpty(documentFileUrl)) {
            tvDownload.setEnabled(false);
            tvDownload.setTextColor(getResources().getColor(R.color.kh_base_color4));
            tvDownload.setCompoundDrawablesWithIntrinsicBounds(R.drawable.kh_pad_exer_download_nomal_invalid, 0,0,0);
        }

        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.TOP | Gravity.RIGHT);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // With TOP|RIGHT gravity, x and y are offsets from the right and top edges, placing the
        // menu 8dp in from the right and 44dp down.
        lp.x = UiUtil.dp2px(8);
        lp.y = UiUtil.dp2px(44);
        dialogWindow.setAttributes(lp);

        tvRedo.setOnClickListener(new View.OnClickListener() {
            @Override
            @SingleClick
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }

                // Redo happens only when the confirm button is pressed. The cancel button gets a
                // null listener.
                ToastUtil.showConfirm(CardExerActivity.this,
                        "确定重做作业？", "最多只能重做1次哦~",
                        "重做", new View.OnClickListener() {
                            @Override
                            @SingleClick
                            public void onClick(View v) {
                                ((BaseExerViewDelegate) mRightView).redo();
                            }
                        },
                        "不重做", null);
            }
        });

        tvDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            @SingleClick
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }

                // Stored in a field so that downloadSuccess, called later by the presenter, can
                // dismiss it.
                downloading = ToastUtil.showLoading(CardExerActivity.this, "下载中...");
                mPresenter.downLoadFile(documentFileUrl, title);
            }
        });

        dialog.show();
    }

    @Override
    public void showFaild(boolean show, String errorCode, String content) {
        // Nothing is shown when show is false or the activity has no special view.
        if (getSpecialView() != null && show) {
            // Being offline takes precedence over whatever error code arrived.
            if (!NetworkUtil.isConnected(this)) {
                showNoNet();
                return;
            }
            // Code "400" shows the message with an empty-state image and no retry listener. Any
            // other code gets a retry button that dismisses the error and calls initData to
            // request again.
            if("400".equalsIgnoreCase(errorCode)) {
                getSpecialView().showError(content, R.drawable.kh_base_img_empty_course_pad);
            } else {
                getSpecialView().showError(content);
                getSpecialView().setSpecialViewListener(new SpecialView.SpecialViewListener() {
                    @Override
                    public void onOperatorBtnClicked() {
                        getSpecialView().dismiss();
                        initData();
                    }
                });
            }
        }
    }
}
