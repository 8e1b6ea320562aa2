/*
 * Inflates the subclass's layout, then runs setupViews and initDatas in that order once the view
 * exists. It registers with EventBusManager in onCreate and unregisters in onDestroy, so the
 * subclass's onEventHandler can run while the view is absent.
 */
package com.ixnevel.corelib.core.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixnevel.corelib.core.EventBusManager;

/**
 * Base of the module fragments: inflates getFragmentLayoutId(), then calls setupViews() and
 * initDatas(); receives the EventBusManager events while it exists.
 */
public abstract class BaseFragment extends Fragment implements EventBusManager.OnEventHandler {

    public FragmentActivity mActivity;
    protected View mRootView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Cached on attach so subclasses can reach the activity without calling getActivity.
        mActivity = getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBusManager.getInstance().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mRootView = inflater.inflate(getFragmentLayoutId(), container, false);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // setupViews runs before initDatas, so data loading can rely on the views being bound.
        setupViews();
        initDatas();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusManager.getInstance().unregister(this);
    }

    protected View findViewById(int id) {
        // Valid only after onCreateView; before that, mRootView is null and this throws.
        return mRootView.findViewById(id);
    }

    protected abstract int getFragmentLayoutId();

    protected abstract void setupViews();

    protected abstract void initDatas();
}
