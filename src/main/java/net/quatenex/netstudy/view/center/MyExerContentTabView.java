/*
 * Builds and drives the row of exercise-list tabs above the list in MyExerContentView: two tabs
 * for a student, three for a teacher. changeUserType rebuilds the buttons only when the user type
 * differs from the previous call, then clicks the chosen tab in code. Each click highlights its
 * button through the subclass's updateBtn. It then records the tab index and the row layout the
 * list adapter will inflate, and asks the MyExerContentView given to setMyExerContentView to load
 * that tab. Subclasses supply only the button look: the pad variant draws a line under the
 * selected tab, the phone variant changes the text colour.
 */
package net.quatenex.netstudy.view.center;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.net.quatenex.netstudy.netstudy_v5_mobile_app.R;

import net.quatenex.netstudy.common.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class MyExerContentTabView extends LinearLayout {
    private TextView stuWaitBtn;
    private TextView stuFinishBtn;
    private TextView teaWaitBtn;
    private TextView teaFinishBtn;
    private TextView teaAllBtn;

    /**
     * Buttons of the current user type in tab order, so btns[i] is the tab with index i; replaced
     * by initStu or initTea on every rebuild.
     */
    private TextView[] btns;

    /**
     * Row layout id for the selected tab; MyExerContentView's adapter reads it when creating view
     * holders, so each click sets it before requesting data.
     */
    private int itemResourceId;

    protected MyExerContentView myExerContentView;
    /**
     * Boxed so that null means no user type chosen yet, which forces the first changeUserType call
     * to build the buttons.
     */
    private Boolean isTeacher;
    /**
     * Index of the selected tab, kept across changeUserType calls so that a later call with -1
     * reselects it.
     */
    private int tabIndex;

    public MyExerContentTabView(Context context) {
        this(context, null);
    }

    public MyExerContentTabView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyExerContentTabView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setMyExerContentView(MyExerContentView myExerContentView) {
        this.myExerContentView = myExerContentView;
    }

    /**
     * Expects tabIndex to be -1 (keep or default the selection) or an index within btns for the
     * given user type. Example: a student on tab 1 resumes with -1; the type is unchanged, so
     * nothing is rebuilt, tabIndex stays 1 and btns[1] is clicked, which reloads only if that
     * tab's data is not cached as loaded.
     */
    public void changeUserType(boolean isTeacher, int tabIndex) {
        // Rebuilds only on the first call or when the type flips; the old index is dropped then
        // because the tab meanings differ between student and teacher.
        if (this.isTeacher == null || this.isTeacher != isTeacher) {
            this.tabIndex = tabIndex;
            removeAllViews();
            if (isTeacher) {
                initTea();
            } else {
                initStu();
            }
        }
        // Must be set before the click below, because the click listeners pass this field to
        // getDataFromServer, and unboxing a null there would throw.
        this.isTeacher = isTeacher;
        if (tabIndex > -1) {
            this.tabIndex = tabIndex;
        }
        // A rebuild with -1 leaves -1 here, so the first tab is chosen.
        if (this.tabIndex == -1) {
            this.tabIndex = 0;
        }
        // Goes through the tab's own listener, so selection, layout choice and data loading follow
        // the same path as a user tap.
        btns[this.tabIndex].performClick();
    }

    public int getItemResourceId() {
        return itemResourceId;
    }

    /**
     * Student tabs: index 0 is pending, index 1 is finished, and each has its own row layout.
     */
    private void initStu() {
        addView(stuWaitBtn = createBtn("待完成", false));
        stuWaitBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                updateBtn(stuWaitBtn, true);
                updateBtn(stuFinishBtn, false);

                // The index is stored as a string; getDataFromServer reads it back with optInt,
                // which converts numeric strings.
                JSONObject params = new JSONObject();
                try {
                    params.put("tabIndex", "0");
                    tabIndex = 0;
                } catch (JSONException ignore) {
                }

                // Set before getDataFromServer, which installs a new adapter whose view holders
                // inflate this layout.
                itemResourceId = R.layout.kh_center_my_exer_item_stu;
                myExerContentView.getDataFromServer(params, isTeacher);
            }
        });
        addView(stuFinishBtn = createBtn("已完成", false));
        stuFinishBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                updateBtn(stuWaitBtn, false);
                updateBtn(stuFinishBtn, true);

                JSONObject params = new JSONObject();
                try {
                    params.put("tabIndex", "1");
                    tabIndex = 1;
                } catch (JSONException ignore) {
                }

                itemResourceId = R.layout.kh_center_my_exer_item_stu_finish;
                myExerContentView.getDataFromServer(params, isTeacher);
            }
        });
        btns = new TextView[]{stuWaitBtn, stuFinishBtn};
    }

    /**
     * Teacher tabs: index 0 is awaiting marking, 1 is ended, 2 is all; tabs 0 and 1 share one row
     * layout, tab 2 has its own.
     */
    private void initTea() {
        addView(teaWaitBtn = createBtn("待批阅", false));
        teaWaitBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                updateBtn(teaWaitBtn, true);
                updateBtn(teaFinishBtn, false);
                updateBtn(teaAllBtn, false);

                JSONObject params = new JSONObject();
                try {
                    params.put("tabIndex", "0");
                    tabIndex = 0;
                } catch (JSONException ignore) {
                }
                itemResourceId = R.layout.kh_center_my_exer_item_tea;
                myExerContentView.getDataFromServer(params, isTeacher);
            }
        });
        addView(teaFinishBtn = createBtn("已结束", false));
        teaFinishBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                updateBtn(teaWaitBtn, false);
                updateBtn(teaFinishBtn, true);
                updateBtn(teaAllBtn, false);

                JSONObject params = new JSONObject();
                try {
                    params.put("tabIndex", "1");
                    tabIndex = 1;
                } catch (JSONException ignore) {
                }

                itemResourceId = R.layout.kh_center_my_exer_item_tea;
                myExerContentView.getDataFromServer(params, isTeacher);
            }
        });
        addView(teaAllBtn = createBtn("全部", false));
        teaAllBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                updateBtn(teaWaitBtn, false);
                updateBtn(teaFinishBtn, false);
                updateBtn(teaAllBtn, true);

                JSONObject params = new JSONObject();
                try {
                    params.put("tabIndex", "2");
                    tabIndex = 2;
                } catch (JSONException ignore) {
                }

                itemResourceId = R.layout.kh_center_my_exer_item_tea_all;
                myExerContentView.getDataFromServer(params, isTeacher);
            }
        });
        btns = new TextView[]{teaWaitBtn, teaFinishBtn, teaAllBtn};
    }

    /**
     * Builds one tab button; sel gives its initial highlight.
     */
    protected abstract TextView createBtn(String text, boolean sel);

    /**
     * Applies or clears the selected look; each click calls it for every button, so the unselected
     * branch must fully undo the selected one.
     */
    protected abstract void updateBtn(TextView btn, boolean sel);

    /**
     * Tablet variant: fixed-width buttons with a line drawable under the selected one.
     */
    public static class PadMyExerContentTabView extends MyExerContentTabView {
        /**
         * One drawable shared by all buttons, loaded on the first createBtn call.
         */
        private Drawable switchLine;

        public PadMyExerContentTabView(Context context) {
            this(context, null);
        }

        public PadMyExerContentTabView(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public PadMyExerContentTabView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
        }

        @Override
        protected TextView createBtn(String text, boolean sel) {

            // Loaded here because createBtn runs before any updateBtn call, including the one at
            // its end; setCompoundDrawables draws nothing without bounds, so the width is fixed at
            // 100dp to match the button.
            if (switchLine == null) {
                switchLine = getResources().getDrawable(R.drawable.kh_pad_line_switch);
                switchLine.setBounds(0, 0, Util.dip2px(getContext(), 100), switchLine.getMinimumHeight());
            }

            TextView btn = new TextView(getContext());
            LinearLayout.LayoutParams params = new LayoutParams(Util.dip2px(getContext(), 100), LayoutParams.MATCH_PARENT);
            // 100dp wide plus 40dp on each side, so each tab takes 180dp of the row.
            params.setMargins(Util.dip2px(getContext(), 40), 0, Util.dip2px(getContext(), 40), 0);
            btn.setGravity(Gravity.CENTER);
            btn.setText(text);
            btn.setTextColor(0xff303030);
            btn.setTextSize(16f);
            btn.setLayoutParams(params);

            // Reuses updateBtn so the initial look matches the look a click produces.
            updateBtn(btn, sel);

            return btn;
        }

        @Override
        protected void updateBtn(TextView prePad, boolean sel) {
            if (sel) {
                prePad.setCompoundDrawables(null, null, null, switchLine);
            } else {
                prePad.setCompoundDrawables(null, null, null, null);
            }
        }
    }

    /**
     * Phone variant: buttons share the row equally and the selected one turns red.
     */
    public static class PhoneMyExerContentTabView extends MyExerContentTabView {
        private final int color_sel = 0xffdf3031;
        private final int color_unsel = 0xff404040;

        public PhoneMyExerContentTabView(Context context) {
            this(context, null);
        }

        public PhoneMyExerContentTabView(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public PhoneMyExerContentTabView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
        }

        @Override
        protected TextView createBtn(String text, boolean sel) {

            TextView btn = new TextView(getContext());
            // Zero width with weight 1 splits the row evenly: halves for a student, thirds for a
            // teacher.
            LinearLayout.LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f);
            btn.setGravity(Gravity.CENTER);
            btn.setText(text);
            // Sets the colour directly rather than through updateBtn, with the same result.
            btn.setTextColor(sel ? color_sel : color_unsel);
            btn.setTextSize(16f);
            btn.setLayoutParams(params);

            return btn;
        }

        @Override
        protected void updateBtn(TextView preBtn, boolean sel) {
            if (sel) {
                preBtn.setTextColor(color_sel);
            } else {
                preBtn.setTextColor(color_unsel);
            }
        }
    }

}
