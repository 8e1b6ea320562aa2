/*
 * Builds a search header bar: a "搜索" (search) button, a rounded container holding the query field
 * and a clear button, and on pads a back button that slides the search panel away. The
 * three-argument constructor runs initUI, which sets the nav style, creates the back button, then
 * builds the search bar, and only on pads attaches the back handler. No click handler is set on
 * searchBtn here, so the code that owns this header must attach one. Pressing the keyboard's
 * search key goes through that same handler via performClick.
 */
package net.quatenex.netstudy.pad.business.famous.search;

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
import net.quatenex.netstudy.common.util.KeyboardUtil;
import net.quatenex.netstudy.common.util.UiUtil;
import net.quatenex.netstudy.pad.R;

public class CourseSearchHeaderView extends HeaderView {
    /**
     * Exposed so the owner can attach the search action; on pads it is created INVISIBLE but still
     * takes layout space.
     */
    public Button searchBtn;
    /**
     * Exposed so the owner can read the typed query; the back handler also uses it to hide the
     * keyboard.
     */
    public EditText editText;
    public CourseSearchHeaderView(Context context) {this(context, null);}
    public CourseSearchHeaderView(Context context, AttributeSet attrs) {this(context, attrs, 0);}
    public CourseSearchHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {super(context, attrs, defStyleAttr);initUI();}

    /**
     * The order matters: createSearchBar must run before the pad branch, because the back handler
     * hides the keyboard for editText.
     */
    @Override public void initUI() {
        super.initUI();

        navStyle = NavStyleEnum.White;
        if(UiUtil.isPad()){backBtnColor = 1;}
        createBack(0);
        createSearchBar();

        if(UiUtil.isPad()){
            setBackgroundResource(R.color.white);

            backBtn.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    // The context must be an Activity, or this cast throws ClassCastException on
                    // click; if R.id.courseSearchView is not found, the click does nothing.
                    final View searchView = ((Activity)getContext()).findViewById(R.id.courseSearchView);
                    if(searchView != null){
                        TranslateAnimation translateAnimation = new TranslateAnimation(
                                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
                        translateAnimation.setDuration(500);
                        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                            @Override public void onAnimationStart(Animation animation) {}
                            // Removing the panel only when the slide ends keeps it visible during
                            // the animation; the parent check avoids failing if it was already
                            // detached.
                            @Override public void onAnimationEnd(Animation animation) {
                                if(searchView != null && searchView.getParent() != null){
                                    ((ViewGroup)searchView.getParent()).removeView(searchView);
                                }
                            }
                            @Override public void onAnimationRepeat(Animation animation) {}
                        });
                        searchView.startAnimation(translateAnimation);
                        // The keyboard is hidden as soon as the slide starts, not when it ends.
                        KeyboardUtil.hideSoftInput(editText);
                    }
                }
            });
        }
    }

    private void createSearchBar(){
        searchBtn = new Button(getContext());
        searchBtn.setId(R.id.kh_base_header_search);
        RelativeLayout.LayoutParams searchBtnLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        searchBtnLP.addRule(RelativeLayout.CENTER_VERTICAL);

        if(UiUtil.isPad()){
            searchBtn.setVisibility(View.INVISIBLE);
            // On pads the button sits just right of the search container instead of at the
            // parent's right edge.
            searchBtnLP.addRule(RelativeLayout.RIGHT_OF,R.id.kh_base_header_search_container);
        }else{
            searchBtnLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }
        searchBtnLP.rightMargin = UiUtil.dp2px(15);
        searchBtn.setLayoutParams(searchBtnLP);
        searchBtn.setTextSize(16);
        searchBtn.setTextColor(getResources().getColorStateList(R.color.kh_pad_search_btn));
        searchBtn.setText("搜索");
        // Clearing the background leaves the button drawn as plain coloured text.
        searchBtn.setBackgroundResource(0);
        searchBtn.setPadding(0,0,0,0);
        addView(searchBtn);

        LinearLayout searchView = new LinearLayout(getContext());
        RelativeLayout.LayoutParams searchViewLP;

        if(UiUtil.isPad()) {
            // Pads use a fixed 380dp box centred in the header. Phones stretch the box between the
            // back button and the search button, so the search button's id must be set before
            // layout.
            searchViewLP = new RelativeLayout.LayoutParams(UiUtil.dp2px(380),RelativeLayout.LayoutParams.MATCH_PARENT);
            searchViewLP.addRule(RelativeLayout.CENTER_HORIZONTAL);
        }else{
            searchViewLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
            searchViewLP.addRule(RelativeLayout.RIGHT_OF,R.id.kh_base_header_back);
            searchViewLP.addRule(RelativeLayout.LEFT_OF,R.id.kh_base_header_search);
        }
        // The 8dp top and bottom margins inset the box vertically inside the header; the 10dp
        // right margin separates it from the search button.
        searchViewLP.setMargins(UiUtil.dp2px(0),UiUtil.dp2px(8),UiUtil.dp2px(10),UiUtil.dp2px(8));
        searchView.setId(R.id.kh_base_header_search_container);
        searchView.setLayoutParams(searchViewLP);
        searchView.setBackgroundResource(R.drawable.kh_base_btn_web_search);
        searchView.setGravity(Gravity.CENTER_VERTICAL);
        addView(searchView);

        editText = new EditText(getContext());
        // Width 0 with weight 1 gives the field all the container width left over after the 20dp
        // clear button and its margin.
        LinearLayout.LayoutParams editTextLP = new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.MATCH_PARENT,1);
        editTextLP.setMargins(UiUtil.dp2px(8),0,0,0);
        editText.setLayoutParams(editTextLP);
        editText.setPadding(0,0,0,0);
        editText.setBackgroundResource(0);
        editText.setCompoundDrawablePadding(UiUtil.dp2px(8));
        Drawable drawable = getResources().getDrawable(R.drawable.kh_base_button_search);
        // setCompoundDrawables draws nothing unless the bounds are set first, so the icon is sized
        // to its minimum width and height.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        editText.setCompoundDrawables(drawable, null, null, null);
        editText.setTextSize(14);
        editText.setHintTextColor(0xffaaaaaa);
        editText.setTextColor(0xff444444);
        editText.setSingleLine(true);
        editText.setHint("搜索课程或学校");
        // This makes the keyboard show a search key, which the editor-action listener below turns
        // into a search-button click.
        editText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.setIncludeFontPadding(false);
        searchView.addView(editText);

        final Button delBtn = new Button(getContext());
        LinearLayout.LayoutParams delBtnLP = new LinearLayout.LayoutParams(UiUtil.dp2px(20),UiUtil.dp2px(20));
        delBtnLP.setMargins(0, 0, UiUtil.dp2px(10), 0);
        delBtn.setLayoutParams(delBtnLP);
        delBtn.setPadding(0,0,0,0);
        delBtn.setBackgroundResource(R.drawable.icon_input_del);
        // The button starts hidden and is shown only while the field holds non-blank text.
        delBtn.setVisibility(View.GONE);
        searchView.addView(delBtn);
        delBtn.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Focus is moved to the field first, so the user can keep typing after clearing.
                // Setting the text to null empties it, which fires afterTextChanged and hides this
                // button again.
                editText.requestFocus();
                editText.requestFocusFromTouch();
                editText.setText(null);
            }
        });

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void afterTextChanged(Editable s) {
                // Text made only of whitespace also counts as blank if ValidateUtil.isBlank treats
                // it so, and the clear button then stays hidden.
                if (ValidateUtil.isBlank(editText.getText().toString())) {
                    delBtn.setVisibility(View.GONE);
                } else {
                    delBtn.setVisibility(View.VISIBLE);
                }
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before,int count) {}
        });

        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed by returning true; any other action returns
                // false and keeps its default behaviour.
                if(actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchBtn.performClick();
                    return true;
                }
                return false;
            }
        });
    }
}
