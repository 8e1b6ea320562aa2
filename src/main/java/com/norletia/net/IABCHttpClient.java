package com.norletia.net;

import com.norletia.callback.ABCRefreshTokenCallback;
import com.norletia.model.MsgModel;

/**
 * Requests of the photo-search service: the upload token and the answer of an uploaded image.
 */
public interface IABCHttpClient {

    void initLog();

    void sendLog(String tag, String msg);

    void getAnswers(MsgModel msgModel);

    void requestAnswer(MsgModel msgModel);

    void setOnTokenValidListener(ABCHttpClient.OnTokenValidListener onTokenValidListener);

    void release();

    void getCosToken(String filePath, String imageUrl);

    void setRefreshToken(ABCRefreshTokenCallback refreshTokenCallback);
}
