/*
 * Declares the status codes 1 through 7 that NorletiaImagehandleModule uses as its search state,
 * and the single callback through which a search's outcome, message and answers reach the caller.
 */
package net.quatenex.netstudy.base.component.norletia;

import com.norletia.model.AnswerModel;

import java.util.List;

/**
 * 传递给调用层的回调，获取调用层处理的结果并回调到调用层
 */

public interface NorletiaImageResultCallBack {

    int STATUS_ERROR_OVERTIME=1;
    int STATUS_ERROR_UPLOAD_FAIL=2;
    int STATUS_ERROR_SEARCH_FAIL=3;
    int STATUS_DOING =4;
    int STATUS_IMAGE_SUCCESS=5;
    int STATUS_ERROR_IMAGE_SUCCESS_HANDLE_FAIL=6;
    int STATUS_TOTAL_SUCCESS=7;

    /**
     * 处理答案
     * @param isSuccess 是否成功
     * @param answerModels 结果集(如果isSuccess是false的时候就没有result)
     */
    void callBack(boolean isSuccess, String msg, List<AnswerModel> answerModels);

}
