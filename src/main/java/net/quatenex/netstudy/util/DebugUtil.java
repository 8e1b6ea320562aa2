/*
 * Adds a small translucent label with the local version and the inner version just under the
 * header of a refresh view, but only when the stored "user_data_debug" flag is the string "true".
 */
package net.quatenex.netstudy.util;

import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.quatenex.netstudy.common.business.VersionManager;
import net.quatenex.netstudy.common.component.refresh.RefreshView;
import net.quatenex.netstudy.common.libutil.DataUtil;
import net.quatenex.netstudy.common.util.FontUtil;

public class DebugUtil {
    //调试模式下显示版本号
    public static void showVersionCode(RefreshView refreshView, int headerHeight) {
        String debug = DataUtil.getData("user_data_debug");
        if("true".equals(debug)) {
            TextView versionLabel = new TextView(refreshView.getContext());
            String version = "         版本号:" + VersionManager.getLocalVersion();
            version += "\n内部版本号:" + VersionManager.getLocalInnerVersion();
            versionLabel.setText(version);
            // Text size is 40% of the header height passed through FontUtil; for example, a 100 px
            // header asks for a size based on 40.
            versionLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX,FontUtil.getFontSize((int)(headerHeight * 0.4)));
            versionLabel.setTextColor(0x66cccccc);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            // A top margin equal to the header height places the label directly below the header
            // area.
            layoutParams.setMargins(0,headerHeight,0,0);
            refreshView.addViewNotContent(versionLabel, layoutParams);
        }
    }
}
