/*
 * Declares image loading from network urls, resources, assets, storage paths, Uris and Files, plus
 * cache clearing, along with the Options that tune each load. Overloads taking an ImageView
 * display the image in that view; those taking a Context deliver it to a caller-supplied Glide
 * Target instead. ImageLoaderFactory hands out GlideLoader as the shared implementation.
 */
package net.quatenex.netstudy.base.util.image.loader;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.widget.ImageView;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.Target;

import java.io.File;

public interface ILoader {

    void loadNet(ImageView imageView, String url, Options options);
    void loadrResouse(ImageView imageView,int resId, Options options);
    void loadAsset(ImageView imageView,String path, Options options);
    void loadStorage(ImageView imageView,String path, Options options);
    void loadStorage(ImageView imageView,Uri uri, Options options);
    void loadStorage(ImageView imageView,File file, Options options);
    <T> void loadStorage(Context context,String path, Options options, Target<T> target);
    <T> void loadStorage(Context context,Uri uri, Options options, Target<T> target);
    <T> void loadStorage(Context context,File path, Options options, Target<T> target);
    void clearMemoryCache(Context context);
    void clearDiskCache(Context context);

    /**
     * Per-load settings read by GlideLoader.load; a null Options there means defaultOptions().
     */
    class Options{

        public int loadingResId;           //图片加载出来前，显示的图片
        /**
         * Only applied when loadingResId is non-zero.
         */
        public int loadErrorResId;         //图片加载失败后，显示的图片
        /**
         * NONE also skips the memory cache in GlideLoader.
         */
        public DiskCacheStrategy cacheStrategy;   //缓存策略
        public Key signature;     //缓存标识
        public boolean isGif;       //是否有gif图
        /**
         * The initializer is always overwritten, since every constructor calls init.
         */
        public boolean animator = true;       //是否有动画

        public Options(int loadingResId,int loadErrorResId){
            init(loadingResId,loadErrorResId,DiskCacheStrategy.RESULT,null, false, true);
        }

        public Options(int loadingResId,int loadErrorResId,@NonNull DiskCacheStrategy cacheStrategy){
            init(loadingResId,loadErrorResId,cacheStrategy,null,false, true);
        }

        public Options(int loadingResId, int loadErrorResId, @NonNull DiskCacheStrategy cacheStrategy, Key signature, boolean isGif, boolean animator){
            init(loadingResId,loadErrorResId,cacheStrategy,signature,isGif, animator);
        }

        /**
         * No placeholder or error image, since both ids are zero.
         */
        public Options(Key signature){
            init(0,0,DiskCacheStrategy.RESULT,signature,false, true);
        }

        private void init(int loadingResId,int loadErrorResId,@NonNull DiskCacheStrategy cacheStrategy,Key signature,boolean isGif, boolean animator){
            this.loadingResId = loadingResId;
            this.loadErrorResId = loadErrorResId;
            this.cacheStrategy = cacheStrategy;
            this.signature = signature;
            this.isGif = isGif;
            this.animator = animator;
        }

        public static Options defaultOptions(){
            return new Options(0,0);
        }

    }
}
