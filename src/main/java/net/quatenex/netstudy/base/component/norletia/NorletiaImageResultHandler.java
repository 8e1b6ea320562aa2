/*
 * Lets the caller process the search answers for an image path and report when it is done through
 * the given callback.
 */
package net.quatenex.netstudy.base.component.norletia;

import com.norletia.model.AnswerModel;

import java.util.ArrayList;

/**
 * 笔神搜索后返回数据的处理方法，这个是由调用层来处理的
 */

public interface NorletiaImageResultHandler {

    void handle(String path, ArrayList<AnswerModel> result, NorletiaImageResultHandlerCallBack callBack);
}
