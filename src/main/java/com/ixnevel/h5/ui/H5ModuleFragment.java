package com.ixnevel.h5.ui;

import android.os.Bundle;
import android.view.View;

import com.ixnevel.h5.R;
import com.ixnevel.corelib.core.AppConfigHelper;

/**
 * A module's entry page (homework, practice, mock exam, dubbing): makes sure the base and user
 * info are there, then opens the module's page in the H5 screen. Without network it shows the
 * retry view, and retry starts over.
 */
public abstract class H5ModuleFragment extends H5Fragment {

    protected static Bundle moduleArguments(boolean isDisplayHomeAsUpEnabled) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(BUNDLE_DISPLAY_HOME, isDisplayHomeAsUpEnabled);
        return bundle;
    }

    /** The module page's address. */
    protected abstract String getModuleUrl();

    @Override
    protected void setupViews() {
        super.setupViews();
        if (getArguments() != null && getArguments().getBoolean(BUNDLE_DISPLAY_HOME)) {
            sToolBar.setNavigationIcon(R.drawable.ic_toolbar_back);
            sToolBar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mActivity.finish();
                }
            });
        }
    }

    @Override
    protected void initDatas() {
        AppConfigHelper.instance().makeSureInfoExist(new AppConfigHelper.OnCompleteBaseInfo() {
            @Override
            public void onComplete(int type) {
                if (!isAdded() || getView() == null) {
                    return;
                }
                if (type == AppConfigHelper.TYPE_NO_NET) {
                    mProgressView.setVisibility(View.GONE);
                    mNoNetworkView.setVisibility(View.VISIBLE);
                    return;
                }
                mLoadurl = getModuleUrl();
                H5ModuleFragment.super.initDatas();
            }
        }, true);
    }

    @Override
    protected void refreshView() {
        super.refreshView();
        initDatas();
    }
}
