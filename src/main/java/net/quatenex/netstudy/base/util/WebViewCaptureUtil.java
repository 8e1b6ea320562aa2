/*
 * Renders a question through an asset HTML template inside a WebView and saves the whole page as a
 * JPEG on external storage. Callers first call attachWebView to add a configured WebView to the
 * activity's content view. Then captureWebView fills the template and loads it, and detachWebView
 * finally removes and destroys the view. captureWebView replaces the view's WebViewClient with one
 * whose onPageFinished waits, resizes the view to the page height, and waits again. It then grabs
 * the drawing cache, writes the file on an io thread and reports the path, or null, to the
 * listener on the main thread.
 */
package net.quatenex.netstudy.base.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.concurrent.TimeUnit;

import net.quatenex.netstudy.common.libutil.DataUtil;
import net.quatenex.netstudy.common.log.LogUtil;
import net.quatenex.netstudy.common.util.ImageUtils;

public class WebViewCaptureUtil {

        /**
         * 1创建一个webview
         * @param activity
         * @return
         */
        public static WebView attachWebView(final Activity activity) {
            // Created with the activity as context, so toasts shown later from
            // webView.getContext() use that activity.
            WebView webView = new WebView(activity);

            WebSettings mWebSettings = webView.getSettings();
            mWebSettings.setSupportZoom(false);// 不支持缩放
            // Wide viewport plus overview mode lays the page out at its full width and scales it
            // to fit the view.
            mWebSettings.setUseWideViewPort(true);
            mWebSettings.setLoadWithOverviewMode(true);
            //设置编码
            mWebSettings.setDefaultTextEncodingName("UTF-8");
            //支持自动加载图片
            mWebSettings.setLoadsImagesAutomatically(true);
            //自适应屏幕
            mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            mWebSettings.setJavaScriptEnabled(true);//启用js,尽量不要使用

            /**
             * 启动DOM存储功能
             * DOM 是 Document Object Model ,就是基于对象的文档模型,说的直白一点其实就是JS中创建对象的一种方式。DOM其实就是一种Class，只不过它是用JAVASCRIPT语言编写的Class。
             */
            mWebSettings.setDomStorageEnabled(true);

            // Needed for getDrawingCache in captureWebView to return a bitmap of the rendered
            // view.
            webView.setDrawingCacheEnabled(true);

            webView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Consuming every long press keeps the WebView's own long-press handling from
                    // starting.
                    return true;
                }
            });

            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    // Any SSL error cancels the load; this client holds only until captureWebView
                    // installs its own.
                    handler.cancel();
                }
            });


            /**
             * 在5.0之上 需要设置这个
             * http 和 https都可以访问
             */
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Lets https pages load http resources.
                mWebSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            }


// 设置支持整页绘制
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Static, process-wide switch that makes WebView draw the whole document instead
                // of only the visible part, so the capture can cover the full page.
                WebView.enableSlowWholeDocumentDraw();
            }
            ViewGroup parent = (ViewGroup) activity.findViewById(android.R.id.content);
            // Inserted at index 0, below the other children, with a fixed 900x100 size that
            // captureWebView later enlarges.
            parent.addView(webView, 0, new ViewGroup.LayoutParams(900, 100));
            return webView;
        }

        /**
         * 2截图全部
         * @param webView
         * @param captureResult
         */
        public static void captureWebView(final WebView webView, String questionInfo, final WebViewCaptureListener captureResult) {
            webView.setWebViewClient(new WebViewClient() {

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);

                    // One-element arrays let the anonymous consumers, which can only capture final
                    // locals, pass the bitmap and path down the chain.
                    final Bitmap[] bmp = new Bitmap[1];
                    final String[] path = new String[1];
                    Observable.create(new ObservableOnSubscribe<Object>() {
                        @Override
                        public void subscribe(@NonNull ObservableEmitter<Object> e) throws Exception {
                            // A single item is emitted, so each later step runs once per finished
                            // page load.
                            e.onNext("");
                        }
                    }).delay(3000, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                            .doOnNext(new Consumer<Object>() {
                                @Override
                                public void accept(Object o) throws Exception {
                                    // 调整截屏宽度
                                    webView.getLayoutParams().width = 900;
                                    // Height in pixels is the content height times the scale; a
                                    // content height of 1200 at scale 2.0 gives 2400.
                                    webView.getLayoutParams().height = (int) (webView.getContentHeight() * webView.getScale());
                                    // 根据网页实际大小更新布局
                                    webView.setLayoutParams(webView.getLayoutParams());
                                    // The following 5 second delay gives the view time to lay out
                                    // and draw at the new size before the cache is read.
                                    webView.requestLayout();
                                }
                            })

                            .delay(5000, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                            .doOnNext(new Consumer<Object>() {
                                @Override
                                public void accept(Object o) throws Exception {
                                    // Read on the main thread, where the earlier delay delivers
                                    // the item, since the view must be touched there.
                                    bmp[0] = webView.getDrawingCache();
                                }
                            })
                            .observeOn(Schedulers.io())
                            .doOnNext(new Consumer<Object>() {
                                @Override
                                public void accept(Object o) throws Exception {
                                    Bitmap bmp1 = bmp[0];
                                    try {
                                        // Fixed file name, so each capture overwrites the previous
                                        // one.
                                        String mPath = Environment.getExternalStorageDirectory().getPath() + "/webview_jietu.jpg";
                                        ImageUtils.save(bmp1, mPath, Bitmap.CompressFormat.JPEG);
                                        path[0] = mPath;
                                    } catch (Exception e) {
                                        LogUtil.error(e);
                                    } finally {
                                        // The bitmap is recycled once written; path[0] stays null
                                        // if saving threw.
                                        if (bmp1 != null && !bmp1.isRecycled()) {
                                            bmp1.recycle();
                                        }
                                    }
                                }
                            })
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<Object>() {
                                @Override
                                public void accept(Object o) throws Exception {
                                    // Shows a success or failure toast; the listener receives null
                                    // on failure.
                                    if (path[0] != null) {
                                        Toast.makeText(webView.getContext(), "截屏成功", Toast.LENGTH_LONG).show();
                                    } else {
                                        Toast.makeText(webView.getContext(), "截屏失败", Toast.LENGTH_LONG).show();
                                    }

                                    captureResult.capture(path[0]);
                                }
                            });
                }
            });

            // Placeholders are filled from the values NorletiaTemplateUtil stores; a missing css
            // or script becomes an empty string.
            String css = DataUtil.getData("NORLETIA_TEMPLATE_CSS");
            String replace = getFromAssets(webView.getContext()).replace("${norletia_css}", css == null ? "" : css);
            String script = DataUtil.getData("NORLETIA_TEMPLATE_SCRIPT");
            String html = replace.replace("${norletia_script}", script == null ? "" : script).replace("${questionInfo}", questionInfo);

            // The base URL points into the bundled assets so relative links in the template
            // resolve there.
            webView.loadDataWithBaseURL("file:///android_asset/norletia/html/", html, "text/html", "UTF-8", null);
        }


        /**
         * readLine drops line breaks, so the template's lines are joined with no separator; any
         * read failure is logged and an empty string is returned.
         */
        private static String getFromAssets(Context context) {
            String result = "";
            try {
                InputStreamReader inputReader = new InputStreamReader(context.getAssets().open("norletia/html/norletia_detail_capture.html"));
                BufferedReader bufReader = new BufferedReader(inputReader);
                String line = "";
                StringBuilder sb = new StringBuilder("");
                while ((line = bufReader.readLine()) != null)
                    sb.append(line);
                result = sb.toString();
            } catch (Exception e) {
                LogUtil.error(e);
            }
            return result;
        }

        /**
         * 3完了之后释放
         * @param webView
         */
        public static void detachWebView(WebView webView) {
            //把webview从parent中移除
            ViewGroup parent = (ViewGroup) webView.getParent();
            // Removal precedes destroy; call this only after the listener has fired, since the
            // capture chain still reads the view.
            parent.removeView(webView);
            webView.destroy();
        }

        /**
         * Receives the saved JPEG path, or null when saving failed.
         */
        public interface WebViewCaptureListener{
            void capture(String path);
        }
    }
