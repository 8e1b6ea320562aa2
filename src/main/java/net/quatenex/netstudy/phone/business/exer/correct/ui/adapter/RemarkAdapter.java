/*
 * Binds remark items to rows that each show one remark text, and highlights a row when its text
 * appears inside the adapter's current remark string. refresh replaces that string and the list,
 * first stripping line feeds from each item's text.
 */
package net.quatenex.netstudy.phone.business.exer.correct.ui.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;
import java.util.regex.Pattern;

import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.phone.R;
import net.quatenex.netstudy.phone.business.exer.correct.model.RemarkEntity;

public class RemarkAdapter extends BaseQuickAdapter<RemarkEntity.RemarksBean, BaseViewHolder> {

    private String remark = "";
    private String des = "";

    public RemarkAdapter(@LayoutRes int layoutResId, @Nullable List<RemarkEntity.RemarksBean> data, String remark) {
        super(layoutResId, data);
        this.remark = remark;
    }

    @Override
    protected void convert(BaseViewHolder helper, RemarkEntity.RemarksBean item) {
        TextView text = helper.getView(R.id.text);
        String remark = item.getRemarks();
        text.setText(remark);

        // The match is by substring, not equality: with remark "neat and tidy", the item "tidy" is
        // highlighted. Both branches set color and background because recycled holders keep
        // earlier styling.
        if(remark!=null&&!TextUtils.isEmpty(this.remark)&&this.remark.contains(remark)){
            text.setTextColor(mContext.getResources().getColor(R.color.kh_base_color7));
            text.setBackgroundResource(R.drawable.kh_base_shape_ffe5e4_solid);
        }else{
            text.setTextColor(mContext.getResources().getColor(R.color.kh_base_color1));
            text.setBackgroundResource(R.drawable.kh_base_shape_f8f8f8_solid);
        }
    }

    public void refresh(String remark,List<RemarkEntity.RemarksBean> data){
        this.remark = remark;
        if(!ValidateUtil.isEmpty(data)){
            for (int i = 0; i < data.size(); i++) {
                RemarkEntity.RemarksBean bean = data.get(i);
                String remarkStr = bean.getRemarks();
                if(remarkStr!=null){
                    // Only line feeds are removed, so "a\nb" becomes "ab"; items passed to the
                    // constructor are never stripped, and the caller's beans are changed in place.
                    remarkStr = Pattern.compile("\n").matcher(remarkStr).replaceAll("");
                    bean.setRemarks(remarkStr);
                    data.set(i,bean);
                }
            }
            // On null or empty data the new remark is still stored, but no list is set, so rows
            // already shown are not rebound.
            setNewData(data);
        }
    }
}
