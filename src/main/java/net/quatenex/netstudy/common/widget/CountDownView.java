/*
 * Draws a round, clickable countdown button made of a filled circle, a centred label and a
 * progress arc around the edge. Appearance, duration and direction are read once from styled
 * attributes in init. start posts mProgressChangeTask, which moves mProgress one step per run,
 * redraws and reposts itself until the value leaves 0 to 100. It then clamps the value and calls
 * onCountDownFinish. A click stops the chain and calls onCountDownClick, and reStart resets the
 * value for the current direction before starting again.
 */
package net.quatenex.netstudy.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import net.quatenex.netstudy.common.R;

public class CountDownView extends View implements View.OnClickListener{

    private int mBackground = DEFAULT_BACKGROUND_COLOR;

    private String mText = DEFAULT_TEXT;

    private int mTextColor = DEFAULT_TEXT_COLOR;

    private int mTextSize = DEFAULT_TEXT_SIZE;

    private int mProgressColor = DEFAULT_PROGRESS_COLOR;

    private int mProgressWidth = DEFAULT_PROGRESS_WIDTH;

    /**
     * Total duration in milliseconds; the per-step delay is derived from it.
     */
    private int mTime = DEFAULT_TIME;

    /**
     * One of the ProgressType values. COUNT fills the arc from 0 to 100, and COUNT_BACK empties it
     * from 100 to 0.
     */
    private int mProgressType = DEFAULT_PROGRESS_TYPE;

    /**
     * Percentage shown by the arc. It stays within 0 to 100 except briefly inside the step task.
     */
    private int mProgress = 0;

    private int mCircleRadius;

    private Paint mPaint;

    private Rect mBoundRect;

    private RectF mArcRectF;

    private OnCountDownListener mListener;

    private final static int DEFAULT_BACKGROUND_COLOR = Color.GRAY;
    private final static String DEFAULT_TEXT = "跳过";
    private final static int DEFAULT_TEXT_COLOR = Color.WHITE;
    private final static int DEFAULT_TEXT_SIZE = 24;
    private final static int DEFAULT_PROGRESS_COLOR = Color.RED;
    private final static int DEFAULT_PROGRESS_WIDTH = 2;
    private final static int DEFAULT_TIME = 3000;
    private final static int DEFAULT_PROGRESS_TYPE = ProgressType.COUNT;


    public CountDownView(Context context) {
        this(context, null);
    }

    public CountDownView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CountDownView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public CountDownView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs){
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CountDownView);
        if (typedArray != null){
            mBackground = typedArray.getColor(R.styleable.CountDownView_countDown_backgroundColor, DEFAULT_BACKGROUND_COLOR);
            // getString returns null when the attribute is absent, hence the explicit fallback.
            mText = typedArray.getString(R.styleable.CountDownView_countDown_text);
            if (mText == null){
                mText = DEFAULT_TEXT;
            }
            mTextColor = typedArray.getColor(R.styleable.CountDownView_countDown_textColor, DEFAULT_TEXT_COLOR);
            // The default of 24 is used as raw pixels and is not scaled by density.
            mTextSize = typedArray.getDimensionPixelSize(R.styleable.CountDownView_countDown_textSize, DEFAULT_TEXT_SIZE);
            mProgressColor = typedArray.getColor(R.styleable.CountDownView_countDown_progressColor, DEFAULT_PROGRESS_COLOR);
            mProgressWidth = typedArray.getDimensionPixelSize(R.styleable.CountDownView_countDown_progressWidth, DEFAULT_PROGRESS_WIDTH);
            mTime = typedArray.getInt(R.styleable.CountDownView_countDown_time, DEFAULT_TIME);
            mProgressType = typedArray.getInt(R.styleable.CountDownView_countDown_progressType, DEFAULT_PROGRESS_TYPE);
            // Must come after mProgressType is read, so the starting value matches the direction.
            resetProgress();
            typedArray.recycle();
        }
        mPaint = new Paint();
        mBoundRect = new Rect();
        mArcRectF = new RectF();

        // The view listens to its own clicks. Calling setOnClickListener from outside would
        // replace this listener and stop onClick from running.
        setOnClickListener(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Uses the smaller measured side as the circle's diameter and adds the stroke width. The
        // arc, inset by half the stroke in onDraw, then has the same diameter as the background
        // circle while its stroke stays inside the view. Example: 100 by 80 with width 2 gives
        // radius 40 and an 82 by 82 view.
        int size = Math.min(getMeasuredWidth(), getMeasuredHeight());
        mCircleRadius = size / 2;
        setMeasuredDimension(size + mProgressWidth, size + mProgressWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        getDrawingRect(mBoundRect);
        int centerX = mBoundRect.centerX();
        int centerY = mBoundRect.centerY();

        //背景
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setColor(mBackground);
        mPaint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(centerX, centerY, mCircleRadius, mPaint);

        //文字
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setColor(mTextColor);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextSize(mTextSize);
        mPaint.setTextAlign(Paint.Align.CENTER);

        // Centres the text vertically: ascent is negative, so subtracting the mean of descent and
        // ascent lowers the baseline by half the glyph height around centerY.
        float baseY = centerY - (mPaint.descent() + mPaint.ascent()) / 2;
        canvas.drawText(mText, centerX, baseY, mPaint);

        //进度
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setColor(mProgressColor);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mProgressWidth);
        mPaint.setStrokeCap(Paint.Cap.ROUND);

        mArcRectF.set(mBoundRect.left + mProgressWidth / 2, mBoundRect.top + mProgressWidth / 2,
                mBoundRect.right - mProgressWidth / 2, mBoundRect.bottom - mProgressWidth / 2);
        // Starts at 12 o'clock (-90 degrees) and sweeps clockwise. Integer maths means progress 25
        // sweeps 25*360/100 = 90 degrees.
        canvas.drawArc(mArcRectF, -90, mProgress * 360 / 100, false, mPaint);
    }

    public void start(){
        // Removing any queued task first keeps a single self-reposting chain, so repeated start
        // calls do not speed up the countdown.
        stop();
        post(mProgressChangeTask);
    }

    public void stop(){
        removeCallbacks(mProgressChangeTask);
    }

    public void reStart(){
        // start alone resumes from the current value, so the value is reset first to run from the
        // beginning.
        resetProgress();
        start();
    }

    public void setOnCountDownListener(OnCountDownListener listener){
        mListener = listener;
    }

    private void resetProgress(){
        switch (mProgressType){
            case ProgressType.COUNT:
                mProgress = 0;
                break;
            case ProgressType.COUNT_BACK:
                mProgress = 100;
                break;
            default:
                mProgress = 0;
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // Stopping before notifying means the finish callback cannot follow a click unless start
        // is called again.
        stop();
        if (mListener != null){
            mListener.onCountDownClick();
        }
    }

    private int validateProgress(int progress){
        if (progress > 100){
            return 100;
        }else if (progress < 0 ){
            return 0;
        }
        return progress;
    }

    private Runnable mProgressChangeTask = new Runnable() {
        @Override
        public void run() {
            switch (mProgressType){
                case ProgressType.COUNT:
                    mProgress = mProgress + 1;
                    break;
                case ProgressType.COUNT_BACK:
                    mProgress = mProgress - 1;
                    break;
                default:
                    mProgress = mProgress + 1;
                    break;
            }
            if (mProgress >= 0 && mProgress <= 100){
                invalidate();
                // Each step waits mTime / 140 ms in integer division, which is 21 ms for 3000. A
                // COUNT run from 0 executes 101 times with 100 delays between runs, about 2100 ms.
                postDelayed(mProgressChangeTask, mTime / 140);
            }else{
                // Reached one step past the end (101 or -1), and clamping restores 100 or 0. No
                // redraw is requested, so the last drawn frame already shows that end value.
                mProgress = validateProgress(mProgress);
                if (mListener != null){
                    mListener.onCountDownFinish();
                }
            }
        }
    };


    /**
     * Source-only marker that holds the type constants. The switches compare against them directly
     * and treat unknown values like COUNT.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface ProgressType{
        int COUNT = 0;
        int COUNT_BACK = 1;
    }

    public interface OnCountDownListener{
        void onCountDownClick();
        void onCountDownFinish();
    }
}
