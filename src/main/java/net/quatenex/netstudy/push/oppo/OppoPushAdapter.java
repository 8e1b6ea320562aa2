/*
 * Handles OPPO push SDK result callbacks, treating a code of zero as success throughout.
 * Registration results are forwarded to OppoPusher.handleRegister, and the two status callbacks
 * also need a status of zero to count as normal.
 */
package net.quatenex.netstudy.push.oppo;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.coloros.mcssdk.callback.PushAdapter;
import com.coloros.mcssdk.mode.SubscribeResult;

import java.util.Arrays;
import java.util.List;

import net.quatenex.netstudy.common.log.LogUtil;

/**
 * OPPO registration callback. Only onRegister reaches the pusher; every other callback just logs
 * through logResult.
 */
public class OppoPushAdapter extends PushAdapter {
    @Override
    public void onRegister(int code, String registerID) {
        // On success the second argument is passed on as the push id; on failure the same argument
        // is treated as the message, logged beside the code and handed to the listener's error
        // callback with no push id.
        if (code==0){
            logResult("注册成功", "registerId:" + registerID);
            OppoPusher.handleRegister(true,null,registerID);
        }else {
            logResult("注册失败","code=" + code + ",msg=" + registerID);
            OppoPusher.handleRegister(false, registerID,null);
        }
    }

    @Override
    public void onUnRegister(int code) {
        if (code == 0){
            logResult("注销成功", "code=" + code);
        }else {
            logResult("注销失败", "code=" + code);
        }
    }

    /**
     * In each list callback the results are printed only on success, via Arrays.toString over
     * toArray, so a list of two results logs as '[r1, r2]' using each element's toString; a
     * failure logs only the code.
     */
    @Override
    public void onGetAliases(int code, List<SubscribeResult> result) {
        if (code == 0){
            logResult("获取别名成功", "code=" + code + ",msg=" + Arrays.toString(result.toArray()));
        }else {
            logResult("获取别名失败", "code=" + code);
        }
    }


    @Override
    public void onSetAliases(int code, List<SubscribeResult> result) {
        if (code == 0){
            logResult("设置别名成功", "code=" + code + ",msg=" +  Arrays.toString(result.toArray()));
        }else {
            logResult("设置别名失败", "code=" + code);
        }
    }

    @Override
    public void onUnsetAliases(int code, List<SubscribeResult> result) {
        if (code == 0){
            logResult("取消别名成功", "code=" + code + ",msg=" +  Arrays.toString(result.toArray()));
        }else {
            logResult("取消别名失败", "code=" + code);
        }
    }

    @Override
    public void onSetTags(int code, List<SubscribeResult> result) {
        if (code == 0){
            logResult("设置标签成功", "code=" + code + ",msg=" +  Arrays.toString(result.toArray()));
        }else {
            logResult("设置标签失败", "code=" + code);
        }
    }

    @Override
    public void onUnsetTags(int code, List<SubscribeResult> result) {
        if (code == 0){
            logResult("取消标签成功", "code=" + code + ",msg=" +  Arrays.toString(result.toArray()));
        }else {
            logResult("取消标签失败", "code=" + code);
        }
    }

    @Override
    public void onGetTags(int code, List<SubscribeResult> result) {
        if (code == 0){
            logResult("获取标签成功", "code=" + code + ",msg=" +  Arrays.toString(result.toArray()));
        }else{
            logResult("获取标签失败", "code=" + code);
        }
    }

    @Override
    public void onGetPushStatus(final int code, int status) {
        // Both values must be zero: code 0 with status 1 still logs as an error, since the check
        // needs the call to succeed and the status itself to be normal.
        if (code == 0 && status == 0){
            logResult("Push状态正常", "code=" + code + ",status=" + status);
        }else {
            logResult("Push状态错误", "code=" + code + ",status=" + status);
        }
    }

    @Override
    public void onGetNotificationStatus(final int code, final int status) {
        // Same rule as the push status: only code 0 together with status 0 logs as normal.
        if (code == 0 && status == 0){
            logResult("通知状态正常", "code=" + code + ",status=" + status);
        }else {
            logResult("通知状态错误", "code=" + code + ",status=" + status);
        }
    }

    @Override
    public void onSetPushTime(int code, String result) {
        // No success check here; code and result are logged together whatever the outcome.
        logResult("SetPushTime", "code=" + code + ",result:" + result);
    }

    /**
     * Writes to the info log under "oppo_push"; nothing is shown on screen.
     */
    private static void logResult(@Nullable final String title, @NonNull final String content) {
        // Title and content are joined with a colon, so title T and content 'code=0' produce
        // 'T:code=0'; a null title prints as 'null'.
        LogUtil.info("oppo_push",title + ":" + content);
    }

}
