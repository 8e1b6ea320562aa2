/*
 * Implements ILoader on Glide and adds static helpers for rounded, circular, cropped and
 * fallback-chained image loads. Each ILoader load method builds a DrawableTypeRequest from one
 * source and hands it to the private load. That method applies Options and sends the result either
 * into an ImageView or into a caller's Target. The static helpers bypass Options and configure
 * Glide directly, mostly with RESULT disk caching, and most of them pass string paths through
 * NetstudyUtil.getUploadFileUrl first. Cache clearing goes straight to the Glide singleton for the
 * context.
 */
package net.quatenex.netstudy.base.util.image.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.GenericRequestBuilder;
import com.bumptech.glide.GifTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.util.concurrent.ExecutionException;

import net.quatenex.netstudy.base.util.NetstudyUtil;
import net.quatenex.netstudy.base.util.image.glide.GlideCircleTransform;
import net.quatenex.netstudy.base.util.image.glide.GlideRoundTransform;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.common.util.ScreenUtil;
import net.quatenex.netstudy.common.util.UiUtil;

public class GlideLoader implements ILoader{

    /**
     * Glide.with ties the request to the lifecycle of the given context.
     */
    private RequestManager getRequestManager(Context context) {
        return Glide.with(context);
    }

    @Override
    public void loadNet(ImageView imageView,String url, Options options) {
        // Only network urls go through NetstudyUtil.getUploadFileUrl; the other ILoader sources
        // are not mapped this way.
        url = NetstudyUtil.getUploadFileUrl(url);
        load(getRequestManager(imageView.getContext()).load(url),imageView,options, null);
    }

    @Override
    public void loadrResouse(ImageView imageView,int resId, Options options) {
        load(getRequestManager(imageView.getContext()).load(resId),imageView,options, null);
    }

    @Override
    public void loadAsset(ImageView imageView, String url, Options options) {
        load(getRequestManager(imageView.getContext()).load("file:///android_asset/"+url),imageView,options, null);
    }

    @Override
    public void loadStorage(ImageView imageView,String path, Options options) {
        load(getRequestManager(imageView.getContext()).load(path),imageView,options, null);
    }

    @Override
    public void loadStorage(ImageView imageView,Uri uri, Options options) {
        load(getRequestManager(imageView.getContext()).load(uri),imageView,options, null);
    }

    @Override
    public void loadStorage(ImageView imageView,File file, Options options) {
        load(getRequestManager(imageView.getContext()).load(file),imageView,options, null);
    }

    @Override
    public <T> void  loadStorage(Context context,String path, Options options, Target<T> target) {
        // target must not be null, because load falls back to the null ImageView passed here.
        load(getRequestManager(context).load(path),null, options, target);
    }


    @Override
    public <T> void  loadStorage(Context context,Uri uri, Options options, Target<T> target) {
        load(getRequestManager(context).load(uri),null, options, target);
    }

    @Override
    public <T> void  loadStorage(Context context,File file, Options options, Target<T> target) {
        load(getRequestManager(context).load(file),null,options, target);
    }

    @Override
    public void clearMemoryCache(Context context) {
        // Glide requires clearMemory to run on the main thread.
        Glide.get(context).clearMemory();
    }

    @Override
    public void clearDiskCache(Context context) {
        // Glide requires clearDiskCache to run on a background thread.
        Glide.get(context).clearDiskCache();
    }

    /**
     * Shared by every ILoader load method: options picks GIF or bitmap decoding, placeholders,
     * animation, signature and caching before the request is started.
     */
    private <T> void load(DrawableTypeRequest drawableTypeRequest,ImageView imageView, Options options,Target<T> target){
        // Null options mean Options.defaultOptions(): no placeholder, RESULT disk caching, static
        // and animated.
        options = options==null? Options.defaultOptions():options;
        GenericRequestBuilder request;
        if (options.isGif){
            request = drawableTypeRequest.asGif();
        }else{
            request = drawableTypeRequest.asBitmap();
        }
        // Placeholder and error images are set only when loadingResId is non-zero, so an error
        // image paired with a zero loading id is ignored.
        if (options.loadingResId!=0){
            request.placeholder(options.loadingResId);
            request.error(options.loadErrorResId);
        }
        if (options.animator){
            // Only GIF requests get an explicit cross-fade; bitmap requests get no animation call
            // when animator is true.
            if (request instanceof GifTypeRequest){
                ((GifTypeRequest) request).crossFade();
            }
        }else{
            request.dontAnimate();
        }
        if (options.signature!=null){
            request.signature(options.signature);
        }
        request.diskCacheStrategy(options.cacheStrategy);
        // A NONE disk strategy also skips the memory cache, so such images are fetched from the
        // source on each load.
        request.skipMemoryCache(options.cacheStrategy== DiskCacheStrategy.NONE);

        // A caller Target takes priority over the ImageView; the Context overloads pass a null
        // ImageView.
        if (target!=null){
            request.into(target);
        }else{
            request.into(imageView);
        }

    }

    /**
     * ro is passed to GlideRoundTransform after FitCenter; def serves as placeholder and error
     * image, and is shown directly when context is null.
     */
    public static void loadRoundPic(Context context,String corpResPic,int def,int ro,ImageView imageView){
        String path= NetstudyUtil.getUploadFileUrl(corpResPic);
        // Without a context no request is made and def is shown at once.
        if(context==null){
            imageView.setImageResource(def);
            return;
        }
        Glide.with(context)
                .load(path)
                .placeholder(def)
                .error(def)
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .transform(new FitCenter(context), new GlideRoundTransform(context,ro))
                .into(imageView);
    }

    /**
     * Same as the url version, but loads a resource id as a bitmap and has no null-context
     * fallback.
     */
    public static void loadRoundPic(Context context,int resId,int def,int ro,ImageView imageView){
        Glide.with(context)
                .load(resId)
                .asBitmap()
                .placeholder(def)
                .error(def)
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .transform(new FitCenter(context), new GlideRoundTransform(context,ro))
                .into(imageView);
    }


    /**
     * Draws the loaded bitmap through a RoundedBitmapDrawable with roundRadius in pixels, instead
     * of using a Glide transform.
     */
    public static void loadMyCenterRoundPic(final Context context, String corpResPic, int def, final int roundRadius, final ImageView imageView){
        String pathLogo = NetstudyUtil.getUploadFileUrl(corpResPic);
        Glide.with(context)
                .load(pathLogo)
                .asBitmap()
                .placeholder(def)
                .error(def)
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .into(new BitmapImageViewTarget(imageView){
                    @Override
                    protected void setResource(Bitmap resource) {
                        // super shows the plain bitmap first; the rounded drawable then replaces
                        // it on the same view.
                        super.setResource(resource);
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                        circularBitmapDrawable.setCornerRadius(roundRadius);
                        imageView.setImageDrawable(circularBitmapDrawable);
                    }

                });
    }

    /**
     * borderColor and borderWidth are passed to GlideCircleTransform; the other overload uses its
     * default constructor.
     */
    public static void loadCirclePic(Context context,int def,String face,ImageView imageView, int borderColor, int borderWidth ){

        String faceUrl=NetstudyUtil.getUploadFileUrl(face);
        Glide.with(context)
                .load(faceUrl)
                .asBitmap()//强制为静态
                .placeholder(def)
                .error(def)
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .transform(new GlideCircleTransform(context,borderColor,borderWidth))
                .into(imageView);
    }

    public static void loadCirclePic(Context context,int def,String face,ImageView imageView){

        String faceUrl=NetstudyUtil.getUploadFileUrl(face);
        Glide.with(context)
                .load(faceUrl)
                .asBitmap()//强制为静态
                .placeholder(def)
                .error(def)
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .transform(new GlideCircleTransform(context))
                .into(imageView);
    }


    /**
     * Loads a resource id, not a url, with the circle transform; placeHolder also serves as the
     * error image.
     */
    public static void loadResourceCirclePic( ImageView imageView, int resourceId, int placeHolder) {
        Glide.with(imageView.getContext()).load(resourceId).placeholder(placeHolder).error(placeHolder).diskCacheStrategy(DiskCacheStrategy.RESULT)
                .transform(new GlideCircleTransform(imageView.getContext())).into(imageView);
    }



    /**
     * Blocks the calling thread until Glide returns the bitmap, so it must not run on the main
     * thread; returns null if the wait is interrupted or the load fails.
     */
    public static Bitmap GlideUrlToBitmap(Context context, String face, View mainView){
        String faceUrl = NetstudyUtil.getUploadFileUrl(face);
        Bitmap bitmap = null;
        try {
            // The bitmap is sized to mainView's measured width and height, so mainView should be
            // measured before this call.
            bitmap = Glide.with(context).load(faceUrl).asBitmap().diskCacheStrategy(DiskCacheStrategy.RESULT).into(mainView.getMeasuredWidth(),mainView.getMeasuredHeight()).get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Loads face as given, without getUploadFileUrl, and reports the bitmap, or null on failure; a
     * blank face returns without any callback.
     */
    public static void AnsyGlideUrlToBitmap(final Context context, String face, final IGlideCallBack callBack){
        if (ValidateUtil.isBlank(face)){
            return;
        }

        Glide.with(context).load(face).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                if (callBack!=null){
                    callBack.callBack(resource);
                }
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                if (callBack!=null){
                    callBack.callBack(null);
                }
            }
        });
    }

    /**
     * Shows a bitmap scaled to the screen width minus 20dp, keeping only the top rows whose scaled
     * height fits within 100dp.
     */
    public static void loadPartImg(final Context context, int def, String corpResPic, final ImageView imageView) {
        String path= NetstudyUtil.getUploadFileUrl(corpResPic);
        Glide.with(context)
                .load(path).asBitmap()
                .placeholder(def)
                .error(def)
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                        int height=bitmap.getHeight();
                        int width=bitmap.getWidth();
                        // scanl maps source pixels to display pixels; the view is the screen width
                        // minus 20dp wide, matching the 10dp side margins set below.
                        float scanl= (float) (ScreenUtil.getScreenWidth()- UiUtil.dp2px(20))/(float)width;
                        // 裁剪高度，默认取整张图
                        float h = height;
                        float scaledH =  scanl*height;
                        // Both branches reduce to one rule: crop exactly when scaledH exceeds
                        // dp2px(100), keeping dp2px(100) / scanl source rows. Example on a 1080px
                        // screen at density 3: a 510x600 image gives scanl 2 and scaledH 1200 >
                        // 300, so h = 150 rows, shown 300px tall. A 2040x400 image gives scanl 0.5
                        // and scaledH 200, so the whole image is kept and shown 200px tall.
                        if(scanl>1){
                            if(height>UiUtil.dp2px(100)){
                                h =  (float)UiUtil.dp2px(100)/scanl;
                            }else {
                                if(scaledH > UiUtil.dp2px(100)){
                                    h =  (float)UiUtil.dp2px(100)/scanl;
                                }
                            }

                        }else {
                            if(height>UiUtil.dp2px(100) && scaledH > UiUtil.dp2px(100)){
                                h =  (float)UiUtil.dp2px(100)/scanl;
                            }
                        }
                        // Crops from the top-left; h is either height or less than it, so the row
                        // count stays within the bitmap.
                        Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0, width, (int)h);
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                                ScreenUtil.getScreenWidth()- UiUtil.dp2px(20), (int)(h*scanl));
                        lp.setMargins(UiUtil.dp2px(10), 0, UiUtil.dp2px(10), UiUtil.dp2px(15));
                        imageView.setLayoutParams(lp);
                        imageView.setImageBitmap(resizeBmp);
                    }
                });
    }

    /**
     * Loads val with fallbacks chosen by typr, then shows the bitmap in target and hides loading
     * and fail; errResId is shown when the chain ends.
     */
    public static void loadRedirect(final ImageView target, final ImageView loading, final ImageView fail, final String val, final int errResId, final String typr) {
        final String url;
        // For suffix types the suffix goes before the last dot, e.g. val "a/pic.jpg" with
        // "_thumbnail" gives "a/pic_thumbnail.jpg"; a val with no dot, or one starting with a dot,
        // loads nothing.
        if(!typr.equalsIgnoreCase("upload") && !typr.equalsIgnoreCase("upload1")){
            int d = val.lastIndexOf(".");
            if(d<=0){
                return;
            }
            url = NetstudyUtil.getUploadFileUrl(val.substring(0,d)+typr+val.substring(d));
        }else {
            // Both "upload" and "upload1" build this same query-string url.
            url = NetstudyUtil.getUploadFileUrl(val+"?imageView2/0/w/158/h/158");
        }

        Log.e("zzzzzzzzzz",typr+" loadRedirect: "+url);
        Glide.with(target.getContext()).load(url).asBitmap().diskCacheStrategy(DiskCacheStrategy.RESULT).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onLoadStarted(Drawable placeholder) {
                super.onLoadStarted(placeholder);
            }

            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                Log.e("zzzzzzzzz","onResourceReady: "+System.currentTimeMillis());
                target.setImageBitmap(resource);
                loading.setVisibility(View.GONE);
                fail.setVisibility(View.GONE);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                // Failure chain: "upload" retries as "upload1", whose failure shows errResId;
                // "_thumbnail" retries as "_preview", then as "" (the plain val); any other type
                // shows errResId.
                if(typr.equalsIgnoreCase("upload")){
                    loadRedirect(target,loading,fail,val,errResId,"upload1");
                }else {
                    if(typr.equalsIgnoreCase("upload1")){
                        target.setImageResource(errResId);
                        loading.setVisibility(View.GONE);
                        fail.setVisibility(View.GONE);
                        return;
                    }
                }
                if("_thumbnail".equalsIgnoreCase(typr)){
                    loadRedirect(target,loading,fail,val,errResId,"_preview");
                }else {
                    if("_preview".equalsIgnoreCase(typr)){
                        loadRedirect(target,loading,fail,val,errResId,"");
                    }else {
                        target.setImageResource(errResId);
                        loading.setVisibility(View.GONE);
                        fail.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

}
