/*
 * Base for fragments that logs each lifecycle callback and fixes when the subclass hooks run.
 * initBundle gets the fragment arguments in onCreate. The layout is inflated and bound with
 * ButterKnife once in onCreateView, and the root view is cached. setupViews then runs in
 * onViewCreated, once bindings exist. Subclasses supply the layout id, argument handling, view
 * setup and a public refresh.
 */
package com.selmelia.jyt.tool.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.selmelia.jyt.tool.utils.LogUtils;

public abstract class BaseFragment extends Fragment {
    private static final String TAG = "BaseFragment";

    /**
     * Null until the first onCreateView, then kept, so later onCreateView calls return this same
     * instance.
     */
    private View mRootView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.debug(TAG, getClass().getSimpleName() + "--onCreate--");

        // getArguments is null when no arguments were set, and that null is passed on to the
        // subclass as is.
        initBundle(getArguments());
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        LogUtils.debug(TAG, getClass().getSimpleName() + "--onAttach--");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LogUtils.debug(TAG, getClass().getSimpleName() + "--onCreateView--");
        // Inflating only while the cache is empty means ButterKnife binds once per fragment
        // instance.
        if (mRootView == null) {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            mRootView = inflater.inflate(getFragmentLayoutId(), container, false);
            ButterKnife.bind(this, mRootView);
        }
        return mRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        LogUtils.debug(TAG, getClass().getSimpleName() + "--onViewCreated--");
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView, so ButterKnife-bound fields are already set when subclasses
        // touch them.
        setupViews();
    }

    @Override
    public void onDestroy() {
        LogUtils.debug(TAG, getClass().getSimpleName() + "--onDestroy--");
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        LogUtils.debug(TAG, getClass().getSimpleName() + "--onDetach--");
        super.onDetach();
    }

    protected abstract int getFragmentLayoutId();

    protected abstract void initBundle(Bundle bundle);

    /**
     * 视图
     */
    protected abstract void setupViews();

    public abstract void refresh();

    public View getRootView() {
        return mRootView;
    }
}
