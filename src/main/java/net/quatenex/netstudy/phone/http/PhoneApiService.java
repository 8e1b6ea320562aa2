/*
 * Declares the phone app's HTTP endpoints as a Retrofit interface, each method returning an RxJava
 * Observable that wraps a BaseResponse of the expected entity. Fixed-path methods name their
 * endpoint in the annotation, while methods with an @Url argument take the path from the caller.
 * Form posts send @Field or @FieldMap values as URL-encoded bodies, and GET methods put @Query
 * values in the query string. A request goes out only when its Observable is subscribed.
 */
package net.quatenex.netstudy.phone.http;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import net.quatenex.netstudy.base.util.net.BaseResponse;
import net.quatenex.netstudy.phone.business.exer.correct.model.RemarkEntity;
import net.quatenex.netstudy.phone.business.exer.createExer.model.entity.CreateExerEntity;
import net.quatenex.netstudy.phone.business.exer.createExer.model.entity.QuickPublishEntity;
import net.quatenex.netstudy.phone.business.exer.createExer.model.entity.QuickSaveEntity;
import net.quatenex.netstudy.phone.business.exer.createExer.model.entity.TeacherEntity;
import net.quatenex.netstudy.phone.business.exer.doodle.entity.DoodleAnswerEntity;
import net.quatenex.netstudy.phone.business.exer.nocard.model.NoCardExerEntity;
import net.quatenex.netstudy.phone.business.famous.course.model.entity.MyCourseEntity;
import net.quatenex.netstudy.phone.business.famous.course.model.entity.MyVodEntity;
import net.quatenex.netstudy.phone.business.meeting.add.model.entity.MeetingAddEntity;
import net.quatenex.netstudy.phone.business.meeting.contact.model.entity.ContactEntity;
import net.quatenex.netstudy.phone.business.meeting.contact.model.entity.GroupDetailEntity;
import net.quatenex.netstudy.phone.business.meeting.contact.model.entity.GroupEntity;
import net.quatenex.netstudy.phone.business.meeting.list.model.VideoMeetEntity;
import net.quatenex.netstudy.phone.business.notice.entity.PhoneNativeNoticeEntity;
import net.quatenex.netstudy.phone.business.personal.aboutUs.PhoneAboutEntity;
import net.quatenex.netstudy.phone.business.personal.accountCorrelation.AccountCorrelationEntity;
import net.quatenex.netstudy.phone.business.personal.personal.model.entity.IndexNumsEntity;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface PhoneApiService {

    @GET
    Observable<BaseResponse<IndexNumsEntity>> getIndexNums(@Url String url);

    /**
     * 普通作业创建
     *
     * @param exerId
     * @param type
     * @param questions
     * @return
     */
    @FormUrlEncoded
    @POST("/app/exer/teacher/saveCardQuestions.htm")
    Observable<BaseResponse<String>> saveCardQuestions(@Field("exerId") long exerId,
                                                       @Field("type") int type,
                                                       @Field("questions") List<String> questions);
    /**
     * 必学:达标作业创建
     * @param exerId
     * @param type
     * @param questions
     * @return
     */
    @FormUrlEncoded
    @POST("/app/exer/teacher/saveCardQuestions.htm")
    Observable<BaseResponse<String>> saveDateNoPublish(@Field("exerId") long exerId,
                                                       @Field("type") int type,
                                                       @Field("questions") List<String> questions);

    /**
     * saveCardQuestions, saveDateNoPublish and doPublish post the same three fields to the same
     * path; only the method name and the values passed tell them apart. Each list element goes out
     * as its own repeated questions field, so an empty list sends no questions field at all.
     */
    @FormUrlEncoded
    @POST("/app/exer/teacher/saveCardQuestions.htm")
    Observable<BaseResponse<String>> doPublish(@Field("exerId") long exerId,
                                               @Field("type") int type,
                                               @Field("questions") List<String> questions);

    @GET("/app/about.htm")
    Observable<BaseResponse<PhoneAboutEntity>> getAboutInfo();

    @GET("/app/bindPage.htm")
    Observable<BaseResponse<AccountCorrelationEntity>> getAccountBindPageInfo();



    /**
     * 无卡作业保存&编辑
     *
     * @param url
     * @param param
     * @return
     */
    @FormUrlEncoded
    @POST
    Observable<BaseResponse<Object>> saveNoCardExer(@Url String url, @FieldMap Map<String, Object> param);


    @FormUrlEncoded
    @POST("/app/bindUserWechat.htm")
    Observable<BaseResponse<Object>> bindUserWechat(@FieldMap Map<String, Object> param);

    @POST("/app/unbindWechat.htm")
    Observable<BaseResponse<Object>> unbindWechat();

    /**
     * QQ
     *
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("/app/bindUserQQ.htm")
    Observable<BaseResponse<Object>> bindUserQQ(@FieldMap Map<String, Object> params);

    /**
     * Same shape as unbindWechat: a POST with no form fields.
     */
    @POST("/app/unbindQQ.htm")
    Observable<BaseResponse<Object>> unbindQQ();

    @FormUrlEncoded
    @POST("/app/userTypeChange.htm")
    Observable<BaseResponse<IndexNumsEntity>> userTypeChange(@FieldMap Map<String, Object> params);


    /**
     * exerId is a primitive long, so it is always sent, zero included.
     */
    @GET("/app/exer/teacher/toAddQuestions.htm")
    Observable<BaseResponse<CreateExerEntity>> toAddQuestion(@Query("exerId") long exerId);

    /**
     * 获取默认的老师，放入选择老师列表中
     *
     * @param searchType
     * @param courseId
     * @return
     */
    @GET("/app/exer/teacher/createExer-teacher.htm")
    Observable<BaseResponse<TeacherEntity>> getDefaultTeacherList(@Query("searchType") String searchType,
                                                                  @Query("courseId") String courseId);

    /**
     * 普通作业快捷发布，发布最后一步
     *
     * @return
     */
    @GET("/app/exer/teacher/createExer.htm")
    Observable<BaseResponse<QuickPublishEntity>> getPublishWorkData(@Query("exerId") String exerId);

    /**
     * 生成普通作业到作业箱
     *
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("/app/exer/teacher/createExer-save.htm")
    Observable<BaseResponse<QuickSaveEntity>> createExerSave(@FieldMap Map<String, Object> params);

    @GET("/app/meeting/edit.htm")
    Observable<BaseResponse<MeetingAddEntity>> getMeetingEditInfo(@Query("meetingId") Long meetingId,
                                                                  @Query("groupId") Long groupId,
                                                                  @Query("reCreate") Boolean reCreate);

    /**
     * Retrofit repeats groupIds once per array element, so {4, 7} becomes groupIds=4&groupIds=7
     * and an empty array sends none.
     */
    @GET("/app/meeting/getGroupUser.htm")
    Observable<BaseResponse<GroupDetailEntity>> getGroupUser(@Query("groupIds") long[] groupIds);

    /**
     * The Java parameter isNotSelect travels as isNotSelectGroup; being a primitive boolean, it is
     * always sent as true or false.
     */
    @GET("/app/meeting/getJoinUserSchool.htm")
    Observable<BaseResponse<GroupEntity>> getJoinUserSchool(@Query("isNotSelectGroup") boolean isNotSelect);

    /**
     * schoolId is always sent, while realname is dropped from the URL when null.
     */
    @GET("/app/meeting/getJoinUsers.htm")
    Observable<BaseResponse<ContactEntity>> getJoinUsers(@Query("schoolId") long schoolId,
                                                         @Query("realname") String realname);

    @GET
    Observable<BaseResponse<MyVodEntity>> getVodCourseList(@Url String url, @QueryMap Map<String, Object> param);
    /**
     * The reply body is left untyped as Object, so callers must inspect its shape themselves.
     */
    @GET
    Observable<BaseResponse<Object>> getVodSubjectList(@Url String url);

    /**
     * Because the caller supplies the path, one method can post the same form map to different
     * save endpoints.
     */
    @FormUrlEncoded
    @POST
    Observable<BaseResponse<Object>> saveMeeting(@Url String url, @FieldMap Map<String, Object> param);

    /**
     * 获取首页的通知列表
     *
     * @return
     */
    @GET("/app/notice/index.htm")
    Observable<BaseResponse<PhoneNativeNoticeEntity>> getPhoneNativeNoticeList();

    /**
     * The page number travels under the literal key page.currentPage, so page 2 becomes
     * page.currentPage=2.
     */
    @GET
    Observable<BaseResponse<VideoMeetEntity>> getVideoMeetingList(@Url String url, @Query("page.currentPage") int currentPage);

    /**
     * This method and getAnswerCorrectImage and getNoCardExer take only the URL, so any
     * identifying parameters must already be in the string the caller passes.
     */
    @GET
    Observable<BaseResponse<RemarkEntity>> getRemarkDetail(@Url String url);

    @GET
    Observable<BaseResponse<DoodleAnswerEntity>> getAnswerCorrectImage(@Url String url);

    /**
     * 发布答案修正
     *
     * @param map
     * @return
     */
    @FormUrlEncoded
    @POST("/app/exer/teacher/answerCorrect-save.htm")
    Observable<BaseResponse<String>> doAnswerCorrectSave(@FieldMap Map<String, Object> map);

    @GET
    Observable<BaseResponse<NoCardExerEntity>> getNoCardExer(@Url String url);

    /**
     * 发布到普通 、达标作业 创建
     *
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("/app/exer/teacher/publishExer.htm")
    Observable<BaseResponse<String>> publishExer(@FieldMap Map<String, String> params);

    /**
     * Paged the same way as getVideoMeetingList, with the page number under page.currentPage.
     */
    @GET
    Observable<BaseResponse<MyCourseEntity>> getMyCourse(@Url String url, @Query("page.currentPage") int currentPage);

    /**
     * Although it shares the invite path, this is a GET that sends the code as a query parameter
     * named iviteCode.
     */
    @GET("/app/meeting/inviteUser.htm")
    Observable<BaseResponse<Object>> validateInviteCode(@Query("iviteCode") String iviteCode);
}
