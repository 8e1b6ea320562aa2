/*
 * Builds and shows two modal dialogs for choosing a school grade. The picker turns each grade
 * group into a titled section with a three-column grid. Each child grade is encoded as a
 * newline-joined string that GeadeSelectAdapter displays and stores as a tag. A click decodes that
 * tag, stores its last part under "summer_grade_name" through DataUtil and passes its first part
 * to the callback. The upgrade prompt's three controls each dismiss it and report a different
 * string to one callback. Both dialogs set their window size before show and ignore clicks once
 * hidden or once the activity is finishing.
 */
package net.quatenex.netstudy.base.component.toast;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import net.quatenex.netstudy.base.R;
import net.quatenex.netstudy.base.entity.GradeSelectEntity;
import net.quatenex.netstudy.base.interfaces.CommonCallBack;
import net.quatenex.netstudy.common.libutil.DataUtil;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.common.util.UiUtil;

/**
 * 选择年级
 */
public class GradeSelectUtil {
    /**
     * 小初高年级选择
     *
     * @param activity
     * @param isForce             是否强制 true 不可取消  false 可取消
     * @param gradeSubjectBeanlst
     * @param checkCallBack       回调选择的年级
     * @param isSummer
     * @param gradename           当前选择的年级
     */
    public static Dialog showGradeSelectDialog(final Activity activity, boolean isForce, String gradename, List<GradeSelectEntity.GradeSubjectBean> gradeSubjectBeanlst, boolean isSummer, final CommonCallBack checkCallBack) {
        // An empty group list shows an error toast and returns null instead of a dialog, so
        // callers must check the result.
        if (ValidateUtil.isEmpty(gradeSubjectBeanlst)) {
            ToastUtil.showError(activity, "年级获取失败!");
            return null;
        }
        final Dialog dialog = new Dialog(activity, R.style.kh_base_dialog);
        View contentView = View.inflate(activity, R.layout.kh_base_dg_grade_select, null);
        dialog.setContentView(contentView);
        // When forced, neither the back key nor an outside touch closes the dialog, so only
        // picking a grade dismisses it.
        if (isForce) {
            //无法取消
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);

        } else {
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);
        }
        ViewHolder viewHolder = new ViewHolder(contentView);
        // Group i fills the i-th entry of these parallel arrays, so the layout supports at most
        // four groups.
        LinearLayout[] llArr = new LinearLayout[]{viewHolder.ll1, viewHolder.ll2, viewHolder.ll3, viewHolder.ll4};
        TextView[] titleArr = new TextView[]{viewHolder.title1, viewHolder.title2, viewHolder.title3, viewHolder.title4};
        RecyclerView[] rvArr = new RecyclerView[]{viewHolder.recyclerView1, viewHolder.recyclerView2, viewHolder.recyclerView3, viewHolder.recyclerView4};
        //放置数据
        for (int i = 0; i < gradeSubjectBeanlst.size(); i++) {
            GradeSelectEntity.GradeSubjectBean gradeSubjectBean = gradeSubjectBeanlst.get(i);
            //每行item 内容记录
            List<GradeSelectEntity.GradeSubjectBean.ChildsBean> childs = gradeSubjectBean.getChilds();
            List<String> contenList = new ArrayList<>();
            for (GradeSelectEntity.GradeSubjectBean.ChildsBean childsBean : childs) {
                // Summer mode keeps every child and adds the children name only when present.
                // Grade "A", children "B" and next code "C" give "A\nB\nC"; an empty children name
                // gives "A\nC".
                if (isSummer) {
                    contenList.add(childsBean.getGradeName() + "\n" + (TextUtils.isEmpty(childsBean.getChildrenName()) ? childsBean.getNextCode() : childsBean.getChildrenName() + "\n" + childsBean.getNextCode()));
                } else {
                    // Outside summer mode, only children whose summer type equals "NO" ignoring
                    // case are kept, each as "grade\nnextCode".
                    if ("NO".equalsIgnoreCase(childsBean.getSummerType())) {
                        contenList.add(childsBean.getGradeName() + "\n" + childsBean.getNextCode());
                    }
                }
            }
            // A group with no children hides its whole section; otherwise the group title and grid
            // are filled.
            if (childs.size() == 0) {
                llArr[i].setVisibility(View.GONE);
            } else {
                //设置title
                titleArr[i].setText(gradeSubjectBeanlst.get(i).getGradeName());
                // Three grade cells per row.
                GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 3);
                rvArr[i].setLayoutManager(gridLayoutManager);
                GeadeSelectAdapter selectAdapter = new GeadeSelectAdapter(R.layout.kh_base_grade_select_layout, contenList, isSummer, gradename);
                rvArr[i].setAdapter(selectAdapter);
                selectAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        // After dismiss the dialog is no longer showing, so a second quick tap
                        // returns here and the callback runs at most once.
                        if (dialog == null || !dialog.isShowing() || activity == null || activity.isFinishing()) {
                            return;
                        }
                        dialog.dismiss();
                        //调用成功回调
                        String tag = (String) view.getTag();
                        //拆分下,筛选出真实的年级
                        String[] s = tag.split("\n");
                        // Every entry holds at least one newline, so first is found. For "A\nB\nC"
                        // the stored summer grade is "C" and the callback receives "A"; for "A\nC"
                        // they are "C" and "A".
                        int first = tag.indexOf("\n");
                        //存储暑假年级
                        DataUtil.setData("summer_grade_name", s[s.length - 1]);
                        if (null != checkCallBack) {
                            checkCallBack.back(tag.substring(0, first), null);
                        }

                    }
                });
            }
        }
        Window dialogWindow = dialog.getWindow();
        Display d = dialogWindow.getWindowManager().getDefaultDisplay();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The height is fixed at 480dp. Tablets get a fixed 350dp width, and phones get the
        // display width minus 30dp.
        lp.height = UiUtil.dp2px(480);
        if (UiUtil.isPad()) {
            lp.width = UiUtil.dp2px(350);
        } else {
            lp.width = d.getWidth() - UiUtil.dp2px(30);
        }
        // The changed attributes take effect only once they are written back to the window.
        dialogWindow.setAttributes(lp);
        dialog.show();
        return dialog;
    }

    /**
     * Holds the picker's views, which the generated binding fills by id from the inflated content
     * view.
     */
    static class ViewHolder {
        @BindView(R.id.recyclerView1)
        RecyclerView recyclerView1;
        @BindView(R.id.ll1)
        LinearLayout ll1;
        @BindView(R.id.recyclerView2)
        RecyclerView recyclerView2;
        @BindView(R.id.ll2)
        LinearLayout ll2;
        @BindView(R.id.recyclerView3)
        RecyclerView recyclerView3;
        @BindView(R.id.ll3)
        LinearLayout ll3;
        @BindView(R.id.recyclerView4)
        RecyclerView recyclerView4;
        @BindView(R.id.ll4)
        LinearLayout ll4;
        @BindView(R.id.root_ll)
        LinearLayout rootLl;
        @BindView(R.id.title1)
        TextView title1;
        @BindView(R.id.title2)
        TextView title2;
        @BindView(R.id.title3)
        TextView title3;
        @BindView(R.id.title4)
        TextView title4;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * 升级提示框
     *
     * @param activity
     * @param gradeName 目标年级
     * @param onConfirm
     */
    public static void showGradeUpDialog(final Activity activity, final String gradeName, final CommonCallBack onConfirm) {
        // Upgrade prompt; it is not cancelable, so it closes only through one of its three
        // controls.
        final Dialog dialog = new Dialog(activity, R.style.kh_base_dialog);
        dialog.setContentView(View.inflate(activity, R.layout.kh_base_live_grade_up_dialog, null));
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        Button btnGradeUpToNext = dialog.findViewById(R.id.btn_grade_up_to_next);
        Button btnNoGradeUp = dialog.findViewById(R.id.btn_no_grade_up);
        TextView tvChoseOtherGrade = dialog.findViewById(R.id.tv_chose_other_grade);
        // The confirm button shows "升入" followed by the target grade.
        btnGradeUpToNext.setText("升入" + gradeName);
        btnGradeUpToNext.setOnClickListener(new View.OnClickListener() {//确定
            @Override
            public void onClick(View v) {
                if (dialog == null || !dialog.isShowing() || activity == null || activity.isFinishing()) {
                    return;
                }
                dialog.dismiss();
                if (null != onConfirm) {
                    // Confirm reports the target grade, decline reports an empty string, and the
                    // other-grade link reports "changeGrade", so the callback tells the three
                    // choices apart by value.
                    onConfirm.back(gradeName, null);
                }
            }
        });
        btnNoGradeUp.setOnClickListener(new View.OnClickListener() {//取消
            @Override
            public void onClick(View v) {
                if (dialog == null || !dialog.isShowing() || activity == null || activity.isFinishing()) {
                    return;
                }
                dialog.dismiss();
                if (null != onConfirm) {
                    onConfirm.back("", null);
                }
            }
        });
        tvChoseOtherGrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog == null || !dialog.isShowing() || activity == null || activity.isFinishing()) {
                    return;
                }
                dialog.dismiss();
                if (null != onConfirm) {
                    onConfirm.back("changeGrade", null);
                }
            }
        });
        Window dialogWindow = dialog.getWindow();
        WindowManager m = dialogWindow.getWindowManager();
        dialogWindow.setGravity(Gravity.CENTER);
        Display d = m.getDefaultDisplay();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        // The height follows the content and the width stays at 270dp on every screen.
        p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        p.width = UiUtil.dp2px(270);
        dialogWindow.setAttributes(p);
        dialog.show();
    }
}
