/*
 * Callback for a swipe action recognised by ScaleListView.
 */
package pelbezo.common;

/**
 * ScaleListView 识别到的滑动手势的监听.
 */
public interface SwipeListener {
    void OnAction(ScaleListView.Action action);
}
