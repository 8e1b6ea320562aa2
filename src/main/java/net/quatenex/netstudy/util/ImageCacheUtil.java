/*
 * Wraps Glide to put local or remote images into an ImageView, showing the placeholder resource
 * until the image arrives, and to empty Glide's disk and memory caches.
 */
package net.quatenex.netstudy.util;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;

import net.quatenex.netstudy.base.util.NetstudyUtil;
import net.quatenex.netstudy.common.util.ContextUtil;
import net.quatenex.netstudy.common.util.ThreadUtils;
import net.quatenex.netstudy.common.util.log.LogUtil;

public class ImageCacheUtil {
    
    /**
     * Loads straight from the file path, with no URL rewriting and Glide's default caching.
     */
    public static void loadLocalImage(ImageView imageView, String path, int defaltImageId){
        Glide.with(imageView.getContext()).load(new File(path)).placeholder(defaltImageId).into(imageView);
    }
    
    /**
     * The URL is first passed through getUploadFileUrl, and both branches cache at every stage;
     * useAnimate false only adds dontAnimate.
     */
    public static void lazyLoad(ImageView imageView, String imageUrl, int defaltImageId, boolean useAnimate){
        imageUrl = NetstudyUtil.getUploadFileUrl(imageUrl);
        if(useAnimate){
            Glide.with(imageView.getContext()).load(imageUrl).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(defaltImageId).into(imageView);
        }else{
            Glide.with(imageView.getContext()).load(imageUrl).dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(defaltImageId).into(imageView);
        }
    }
    
    /**
     * This is an instance method, unlike the static loaders; the disk clear is handed to
     * ThreadUtils.schedule while the memory clear runs on the calling thread.
     */
    public void clearCache(){
                
        try{
            // 磁盘缓存须在后台线程清除, 内存缓存须在主线程清除
            ThreadUtils.schedule(new Runnable() {
                @Override
                public void run() {
                    Glide.get(ContextUtil.getContext()).clearDiskCache();
                }
            });
            Glide.get(ContextUtil.getContext()).clearMemory();
        }catch(Exception e){
            LogUtil.error(e, ImageCacheUtil.class);
        }
    }
}
