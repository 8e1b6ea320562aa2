/*
 * Binds each grade entry string in the grade-picker grid. The entry is split on newlines, and its
 * first part is always the grade that is shown and compared. The layout depends on summer mode and
 * on how many parts the entry has. In summer mode, an entry with three or more parts uses the
 * two-line layout (ll1 with text1 and text2) and hides text0. Every other entry shows only its
 * first part in text0. The whole entry becomes the tag of root_rl, so a click handler can read it
 * back.
 */
package net.quatenex.netstudy.base.component.toast;

import android.graphics.Color;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import net.quatenex.netstudy.base.R;

public class GeadeSelectAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    /**
     * Chooses whether an entry with three or more parts may use the two-line layout; otherwise
     * every entry shows only its first part.
     */
    private final boolean isSummer;
    /**
     * Currently selected grade, compared ignoring case with each entry's first part; an empty or
     * null value highlights nothing.
     */
    private final String gradename;
    public GeadeSelectAdapter(@LayoutRes int layoutResId, @Nullable List<String> data, boolean isSummer, String gradename) {
        super(layoutResId, data);
        this.isSummer = isSummer;
        this.gradename=gradename;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        TextView textView0 = helper.getView(R.id.text0);
        TextView textView1 = helper.getView(R.id.text1);
        TextView textView2 = helper.getView(R.id.text2);
        // Splitting always yields at least one element, so split[0] always exists: "A\nB\nC" gives
        // three parts and "A\nC" gives two.
        String[] split = item.split("\n");
        if (isSummer) {//检测暑假
            if (split != null) {
                // Only entries with three or more parts take the two-line layout, so "A\nC" falls
                // to the single-line branch and shows "A" in text0.
                if (split.length > 2) {//显示暑假
                    // setGone(id, false) hides the view and setGone(id, true) shows it, so this
                    // swaps text0 out for the ll1 row.
                    helper.setGone(R.id.text0, false);
                    helper.setGone(R.id.ll1, true);
                    helper.setText(R.id.text1, split[0]);
                    helper.setText(R.id.text2, split[1]);
                    helper.setTag(R.id.root_rl, item);
                    if (!TextUtils.isEmpty(gradename)&&gradename.equalsIgnoreCase(split[0])) {
                        // Every branch sets both the background and the text colours, because a
                        // recycled row would otherwise keep the highlight of the item it showed
                        // before.
                        helper.setBackgroundRes(R.id.root_rl, R.drawable.kh_base_red_solid_white_stroke_r30);
                        helper.setTextColor(R.id.text1, Color.WHITE);
                        helper.setTextColor(R.id.text2, Color.WHITE);
                    } else {
                        helper.setBackgroundRes(R.id.root_rl, R.drawable.kh_base_grade_select_shape);
                        textView1.setTextColor(mContext.getResources().getColorStateList(R.color.kh_base_white_press_333_nomal));
                        textView2.setTextColor(mContext.getResources().getColorStateList(R.color.kh_base_white_press_333_nomal));
                    }
                } else {//正常显示
                    helper.setGone(R.id.text0, true);
                    helper.setGone(R.id.ll1, false);
                    helper.setText(R.id.text0, split[0]);
                    helper.setTag(R.id.root_rl, item);
                    if (!TextUtils.isEmpty(gradename)&&gradename.equalsIgnoreCase(split[0])) {
                        helper.setBackgroundRes(R.id.root_rl, R.drawable.kh_base_red_solid_white_stroke_r30);
                        helper.setTextColor(R.id.text0, Color.WHITE);
                    } else {
                        helper.setBackgroundRes(R.id.root_rl, R.drawable.kh_base_grade_select_shape);
                        textView0.setTextColor(mContext.getResources().getColorStateList(R.color.kh_base_white_press_333_nomal));
                    }
                }
            }

        } else {//正常显示
            helper.setGone(R.id.text0, true);
            helper.setGone(R.id.ll1, false);
            helper.setText(R.id.text0, split[0]);
            helper.setTag(R.id.root_rl, item);
            if (!TextUtils.isEmpty(gradename)&&gradename.equalsIgnoreCase(split[0])) {
                helper.setBackgroundRes(R.id.root_rl, R.drawable.kh_base_red_solid_white_stroke_r30);
                helper.setTextColor(R.id.text0, Color.WHITE);
            } else {
                helper.setBackgroundRes(R.id.root_rl, R.drawable.kh_base_grade_select_shape);
                textView0.setTextColor(mContext.getResources().getColorStateList(R.color.kh_base_white_press_333_nomal));
            }
        }

    }
}
