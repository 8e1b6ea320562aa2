/*
 * An ImageView that grows while the user drags down and shrinks back on release. The host forwards
 * move events to onTouchMove and the release to onTouchUp. The first call of either records the
 * view's measured size as the base, and setZoom resizes the layout params from that base while
 * keeping its aspect ratio. m_Scaling marks an active drag, so the first move only anchors the
 * start position.
 */
package pelbezo.common;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

@SuppressLint("NewApi")
public class DropZoomImageView extends ImageView {
    private float m_FirstPosition = 0;
    private int   m_DropZoomViewWidth;//ImageView宽
    private int   m_DropZoomViewHeight;//ImageView高
    private Boolean m_Scaling = false;

    public DropZoomImageView(Context context) {
        super(context);
    }

    public DropZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DropZoomImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
    //ImageView复原的动画
    private void replyImage() {
        // The extra width above the base sets the duration at 0.7 ms per pixel, so 200 extra
        // pixels shrink back in 140 ms.
        final float distance = getMeasuredWidth() - m_DropZoomViewWidth;
        ValueAnimator valueAnimator = ObjectAnimator.ofFloat(0,1).setDuration((long) (distance * 0.7));
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float cVal = (Float) animation.getAnimatedValue();
                // The zoom runs from the full extra width down to 0.
                setZoom(distance - distance * cVal);
            }
        });
        valueAnimator.start();
    }

    private void setZoom(float zoom) {
        // Does nothing until a base size has been captured.
        if (m_DropZoomViewHeight <= 0 || m_DropZoomViewWidth <= 0) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.width = (int) (m_DropZoomViewWidth + zoom);
        // The height keeps the base ratio: a 1080 × 600 base with zoom 108 gives width 1188 and
        // height 600 × 1.1 = 660.
        layoutParams.height = (int) (m_DropZoomViewHeight * ((m_DropZoomViewWidth + zoom) / m_DropZoomViewWidth));
        setLayoutParams(layoutParams);
    }

    //ACTION_UP时调用次方法
    public void onTouchUp() {
        if (m_DropZoomViewWidth<= 0 || m_DropZoomViewHeight <= 0) {
            m_DropZoomViewWidth = getMeasuredWidth();
            m_DropZoomViewHeight = getMeasuredHeight();
        }
        // Clearing the flag makes the next move set a new anchor.
        m_Scaling = false;
        replyImage();
    }

    //ACTION_MOVE时调用此方法
    public boolean onTouchMove(float downY, int FirstEntryPosition) {
        if (m_DropZoomViewWidth<= 0 || m_DropZoomViewHeight <= 0) {
            m_DropZoomViewWidth = getMeasuredWidth();
            m_DropZoomViewHeight = getMeasuredHeight();
        }

        // Outside a drag the current y becomes the anchor, so the first move gives distance 0 and
        // a 1 pixel zoom. Later moves with anchor 200 and y 250 give (int)(50 × 1.2) = 60 and a
        // zoom of 61.
        if (!m_Scaling) {
            if (FirstEntryPosition == 0) {
                m_FirstPosition = downY;
            } else {
                m_FirstPosition = downY;
            }
        }
        int distance = (int) ((downY - m_FirstPosition) * 1.2);// 滑动距离
        // A drag above the anchor returns false without resizing.
        if (distance < 0) { // 拉伸后不能小于初始大小
            return false;
        } else {
            m_Scaling = true;
            setZoom(distance + 1);
            return true;
        }
    }
}
