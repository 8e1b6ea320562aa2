/*
 * Entry page for mock exams, built like the other module pages: newInstance stores the back-arrow
 * flag, and getModuleUrl points H5ModuleFragment at the mock-exam address.
 */
package com.ixnevel.mockexam.ui.mockexam;

import com.ixnevel.h5.ui.H5ModuleFragment;
import com.ixnevel.h5.utils.H5PathUtils;

/**
 * 模考模块入口页
 */
public class MockExamFragment extends H5ModuleFragment {

    public static MockExamFragment newInstance(boolean isDisplayHomeAsUpEnabled) {
        MockExamFragment fragment = new MockExamFragment();
        fragment.setArguments(moduleArguments(isDisplayHomeAsUpEnabled));
        return fragment;
    }

    @Override
    protected String getModuleUrl() {
        return H5PathUtils.h5MockExam();
    }
}
