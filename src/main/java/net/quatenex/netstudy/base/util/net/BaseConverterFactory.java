/*
 * Tells Retrofit how to turn a response body into BaseResponse<JSONObject>. The factory claims
 * only that type and hands out one shared converter that reads code, msg and data from the JSON
 * body.
 */
package net.quatenex.netstudy.base.util.net;

import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import net.quatenex.netstudy.common.log.LogUtil;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class BaseConverterFactory extends Converter.Factory {

    private BaseConverterFactory() {
    }

    static BaseConverterFactory create() {
        return new BaseConverterFactory();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type,
                                                            Annotation[] annotations,
                                                            Retrofit retrofit) {
        //在此重写返回数据的序列化方式
        Class<?> resultClass = BaseResponse.class;
        // Claims the type only when its raw class is BaseResponse or a subtype and its first type
        // argument is exactly JSONObject; for anything else, such as BaseResponse<String>,
        // returning null tells Retrofit this factory does not convert it.
        TypeToken<?> token = TypeToken.get(type);
        if (resultClass.isAssignableFrom(token.getRawType())
                && ((ParameterizedType) token.getType()).getActualTypeArguments()[0] == JSONObject.class) {
            return StringResponseBodyConverter.INSTANCE;
        } else {
            return null;
        }
    }

    private final static class StringResponseBodyConverter implements Converter<ResponseBody, BaseResponse<JSONObject>> {
        final static StringResponseBodyConverter INSTANCE = new StringResponseBodyConverter();

        @Override
        public BaseResponse<JSONObject> convert(ResponseBody value) throws IOException {
            BaseResponse<JSONObject> response = new BaseResponse<>();
            try {
                // A body that is not valid JSON is logged and yields an empty BaseResponse instead
                // of an error; missing keys fall back to the opt defaults (0, empty string, null
                // data).
                JSONObject json = new JSONObject(value.string());
                response.setCode(json.optInt("code"));
                response.setMsg(json.optString("msg"));
                response.setData(json.optJSONObject("data"));
            } catch (JSONException e) {
                LogUtil.error(e);
                //失败
            }
            return response;
        }
    }
}
