// Stand-in for the share SDK's ShareContentCustomizeCallback (lets the caller adjust the content per platform).
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {

    void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
