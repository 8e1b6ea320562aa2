/*
 * Draws a progress ring made of an outlined circle, a centred label and an arc from the top whose
 * sweep follows a percentage. setTargetPercent records the goal and starts a linear animation from
 * the current angle to target / 100 × 360 degrees. Each frame writes the angle back, derives the
 * current percent from it and repaints. When no custom text is set, onDraw prints the current
 * percent with one decimal followed by a smaller % sign, the two centred together. In clockwise
 * mode a target below the current value restarts the ring from zero, while reversible mode
 * animates backwards.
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
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import java.text.DecimalFormat;

import pelbezo.imeeting.R;

public class CircleView extends View {

    public final static int TYPE_CLOCKWISE = 0;//顺时针，只累加
    public final static int TYPE_REVERSIBLE = 1;//开弓型，可加减

    private Paint m_BackgroundPaint;            //背景画笔
    private Paint m_TextPaint;               //文字画笔
    private Paint m_Text2Paint;
    private Paint m_RingPaint;               //进度圆环画笔
    private RectF m_ArcRectF;               //指定圆弧的外轮廓矩形区域

    private int   m_BackgroundColor;        //背景色
    private int   m_TextColor;             //字体颜色
    private int   m_TextSize;              //字体大小
    private int   m_Radius;              //半径
    private int   m_RingColor;             //圆环颜色
    private float m_StrokeWidth;               //画笔宽度

    /**
     * Percent units; set only from the animated angle as angle / 360 × 100, or reset to zero.
     */
    private float m_CurrentPercent;        //当前进度
    private float m_TargetPercent;        //目标的进度
    private int   m_CircleX;
    private int   m_CircleY;

    /**
     * Sweep in degrees drawn from m_StartSweepValue. Each new animation starts from this value, so
     * the ring continues from where it was.
     */
    private float m_CurrentAngle = 0f;
    private float m_StartSweepValue = -90f;    //开始的角度

    private ValueAnimator m_animator;

    private String m_strText = "";
    /**
     * When true, getAnimateTimeScale lengthens small changes; it is off by default.
     */
    private boolean m_bAutoFixAnimateTime = false;

    private int   m_Type = TYPE_CLOCKWISE;

    public CircleView(Context context){
        super(context);
        getAttrs(context, null);
        init(context);
    }

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getAttrs(context, attrs);
        init(context);
    }

    public CircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        getAttrs(context, attrs);
        init(context);
    }
    private void getAttrs(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CircleView_attr);

        // Any missing attribute takes the default written here; onLayout may later reduce the
        // radius.
        m_Radius = typedArray.getDimensionPixelOffset(R.styleable.CircleView_attr_Radius, 60);
        m_BackgroundColor = typedArray.getColor(R.styleable.CircleView_attr_BackgroundColor, 0xffafb4db);
        m_TextColor = typedArray.getColor(R.styleable.CircleView_attr_TextColor, Color.WHITE);
        m_TextSize = typedArray.getDimensionPixelOffset(R.styleable.CircleView_attr_TextSize, 32);
        m_RingColor = typedArray.getColor(R.styleable.CircleView_attr_RingColor, 0xff6950a1);
        m_StrokeWidth = typedArray.getDimensionPixelOffset(R.styleable.CircleView_attr_RingWidth, 4);

        typedArray.recycle();
    }

    private void init(Context context) {
        m_BackgroundPaint = new Paint();
        m_BackgroundPaint.setAntiAlias(true);  //抗锯齿
        m_BackgroundPaint.setColor(m_BackgroundColor);
        // Stroke style, so the background is a 2 dp outline circle rather than a filled disc.
        m_BackgroundPaint.setStyle(Paint.Style.STROKE);
        m_BackgroundPaint.setStrokeWidth(VPUtils.dip2px(2));

        m_TextPaint = new Paint();
        m_TextPaint.setAntiAlias(true);  //抗锯齿
        m_TextPaint.setColor(m_TextColor);
        m_TextPaint.setStyle(Paint.Style.FILL);
        m_TextPaint.setStrokeWidth((float) (m_Radius*0.025));
        m_TextPaint.setTextSize(m_TextSize);
        // Left alignment lets onDraw centre the text itself from measured widths, which is how the
        // number and the % sign are placed as one block.
        m_TextPaint.setTextAlign(Paint.Align.LEFT);

        m_Text2Paint = new Paint();
        m_Text2Paint.setAntiAlias(true);  //抗锯齿
        m_Text2Paint.setColor(m_TextColor);
        m_Text2Paint.setStyle(Paint.Style.FILL);
        // The % sign uses a fixed 20 sp size, independent of the number's size attribute.
        m_Text2Paint.setTextSize(VPUtils.sp2px(20));
        m_Text2Paint.setTextAlign(Paint.Align.LEFT);

        m_RingPaint = new Paint();
        m_RingPaint.setAntiAlias(true);
        m_RingPaint.setColor(m_RingColor);
        m_RingPaint.setStyle(Paint.Style.STROKE);
        m_RingPaint.setStrokeWidth(m_StrokeWidth);

        m_bAutoFixAnimateTime = false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //繪製出正圓
        setMeasuredDimension(measure(widthMeasureSpec), measure(widthMeasureSpec));
    }

    private int measure(int measureSpec) {
        int result;
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);

        if (mode == MeasureSpec.EXACTLY) {
            result = size;
        } else {
            // The natural size is the disc plus the ring stroke on both sides: radius 60 with the
            // default 4 pixel ring gives 128. AT_MOST caps it at the spec size.
            result = (int) (m_Radius * 2 + m_RingPaint.getStrokeWidth() * 2);
            if (mode == MeasureSpec.AT_MOST) {
                result = Math.min(result, size);
            }
        }
        return result;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        //獲取圓心的xy坐標
        m_CircleX = getMeasuredWidth() / 2;
        m_CircleY = getMeasuredHeight() / 2;

        // A radius that is too large shrinks to 92.5% of half the width: width 200 with radius 120
        // gives (int)(100 - 7.5) = 92.
        if (m_Radius > m_CircleX) {
            m_Radius  = m_CircleX;
            m_Radius  = (int) (m_Radius - m_Radius*0.075);
            m_TextPaint.setStrokeWidth((float) (m_Radius*0.025));
            m_TextPaint.setTextSize(m_TextSize);
            m_RingPaint.setStrokeWidth(m_StrokeWidth);
            m_TextSize = (int)m_TextPaint.getTextSize();
        }

        // The arc bounds sit 1 dp outside the radius, so the ring's centre line runs just outside
        // the background circle's.
        int addpixel = (int)VPUtils.dip2px(1);

        //定義的圓弧的形狀和大小的界限
        m_ArcRectF = new RectF(m_CircleX-m_Radius-addpixel, m_CircleY-m_Radius-addpixel,
                               m_CircleX+m_Radius+addpixel, m_CircleY+m_Radius+addpixel);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //畫出背景圓
        canvas.drawCircle(m_CircleX, m_CircleY, m_Radius, m_BackgroundPaint);
        String str = m_strText;
        // An empty text means percent mode. The value is formatted with one decimal and at least
        // one integer digit, so 5 becomes 5.0 and 42 becomes 42.0.
        if (m_strText.isEmpty()) {
            str = new DecimalFormat("##0.0").format(m_CurrentPercent);
        }

        //畫出百分比文字
        float text_width = m_TextPaint.measureText(str);
        float text_width2 = m_Text2Paint.measureText("%");

        Rect textRect = new Rect();
        m_TextPaint.getTextBounds(str, 0, str.length(), textRect);
        Paint.FontMetricsInt fontMetrics = m_TextPaint.getFontMetricsInt();
        // This baseline centres the font's top-to-bottom box vertically: height 200, top -40 and
        // bottom 10 give (200 - 10 - 40) / 2 + 40 = 115, so the box spans 75 to 125 around the
        // centre 100.
        int baseline = ((getMeasuredHeight() - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top);
        if (m_strText.isEmpty()) {
            // The number and the % sign are centred as one block. With widths 60 and 20 around x
            // 100, the number starts at 60 and the % sign at 120, right where the number ends.
            canvas.drawText(str, m_CircleX - (text_width + text_width2) / 2, baseline, m_TextPaint);
            canvas.drawText("%",(m_CircleX) + (text_width + text_width2) / 2 - text_width2, baseline, m_Text2Paint);
        } else
            canvas.drawText(str, m_CircleX - text_width / 2, baseline, m_TextPaint);

        //画出圆弧
        canvas.drawArc(m_ArcRectF, m_StartSweepValue, m_CurrentAngle, false, m_RingPaint);
    }

    /**
     * Returns a multiplier for the animation time, where percent is the change as a fraction of
     * the full ring. It is 1 unless auto-fix is on; then it is (int)(1 / percent), capped at 10.
     */
    private int getAnimateTimeScale(float percent) {

        if(!m_bAutoFixAnimateTime)
            return 1;

        float per = percent - 0.0f;
        if (Math.abs(per) > 1e-6 && Math.abs(per) < 1e-6) {
            return 1;
        }
        // Smaller changes get larger multipliers: 0.25 gives 4, 0.5 gives 2, and 0.05 gives 20,
        // which is capped to 10. A change of 0 makes 1 / 0 infinite, which the int cast turns into
        // the largest int and the cap into 10.
        int scale = (int) (1/percent);
        if (scale > 10)
            scale = 10;
        return scale;
    }

    private void startAnim() {
        // Cancelling rather than ending leaves the angle where it stopped, so the new animation
        // continues from there.
        if (m_animator != null && m_animator.isRunning()) m_animator.cancel();

        // Converts percent to degrees, so 25 becomes 90.
        float endAngle = m_TargetPercent/100*360;
        m_animator = ValueAnimator.ofFloat(m_CurrentAngle, endAngle);
        m_animator.setInterpolator(new LinearInterpolator());
        m_animator.setRepeatCount(0);
        // Two seconds per full circle, scaled by distance: 0 to 90 degrees takes 500 ms. With
        // auto-fix on, the 0.25 change then multiplies this by 4, giving 2000 ms.
        long animateTime = (long)(Math.abs(endAngle - m_CurrentAngle)/360*2000);

        animateTime *= getAnimateTimeScale(Math.abs(m_CurrentPercent - m_TargetPercent)/100);

        m_animator.setDuration(animateTime);
        m_animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                m_CurrentAngle = (Float)(animation.getAnimatedValue());
                // The percent is derived from the angle, so the text always matches the drawn arc.
                m_CurrentPercent = m_CurrentAngle/360*100;
                invalidate();
            }
        });
        m_animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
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

    public void setType(int type) {
        // Only setTargetPercent reads this, so the new type applies from the next target.
        m_Type = type;
    }

    public void setAutoFixAnimateTime(boolean b) {
        m_bAutoFixAnimateTime = b;
    }

    public void clearData() {
        // Sets progress and angle to zero without requesting a repaint, so the change shows at the
        // next draw.
        m_CurrentPercent = 0;
        m_CurrentAngle = 0;
    }
    //设置百分比并执行动画
    public void setTargetPercent(float targetPercent) {
        // In clockwise mode a lower target restarts from zero: at 80, a target of 30 animates from
        // 0 to 30 rather than back from 80. Reversible mode animates in either direction.
        if (m_Type == TYPE_CLOCKWISE) {
            if (m_CurrentPercent > targetPercent) {
                m_CurrentPercent = 0;
                m_CurrentAngle = 0;
            }
        }
        m_TargetPercent = targetPercent;
        startAnim();
    }

    public void setText(String str) {
        // Non-empty text replaces the percent display, and an empty string brings it back; no
        // repaint is requested here.
        m_strText = str;
    }
}
