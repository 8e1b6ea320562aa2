/*
 * Logs the outcome of a patch check under the tinker_update tag. Each call writes the try-apply
 * key first, then the success key or the fail key.
 */
package net.quatenex.netstudy.tinker.reporter;

import net.quatenex.netstudy.common.log.LogUtil;

/**
 * 补丁过程的上报, 写入"tinker_update"日志(该日志按模式上传到监控服务)
 */
public class TinkerTinkerReport {
    private static final String TAG = "tinker_update";

    public static final int KEY_TRY_APPLY = 2;
    public static final int KEY_TRY_APPLY_SUCCESS = 3;
    public static final int KEY_TRY_APPLY_FAIL = 4;

    /**
     * 收到补丁后的检查结果
     */
    public static void onTryApply(boolean success) {
        // For example, onTryApply(false) writes key 2 and then key 4.
        LogUtil.info(TAG, "key:" + KEY_TRY_APPLY + " try apply");
        if (success) {
            LogUtil.info(TAG, "key:" + KEY_TRY_APPLY_SUCCESS + " try apply success");
        } else {
            LogUtil.info(TAG, "key:" + KEY_TRY_APPLY_FAIL + " try apply fail");
        }
    }
}
