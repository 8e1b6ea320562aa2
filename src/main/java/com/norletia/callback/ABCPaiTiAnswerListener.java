/*
 * Receives an answer with its id, URL string and answer model.
 */
package com.norletia.callback;

import com.norletia.model.PaitiResultModel;

public interface ABCPaiTiAnswerListener {
    void onAnswerData(String id,String urlArray,PaitiResultModel.AnswerModelWrapper model);
}
