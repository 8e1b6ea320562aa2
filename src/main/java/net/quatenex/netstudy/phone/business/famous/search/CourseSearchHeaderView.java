/*
 * Builds a white navigation header around a search box. The box is a rounded container holding an
 * edit field with a search icon and a clear button, placed next to a back button and a text search
 * button. Callers attach their search handling to the public searchBtn and read editText, and the
 * keyboard's search key just clicks searchBtn, so both routes run the same code. On tablets the
 * box is a fixed 380 dp wide and centered, the search button is invisible, and the back button
 * slides the Activity's course search panel away.
 */
package net.quatenex.netstudy.phone.business.famous.search;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.quatenex.netstudy.base.nav.NavStyleEnum;
import net.quatenex.netstudy.base.web.HeaderView;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.common.util.UiUtil;
import net.quatenex.netstudy.phone.R;

public class CourseSearchHeaderView extends HeaderView {

    /**
     * Public so the host screen can read the query and set the search action; onEditorAction below
     * relies on searchBtn being set.
     */
    public EditText editText;
    public Button searchBtn;

    public CourseSearchHeaderView(Context context) {
        this(context, null);
    }

    public CourseSearchHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CourseSearchHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Both shorter constructors chain here, so every instance builds its bar in this call.
        initUI();
    }

    @Override
    public void initUI() {
        super.initUI();

        navStyle = NavStyleEnum.White;
        if (UiUtil.isPad()) {
            backBtnColor = 1;
        }

        createBack(0);
        createSearchBar();

        if (UiUtil.isPad()) {
            setBackgroundResource(R.color.white);
            // Sets the back button's listener on tablets only. The listener casts the context to
            // Activity, so the header must sit in an Activity; if no courseSearchView is found,
            // the click does nothing.
            backBtn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    final View searchView = ((Activity) getContext()).findViewById(R.id.courseSearchView);
                    if (searchView != null) {
                        // Moves the panel from its place to one full width of itself to the right,
                        // with no vertical change, over 500 ms.
                        TranslateAnimation translateAnimation = new TranslateAnimation(
                                Animation.RELATIVE_TO_SELF, 0f,
                                Animation.RELATIVE_TO_SELF, 1f,
                                Animation.RELATIVE_TO_SELF, 0,
                                Animation.RELATIVE_TO_SELF, 0);
                        translateAnimation.setDuration(500);
                        translateAnimation.setAnimationListener(new TranslateAnimation.AnimationListener() {

                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }

                            // The panel is detached only after the slide ends, so the motion stays
                            // visible rather than the panel vanishing at once.
                            @Override
                            public void onAnimationEnd(Animation animation) {
                                ((ViewGroup) searchView.getParent()).removeView(searchView);
                            }
                        });
                        searchView.startAnimation(translateAnimation);
                    }
                }
            });
        }
    }

    /**
     * The ids set here tie the layout together: on phones the container sits between the back
     * button and the search button, and on tablets the invisible button is placed to the right of
     * the container.
     */
    private void createSearchBar() {
        searchBtn = new Button(getContext());
        searchBtn.setId(R.id.kh_base_header_search);
        final android.widget.RelativeLayout.LayoutParams searchBtnLP = new android.widget.RelativeLayout.LayoutParams(
                android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT,
                android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);
        searchBtnLP.addRule(RelativeLayout.CENTER_VERTICAL);
        if (UiUtil.isPad()) {
            // INVISIBLE rather than GONE keeps the button taking up space beside the container.
            searchBtn.setVisibility(INVISIBLE);
            searchBtnLP.addRule(RelativeLayout.RIGHT_OF, R.id.kh_base_header_search_container);
        } else {
            searchBtnLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }
        searchBtnLP.rightMargin = UiUtil.dp2px(15);
        searchBtn.setLayoutParams(searchBtnLP);
        searchBtn.setTextSize(16);
        searchBtn.setTextColor(getResources().getColorStateList(R.color.kh_phone_color_search_btn));
        searchBtn.setText("搜索");
        // Resource 0 removes the button background, leaving only the colored text.
        searchBtn.setBackgroundResource(0);
        searchBtn.setPadding(0, 0, 0, 0);
        addView(searchBtn);

        LinearLayout searchView = new LinearLayout(getContext());
        RelativeLayout.LayoutParams searchLayoutParams;
        if (UiUtil.isPad()) {
            searchLayoutParams = new RelativeLayout.LayoutParams(UiUtil.dp2px(380), RelativeLayout.LayoutParams.MATCH_PARENT);
            searchLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        } else {
            searchLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            searchLayoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.kh_base_header_back);
            searchLayoutParams.addRule(RelativeLayout.LEFT_OF, R.id.kh_base_header_search);
        }
        searchLayoutParams.setMargins(UiUtil.dp2px(0), UiUtil.dp2px(8), UiUtil.dp2px(10), UiUtil.dp2px(8));
        searchView.setId(R.id.kh_base_header_search_container);
        searchView.setLayoutParams(searchLayoutParams);
        searchView.setBackgroundResource(R.drawable.kh_base_btn_web_search);
        searchView.setGravity(Gravity.CENTER_VERTICAL);
        addView(searchView);

        editText = new EditText(getContext());
        // Width 0 with weight 1 lets the field take whatever width the 20 dp clear button and its
        // 10 dp margin leave.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
        lp.setMargins(UiUtil.dp2px(8), 0, 0, 0);
        editText.setLayoutParams(lp);
        editText.setPadding(0, 0, 0, 0);
        editText.setBackgroundResource(0);
        editText.setCompoundDrawablePadding(UiUtil.dp2px(8));
        Drawable imgLeft = getResources().getDrawable(R.drawable.kh_base_button_search);
        // setCompoundDrawables draws nothing without bounds, so the icon gets its minimum size
        // here.
        imgLeft.setBounds(0, 0, imgLeft.getMinimumWidth(), imgLeft.getMinimumHeight());
        editText.setCompoundDrawables(imgLeft, null, null, null);
        editText.setTextSize(14);
        editText.setHintTextColor(0xffaaaaaa);
        editText.setTextColor(0xff444444);
        editText.setSingleLine(true);
        editText.setHint("搜索课程或学校");
        // Shows a search key on the keyboard, which the editor listener below handles.
        editText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.setIncludeFontPadding(false);
        searchView.addView(editText);

        final Button delBtn = new Button(getContext());
        final LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(UiUtil.dp2px(20), UiUtil.dp2px(20));
        lp1.setMargins(0, 0, UiUtil.dp2px(10), 0);
        delBtn.setLayoutParams(lp1);
        delBtn.setPadding(0, 0, 0, 0);
        delBtn.setBackgroundResource(R.drawable.icon_input_del);
        // Starts hidden; the text watcher shows it only when the field holds non-blank text.
        delBtn.setVisibility(GONE);
        searchView.addView(delBtn);

        delBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {// 消除文字
                // Focus is taken before clearing so the cursor stays in the field; setText(null)
                // then fires afterTextChanged, which hides this button again.
                editText.requestFocus();
                editText.requestFocusFromTouch();
                editText.setText(null);
            }
        });

        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (ValidateUtil.isBlank(editText.getText().toString())) {
                    delBtn.setVisibility(GONE);
                } else {
                    delBtn.setVisibility(VISIBLE);
                }
            }
        });

        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed; other actions return false so the default
                // editor handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchBtn.performClick();
                    return true;
                }
                return false;
            }
        });
    }

}
