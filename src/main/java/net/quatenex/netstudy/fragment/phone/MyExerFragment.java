/*
 * Builds the MyExerContentView page for phone from the fragment's arguments and stores the
 * relative url in targetUrl.
 */
package net.quatenex.netstudy.fragment.phone;

import android.os.Bundle;

import net.quatenex.netstudy.common.util.UrlUtil;
import net.quatenex.netstudy.enums.NavStyleEnum;
import net.quatenex.netstudy.fragment.BaseFragment;
import net.quatenex.netstudy.view.BaseContentView;
import net.quatenex.netstudy.view.center.phone.MyExerContentView;

public class MyExerFragment extends BaseFragment {

    @Override
    protected BaseContentView createContentView() {
        // The view is created with the activity and a null second argument, then filled from
        // "url", "navTitle" and "navType". All three must be present, since the bundle is used
        // without a null check.
        contentView = new MyExerContentView(getActivity(), null);
        //接收到的参数
        Bundle bundle = getArguments();
        targetUrl = UrlUtil.getRelativeUrl((String) bundle.get("url"));
        contentView.setUrl(targetUrl);
        contentView.setNavTitle((String) bundle.get("navTitle"));
        contentView.setNavStyle(NavStyleEnum.White);
        contentView.setNavType((Integer) bundle.get("navType"));
        contentView.create();
        return contentView;
    }

}
