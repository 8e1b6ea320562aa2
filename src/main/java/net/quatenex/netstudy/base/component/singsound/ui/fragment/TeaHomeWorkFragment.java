/*
 * Factory for an H5Fragment subclass that hands the address of the page to load to the fragment
 * through its arguments Bundle.
 */
package net.quatenex.netstudy.base.component.singsound.ui.fragment;

import android.os.Bundle;

import com.ixnevel.h5.ui.H5Fragment;

/**
 * 教师的口语作业页：用服务端下发的地址打开H5作业模块
 */
public class TeaHomeWorkFragment extends H5Fragment {

    public static TeaHomeWorkFragment newInstance(String loadUrl) {
        TeaHomeWorkFragment fragment = new TeaHomeWorkFragment();
        Bundle bundle = new Bundle();
        // Arguments survive the fragment being re-created by the system, which plain constructor
        // parameters would not; a null address is stored as given.
        bundle.putString("LOADURL", loadUrl);
        fragment.setArguments(bundle);
        return fragment;
    }
}
