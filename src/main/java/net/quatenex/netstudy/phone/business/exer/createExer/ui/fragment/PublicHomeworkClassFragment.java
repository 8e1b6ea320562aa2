/*
 * Runs the form where a teacher creates or edits a homework item: course, subject, title, grading
 * teachers, description text with pictures or documents, and answer text with pictures or
 * documents. Loading is lazy: requestData runs once, when both the view exists and the page
 * becomes visible. The presenter answers through getPublishWorkDataSuccess, which fills the form.
 * Course, subject and teacher choices open web pages. The host activity passes their results back
 * through getActivityWebViewCallBackData, and itemClick records which picker was opened so the
 * result can be parsed. Pictures go through PicturePick, onActivityResult and
 * CardExerPicUploadUtil. doPublicNext validates the form, doSubmitToNet sends it, and
 * saveDateNoPublishSuccess either returns to the exercise list or opens the next step.
 */
package net.quatenex.netstudy.phone.business.exer.createExer.ui.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.util.ArrayMap;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import net.quatenex.netstudy.base.component.toast.ToastUtil;
import net.quatenex.netstudy.base.interfaces.CommonCallBack;
import net.quatenex.netstudy.base.mvp.BaseFragment;
import net.quatenex.netstudy.base.nav.NavBean;
import net.quatenex.netstudy.base.nav.util.NavUtil;
import net.quatenex.netstudy.base.util.AnimUtil;
import net.quatenex.netstudy.base.util.NetstudyUtil;
import net.quatenex.netstudy.base.util.PageUtil;
import net.quatenex.netstudy.base.util.PermissionUtil;
import net.quatenex.netstudy.base.util.business.exer.CardExerPicUploadUtil;
import net.quatenex.netstudy.common.libutil.UrlUtil;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.common.util.JsonUtil;
import net.quatenex.netstudy.common.util.KeyboardUtil;
import net.quatenex.netstudy.common.util.UiUtil;
import net.quatenex.netstudy.common.util.singleclick.SingleClick;
import net.quatenex.netstudy.common.widget.FlowLayout;
import net.quatenex.netstudy.media.PicturePick;
import net.quatenex.netstudy.phone.R;
import net.quatenex.netstudy.phone.business.exer.card.model.entity.ResultPicEntity;
import net.quatenex.netstudy.phone.business.exer.createExer.model.entity.PathImgEntity;
import net.quatenex.netstudy.phone.business.exer.createExer.model.entity.QuickPublishEntity;
import net.quatenex.netstudy.phone.business.exer.createExer.model.entity.QuickSaveEntity;
import net.quatenex.netstudy.phone.business.exer.createExer.model.entity.TeacherAdapterEntity;
import net.quatenex.netstudy.phone.business.exer.createExer.model.entity.TeacherEntity;
import net.quatenex.netstudy.phone.business.exer.createExer.model.entity.WebCallBackEntity;
import net.quatenex.netstudy.phone.business.exer.createExer.ui.activity.QuickPublicHomeActivity;
import net.quatenex.netstudy.phone.business.exer.createExer.ui.adapter.QuickPublishFileAdapter;
import net.quatenex.netstudy.phone.business.exer.createExer.ui.contract.QuickPublishContract;
import net.quatenex.netstudy.phone.business.exer.createExer.ui.presenter.QuickPublishPresenter;
import net.quatenex.netstudy.phone.business.exer.nocard.ui.adapter.ResultPicAdapter;
import net.quatenex.netstudy.phone.util.PhonePageUtil;

/**
 * 公布作业课堂的布局
 */
public class PublicHomeworkClassFragment extends BaseFragment<QuickPublishPresenter> implements ResultPicAdapter.ResultPicAdapterDeleteItemListener, QuickPublishContract.View {

    /**
     * Request codes that keep the two picture sections apart. getPictures passes one as the
     * picker's request code and also uses it to pick which list to refresh, and onActivityResult
     * uses it to route the result to the matching adapter.
     */
    private static final int REQUEST_CODE_CHOOSEPIC = 111;
    private static final int ANSWER_REQUEST_CODE_CHOOSEPIC = 112;
    /**
     * mRole chooses the default exerMode in initView: "classroom" gives COURSE_EXER. mType 3 makes
     * requestData load the exercise named by exerId.
     */
    private String mRole;
    private int mType;
    private String exerId;
    /**
     * Starts as the bundle value; judgeIncome overwrites it for fragmentType "0" or "1". It is
     * sent as "exerModel" on save.
     */
    private String exerModel;
    private String fragmentType;
    /**
     * Server exercise id, taken from the loaded form and replaced by the id returned after each
     * save. It is sent as "exer.id".
     */
    private String id;
    /**
     * courseId, courseSeq and subjectCode come from the loaded form or from the web picker
     * callbacks, and each is sent on save. pathFormat comes only from the loaded form and is
     * handed to the upload utility.
     */
    private String courseId;
    private String courseSeq;
    private String subjectCode;
    private String pathFormat;

    @BindView(R.id.sl_public_fragment)
    NestedScrollView slPublicFragment;
    @BindView(R.id.rl_course)
    RelativeLayout rlCourse;
    @BindView(R.id.tv_course)
    TextView tvCourse;

    @BindView(R.id.rl_subject)
    RelativeLayout rlSubject;
    @BindView(R.id.tv_subject)
    TextView tvSubject;
    @BindView(R.id.rl_marking_teacher)
    RelativeLayout rlMarkingTeacher;
    @BindView(R.id.tv_marking_teacher)
    TextView tvMarkingTeacher;
    @BindView(R.id.v_marking_teacher)
    View vMarkingTeacher;
    @BindView(R.id.edt_homework_name)
    EditText edtHomeworkName;
    @BindView(R.id.flow_layout)
    FlowLayout flowLayout;
    @BindView(R.id.edt_job_description)
    EditText edtJobDescription;
    @BindView(R.id.rv_job_description)
    RecyclerView rvJobDescription;
    @BindView(R.id.rv_question_files)
    RecyclerView rvQuestionFiles;
    @BindView(R.id.choosepic_job)
    ImageView choosepicJob;
    @BindView(R.id.takepic_job)
    ImageView takepicJob;
    @BindView(R.id.edit_content)
    EditText editContent;
    @BindView(R.id.rv_answer_files)
    RecyclerView rvAnswerFiles;
    @BindView(R.id.choosepic_answer)
    ImageView choosepicAnswer;
    @BindView(R.id.takepic_answer)
    ImageView takepicAnswer;
    @BindView(R.id.rv_answer)
    RecyclerView rvAnswer;

    /**
     * Loading dialog shown by doSubmitToNet. It is dismissed and cleared in the save success, save
     * failure and publish failure callbacks.
     */
    private Dialog mLoadingDialog;
    /**
     * Thumbnail grids for the description pictures (picAdapter) and the answer pictures
     * (answerPicAdapter).
     */
    ResultPicAdapter picAdapter;
    ResultPicAdapter answerPicAdapter;
    /**
     * Two of the three lazy-load flags. isFragmentVisible tracks the last visibility hint, and
     * isViewCreated becomes true at the end of adapter setup in initView.
     */
    private boolean isFragmentVisible;
    private boolean isViewCreated;
    private String exerMode;
    /**
     * Which web picker was opened last: 1 course, 2 subject, 3 grading teachers.
     * getActivityWebViewCallBackData reads it to decide how to parse the returned data.
     */
    private int itemClick;
    /**
     * The type given to doPublicNext. After a successful save, 1 shows a toast and returns to the
     * exercise list; any other value opens the next editing page.
     */
    private int theSaveType;
    /**
     * Course sequence as loaded. It goes into the course picker URL, with "" used when it is
     * empty.
     */
    private String seq;
    /**
     * Tick interval of the post-save countdown, in milliseconds.
     */
    private final int SPACE_TIME = 1000;
    /**
     * getPictures reassigns these to the adapters' own data lists, so they follow upload progress.
     * Their combined size is checked against the 20-picture limit. Only entries with status 1 are
     * submitted.
     */
    ArrayList<ResultPicEntity> images = new ArrayList<>();
    ArrayList<ResultPicEntity> answerImages = new ArrayList<>();
    /**
     * Documents that came with the loaded form. When a section has documents, its canChose flag is
     * cleared and picture upload for that section is refused.
     */
    private List<QuickPublishEntity.AnswerFilesBean> questionFiles;
    private List<QuickPublishEntity.AnswerFilesBean> answerFiles;
    private QuickPublishFileAdapter questionFileAdapter;
    private QuickPublishFileAdapter answerFileAdapter;
    /**
     * Selected grading teachers. Each entry added through the shown paths also gets a chip in
     * flowLayout, and clicking a chip removes both the chip and the entry. On save the set is
     * serialized in its own iteration order.
     */
    HashSet<TeacherAdapterEntity> teacherAdapterEntityList = new HashSet<>();

    /**
     * Bottom screen Y of the EditText touched last, recorded on ACTION_UP. The keyboard listener
     * compares it with the visible frame to decide how far to lift the page.
     */
    private int editY;
    /**
     * Paths of pictures that came with the loaded form, kept per section.
     */
    private List<String> questionImgPic = new ArrayList<>();
    private List<String> answerImgPic = new ArrayList<>();
    /**
     * Cleared by getPublishWorkDataSuccess when the loaded form already has documents for that
     * section.
     */
    boolean canChoseQuestionPic = true;
    boolean canChoseAnswerPic = true;

    /**
     * Ensures requestData runs only once for the lifetime of this fragment instance.
     */
    private boolean isFirstVisible = true;

    /**
     * The bundle keys here must match those read in initBundle. Note that fragmentType is stored
     * under "typeIncome".
     */
    public static PublicHomeworkClassFragment newInstance(String role, int type, String exerId, String exerModel, String fragmentType) {

        Bundle args = new Bundle();
        args.putString("role", role);
        args.putInt("type", type);
        args.putString("exerId", exerId);
        args.putString("exerModel", exerModel);
        args.putString("typeIncome", fragmentType);

        PublicHomeworkClassFragment fragment = new PublicHomeworkClassFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.kh_phone_exer_quick_public_home_fragment;
    }

    @Override
    protected void initPresenter() {
        mPresenter = new QuickPublishPresenter(getContext());
    }

    /**
     * Reads the keys written by newInstance. fragmentType is expected to be "0" (document upload)
     * or "1" (answer card). Later code calls equals on it directly.
     */
    @Override
    protected void initBundle(Bundle bundle) {
        mRole = bundle.getString("role");
        mType = bundle.getInt("type");
        exerId = bundle.getString("exerId");
        exerModel = bundle.getString("exerModel");
        fragmentType = bundle.getString("typeIncome");
    }

    @Override
    protected void initView() {
        // Runs before anything else so that exerModel and the answer hint are in place before data
        // loads.
        judgeIncome(fragmentType);

        // Default mode taken from the role. A loaded form that has its own exerMode replaces this
        // value.
        if ("classroom".equals(mRole)) {
            exerMode = "COURSE_EXER";
        } else {
            exerMode = "CLASS_EXER";
        }
        // Four columns, matching the picker's setSpanCount(4).
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 4);
        rvJobDescription.setLayoutManager(gridLayoutManager);

        GridLayoutManager gridLayoutManagerAnswer = new GridLayoutManager(getContext(), 4);
        rvAnswer.setLayoutManager(gridLayoutManagerAnswer);

        // Both adapters start empty. Upload callbacks and the loaded form fill them.
        picAdapter = new ResultPicAdapter(R.layout.kh_phone_im_im_simple_answer_pic, null);
        answerPicAdapter = new ResultPicAdapter(R.layout.kh_phone_im_im_simple_answer_pic, null);
        rvJobDescription.setAdapter(picAdapter);
        rvAnswer.setAdapter(answerPicAdapter);

        picAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The last argument marks the section: 0 for description, 1 for answer.
                onItemsClick(adapter, view, position, 0);
            }
        });
        picAdapter.setDeleteItemListener(this);


        answerPicAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                onItemsClick(adapter, view, position, 1);
            }
        });
        answerPicAdapter.setDeleteItemListener(this);

        // Half of the lazy load. requestData fires in whichever of initView or
        // setUserVisibleHint(true) happens second. Example: if the hint arrives before the view
        // exists, it only sets isFragmentVisible, and this check then performs the load.
        isViewCreated = true;
        if (isFragmentVisible && isFirstVisible) {
            requestData();
            isFirstVisible = false;
        }
        flowLayout.setAverageSpace(false);
        flowLayout.setHorizontalSpacing(UiUtil.dp2px(10));
        flowLayout.setVerticalSpacing(UiUtil.dp2px(10));

        // Each listener returns false so the EditText still handles the touch. The shared helper
        // only records editY and adjusts whether the parent may intercept the gesture.
        edtHomeworkName.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                isTouchEventThingsIntercept(v, event, edtHomeworkName);
                return false;
            }
        });
        edtJobDescription.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                isTouchEventThingsIntercept(v, event, edtJobDescription);
                return false;
            }
        });
        editContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                isTouchEventThingsIntercept(v, event, editContent);
                return false;
            }
        });

        // When the keyboard shows and the touched field's bottom is below the visible frame, the
        // scroll view is translated up by the gap. Example: editY 1500 and a visible bottom of
        // 1200 move it by -300. When the keyboard hides, the translation goes back to 0.
        ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = KeyboardUtil.doMonitorSoftKeyboard(slPublicFragment, new KeyboardUtil.KeyBoardListener() {
            @Override
            public void onShow(boolean isShow) {
                if (isShow) {
                    //键盘显示
                    Rect localRect = new Rect();
                    slPublicFragment.getWindowVisibleDisplayFrame(localRect);
                    if (editY > localRect.bottom) {
                        int move = Math.abs(editY - localRect.bottom);
                        AnimUtil.up(slPublicFragment, -move);
                    }
                } else {
                    //键盘隐藏
                    AnimUtil.up(slPublicFragment, 0f);
                }
            }
        });
        slPublicFragment.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
    }

    /**
     * While the field's text can scroll inside it, the parent is asked not to intercept, so a drag
     * scrolls the text instead of the page. On ACTION_UP both branches record the field's bottom
     * edge in editY and let the parent intercept again.
     */
    public void isTouchEventThingsIntercept(View v, MotionEvent event, EditText editText) {
        if (canVerticalScroll(editText)) {
            v.getParent().requestDisallowInterceptTouchEvent(true);
            // ACTION_MASK removes the pointer-index bits so that ACTION_UP matches.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_UP:
                    int[] location = new int[2];
                    editText.getLocationOnScreen(location);
                    editY = location[1] + editText.getHeight();
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                    break;
            }
        } else {
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_UP:
                    int[] location = new int[2];
                    editText.getLocationOnScreen(location);
                    editY = location[1] + editText.getHeight();
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                    break;
            }
        }

    }

    /**
     * Receives the visibility hint from a paging container and forms the other half of the
     * lazy-load gate.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // 在这里实现Fragment数据的缓加载.
        isFragmentVisible = isVisibleToUser;
        if (isVisibleToUser && isViewCreated && isFirstVisible) {
            requestData();
            isFirstVisible = false;
        }
    }

    /**
     * Type 3 edits an existing exercise and does nothing if exerId is empty. Every other type
     * passes "0" as the id. The presenter replies through getPublishWorkDataSuccess or
     * getPublishWorkDataFail.
     */
    protected void requestData() {
        if (mType == 3) {
            if (TextUtils.isEmpty(exerId))
                return;
            mPresenter.getPublishWorkData(exerId);
        } else {
            mPresenter.getPublishWorkData("0");
        }

    }

    /*****************点击事件************************/

    public void judgeIncome(String fragmentType) {
        if (fragmentType != null) {
            switch (fragmentType) {
                case "0":
                    exerModel = "DOCUMENT_UPLOAD";
                    break;
                case "1":
                    exerModel = "ANSWER_CARD";
                    editContent.setHint("(选填)维护答案解析，学生可参考解析进行订正");
                    break;
            }
        }
    }

    /**
     * Opens the teacher picker. itemClick 3 makes the returned data parse as an array of teachers,
     * and setActivityWebViewNumber tells the host activity to forward the result.
     */
    @SingleClick
    @OnClick(R.id.tv_marking_teacher)
    public void onTvMarkingTeacherClicked() {
        itemClick = 3;
        setActivityWebViewNumber();
        String url = UrlUtil.addParams("/app/exer/teacher/createExer-teacher.htm", "searchType=course_agency&exerMode=" + exerMode);
        NavBean navBean = NavUtil.getNavBean("/app/exer/teacher/createExer-teacher.htm");
        PageUtil.startActivity(getActivity(), navBean, url, null, "marking_teacher");
    }

    /**
     * Refused when the description already has documents, or when the two sections together hold
     * 20 pictures.
     */
    @SingleClick
    @OnClick(R.id.choosepic_job)
    public void onChoosepicJobClicked() {
        if (!canChoseQuestionPic) {
            ToastUtil.showAlert(getActivity(), null, "当前作业的内容已维护了文档，暂不支持继续上传图片", "确定", null);
            return;
        }
        if (images.size() + answerImages.size() >= 20) {
            ToastUtil.showTip(getActivity(), "手机端最多上传20张图片,上传更多请移步电脑端");
            return;
        }
        getPictures(picAdapter, false, images, REQUEST_CODE_CHOOSEPIC);
    }

    /**
     * The same checks run inside the permission callback, so they use the counts at the time
     * permission is granted.
     */
    @SingleClick
    @OnClick(R.id.takepic_job)
    public void onTakepicJobClicked() {
        PermissionUtil.cameraPermission(getActivity(), new CommonCallBack() {
            @Override
            public void back(String url, View view) {
                if (!canChoseQuestionPic) {
                    ToastUtil.showAlert(getActivity(), null, "当前作业的内容已维护了文档，暂不支持继续上传图片", "确定", null);
                    return;
                }
                if (images.size() + answerImages.size() >= 20) {
                    ToastUtil.showTip(getActivity(), "手机端最多上传20张图片,上传更多请移步电脑端");
                    return;
                }
                getPictures(picAdapter, true, images, REQUEST_CODE_CHOOSEPIC);
            }
        });
    }

    @SingleClick
    @OnClick(R.id.choosepic_answer)
    public void onChoosepicAnswerClicked() {
        if (!canChoseAnswerPic) {
            ToastUtil.showAlert(getActivity(), null, "当前作业的答案已维护了文档，暂不支持继续上传图片", "确定", null);
            return;
        }
        if (images.size() + answerImages.size() >= 20) {
            ToastUtil.showTip(getActivity(), "手机端最多上传20张图片,上传更多请移步电脑端");
            return;
        }
        getPictures(answerPicAdapter, false, answerImages, ANSWER_REQUEST_CODE_CHOOSEPIC);
    }


    @SingleClick
    @OnClick(R.id.takepic_answer)
    public void onTakepicAnswerClicked() {
        PermissionUtil.cameraPermission(getActivity(), new CommonCallBack() {
            @Override
            public void back(String url, View view) {
                if (!canChoseAnswerPic) {
                    ToastUtil.showAlert(getActivity(), null, "当前作业的答案已维护了文档，暂不支持继续上传图片", "确定", null);
                    return;
                }
                if (images.size() + answerImages.size() >= 20) {
                    ToastUtil.showTip(getActivity(), "手机端最多上传20张图片,上传更多请移步电脑端");
                    return;
                }
                getPictures(answerPicAdapter, true, answerImages, ANSWER_REQUEST_CODE_CHOOSEPIC);
            }
        });
    }

    /**
     * First rebinds the section's list field to the adapter's live data so pending uploads count
     * too. It then allows 20 minus the combined total. Example: 6 description and 5 answer
     * pictures allow 9. A null adapter list allows 20. Media type 2 opens the camera and 1 opens
     * the gallery. The request code comes back in onActivityResult.
     */
    final void getPictures(ResultPicAdapter adapter, boolean isCamera, ArrayList<ResultPicEntity> images, int type) {
        ArrayList<ResultPicEntity> list = (ArrayList<ResultPicEntity>) adapter.getData();
        if (type == REQUEST_CODE_CHOOSEPIC) {
            this.images = list;
        } else {
            this.answerImages = list;
        }
        int size = (ValidateUtil.isEmpty(this.images) ? 0 : this.images.size()) + (ValidateUtil.isEmpty(answerImages) ? 0 : answerImages.size());
        int maxCount = list != null ? 20 - size : 20;
        if (maxCount < 1) {
            ToastUtil.showTip(getContext(), "最多只能上传20张照片");
            return;
        }
        maxCount = maxCount >= 20 ? 20 : maxCount;
        PicturePick.with(this)
                .setSpanCount(4)
                .setMaxCount(maxCount)
                .setMediaType(isCamera ? 2 : 1)
                .pick(type);
    }

    /**
     * Only uploaded items (status 1) can be previewed. The tapped position is mapped to its index
     * among those items. Example: statuses [1,0,1] with position 2 tapped give two URLs and index
     * 1.
     */
    public void onItemsClick(BaseQuickAdapter adapter, View view, int position, int type) {
        ArrayList<ResultPicEntity> result;
        result = (ArrayList<ResultPicEntity>) adapter.getData();
        ResultPicEntity resultPicEntity = (ResultPicEntity) adapter.getItem(position);

        if (resultPicEntity.getStatus() == 1) {
            // 预览功能
            ArrayList<String> list = new ArrayList<String>();
            int index = 0;
            for (int i = 0; i < result.size(); i++) {
                ResultPicEntity resultPic = result.get(i);
                if (resultPic.getStatus() != 1) {
                    continue;
                }
                if (i == position) {
                    index = list.size();
                }
                list.add(NetstudyUtil.getUploadFileUrl(resultPic.getPath()));
            }
            PageUtil.startPreview(getActivity(), list, index);

        } else {
            ToastUtil.showError(getContext(), "无法查看此张图片");
        }
    }

    /**
     * A null data intent, for example after a cancel, is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_CHOOSEPIC && data != null) {
            getPictureResult(picAdapter, data);
        } else if (requestCode == ANSWER_REQUEST_CODE_CHOOSEPIC && data != null) {
            getPictureResult(answerPicAdapter, data);
        }
    }

    /**
     * Uploads the picked paths using pathFormat. Compression adds items with status 0, a finished
     * upload marks the file status 1 with its server key, and a failure marks it status 2 for
     * re-upload. These are the status values that onItemsClick and doSubmitToNet check.
     */
    private void getPictureResult(ResultPicAdapter resultPicAdapter, Intent data) {
        //获取返回值
        final ArrayList<String> searchResult = (ArrayList<String>) PicturePick.obtainResult(data);
        if (ValidateUtil.isEmpty(searchResult)) {
            ToastUtil.showTip(getContext(), "图片地址错误");
            return;
        }
        CardExerPicUploadUtil.upload(getActivity(), pathFormat, searchResult, 0, new CardExerPicUploadUtil.CompressUploadDelegate<Integer>() {
            @Override
            public void compressSuccess(ArrayList<String> compressFileNames, Integer stuId) {
                resultPicAdapter.setPicCallback(compressFileNames, 0, 0);
            }

            @Override
            public void uploadSuccess(String fileName, String serverFileName, String key, Integer stuId) {
                ArrayList<String> picture = new ArrayList<>();
                picture.add(fileName);
                resultPicAdapter.setPicSuccess(picture, 1, key);

            }

            @Override
            public void uploadError(String fileName, Integer exercise) {
                resultPicAdapter.setReUpload(pathFormat, 2, fileName, 0);
            }
        });
    }


    /**
     * Called with the save type by the host. The checks run in order and the first failure shows a
     * toast and stops. A course or subject still showing the "请选择" placeholder counts as not
     * chosen. The title is limited to 40 as counted by ValidateUtil.StringLength and the
     * description to 300 chars. The description needs text, a picture or a document.
     */
    public void doPublicNext(int type) {
        theSaveType = type;
        if (tvCourse.getText().toString().equals("请选择")) {
            ToastUtil.showTip(getActivity(), "请选择课程");
            return;
        }
        if (tvSubject.getText().toString().equals("请选择")) {
            ToastUtil.showTip(getActivity(), "请选择科目");
            return;
        }
        if (TextUtils.isEmpty(edtHomeworkName.getText())) {
            ToastUtil.showTip(getActivity(), "作业名称不能为空");
            return;
        }
        if (ValidateUtil.isEmpty(teacherAdapterEntityList)) {
            ToastUtil.showTip(getActivity(), "请选择批阅教师");
            return;
        }
        if (ValidateUtil.StringLength(edtHomeworkName.getText().toString()) > 40) {
            ToastUtil.showTip(getActivity(), "作业名称不能大于40个字符");
            return;
        }
        if (edtJobDescription.getText().toString().length() > 300) {
            ToastUtil.showTip(getActivity(), "作业内容不能大于300个字符");
            return;
        }
        if (TextUtils.isEmpty(edtJobDescription.getText()) && images.size() == 0 && ValidateUtil.isEmpty(questionFiles)) {
            ToastUtil.showTip(getActivity(), "请维护作业说明");
            return;
        }

        // Only document-upload mode ("0") with type 2 asks for confirmation when the answer has no
        // text, pictures or documents. Choosing cancel does nothing.
        if (TextUtils.isEmpty(editContent.getText()) && answerImages.size() == 0
                && ValidateUtil.isEmpty(answerFiles) && fragmentType.equals("0") && type == 2) {
            ToastUtil.showConfirm(getActivity(), "", "未上传答案解析,确定去发布", "确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doSubmitToNet();
                }
            }, "取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        } else {
            doSubmitToNet();
        }
    }

    /**
     * Each section's list holds uploaded pictures (status 1, path only) followed by documents
     * (name and path). Both are serialized to JSON. The presenter replies through
     * saveDateNoPublishSuccess or saveDateNoPublishFail.
     */
    private void doSubmitToNet() {
        List<PathImgEntity> entities = new ArrayList<>();
        List<PathImgEntity> entityAnswers = new ArrayList<>();
        for (ResultPicEntity image : images) {
            if (image.getStatus() != 1) {
                continue;
            }
            PathImgEntity pathImgEntity = new PathImgEntity();
            pathImgEntity.setFilePath(image.getPath());
            entities.add(pathImgEntity);
        }
        if (!ValidateUtil.isEmpty(questionFiles)) {
            for (QuickPublishEntity.AnswerFilesBean answerFiles : questionFiles) {
                PathImgEntity pathImgEntity = new PathImgEntity();
                pathImgEntity.setFileName(answerFiles.getFileName());
                pathImgEntity.setFilePath(answerFiles.getFilePath());
                entities.add(pathImgEntity);
            }
        }

        for (ResultPicEntity imageAnswer : answerImages) {
            if (imageAnswer.getStatus() != 1) {
                continue;
            }
            PathImgEntity pathImgEntity = new PathImgEntity();
            pathImgEntity.setFilePath(imageAnswer.getPath());
            entityAnswers.add(pathImgEntity);
        }
        if (!ValidateUtil.isEmpty(answerFiles)) {
            for (QuickPublishEntity.AnswerFilesBean answerFiles : answerFiles) {
                PathImgEntity pathImgEntity = new PathImgEntity();
                pathImgEntity.setFileName(answerFiles.getFileName());
                pathImgEntity.setFilePath(answerFiles.getFilePath());
                entityAnswers.add(pathImgEntity);
            }
        }

        // Keys use form-style "exer." prefixes. Course and subject names are read from the visible
        // labels, not from stored fields.
        ArrayMap<String, Object> map = new ArrayMap<String, Object>();
        map.put("exer.id", id);
        map.put("exer.exerMode", exerMode);
        map.put("exerModel", exerModel);
        map.put("exer.courseId", courseId);
        map.put("exer.courseSeq", courseSeq);
        map.put("exer.courseName", tvCourse.getText().toString());
        map.put("exer.subjectCode", subjectCode);
        map.put("exer.subjectName", tvSubject.getText().toString());
        map.put("exer.title", edtHomeworkName.getText().toString());
        map.put("exer.remark", edtJobDescription.getText().toString());
        map.put("questionFilesJson", JsonUtil.entityList2Json(entities));
        map.put("exer.answerContent", editContent.getText().toString());
        map.put("answerFilesJson", JsonUtil.entityList2Json(entityAnswers));
        // The set is copied into a list so it can be serialized.
        map.put("correctTeacherJson", JsonUtil.entityList2Json(new ArrayList<TeacherAdapterEntity>(teacherAdapterEntityList)));
        mLoadingDialog = ToastUtil.showLoading(getActivity(), "保存中...");
        mPresenter.saveDateNoPublish(map);
    }


    /**
     * Saves the ids used by the pickers and by the save call. courseSeq and seq both come from
     * getCourseSeq. Labels switch to the chosen-value colour only when the server sends a name.
     */
    @Override
    public void getPublishWorkDataSuccess(QuickPublishEntity quickPublishEntity) {
        id = String.valueOf(quickPublishEntity.getId());
        courseId = String.valueOf(quickPublishEntity.getCourseId());
        courseSeq = String.valueOf(quickPublishEntity.getCourseSeq());
        pathFormat = quickPublishEntity.getPathFormat();
        subjectCode = quickPublishEntity.getSubjectCode();
        seq = String.valueOf(quickPublishEntity.getCourseSeq());

        if (!TextUtils.isEmpty(quickPublishEntity.getCourseName())) {
            tvCourse.setText(quickPublishEntity.getCourseName());
            tvCourse.setTextColor(getResources().getColor(R.color.kh_base_color8));
        }
        if (!TextUtils.isEmpty(quickPublishEntity.getSubjectName())) {
            tvSubject.setText(quickPublishEntity.getSubjectName());
            tvSubject.setTextColor(getResources().getColor(R.color.kh_base_color8));
        }
        // Puts the cursor after the loaded title.
        if (!TextUtils.isEmpty(quickPublishEntity.getTitle())) {
            edtHomeworkName.setText(quickPublishEntity.getTitle());
            CharSequence text = edtHomeworkName.getText();
            if (text instanceof Spannable) {
                Spannable spanText = (Spannable) text;
                Selection.setSelection(spanText, text.length());
            }
        }
        editContent.setText(quickPublishEntity.getAnswerContent());
        edtJobDescription.setText(quickPublishEntity.getRemark());

        // A mode from the server overrides the role default. COURSE_EXER shows the course and
        // grading teacher rows; any other mode hides them.
        if (!TextUtils.isEmpty(quickPublishEntity.getExerMode())) {
            exerMode = quickPublishEntity.getExerMode();
            if (exerMode.equals("COURSE_EXER")) {
                rlCourse.setVisibility(View.VISIBLE);
                vMarkingTeacher.setVisibility(View.GONE);
                rlMarkingTeacher.setVisibility(View.VISIBLE);
            } else {
                rlCourse.setVisibility(View.GONE);
                rlMarkingTeacher.setVisibility(View.GONE);
            }
        }

        // Loaded pictures get status 1, so they can be previewed and are submitted. The adapter is
        // given the section list itself, so getPictures' later rebinding keeps the same instance.
        if (!ValidateUtil.isEmpty(quickPublishEntity.getAnswerPics())) {
            List<QuickPublishEntity.AnswerPicsBean> answerPics = quickPublishEntity.getAnswerPics();
            for (QuickPublishEntity.AnswerPicsBean answerPic : answerPics) {
                answerImgPic.add(answerPic.getFilePath());
                answerImages.add(new ResultPicEntity(answerPic.getFilePath(), 1));
            }
            answerPicAdapter.setNewData(answerImages);
            answerPicAdapter.notifyDataSetChanged();
        }
        if (!ValidateUtil.isEmpty(quickPublishEntity.getQuestionPics())) {
            List<QuickPublishEntity.AnswerPicsBean> questionPics = quickPublishEntity.getQuestionPics();
            for (QuickPublishEntity.AnswerPicsBean answerPic : questionPics) {
                questionImgPic.add(answerPic.getFilePath());
                images.add(new ResultPicEntity(answerPic.getFilePath(), 1));
            }
            picAdapter.setNewData(images);
            picAdapter.notifyDataSetChanged();
        }
        // Teachers from the form fill the set and get chips before any default list can arrive,
        // which is why getDefaultTeacherListSuccess finds the set non-empty.
        if (!ValidateUtil.isEmpty(quickPublishEntity.getCourseTeachers())) {
            List<QuickPublishEntity.CourseTeachersBean> courseTeachers = quickPublishEntity.getCourseTeachers();
            for (QuickPublishEntity.CourseTeachersBean courseTeachersBean : courseTeachers) {
                TeacherAdapterEntity adapterEntity = new TeacherAdapterEntity();
                adapterEntity.setRealName(courseTeachersBean.getRealName());
                adapterEntity.setUserId(courseTeachersBean.getUserId());
                teacherAdapterEntityList.add(adapterEntity);
                addAttendView(adapterEntity);
            }
        }
        // Having documents in a section turns off picture upload for it and lists the documents
        // vertically.
        if (quickPublishEntity.getAnswerFiles() != null && quickPublishEntity.getAnswerFiles().size() > 0) {
            canChoseAnswerPic = false;
            setQuickPublishFileList(quickPublishEntity.getAnswerFiles(), rvAnswerFiles, answerFileAdapter);
            answerFiles = quickPublishEntity.getAnswerFiles();
        }
        if (quickPublishEntity.getQuestionFiles() != null && quickPublishEntity.getQuestionFiles().size() > 0) {
            canChoseQuestionPic = false;
            setQuickPublishFileList(quickPublishEntity.getQuestionFiles(), rvQuestionFiles, questionFileAdapter);
            questionFiles = quickPublishEntity.getQuestionFiles();
        }

    }

    @Override
    public void getPublishWorkDataFail(String message) {
        ToastUtil.showTip(getActivity(), message);
    }

    /**
     * Keeps the returned id so the next save sends it as exer.id. Save type 1 shows a toast and
     * jumps to the list after the countdown. Any other type hides the host's title and opens the
     * card editor (fragmentType "1") or the publish page.
     */
    @Override
    public void saveDateNoPublishSuccess(QuickSaveEntity data) {
        id = data.getExerId();
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }

        if (theSaveType == 1) {
            if (fragmentType.equals("1")) {
                ToastUtil.showSuccess(getActivity(), "保存成功");
                setTimeCountDownAfterJump();

            } else {
                ToastUtil.showSuccess(getActivity(), "保存成功");
                setTimeCountDownAfterJump();
            }
        } else {
            if (fragmentType.equals("1")) {
                setActivityTablayGone();
                PhonePageUtil.startEditCardExerActivity(getActivity(), String.valueOf(id));
            } else {
                setActivityTablayGone();
                PhonePageUtil.startPublishExerActivity(getActivity(), String.valueOf(id));
            }

        }

    }

    /**
     * The pending jump to the exercise list after a plain save; cancelled when the page is
     * destroyed.
     */
    private CountDownTimer timer;

    /**
     * A 2-second countdown with empty ticks. onFinish opens the teacher's exercise list with
     * subIndex=2.
     */
    private void setTimeCountDownAfterJump() {
        timer = new CountDownTimer(2000, SPACE_TIME) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                NavBean navBean = NavUtil.getNavBean("/app/exer/teacher/myExer.htm");
                String url = UrlUtil.addParams(NetstudyUtil.getPage("/app/exer/teacher/myExer.htm"), "subIndex=2");
                PageUtil.startActivity(getActivity(), navBean, url, null);
                cancel();
            }
        };
        timer.start();
    }

    /**
     * Cancels a pending jump so that it cannot start an activity after this fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void saveDateNoPublishFail(String message) {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
        ToastUtil.showTip(getActivity(), message);
    }

    @Override
    public void doPublishSuccess(String message) {
    }

    @Override
    public void doPublishFail(String message, int code) {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
        ToastUtil.showTip(getActivity(), message);
    }

    /**
     * Defaults apply only when no teacher is selected yet, so they never replace loaded or picked
     * teachers.
     */
    @Override
    public void getDefaultTeacherListSuccess(TeacherEntity entity) {
        if (ValidateUtil.isEmpty(teacherAdapterEntityList)) {
            List<TeacherEntity.TeachersBean> onLoadData = entity.getTeachers();
            for (TeacherEntity.TeachersBean teachersBean : onLoadData) {
                TeacherAdapterEntity adapterEntity = new TeacherAdapterEntity();
                adapterEntity.setRealName(teachersBean.getRealName());
                adapterEntity.setUserId(teachersBean.getUserId());
                teacherAdapterEntityList.add(adapterEntity);
                addAttendView(adapterEntity);
            }
        }
    }

    @Override
    public void getDefaultTeacherListFail(String message) {
        ToastUtil.showTip(getActivity(), message);
    }

    @Override
    public void onDeletePicItem(String path) {
    }

    @Override
    public void showLoading(String message) {

    }

    /**
     * Installs a vertical list with a new file adapter built from the given files.
     */
    public void setQuickPublishFileList(List<QuickPublishEntity.AnswerFilesBean> answerFiles, RecyclerView recyclerView, QuickPublishFileAdapter fileAdapter) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(new QuickPublishFileAdapter(R.layout.kh_phone_exer_create_file_item, answerFiles));

    }


    /**
     * The host activity calls this with the web picker's result, and itemClick selects the
     * parsing. The course result fills the course and subject, fills the title only if it is
     * empty, and then requests that course's default teachers. For teachers, the set is
     * snapshotted before the additions and the difference gets chips. Example: before {A,B},
     * picking [B,C] adds one chip for C, as long as TeacherAdapterEntity's equality matches B.
     */
    public void getActivityWebViewCallBackData(Intent data) {
        if (data == null) {
            return;
        }
        WebCallBackEntity webCallBackEntity;
        if (itemClick == 1) {
            webCallBackEntity = JsonUtil.json2Entity(data.getStringExtra("data"), WebCallBackEntity.class);
            if (!TextUtils.isEmpty(webCallBackEntity.getCourseName())) {
                this.tvCourse.setText(webCallBackEntity.getCourseName());
                tvCourse.setTextColor(getResources().getColor(R.color.kh_base_color8));
            }
            if (!TextUtils.isEmpty(webCallBackEntity.getSubjectName())) {
                this.tvSubject.setText(webCallBackEntity.getSubjectName());
                tvSubject.setTextColor(getResources().getColor(R.color.kh_base_color8));
            }
            if (!TextUtils.isEmpty(webCallBackEntity.getExerTitle()) && TextUtils.isEmpty(edtHomeworkName.getText().toString())) {
                edtHomeworkName.setText(webCallBackEntity.getExerTitle());
            }
            if (!TextUtils.isEmpty(webCallBackEntity.getCourseId())) courseId = webCallBackEntity.getCourseId();
            if (!TextUtils.isEmpty(webCallBackEntity.getSubjectCode())) subjectCode = webCallBackEntity.getSubjectCode();
            if (!TextUtils.isEmpty(webCallBackEntity.getSeq())) courseSeq = webCallBackEntity.getSeq();
            mPresenter.getDefaultTeacherList("course_detault", webCallBackEntity.getCourseId());
        } else if (itemClick == 2) {
            webCallBackEntity = JsonUtil.json2Entity(data.getStringExtra("data"), WebCallBackEntity.class);
            if (!TextUtils.isEmpty(webCallBackEntity.getSubjectName())) {
                subjectCode = webCallBackEntity.getSubjectCode();
                tvSubject.setText(webCallBackEntity.getSubjectName());
                tvSubject.setTextColor(getResources().getColor(R.color.kh_base_color8));
            }

        } else if (itemClick == 3) {
            final List<WebCallBackEntity> cloneEntity = JSON.parseArray(data.getStringExtra("data"), WebCallBackEntity.class);
            List<TeacherAdapterEntity> teachersBefore = new ArrayList<TeacherAdapterEntity>(teacherAdapterEntityList);
            for (WebCallBackEntity callBackEntity : cloneEntity) {
                TeacherAdapterEntity adapterEntity = new TeacherAdapterEntity();
                adapterEntity.setRealName(callBackEntity.getRealName());
                // The callback carries userId as a string, and it is converted here to the Integer
                // used by the set entries.
                adapterEntity.setUserId(Integer.valueOf(callBackEntity.getUserId()));
                teacherAdapterEntityList.add(adapterEntity);
            }
            List<TeacherAdapterEntity> teacherAdapterEntities = new ArrayList<TeacherAdapterEntity>(teacherAdapterEntityList);
            //删除交集的内容
            teacherAdapterEntities.removeAll(teachersBefore);
            for (TeacherAdapterEntity adapterEntity : teacherAdapterEntities) {
                addAttendView(adapterEntity);
            }
        }

    }

    /**
     * Casts the host to QuickPublicHomeActivity, so this fragment must be attached to that
     * activity when any picker opens.
     */
    public void setActivityWebViewNumber() {
        ((QuickPublicHomeActivity) getActivity()).setWebViewCallBackNumber(1);
    }

    /**
     * Also depends on the QuickPublicHomeActivity host. Called just before the next editing page
     * is opened.
     */
    public void setActivityTablayGone() {
        ((QuickPublicHomeActivity) getActivity()).hintTitle();
    }

    /**
     * Builds a removable chip for one teacher: the name in grey, 14sp text, and a delete icon on
     * the right.
     */
    private void addAttendView(final TeacherAdapterEntity teacherAdapterEntity) {
        TextView textView = new TextView(getContext());
        textView.setBackgroundResource(R.drawable.kh_phone_shape_contact_list_bg);
        textView.setClickable(true);
        textView.setCompoundDrawablePadding(UiUtil.dp2px(5));
        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.kh_phone_selector_icon_delete02, 0);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setPadding(UiUtil.dp2px(5), UiUtil.dp2px(3), UiUtil.dp2px(5), UiUtil.dp2px(3));
        textView.setText(teacherAdapterEntity.getRealName());
        textView.setTextColor(0xff666666);
        textView.setTextSize(14);
        flowLayout.addView(textView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        textView.setOnClickListener(new TeacherChipClickListener(teacherAdapterEntity));
    }

    /**
     * Each chip holds its own entity so that a click removes exactly that teacher from the set.
     */
    class TeacherChipClickListener implements View.OnClickListener {
        TeacherAdapterEntity teacherAdapterEntity;

        public TeacherChipClickListener(TeacherAdapterEntity teacherAdapterEntity) {
            this.teacherAdapterEntity = teacherAdapterEntity;
        }

        @SingleClick
        @Override
        public void onClick(View v) {
            flowLayout.removeView(v);
            teacherAdapterEntityList.remove(teacherAdapterEntity);
        }
    }

    /**
     * scrollRange is the laid-out text height and scrollExtent is the visible height inside the
     * compound padding. The method returns false only when scrollY is not above 0 and is at least
     * range minus extent minus 1. Example: text 300 in a 400 view gives -100, and scrollY 0 gives
     * false. Text 600 in a 400 view gives 200, and scrollY 0 gives true.
     */
    public static boolean canVerticalScroll(EditText editText) {
        //滚动的距离
        int scrollY = editText.getScrollY();
        //控件内容的总高度
        int scrollRange = editText.getLayout().getHeight();
        //控件实际显示的高度
        int scrollExtent = editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom();
        //控件内容总高度与实际显示高度的差值
        int scrollDifference = scrollRange - scrollExtent;

        if (scrollDifference == 0) {
            return false;
        }
        return (scrollY > 0) || (scrollY < scrollDifference - 1);
    }

    /**
     * Opens the course picker with itemClick 1. An empty exerId or seq is replaced by "" so that
     * string concatenation does not put "null" into the URL.
     */
    @SingleClick
    @OnClick(R.id.rl_course)
    public void onRlCourseClicked() {
        itemClick = 1;
        setActivityWebViewNumber();
        if (TextUtils.isEmpty(exerId)) {
            exerId = "";
        }
        if (TextUtils.isEmpty(seq)) {
            seq = "";
        }
        String url = UrlUtil.addParams("/app/exer/teacher/createExer-courseList.htm", "exerId=" + exerId + "&seq=" + seq + "&exerMode=" + exerMode);
        NavBean navBean = NavUtil.getNavBean("/app/exer/teacher/createExer-courseList.htm");
        PageUtil.startActivity(getActivity(), navBean, url, null, "course");
    }

    /**
     * Opens the subject picker with itemClick 2. An empty subjectCode is sent as "".
     */
    @SingleClick
    @OnClick(R.id.rl_subject)
    public void onRlSubjectClicked() {
        itemClick = 2;
        setActivityWebViewNumber();
        if (TextUtils.isEmpty(subjectCode)) {
            subjectCode = "";
        }
        String url = UrlUtil.addParams("/app/exer/teacher/createExer-subjects.htm", "subjectCode=" + subjectCode + "&exerMode=" + exerMode);
        NavBean navBean = NavUtil.getNavBean("/app/exer/teacher/createExer-subjects.htm");
        PageUtil.startActivity(getActivity(), navBean, url, null, "subject");
    }


}
