/*
 * Offers a six-column grid of selectable scores, built from a total score passed in the fragment
 * arguments, and reports each choice through ScoreCallBack. newInstance stores both scores in the
 * arguments and keeps the tab layout in a static field. initView builds the list as the total,
 * zero, then whole numbers from just below the total down to one, and hands it to
 * DoodleScoreAdapter. Tapping the selected score clears it. Tapping another score selects it,
 * reports it and moves the tab layout to its second tab.
 */
package net.quatenex.netstudy.phone.business.exer.doodle.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

import net.quatenex.netstudy.base.mvp.BaseFragment;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.phone.R;
import net.quatenex.netstudy.phone.business.exer.doodle.ui.DoodleScoreAdapter;

public class ScoreFragment extends BaseFragment {

    @BindView(R.id.score_recycleView)
    RecyclerView scoreRecycleView;

    private DoodleScoreAdapter scoreAdapter;
    private ScoreCallBack listern;

    public static ScoreFragment newInstance(String totalScore, String score, SlidingTabLayout tab) {
        // The field is static, so every instance shares it. The newest call replaces it, and
        // onDestroy of any instance clears it.
        tabLayout1=tab;
        Bundle bundle = new Bundle();
        bundle.putString("score", score);
        bundle.putString("totalScore", totalScore);
        ScoreFragment fragment = new ScoreFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private static SlidingTabLayout tabLayout1;


    @Override
    protected int getLayoutId() {
        return R.layout.kh_phone_doodle_score_dialog_layout;
    }

    @Override
    protected void initView() {
        String score = getArguments().getString("score");
        String totalScore = getArguments().getString("totalScore");
        // A blank or non-positive total leaves the grid unset and scoreAdapter null, so getScore
        // returns "".
        if (ValidateUtil.isBlank(totalScore) || Float.parseFloat(totalScore) <= 0) {
            return;
        }
        List<String> item = new ArrayList<>();
        item.add(totalScore);
        item.add("0");
        int startScoreIndex;
        // For example, "7.5" floors to 7 and its fraction "5" is non-zero, giving 7.5, 0, 7 … 1.
        // "8.0" floors to 8, but its zero fraction lowers the start to 7, so 8 is not listed
        // twice. "8" takes the else branch: 8 - 1 = 7.
        if (totalScore.contains(".")) {
            startScoreIndex = (int) Math.floor(Float.parseFloat(totalScore));
            // The digits after the dot are parsed as an integer, so "8.00" also counts as a zero
            // fraction.
            if (Integer.parseInt(totalScore.substring(totalScore.indexOf(".") + 1)) == 0) {
                startScoreIndex = startScoreIndex - 1;
            }

        } else {
            startScoreIndex = (int) (Float.parseFloat(totalScore) - 1);
        }
        for (int i = startScoreIndex; i > 0; i--) {
            item.add(String.valueOf(i));
        }

        scoreRecycleView.setLayoutManager(new GridLayoutManager(getActivity(), 6));
        scoreAdapter = new DoodleScoreAdapter(R.layout.kh_phone_doodle_score_item, item);
        scoreRecycleView.setAdapter(scoreAdapter);

        // Concatenation turns a null score argument into the text "null", which matches no cell.
        scoreAdapter.refresh( "" + score);
        scoreAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                String select =  (String) adapter.getItem(position);
                // Matching the current selection toggles it off and reports an empty score.
                if(select.equalsIgnoreCase(scoreAdapter.score)){
                    scoreAdapter.refresh("");
                    if(listern!=null){
                        listern.back("");
                    }
                }else{
                    scoreAdapter.refresh(select);
                    if(listern!=null){
                        listern.back(select);

                    }
                    // Only a new selection switches tabs, and only when a second tab exists.
                    if(tabLayout1 != null && tabLayout1.getTabCount()>1){
                        tabLayout1.setCurrentTab(1);
                    }
                }
            }
        });
    }

    public String getScore(){
        // scoreAdapter is null before initView or after its early return.
        return scoreAdapter == null ? "" : scoreAdapter.score;
    }

    public interface ScoreCallBack {
        void back(String score);
    }

    public void setScoreCallBack(ScoreCallBack listern){
        this.listern = listern;
    }

    @Override
    public void onDestroy() {
        // Clears the shared static tab layout when any instance is destroyed, even one that did
        // not set it.
        tabLayout1 = null;
        super.onDestroy();
    }
}
