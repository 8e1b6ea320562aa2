/*
 * Runs a homework-creation form for a classroom or class exercise: it loads a draft through the
 * presenter, fills the name, description, answer text, picture grids and document lists, and saves
 * the edited form back through the same presenter. Loading is lazy and happens once, only after
 * both the view exists and the pager has marked the fragment visible, whichever of initView or
 * setUserVisibleHint comes second. Subject and class scope are chosen on web pages opened from
 * this fragment; the host QuickPublicHomeActivity hands their result back to
 * getActivityWebViewCallBackData, which uses itemClick to tell the two apart. Picked pictures are
 * uploaded at once, and only those with status 1 are sent on save. After a save, the fragment
 * either waits two seconds and jumps to the exercise list, or hides the host's tabs and opens the
 * next editing page, depending on the save type and fragmentType.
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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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
import net.quatenex.netstudy.media.PicturePick;
import net.quatenex.netstudy.phone.R;
import net.quatenex.netstudy.phone.business.exer.card.model.entity.ResultPicEntity;
import net.quatenex.netstudy.phone.business.exer.createExer.model.entity.ClassScopeCallBackEntity;
import net.quatenex.netstudy.phone.business.exer.createExer.model.entity.PathImgEntity;
import net.quatenex.netstudy.phone.business.exer.createExer.model.entity.QuickPublishEntity;
import net.quatenex.netstudy.phone.business.exer.createExer.model.entity.QuickSaveEntity;
import net.quatenex.netstudy.phone.business.exer.createExer.model.entity.TeacherEntity;
import net.quatenex.netstudy.phone.business.exer.createExer.model.entity.WebCallBackEntity;
import net.quatenex.netstudy.phone.business.exer.createExer.ui.activity.QuickPublicHomeActivity;
import net.quatenex.netstudy.phone.business.exer.createExer.ui.adapter.QuickPublishFileAdapter;
import net.quatenex.netstudy.phone.business.exer.createExer.ui.contract.QuickPublishContract;
import net.quatenex.netstudy.phone.business.exer.createExer.ui.presenter.QuickPublishPresenter;
import net.quatenex.netstudy.phone.business.exer.nocard.ui.adapter.ResultPicAdapter;
import net.quatenex.netstudy.phone.util.PhonePageUtil;

/**
 * Acts as the presenter's view: the presenter reports load and save results through the
 * getPublishWorkData*, saveDateNoPublish* and other callbacks below. The fragment also receives
 * picture-delete events from both ResultPicAdapter grids.
 */
public class PublicHomeworkClassRoomFragment extends BaseFragment<QuickPublishPresenter> implements ResultPicAdapter.ResultPicAdapterDeleteItemListener, QuickPublishContract.View {
    @BindView(R.id.rv_answer_class)
    RecyclerView rvAnswerClass;
    @BindView(R.id.choosepic_answer_class)
    ImageView choosepicAnswerClass;
    @BindView(R.id.takepic_answer_class)
    ImageView takepicAnswerClass;
    @BindView(R.id.rv_jobDescription_class)
    RecyclerView rvJobDescriptionClass;
    @BindView(R.id.choosepic_jobClass)
    ImageView choosepicJobClass;
    @BindView(R.id.takepic_jobClass)
    ImageView takepicJobClass;
    @BindView(R.id.edt_jobDescription)
    EditText edtJobDescription;
    @BindView(R.id.edittext_content_class)
    EditText editContentClass;
    /**
     * Holds the "theType" argument; "0" gives exerModel DOCUMENT_UPLOAD and "1" gives ANSWER_CARD.
     * Save validation and the page opened after a save also branch on this value.
     */
    private String fragmentType;
    /**
     * Upload path pattern from the loaded entity, passed to CardExerPicUploadUtil; it stays null
     * until getPublishWorkDataSuccess has run.
     */
    private String pathFormat;
    /**
     * Value 3 makes requestData load the exercise named by exerId; any other value loads with the
     * id "0".
     */
    private int mType;
    /**
     * Exercise id sent as exer.id; it is set from the loaded entity and then replaced by the id
     * each successful save returns.
     */
    private String id, exerMode, subjectCode;
    private String exerId;
    private String enterYear, section;
    private ResultPicAdapter picAdapter;
    private ResultPicAdapter answerPicAdapter;
    /**
     * Question and answer picture lists. getPictures points each one at its adapter's data list,
     * and their combined size is held to 20 by every pick entry point.
     */
    private ArrayList<ResultPicEntity> images = new ArrayList<>();
    private ArrayList<ResultPicEntity> answerImages = new ArrayList<>();
    /**
     * Class-to-teachers map, filled from loaded data or the class scope page and serialized with
     * Gson as correctTeacherJson.
     */
    private Map<String,List<QuickPublishEntity.ClassTeachersBean>> classTeachers = new HashMap<>();
    /**
     * Receives the file paths of pictures loaded from the draft, alongside the ResultPicEntity
     * lists.
     */
    private List<String> questionImgPic = new ArrayList<>();
    private List<String> answerImgPic = new ArrayList<>();
    private List<String> courseTeachers = new ArrayList<>();
    /**
     * Result of the subject page; onRlClassScopeClassClicked reads its subject name when no class
     * scope has been set yet.
     */
    private WebCallBackEntity webCallBackEntity;
    /**
     * Fragment当前状态是否可见
     */
    private boolean isFragmentVisible;
    /**
     * 是否与View建立起映射关系
     */
    private boolean isViewCreated;

    private QuickPublishFileAdapter answerFileAdapter;
    private QuickPublishFileAdapter questionFileAdapter;

    /**
     * Request codes that route the picker result in onActivityResult to the question grid (111) or
     * the answer grid (112).
     */
    private static final int REQUEST_CODE_CHOOSEPIC = 111;
    private static final int ANSWER_REQUEST_CODE_CHOOSEPIC = 112;
    @BindView(R.id.edit_homeworkName_class)
    EditText edtHomeworkNameClass;
    @BindView(R.id.sl_public_fragment_class)
    NestedScrollView slPublicFragmentClass;
    @BindView(R.id.tv_class_scope_class)
    TextView tvClassScopeClass;
    @BindView(R.id.rl_classScope_class)
    RelativeLayout rlClassScopeClass;
    @BindView(R.id.tv_subject_class)
    TextView tvSubjectClass;
    @BindView(R.id.rl_subject_class)
    RelativeLayout rlSubjectClass;
    @BindView(R.id.rl_job_description_class)
    RecyclerView rvQuestionFilesClass;
    @BindView(R.id.rl_answerFiles_class)
    RecyclerView rvAnswerFilesClass;
    private Dialog mLoadingDialog;
    /**
     * Tick interval in milliseconds for the two-second countdown in setTimeCountDownAfterJump.
     */
    private final int SPACE_TIME = 1000;
    private int courseId;
    private int courseSeq;
    private String mRole, exerModel;
    /**
     * Set to 1 before opening the subject page and to 2 before opening the class scope page, so
     * the shared web callback knows how to parse the returned JSON.
     */
    private int itemClick;
    /**
     * Accumulates the section, classes, enter year, subject and mode from loaded data, or is
     * replaced by the class page result; it is serialized into the gradeJson URL parameter.
     */
    private ClassScopeCallBackEntity classScopeCallBackEntity = new ClassScopeCallBackEntity();
    /**
     * Cleared when the loaded draft already holds document files for that part, which blocks
     * adding pictures there.
     */
    private boolean canChoseQuestionPic = true;
    private boolean canChoseAnswerPic = true;
    /**
     * 是否是第一次可见
     */
    private boolean isFirstVisible = true;

    /**
     * Packs the arguments under the same keys that initBundle reads back.
     */
    public static PublicHomeworkClassRoomFragment newInstance(String role, int type, String exerId, String exerModel, String theType) {
        Bundle args = new Bundle();
        args.putString("role", role);
        args.putInt("type", type);
        args.putString("exerId", exerId);
        args.putString("exerModel", exerModel);
        args.putString("theType", theType);
        PublicHomeworkClassRoomFragment fragment = new PublicHomeworkClassRoomFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.kh_phone_exer_quick_public_home_class_fragment;
    }

    @Override
    protected void initPresenter() {
        mPresenter = new QuickPublishPresenter(getContext());
    }

    @Override
    protected void initBundle(Bundle bundle) {
        mRole = bundle.getString("role");
        mType = bundle.getInt("type");
        exerId = bundle.getString("exerId");
        exerModel = bundle.getString("exerModel");
        fragmentType = bundle.getString("theType");
    }

    /**
     * judgeIncome runs first because it may override exerModel from the arguments and set the
     * answer hint on a view that is bound by now. exerMode set here is only a default that loaded
     * data can replace.
     */
    @Override
    protected void initView() {
        judgeIncome(fragmentType);
        if ("classroom".equals(mRole)) {
            exerMode = "COURSE_EXER";
        } else {
            exerMode = "CLASS_EXER";
        }
        // Both picture grids show four thumbnails per row.
        GridLayoutManager gridManager = new GridLayoutManager(getContext(), 4);
        rvJobDescriptionClass.setLayoutManager(gridManager);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 4);
        rvAnswerClass.setLayoutManager(gridLayoutManager);
        picAdapter = new ResultPicAdapter(R.layout.kh_phone_im_im_simple_answer_pic, null);
        answerPicAdapter = new ResultPicAdapter(R.layout.kh_phone_im_im_simple_answer_pic, null);
        rvJobDescriptionClass.setAdapter(picAdapter);
        rvAnswerClass.setAdapter(answerPicAdapter);
        // The trailing 0 or 1 tells onItemsClick whether a tap came from the question grid or the
        // answer grid.
        picAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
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
        // Covers the case where setUserVisibleHint(true) arrived before the view existed;
        // isFirstVisible keeps the load from running twice.
        isViewCreated = true;
        if (isFragmentVisible && isFirstVisible) {
            requestData();
            isFirstVisible = false;
        }
        // Each listener returns false so the EditText still gets the touch for focus and cursor
        // placement; the helper only adjusts parent interception and records editY.
        edtHomeworkNameClass.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                isTouchEventThingsIntercept(v, event, edtHomeworkNameClass);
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
        editContentClass.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                isTouchEventThingsIntercept(v, event, editContentClass);
                return false;
            }
        });
        // When the keyboard opens, the scroll view is shifted up by however far the last tapped
        // field's bottom lies below the visible frame. For example, editY 1500 and r.bottom 1200
        // give a shift of -300. When the keyboard closes, the shift returns to 0.
        ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = KeyboardUtil.doMonitorSoftKeyboard(slPublicFragmentClass, new KeyboardUtil.KeyBoardListener() {
            @Override
            public void onShow(boolean show) {
                if (show) {
                    Rect r = new Rect();
                    slPublicFragmentClass.getWindowVisibleDisplayFrame(r);
                    if (editY > r.bottom) {
                        int offset = Math.abs(editY - r.bottom);
                        AnimUtil.up(slPublicFragmentClass, -offset);
                    }
                } else {
                    AnimUtil.up(slPublicFragmentClass, 0);
                }
            }
        });
        slPublicFragmentClass.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
    }
    /**
     * Screen Y of the bottom edge of the last EditText released by a tap; it is 0 before any tap,
     * so no shift happens then.
     */
    private int editY;
    /**
     * While a field's text can scroll, the NestedScrollView is told not to intercept, so a drag
     * scrolls the text rather than the page. On finger-up in either branch, the field's bottom
     * position is recorded for the keyboard shift and parent interception is allowed again.
     */
    public void isTouchEventThingsIntercept(View v, MotionEvent event,EditText edit) {
        if (canVerticalScroll(edit)) {
            // 禁止父控件拦截触摸事件
            v.getParent().requestDisallowInterceptTouchEvent(true);
            // Masking with ACTION_MASK removes the pointer index bits, so ACTION_UP matches even
            // for multi-touch actions.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_UP:
                    // 记录输入框底部位置，并恢复父控件拦截
                    int[] edit_location = new int[2];
                    edit.getLocationOnScreen(edit_location);
                    editY = edit_location[1] + edit.getHeight();
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                    break;
            }
        } else {
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_UP:
                    // 记录输入框底部位置，并恢复父控件拦截
                    int[] edit_location = new int[2];
                    edit.getLocationOnScreen(edit_location);
                    editY = edit_location[1] + edit.getHeight();
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                    break;
            }
        }
    }

    /**
     * The pager calls this as the tab changes; the load fires only on the first call that finds
     * both the view created and the fragment visible.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isFragmentVisible = isVisibleToUser;

        if (canLazyLoadData() && isFirstVisible) {

            requestData();

            isFirstVisible = false;
        }
    }

    private boolean canLazyLoadData() {
        // Fragment可见且View已创建
        return isFragmentVisible && isViewCreated;
    }

    /**
     * With type 3 an empty exerId sends no request at all, leaving the form empty and pathFormat
     * null; otherwise the presenter is asked with id "0".
     */
    protected void requestData() {
        if (mType == 3) {
            if (TextUtils.isEmpty(exerId)) {
                return;
            }
            mPresenter.getPublishWorkData(exerId);
        } else {
            mPresenter.getPublishWorkData("0");
        }
    }

    /**
     * A null type or any value other than "0" or "1" leaves exerModel as passed in the arguments.
     */
    public void judgeIncome(String fragmentType) {
        if (fragmentType == null) {
            return;
        }
        switch (fragmentType) {
            case "0":
                exerModel = "DOCUMENT_UPLOAD";
                break;
            case "1":
                exerModel = "ANSWER_CARD";
                editContentClass.setHint("(选填)维护答案解析，学生可参考解析进行订正");
                break;
        }
    }

    /**
     * 打开图片选择，问题与答案图片合计最多20张
     */
    private void getPictures(ResultPicAdapter adapter, boolean isVideo, ArrayList<ResultPicEntity> targets, int requestCode) {
        // Takes the adapter's current data as the field for that part, so the count below and the
        // later submission follow what the grid shows.
        ArrayList<ResultPicEntity> keeps = (ArrayList<ResultPicEntity>) adapter.getData();
        if (requestCode == REQUEST_CODE_CHOOSEPIC) {
            images = keeps;
        } else {
            answerImages = keeps;
        }
        int applySize = 20;
        if (keeps != null) {
            applySize = 20 - ((ValidateUtil.isEmpty(images) ? 0 : images.size()) + (ValidateUtil.isEmpty(answerImages) ? 0 : answerImages.size()));
        }
        if (applySize < 1) {
            ToastUtil.showTip(getContext(), "最多只能上传20张照片");
            return;
        }
        // applySize starts at 20 minus non-negative sizes, so this only keeps the picker's maximum
        // at 20.
        if (applySize >= 20) {
            applySize = 20;
        }
        PicturePick.with(this).setSpanCount(4)
                .setMaxCount(applySize).setMediaType(isVideo ? 2 : 1).pick(requestCode);
    }

    /**
     * @param type     0：问题 1 答案
     */
    public void onItemsClick(BaseQuickAdapter adapter, View view, int position, int type) {
        List<ResultPicEntity> items = (ArrayList<ResultPicEntity>) adapter.getData();
        ResultPicEntity item = (ResultPicEntity) adapter.getItem(position);
        if (item.getStatus() == 1) {
            ArrayList<String> picturesLink = new ArrayList<>();
            int index = 0;
            for (int i = 0; i < items.size(); i++) {
                ResultPicEntity result = items.get(i);
                if (result.getStatus() == 1) {
                    if (i == position) {
                        index = picturesLink.size();
                    }
                    String url = NetstudyUtil.getUploadFileUrl(result.getPath());
                    picturesLink.add(url);
                }
            }
            PageUtil.startPreview(getActivity(), picturesLink, index);
        } else {
            ToastUtil.showError(getContext(), "无法查看此张图片");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null Intent, such as from a cancelled pick, is ignored for both request codes.
        if (requestCode == REQUEST_CODE_CHOOSEPIC && data != null) {
            getPictureResult(picAdapter, data);
        } else if (requestCode == ANSWER_REQUEST_CODE_CHOOSEPIC && data != null) {
            getPictureResult(answerPicAdapter, data);
        }
    }

    /**
     * Each picked path goes through the upload util. On compression the adapter adds entries with
     * status 0; on upload success an entry is set to status 1 with the server path; on error it
     * gets status 2 so it can be re-uploaded. Only status 1 entries are previewed or submitted.
     */
    private void getPictureResult(ResultPicAdapter resultPicAdapter, Intent data) {
        ArrayList<String> result = (ArrayList<String>) PicturePick.obtainResult(data);
        if (ValidateUtil.isEmpty(result)) {
            ToastUtil.showTip(getContext(), "图片地址错误");
            return;
        }
        CardExerPicUploadUtil.upload(getActivity(), pathFormat, result, 0, new CardExerPicUploadUtil.CompressUploadDelegate<Integer>() {
            @Override
            public void compressSuccess(ArrayList<String> picArray, Integer count) {
                resultPicAdapter.setPicCallback(picArray, 0, 0);
            }

            @Override
            public void uploadSuccess(String path, String transPath, String nativePath, Integer count) {
                ArrayList<String> keep = new ArrayList<>();
                keep.add(path);
                resultPicAdapter.setPicSuccess(keep, 1, nativePath);
            }

            @Override
            public void uploadError(String url, Integer count) {
                resultPicAdapter.setReUpload(pathFormat, 2, url, 0);
            }
        });
    }

    /**
     * Save type of the last doPublicNext call, read when the save result arrives: 1 means save
     * only, any other value means save and then open the next page.
     */
    private int theSaveType;

    /**
     * Checks run in order and the first failure shows a tip and stops. The "请选择" placeholder text
     * on a label means that choice has not been made. A description is required unless question
     * pictures or question files exist. For type "0" with save type 2 and no answer text, pictures
     * or files, the user must confirm first; Cancel does nothing.
     */
    public void doPublicNext(int saveType) {
        theSaveType = saveType;
        if (tvSubjectClass.getText().toString().equals("请选择")) {
            ToastUtil.showTip(getActivity(), "请选择科目");
            return;
        }
        if (TextUtils.isEmpty(edtHomeworkNameClass.getText())) {
            ToastUtil.showTip(getActivity(), "作业名称不能为空");
            return;
        }
        if (tvClassScopeClass.getText().toString().equals("请选择")) {
            ToastUtil.showTip(getActivity(), "请选择班级");
            return;
        }
        if (ValidateUtil.StringLength(edtHomeworkNameClass.getText().toString()) > 40) {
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
        if (TextUtils.isEmpty(editContentClass.getText()) && answerImages.size() == 0 && ValidateUtil.isEmpty(answerFiles) && fragmentType.equals("0") && saveType == 2) {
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
     * Question and answer entries are each one JSON list: uploaded pictures (status 1) carry only
     * a path, and document files that follow carry a name and path. The loading dialog opened here
     * is closed by the save success or fail callback.
     */
    private void doSubmitToNet() {
        List<PathImgEntity> questionPicsBeanList = new ArrayList<>();
        List<PathImgEntity> answerPicsBeanList = new ArrayList<>();
        for (ResultPicEntity image : images) {
            if (image.getStatus() != 1) {
                continue;
            }
            PathImgEntity entity = new PathImgEntity();
            entity.setFilePath(image.getPath());
            questionPicsBeanList.add(entity);
        }
        if (!ValidateUtil.isEmpty(questionFiles)) {
            for (QuickPublishEntity.AnswerFilesBean questionFile : questionFiles) {
                PathImgEntity entity = new PathImgEntity();
                entity.setFileName(questionFile.getFileName());
                entity.setFilePath(questionFile.getFilePath());
                questionPicsBeanList.add(entity);
            }
        }
        for (ResultPicEntity answerImage : answerImages) {
            if (answerImage.getStatus() != 1) {
                continue;
            }
            PathImgEntity entity = new PathImgEntity();
            entity.setFilePath(answerImage.getPath());
            answerPicsBeanList.add(entity);
        }
        if (!ValidateUtil.isEmpty(answerFiles)) {
            for (QuickPublishEntity.AnswerFilesBean answerFile : answerFiles) {
                PathImgEntity entity = new PathImgEntity();
                entity.setFileName(answerFile.getFileName());
                entity.setFilePath(answerFile.getFilePath());
                answerPicsBeanList.add(entity);
            }
        }
        Gson gson = new Gson();
        ArrayMap<String, Object> map = new ArrayMap<>();
        // Keys with the "exer." prefix and the rest are the form fields the presenter's save
        // request sends; ids and codes may still be null if no draft was loaded.
        map.put("exer.id", id);
        map.put("exer.exerMode", exerMode);
        map.put("exer.courseId", courseId);
        map.put("exer.courseSeq", courseSeq);
        map.put("exerModel", exerModel);
        map.put("exer.subjectCode", subjectCode);
        map.put("exer.subjectName", tvSubjectClass.getText().toString());
        map.put("exer.title", edtHomeworkNameClass.getText().toString());
        map.put("exer.remark",edtJobDescription.getText().toString());
        map.put("enterYear", enterYear);
        map.put("section", section);
        map.put("questionFilesJson", JsonUtil.entityList2Json(questionPicsBeanList));
        map.put("exer.answerContent", editContentClass.getText().toString());
        map.put("answerFilesJson", JsonUtil.entityList2Json(answerPicsBeanList));
        map.put("correctTeacherJson",gson.toJson(classTeachers));
        mLoadingDialog = ToastUtil.showLoading(getActivity(), "保存中...");
        mPresenter.saveDateNoPublish(map);
    }

    /**
     * Copies the loaded exercise into fields, labels and classScopeCallBackEntity. Empty values in
     * the entity leave the current defaults, such as exerMode from initView, in place. Pictures
     * are appended to the lists, which relies on the once-only lazy load. Any document files
     * disable picture picking for that part.
     */
    @Override
    public void getPublishWorkDataSuccess(QuickPublishEntity entity) {
        id = String.valueOf(entity.getId());
        courseId = entity.getCourseId();
        pathFormat = entity.getPathFormat();
        if (!TextUtils.isEmpty(entity.getSubjectCode())) {
            subjectCode = entity.getSubjectCode();
        }
        courseSeq = entity.getCourseSeq();
        if (!TextUtils.isEmpty(entity.getExerMode())) {
            exerMode = entity.getExerMode();
        }
        if (!TextUtils.isEmpty(entity.getSection())) {
            classScopeCallBackEntity.setSection(entity.getSection());
            section = entity.getSection();
        }
        if (!ValidateUtil.isEmpty(entity.getClassTeachers())) {
            classScopeCallBackEntity.setClassJson(entity.getClassTeachers());
        }
        sectionName = entity.getSectionName();
        if (entity.getClassNameMap() != null) {
            classScopeCallBackEntity.setClassNameMap(entity.getClassNameMap());
        }
        if (!TextUtils.isEmpty(entity.getEnterYear())) {
            classScopeCallBackEntity.setEnterYear(entity.getEnterYear());
            enterYear = entity.getEnterYear();
        }
        if (!TextUtils.isEmpty(sectionName)) {
            classScopeCallBackEntity.setSectionName(sectionName);
        }
        if (!TextUtils.isEmpty(entity.getExerMode())) {
            classScopeCallBackEntity.setExerMode(entity.getExerMode());
        }
        if (!TextUtils.isEmpty(entity.getSubjectName())) {
            classScopeCallBackEntity.setSubjectName(entity.getSubjectName());
        }
        if (!TextUtils.isEmpty(entity.getSubjectName())) {
            tvSubjectClass.setText(entity.getSubjectName());
            tvSubjectClass.setTextColor(getResources().getColor(R.color.kh_base_color8));
        }
        if (!TextUtils.isEmpty(entity.getTitle())) {
            edtHomeworkNameClass.setText(entity.getTitle());
            // Moves the cursor to the end of the restored title.
            CharSequence text = edtHomeworkNameClass.getText();
            if (text instanceof Spannable) {
                Spannable spanText = (Spannable) text;
                Selection.setSelection(spanText, text.length());
            }
        }
        edtJobDescription.setText(entity.getRemark());
        editContentClass.setText(entity.getAnswerContent());
        if (!ValidateUtil.isEmpty(entity.getClassTeachers())) {
            classTeachers=entity.getClassTeachers();
            // The scope label shows the class count, for example "3个班级" for three classes.
            tvClassScopeClass.setText(entity.getClassNum()+"个班级");
            tvClassScopeClass.setTextColor(getResources().getColor(R.color.kh_base_color8));
        }
        if (!ValidateUtil.isEmpty(entity.getAnswerPics())) {
            for (QuickPublishEntity.AnswerPicsBean answerPicsBean : entity.getAnswerPics()) {
                answerImgPic.add(answerPicsBean.getFilePath());
                answerImages.add(new ResultPicEntity(answerPicsBean.getFilePath(), 1));
            }
            answerPicAdapter.setNewData(answerImages);
            answerPicAdapter.notifyDataSetChanged();
        }
        if (!ValidateUtil.isEmpty(entity.getQuestionPics())) {
            for (QuickPublishEntity.AnswerPicsBean questionPicsBean : entity.getQuestionPics()) {
                questionImgPic.add(questionPicsBean.getFilePath());
                images.add(new ResultPicEntity(questionPicsBean.getFilePath(), 1));
            }
            picAdapter.setNewData(images);
            picAdapter.notifyDataSetChanged();
        }
        if (!ValidateUtil.isEmpty(entity.getCourseTeachers())) {
            for (QuickPublishEntity.CourseTeachersBean courseTeacher : entity.getCourseTeachers()) {
                String realName = courseTeacher.getRealName();
                courseTeachers.add(realName);
            }
        }
        // Document files replace picture picking for the answer part; the list is kept so that
        // doSubmitToNet and the validation see it.
        if (entity.getAnswerFiles() != null && entity.getAnswerFiles().size() > 0) {
            canChoseAnswerPic = false;
            setQuickPublishFileList(entity.getAnswerFiles(), rvAnswerFilesClass, answerFileAdapter);
            answerFiles = entity.getAnswerFiles();
        }

        if (entity.getQuestionFiles() != null && entity.getQuestionFiles().size() > 0) {
            canChoseQuestionPic = false;
            setQuickPublishFileList(entity.getQuestionFiles(), rvQuestionFilesClass, questionFileAdapter);
            questionFiles = entity.getQuestionFiles();
        }
    }

    @Override
    public void getPublishWorkDataFail(String msg) {
        ToastUtil.showTip(getActivity(), msg);
    }

    /**
     * Stores the returned id so a later save sends it as exer.id. With save type 1, type "1" only
     * notifies the host activity, and other types jump to the exercise list after two seconds. Any
     * other save type hides the host's tabs and opens the card editor for type "1" or the publish
     * page otherwise.
     */
    @Override
    public void saveDateNoPublishSuccess(QuickSaveEntity entity) {
        id = entity.getExerId();
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
        if (theSaveType == 1) {
            if (fragmentType.equals("1")) {
                ToastUtil.showSuccess(getActivity(), "保存成功");
                setActivityWebViewNumber();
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

    private void setTimeCountDownAfterJump() {
        // Runs 2000 ms with ticks every 1000 ms that do nothing; onFinish opens the teacher's
        // exercise list page with subIndex=2 added to its URL.
        timer = new CountDownTimer(2000, SPACE_TIME) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                NavBean bean = NavUtil.getNavBean("/app/exer/teacher/myExer.htm");
                String s = NetstudyUtil.getPage("/app/exer/teacher/myExer.htm");
                String subIndex = "subIndex=2";
                String url = UrlUtil.addParams(s, subIndex);
                PageUtil.startActivity(getActivity(), bean, url, null);
                cancel();
            }
        };
        timer.start();
    }

    /**
     * Cancelling here keeps the delayed jump from firing after the fragment is gone.
     */
    @Override
    public void onDestroy() {
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void saveDateNoPublishFail(String msg) {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
        ToastUtil.showTip(getActivity(), msg);
    }

    @Override
    public void doPublishSuccess(String data) {

    }

    /**
     * Only closes the loading dialog and shows the message; the tab argument is not used here.
     */
    @Override
    public void doPublishFail(String msg, int theTab) {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
        ToastUtil.showTip(getActivity(), msg);
    }

    @Override
    public void getDefaultTeacherListSuccess(TeacherEntity entity) {
        List<String> teacher = new ArrayList<>();
        for (TeacherEntity.TeachersBean teachersBean : entity.getTeachers()) {
            String realName = teachersBean.getRealName();
            teacher.add(realName);
        }
    }

    @Override
    public void getDefaultTeacherListFail(String msg) {
        ToastUtil.showTip(getActivity(), msg);
    }

    @Override
    public void onDeletePicItem(String path) {

    }

    /**
     * Document files from the loaded draft; they count toward the required description check and
     * are sent after the pictures of the same part.
     */
    private List<QuickPublishEntity.AnswerFilesBean> answerFiles;
    private List<QuickPublishEntity.AnswerFilesBean> questionFiles;

    // 作业说明   与  答案  差异文件adapter
    public void setQuickPublishFileList(List<QuickPublishEntity.AnswerFilesBean> answerFilesBeans, RecyclerView rv,
                                        QuickPublishFileAdapter questionOrAnswerFileAdapter) {
        LinearLayoutManager answerLayoutManager = new LinearLayoutManager(getActivity());
        answerLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv.setLayoutManager(answerLayoutManager);
        QuickPublishFileAdapter fileAdapter = new QuickPublishFileAdapter(R.layout.kh_phone_exer_create_file_item, answerFilesBeans);
        rv.setAdapter(fileAdapter);
    }

    @Override
    public void showLoading(String msg) {

    }

    /**
     * Called by the host activity with a web page result whose "data" extra is JSON. itemClick 1
     * takes subject code and name, but only when a name is present. itemClick 2 replaces the whole
     * scope and the teacher map. The label changes only when a class count is present, and
     * enterYear and section change together only when enterYear is present.
     */
    public void getActivityWebViewCallBackData(Intent data) {
        if (data == null) {
            return;
        }
        if (itemClick == 1) {
            webCallBackEntity = JsonUtil.json2Entity(data.getStringExtra("data"), WebCallBackEntity.class);
            if (!TextUtils.isEmpty(webCallBackEntity.getSubjectName())) {
                subjectCode = webCallBackEntity.getSubjectCode();
                tvSubjectClass.setText(webCallBackEntity.getSubjectName());
                tvSubjectClass.setTextColor(getResources().getColor(R.color.kh_base_color8));
            }
        } else if (itemClick == 2) {
            classScopeCallBackEntity = JsonUtil.json2Entity(data.getStringExtra("data"), ClassScopeCallBackEntity.class);
            classTeachers = classScopeCallBackEntity.getClassJson();
            if (!TextUtils.isEmpty(classScopeCallBackEntity.getClassNum())) {
                tvClassScopeClass.setText(classScopeCallBackEntity.getClassNum()+"个班级");
                tvClassScopeClass.setTextColor(getResources().getColor(R.color.kh_base_color8));
            }
            if (!TextUtils.isEmpty(classScopeCallBackEntity.getEnterYear())) {
                enterYear=classScopeCallBackEntity.getEnterYear();
                section=classScopeCallBackEntity.getSection();
            }
        }
    }

    /**
     * itemClick is set before navigating so the returned result is parsed as a subject. A null
     * subjectCode becomes "" because string concatenation would otherwise put "subjectCode=null"
     * into the URL.
     */
    @OnClick(R.id.rl_subject_class)
    public void onRlSubjectClassClicked() {
        itemClick = 1;
        setActivityWebViewNumber();
        if (TextUtils.isEmpty(subjectCode)) {
            subjectCode = "";
        }
        NavBean bean = NavUtil.getNavBean("/app/exer/teacher/createExer-subjects.htm");
        String codes="subjectCode=" + subjectCode + "&exerMode=" + exerMode;
        String url = UrlUtil.addParams("/app/exer/teacher/createExer-subjects.htm",codes);
        PageUtil.startActivity(getActivity(), bean, url, null, "subject");
    }

    /**
     * Requires a subject first. If the scope entity serializes to "{}" because nothing has been
     * set, gradeJson carries only the subject name from the subject page result; otherwise the
     * whole current scope is sent so the page opens with it.
     */
    @OnClick(R.id.rl_classScope_class)
    public void onRlClassScopeClassClicked() {
        if (tvSubjectClass.getText().toString().equals("请选择")) {
            ToastUtil.showTip(getActivity(), "请先选择科目");
            return;
        }
        String string;
        itemClick = 2;
        setActivityWebViewNumber();
        String classScopeJson = JsonUtil.entity2Json(classScopeCallBackEntity);
        if (classScopeJson.equals("{}")) {


            ArrayMap<String, String> map = new ArrayMap<>();
            String subjectName = webCallBackEntity.getSubjectName();
            map.put("subjectName", subjectName);
            String gradeJson = JSONObject.toJSON(map).toString();
            String codes="gradeJson=" + gradeJson + "&exerMode=" + exerMode;
            string = UrlUtil.addParams("/app/exer/teacher/createExer-classTeacher.htm",codes);
        } else {
            String codes="gradeJson=" + classScopeJson + "&exerMode=" + exerMode;
            string = UrlUtil.addParams("/app/exer/teacher/createExer-classTeacher.htm",codes);
        }
        NavBean bean = NavUtil.getNavBean("/app/exer/teacher/createExer-classTeacher.htm");
        PageUtil.startActivity(getActivity(), bean, string, null, "grade");
    }

    /**
     * Both blocks are checked here and again in getPictures: existing question documents stop the
     * pick, and so does a combined total of 20 pictures.
     */
    @OnClick(R.id.choosepic_jobClass)
    public void onChoosepicJobClassClicked() {
        if (!canChoseQuestionPic) {
            ToastUtil.showAlert(getActivity(), null, "当前作业的内容已维护了文档，暂不支持继续上传图片", "确定", null);
            return;
        }
        if (images.size()+answerImages.size() >= 20) {
            ToastUtil.showTip(getActivity(), "手机端最多上传20张图片,上传更多请移步电脑端");
            return;
        }
        getPictures(picAdapter, false, images, REQUEST_CODE_CHOOSEPIC);
    }

    /**
     * The checks run inside the permission callback, so they use the counts at the time permission
     * is granted; picking continues with isVideo set to true.
     */
    @OnClick(R.id.takepic_jobClass)
    public void onTakepicJobClassClicked() {
        PermissionUtil.cameraPermission(getActivity(), new CommonCallBack() {
            @Override
            public void back(String key, View view) {
                if (!canChoseQuestionPic) {
                    ToastUtil.showAlert(getActivity(), null, "当前作业的内容已维护了文档，暂不支持继续上传图片", "确定", null);
                    return;
                }
                if (images.size()+answerImages.size() >= 20) {
                    ToastUtil.showTip(getActivity(), "手机端最多上传20张图片,上传更多请移步电脑端");
                    return;
                }
                getPictures(picAdapter, true, images, REQUEST_CODE_CHOOSEPIC);
            }
        });
    }

    /**
     * Same checks as the question picker, but the document block uses canChoseAnswerPic and the
     * result routes to the answer grid.
     */
    @OnClick(R.id.choosepic_answer_class)
    public void onChoosepicAnswerClassClicked() {
        if (!canChoseAnswerPic) {
            ToastUtil.showAlert(getActivity(), null, "当前作业的答案已维护了文档，暂不支持继续上传图片", "确定", null);
            return;
        }
        if (images.size()+answerImages.size() >= 20) {
            ToastUtil.showTip(getActivity(), "手机端最多上传20张图片,上传更多请移步电脑端");
            return;
        }
        getPictures(answerPicAdapter, false, answerImages, ANSWER_REQUEST_CODE_CHOOSEPIC);
    }

    @OnClick(R.id.takepic_answer_class)
    public void onTakepicAnswerClassClicked() {
        PermissionUtil.cameraPermission(getActivity(), new CommonCallBack() {
            @Override
            public void back(String key, View view) {
                if (!canChoseAnswerPic) {
                    ToastUtil.showAlert(getActivity(), null, "当前作业的答案已维护了文档，暂不支持继续上传图片", "确定", null);
                    return;
                }
                if (images.size()+answerImages.size() >= 20) {
                    ToastUtil.showTip(getActivity(), "手机端最多上传20张图片,上传更多请移步电脑端");
                    return;
                }
                getPictures(answerPicAdapter, true, answerImages, ANSWER_REQUEST_CODE_CHOOSEPIC);
            }
        });
    }

    private String sectionName;

    // 设置activity 通知webView 已经回来了
    public void setActivityWebViewNumber() {
        QuickPublicHomeActivity activity = (QuickPublicHomeActivity) getActivity();
        activity.setWebViewCallBackNumber(2);
    }

    // 点击发布后 隐藏activity 的 table
    public void setActivityTablayGone() {
        QuickPublicHomeActivity activity = (QuickPublicHomeActivity) getActivity();
        activity.hintTitle();
    }

    /**
     * Compares text layout height with the field's inner height (height minus compound padding).
     * Zero difference means nothing to scroll. When the content is shorter, the difference is
     * negative and both tests fail with scrollY 0.
     */
    public static boolean canVerticalScroll(EditText editText) {
        //滚动的距离
        int scrollY = editText.getScrollY();
        //获取内容高度
        int scrollRange = editText.getLayout().getHeight();
        //editText可用高度
        int scrollExtent = editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom();
        //内容高度与可用空间的差值
        int scrollDifference = scrollRange - scrollExtent;
        if (scrollDifference == 0) {
            return false;
        }
        // With overflow, the result is true unless scrollY is 0 and the difference is 1. For
        // example, a difference of 200 at scrollY 0 gives 0 < 199, which is true.
        return (scrollY > 0) || (scrollY < scrollDifference - 1);
    }
}
