/*
 * Entry page of the homework module: newInstance hands the back-arrow flag to moduleArguments, and
 * getModuleUrl returns the homework address without a status tab.
 */
package com.ixnevel.mhomework.ui;

import com.ixnevel.h5.ui.H5ModuleFragment;
import com.ixnevel.h5.utils.H5PathUtils;

/**
 * 作业模块入口页
 */
public class HomeWorkFragment extends H5ModuleFragment {

    public static HomeWorkFragment newInstance(boolean isDisplayHomeAsUpEnabled) {
        HomeWorkFragment fragment = new HomeWorkFragment();
        fragment.setArguments(moduleArguments(isDisplayHomeAsUpEnabled));
        return fragment;
    }

    @Override
    protected String getModuleUrl() {
        return H5PathUtils.h5HomeWork();
    }
}
