package net.quatenex.netstudy.pad.business.personal;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;

import net.quatenex.netstudy.base.deprecated.BaseContentView;
import net.quatenex.netstudy.base.deprecated.BaseFragment;
import net.quatenex.netstudy.base.nav.NavStyleEnum;
import net.quatenex.netstudy.common.libutil.UrlUtil;
import net.quatenex.netstudy.pad.business.main.PadBaseCenterView;

/**
 * pad 我的（个人中心）tab：页面内容由 MyCenterContentController 按学生/老师角色构建
 */
public class MyCenterFragment extends BaseFragment {

    @Override
    protected BaseContentView createContentView(FragmentManager childFragmentManager) {
        contentView = new MyCenterContentView(getActivity(), childFragmentManager, null);
        // Arguments are required: "url" and "navTitle" are Strings, a missing navType reads as 0.
        Bundle b = getArguments();
        targetUrl = UrlUtil.getRelativeUrl((String) b.get("url"));
        contentView.setUrl(targetUrl);
        contentView.setNavTitle((String) b.get("navTitle"));
        contentView.setNavStyle(NavStyleEnum.White);
        contentView.setNavType(b.getLong("navType"));
        contentView.create();
        return contentView;
    }

    /**
     * 个人中心页面：由 MyCenterContentController 建立和刷新
     */
    static class MyCenterContentView extends PadBaseCenterView {

        private final MyCenterContentController controller;

        MyCenterContentView(Context context, FragmentManager fragmentManager, AttributeSet attrs) {
            super(context, fragmentManager, attrs);
            controller = new MyCenterContentController(this);
        }

        @Override
        protected void createBody() {
            controller.createBody();
        }

        @Override
        public void refreshPage() {
            controller.refreshPage();
        }

        @Override
        public void onResume() {
            // 从其他页面回来时按请求号重建（角色可能已切换）
            if (reload) {
                controller.createBody();
            }
            super.onResume();
        }
    }
}
