/*
 * Exposes whether a measure pass is running through the public isOnMeasure field, which is set
 * only for the span of super.onMeasure.
 */
package pelbezo.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 聊天列表: 测量期间 isOnMeasure 为 true, ChatAdapter 这时只给行不填内容.
 */
public class ChatListView extends ListView {
    public boolean isOnMeasure = false;

    public ChatListView(Context context) {
        super(context);
    }

    public ChatListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        isOnMeasure = true;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        isOnMeasure = false;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Cleared again before layout, so a flag left true by a measure that threw cannot carry
        // into the layout pass.
        isOnMeasure = false;
        super.onLayout(changed, l, t, r, b);
    }
}
