/*
 * Acts as a static entry point to the Norletia question-search SDK. init must run first: it starts
 * the SDK with NorletiaInitModule as the token-refresh callback, registers one shared
 * NorletiaRegisterModule as both answer listener and file callback, and creates the temp
 * directory. The search, fetch, retry and remove methods each pass the image path straight to that
 * same shared module. That module therefore holds the state that links a search started here to a
 * later getImageQuestion or retry for the same path.
 */
package net.quatenex.netstudy.base.component.norletia;

import android.app.Application;

import com.norletia.answer.ABCPaiTiManager;

import net.quatenex.netstudy.base.component.norletia.module.NorletiaInitModule;
import net.quatenex.netstudy.base.component.norletia.module.NorletiaRegisterModule;
import net.quatenex.netstudy.common.libutil.FileUtil;
import net.quatenex.netstudy.common.log.LogUtil;

/**
 * Abcpen的笔神统一管理类，整个应用可以调用
 */

public class NorletiaManager {

    /**
     * Resolved once at class load. The image module passes it to the SDK as its working directory.
     */
    public static final String tempDir=FileUtil.getAbsolutePath("/temp/norletia/");

    /**
     * One instance for the whole app; it receives every per-image call made from the methods
     * below.
     */
    private static NorletiaRegisterModule imageHandleModule=new NorletiaRegisterModule();

    public static void init(Application application){
        // 第一步：笔神初始化
        LogUtil.debug(">>>>>>>>>AbcpenManager.init>执行调用:"+ Thread.currentThread().getName());
        // Init comes before registering listeners; NorletiaInitModule supplies new tokens when the
        // SDK asks for a refresh.
        ABCPaiTiManager.getInstance().init(application,new NorletiaInitModule() );
        // 第二步：设置图片及结果相关回调
        ABCPaiTiManager.getInstance().registerOnReceiveListener(imageHandleModule);
        ABCPaiTiManager.getInstance().setABCFileCallback(imageHandleModule);

        // Created after SDK setup. searchImageQuestion repeats the call, so the directory also
        // exists before each search if it is deleted after init.
        FileUtil.mkdir(tempDir);
    }

    /**
     * 搜索本地的图片
     * @param path
     * @param handler
     */
    public static void searchImageQuestion(String path, NorletiaImageResultHandler handler){
        LogUtil.debug(">>>>>>>>>AbcpenManager.searchImageQuestion>执行调用:"+ Thread.currentThread().getName());
        FileUtil.mkdir(tempDir);
        imageHandleModule.searchImageQuestion(path, handler);
    }

    /**
     * 获取本地图片的答案
     * @param path
     * @param back
     */
    public static void getImageQuestion(String path, NorletiaImageResultCallBack back){
        LogUtil.debug(">>>>>>>>>AbcpenManager.getImageQuestion>执行调用:"+ Thread.currentThread().getName());
        imageHandleModule.getImageQuestion(path, back);
    }

    /**
     * 如果失败的话，重新搜索图片的问题
     * @param path
     */
    public static void retrySearchImageQuestion(String path){
        imageHandleModule.retrySearchImageQuestion(path);
    }

    /**
     * 移除相关图片信息的搜索
     * @param path
     */
    public static void removeImageSearch(String path){
        imageHandleModule.removeImagehandleModule(path);
    }

}
