/*
 * Binds each trial lesson into a row: title, grade and subject, a watch count, up to five similar
 * courses, and a rounded cover image. A tap on the cover reaches onItemChildClick and then
 * playVideo. playVideo raises the shown count at once, reports the play to the server in a
 * scheduled task, and opens the video player with the lesson's name and local file.
 */
package net.quatenex.netstudy.phone.business.famous.trycourse.ui.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.text.DecimalFormat;

import net.quatenex.netstudy.base.util.NetstudyUtil;
import net.quatenex.netstudy.base.util.business.video.ReviewWatchUtil;
import net.quatenex.netstudy.base.util.http.NetstudyHttpUtil;
import net.quatenex.netstudy.base.util.image.ImageUtil;
import net.quatenex.netstudy.base.util.image.loader.GlideLoader;
import net.quatenex.netstudy.common.libutil.ThreadUtils;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.common.log.LogUtil;
import net.quatenex.netstudy.common.util.UiUtil;
import net.quatenex.netstudy.phone.R;
import net.quatenex.netstudy.phone.business.famous.trycourse.model.entity.TryCourseEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 好课试听适配器
 */
public class TryCourseAdapter extends BaseQuickAdapter<TryCourseEntity, BaseViewHolder> implements BaseQuickAdapter.OnItemChildClickListener {

    private Context context;
    /**
     * Screen width supplied by the activity, used in convert to size each cover image.
     */
    private int screenWidth;

    public TryCourseAdapter(Context context,@LayoutRes int layoutResId, int _screenWidth) {
        super(layoutResId);
        this.context = context;
        screenWidth = _screenWidth;
        // The adapter handles its own child clicks. Only views registered in convert with
        // addOnClickListener report here.
        setOnItemChildClickListener(this);
    }

    @Override
    protected void convert(final BaseViewHolder helper, TryCourseEntity item) {
        helper.setText(R.id.tv_title, item.getName());

        // Blank grade or subject parts count as empty; for example, a set grade with a blank
        // subject gives just the grade. When both are blank the view is made INVISIBLE, which
        // keeps its space in the row.
        String gradeSubjectText = (ValidateUtil.isBlank(item.getGradeName()) ? "" : item.getGradeName())
                + (ValidateUtil.isBlank(item.getSubjectName()) ? "" : item.getSubjectName());
        TextView gradeSubject = helper.getView(R.id.tv_grade_subject);
        if (ValidateUtil.isBlank(gradeSubjectText)){
            gradeSubject.setVisibility(View.INVISIBLE);
        }else {
            gradeSubject.setText(gradeSubjectText);
            gradeSubject.setVisibility(View.VISIBLE);
        }

        // Counts under 10000 show as they are, for example 9999 gives 9999人已看过. From 10000 up the
        // count is divided by 10000 and formatted with one decimal: 12345 gives 1.2345 and then
        // 1.2万人已看过, and 10000 gives 1.0万人已看过.
        if (item.getPlayNum() < 10000){
            helper.setText(R.id.tv_watch, item.getPlayNum()+"人已看过");
        }else {
            double temp = (double) item.getPlayNum()/ 10000;
            DecimalFormat df = new DecimalFormat("#.0");
            helper.setText(R.id.tv_watch, df.format(temp)+"万人已看过");
        }

        //设置相似课程推荐列表，最多显示5条
        if (ValidateUtil.isEmpty(item.getKindredCourses())){
            helper.getView(R.id.recom_ll).setVisibility(View.GONE);
        }else{
            helper.getView(R.id.recom_ll).setVisibility(View.VISIBLE);
            RecyclerView recommendRecyclerView = helper.getView(R.id.recycler_view);
            recommendRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            // A new nested adapter is built on every bind. Lists of five or more are cut to a
            // subList view of the first five, so eight similar courses show five and three show
            // all three.
            TryCourseRecommendAdapter mAdapter = new TryCourseRecommendAdapter(R.layout.kh_phone_trycourse_recommend_item,item.getKindredCourses().size() >= 5 ? item.getKindredCourses().subList(0,5) :item.getKindredCourses());
            recommendRecyclerView.setAdapter(mAdapter);
        }

        ImageView imgTryCourse = helper.getView(R.id.img_try_course);
        // The image is sized from the screen width less 60dp before any picture is loaded.
        ImageUtil.scaleViewHeight(imgTryCourse,screenWidth-UiUtil.dp2px(60),315,135);
        // With no picture path, a bundled default image is loaded instead. Both paths use the same
        // placeholder and corner value 6.
        if (!ValidateUtil.isBlank(item.getPictureFile())) {
            GlideLoader.loadRoundPic(mContext,item.getPictureFile(),R.drawable.kh_base_big_placholder,6,imgTryCourse);
        }else {
            GlideLoader.loadRoundPic(mContext, R.drawable.kh_phone_try_course_defail_img, R.drawable.kh_base_big_placholder, 6, imgTryCourse);
        }
        // Registers the cover so that a tap is delivered to onItemChildClick.
        helper.addOnClickListener(R.id.img_try_course);
    }

    @Override
    public void onItemChildClick(final BaseQuickAdapter adapter, View view, int position) {
       // Only the cover id is handled; clicks from any other child view fall through.
       switch (view.getId()){
           case R.id.img_try_course:
               playVideo(adapter,position);
               break;
       }
    }

    private void playVideo(final BaseQuickAdapter adapter,final int position) {
        final TryCourseEntity item = (TryCourseEntity) adapter.getItem(position);
        // With no item at the position there is nothing to play.
        if (item == null)   return;

        // The count is raised and the row rebound before the server call, so the new number shows
        // at once. It is not rolled back if the request fails.
        item.setPlayNum(item.getPlayNum()+1);
        notifyItemChanged(position);
        // The update request runs in the scheduled Runnable, which uses the final item. Any
        // exception raised there is only logged.
        ThreadUtils.schedule(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject temps = new JSONObject ();
                    temps.put("auditionId",item.getId());
                    NetstudyHttpUtil.postForm(
                            NetstudyUtil.getPage("/app/famous/updatePlayNum.htm"), temps,mContext);
                }catch (Exception e){
                    LogUtil.error(e);
                }
            }
        });

        //视频播放组件所需参数
        JSONObject json = new JSONObject();
        // A JSONException while filling the object is logged, and the player still gets whatever
        // fields were already set.
        try {
            json.put("videoName", item.getName());
            json.put("videoFile", item.getLocalFile());

        } catch (JSONException e) {
            LogUtil.error(e);
        }
        // The player receives its parameters as a JSON string: videoName, and videoFile taken from
        // the item's local file.
        ReviewWatchUtil.reviewWatch(mContext, json.toString());
    }


}
