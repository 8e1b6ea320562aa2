/*
 * Receives the OPPO push SDK callbacks that OppoPusher.create() registers. Only onRegister changes
 * app state, by forwarding the outcome to the live AbstractPusher. When no pusher exists at
 * callback time, that outcome is dropped silently. Every other callback just logs, and for most of
 * them a code of 0 counts as success. onGetPushStatus and onGetNotificationStatus also need status
 * 0, and onSetPushTime logs without any check.
 */
package com.selmelia.jyt.sdk.oppo;

import com.coloros.mcssdk.callback.PushAdapter;
import com.coloros.mcssdk.mode.SubscribeResult;
import com.selmelia.jyt.sdk.entity.AbstractPusher;
import com.selmelia.jyt.sdk.enums.PushTypeEnum;
import com.selmelia.jyt.tool.utils.LogUtils;

import java.util.Arrays;
import java.util.List;

/**
 * @ClassName OppoPushAdapter
 * @Description oppo推送回调
 */
public class OppoPushAdapter extends PushAdapter {

    /**
     * An instance field rather than a static constant, so each adapter holds its own copy of the
     * tag.
     */
    private String TAG = OppoPushAdapter.class.getSimpleName();

    @Override
    public void onRegister(int responseCode, String registerId) {
        AbstractPusher abstractPusher = AbstractPusher.get();
        if(abstractPusher == null){
            return;
        }
        // On success, registerId is the device id and the error text is empty. On failure, the
        // same parameter is logged as the message and passed as the error with an empty id. The id
        // and error arguments swap places depending on responseCode.
        if(responseCode == 0){
            LogUtils.debug(TAG,"OPPO推送注册成功, registerId:"+registerId);
            abstractPusher.handleRegister(true, "", registerId, PushTypeEnum.OPPO.getValue());
        }else{
            LogUtils.debug(TAG,"OPPO推送注册失败, code="+responseCode + ",msg="+registerId);
            abstractPusher.handleRegister(false, registerId, "", PushTypeEnum.OPPO.getValue());
        }
    }

    @Override
    public void onUnRegister(int code) {
        // The unregister result is only logged; the pusher is not told about it.
        if(code == 0){
            LogUtils.debug(TAG,"OPPO推送注销成功, code="+code);
        }else{
            LogUtils.debug(TAG,"OPPO推送注销失败, code="+code);
        }
    }

    @Override
    public void onGetAliases(int code, List<SubscribeResult> result) {
        if(code == 0){
            // Arrays.toString prints each SubscribeResult through its toString(). The failure
            // branch logs only the code and ignores result.
            LogUtils.debug(TAG,"OPPO推送获取别名成功, code="+code + ",msg="+ Arrays.toString(result.toArray()));
        }else{
            LogUtils.debug(TAG,"OPPO推送获取别名失败, code="+code);
        }
    }

    /**
     * The alias and tag callbacks below follow the same pattern as onGetAliases: code 0 logs the
     * results, and any other code logs just the code.
     */
    @Override
    public void onSetAliases(int code, List<SubscribeResult> result) {
        if(code == 0){
            LogUtils.debug(TAG,"OPPO推送设置别名成功, code="+code + ",msg="+ Arrays.toString(result.toArray()));
        }else{
            LogUtils.debug(TAG,"OPPO推送设置别名失败, code="+code);
        }
    }

    @Override
    public void onUnsetAliases(int code, List<SubscribeResult> result) {
        if(code == 0){
            LogUtils.debug(TAG,"OPPO推送取消别名成功, code="+code + ",msg="+ Arrays.toString(result.toArray()));
        }else{
            LogUtils.debug(TAG,"OPPO推送取消别名失败, code="+code);
        }
    }

    @Override
    public void onSetTags(int code, List<SubscribeResult> result) {
        if(code == 0){
            LogUtils.debug(TAG,"OPPO推送设置标签成功, code="+code + ",msg="+ Arrays.toString(result.toArray()));
        }else{
            LogUtils.debug(TAG,"OPPO推送设置标签失败, code="+code);
        }
    }

    @Override
    public void onUnsetTags(int code, List<SubscribeResult> result) {
        if(code == 0){
            LogUtils.debug(TAG,"OPPO推送取消标签成功, code="+code + ",msg="+ Arrays.toString(result.toArray()));
        }else{
            LogUtils.debug(TAG,"OPPO推送取消标签失败, code="+code);
        }
    }

    @Override
    public void onGetTags(int code, List<SubscribeResult> result) {
        if(code == 0){
            LogUtils.debug(TAG,"OPPO推送获取标签成功, code="+code + ",msg="+ Arrays.toString(result.toArray()));
        }else{
            LogUtils.debug(TAG,"OPPO推送获取标签失败, code="+code);
        }
    }

    @Override
    public void onGetPushStatus(final int code, int status) {
        // Both values must be 0 for the normal branch. For example, code 0 with status 1 is logged
        // as an error.
        if (code == 0 && status == 0) {
            LogUtils.debug(TAG,"OPush状态正常, code="+code +",status="+status);
        } else {
            LogUtils.debug(TAG,"OPush状态错误, code=" + code +",status="+status);
        }
    }

    @Override
    public void onGetNotificationStatus(final int code, final int status) {
        // The same rule applies as for push status: a non-zero code or a non-zero status is logged
        // as an error.
        if (code == 0 && status == 0) {
            LogUtils.debug(TAG,"OPPO推送通知状态正常, code="+code +",status="+status);
        } else {
            LogUtils.debug(TAG,"OPPO推送通知状态错误, code=" + code +",status="+status);
        }
    }

    @Override
    public void onSetPushTime(final int code, final String result) {
        // Logs the code and result with no success check.
        LogUtils.debug(TAG,"SetOPushTime, code=" + code + ",result:" + result);
    }
}
