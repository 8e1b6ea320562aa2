/*
 * Starts the edit-avatar activity supplied by ContextUtil for a result and passes its returned
 * string list to a static callback. The caller's activity must forward its result to
 * backEditAvatar, which does not check the request code.
 */
package net.quatenex.netstudy.base.util.business;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import net.quatenex.netstudy.base.constant.NetstudyConstant;
import net.quatenex.netstudy.common.libutil.ContextUtil;

/**
 * @description 头像剪切
 */
public class EditAvatarUtil {

    private static EditAvatarCallBack callBack;

    public interface EditAvatarCallBack {
        void result(List<String> urls);
    }

    public static void doEdit(Activity activity, String originAvatar, String formatPath, EditAvatarCallBack editAvatarCallBack) {
        // Static field, so the callback from the latest doEdit call receives the result.
        callBack = editAvatarCallBack;
        Intent intent = new Intent(activity, ContextUtil.getContext().getEditAvatarActivity());
        intent.putExtra("extra_origin_avatar", originAvatar);
        intent.putExtra("extra_path_format", formatPath);
        activity.startActivityForResult(intent, NetstudyConstant.REQUEST_EDIT_AVATAR);
    }


    public static void backEditAvatar(Activity activity, int resultCode, Intent data) {
        // On cancel the callback is not called; the list read from "result" can be null.
        if (resultCode == Activity.RESULT_OK) {
            if (callBack != null) {
                ArrayList<String> arrayList = data.getStringArrayListExtra("result");
                callBack.result(arrayList);
            }
        }
    }
}
