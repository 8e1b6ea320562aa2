/*
 * Provides a fixed header bar inflated from one layout. It offers a left image button, a left
 * text, a title, a right text button, a right image button and a bottom line. The child views are
 * looked up once when the view is built. Each create method makes its part visible, fills in its
 * image or text and listener, and returns the child so the caller can adjust it further. As the
 * class comment says, a part is meant to be displayed by calling its create method.
 */
package net.quatenex.netstudy.phone.business.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.quatenex.netstudy.common.util.singleclick.SingleClick;
import net.quatenex.netstudy.phone.R;

/**
 * @description : 本地显示头部信息 必须先调用createXXX 然后才能显示
 */

public class NativeHeaderView extends RelativeLayout {

    /**
     * 标题 - 代替imgBtn的文字
     */
    private TextView mLeftTitle;
    /**
     * 左边返回按钮
     */
    private ImageButton mLeftImgBtn;
    /**
     * Main title text, shown by the createTitle overloads.
     */
    private TextView mTitle;
    /**
     * 右边文字显示
     */
    private TextView mRightTextBtn;
    /**
     * 右边图片按钮
     */
    private ImageButton mRightImgBtn;

    /**
     * 下划线
     */
    private View mBottomLineView;

    /**
     * Every constructor ends in initView, so the child fields are bound however the view is
     * created.
     */
    public NativeHeaderView(Context context) {
        super(context);
        initView(context);
    }

    public NativeHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public NativeHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * The four-argument super constructor exists only from API 21, hence the annotation.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public NativeHeaderView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        // Because attachToRoot is true, the layout's views become children of this RelativeLayout,
        // so the findViewById calls below search within them.
        LayoutInflater.from(context).inflate(R.layout.kh_phone_vw_native_header, this, true);

        mLeftImgBtn = (ImageButton) findViewById(R.id.header_left_img_btn);
        mLeftTitle = (TextView) findViewById(R.id.header_left_title);
        mTitle = (TextView) findViewById(R.id.header_title);
        mRightTextBtn = (TextView) findViewById(R.id.header_right_text_btn);
        mRightImgBtn = (ImageButton) findViewById(R.id.header_right_img_btn);
        mBottomLineView = findViewById(R.id.bottom_line_view);
    }

    /**
     * @Description 创建左侧只有图片按钮的ImageButton
     */
    public ImageButton createLeftImgBtn(@DrawableRes int bgId, OnClickListener onClickListener) {
        // Sets no touch listener, so one left by the pressed-image overload stays active after
        // this call.
        mLeftImgBtn.setVisibility(View.VISIBLE);
        mLeftImgBtn.setImageResource(bgId);
        mLeftImgBtn.setOnClickListener(onClickListener);
        return mLeftImgBtn;
    }

    /**
     * @param bgId
     * @param pressBgId
     * @Description 创建左侧只有图片按钮的ImageButton(按住时显示按下图片)
     */
    public ImageButton createLeftImgBtn(@DrawableRes final int bgId, @DrawableRes final int pressBgId, OnClickListener onClickListener) {
        mLeftImgBtn.setVisibility(View.VISIBLE);
        // Only ACTION_DOWN and ACTION_UP swap the image; other actions leave it as it is.
        // Returning false does not consume the event, so the click listener below still fires.
        mLeftImgBtn.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mLeftImgBtn.setImageResource(pressBgId);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    mLeftImgBtn.setImageResource(bgId);
                }
                return false;
            }
        });
        // Sets the normal image straight away, so the button does not stay empty until the first
        // touch.
        mLeftImgBtn.setImageResource(bgId);
        mLeftImgBtn.setOnClickListener(onClickListener);
        return mLeftImgBtn;
    }

    /** 使用默认的图片和button 并设置事件 */
    public ImageButton createBack(OnClickListener onClickListener) {
        mLeftImgBtn.setVisibility(View.VISIBLE);
        // Replaces any image set earlier with the default back icon.
        mLeftImgBtn.setImageResource(R.drawable.kh_base_icon_back1);
        mLeftImgBtn.setOnClickListener(onClickListener);
        return mLeftImgBtn;
    }

    /** 使用默认的图片和button 返回退出当前activity */
    public ImageButton createBack() {
        // The default action finishes the host, so the view's context must be an Activity or this
        // cast throws on click.
        return createBack(new OnClickListener() {
            @Override
            @SingleClick
            public void onClick(View v) {
                ((Activity) getContext()).finish();
            }
        });
    }

    /**
     * @param title
     * @Description 创建可有可无的列表标题(文字)
     */
    public TextView createLeftTitle(String title) {
        mLeftTitle.setVisibility(View.VISIBLE);
        mLeftTitle.setText(title);
        return mLeftTitle;
    }

    /**
     * @param title
     * @Description 创建可有可无的列表标题(文字)
     */
    public TextView createLeftTitle(String title, @ColorInt int textColor) {
        // The color is set before the text, and the returned view keeps both.
        mLeftTitle.setVisibility(View.VISIBLE);
        mLeftTitle.setTextColor(textColor);
        mLeftTitle.setText(title);
        return mLeftTitle;
    }

    /**
     * @param title
     * @Description 创建标题
     */
    public TextView createTitle(String title) {
        // The text color is left as the layout defines it.
        mTitle.setVisibility(View.VISIBLE);
        mTitle.setText(title);
        return mTitle;
    }

    /**
     * @param title
     * @Description 创建标题
     */
    public TextView createTitle(String title, @ColorInt int textColor) {
        mTitle.setVisibility(View.VISIBLE);
        mTitle.setTextColor(textColor);
        mTitle.setText(title);
        return mTitle;
    }

    /**
     * @param title
     * @Description 创建右侧只有文字的Button 绑描事件(参数分别是标题和onClickListener)
     */
    public TextView createRightTextBtn(String title, OnClickListener onClickListener) {
        mRightTextBtn.setVisibility(View.VISIBLE);
        mRightTextBtn.setText(title);
        mRightTextBtn.setOnClickListener(onClickListener);
        return mRightTextBtn;
    }

    /**
     * @param title
     * @Description 创建右侧只有文字的Button 绑描事件(参数分别是标题,color和onClickListener)
     */
    public TextView createRightTextBtn(String title, @ColorInt int textColor, OnClickListener onClickListener) {
        mRightTextBtn.setVisibility(View.VISIBLE);
        mRightTextBtn.setText(title);
        // Same as the two-argument overload, plus the given text color.
        mRightTextBtn.setTextColor(textColor);
        mRightTextBtn.setOnClickListener(onClickListener);
        return mRightTextBtn;
    }

    /**
     * @param bgId
     * @Description 创建右侧只有图片按钮的ImageButton
     */
    public ImageButton createRightImgBtn(@DrawableRes int bgId, OnClickListener onClickListener) {
        // Like the left variant, this leaves any earlier pressed-state touch listener in place.
        mRightImgBtn.setVisibility(View.VISIBLE);
        mRightImgBtn.setImageResource(bgId);
        mRightImgBtn.setOnClickListener(onClickListener);
        return mRightImgBtn;
    }

    /**
     * @param bgId
     * @param pressBgId
     * @Description 创建右侧只有图片按钮的ImageButton(按住时显示按下图片)
     */
    public ImageButton createRightImgBtn(@DrawableRes final int bgId, @DrawableRes final int pressBgId, OnClickListener onClickListener) {
        mRightImgBtn.setVisibility(View.VISIBLE);
        // On press the pressed image is shown, and on release the normal one returns. The event is
        // not consumed, so onClickListener still runs.
        mRightImgBtn.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mRightImgBtn.setImageResource(pressBgId);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    mRightImgBtn.setImageResource(bgId);
                }
                return false;
            }
        });
        mRightImgBtn.setImageResource(bgId);
        mRightImgBtn.setOnClickListener(onClickListener);
        return mRightImgBtn;
    }

    /**
     * @Description 创建下划线View ,边界和颜色都不可修改
     */
    public View createBottomUnderline() {
        // Only the visibility changes; the size and color come from the layout.
        mBottomLineView.setVisibility(View.VISIBLE);
        return mBottomLineView;
    }
}
