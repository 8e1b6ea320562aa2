/*
 * Builds the MyCenterContentView page for phone, configured from the fragment's arguments, and
 * keeps the relative url in targetUrl as well.
 */
package net.quatenex.netstudy.fragment.phone;

import android.os.Bundle;

import net.quatenex.netstudy.common.util.UrlUtil;
import net.quatenex.netstudy.enums.NavStyleEnum;
import net.quatenex.netstudy.fragment.BaseFragment;
import net.quatenex.netstudy.view.BaseContentView;
import net.quatenex.netstudy.view.center.phone.MyCenterContentView;

public class MyCenterFragment extends BaseFragment {

    @Override
    protected BaseContentView createContentView() {
        contentView = new MyCenterContentView(getActivity(), null);
        //接收到的参数
        Bundle bundle = getArguments();
        targetUrl = UrlUtil.getRelativeUrl((String) bundle.get("url"));
        contentView.setUrl(targetUrl);
        contentView.setNavTitle((String) bundle.get("navTitle"));
        contentView.setNavStyle(NavStyleEnum.White);
        contentView.setNavType((Integer) bundle.get("navType"));
        // create() is called only after every setter has run. Only the style is fixed, to White;
        // url, title and nav type come from arguments that must exist, or bundle.get throws
        // NullPointerException.
        contentView.create();
        return contentView;
    }

}
