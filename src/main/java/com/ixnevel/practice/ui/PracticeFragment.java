/*
 * Entry page for practice: newInstance sets the flag that shows the toolbar's back arrow, and
 * getModuleUrl gives the practice address that loads once base info is ready.
 */
package com.ixnevel.practice.ui;

import com.ixnevel.h5.ui.H5ModuleFragment;
import com.ixnevel.h5.utils.H5PathUtils;

/**
 * 练习模块入口页
 */
public class PracticeFragment extends H5ModuleFragment {

    public static PracticeFragment newInstance(boolean isDisplayHomeAsUpEnabled) {
        PracticeFragment fragment = new PracticeFragment();
        fragment.setArguments(moduleArguments(isDisplayHomeAsUpEnabled));
        return fragment;
    }

    @Override
    protected String getModuleUrl() {
        return H5PathUtils.h5Practice();
    }
}
