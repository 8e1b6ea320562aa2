/*
 * Declares the HTTP endpoints the pad client calls as a Retrofit interface, where each method
 * returns an RxJava Observable of the decoded reply. Most replies are wrapped in BaseResponse
 * around a typed entity, while getMyVod and noCardSubmit work with JSONObject instead. Fixed paths
 * begin with a slash, so Retrofit resolves them from the root of the base URL the service is built
 * with. Methods taking @Url let the caller pass the whole address at call time.
 */
package net.quatenex.netstudy.pad.http;

import io.reactivex.Observable;

import java.util.Map;

import net.quatenex.netstudy.base.util.net.BaseResponse;
import net.quatenex.netstudy.pad.business.app.model.entity.AppEntity;
import net.quatenex.netstudy.pad.business.course.model.entity.MyCourseScheduleEntity;
import net.quatenex.netstudy.pad.business.exer.card.model.entity.CardEditEntity;
import net.quatenex.netstudy.pad.business.exer.list.model.entity.ExerEntity;
import net.quatenex.netstudy.pad.business.exer.nocard.model.entity.NoCardEntity;
import net.quatenex.netstudy.pad.business.exer.nocard.model.entity.NoCardRightEntity;
import net.quatenex.netstudy.pad.business.exer.nocard.model.entity.NocardCorrectEntity;
import net.quatenex.netstudy.pad.business.exer.nocard.model.entity.RedoEntity;
import net.quatenex.netstudy.pad.business.exer.nocard.model.entity.StuEntity;
import net.quatenex.netstudy.pad.business.personal.aboutUs.PadAboutEntity;
import net.quatenex.netstudy.phone.business.personal.accountCorrelation.AccountCorrelationEntity;
import net.quatenex.netstudy.phone.business.personal.personal.model.entity.IndexNumsEntity;

import org.json.JSONObject;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * api
 */

public interface PadApiService {

    @GET("/app/bindPage.htm")
    Observable<BaseResponse<AccountCorrelationEntity>> getAccountBindPageInfo();

    @FormUrlEncoded
    @POST("/app/bindUserQQ.htm")
    Observable<BaseResponse<Object>> bindUserQQ(@FieldMap Map<String, Object> params);

    @POST("/app/unbindQQ.htm")
    Observable<BaseResponse<Object>> unbindQQ();

    @FormUrlEncoded
    @POST("/app/bindUserWechat.htm")
    Observable<BaseResponse<Object>> bindUserWechat(@FieldMap Map<String, Object> params);

    @POST("/app/unbindWechat.htm")
    Observable<BaseResponse<Object>> unbindWechat();

    @GET("/app/about.htm")
    Observable<BaseResponse<PadAboutEntity>> getAboutInfo();

    @GET
    Observable<BaseResponse<MyCourseScheduleEntity>> getMyCourseSchedule(@Url String url, @Query("page.currentPage") int page);

    /**
     * Sends the sort order, subject name and page number as three form fields. The data part of
     * the reply is decoded as a JSONObject rather than a typed entity.
     */
    @FormUrlEncoded
    @POST("/app/student/vod/vod.htm")
    Observable<BaseResponse<JSONObject>> getMyVod(@Field("orderBy") String orderBy, @Field("subjectName") String subjectName, @Field("page.currentPage") int page);

    @GET
    Observable<BaseResponse<ExerEntity>> getMyExerList(@Url String url, @Query("type") int type,
                                                       @Query("page.currentPage") int page);

    @FormUrlEncoded
    @POST("/pad/exer/teacher/deleteExer.htm")
    Observable<BaseResponse<Object>> deleteExer(@Field("exerId") long exerId);

    //获取应用列表
    @GET("/pad/apps/appList.htm")
    Observable<BaseResponse<AppEntity>> getAppList();

    //个人中心列表信息
    @GET
    Observable<BaseResponse<IndexNumsEntity>> getIndexNums(@Url String url);

    //获取无卡派题详情
    @GET
    Observable<BaseResponse<NoCardEntity>> getNoCardDetail(@Url String url);

    /**
     * Here exerId is a String query parameter, unlike the long form field that deleteExer sends.
     */
    @GET
    Observable<BaseResponse<RedoEntity>> getRedo(@Url String url, @Query("exerId") String exerId);

    //无卡批阅
    @GET
    Observable<BaseResponse<NoCardRightEntity>> getNoCardRight(@Url String url);

    //查看错题
    @GET
    Observable<BaseResponse<NoCardRightEntity>> getRightRrvise(@Url String url, @Query("exerId") String exerId);

    /**
     * The only method whose reply is not wrapped in BaseResponse, so the raw body comes back as a
     * JSONObject. Every params entry becomes one query parameter on the GET.
     */
    @GET
    Observable<JSONObject> noCardSubmit(@Url String url, @QueryMap Map<String, Object> params);

    //请求学生信息接口
    @GET
    Observable<BaseResponse<StuEntity>> requestStuList(@Url String url, @QueryMap Map<String, Object> params);

    //通过某作业，某学生请求该学生做作业的信息
    @GET
    Observable<BaseResponse<NocardCorrectEntity>>  requestCorrectExer(@Url String url, @QueryMap Map<String, Object> params);

    @GET
    Observable<BaseResponse<CardEditEntity>> getCardDetail(@Url String url);
}
