/*
 * Pure interface with no shared state; each pane keeps its own, and initData arguments are
 * positional, so a pane and the host must agree on the order of the strings.
 */
package net.quatenex.netstudy.pad.business.exer;

import android.content.Context;
import android.content.Intent;

/**
 * 练习页左右两栏视图的统一接口：BaseExerActivity 把初始化、数据、布局切换、重做、页面结果和返回键转给两栏
 */
public interface BaseExerViewDelegate {

    /**
     * 视图加入页面后调用一次，context 为所在的 Activity
     */
    void initView(Context context);

    /**
     * 接口数据到达后调用，各栏按自己的顺序读取参数
     */
    void initData(String... args);

    /**
     * 布局切换：1 两栏并排，2 右栏独占
     */
    void layoutChange(int mode);

    /**
     * 重做作业
     */
    void redo();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onBackPressed();
}
