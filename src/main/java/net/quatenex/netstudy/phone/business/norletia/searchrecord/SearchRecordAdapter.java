/*
 * Renders each search record as a row with an optional date header, the subject of its first
 * question, an answer count, a thumbnail and a selection icon. The presenter's entities decide
 * which rows show a date header. The screen sets the selection mode and the list of selected
 * record ids through showDeleteIv and notifyItem, and convert reads both on every bind, so rows
 * redraw from that shared state.
 */
package net.quatenex.netstudy.phone.business.norletia.searchrecord;

import android.app.Activity;
import android.support.annotation.LayoutRes;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import net.quatenex.netstudy.base.db.norletia.Norletia;
import net.quatenex.netstudy.base.db.norletia.NorletiaQuestion;
import net.quatenex.netstudy.base.util.image.loader.GlideLoader;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.phone.R;

public class SearchRecordAdapter extends BaseQuickAdapter<NorletiaSearchEntity,BaseViewHolder> {
    private Activity activity;
    private boolean delete;
    /**
     * Ids of the currently selected records; a row whose record id is in this list shows the
     * checked icon. showDeleteIv and notifyItem replace the reference with the caller's list, so
     * later changes the caller makes to it are seen on the next bind.
     */
    ArrayList<Long> ids=new ArrayList<>();
    private SimpleDateFormat dateFormat;

    public SearchRecordAdapter(@LayoutRes int layoutResId, Activity activity) {
        super(layoutResId);
        this.activity = activity;
        delete=false;
        // Day-only pattern, the same one the presenter groups by, so the header shows the day the
        // row was grouped under.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        //设置点击事件
        this.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });
    }

    @Override
    protected void convert(BaseViewHolder helper, NorletiaSearchEntity item) {
        Norletia norletia = item.getNorletia();
        boolean showTime = item.isShowTime();//是否显示时间
        String time = dateFormat.format(norletia.getCreateTime());
        View timell = helper.getView(R.id.kh_timell);
        // Header rows hide the divider line and other rows show it; the time text is cleared on
        // non-header rows so a recycled holder shows no stale date.
        if(showTime){
            helper.setText(R.id.kh_time,time);
            timell.setVisibility(View.VISIBLE);
            helper.setGone(R.id.divide,false);
        }else{
            timell.setVisibility(View.GONE);
            helper.setText(R.id.kh_time,"");
            helper.setGone(R.id.divide,true);
        }
        //显示科目名字和题目数量
        List<NorletiaQuestion> questions = norletia.getQuestions();
        // The empty check runs first, so get(0) is reached only on a non-empty list; a missing or
        // blank subject falls back to the generic label.
        if(ValidateUtil.isEmpty(questions)||TextUtils.isEmpty(questions.get(0).getSubject())){
            helper.setText(R.id.kh_course_name,"其他");
        }else{
            helper.setText(R.id.kh_course_name,questions.get(0).getSubject());
        }
        if(ValidateUtil.isEmpty(questions)||questions.size()<=0){
            helper.setText(R.id.kh_answer_num,"未搜到");
        }else{
            // For example, three questions give the text 3 followed by the answer suffix; a null
            // or empty list shows the not-found label instead.
            helper.setText(R.id.kh_answer_num,questions.size()+"个答案");
        }

        ImageView deleteIv = helper.getView(R.id.kh_item_delete_iv);
        if(delete){
            deleteIv.setVisibility(View.VISIBLE);
            if(ids.contains(norletia.getId())){
                deleteIv.setImageResource(R.drawable.kh_phone_icon_select_40_sel);
            }else {
                deleteIv.setImageResource(R.drawable.kh_phone_icon_select_40);
            }

        }else{
            deleteIv.setVisibility(View.GONE);
            // Resetting the icon outside selection mode keeps a recycled holder from carrying a
            // checked icon into the next selection session.
            deleteIv.setImageResource(R.drawable.kh_phone_icon_select_40);
        }

        //加载图片
        ImageView topicIv = helper.getView(R.id.kh_topic_iv);
        GlideLoader.loadPartImg(activity, R.drawable.kh_phone_banner_default, item.getNorletia().getImagePath(), topicIv);
        // Makes the date row a child-click target, delivered to the adapter's item-child-click
        // listener set in the constructor.
        helper.addOnClickListener(R.id.kh_timell);

    }

    /**
     * Switches selection mode for every row and rebinds the whole list, which is how entering or
     * leaving delete mode updates all icons at once.
     */
    public void showDeleteIv(boolean isDelete,ArrayList<Long> selectpenIds){
        delete=isDelete;
        ids=selectpenIds;
        notifyDataSetChanged();
    }


    /**
     * Forces selection mode on, takes the new id list and rebinds only the row at position,
     * passing a payload with the change.
     */
    public void notifyItem(int position,ArrayList<Long> selectpenIds){
        delete=true;
        ids=selectpenIds;
        notifyItemChanged(position,"item");
    }

}
