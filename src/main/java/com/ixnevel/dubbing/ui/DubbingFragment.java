/*
 * Entry page of the dubbing module: newInstance passes the back-arrow flag through
 * moduleArguments, and getModuleUrl gives the dubbing address H5ModuleFragment loads.
 */
package com.ixnevel.dubbing.ui;

import com.ixnevel.h5.ui.H5ModuleFragment;
import com.ixnevel.h5.utils.H5PathUtils;

/**
 * 配音模块入口页
 */
public class DubbingFragment extends H5ModuleFragment {

    public static DubbingFragment newInstance(boolean isDisplayHomeAsUpEnabled) {
        DubbingFragment fragment = new DubbingFragment();
        fragment.setArguments(moduleArguments(isDisplayHomeAsUpEnabled));
        return fragment;
    }

    @Override
    protected String getModuleUrl() {
        return H5PathUtils.h5Dubbing();
    }
}
