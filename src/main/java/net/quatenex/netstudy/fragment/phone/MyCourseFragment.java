/*
 * Builds the my-course page view for phone from the fragment's arguments, in the same steps as the
 * other phone center fragments.
 */
package net.quatenex.netstudy.fragment.phone;

import android.os.Bundle;

import net.quatenex.netstudy.common.util.UrlUtil;
import net.quatenex.netstudy.enums.NavStyleEnum;
import net.quatenex.netstudy.fragment.BaseFragment;
import net.quatenex.netstudy.view.BaseContentView;
import net.quatenex.netstudy.view.center.phone.MyCourseContentView;

public class MyCourseFragment extends BaseFragment {

    @Override
    protected BaseContentView createContentView() {
        contentView = new MyCourseContentView(getActivity(), null);
        //接收到的参数
        Bundle bundle = getArguments();
        // getRelativeUrl turns the passed "url" into the relative form that is kept in targetUrl
        // and given to the view. "navType" must be an Integer, or the cast below throws
        // ClassCastException.
        targetUrl = UrlUtil.getRelativeUrl((String) bundle.get("url"));
        contentView.setUrl(targetUrl);
        contentView.setNavTitle((String) bundle.get("navTitle"));
        contentView.setNavStyle(NavStyleEnum.White);
        contentView.setNavType((Integer) bundle.get("navType"));
        contentView.create();
        return contentView;
    }

}
