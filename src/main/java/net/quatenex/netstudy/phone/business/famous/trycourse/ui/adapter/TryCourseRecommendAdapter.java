/*
 * Lists the similar courses under a trial lesson, one title per row, and opens a detail page when
 * a row is tapped. The click listener is set in the constructor. It chooses between a
 * video-on-demand page and a course page by the row's course type, and passes the row's ids in the
 * page query.
 */
package net.quatenex.netstudy.phone.business.famous.trycourse.ui.adapter;

import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import net.quatenex.netstudy.base.nav.NavBean;
import net.quatenex.netstudy.base.nav.util.NavUtil;
import net.quatenex.netstudy.base.util.NetstudyUtil;
import net.quatenex.netstudy.base.util.PageUtil;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.phone.R;
import net.quatenex.netstudy.phone.business.famous.trycourse.model.entity.TryCourseEntity;

/**
 * 推荐课程
 */
public class TryCourseRecommendAdapter extends BaseQuickAdapter<TryCourseEntity.RecommendBean, BaseViewHolder>{

    public TryCourseRecommendAdapter(int layoutResId, @Nullable List<TryCourseEntity.RecommendBean> data) {
        super(layoutResId, data);
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                //跳转点播或课程详情
                TryCourseEntity.RecommendBean item = (TryCourseEntity.RecommendBean) adapter.getItem(position);

                String url = "";
                NavBean topNavBean ;
                // The course type vod matches in any letter case. Every other value, including
                // null, opens the course page. For example, vod with recId 42 and agency 7 builds
                // /app/vod/vodDetail.htm?vodId=42&courseAgencyId=7&wareSource=KEHOU.
                if ("vod".equalsIgnoreCase(item.getCoursetype())){
                    // The NavBean is looked up by the bare path, without the query string.
                    topNavBean = NavUtil.getNavBean("/app/vod/vodDetail.htm");
                    url = "/app/vod/vodDetail.htm?vodId="+ item.getRecId()
                            +"&courseAgencyId="+ item.getRecAgencyId() +"&wareSource=KEHOU";
                }else {
                    topNavBean = NavUtil.getNavBean("/app/course/courseDetail.htm");
                    url = "/app/course/courseDetail.htm?courseId="+ item.getRecId()
                            +"&courseAgencyId="+ item.getRecAgencyId() +"&wareSource=KEHOU";
                }
                // The ids are joined into the query as they are, without encoding. The full path
                // goes through NetstudyUtil.getPage before the page is started.
                PageUtil.startActivity(mContext, topNavBean, NetstudyUtil.getPage(url), null);
            }
        });
    }

    @Override
    protected void convert(BaseViewHolder helper, TryCourseEntity.RecommendBean item) {
        // A blank name leaves the title view's text as it was.
        if (!ValidateUtil.isBlank(item.getRecName())){
            helper.setText(R.id.tv_similar_course_title,item.getRecName());
        }
    }
}
