/*
 * Builds the course-center page view for phone from the fragment's arguments, keeping the relative
 * form of the passed url in targetUrl.
 */
package net.quatenex.netstudy.fragment.phone;

import android.os.Bundle;

import net.quatenex.netstudy.common.util.UrlUtil;
import net.quatenex.netstudy.enums.NavStyleEnum;
import net.quatenex.netstudy.fragment.BaseFragment;
import net.quatenex.netstudy.view.BaseContentView;
import net.quatenex.netstudy.view.center.phone.CourseCenterContentView;

public class CourseCenterFragment extends BaseFragment {

    @Override
    protected BaseContentView createContentView() {
        contentView = new CourseCenterContentView(getActivity(), null);
        //接收到的参数
        Bundle bundle = getArguments();
        // Arguments must be set and hold "url", "navTitle" and an Integer "navType". With no
        // bundle, the first get throws NullPointerException.
        targetUrl = UrlUtil.getRelativeUrl((String) bundle.get("url"));
        contentView.setUrl(targetUrl);
        contentView.setNavTitle((String) bundle.get("navTitle"));
        contentView.setNavStyle(NavStyleEnum.White);
        contentView.setNavType((Integer) bundle.get("navType"));
        contentView.create();
        return contentView;
    }

}
