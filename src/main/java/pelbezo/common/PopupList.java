/*
 * Lets a ListView show a context bar on long press: bind installs a long-click handler, and that
 * handler asks the listener whether to show it. It then builds a horizontal row of buttons, one
 * per item string, in a focusable PopupWindow over the pressed row. A button press reports the row
 * and button index to the listener and then dismisses the window. Every dismissal, whether from a
 * button or not, reports back through onPopupListDismiss. The most recent window is kept in
 * m_PopupWindow so hidePopupListWindow can close it from outside.
 */
package pelbezo.common;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.List;

/**
 * 列表的长按菜单: 长按一行时(监听者同意后)在该行上弹出一排按钮, 点按钮或菜单消失时通知监听者.
 */
public class PopupList {
    /**
     * Callbacks used by bind; in each of them contextPosition is the adapter position of the row
     * that was long-pressed.
     */
    public interface PopupListListener {
        /** 长按了第 contextPosition 行; 返回 true 才弹出 */
        boolean showPopupList(View v, View adapterView, int contextPosition);

        /**
         * position is the index of the pressed button in the items list given to bind. After this
         * returns the window is dismissed, so onPopupListDismiss follows.
         */
        void onPopupListClick(View contextView, int contextPosition, int position);

        /**
         * Called for every dismissal, including the one that follows a button press.
         */
        void onPopupListDismiss(PopupWindow popupwindow, View v, int contextPosition);
    }

    private final Context m_Context;
    /**
     * Holds the window from the latest long press; it stays set after that window is dismissed
     * until hidePopupListWindow clears it.
     */
    private PopupWindow m_PopupWindow = null;

    public PopupList(Context context) {
        m_Context = context;
    }

    /**
     * Replaces any long-click listener already on listView. items is read at each long press, so
     * changes to the list show up the next time a bar is built.
     */
    public void bind(final ListView listView, final List<String> items, final PopupListListener listener) {
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, final View view, final int position, long id) {
                // Returning false leaves the long press unconsumed, so the list handles it as if
                // no bar existed.
                if (!listener.showPopupList(listView, view, position))
                    return false;
                LinearLayout bar = new LinearLayout(m_Context);
                bar.setBackgroundColor(Color.DKGRAY);
                // The last argument makes the window focusable, so it takes key input such as back
                // while shown.
                final PopupWindow popup = new PopupWindow(bar, ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, true);
                for (int i = 0; i < items.size(); i++) {
                    // A copy of the loop variable, because the click handler needs a fixed value
                    // for each button.
                    final int index = i;
                    Button btn = new Button(m_Context);
                    btn.setText(items.get(i));
                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onPopupListClick(view, position, index);
                            // Dismissing here runs the OnDismissListener below, so the listener
                            // gets the click first and the dismiss after it.
                            popup.dismiss();
                        }
                    });
                    bar.addView(btn);
                }
                // Sets a transparent background drawable on the window, so only the gray bar is
                // visible.
                popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        listener.onPopupListDismiss(popup, view, position);
                    }
                });
                m_PopupWindow = popup;
                // showAsDropDown normally places the window below the anchor. The negative height
                // moves it up onto the row, and the x offset shifts it a third of the way across;
                // a 300x120 row gives an offset of (100, -120).
                popup.showAsDropDown(view, view.getWidth() / 3, -view.getHeight());
                return true;
            }
        });
    }

    /**
     * Closes the last bar if it is still on screen and forgets it either way; a second call does
     * nothing.
     */
    public void hidePopupListWindow() {
        if (m_PopupWindow != null && m_PopupWindow.isShowing())
            m_PopupWindow.dismiss();
        m_PopupWindow = null;
    }
}
