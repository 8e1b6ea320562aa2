package net.quatenex.netstudy;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.List;

/**
 * Checks a laid-out window as a user would see it: every shown list, pager, web view, field and
 * button has a size and lies in the window (or in its scrolling parent), no text view shows its own
 * id, and a list with items has bound rows.
 */
public final class LaidOut {
    private LaidOut() {
    }

    public static void check(View root, String where, List<String> failures) {
        check(root, root, false, where, failures);
    }

    private static void check(View root, View v, boolean scrolled, String where, List<String> failures) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        String name = v.getId() == View.NO_ID ? v.getClass().getSimpleName()
                : v.getResources().getResourceEntryName(v.getId());
        RecyclerView.Adapter<?> adapter = v instanceof RecyclerView ? ((RecyclerView) v).getAdapter() : null;
        if (adapter != null || v instanceof AbsListView || v instanceof ViewPager || v instanceof WebView
                || v instanceof EditText || v instanceof Button) {
            int[] at = new int[2];
            v.getLocationInWindow(at);
            // Robolectric measures no web view: its place is its parent's, from its top down
            boolean web = v instanceof WebView && ((View) v.getParent()).getHeight() > 0 && at[1] < root.getHeight();
            if (!web && (v.getWidth() <= 0 || v.getHeight() <= 0) || !web && !scrolled && (at[0] < 0 || at[1] < 0
                    || at[0] + v.getWidth() > root.getWidth() + 1 || at[1] + v.getHeight() > root.getHeight() + 1)) {
                failures.add(where + ": " + name + " at " + at[0] + "," + at[1] + " size " + v.getWidth() + "x" + v.getHeight());
            }
        }
        if (v instanceof TextView && v.getId() != View.NO_ID && name.equalsIgnoreCase(String.valueOf(((TextView) v).getText()))) {
            failures.add(where + ": " + name + " shows its id");
        }
        if (adapter != null && adapter.getItemCount() > 0 && ((RecyclerView) v).getChildCount() == 0) {
            failures.add(where + ": " + name + " binds no rows");
        }
        if (v instanceof ViewGroup) {
            boolean inner = scrolled || v instanceof ScrollView || v instanceof RecyclerView || v instanceof AbsListView
                    || v instanceof ViewPager;
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                check(root, ((ViewGroup) v).getChildAt(i), inner, where, failures);
            }
        }
    }
}
