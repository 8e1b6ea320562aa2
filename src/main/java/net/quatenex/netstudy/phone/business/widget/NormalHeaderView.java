/*
 * Provides the default header. initUI adds a back button and a title before running the inherited
 * setup. createTextBtn and createImgBtn each build a new button in code, centered vertically and
 * aligned to the right edge. They use the padding and backgroundId values inherited from
 * HeaderView. Each call adds another child and nothing is reused, so two right buttons occupy the
 * same spot.
 */
package net.quatenex.netstudy.phone.business.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import net.quatenex.netstudy.base.web.HeaderView;
import net.quatenex.netstudy.phone.R;

/**
 * @description : 缺省的标题栏显示
 */
public class NormalHeaderView extends HeaderView {

    public NormalHeaderView(Context context) {
        // Both shorter constructors chain to the three-argument one, and it hands straight to
        // HeaderView.
        this(context, null);
    }

    public NormalHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NormalHeaderView(Context context, AttributeSet attrs,
                            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initUI() {

        // Back and title are inherited builders, and they are called before super.initUI runs the
        // base setup.
        createBack(0);
        createTitle();

        super.initUI();

    }

    /** <p>
     * @param text
     * @param onClickListener 创建文字按钮
     */
    public void createTextBtn(String text, View.OnClickListener onClickListener) {
        Button btn = new Button(getContext());
        RelativeLayout.LayoutParams btnParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        btnParams.addRule(RelativeLayout.CENTER_VERTICAL);
        btnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        btn.setLayoutParams(btnParams);
        btn.setPadding(padding, 0, padding, 0);
        // The dimension is already in pixels, so the size is applied in PX to avoid scaling it a
        // second time.
        btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.kh_base_font5));
        // ColorStateList uses the first matching state set, and the empty set matches everything,
        // so the pressed entry must come first. While pressed the text uses kh_base_color7,
        // otherwise kh_base_color1.
        int[][] states = new int[][]{new int[]{android.R.attr.state_pressed}, new int[]{}};
        int[] colors = new int[]{getResources().getColor(R.color.kh_base_color7), getResources().getColor(R.color.kh_base_color1)};
        btn.setTextColor(new ColorStateList(states, colors));
        btn.setBackgroundResource(backgroundId);
        btn.setText(text);
        btn.setOnClickListener(onClickListener);
        addView(btn);

    }

    /** <p>
     * @param drawableId
     * @param onClickListener 创建图片按钮
     */
    public void createImgBtn(@DrawableRes int drawableId, View.OnClickListener onClickListener) {

        ImageButton imgBtn = new ImageButton(getContext());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        imgBtn.setLayoutParams(params);
        imgBtn.setPadding(padding, 0, padding, 0);
        imgBtn.setImageResource(drawableId);
        // A resource id of 0 removes the default ImageButton background, so only the drawable is
        // shown.
        imgBtn.setBackgroundResource(0);
        imgBtn.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imgBtn.setOnClickListener(onClickListener);
        addView(imgBtn);

    }

}
