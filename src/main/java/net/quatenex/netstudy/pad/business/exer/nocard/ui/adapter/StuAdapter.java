/*
 * Binds each student entry to a list row. The row whose user id matches the held userId gets a
 * grey background and a visible select marker; the others are white with the marker gone. The
 * score view shows a letter derived from the grade level unless the work is unread, and the status
 * view shows a Chinese revision label in grey or dark text. setUserId only stores a new id, so the
 * highlight moves when rows are bound again.
 */
package net.quatenex.netstudy.pad.business.exer.nocard.ui.adapter;

import android.graphics.Color;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import net.quatenex.netstudy.pad.R;
import net.quatenex.netstudy.pad.business.exer.nocard.model.entity.StuEntity;

public class StuAdapter extends BaseQuickAdapter<StuEntity.StuBean, BaseViewHolder> {

    private String userId;
    //订正成绩
    private String gradeLetter;
    private String status;

    /**
     * The initial selected id may be null, in which case no row is highlighted.
     */
    public StuAdapter(@LayoutRes int layoutResId, @Nullable List<StuEntity.StuBean> data,String userId) {
        super(layoutResId, data);
        this.userId = userId;
    }

    @Override
    protected void convert(BaseViewHolder helper, StuEntity.StuBean item) {
        // The user id is matched ignoring case, and a null userId sends every row to the white
        // branch. In this adapter library setGone(id, true) makes the view visible and false makes
        // it gone.
        if (userId != null && this.userId.equalsIgnoreCase(item.getUserId())) {
            helper.setBackgroundColor(R.id.rootview, Color.parseColor("#f8f8f8"));
            helper.setGone(R.id.select, true);
        } else {
            helper.setBackgroundColor(R.id.rootview, Color.WHITE);
            helper.setGone(R.id.select, false);
        }

        helper.setText(R.id.name, item.getRealName());

        String gradeLevel = item.getGradeLevel();
        // An unread submission hides the score and clears its text, so a recycled row never keeps
        // another student's letter.
        if("NOT_READ".equalsIgnoreCase(item.getCorrectStatus())){
            helper.setGone(R.id.score,false);
            helper.setText(R.id.score, "");
        }else {
            // Grade levels map ignoring case: EXCELLENT to A+, GOOD to A, QUALIFIED to B and BAD
            // to C. Any other value, including null, shows 阅.
            if("EXCELLENT".equalsIgnoreCase(gradeLevel)){
                gradeLetter = "A+";
            } else if("GOOD".equalsIgnoreCase(gradeLevel)){
                gradeLetter = "A";
            } else if("QUALIFIED".equalsIgnoreCase(gradeLevel)){
                gradeLetter = "B";
            } else if("BAD".equalsIgnoreCase(gradeLevel)){
                gradeLetter = "C" ;
            } else {
                gradeLetter = "阅";
            }
            helper.setGone(R.id.score,true);
            helper.setText(R.id.score, gradeLetter);
        }
        // NO_REVISE and REVISING use grey #999999, while REVISED and UN_REQUIRED_REVISE use the
        // darker #333333.
        switch (item.getReviseStatus()) {
            case "NO_REVISE":
                status = "未订正";
                helper.setTextColor(R.id.status,Color.parseColor("#999999"));
                break;
            case "REVISING":
                status = "订正中";
                helper.setTextColor(R.id.status,Color.parseColor("#999999"));
                break;
            case "REVISED":
                status = "已订正";
                helper.setTextColor(R.id.status,Color.parseColor("#333333"));
                break;
            case "UN_REQUIRED_REVISE":
                status = "无需订正";
                helper.setTextColor(R.id.status,Color.parseColor("#333333"));
                break;
        }
        helper.setText(R.id.status, status);
    }

    /**
     * This only stores the id, so rows already on screen keep their old highlight until the
     * adapter binds them again.
     */
    public void setUserId(String userId){
        this.userId = userId;
    }
}
