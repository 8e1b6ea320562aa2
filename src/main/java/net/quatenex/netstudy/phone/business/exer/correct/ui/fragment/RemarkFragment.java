/*
 * Lets a teacher choose one of four grade levels and write a remark text for a corrected exercise,
 * with a list of common remarks that can be tapped to add them to the text or take them out.
 * initView decodes the JSON "data" argument to preselect a grade and fill the text, hides the
 * grade row when the type is "card", and sets up the remark list. Each onResume fetches the common
 * remarks and passes them to the adapter together with the current text. The four grade click
 * handlers share the static score and lastScore fields, and getScore and getRemark give the final
 * choice to the caller.
 */
package net.quatenex.netstudy.phone.business.exer.correct.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;

import java.util.regex.Pattern;

import net.quatenex.netstudy.base.component.toast.ToastUtil;
import net.quatenex.netstudy.base.mvp.BaseFragment;
import net.quatenex.netstudy.base.nav.NavBean;
import net.quatenex.netstudy.base.nav.util.NavUtil;
import net.quatenex.netstudy.base.util.NetstudyUtil;
import net.quatenex.netstudy.base.util.PageUtil;
import net.quatenex.netstudy.base.util.net.BaseObserver;
import net.quatenex.netstudy.base.util.net.BaseResponse;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.common.log.LogUtil;
import net.quatenex.netstudy.common.net.retrofit.HttpExceptionHandle;
import net.quatenex.netstudy.common.util.singleclick.SingleClick;
import net.quatenex.netstudy.phone.R;
import net.quatenex.netstudy.phone.R2;
import net.quatenex.netstudy.phone.business.exer.correct.model.CorrectEntity;
import net.quatenex.netstudy.phone.business.exer.correct.model.RemarkEntity;
import net.quatenex.netstudy.phone.business.exer.correct.ui.adapter.RemarkAdapter;
import net.quatenex.netstudy.phone.http.PhoneHttpUtil;

public class RemarkFragment extends BaseFragment {

    @BindView(R2.id.image1)
    ImageView image1;
    @BindView(R2.id.image2)
    ImageView image2;
    @BindView(R2.id.image3)
    ImageView image3;
    @BindView(R2.id.image4)
    ImageView image4;
    @BindView(R2.id.edit_layout)
    EditText edit;
    @BindView(R2.id.setting_iv)
    ImageView settingIv;
    @BindView(R2.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R2.id.rootview)
    RelativeLayout rootview;
    @BindView(R2.id.score_ll)
    LinearLayout scoreLl;

    /**
     * Order matters: index 0 is A+, 1 is A, 2 is B and 3 is C, matching the indexes used by
     * changeScore and the click handlers.
     */
    private ImageView[] images;
    private RemarkAdapter remarkAdapter;

    /**
     * Static, so one value is shared by every instance of this fragment. It is the selected grade,
     * or "" when none is selected.
     */
    private static String score;
    /**
     * Holds the currently highlighted grade, so a second tap on that grade clears the selection
     * instead of selecting it again.
     */
    private static String lastScore;

    @Override
    protected int getLayoutId() {
        return R.layout.kh_phone_dg_exer_correct;
    }

    /**
     * "data" is the JSON form of a CorrectEntity and "type" equal to "card" (any case) hides the
     * grade row. Both are read back in initView.
     */
    public static RemarkFragment newInstance(String data, String fn, String type) {

        Bundle args = new Bundle();
        args.putString("data", data);
        args.putString("fn", fn);
        args.putString("type", type);
        RemarkFragment fragment = new RemarkFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView() {
        // Reset first because the static values would otherwise carry over from an earlier
        // instance when "data" is empty.
        lastScore = "";
        score = "";
        String remark = "";
        Bundle bundle = getArguments();
        String data = bundle.getString("data");
        String type = bundle.getString("type");

        if (!TextUtils.isEmpty(data)) {
            CorrectEntity correctEntity = new Gson().fromJson(data, CorrectEntity.class);
            String dengJi = correctEntity.getGradeLevel();//等级
            // A null grade becomes "", so the later lastScore.equalsIgnoreCase calls never run on
            // null.
            score = dengJi == null ? "" : dengJi;
            lastScore = score;
            remark = correctEntity.getTeacherRemark();//批阅评语

            // Only the matching image gets its selected drawable. An unknown grade such as "D"
            // leaves all four images as the layout set them, but score still holds "D".
            if ("A+".equalsIgnoreCase(dengJi)) {
                image1.setImageResource(R.drawable.kh_phone_score_aa_sel);
            } else if ("A".equalsIgnoreCase(dengJi)) {
                image2.setImageResource(R.drawable.kh_phone_score_a_sel);
            } else if ("B".equalsIgnoreCase(dengJi)) {
                image3.setImageResource(R.drawable.kh_phone_score_b_sel);
            } else if ("C".equalsIgnoreCase(dengJi)) {
                image4.setImageResource(R.drawable.kh_phone_score_c_sel);
            }

            edit.setText(remark);
        }
        if ("card".equalsIgnoreCase(type)) {//答题卡模式下
            scoreLl.setVisibility(View.GONE);
        }

        // Built after the preselection above. changeScore and every click handler need this array,
        // so it must exist before any tap.
        images = new ImageView[]{image1, image2, image3, image4};

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        // The list starts with no items and with the initial remark text. Items arrive later
        // through refresh in request.
        remarkAdapter = new RemarkAdapter(R.layout.kh_phone_im_piyue, null, remark);
        recyclerView.setAdapter(remarkAdapter);

        remarkAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                TextView tv = (TextView) view.findViewById(R.id.text);
                String source = edit.getText().toString().trim();
                RemarkEntity.RemarksBean item = (RemarkEntity.RemarksBean) adapter.getItem(position);
                String target = item.getRemarks();
                // Tapping works as a toggle on the item's text. If the text already contains it,
                // String.replace removes every occurrence. Otherwise the item is appended with its
                // newlines stripped and no separator. Example: "Good." plus item "Neat." gives
                // "Good.Neat.", and a second tap gives "Good." again.
                if (source.contains(target)) {
                    tv.setTextColor(getActivity().getResources().getColor(R.color.kh_base_color1));
                    tv.setBackgroundResource(R.drawable.kh_base_shape_f8f8f8_solid);
                    source = source.replace(target, "");
                    edit.setText(source);
                } else {
                    tv.setTextColor(getActivity().getResources().getColor(R.color.kh_base_color7));
                    tv.setBackgroundResource(R.drawable.kh_base_shape_ffe5e4_solid);
                    target = Pattern.compile("\n").matcher(target).replaceAll("");
                    edit.setText(source + target);
                }
                edit.requestFocus();
                // Moves the cursor to the length of the trimmed text, which is the end unless the
                // text ends in spaces.
                edit.setSelection(edit.getText().toString().trim().length());//移动光标至尾处
            }
        });
    }

    /**
     * Runs from onResume, so the list reloads each time the fragment comes back, for example after
     * the remark settings page. The current trimmed text is passed along with the fetched items.
     */
    public void request() {
        PhoneHttpUtil.getPhoneApiService()
                .getRemarkDetail("/app/exer/teacher/correctRemarkDtos.htm")
                .subscribe(new BaseObserver<RemarkEntity>() {
                    @Override
                    public void onSuccess(BaseResponse<RemarkEntity> remarkEntityBaseResponse) {
                        if (remarkEntityBaseResponse != null) {

                            String source = edit.getText().toString().trim();
                            RemarkEntity remarkEntity = remarkEntityBaseResponse.getData();

                            remarkAdapter.refresh(source, remarkEntity.getRemarks());
                            recyclerView.scrollToPosition(0);
                        }
                    }

                    @Override
                    public void onError(HttpExceptionHandle.ResponeException e) {
                        // The reply can arrive after the fragment has left its activity, so the
                        // toast is shown only while an activity is attached.
                        if (getActivity() != null) {
                            ToastUtil.showTip(getActivity(), "常用评语加载失败");
                        }

                        // The failure is written to the log only when the current domain differs
                        // from one fixed domain.
                        if (!NetstudyUtil.getDomain().equalsIgnoreCase("https://m.studyapp.example")) {
                            LogUtil.info("file","api: " + "/app/exer/teacher/correctRemarkDtos.htm" + " , msg: " + e.getMessage());
                        }
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the common remarks each time the fragment is shown again, which includes
        // returning from the page opened by setting.
        request();
    }

    @SingleClick
    @OnClick(R2.id.image1)
    public void image1(View view) {
        // Tapping a grade that is not selected highlights it and unhighlights the rest. Tapping
        // the selected grade again restores its plain drawable and clears both fields. Example:
        // lastScore "A", tap A+ gives changeScore(images, 0) and lastScore "A+". A second tap on
        // A+ sets score to "".
        score = "A+";
        if (!lastScore.equalsIgnoreCase(score)) {
            changeScore(images, 0);
            lastScore = score;
        } else {
            image1.setImageResource(R.drawable.kh_phone_score_aa);
            lastScore = "";
            score = "";
        }
    }

    @SingleClick
    @OnClick(R2.id.image2)
    public void image2(View view) {
        // Same toggle as image1, for grade A at index 1.
        score = "A";
        if (!lastScore.equalsIgnoreCase(score)) {
            changeScore(images, 1);
            lastScore = score;
        } else {
            image2.setImageResource(R.drawable.kh_phone_score_a);
            lastScore = "";
            score = "";
        }
    }

    @SingleClick
    @OnClick(R2.id.image3)
    public void image3(View v) {
        // Same toggle as image1, for grade B at index 2.
        score = "B";
        if (!lastScore.equalsIgnoreCase(score)) {
            changeScore(images, 2);
            lastScore = score;
        } else {
            image3.setImageResource(R.drawable.kh_phone_score_b);
            lastScore = "";
            score = "";
        }
    }

    @SingleClick
    @OnClick(R2.id.image4)
    public void image4(View v) {
        // Same toggle as image1, for grade C at index 3.
        score = "C";
        if (!lastScore.equalsIgnoreCase(score)) {
            changeScore(images, 3);
            lastScore = score;
        } else {
            image4.setImageResource(R.drawable.kh_phone_score_c);
            lastScore = "";
            score = "";
        }
    }

    @SingleClick
    @OnClick(R2.id.setting_iv)
    public void setting(View view) {
        edit.clearFocus();
        // The page and its nav bean are both resolved from the same remark settings path.
        String page = NetstudyUtil.getPage("/app/exer/teacher/setTeacherRemark.htm");
        NavBean bean = NavUtil.getNavBean("/app/exer/teacher/setTeacherRemark.htm");
        PageUtil.startActivity(getActivity(), bean, page, null);
    }

    /**
     * Returns "" when no grade is selected.
     */
    public String getScore() {
        return score;
    }

    /**
     * Leading and trailing spaces are removed, the same as in the toggle logic.
     */
    public String getRemark() {
        return edit.getText().toString().trim();
    }

    /**
     * Gives exactly one image its selected drawable (the one at num) and gives the others their
     * plain drawables. A null or empty array returns at once. Otherwise the array must hold at
     * least four entries.
     */
    private void changeScore(ImageView[] images,int num) {
        if (ValidateUtil.isEmpty(images)) {
            return;
        }
        images[0].setImageResource(num == 0 ? R.drawable.kh_phone_score_aa_sel:R.drawable.kh_phone_score_aa);
        images[1].setImageResource(num == 1 ? R.drawable.kh_phone_score_a_sel:R.drawable.kh_phone_score_a);
        images[2].setImageResource(num == 2 ? R.drawable.kh_phone_score_b_sel:R.drawable.kh_phone_score_b);
        images[3].setImageResource(num == 3 ? R.drawable.kh_phone_score_c_sel:R.drawable.kh_phone_score_c);
    }
}
