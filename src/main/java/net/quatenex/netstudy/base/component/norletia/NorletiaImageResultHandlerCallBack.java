/*
 * Carries the caller's handling outcome back as a success flag and a message.
 */
package net.quatenex.netstudy.base.component.norletia;

/**
 * 笔神lib库结果处理的回调
 */

public interface NorletiaImageResultHandlerCallBack {
    void handleResult(boolean isSuccess, String message);
}
