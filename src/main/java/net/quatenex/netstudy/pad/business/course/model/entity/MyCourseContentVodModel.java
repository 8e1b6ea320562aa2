/*
 * Loads pages of recorded courses and the user's subject list for whichever presenter is passed
 * into each call. requestData goes through the pad API service; a BaseObserver then calls either
 * loadDataSuccess or loadDataFailure. requestSubjectList does a blocking JSON fetch through
 * ThreadUtils.schedule and posts the SubjectEntity back with UiUtil.post. The instance keeps no
 * state, so one model can serve several presenters.
 */
package net.quatenex.netstudy.pad.business.course.model.entity;

import android.content.Context;

import net.quatenex.netstudy.base.component.toast.ToastUtil;
import net.quatenex.netstudy.base.mvp.IPresenter;
import net.quatenex.netstudy.base.util.NetstudyUtil;
import net.quatenex.netstudy.base.util.http.NetstudyHttpUtil;
import net.quatenex.netstudy.base.util.net.BaseObserver;
import net.quatenex.netstudy.base.util.net.BaseResponse;
import net.quatenex.netstudy.common.libutil.ThreadUtils;
import net.quatenex.netstudy.common.log.LogUtil;
import net.quatenex.netstudy.common.net.retrofit.HttpExceptionHandle;
import net.quatenex.netstudy.common.util.UiUtil;
import net.quatenex.netstudy.pad.http.PadHttpUtil;

import org.json.JSONObject;

public class MyCourseContentVodModel {

    public MyCourseContentVodModel(Context context) {
    }



    public void requestData(int page, String courseType, String subject, final Boolean isRefreash, final IPresenter mPresenter){
        // A subject equal to the first string literal is sent as the second one. Any other value,
        // including null, is passed through unchanged.
        if("学科".equals(subject))
            { subject="全部";}
        // Results arrive in the BaseObserver callbacks below. isRefreash is copied into the entity
        // so the presenter knows which kind of request produced it.
        PadHttpUtil.getPadApiService().getMyVod(courseType, subject, page).subscribe(
                new BaseObserver<JSONObject>() {
                    @Override
                    public void onSuccess(BaseResponse<JSONObject> response) {
                        // The payload's fields are read with the opt getters, so missing keys
                        // become null, or false for isLogin.
                        JSONObject jsonObject = response.getData();
                        MyCourseVodEntity myCourseVodEntity = new MyCourseVodEntity();
                        myCourseVodEntity.setLogin(jsonObject.optBoolean("isLogin"));
                        myCourseVodEntity.setPage(jsonObject.optJSONObject("page"));
                        myCourseVodEntity.setVods(jsonObject.optJSONArray("vods"));
                        myCourseVodEntity.setRefreash(isRefreash);
                        mPresenter.loadDataSuccess(myCourseVodEntity);
                    }

                    @Override
                    public void onError(HttpExceptionHandle.ResponeException e) {
                        mPresenter.loadDataFailure(false, e.getMessage(), e.getMessage());
                    }
                }
        );
    }
    /**
     * 学科列表
     */
    public void requestSubjectList(final IPresenter mPresenter) {
        String path = "/app/student/vod/myVodSubjectList.htm";
        final String url = NetstudyUtil.getPage(path);
        ThreadUtils.schedule(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = NetstudyHttpUtil.getJson(url, UiUtil.getApplicationContext());
                    // When the fetch returns null, there is no callback and no toast.
                    if (jsonObject != null) {
                        // getJSONObject throws if "data" is absent or is not an object. The
                        // exception falls into the catch below, so the presenter gets no callback.
                        final JSONObject data = jsonObject.getJSONObject("data");
                        final SubjectEntity subjectEntity = new SubjectEntity();
                        subjectEntity.setData(data);
                        UiUtil.post(new Runnable() {
                            @Override
                            public void run() {
                                mPresenter.loadDataSuccess(subjectEntity);
                            }
                        });
                    }
                }catch (Exception e){
                    // Any failure in fetching or parsing ends here: a failure toast is shown and
                    // the presenter is not called.
                    ToastUtil.showFail(UiUtil.getApplicationContext(),"学科获取失败");
                    LogUtil.error(e);
                }
            }
        });
    }
}
