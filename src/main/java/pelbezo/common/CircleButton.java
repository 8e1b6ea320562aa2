/*
 * Draws a round button made of a filled disc, a centred text label and a ring arc that starts at
 * the top and sweeps clockwise by the current angle. Sizes and colours come from the
 * CircleButton_attr styleable, and the paints are built once from them. Measuring yields a square,
 * and layout fixes the centre, may shrink the radius and builds the arc bounds that drawing reads.
 * startCountDownTime shrinks the ring by one step per call over one second, while countdownMethod
 * ticks the label down; both only repaint through invalidate. The label text, countdown value and
 * ring angle are static, so every CircleButton in the process shares and draws the same values.
 */
package pelbezo.common;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import pelbezo.imeeting.R;

public class CircleButton extends View {

    private Paint m_BackgroundPaint;            //背景画笔
    private Paint m_TextPaint;               //文字画笔
    private Paint m_TextPaint2;
    private Paint m_RingPaint;               //进度圆环画笔
    private RectF  m_ArcRectF;               //指定圆弧的外轮廓矩形区域

    private int   m_BackgroundColor;        //背景色
    private int    m_TextColor;             //字体颜色
    /**
     * Static, so a setText call or a countdown tick on one instance changes the label drawn by
     * every instance.
     */
    private static String m_strText = "";

    private int m_TextSize;
    private int    m_Radius = 0;              //半径
    /**
     * Static countdown value. setCountdownTime stores it as given, countdownMethod uses it as the
     * timer length in milliseconds and lowers it by 1000 each tick, and onAnimationEnd re-enables
     * clicks only while it is above zero.
     */
    private static long m_countdownTime;
    private int    m_RingColor;             //圆环颜色
    /**
     * Gap in pixels between the disc edge and the ring's centre line; it widens both the arc
     * bounds and the measured size.
     */
    private int    m_space = 0;               //圆环间隙
    private float  m_StrokeWidth = 0;               //圆环宽度

    private int    m_CircleX = 0;
    private int    m_CircleY = 0;

    private ValueAnimator m_animator;
    private float m_StartSweepValue;
    /**
     * Static sweep in degrees drawn from the top: 360 is a full ring, and countdown steps lower it
     * toward 0.
     */
    private static float m_currentAngle = 360;
    private int   m_TargetValue;
    private int   m_CurrentValue;
    /**
     * Number of steps the full ring is split into. startCountDownTime removes 360 / m_MaxTime
     * degrees per call, so the default 20 gives 18 degrees.
     */
    private int   m_MaxTime;

    public CircleButton(Context context) {
        super(context);
        m_StartSweepValue = -90;
        m_TargetValue = 0;
        m_CurrentValue = 0;
        m_MaxTime = 20;
        // Null attributes mean every value takes the defaults written in getAttrs.
        getAttrs(context, null);
        init(context);
    }

    public CircleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        m_StartSweepValue = -90;
        m_TargetValue = 0;
        m_CurrentValue = 0;
        m_MaxTime = 20;
        getAttrs(context, attrs);
        init(context);
    }

    public CircleButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        m_StartSweepValue = -90;
        m_TargetValue = 0;
        m_CurrentValue = 0;
        m_MaxTime = 20;
        getAttrs(context, attrs);
        init(context);
    }
    private void getAttrs(Context context, AttributeSet attrs) {
        // Each value falls back to its default when the attribute is absent; the dimension
        // defaults are raw pixels, not dp.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CircleButton_attr);

        m_Radius = typedArray.getDimensionPixelOffset(R.styleable.CircleButton_attr_Radius, 60);
        m_BackgroundColor          = typedArray.getColor(R.styleable.CircleButton_attr_BtnBackgroundColor, 0xffafb4db);
        m_TextColor           = typedArray.getColor(R.styleable.CircleButton_attr_BtnTextColor, Color.WHITE);
        m_TextSize          = typedArray.getDimensionPixelOffset(R.styleable.CircleButton_attr_BtnTextSize, 32);
        m_RingColor          = typedArray.getColor(R.styleable.CircleButton_attr_BtnRingColor, 0xff6950a1);
        m_space             = typedArray.getDimensionPixelOffset(R.styleable.CircleButton_attr_BtnSpace, 3);
        m_StrokeWidth         = typedArray.getDimensionPixelOffset(R.styleable.CircleButton_attr_BtnRingWidth, 4);

        // The TypedArray must be recycled after the last read and not touched afterwards.
        typedArray.recycle();
    }

    /**
     * The paints copy colours and sizes as they are at this moment, so getAttrs must run first.
     */
    private void init(Context context) {
        m_BackgroundPaint = new Paint();
        m_BackgroundPaint.setAntiAlias(true);
        m_BackgroundPaint.setColor(m_BackgroundColor);
        m_BackgroundPaint.setStyle(Paint.Style.FILL);
        m_BackgroundPaint.setStrokeWidth(VPUtils.dip2px(2));

        m_TextPaint = new Paint();
        m_TextPaint.setAntiAlias(true);  //抗锯齿
        m_TextPaint.setColor(m_TextColor);
        m_TextPaint.setStyle(Paint.Style.FILL);
        m_TextPaint.setTextSize(m_TextSize);
        m_TextPaint.setTextAlign(Paint.Align.CENTER);

        m_TextPaint2 = new Paint();
        m_TextPaint2.setAntiAlias(true);  //抗锯齿
        m_TextPaint2.setColor(m_TextColor);
        m_TextPaint2.setStyle(Paint.Style.FILL);
        m_TextPaint2.setTextSize(VPUtils.dip2px(14));
        m_TextPaint2.setTextAlign(Paint.Align.CENTER);

        m_RingPaint = new Paint();
        m_RingPaint.setAntiAlias(true);
        m_RingPaint.setColor(m_RingColor);
        m_RingPaint.setStyle(Paint.Style.STROKE);
        m_RingPaint.setStrokeWidth(m_StrokeWidth);
        // Round caps give a partial ring rounded tips at both ends.
        m_RingPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both dimensions come from the width spec, so the view is always measured square and the
        // height spec is ignored.
        setMeasuredDimension(measure(widthMeasureSpec), measure(widthMeasureSpec));
    }

    private int measure(int measureSpec) {
        int result;
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);

        if (mode == MeasureSpec.EXACTLY) {
            result = size;
        } else {
            // The natural size covers the disc, the gap and the ring on both sides. With defaults
            // 60, 3 and 4 pixels that is 120 + 6 + 8 = 134. Under AT_MOST a 100 pixel limit gives
            // 100, and EXACTLY takes the spec size as is.
            result = (int) (m_Radius * 2 + m_space * 2 + m_StrokeWidth*2);
            if (mode == MeasureSpec.AT_MOST) {
                result = Math.min(result, size);
            }
        }
        return result;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        m_CircleX = getMeasuredWidth()/2;
        m_CircleY = getMeasuredHeight()/2;

        // When the radius does not fit, it becomes 92.5% of half the width: width 100 gives centre
        // 50 and radius (int)(50 - 3.75) = 46. The text size is then forced to 32 pixels whatever
        // the attribute said, and the smaller radius stays for later layouts.
        if (m_Radius > m_CircleX) {
            m_Radius  = m_CircleX;
            m_Radius  = (int) (m_Radius - m_Radius*0.075);
            m_TextPaint.setStrokeWidth((float) (m_Radius*0.025));
            m_TextPaint.setTextSize(32);
            m_RingPaint.setStrokeWidth(m_StrokeWidth);
            m_TextSize = (int)m_TextPaint.getTextSize();
        }
        // The arc bounds sit m_space outside the disc, so the ring's centre line lies radius +
        // space from the centre; onDraw reads this rectangle, so layout must run before drawing.
        m_ArcRectF = new RectF(m_CircleX-m_Radius-m_space, m_CircleY-m_Radius-m_space,
                m_CircleX+m_Radius+m_space, m_CircleY+m_Radius+m_space);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawCircle(m_CircleX, m_CircleY, m_Radius, m_BackgroundPaint);

        Rect textRect = new Rect();
        m_TextPaint.getTextBounds(m_strText, 0, m_strText.length(), textRect);
        Paint.FontMetricsInt fontMetrics = m_TextPaint.getFontMetricsInt();
        // This baseline centres the font's top-to-bottom box vertically: height 134, top -30 and
        // bottom 8 give (134 - 8 - 30) / 2 + 30 = 78, so the box spans 48 to 86 around the centre
        // 67.
        int baseline = ((getMeasuredHeight() - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top);
        canvas.drawText(m_strText, m_CircleX, baseline, m_TextPaint);
        // The sweep starts at -90 degrees, the top, and runs clockwise for the shared angle: 360
        // draws the whole ring and 0 draws none.
        canvas.drawArc(m_ArcRectF, m_StartSweepValue, m_currentAngle, false, m_RingPaint);

    }

    //set target value
    public void setStartValue(int startValue) {
        m_CurrentValue = startValue;
    }
    public void setTargetValue(int targetValue) {
        m_TargetValue = targetValue;
    }
    public void setText(String text) {
        // Writes the shared static label without requesting a repaint.
        m_strText = text;
    }

    public void startCountDownTime(final OnCountdownFinishListener listener) {
        // A running step is ended, not cancelled, so it jumps to its final angle and fires its end
        // listener before the new step begins.
        if (m_animator != null && m_animator.isRunning()) m_animator.end();
        // Clicks stay off until the step ends; onAnimationEnd decides whether to turn them back
        // on.
        setClickable(false);
        float time = 0;
        // Integer division makes the step whole degrees: a maximum of 20 gives 18 and 7 gives 51.
        // A maximum of 0 leaves the step at 0, so the animation redraws the same angle.
        if (m_MaxTime != 0) time = 360 / m_MaxTime;
        m_animator = ValueAnimator.ofFloat(m_currentAngle, m_currentAngle-time);
        // A step that would pass zero is clamped: with 10 degrees left and an 18 degree step the
        // animator runs from 10 to 0 instead of to -8.
        if ((m_currentAngle-time) < 0) {
            m_animator = ValueAnimator.ofFloat(m_currentAngle, 0);
        }
        m_animator.setInterpolator(new LinearInterpolator());
        m_animator.setRepeatCount(0);
        long animateTime = 1000;
        // Each step lasts one second regardless of its size.
        m_animator.setDuration(animateTime);
        m_animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Writes the shared static angle and repaints, so onDraw shows the ring at the
                // interpolated value.
                m_currentAngle = (Float)(animation.getAnimatedValue());
                invalidate();
            }
        });
        m_animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The listener runs before the click state is set.
                if (listener != null) {
                    listener.countdownFinished();
                }
                // Clicks come back only while the shared countdown value is above zero.
                if (m_countdownTime > 0)
                    setClickable(true);
                else
                    setClickable(false);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        m_animator.start();
    }

    /**
     * Returns a linear, non-repeating 0 to 1 animator lasting the given number of milliseconds;
     * callers attach their own listeners and start it.
     */
    private ValueAnimator getValA(long time) {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, 1f);
        valueAnimator.setDuration(time);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.setRepeatCount(0);
        return valueAnimator;
    }

    public void startCountDown(final OnCountdownFinishListener listener) {
        setClickable(false);
        // The duration is the shared countdown value times 1000, so a value of 5 runs for 5000 ms.
        long animateTime = m_countdownTime * 1000;

        ValueAnimator valueAnimator = getValA(animateTime);
        // The animated value is never read. Each frame only requests a repaint, so the view
        // redraws whatever the shared text and angle hold.
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                invalidate();
            }
        });
        valueAnimator.start();
    }

    public void countdownMethod() {

        // The timer length is the shared countdown value taken as milliseconds, with a tick every
        // 1000 ms.
        CountDownTimer countDownTimer = new CountDownTimer(m_countdownTime, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Each tick lowers the shared value by 1000 and shows whole seconds: 5000 becomes
                // 4000 and the label reads 4s.
                m_countdownTime -= 1000;
                m_strText = m_countdownTime / 1000 + "s";
                invalidate();
            }

            @Override
            public void onFinish() {
                // Only repaints; the label keeps whatever the last tick wrote.
                invalidate();
            }
        };
        countDownTimer.start();
    }

    public void setMaxTime(int maxTime) {
        // Takes effect on the next startCountDownTime call, which divides 360 by this value.
        m_MaxTime = maxTime;
    }

    public void setAngle(float angle) {
        // Sets the shared ring angle for every instance without repainting.
        m_currentAngle = angle;
    }

    public void setCountdownTime(int time) {
        // Zero gives an empty label; any other value shows the number with an s suffix, such as
        // 15s. The number is stored unchanged in the shared countdown field.
        m_countdownTime = time;
        if (time == 0)
            m_strText = "";
        else
            m_strText = time + "s";
    }


    /**
     * Called at the end of each startCountDownTime step, including a step that a new call ends
     * early.
     */
    public interface OnCountdownFinishListener{
        void countdownFinished();
    }
}
