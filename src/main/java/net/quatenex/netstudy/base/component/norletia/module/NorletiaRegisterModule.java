package net.quatenex.netstudy.base.component.norletia.module;

import android.os.Build;

import com.norletia.callback.ABCFileCallBack;
import com.norletia.callback.ABCPaiTiAnswerListener;
import com.norletia.model.PaitiResultModel;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.quatenex.netstudy.base.component.norletia.NorletiaImageResultCallBack;
import net.quatenex.netstudy.base.component.norletia.NorletiaImageResultHandler;
import net.quatenex.netstudy.common.libutil.ThreadUtils;
import net.quatenex.netstudy.common.libutil.ValidateUtil;

/**
 * 智能搜题模块注册
 */
public class NorletiaRegisterModule implements ABCPaiTiAnswerListener, ABCFileCallBack<String> {
    //Map<path,NorletiaImagehandleModule>
    private Map<String, NorletiaImagehandleModule> map = new ConcurrentHashMap<>();
    //Map<request_id,path>
    private Map<String, String> norletiaPathMap = new ConcurrentHashMap<>();

    /**
     * SDK callbacks carry only a request id. They are routed through norletiaPathMap to the module
     * for that image path. If the id was never recorded, or the path's module was removed, the
     * callback is dropped silently.
     */
    @Override
    public void onAnswerData(String request_id, String q_id, PaitiResultModel.AnswerModelWrapper answerModelWrapper) {
        String path = norletiaPathMap.get(request_id);
        if (path != null) {
            NorletiaImagehandleModule handleModule = map.get(path);
            if (handleModule != null) {
                handleModule.onAnswerData(path, q_id, answerModelWrapper);
            }
        }
    }

    @Override
    public void onSuccess(String request_id, String result) {
        String path = norletiaPathMap.get(request_id);
        if (path != null) {
            NorletiaImagehandleModule handleModule = map.get(path);
            if (handleModule != null) {
                handleModule.onSuccess(path, result);
            }
        }
    }

    @Override
    public void onFail(String request_id, String msg) {
        String path = norletiaPathMap.get(request_id);
        if (path != null) {
            NorletiaImagehandleModule handleModule = map.get(path);
            if (handleModule != null) {
                handleModule.onFail(path,msg);
            }
        }
    }

    @Override
    public void onUploadProgress(String request_id, float progress) {
        String path = norletiaPathMap.get(request_id);
        if (path != null) {
            NorletiaImagehandleModule handleModule = map.get(path);
            if (handleModule != null) {
                handleModule.onUploadProgress(path,progress);
            }
        }
    }

    /**
     * 初始化智能搜题
     * @param path
     * @param handler 搜题结果映射handler
     */
    public void searchImageQuestion(final String path, final NorletiaImageResultHandler handler){
        //智能搜题之前注册 搜题回调
        ThreadUtils.schedule(new Runnable() {
            // The search is handed to ThreadUtils.schedule, so searchImageQuestion returns without
            // a request id.
            @Override
            public void run() {
                String request_id = getHandleModule(path).searchImageQuestion(handler);
                // The id is recorded only after the module's call returns, so a callback for it
                // that arrives earlier finds no path and is ignored.
                norletiaPathMap.put(request_id,path);
            }
        });
    }

    /**
     * 获取搜题结果
     * @param path
     * @param callBack
     */
    public void getImageQuestion(String path,NorletiaImageResultCallBack callBack) {
        getHandleModule(path).getImageQuestion(callBack);
    }


    /**
     * 重新智能搜题
     * @param path
     */
    public void retrySearchImageQuestion(String path) {
        getHandleModule(path).retrySearchImageQuestion();
    }

    /**
     * 清除记录
     * @param path
     */
    public void removeImagehandleModule(String path) {
        // Blank paths are ignored. Entries in norletiaPathMap for this path are kept, so later
        // callbacks for its request ids find no module and are dropped.
        if(!ValidateUtil.isBlank(path)){
            map.remove(path);
        }
    }

    /**
     * Creates one module per path on first use, then re-reads the map so the caller gets the
     * instance the map holds. A null path throws NullPointerException, because ConcurrentHashMap
     * rejects null keys.
     */
    private NorletiaImagehandleModule getHandleModule(String path){
        NorletiaImagehandleModule imagehandleModule = map.get(path);
        if(imagehandleModule==null){
            // Map.putIfAbsent exists only from API 24 (N), so older devices fall back to put.
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
                map.putIfAbsent(path,new NorletiaImagehandleModule(path));
            }else{
                map.put(path,new NorletiaImagehandleModule(path));
            }
            imagehandleModule = map.get(path);
        }
        return imagehandleModule;
    }
}
