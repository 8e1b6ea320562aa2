/*
 * Hosts the course search screen: an edit box, a search button, the CourseSearchHistoryView and a
 * child CoursePadSearchFragment that shows results. Touching the box reloads the history and hides
 * the results. A search can come from the button, the keyboard search key or a history row, and
 * each runs search(). search() stores the term, switches from history to results and passes the
 * term with a grade name to the child fragment. Fragment transitions slide horizontally over 500
 * ms.
 */
package net.quatenex.netstudy.pad.business.famous.search;

import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import net.quatenex.netstudy.base.component.toast.ToastUtil;
import net.quatenex.netstudy.base.mvp.BaseFragment;
import net.quatenex.netstudy.base.view.CleanableEditText;
import net.quatenex.netstudy.common.libutil.DataUtil;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.common.util.KeyboardUtil;
import net.quatenex.netstudy.common.util.UiUtil;
import net.quatenex.netstudy.common.util.singleclick.SingleClick;
import net.quatenex.netstudy.pad.R;
import net.quatenex.netstudy.pad.R2;
import net.quatenex.netstudy.pad.business.famous.search.fragments.CoursePadSearchFragment;

/**
 * pad搜索Fragment。
 */
public class CourseSearchPadFragment extends BaseFragment implements CourseSearchHistoryView.OnHistoryClickListener {
    @BindView(R2.id.rl_back_btn)
    RelativeLayout rlBackBtn;
    @BindView(R2.id.kh_back_btn)
    ImageView khBackBtn;
    @BindView(R2.id.head_ll)
    LinearLayout headLl;
    @BindView(R2.id.editText)
    CleanableEditText editText;
    @BindView(R2.id.searchTv)
    TextView searchTv;
    @BindView(R2.id.divide)
    View divide;
    @BindView(R2.id.historyView)
    CourseSearchHistoryView historyView;
    @BindView(R2.id.ll_contentView)
    LinearLayout llContentView;
    /**
     * The child fragment is looked up in initView, and search() calls it, so search must not run
     * before initView.
     */
    private CoursePadSearchFragment mCoursePadSearchFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.kh_pad_ft_course_pad_search;
    }

    @Nullable
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        Animation animation = null;

        if (transit == FragmentTransaction.TRANSIT_FRAGMENT_OPEN) {
            if (enter) {
                animation = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f,
                        Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f
                );
            } else {
                animation = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -1f,
                        Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f
                );
            }
        } else if (FragmentTransaction.TRANSIT_FRAGMENT_CLOSE == transit) {
            // Close mirrors open: the entering fragment comes back from the left (-1 to 0) and the
            // leaving one slides out to the right (0 to 1).
            if (enter) {
                animation = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0f,
                        Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f
                );
            } else {
                animation = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f,
                        Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f
                );

            }
        }

        // Any other transition gets a zero-distance translation, so a non-null animation with the
        // same 500 ms duration is still returned.
        if (null == animation) {
            animation = new TranslateAnimation(
                    0f, 0f,
                    0f, 0f
            );
        }

        animation.setDuration(500);
        return animation;
    }

    public CourseSearchPadFragment() {
    }

    @SingleClick
    @OnClick(R2.id.searchTv)
    public void onSearchTvClicked() {
        search();
    }

    /**
     * 初始化视图。
     */
    @Override
    protected void initView() {

        mCoursePadSearchFragment = (CoursePadSearchFragment) getChildFragmentManager().findFragmentById(R.id.content);


        // Asks focus for the divider instead of the edit box, and search() repeats this after
        // clearing the box's focus.
        divide.requestFocus();

        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false below still lets the edit box handle the touch itself, and each
                // touch also reloads the history and hides the results.
                editText.setFocusable(true);
                historyView.loadHistory();
                llContentView.setVisibility(View.GONE);
                return false;
            }
        });

        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    return true;
                }

                return false;
            }
        });

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The button colour follows whether the trimmed text is blank, while search()
                // checks the untrimmed text.
                if (!ValidateUtil.isBlank(s.toString().trim())) {
                    searchTv.setTextColor(getResources().getColor(R.color.kh_base_color7));
                } else {
                    searchTv.setTextColor(getResources().getColor(R.color.kh_base_selector_black_red));
                }
            }
        });

        historyView.setOnHistoryClickListener(this);

        // The first history load runs in a posted Runnable instead of directly inside initView.
        UiUtil.post(new Runnable() {
            @Override
            public void run() {
                historyView.loadHistory();
            }
        });

    }

    private void search() {
        String s = editText.getText().toString();
        // Blank input only shows a tip, and nothing is stored or searched.
        if (ValidateUtil.isBlank(s)) {
            ToastUtil.showTip(getActivity(), "请输入搜索内容");
            return;
        }
        // The untrimmed text is what gets stored in history and sent to the child fragment.
        historyView.insertHistory(s);
        KeyboardUtil.hideSoftInput(editText);
        editText.clearFocus();
        divide.requestFocus();
        historyView.setVisibility(View.GONE);
        llContentView.setVisibility(View.VISIBLE);

        // The stored grade value is cut at the first '#', so for example "X#Y" becomes "X". A
        // blank value is passed on as it is, and null becomes an empty string.
        String intentData = DataUtil.getData("agency_grade_name");
        if (!ValidateUtil.isBlank(intentData)) {
            String[] gradeNameArray = intentData.split("#");
            intentData = gradeNameArray[0];
        }
        mCoursePadSearchFragment.doSearchThings(s, null == intentData ? "" : intentData);
    }


    @Override
    public void onHistoryClick(String s) {
        // setText fires the TextWatcher, so the button colour updates before search() runs with
        // the same text.
        editText.setText(s);
        search();
    }

    @OnClick(R2.id.rl_back_btn)
    public void onViewClicked() {
        // Leaves through the activity's back handling instead of removing this fragment directly.
        getActivity().onBackPressed();
    }
}
