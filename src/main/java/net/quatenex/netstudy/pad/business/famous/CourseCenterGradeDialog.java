/*
 * Dialog that shows grade groups from sortArray, each as a titled block of buttons laid out three
 * per row. Tapping a button passes its typename to the listener, if one is set, and closes the
 * dialog. The dialog starts non-cancelable and becomes cancelable only when some button matches
 * selectName. After the first layout, its content is clamped to the window size less fixed
 * margins.
 */
package net.quatenex.netstudy.pad.business.famous;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import net.quatenex.netstudy.common.component.dialog.BoxView;
import net.quatenex.netstudy.common.libutil.Util;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.common.util.UiUtil;
import net.quatenex.netstudy.pad.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class CourseCenterGradeDialog extends BoxView {

    /**
     * Receives the typename of the tapped button.
     */
    public interface OnGradeSelectListener{
        void onGradeSelect(String typeName);
    }

    private TableLayout mTableLayout;
    private Context context;
    private String selectName;
    private JSONArray sortArray;
    private OnGradeSelectListener mOnGradeSelectListener;

    /**
     * sortArray holds group objects with "typename" and an "itemSorts" array of objects that each
     * have "typename". selectName marks the current choice.
     */
    public CourseCenterGradeDialog(Context context, String selectName, JSONArray sortArray) {
        super(context);
        this.context = context;
        this.selectName = selectName;
        this.sortArray = sortArray;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back presses and outside touches do nothing until initTableRow finds a button whose text
        // equals selectName. Without a current selection, the user has to pick a grade.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        View contentView = LayoutInflater.from(context).inflate(R.layout.kh_pad_dg_course_center_grade, null);
        setContentView(contentView);
        mTableLayout = (TableLayout)findViewById(R.id.tableLayout);
        initTableRow();

        // The content may use the window size minus 10 dp on each side and 60 dp at top and
        // bottom. For example, if dp2px(10) is 20 px on a 1280 px wide window, the width limit is
        // 1240 px.
        final int maxWidth = Util.getWindowWidth(context) - UiUtil.dp2px(10) * 2;
        final int maxHeight = Util.getWindowHeight(context) - UiUtil.dp2px(60) * 2;

        contentView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Each dimension is capped at its limit when the measured size is larger and wraps
                // content otherwise. The listener removes itself, so this check runs once, on the
                // first layout.
                int realWidth = v.getWidth() > maxWidth ? maxWidth : FrameLayout.LayoutParams.WRAP_CONTENT;
                int realHeight = v.getHeight() > maxHeight ? maxHeight : FrameLayout.LayoutParams.WRAP_CONTENT;
                v.setLayoutParams(new FrameLayout.LayoutParams(realWidth,realHeight));
                v.removeOnLayoutChangeListener(this);
            }
        });
    }

    /**
     * Appends a title TextView per group, followed by rows of fixed 74x28 dp buttons for that
     * group's items.
     */
    private void initTableRow(){
        int heightPx = UiUtil.dp2px(28);
        int widthPx = UiUtil.dp2px(74);
        TableLayout.LayoutParams layoutParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT,TableLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = UiUtil.dp2px(20);

        Drawable drawable = context.getResources().getDrawable(R.drawable.kh_pad_grade);
        // setCompoundDrawables draws using the bounds set here. The same drawable instance is
        // shared by every title.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

        TableRow tableRow = null;
        TableLayout.LayoutParams rowLayoutParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT,TableLayout.LayoutParams.WRAP_CONTENT);
        rowLayoutParams.topMargin = UiUtil.dp2px(15);
        rowLayoutParams.leftMargin = UiUtil.dp2px(20);
        rowLayoutParams.rightMargin = UiUtil.dp2px(20);

        int jArrayLength = sortArray.length();
        for(int j=0; j<jArrayLength; j++) {
            JSONObject sortObj = sortArray.optJSONObject(j);
            TextView titleTv = new TextView(context);
            titleTv.setLayoutParams(layoutParams);
            titleTv.setTextSize(16);
            titleTv.setTextColor(Color.DKGRAY);
            titleTv.setCompoundDrawablePadding(UiUtil.dp2px(5));
            titleTv.setCompoundDrawables(drawable,null,null,null);
            titleTv.setText(sortObj.optString("typename")+"：");
            mTableLayout.addView(titleTv);

            JSONArray itemSorts = sortObj.optJSONArray("itemSorts");

            // A group with no items still shows its title but gets no rows.
            if(ValidateUtil.isEmpty(itemSorts)){
                continue;
            }

            int iArrayLength = itemSorts.length();
            for (int i=0; i<iArrayLength; i++){
                JSONObject itemSort = itemSorts.optJSONObject(i);
                final String typename = itemSort.optString("typename");

                // three buttons per row
                if(i%3==0){
                    tableRow = new TableRow(context);
                    tableRow.setLayoutParams(rowLayoutParams);
                    mTableLayout.addView(tableRow);
                }

                TableRow.LayoutParams btnParams = new TableRow.LayoutParams(widthPx, heightPx);
                // Only the first two columns get a 17 dp right margin, which keeps the last button
                // flush with the row edge.
                if(i%3!=2){
                    btnParams.rightMargin = UiUtil.dp2px(17);
                }

                Button button = new Button(context);
                button.setLayoutParams(btnParams);
                button.setPadding(0,0,0,0);
                button.setGravity(Gravity.CENTER);
                button.setSingleLine(true);
                button.setEllipsize(TextUtils.TruncateAt.END);
                button.setBackgroundResource(R.drawable.kh_pad_center_grade_dialog_btn);
                button.setTextSize(14);
                button.setTextColor(context.getResources().getColorStateList(R.color.kh_pad_center_grade_dialog_btn_text));
                button.setText(typename);

                // Matching is exact string equality. Every matching button is marked selected.
                if(typename.equals(selectName)){
                    button.setSelected(true);
                    setCancelable(true);
                    setCanceledOnTouchOutside(true);
                }

                // The listener runs before dismiss, and a null listener just closes the dialog.
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(mOnGradeSelectListener != null){
                            mOnGradeSelectListener.onGradeSelect(typename);
                        }
                        dismiss();
                    }
                });
                // The row for item i is the one created at index i - i % 3 of the same group.
                if(tableRow != null) {
                    tableRow.addView(button);
                }
            }
        }
    }

    public void setOnGradeSelectListener(OnGradeSelectListener onGradeSelectListener) {
        this.mOnGradeSelectListener = onGradeSelectListener;
    }

    @Override
    public void post(Runnable action) {

    }
}
