/*
 * Shows a bottom-anchored grading dialog that cannot be canceled, whose tabs and result depend on
 * the type and data strings passed to newInstance. In "nocard" mode it holds one RemarkFragment
 * fed the raw data. Otherwise it parses data as JSON into totalScore, score and showTip, adds a
 * ScoreFragment and, when showTip is true, a RemarkFragment. The close and commit clicks run
 * through SingleClickAspect via the two closure classes and report through CorrectCallBack with
 * status "cancel" or "success". The callback must be set before a click, or no result is
 * delivered.
 */
package net.quatenex.netstudy.phone.business.exer.correct.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;

import net.quatenex.netstudy.base.adapter.BaseFragmentPagerAdapter;
import net.quatenex.netstudy.base.component.toast.ToastUtil;
import net.quatenex.netstudy.common.libutil.JsonUtil;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.common.util.UiUtil;
import net.quatenex.netstudy.common.util.singleclick.SingleClick;
import net.quatenex.netstudy.common.util.singleclick.SingleClickAspect;
import net.quatenex.netstudy.phone.R;
import net.quatenex.netstudy.phone.R2;
import net.quatenex.netstudy.phone.business.exer.doodle.ui.fragment.ScoreFragment;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Desc:批改对话框：包括 评分 （带有快捷评语，文字评语，可单项切换）
 */
public class CorrectFragmentDialog extends DialogFragment {

    /**
     * Static descriptors for the two click join points, created once in ajc$preClinit and passed
     * to Factory.makeJP on every click.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    private static JoinPoint.StaticPart ajc$tjp_1 = null;

    @BindView(R2.id.tabLayout)
    SlidingTabLayout tabLayout;

    @BindView(R2.id.close)
    ImageView close;
    @BindView(R2.id.viewPager)
    ViewPager viewPage;

    @BindView(R2.id.commitTv)
    TextView commit;

    Unbinder unbinder;

    private CorrectCallBack callBack;
    String[] titles;
    private String data;

    /**
     * scoreFragment stays null in "nocard" mode, and correctFragmen stays null in card mode when
     * showTip is false; the click bodies choose their branch from these nulls.
     */
    ScoreFragment scoreFragment = null;
    RemarkFragment correctFragmen = null;

    /**
     * Filled only in card mode from the JSON data; if parsing throws, they keep these defaults.
     */
    JSONObject dataJson = null;
    String totalScore = null;
    String score = null;
    boolean showTip = false;

    ArrayList<Fragment> fragments = new ArrayList<>();
    private String type;

    static {
        ajc$preClinit();
    }

    // Join point descriptors for the @SingleClick advice
    private static void ajc$preClinit() {
        Factory factory = new Factory("CorrectFragmentDialog.java", CorrectFragmentDialog.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onCloseClicked",
                "net.quatenex.netstudy.phone.business.exer.correct.ui.fragment.CorrectFragmentDialog", "", "", "", "void"),
                166);
        ajc$tjp_1 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onCommitTvClicked",
                "net.quatenex.netstudy.phone.business.exer.correct.ui.fragment.CorrectFragmentDialog", "", "", "", "void"),
                181);
    }

    /**
     * Any type other than "nocard", ignoring case and including null, selects the score mode.
     */
    public static CorrectFragmentDialog newInstance(String data, String isHasCard) {
        CorrectFragmentDialog correctFragmentDialog = new CorrectFragmentDialog();
        Bundle bundle = new Bundle();
        bundle.putString("data", data);
        bundle.putString("type", isHasCard);
        correctFragmentDialog.setArguments(bundle);
        return correctFragmentDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.kh_phone_fragmentdialog);
        Bundle bundle = getArguments();
        data = bundle.getString("data");
        type = bundle.getString("type");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.kh_phone_dg_card_correct_layout, container);
        unbinder = ButterKnife.bind(CorrectFragmentDialog.this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The dialog window exists by this callback, so its size is set here: full width, 425dp
        // tall in "nocard" mode and 360dp otherwise, pinned to the bottom.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        if ("nocard".equalsIgnoreCase(type)) {
            wlp.height = UiUtil.dp2px(425);
        } else {
            wlp.height = UiUtil.dp2px(360);
        }
        wlp.gravity = Gravity.BOTTOM;
        window.setAttributes(wlp);
        // With both cancel paths off, the back key and outside taps do not close the dialog, so
        // the close button is the route that reports "cancel".
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        // One tab whose RemarkFragment receives the raw data string; titles and fragments are
        // built in step in every branch.
        if ("nocard".equalsIgnoreCase(type)) {
            tabLayout.setIndicatorColor(Color.WHITE);
            tabLayout.setTextSelectColor(Color.parseColor("#777777"));
            titles = new String[]{"评分"};
            correctFragmen = RemarkFragment.newInstance(data, null,type);
            fragments.add(correctFragmen);
        } else {
            try {
                dataJson = JsonUtil.parseJson(data);
                // optString returns an empty string for a missing key, so an absent "score" ends
                // up blank and is turned into "-1" below.
                totalScore = dataJson.optString("totalScore");
                score = dataJson.optString("score");
                showTip = dataJson.optBoolean("showTip");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // "-1" marks that there is no score yet, and the commit body rejects both "-1" and
            // blank. Example: {"totalScore":"100"} gives ScoreFragment("100", "-1") and a single
            // score tab.
            scoreFragment = ScoreFragment.newInstance(totalScore, ValidateUtil.isBlank(score) ? "-1" : score, tabLayout);
            if (showTip) {
                titles = new String[]{"评分", "点评"};
                correctFragmen = RemarkFragment.newInstance("", null,type);
                fragments.add(scoreFragment);
                fragments.add(correctFragmen);
            } else {
                titles = new String[]{"评分"};
                fragments.add(scoreFragment);
            }

            // Commit looks active (white on kh_base_color7) only when a score exists; the
            // ScoreFragment callback below reapplies the same rule whenever the score changes.
            if (!ValidateUtil.isBlank(score)) {
                commit.setTextColor(Color.WHITE);
                commit.setBackgroundColor(getResources().getColor(R.color.kh_base_color7));
            }else{
                commit.setTextColor(getResources().getColor(R.color.kh_base_color4));
                commit.setBackgroundColor(getResources().getColor(R.color.kh_base_color9));
            }
            scoreFragment.setScoreCallBack(new ScoreFragment.ScoreCallBack() {
                @Override
                public void back(String score) {
                    if (!ValidateUtil.isBlank(score)) {
                        commit.setTextColor(Color.WHITE);
                        commit.setBackgroundColor(getResources().getColor(R.color.kh_base_color7));
                    }else{
                        commit.setTextColor(getResources().getColor(R.color.kh_base_color4));
                        commit.setBackgroundColor(getResources().getColor(R.color.kh_base_color9));
                    }
                }
            });

        }
        BaseFragmentPagerAdapter adapter = new BaseFragmentPagerAdapter(getChildFragmentManager(), titles, fragments);
        viewPage.setAdapter(adapter);
        tabLayout.setViewPager(viewPage);
        // Opens the remark tab when a score is already present and showTip has added that tab; in
        // "nocard" mode score is null, so tab 0 is shown.
        if (!ValidateUtil.isBlank(score) && showTip) {
            tabLayout.setCurrentTab(1);
        } else {
            tabLayout.setCurrentTab(0);
        }

    }

    /**
     * Body of the close click, run by the aspect through CorrectFragmentDialog$AjcClosure1. It
     * sends "cancel" with three empty strings only when a callback is set and the current mode's
     * fragment exists, then always dismisses.
     */
    static final void onCloseClicked_aroundBody0(CorrectFragmentDialog dialog, JoinPoint joinPoint) {
        if ("nocard".equalsIgnoreCase(dialog.type) && dialog.callBack != null) {
            if (dialog.correctFragmen != null) {
                dialog.callBack.back("", "", "","cancel");
            }
        } else if (dialog.scoreFragment != null && dialog.callBack != null) {
            dialog.callBack.back("", "", "","cancel");
        }
        dialog.dismiss();
    }

    // The body runs through SingleClickAspect so that repeated clicks are ignored
    @SingleClick
    @OnClick(R2.id.close)
    public void onCloseClicked() {
        try {
            // Builds the join point from the static descriptor and hands a closure carrying {this,
            // joinPoint} to SingleClickAspect.aroundJoinPoint, which decides whether the body
            // runs.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this);
            SingleClickAspect aspect = SingleClickAspect.aspectOf();
            Object[] state = {this, joinPoint};
            aspect.aroundJoinPoint(new CorrectFragmentDialog$AjcClosure1(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // aroundJoinPoint may throw any Throwable; rethrow$ passes it on unchanged, without
            // wrapping.
            throw rethrow$(throwable);
        }
    }

    /**
     * Body of the commit click. In "nocard" mode it reports RemarkFragment's score as the second
     * argument and its remark as the third, then dismisses. In card mode a score of "-1" or blank
     * shows a toast and keeps the dialog open, while a score like "85" sends back("85", "",
     * remark, "success"); remark is empty when there is no remark tab.
     */
    static final void onCommitTvClicked_aroundBody2(CorrectFragmentDialog dialog, JoinPoint joinPoint) {
        if ("nocard".equalsIgnoreCase(dialog.type)) {
            if (dialog.correctFragmen != null && dialog.callBack != null) {
                dialog.callBack.back("", dialog.correctFragmen.getScore(), dialog.correctFragmen.getRemark(),"success");
            }
            dialog.dismiss();
        } else {
            String score = dialog.scoreFragment.getScore();
            if ("-1".equals(score)||ValidateUtil.isBlank(score)) {
                ToastUtil.showTip(dialog.getActivity(), "请先打分哦~");
            } else {
                String remark = "";
                if (dialog.correctFragmen != null) {
                    remark = dialog.correctFragmen.getRemark();
                }
                if (dialog.callBack != null) {
                    dialog.callBack.back(score, "", remark,"success");
                }
                dialog.dismiss();
            }
        }
    }

    @SingleClick
    @OnClick(R2.id.commitTv)
    public void onCommitTvClicked() {
        try {
            // Same pattern as onCloseClicked, using descriptor ajc$tjp_1 and closure
            // CorrectFragmentDialog$AjcClosure3.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_1, this, this);
            SingleClickAspect aspect = SingleClickAspect.aspectOf();
            Object[] state = {this, joinPoint};
            aspect.aroundJoinPoint(new CorrectFragmentDialog$AjcClosure3(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow$(throwable);
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound views and click listeners; a second unbind on the same binding throws
        // IllegalStateException.
        unbinder.unbind();
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Receives the score, a second value, the remark and a status: "cancel" with all empty
     * strings, or "success" with fields filled according to the mode.
     */
    public interface CorrectCallBack {
        void back(String score, String exportEntities, String remark,String status);
    }

    public void setCorrectCallback(CorrectCallBack correctCallback) {
        this.callBack = correctCallback;
    }
}
