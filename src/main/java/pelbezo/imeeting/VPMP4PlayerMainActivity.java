/*
 * Plays one video full screen with Android's MediaPlayer, adding a fading toolbar and seek bar, a
 * buffering spinner and an overlay for the end, pause-resume and error states. onCreate acquires a
 * screen wake lock, registers the activity with the iMeetingApp singleton and calls parseParam.
 * parseParam's worker thread resolves HTTP redirects for the MP4 and M3U8 extras, prefers M3U8,
 * and posts m_playerInitRunnable back to the main thread. playerInit resets the player, validates
 * the URL and calls prepareAsync; onPrepared sizes the surface, starts playback and seeks to any
 * saved position. While playing, a one-second Timer refreshes progress and sends throttled
 * watch-time reports built from m_startTimestamp and m_totalTime, which playerPlay, playerPause
 * and playerStop share.
 */
package pelbezo.imeeting;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import pelbezo.common.BaseActivity;
import pelbezo.common.CustomViewPager;
import pelbezo.common.MyFrameLayout;
import pelbezo.common.VPLog;
import pelbezo.common.VPUtils;
import pelbezo.imeeting.viewcontroller.ChatViewController;
import pelbezo.imeeting.viewcontroller.CustomActionbar;
import pelbezo.imeeting.viewcontroller.DSViewController;
import pelbezo.imeeting.viewcontroller.DocQuickViewController;
import pelbezo.imeeting.viewcontroller.DocViewController;
import pelbezo.imeeting.viewcontroller.DownToolViewController;
import pelbezo.imeeting.viewcontroller.MTabTeacherViewController;
import pelbezo.imeeting.viewcontroller.MTabViewController;
import pelbezo.imeeting.viewcontroller.TanmuViewController;
import pelbezo.imeeting.viewcontroller.VideoViewController;
import pelbezo.wrfplayer.WrfPlayerCtrlMgr;
import pelbezo.wrfplayer.WrfPlayerMainActivity.ENUM_VIEWTYPE;
import pelbezo.wrfplayer.WrfVideoViewController;

/**
 * Implements IMainActivity so the app singleton can hold it in m_pMainActivity. The interface
 * members grouped at the end of the class, apart from getActivity and isFullScreenMode, do nothing
 * or return null, zero or false.
 */
public class VPMP4PlayerMainActivity extends BaseActivity implements IMainActivity
{
    private String m_strTitle = "";
    /**
     * Holds the intent's MP4 address until parseParam's worker thread replaces it with the
     * redirect target. The error listener and playerInit fall back to it when the M3U8 address
     * cannot be played.
     */
    private String m_strUrlMp4 = "";
    private String m_strUrlM3U8 = "";
    /**
     * reportPlayTotalTime skips reporting when this is null or shorter than 5 characters, and
     * getReportUrl appends "&time=" plus whole seconds to it.
     */
    private String m_strPlayingReportURL = ""; // 学生在线播放时调用的播放学时服务的接口

    /**
     * Written by parseParam's worker thread, by the error listener's MP4 fallback and by
     * playerInit. playerInit reads it when it calls setDataSource.
     */
    private String m_strFileUrl = ""; // 视频播放的URL
    /**
     * Once the error listener sets this, it is never cleared, so every later parseParam picks the
     * MP4 address even when a valid M3U8 address exists.
     */
    private boolean m_bFallbackMp4 = false; // m3u8播放失败后改用mp4地址

    /**
     * Tracks whether m_wklk is currently held, so that onCreate, onResume, onPause and onDestroy
     * acquire and release the lock in balanced pairs.
     */
    private boolean m_bWklk = false; // 保持屏幕长亮状态
    private PowerManager.WakeLock m_wklk; // 保持屏幕长亮状态

    private CustomActionbar m_actionbar = null; // 标题栏视图对象
    private VPMP4PlayerControlBar m_PlayProBar = null; // 播放控制条
    /**
     * Debounce time for the title bar's back button only, kept apart from m_lastClickTickcount so
     * overlay taps and back taps do not block each other.
     */
    private int m_lastBackTickcount = 0; // 上次点击返回按钮时间
    private MyFrameLayout m_MainViewBox = null; // 主视图对象
    private SurfaceView m_SurfaceView = null; // 流播放视图区域
    private LinearLayout m_BufferViewBox = null; // 缓冲视图对象
    private View m_PlayOverView = null; // 播放结束/异常视图对象
 
    /**
     * Set only by showToolBar and hideToolBar; onButtonViewClicked reads it to decide which of the
     * two to call.
     */
    public boolean m_bShowButtonView = false; // 按钮视图是否在显示
    /**
     * True from a successful playerPlay until playerStop. It gates seeking, pausing, position
     * reads in the timer handler and the choice between replaying in place and rebuilding via
     * parseParam.
     */
    private boolean m_bPlayStart = false; // 是否已经启动播放
    private boolean m_bPlayCompletion = false; // 播放是否已经完成
    /**
     * Set by onPause when it pauses a playing video and cleared by playerPlay.
     */
    private boolean m_bAutoPause = false; // 窗口最小化时是否自动暂停
    /**
     * Refreshed on every timer tick and in onPause, and reset to 0 on completion. onPrepared seeks
     * back to it, so a retry after an error resumes near the last known position.
     */
    private int m_lCurrTime = 0; // 当前播放时间点，毫秒
    private int m_lastClickTickcount = 0; // 最后一次点击按钮时间

    /**
     * Milliseconds of playing time not yet reported; reportPlayTotalTime sends the whole seconds
     * and keeps the remainder here.
     */
    private int m_totalTime = 0; //记录累计播放时间
    /**
     * Tick count when the current playing interval began; 0 means no interval is open, so
     * setPlayTotalTime adds nothing twice.
     */
    private int m_startTimestamp = 0; //记录最后一次启动播放时间
    private int m_lastReportTimestamp = 0; //记录最后一次发送学时信息的时间

    /**
     * Created lazily by playerPlay and cancelled and nulled by playerStop, so at most one progress
     * timer runs at a time.
     */
    private Timer m_playerTimer = null;
    /**
     * One instance serves every replay: playerStop resets it to idle and playerInit refills it. It
     * is released only in onExit or onDestroy.
     */
    private MediaPlayer m_MediaPlayer = null;
    /**
     * Last error message set by isValidateMediaUrl or playerInit; m_playerInitRunnable shows it on
     * the error panel when initialisation fails.
     */
    private String m_strErrorText = "";

    // 通过HEAD请求获取重定向后的真实播放地址，获取失败时返回原地址
    private String getRealMediaUrl(String strUrl)
    {
        // Remains empty unless a 3xx response supplies a Location header, so every failure path
        // below returns the original URL.
        String strLocation = "";
        try
        {
            // Only addresses with an mp4 or m3u8 extension are probed. isValidateMediaUrl also
            // overwrites m_strErrorText as a side effect when it rejects one.
            if(isValidateMediaUrl(strUrl))
            {
                // Blocks on network I/O, which is why parseParam calls this method from a worker
                // thread rather than the main thread.
                HttpURLConnection connection = (HttpURLConnection) new URL(strUrl).openConnection();
                connection.setRequestMethod("HEAD");
                // The Referer comes from the WrfPlayerCtrlMgr singleton; a built-in default is
                // sent when that value is null or empty.
                String strReferer = WrfPlayerCtrlMgr.getInstance().m_strHTTPReferer;
                if(strReferer == null || strReferer.isEmpty())
                    strReferer = "http://defaultref.example";
                connection.setRequestProperty("Referer", strReferer);

                // getResponseCode sends the HEAD request. Only 301, 302 and 303 read Location; any
                // other status, errors included, leaves strLocation empty.
                int responseCode = connection.getResponseCode();
                if(responseCode == 301 || responseCode == 302 || responseCode == 303)
                    strLocation = connection.getHeaderField("Location");

                connection.disconnect();
            }
        }
        catch (MalformedURLException e)
        {
            // Exceptions are only printed and not rethrown, so a failed probe falls through and
            // the original URL is used.
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        // The redirect target must pass the same extension check. For example, a Location ending
        // in ".mp4?sig=1" yields the extension "mp4?sig=1", which is rejected, so the original URL
        // is kept.
        if(isValidateMediaUrl(strLocation))
            return strLocation;

        return strUrl;
    }

    // 解析启动参数，并在后台线程中获取真实播放地址后初始化播放器
    private boolean parseParam()
    {
        // Any extra may be absent and come back null; isValidateMediaUrl treats null as invalid,
        // so the code below handles it.
        Intent intent = getIntent();
        m_strTitle = intent.getStringExtra("Title");
        m_strUrlMp4 = intent.getStringExtra("URLMP4");
        m_strUrlM3U8 = intent.getStringExtra("URLM3U8");
        m_strPlayingReportURL = intent.getStringExtra("PlayingReportURL");

        // The redirect lookups need the network, so they run on a new thread. The result is handed
        // back to the main thread through m_playerInitHandler, which is created on the main thread
        // when the activity object is built.
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                if(isValidateMediaUrl(m_strUrlMp4))
                    m_strUrlMp4 = getRealMediaUrl(m_strUrlMp4);

                if(isValidateMediaUrl(m_strUrlM3U8))
                    m_strUrlM3U8 = getRealMediaUrl(m_strUrlM3U8);

                // 优先使用m3u8地址
                m_strFileUrl = m_strUrlMp4;
                if(m_bFallbackMp4 == false && isValidateMediaUrl(m_strUrlM3U8))
                    m_strFileUrl = m_strUrlM3U8;

                // Posting with zero delay runs playerInit on the main looper. When parseParam is
                // called from onCreate, that cannot happen before onCreate returns, so the views
                // and the media player already exist.
                m_playerInitHandler.postDelayed(m_playerInitRunnable, 0);
            }
        }).start();
        // Returns true at once, before any URL is resolved; success or failure shows up later in
        // m_playerInitRunnable.
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        VPLog.logI(" Start");

        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Both memory class values are only logged.
        int memClass = activityManager.getMemoryClass();
        int memLargeClass = activityManager.getLargeMemoryClass();
        VPLog.logI(" memClass=%dMB memLargeClass=%dMB", memClass, memLargeClass);

        // Tells the app singleton that it is running in MP4 player mode.
        iMeetingApp.getInstance().setClientWorkMode(iMeetingApp.ENUM_CLIENT_WORK_MODE.CWM_MP4PLAYER);

        //保持屏幕长亮状态
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Created once here and held for the activity's lifetime: acquired now, released in
        // onPause, acquired again in onResume and finally released in onDestroy.
        m_wklk = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "cn");
        if (m_bWklk == false)
        {
            m_wklk.acquire();
            m_bWklk = true;
        }

        // Marks the app as in a session and registers this activity; onDestroy clears the
        // registration only if it still points here.
        iMeetingApp.getInstance().setIsInMeeting(true);
        iMeetingApp.getInstance().m_pMainActivity = this;
        // Called before setContentView. The initialisation it posts cannot run until onCreate
        // returns, so the inits below have finished by then.
        parseParam();
        
        setContentView(R.layout.vpmp4player_main);
        // initMediaPlayer runs before initModuleView, so the surface callbacks find a player to
        // attach the display to. initToolBarLayout creates m_PlayProBar before any init or
        // playback code touches it.
        initMediaPlayer();
        initModuleView();
        initToolBarLayout();
        initPlayOverView();
        initBufferView();

        // Requires toolBarLayout from the content view, so this call must come after
        // setContentView.
        hideToolBar(); // 默认隐藏操作视图

        // Any system bar visibility change forces a full relayout through recalcLayout(true).
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener()
        {
            @Override
            public void onSystemUiVisibilityChange(int visibility)
            {
                recalcLayout(true);
            }
        });

        // Phones also relayout on global layout passes, but without forcing, so recalcLayout acts
        // only when the display size has actually changed.
        if (VPUtils.isPadDevice() == false)
        {
            getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
            {
                @Override
                public void onGlobalLayout()
                {
                    recalcLayout(false);
                }
            });
        }

        VPLog.logI("Done");
    }

    // 对播放器对应的surfaceview进行上下或左右黑边 控制
    private void adjustMediaPlayerSize()
    {
        if(m_MediaPlayer==null)
            return;

        int videoWidth = m_MediaPlayer.getVideoWidth();
        int videoHeight = m_MediaPlayer.getVideoHeight();
        // Prepared sources without a video track report zero size; returning here also avoids
        // dividing by zero below.
        if(videoHeight==0 || videoWidth==0)
            return;

        // 获取窗口显示宽度，毫无疑问，不能根据视频尺寸来
        int[] screenSize = VPUtils.getRealScreenSize(VPMP4PlayerMainActivity.this);
        int scrWidth = screenSize[0];
        int scrHeight = screenSize[1];

        // Integer math, evaluated left to right. On a 1920x1080 screen a 640x480 video gives
        // 1080*640/480 = 1440, so margin = (1920-1440)/2 = 240 pixels on each side. A 1280x720
        // video gives margin 0 and fills the screen.
        int margin = (scrWidth - scrHeight * videoWidth/videoHeight)/2;
        if(margin>=0)
        {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.setMargins(margin, 0, margin, 0);
            m_SurfaceView.setLayoutParams(params);
        }
        else
        {
            // Reached when the video is wider than the screen. For a 1920x800 video on a 1920x1080
            // screen, 1920*800/1920 = 800, so margin1 = (1080-800)/2 = 140 pixels top and bottom.
            int margin1 = (scrHeight - scrWidth * videoHeight/videoWidth)/2;
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.setMargins(0, margin1, 0, margin1);
            m_SurfaceView.setLayoutParams(params);
        }
    }

    private void initMediaPlayer()
    {
        m_MediaPlayer = new MediaPlayer();
        if(m_MediaPlayer==null)
            return;

        // Routes audio to the music stream, so the media volume controls it.
        m_MediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

        //注册当datasource 准备好时的监听事件
        m_MediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
        {
            @Override
            public void onPrepared(MediaPlayer mp)
            {
                int videoWidth = mp.getVideoWidth();
                int videoHeight = mp.getVideoHeight();
                VPLog.logI("MediaPlayer onPrepared() OK width=%d height=%d", videoWidth, videoHeight);

                // A prepared source with zero video size still plays, and adjustMediaPlayerSize leaves the margins alone.
                if(videoHeight==0 || videoWidth==0)
                {
                    VPLog.logI("MediaPlayer onPrepared() video size is 0");
                }

                // The surface can only be letterboxed once prepare has reported the video size, so
                // the sizing is done here and again on every relayout.
                adjustMediaPlayerSize(); // 对播放器对应的surfaceview进行上下或左右黑边 控制

                showHideBufferView(false);

                // Duration is in milliseconds and is formatted for the total-time label.
                long duration = mp.getDuration();
                m_PlayProBar.setTotalTimeText(VPUtils.formatTime(duration));

                // Starts playback at once and sets m_bPlayStart, which the delayed seek below
                // checks.
                playerPlay();

                // Captured before the delay, so later timer ticks cannot change the target. For
                // example, after a network error at 65000 ms, a retry re-prepares and this seeks
                // back to 65000.
                final int needToSeek = m_lCurrTime;
                if(needToSeek <= 0)
                    return;
                
                if(m_bPlayStart)
                {
                    // The 100 ms delay and the recheck of m_bPlayStart and the player let the seek
                    // be skipped if playback was stopped or the player released in the meantime.
                    new Handler().postDelayed(new Runnable()
                    {
                        public void run()
                        {
                            try
                            {
                                if(m_MediaPlayer==null || m_bPlayStart == false)
                                    return;

                                m_MediaPlayer.seekTo(needToSeek);
                            }
                            catch (IllegalStateException e)
                            {
                                VPLog.logE("m_MediaPlayer.seekTo() IllegalStateException");
                            }
                        }
                    }, 100);
                }
            }
        });

        //播放遇到异常的监听事件
        m_MediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener()
        {
            public boolean onError(MediaPlayer mp, int what, int extra)
            {
                // Default text for errors that match none of the branches.
                String strErrInfo = "\u64ad\u653e\u5931\u8d25\uff0c\u53ef\u80fd\u6587\u4ef6\u4e0d\u5b58\u5728\u6216\u7f51\u7edc\u95ee\u9898\uff01";
                boolean bShowViewAndStop = false;

                if(what == MediaPlayer.MEDIA_ERROR_SERVER_DIED)
                {
                    strErrInfo = "\u54e6\uff0c\u7f51\u7edc\u4f3c\u4e4e\u5f00\u5c0f\u5dee\u4e86\uff5e";
                    bShowViewAndStop = true;
                    VPLog.logI("MediaPlayer OnErrorListener() \u7f51\u7edc\u670d\u52a1\u9519\u8bef");
                }
                else if(what == MediaPlayer.MEDIA_ERROR_UNKNOWN)
                {
                    strErrInfo = "\u64ad\u653e\u5931\u8d25\uff0c\u53ef\u80fd\u6587\u4ef6\u4e0d\u5b58\u5728\u6216\u7f51\u7edc\u95ee\u9898\uff01";
                    bShowViewAndStop = true;
                    // For unknown errors, only a timeout extra changes the message; an I/O extra
                    // and every other extra keep the default text and differ only in the log line.
                    if(extra == MediaPlayer.MEDIA_ERROR_IO)
                    {
                        VPLog.logI("MediaPlayer OnErrorListener() \u7f51\u7edc\u6587\u4ef6\u9519\u8bef");
                    }
                    else if(extra == MediaPlayer.MEDIA_ERROR_TIMED_OUT)
                    {
                        strErrInfo = "\u54e6\uff0c\u7f51\u7edc\u4f3c\u4e4e\u5f00\u5c0f\u5dee\u4e86\uff5e";
                        VPLog.logI("MediaPlayer OnErrorListener() \u7f51\u7edc\u8d85\u65f6");
                    }
                    else
                    {
                        VPLog.logI("MediaPlayer OnErrorListener() \u64ad\u653e\u5931\u8d25");
                    }
                    
                }
                else if(what == -10102)
                {
                    bShowViewAndStop = true;
                    if(isValidateMediaUrl(m_strUrlMp4))
                    {
                        m_strFileUrl = m_strUrlMp4;
                        m_bFallbackMp4 = true;
                        VPLog.logI("MediaPlayer OnErrorListener() what == -10102 change to MP4");
                    }
                    else
                    {
                        strErrInfo = "\u64ad\u653e\u5931\u8d25\uff0c\u4e0d\u652f\u6301\u5f53\u524d\u6587\u4ef6\u7684\u64ad\u653e\uff01";
                        VPLog.logI("MediaPlayer OnErrorListener() what == -10102");
                    }
                }
                else
                {
                    VPLog.logI("MediaPlayer OnErrorListener() \u5f02\u5e38\u9519\u8bef\uff0c\u4e0d\u5e94\u8be5\u51fa\u73b0");
                }

                // The panel is skipped only when playback had started and the completion flag is
                // set; every other combination shows the error and stops.
                if(bShowViewAndStop && (m_bPlayStart==false || m_bPlayCompletion==false))
                {
                    showHideBufferView(false);
                    showWhichOverView(ENUM_VIEWTYPE.EVT_PLAY_ERR);
                    updatePlayErrText(strErrInfo);
                    playerStop();                    
                }
                // Returning true marks the error as handled, so MediaPlayer does not go on to call
                // the completion listener.
                return true;
            }
        });

        //注册播放完毕的监听事件
        m_MediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
        {
            @Override
            public void onCompletion(MediaPlayer mp)
            {
                VPLog.logI("MediaPlayer onCompletion() OK");
                // playerStop below clears m_bPlayStart, so the replay button later goes through
                // parseParam and prepares the source again.
                m_bPlayCompletion = true;
                playerStop();                    

                m_PlayProBar.setCurTimeText(VPUtils.formatTime(0)); // 当前时间文本
                m_PlayProBar.setProgress(0); // 播放进度
                // Reset so that onPrepared after a replay starts from the beginning instead of
                // seeking to the old position.
                m_lCurrTime = 0;

                showHideBufferView(false);
                showWhichOverView(ENUM_VIEWTYPE.EVT_PLAY_END);
            }
        });

        //注册seekto 结束时的监听事件
        m_MediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener()
        {
            @Override
            public void onSeekComplete(MediaPlayer mp)
            {
                // Hides the spinner that a user seek on the seek bar showed.
                showHideBufferView(false);
            }
        });

        //注册buffer 有更新时的监听事件
        m_MediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener()
        {
            // Buffering percentages are ignored.
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent)
            {
            }
        });
    }

    // 初始化视频播放区域视图
    private void initModuleView()
    {
        m_MainViewBox = (MyFrameLayout)findViewById(R.id.mainview_box); // 主视图对象
        // With GestureDetector, a single tap is confirmed only when no second tap follows. A
        // double tap therefore toggles play or pause without also toggling the toolbar.
        m_MainViewBox.setMyOnGestureListener(new GestureDetector.SimpleOnGestureListener()
                                             {
                                                 public boolean onSingleTapConfirmed(MotionEvent e)
                                                 {
                                                     onButtonViewClicked();
                                                     return false;
                                                 }

                                                 public boolean onDoubleTap(MotionEvent e)
                                                 {
                                                     onButtonViewDoubleClicked();
                                                     return false;
                                                 }
                                             }
        );        
        
        m_SurfaceView = (SurfaceView) m_MainViewBox.findViewById(R.id.surfaceView); // 播放区域视图对象
        //添加对surfaceView的监听
        m_SurfaceView.getHolder().addCallback(new SurfaceHolder.Callback()
        {
            public void surfaceCreated(SurfaceHolder holder)
            {
                VPLog.logI("MediaPlayer surfaceCreated() OK");
                if(m_MediaPlayer==null)
                    return;

                m_MediaPlayer.setDisplay(holder);

                // When the surface returns while playback is paused, seeking to the current
                // position draws the paused frame again on the new surface.
                if(m_bPlayStart && m_MediaPlayer.isPlaying()==false)
                {
                    try
                    {
                        m_MediaPlayer.seekTo(m_MediaPlayer.getCurrentPosition());
                    }
                    catch (IllegalStateException e)
                    {
                        VPLog.logE("m_MediaPlayer.seekTo() IllegalStateException");
                    }
                }
            }

            public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height)
            {

            }

            public void surfaceDestroyed(SurfaceHolder surfaceHolder)
            {
                // Detaches the player before the surface goes away; surfaceCreated attaches the
                // new holder.
                if(m_MediaPlayer!=null)
                    m_MediaPlayer.setDisplay(null);
                VPLog.logI("MediaPlayer surfaceDestroyed() OK");
            }
        });
    }

    // 初始化播放结束时的视图
    private void initPlayOverView()
    {
        LinearLayout view_container = (LinearLayout) findViewById(R.id.playoverview_box); // 获取放置播放结束等效果的容器

        LayoutInflater inflater = getLayoutInflater();
        // Pads inflate a separate high-definition layout; both layouts must contain every button
        // id and panel id used below.
        if(VPUtils.isPadDevice())
            m_PlayOverView = inflater.inflate(R.layout.wrfplayer_overview_hd, view_container, false);
        else
            m_PlayOverView = inflater.inflate(R.layout.wrfplayer_overview, view_container, false);

        // The container holds only the freshly inflated overlay.
        view_container.removeAllViews();
        view_container.addView(m_PlayOverView);

        // 盒子上替换retry键的背景
        if(VPUtils.isTVDevice())
            m_PlayOverView.findViewById(R.id.btn_retry).setBackgroundResource(R.drawable.btn_play_bg);

        // Consumes every touch so taps on the overlay never reach the gesture handling of the main
        // view underneath.
        m_PlayOverView.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                return true; // 不向上层传递点击事件
            }
        });

        // All five buttons share one listener, which tells them apart by view id and debounces
        // them together.
        setClickListen(R.id.btn_replay, m_PlayOverView); // 重播
        setClickListen(R.id.btn_backkehounet, m_PlayOverView); // 返回课后网
        setClickListen(R.id.btn_backkehounet2, m_PlayOverView); // 返回课后网
        setClickListen(R.id.btn_resumeplay, m_PlayOverView); // 重新播放
        setClickListen(R.id.btn_retry, m_PlayOverView); // 重试

        // The overlay starts hidden until an end, pause or error state shows it.
        showHidePlayOverView(false, ENUM_VIEWTYPE.EVT_NULL);
    }

    // 初始化缓冲等待效果视图
    private void initBufferView()
    {
        m_BufferViewBox = (LinearLayout)findViewById(R.id.bufferview_box); // 缓冲视图对象

        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.wrfplayer_bufferview, m_BufferViewBox, false);
        TextView bufferText = (TextView) view.findViewById(R.id.wrfbuffertext);
        // Sets a fixed grey text colour on the buffering label.
        bufferText.setTextColor(Color.parseColor("#999999"));

        m_BufferViewBox.removeAllViews();
        m_BufferViewBox.addView(view);

        ImageView imgView = (ImageView) view.findViewById(R.id.buffertipimg);
        // The image background must be an AnimationDrawable. It is started once here and keeps
        // running, while showHideBufferView only toggles the container's visibility.
        AnimationDrawable draw = (AnimationDrawable)imgView.getBackground();
        draw.start();
        showHideBufferView(false);
    }

    // 添加按钮点击监听事件
    public void setClickListen(int resourceID, View parentView)
    {
        // The id must refer to a Button inside parentView, or the cast fails.
        Button button = (Button)parentView.findViewById(resourceID);
        button.setOnClickListener(new View.OnClickListener()
        {
            // 按钮点击事件处理
            @Override
            public void onClick(View view)
            {
                // The same timestamp covers all overlay buttons. A replay tap at 5000 ms blocks a
                // retry tap at 5600 ms, but a tap at 6000 ms is accepted because 6000-5000 is not
                // less than 1000.
                if ((VPUtils.timeGetTime() - m_lastClickTickcount) < 1000)
                {
                    // 1秒内不重复响应点击
                    return;
                }
                m_lastClickTickcount = VPUtils.timeGetTime();

                int nID = view.getId();
                // These buttons exit at once, without the confirmation dialog that the back key
                // shows.
                if(nID == R.id.btn_backkehounet || nID == R.id.btn_backkehounet2)
                {
                    onExit();
                }
                else if(nID == R.id.btn_replay)
                {
                    // If the player is still started, replay rewinds and plays in place. After
                    // completion or stop it is reset, so parseParam resolves the URLs and prepares
                    // again.
                    if(m_bPlayStart && m_MediaPlayer != null)
                    {
                        try
                        {
                            m_MediaPlayer.seekTo(0);
                        }
                        catch (IllegalStateException e)
                        {
                            VPLog.logE("m_MediaPlayer.seekTo() IllegalStateException");
                        }
                        playerPlay();
                    }
                    else
                    {
                        parseParam();
                    }
                }
                else if(nID == R.id.btn_resumeplay)
                {
                    // playerPlay also hides the overlay; start fails and returns false if the
                    // player was never prepared.
                    playerPlay();
                }

                else if(nID == R.id.btn_retry)
                {
                    // Retry resumes a started player; otherwise it runs the whole resolve and
                    // prepare sequence again.
                    if(m_bPlayStart)
                        playerPlay();
                    else
                        parseParam();
                }
            }
        });
    }

    // 初始化标题栏、控制栏、快速课程视图
    private void initToolBarLayout()
    {

        String strTempVal = m_strTitle;
        m_actionbar = new CustomActionbar(this, null, R.id.actionBarContainer, 3, strTempVal); // 创建标题栏对象
        m_actionbar.setActionbar(3); // 设置标题栏类型
        m_actionbar.setBackGround("#c0000000"); // 设置背景半透明

        // 设置点击标题栏时不向下层传递事件
        final RelativeLayout actionBarContainer = (RelativeLayout)findViewById(R.id.actionBarContainer);
        // Consumes touches on the title bar so they do not reach the video's tap and double-tap
        // handling.
        actionBarContainer.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                return true;
            }
        });

        // 设置放回按钮监听事件
        m_actionbar.setBackCtrlListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Ignores back taps that come less than 1000 ms after the previous one, then asks
                // for confirmation through exitMeeting.
                if ((VPUtils.timeGetTime() - m_lastBackTickcount) < 1000)
                {
                    // 1秒内不重复响应点击
                    return;
                }
                m_lastBackTickcount = VPUtils.timeGetTime();
                exitMeeting();
            }
        });

        m_PlayProBar = new VPMP4PlayerControlBar(this, R.id.playproContainer); // 播放控制条
        m_PlayProBar.setActionbar(); // 初始化控制条
        // 平板处理适配
        View playCtrlBar = m_PlayProBar.getPlayCtrlBarView();
        // On pads the seek bar row's height is adjusted to a dedicated dimension.
        iMeetingApp.getInstance().adjustViewHeightOnPad(playCtrlBar, R.id.seekbarlayout, R.dimen.vp_seekbar_h_hd);
        m_PlayProBar.setProgress(0); // 播放进度
        // A touch-down anywhere on the control bar shows the toolbar again, which also restarts
        // its 10 second auto-hide timer.
        m_PlayProBar.setOnListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent)
            {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN)
                    showToolBar();
                return true;
            }
        });
        m_PlayProBar.setOnSeekBarListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                switch (event.getAction())
                { // 根据动作来执行代码
                    case MotionEvent.ACTION_DOWN: // 滑动条按下
                        // Cancels auto-hide while the finger is down, so the bar cannot disappear
                        // during a drag; releasing calls showToolBar, which schedules it again.
                        m_actionBarHideHandler.removeCallbacks(m_actionBarHideRunnable);
                        break;
                    case MotionEvent.ACTION_UP: // 滑动条放开
                        showToolBar(); // 显示控制条
                        break;
                }
                // Before playback has started the touch is consumed, so the slider cannot be
                // dragged.
                return !m_bPlayStart; // 此处设置为false可以将监听事件传递给控件本身，使slider正常滑动
            }
        });
        m_PlayProBar.setOnPlayListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                playerPlay();
            }
        });
        m_PlayProBar.setOnPauseListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Pause acts only while the player reports that it is playing, and it then shows
                // the resume panel.
                if (m_MediaPlayer == null) return;

                if (m_MediaPlayer.isPlaying())
                {
                    playerPause(true);
                }
            }
        });
        // The speed control has no effect.
        m_PlayProBar.setOnSpeedListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
            }
        });
        m_PlayProBar.setOnSeekBarChangeListener(new VPMP4PlayerControlBar.MyOnSeekBarChangeListener(new VPMP4PlayerControlBar.MyOnSeekBarChangeListener.ShowSectionTime()
        {
            @Override
            public void doShowSectionTime(boolean isshow, int newposition, boolean bFromUser)
            {
                if(m_MediaPlayer==null)
                    return;

                if(bFromUser && m_bPlayStart)
                {
                    // The seek bar position is in thousandths. Position 250 with a 200000 ms
                    // duration gives 250*200000/1000 = 50000 ms; the long cast keeps the product
                    // from overflowing int on long videos.
                    final int seektime = (int)(((long)newposition)*m_MediaPlayer.getDuration()/1000);

                    // The spinner stays up until the seek-complete listener hides it.
                    showHideBufferView(true);

                    try
                    {
                        m_MediaPlayer.seekTo(seektime);
                    }
                    catch (IllegalStateException e)
                    {
                        VPLog.logE("m_MediaPlayer.seekTo() IllegalStateException");
                    }
                }

                // Runs whether or not the change came from the user, so the time tip also follows
                // non-user changes while playback is started.
                showSectionTimeByPosPercent(isshow, newposition);
            }
        }));
    }

    // 在进度条上方显示当前滑动的时间信息提示文本
    private void showSectionTimeByPosPercent(boolean isshow, int posvalue)
    {
        if(m_MediaPlayer==null)
            return;

        // Before playback starts no duration is known, so nothing is shown.
        if(m_bPlayStart)
        {
            long seektime = (((long) posvalue) * m_MediaPlayer.getDuration() / 1000);
            showSectionTimeByPosTime(isshow, (int) seektime);
        }
    }

    private void showSectionTimeByPosTime(final boolean isshow, long seektime)
    {
        final RelativeLayout sectionView = (RelativeLayout) findViewById(R.id.sectionseektime);
        if (isshow == true)
        {
            // Converts milliseconds to whole seconds for the label; 125000 ms becomes 125 s and
            // shows as "02:05".
            seektime = seektime / 1000;
            final String seekTimeTxt = getSectionTime((int)seektime);

            TextView seekTimeTextView = (TextView) sectionView.findViewById(R.id.sectionseektimetext);
            seekTimeTextView.setText(seekTimeTxt);

            sectionView.setVisibility(View.VISIBLE);

            // Each update restarts a 1.5 second timer whose runnable fades the tip out, so the tip
            // stays while updates keep arriving.
            m_sectionItemClickHandler.removeCallbacks(m_sectionItemClickRunnable);
            m_sectionItemClickHandler.postDelayed(m_sectionItemClickRunnable, 1500);
        }
        else
        {
            if(sectionView.getVisibility() == View.VISIBLE)
            {
                // Hiding fades the tip over 200 ms and sets it GONE only after the animation ends,
                // through a posted message rather than inside the callback.
                Animation tabsAnim = new AlphaAnimation(1.0f, 0.0f);
                tabsAnim.setDuration(200);
                tabsAnim.setFillAfter(false);
                tabsAnim.setAnimationListener(new Animation.AnimationListener()
                {
                    @Override
                    public void onAnimationStart(Animation animation)
                    {}
                    @Override
                    public void onAnimationEnd(final Animation animation)
                    {
                        new Handler().post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                sectionView.setVisibility(View.GONE);
                            }
                        });
                    }
                    @Override
                    public void onAnimationRepeat(Animation animation)
                    {}
                });
                sectionView.startAnimation(tabsAnim);
            }
        }
    }

    /**
     * Drives the delayed fade-out of the seek time tip; showSectionTimeByPosTime cancels and
     * reposts its runnable on each update.
     */
    Handler m_sectionItemClickHandler = new Handler();
    Runnable m_sectionItemClickRunnable = new Runnable()
    {
        public void run()
        {
            showSectionTimeByPosPercent(false, 0);
        }
    };

    /**
     * Takes whole seconds. 3725 gives hour 1, remainder 125, min 2 and second 5, so "01:02:05";
     * 125 gives "02:05"; zero or negative input gives "00:00".
     */
    public String getSectionTime(int sectionTime)
    {
        String sectionTimeText = "00:00";

        if(sectionTime > 0)
        {
            long hour = sectionTime / 3600;
            long temp = sectionTime - hour * 3600;
            long min = temp / 60;
            long second = temp - min * 60;

            if(hour > 0)
                sectionTimeText = String.format("%02d:%02d:%02d", hour, min, second);
            else
                sectionTimeText = String.format("%02d:%02d", min, second);
        }
        return sectionTimeText;
    }

    /**
     * Shared auto-hide timer: showToolBar posts the runnable after 10000 ms, while hideToolBar and
     * a touch-down on the seek bar remove it.
     */
    Handler m_actionBarHideHandler = new Handler();
    Runnable m_actionBarHideRunnable = new Runnable()
    {
        public void run()
        {
            hideToolBar();
        }
    };

    @Override
    public void onButtonViewClicked()
    {
        if (m_bShowButtonView == true)
            hideToolBar();
        else
            showToolBar();
    }

    /**
     * Lowered for 400 ms after each handled double tap, so a quick second double tap cannot undo
     * the first toggle.
     */
    private boolean m_bCanDoubleClickScreen = true; // 双击屏幕时间间隔
    @Override
    public void onButtonViewDoubleClicked()
    {
        if(m_MediaPlayer==null)
            return;

        if(m_bCanDoubleClickScreen == false)
            return;

        // Only a started player is toggled, but the 400 ms lock below is applied in either case.
        if(m_bPlayStart)
        {
            if(m_MediaPlayer.isPlaying())
                playerPause(true);
            else
                playerPlay();
        }
        m_bCanDoubleClickScreen = false;

        new Handler().postDelayed(new Runnable()
        {
            public void run()
            {
                m_bCanDoubleClickScreen = true;
            }
        }, 400);
    }

    public void showToolBar()
    {
        // While the end, resume or error overlay is visible the toolbar is never shown, so the
        // overlay's buttons stay uncovered.
        if(m_PlayOverView.getVisibility() == View.VISIBLE)
            return;

        m_bShowButtonView = true; // 设置为真，表示控制按钮正在显示
        Animation tabsAnim = getAlphaAnimation(0.0f, 1.0f, 500);
        RelativeLayout mediaButtonView = (RelativeLayout) findViewById(R.id.toolBarLayout);
        // The fade-in plays only when the toolbar changes from hidden to visible; repeated calls
        // just restart the timer.
        if (mediaButtonView.getVisibility() != View.VISIBLE)
        {
            mediaButtonView.startAnimation(tabsAnim);
        }
        mediaButtonView.setVisibility(View.VISIBLE);

        // 定义标题等视图自动隐藏定时器
        m_actionBarHideHandler.removeCallbacks(m_actionBarHideRunnable);
        m_actionBarHideHandler.postDelayed(m_actionBarHideRunnable, 10000);
    }

    private void hideToolBar()
    {
        m_bShowButtonView = false; // 设置为假，表示控制按钮已经隐藏
        RelativeLayout mediaButtonView = (RelativeLayout) findViewById(R.id.toolBarLayout);        
        Animation tabsAnim = getAlphaAnimation(1.0f, 0.0f, 500);
        // Only an actually visible toolbar is set GONE and faded, so repeated hides do nothing
        // besides cancelling the timer.
        if (mediaButtonView.getVisibility() != View.GONE)
        {
            mediaButtonView.setVisibility(View.GONE);
            mediaButtonView.startAnimation(tabsAnim);
        }

        m_actionBarHideHandler.removeCallbacks(m_actionBarHideRunnable);
    }

    /**
     * Builds a decelerating alpha fade for the toolbar's show and hide transitions.
     */
    public Animation getAlphaAnimation(float fromAlpha, float toAlpha, int durationMillis)
    {
        Animation alpha = new AlphaAnimation(fromAlpha, toAlpha);
        alpha.setInterpolator(new DecelerateInterpolator());
        alpha.setDuration(durationMillis);
        return alpha;
    }
    // 显示或隐藏播放结束时的视图
    private void showHidePlayOverView(boolean bShow, ENUM_VIEWTYPE type)
    {
        if(bShow)
        {
            if(m_PlayOverView.getVisibility() != View.VISIBLE)
                m_PlayOverView.setVisibility(View.VISIBLE);

            // On TV the resume prompt leaves the toolbar up, and the user hides it. In every other
            // case, and on all non-TV devices, showing the overlay hides the toolbar.
            if(VPUtils.isTVDevice())
            {
                // 显示继续播放提示，不隐藏视图：由用户手动隐藏
                if(type != ENUM_VIEWTYPE.EVT_PLAY_RESUME)
                    hideToolBar(); // 隐藏底部工具栏
            }
            else
                hideToolBar(); // 隐藏底部工具栏
        }
        else
        {
            if(m_PlayOverView.getVisibility() != View.GONE)
                m_PlayOverView.setVisibility(View.GONE);
        }
    }

    private void showWhichOverView(ENUM_VIEWTYPE type)
    {
        showHidePlayOverView(true, type);

        RelativeLayout palyendview = (RelativeLayout)m_PlayOverView.findViewById(R.id.palyendview);
        RelativeLayout playresumeview = (RelativeLayout)m_PlayOverView.findViewById(R.id.playresumeview);
        RelativeLayout playneterrview = (RelativeLayout)m_PlayOverView.findViewById(R.id.playneterrview);

        // Exactly one of the three panels is left visible. The end, preview-end and
        // validation-failed types share the end panel; any other type shows the container without
        // changing the panels.
        if(type == ENUM_VIEWTYPE.EVT_PLAY_END || type == ENUM_VIEWTYPE.EVT_PREVIEW_END || type == ENUM_VIEWTYPE.EVT_VALIDATION_FAILED)
        {
            VPLog.logI("ENUM_VIEWTYPE.EVT_PLAY_END || EVT_PREVIEW_END || EVT_VALIDATION_FAILED");
            if(palyendview.getVisibility() != View.VISIBLE)
                palyendview.setVisibility(View.VISIBLE);

            if(playresumeview.getVisibility() == View.VISIBLE)
                playresumeview.setVisibility(View.GONE);

            if(playneterrview.getVisibility() == View.VISIBLE)
                playneterrview.setVisibility(View.GONE);
        }
        else if(type == ENUM_VIEWTYPE.EVT_PLAY_RESUME)
        {
            VPLog.logI("ENUM_VIEWTYPE.EVT_PLAY_RESUME");
            if(playresumeview.getVisibility() != View.VISIBLE)
                playresumeview.setVisibility(View.VISIBLE);

            if(palyendview.getVisibility() == View.VISIBLE)
                palyendview.setVisibility(View.GONE);

            if(playneterrview.getVisibility() == View.VISIBLE)
                playneterrview.setVisibility(View.GONE);
        }
        else if(type == ENUM_VIEWTYPE.EVT_PLAY_ERR)
        {
            VPLog.logI("ENUM_VIEWTYPE.EVT_PLAY_ERR");
            if(playneterrview.getVisibility() != View.VISIBLE)
                playneterrview.setVisibility(View.VISIBLE);

            if(playresumeview.getVisibility() == View.VISIBLE)
                playresumeview.setVisibility(View.GONE);

            if(palyendview.getVisibility() == View.VISIBLE)
                palyendview.setVisibility(View.GONE);
        }
    }

    // 更新播放结束时的信息文本
    private void updatePlayOverText(String strText)
    {
        // Sets the text on the end panel's tip label.
        TextView tiptext = (TextView)m_PlayOverView.findViewById(R.id.tiptext);
        tiptext.setText(strText);
    }

    // 更新播放错误的信息文本
    private void updatePlayErrText(String strText)
    {
        // Sets the error panel's message; the error listener and m_playerInitRunnable call it
        // right after showing that panel.
        TextView tiptext2 = (TextView)m_PlayOverView.findViewById(R.id.tiptext2);
        tiptext2.setText(strText);
    }
    
    // 显示或隐藏缓冲等待效果视图
    private void showHideBufferView(boolean bShow)
    {
        // Visibility changes only when needed, so showing or hiding twice does nothing.
        if(bShow)
        {
            if(m_BufferViewBox.getVisibility() != View.VISIBLE)
                m_BufferViewBox.setVisibility(View.VISIBLE);
        }
        else
        {
            if(m_BufferViewBox.getVisibility() != View.GONE)
                m_BufferViewBox.setVisibility(View.GONE);
        }
    }

    private void setPlayTotalTime()
    {
        // Closes the open playing interval. With a start at 10000 and now at 13500, 3500 ms is
        // added and the start is zeroed, so a second call adds nothing.
        if(m_startTimestamp > 0)
        {
            m_totalTime += VPUtils.getTickCount()-m_startTimestamp;
            m_startTimestamp = 0;
        }
    }

    private void reportPlayTotalTime()
    {
        if(m_MediaPlayer==null)
            return;

        // Playback time is not reported when there is no usable report address.
        if(m_strPlayingReportURL == null || m_strPlayingReportURL.length() < 5)
            return;

        // The first call only records a baseline, so the first report waits at least 2000 ms.
        if(m_lastReportTimestamp == 0)
            m_lastReportTimestamp = VPUtils.getTickCount();;

        // The timer calls this every second, so reports go out at most about every two seconds;
        // anything skipped stays in m_totalTime.
        if((VPUtils.getTickCount() - m_lastReportTimestamp) < 2000)
            return;

        m_lastReportTimestamp = VPUtils.getTickCount();

        // Folds the elapsed time into the total and, if still playing, opens a new interval at
        // once, so no playing time is lost between reports.
        setPlayTotalTime();

        if(m_MediaPlayer.isPlaying())
            m_startTimestamp = VPUtils.getTickCount();

        // Only whole seconds are sent. With 4700 ms accumulated, 4 seconds are reported and 700 ms
        // carry over to the next report.
        int second = m_totalTime / 1000; // 秒
        m_totalTime -= second*1000; // 剩余毫秒
        if(second > 0)
        {
            String strFinalReportURL = getReportUrl(second);
            // The report request runs on its own thread, so the network call stays off the main
            // thread.
            Thread thread = new Thread()
            {
                public void run()
                {
                    VPUtils.downloadURL(strFinalReportURL, "", "");
                }
            };

            VPLog.logI(strFinalReportURL);
            thread.start();
        }
    }

    private String getReportUrl(int second)
    {
        String secondStr = Integer.toString(second);
        // Appends the seconds as a parameter; 4 seconds adds "&time=4".
        return m_strPlayingReportURL+"&time="+secondStr;
    }

    // 校验文件路径是否可用
    private boolean isValidateMediaUrl(String strUrl)
    {
        // Takes the text after the last dot. Null, a URL with no dot, or one whose only dot is the
        // first character gives a position of 0 or less and is rejected.
        int lpos = strUrl == null ? -1 : strUrl.lastIndexOf(".");
        if(lpos <= 0)
        {
            m_strErrorText = "\u89c6\u9891\u94fe\u63a5\u4e3a\u7a7a";
            VPLog.logE("isValidateMediaUrl() error=%s strUrl=%s", m_strErrorText, strUrl);
            return false;
        }

        // The check is case-insensitive on everything after the last dot. "v.MP4" passes;
        // "v.mp4?t=1" gives "mp4?t=1", and a dotted host with no extension, such as
        // "host.com/video", gives "com/video", so both fail.
        String strFileExt = strUrl.substring(lpos+1, strUrl.length());
        boolean bMediaFormat = "m3u8".equalsIgnoreCase(strFileExt) || "mp4".equalsIgnoreCase(strFileExt);
        if(bMediaFormat == false)
        {
            m_strErrorText = "\u4e0d\u652f\u6301\u6b64\u89c6\u9891\u683c\u5f0f";
            VPLog.logE("isValidateMediaUrl() error=%s strUrl=%s", m_strErrorText, strUrl);
            return false;
        }

        // M3U8 is rejected on Android versions before KitKat; MP4 is accepted on all versions.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT && "m3u8".equalsIgnoreCase(strFileExt))
        {
            m_strErrorText = "\u4e0d\u652f\u6301\u6b64\u89c6\u9891\u683c\u5f0f";
            return false;
        }

        return true;
    }

    // 播放器初始化
    private boolean playerInit()
    {
        // playerStop resets the player to the idle state, the only state in which MediaPlayer
        // accepts setDataSource, so it must come first.
        showHidePlayOverView(false, ENUM_VIEWTYPE.EVT_NULL);
        playerStop();

        if(m_MediaPlayer == null)
        {
            m_strErrorText = "\u64ad\u653e\u5668\u521b\u5efa\u5931\u8d25";
            return false;
        }

        boolean bValidatedUrl = isValidateMediaUrl(m_strFileUrl);
        if(bValidatedUrl == false)
        {
            // If the chosen address fails validation, the MP4 address is tried, provided it has at
            // least 5 characters; otherwise init fails with m_strErrorText as set by the
            // validator.
            if(m_strUrlMp4 != null && m_strUrlMp4.length() >= 5)
            {
                m_strFileUrl = m_strUrlMp4;
                bValidatedUrl = isValidateMediaUrl(m_strFileUrl);
                if(bValidatedUrl == false)
                    return false;
            }
            else
                return false;
        }

        try
        {
            // Any exception here, such as an unreachable or malformed address, ends init with a
            // generic failure text.
            m_MediaPlayer.setDataSource(m_strFileUrl); // 设置播放路径
        }
        catch (Exception e)
        {
            m_strErrorText = "\u64ad\u653e\u5931\u8d25";
            VPLog.logE("playerInit() m_MediaPlayer.setDataSource() Exception");
            return false;
        }

        try
        {
            // Returns at once. The outcome arrives later through the prepared listener or the
            // error listener.
            m_MediaPlayer.prepareAsync();
        }
        catch (IllegalStateException e)
        {
            m_strErrorText = "\u64ad\u653e\u5931\u8d25";
            VPLog.logE("playerInit() m_MediaPlayer.prepareAsync() IllegalStateException");
            return false;
        }

        // The spinner stays visible until onPrepared or an error hides it.
        showHideBufferView(true);
        m_PlayProBar.setProgress(0); // 播放进度

        return bValidatedUrl;
    }

    /**
     * Created on the main thread when the activity is built, which lets parseParam's worker thread
     * run playerInit on the main thread.
     */
    Handler m_playerInitHandler = new Handler();
    Runnable m_playerInitRunnable = new Runnable()
    {
        public void run()
        {
            // On failure the error panel shows whichever message the validator or playerInit
            // stored last.
            if(playerInit()==false)
            {
                showWhichOverView(ENUM_VIEWTYPE.EVT_PLAY_ERR);
                updatePlayErrText(m_strErrorText);
            }
        }
    };

    // 视频播放
    public boolean playerPlay()
    {
        // The overlay is hidden first, even if the player is missing or start fails below.
        showHidePlayOverView(false, ENUM_VIEWTYPE.EVT_NULL);

        if(m_MediaPlayer == null)
            return false;

        // A player that is already playing only has its button switched to pause; the flags and
        // timing stay as they are.
        if(m_MediaPlayer.isPlaying() == true){
            m_PlayProBar.showPauseBtn();
            return true;
        }


        try
        {
            // Throws IllegalStateException if the player is not prepared, for example after
            // playerStop reset it; the method then returns false with the flags unchanged.
            m_MediaPlayer.start();
        }
        catch (IllegalStateException e)
        {
            VPLog.logE("playerPlay() m_MediaPlayer.start() IllegalStateException");
            return false;
        }
        m_PlayProBar.showPauseBtn();

        //设置播放进度条的变化线程
        if(m_playerTimer == null)
        {
            m_playerTimer = new Timer();
            // The Timer runs on its own thread, so its task only posts message 11 to this handler,
            // created here on the main thread, where the player and views are read.
            final Handler timerHandler = new Handler()
            {
                public void handleMessage(Message msg)
                {
                    // Checks the flag and the player because messages already queued can arrive
                    // after playerStop or release.
                    if(msg.what == 11 && m_bPlayStart && m_MediaPlayer!=null)
                    {
                        int currentPosition = m_MediaPlayer.getCurrentPosition();
                        m_lCurrTime = currentPosition;

                        int nTotalTime = m_MediaPlayer.getDuration();
                        // Clamps the position so the label and progress never pass the duration.
                        if(currentPosition > nTotalTime)
                            currentPosition = m_MediaPlayer.getDuration();

                        m_PlayProBar.setCurTimeText(VPUtils.formatTime(currentPosition)); // 当前时间文本

                        // Progress is in thousandths. 30000 ms of 120000 gives 250; 119600 ms
                        // gives 996, which is snapped to 1000 so the bar reads full near the end.
                        int progress = (int)(((long)currentPosition)*1000/nTotalTime);
                        if(progress>995)
                            progress = 1000;

                        m_PlayProBar.setProgress(progress); // 播放进度
                        reportPlayTotalTime();
                    }
                }
            };

            TimerTask task = new TimerTask()
            {
                public void run()
                {
                    Message message = new Message();
                    message.what = 11;
                    timerHandler.sendMessage(message);
                }
            };
            // The first tick fires immediately, then one every 1000 ms until playerStop cancels
            // the timer.
            m_playerTimer.schedule(task, 0, 1000);
        }

        m_bAutoPause = false;
        m_bPlayStart = true;
        m_bPlayCompletion = false;
        // Enables seeking on the control bar now that playback has started; playerStop disables it
        // again.
        m_PlayProBar.setCanSeek(m_bPlayStart);

        // Closes any still-open interval before opening a new one, so calling play twice never
        // counts the same time twice.
        setPlayTotalTime();
        m_startTimestamp = VPUtils.getTickCount();

        return true;
    }

    // 暂停视频播放
    private void playerPause(boolean bTip)
    {
        if(bTip)
        {
            // 延迟200毫秒后再显示暂停时的继续播放提示
            new Handler().postDelayed(new Runnable()
            {
                public void run()
                {
                    showWhichOverView(ENUM_VIEWTYPE.EVT_PLAY_RESUME);
                }
            }, 200);
        }

        if(m_MediaPlayer == null)
            return;

        // Pausing a player that never started would throw, so only a started player is paused.
        if (m_bPlayStart)
        {
            try
            {
                m_MediaPlayer.pause();
            }
            catch (IllegalStateException e)
            {
                VPLog.logE("playerPause() m_MediaPlayer.pause() IllegalStateException");
            }
        }

        m_PlayProBar.showPlayBtn(); // 显示播放按钮
        // Closes the playing interval so paused time is not counted.
        setPlayTotalTime();
    }

    private void playerStop() //停止视频播放
    {
        // Hides any visible seek time tip, even when no player exists.
        showSectionTimeByPosTime(false, 0);
        if(m_MediaPlayer == null)
            return;

        // stop and the final report happen only for started playback. The report is still subject
        // to the 2000 ms throttle, so unsent time stays in m_totalTime.
        if(m_bPlayStart)
        {
            try
            {
                m_MediaPlayer.stop();
            }
            catch (IllegalStateException e)
            {
                VPLog.logE("playerStop() m_MediaPlayer.stop() IllegalStateException");
            }
            reportPlayTotalTime();
        }

        // Reset runs even when playback never started, so the next playerInit always finds the
        // player idle.
        m_MediaPlayer.reset();
        m_PlayProBar.setCurTimeText(VPUtils.formatTime(0)); // 当前时间文本        
        m_PlayProBar.setProgress(0); // 播放进度
        m_PlayProBar.showPlayBtn(); // 显示播放按钮

        // Cancels the progress timer; playerPlay creates a new one on the next start.
        if(m_playerTimer!=null)
        {
            m_playerTimer.cancel();
            m_playerTimer = null;
        }

        m_bPlayStart = false;
        m_bPlayCompletion = false;
        m_PlayProBar.setCanSeek(m_bPlayStart);

        setPlayTotalTime();
    }

    public void exitMeeting()
    {
        // Back and the title bar's back button both go through this dialog: confirming calls
        // onExit, and cancelling only closes the dialog.
        new AlertDialog.Builder(this).setTitle("\u9000\u51fa").setMessage("\u662f\u5426\u9000\u51fa\u64ad\u653e\uff1f").setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int whichButton)
            {
                onExit();
            }
        }).setNegativeButton("\u53d6\u6d88", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int whichButton)
            {
                // 点击"取消"按钮只关闭对话框
                dialog.cancel();
            }
        }).show();
    }

    // 退出之前的释放操作
    @Override
    public void onExit()
    {
        // Stops and releases the player before finishing; onDestroy then finds it null and skips
        // its own release.
        playerStop();

        if(m_MediaPlayer != null)
        {
            m_MediaPlayer.release();
            m_MediaPlayer = null;
        }

        this.finish();
    }

    // 窗口最小化时调用
    @Override
    protected void onPause()
    {
        super.onPause();
        VPLog.logI(" Start");
        {//[OnPause]
            if (m_MediaPlayer != null)
            {
                if(m_bPlayStart)
                {
                    // Saves the position, and if the video is playing, pauses it and shows the
                    // resume panel, so returning to the activity never resumes playback on its
                    // own.
                    m_lCurrTime = m_MediaPlayer.getCurrentPosition();
                    if(m_MediaPlayer.isPlaying())
                    { //如果正在播放，暂停
                        m_bAutoPause = true;
                        playerPause(true);
                    }
                }
            }
        }
        // Releases the screen-on lock while the activity is not in the foreground.
        if (m_bWklk)
        {
            m_wklk.release();
            m_bWklk = false;
        }
    }

    // 窗口恢复时调用
    @Override
    protected void onResume()
    {
        VPLog.logI("onResume");
        super.onResume();

        // Forces sensor landscape on every resume, which allows either landscape side.
        if (this.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE)
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE); // 屏幕允许左右横屏显示

        //重设view需要更新的信息
        if (m_SurfaceView.getHolder() == null)
            VPLog.logI("onResume() m_SurfaceView.getHolder() == null");

        // The forced relayout is posted so it runs after the resume has been handled.
        new Handler().post(new Runnable()
        {
            @Override
            public void run()
            {
                recalcLayout(true);
            }
        });

        if (m_bWklk == false)
        {
            m_wklk.acquire();
            m_bWklk = true;
        }
    }

    @Override
    protected void onDestroy()
    {
        VPLog.logI("Start");
        {//[OnDestroy]
            // The base class is destroyed first; the wake lock, the player and the app
            // registration are cleaned up after it.
            super.onDestroy();

            if (m_wklk != null)
            {
                if (m_bWklk)
                {
                    m_wklk.release();
                    m_bWklk = false;
                }
                m_wklk = null;
            }

            if(m_MediaPlayer!=null)
            {
                playerStop();
                m_MediaPlayer.release();
                m_MediaPlayer = null;
            }

            iMeetingApp.getInstance().setIsInMeeting(false);
            // Cleared only if the registration still points at this activity, so a newer activity
            // that registered itself is not removed.
            if(iMeetingApp.getInstance().m_pMainActivity==this)
                iMeetingApp.getInstance().m_pMainActivity = null;
        }
        VPLog.logI("Done");
    }

    //Dispatch onKeyDown event to main surface
    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        // Every key event, both down and up, passes through onKeyDownVP first; events it consumes
        // never reach onKeyDown.
        if (onKeyDownVP(event.getKeyCode(), event))
            return true;
        return super.dispatchKeyEvent(event);
    }

    public boolean onKeyDownVP(int keyCode, KeyEvent event)
    {
        // Only TV devices remap keys; on other devices every key falls through to the default
        // dispatch.
        if(VPUtils.isTVDevice() == false)
            return false;

        // While the end or error panel is showing, D-pad keys are not intercepted, so they move
        // focus between that panel's buttons.
        if(m_PlayOverView.getVisibility() == View.VISIBLE)
        {
            RelativeLayout playresumeview = (RelativeLayout)m_PlayOverView.findViewById(R.id.playresumeview);
            if(playresumeview.getVisibility() != View.VISIBLE)
            {
                return false;
            }
        }

        // The five D-pad keys are consumed on both press and release, but act only on the press.
        // Up and down are consumed with no effect, and every other key is returned as unhandled.
        switch (keyCode)
        {
            case KeyEvent.KEYCODE_DPAD_UP:
                if (event.getAction() == KeyEvent.ACTION_DOWN)
                    this.onKeyUpDown();
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                if (event.getAction() == KeyEvent.ACTION_DOWN)
                    this.onKeyDownDown();
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (event.getAction() == KeyEvent.ACTION_DOWN)
                    this.onKeyLeftDown();
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (event.getAction() == KeyEvent.ACTION_DOWN)
                    this.onKeyRightDown();
                break;
            case KeyEvent.KEYCODE_DPAD_CENTER:
                if (event.getAction() == KeyEvent.ACTION_DOWN)
                    this.onKeyCenterDown();
                break;
            default:
                return false;
        }
        return true;
    }

    private void onKeyCenterDown()
    {
        VPLog.logI("");
        if(m_MediaPlayer == null)
            return;

        // The center key shows the toolbar and toggles play or pause; pausing also brings up the
        // resume panel.
        showToolBar();
        if(m_MediaPlayer.isPlaying() == true)
            playerPause(true);
        else
            playerPlay();
    }

    private void onKeyLeftDown()
    {
        VPLog.logI("");
        seekFromCurrent(-10);
    }

    private void onKeyRightDown()
    {
        VPLog.logI("");
        // 快进
        seekFromCurrent(+10);
    }

    private void onKeyUpDown()
    {
        VPLog.logI("");
    }

    private void onKeyDownDown()
    {
        VPLog.logI("");
    }

    private void seekFromCurrent(int seconds)
    {
        if(m_MediaPlayer == null)
            return;

        // Seeking needs started playback that has not completed.
        if(m_bPlayStart == false || m_bPlayCompletion==true)
            return;

        // A paused video is resumed before the jump.
        if(m_MediaPlayer.isPlaying() == false)
            playerPlay();

        showToolBar();

        // A step of +10 from 50000 ms targets 60000. With a 58000 ms duration it is clamped to
        // 56000, two seconds before the end. A step of -10 from 4000 gives -6000, which is clamped
        // to 0.
        long progress = (m_MediaPlayer.getCurrentPosition() + seconds*1000);
        if (progress > m_MediaPlayer.getDuration()-2000)
        {
            progress = m_MediaPlayer.getDuration() - 2000;
        }

        if(progress <= 0)
            progress = 0;

        try
        {
            m_MediaPlayer.seekTo((int)progress);
        }
        catch (IllegalStateException e)
        {
            VPLog.logE("m_MediaPlayer.seekTo() IllegalStateException");
        }
        // Shows the target time in the seek tip; the value is in milliseconds.
        showSectionTimeByPosTime(true, progress);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back opens the confirmation dialog. The method returns false for every key and never
        // calls the base class's onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK)
            exitMeeting();

        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // Rotation or another configuration change forces a relayout and a new surface size.
        recalcLayout(true);
    }

    /**
     * Pending-relayout flag: set by forced calls or by a detected display size change, and cleared
     * when the relayout runs.
     */
    private boolean m_bNeedRecalcLayout = false;
    public void recalcLayout(boolean bForce)
    {
        // Pads skip relayout and notch handling.
        if (VPUtils.isPadDevice())
            return;

        if (bForce)
            m_bNeedRecalcLayout = true;
        else
        {
            // Unforced calls compare the display metrics with the last size seen. Repeated layout
            // passes at 1920x1080 do nothing; a change to 1080x1920 stores the new size and
            // triggers relayout.
            if (m_bNeedRecalcLayout == false)
            {
                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);
                int screenWidth = dm.widthPixels;
                int screenHeight = dm.heightPixels;
                if (m_screenWidthAfterLastLayout != screenWidth || m_screenHeightAfterLastLayout != screenHeight)
                {
                    m_screenWidthAfterLastLayout = screenWidth;
                    m_screenHeightAfterLastLayout = screenHeight;
                    m_bNeedRecalcLayout = true;
                }
            }
        }

        if (m_bNeedRecalcLayout == false)
            return;

        m_bNeedRecalcLayout = false;
        int orientation = getResources().getConfiguration().orientation;
        // Portrait shows the system bars with no side padding. Landscape hides them and pads the
        // title bar and control bar by the notch size when a notch is currently present.
        if (orientation == Configuration.ORIENTATION_PORTRAIT)
        { // 竖屏
            VPUtils.showHideAllBars(this, true);
            if(m_actionbar != null)
                m_actionbar.setPaddingLeftRight(0);

            if(m_PlayProBar != null)
            {
                m_PlayProBar.setPaddingLeftRight(0);
            }
        }
        else if (orientation == Configuration.ORIENTATION_LANDSCAPE)
        { // 横屏
            VPUtils.showHideAllBars(this, false);
            boolean bPadding = VPUtils.isNotchScreenNow(this);
            if(m_actionbar != null)
                m_actionbar.setPaddingLeftRight((int)(bPadding ? VPUtils.dip2px(VPUtils.NOTCH_SIZE):0));

            if(m_PlayProBar != null)
                m_PlayProBar.setPaddingLeftRight((int)(bPadding ? VPUtils.dip2px(VPUtils.NOTCH_SIZE):0));
        }
        // Recomputes the letterbox margins for the new screen size; it returns early until the
        // video size is known.
        adjustMediaPlayerSize();
    }

    /**
     * Display size from the last unforced check; both start at 0, so the first unforced call
     * always triggers a relayout.
     */
    private int m_screenWidthAfterLastLayout = 0;
    private int m_screenHeightAfterLastLayout = 0;

    /*******IMainActivity接口实现 Start************/
    @Override
    public void onSAttendeeButtonClicked(){}

    /**
     * The interface members from here on do nothing, or return null, zero or false, except
     * getActivity and isFullScreenMode.
     */
    @Override
    public void onDesktopShareStartStop(boolean bStart){}

    @Override
    public void onDesktopSharePrepareOK(boolean bOK){}

    @Override
    public void finishVoteEdit(int selectIndex, String votename){}

    @Override
    public int getLastVoteTickcount(){return 0;}

    @Override
    public void setNeedClearData(String key, Object val){}

    @Override
    public Object getNeedClearDataVal(String key){return null;}

    @Override
    public void setVideoMode(boolean bEnterVideoMode){}

    @Override
    public boolean isUIInVideoMode(){return false;}

    @Override
    public void onImageViewOpen(String imgPath, ArrayList<String> imgPathList){}

    @Override
    public void recalcLayoutPost(){}

    @Override
    public View getHandsUpViewPager(){return null;}
    @Override
    public View getUserListViewPager(){return null;}
    @Override
    public View getClassTestViewPager(){return null;}
    @Override
    public View getVideoModeViewPager(){return null;}
    @Override
    public void showAppTips(String text){}

    @Override
    public void showNotify(int notifyID, Object param){}

    @Override
    public TanmuViewController getTanmuViewController(){return null;}
    @Override
    public DocViewController getDocViewController()
    {
        return null;
    }
    @Override
    public VideoViewController getVideoViewController()
    {
        return null;
    }
    @Override
    public DSViewController getDSViewController()
    {
        return null;
    }
    @Override
    public DocQuickViewController getDocQuickViewController()
    {
        return null;
    }
    @Override
    public View getDocQuickViewPager()
    {
        return null;
    }
    @Override
    public View getChatViewPager()
    {
        return null;
    }
    @Override
    public View getAskViewPager()
    {
        return null;
    }
    @Override
    public ChatViewController getChatViewController()
    {
        return null;
    }
    @Override
    public CustomViewPager getChatCustomViewPager()
    {
        return null;
    }
    @Override
    public DownToolViewController getDownToolViewController()
    {
        return null;
    }
    @Override
    public void kickout(int reason){}
    @Override
    public MTabViewController getMTabViewController()
    {
        return null;
    }
    @Override
    public MTabTeacherViewController getMTabTeacherViewController()
    {
        return null;
    }
    @Override
    public WrfVideoViewController getWrfVideoViewController(){return null;}
    @Override
    public VideoDocShowType getCurrentVideoDocShowType()
    {
        return null;
    }
    @Override
    public void switchShowController(int showType){}
    @Override
    public void checkToolViews()
    {
    }
    @Override
    public void alertWarning(String msg)
    {
    }
    /**
     * Returns this activity as the interface's Activity.
     */
    @Override
    public Activity getActivity()
    {
        return VPMP4PlayerMainActivity.this;
    }

    @Override
    public void showVoteEditPage(int index, String title){}
    @Override
    public void showQExamController(){}
    @Override
    public void onQExamButtonClicked(){}
    @Override
    public void onCTestButtonClicked(){}
    @Override
    public void onVoteButtonClicked(){}
    @Override
    public int getLastTestTickcount(){return 0;}
    @Override
    public int getLastQExamTickcount(){return 0;}
    @Override
    public void showOpenDocFileActivity(){}
    @Override
    public void closeShowController(int showType){}
    @Override
    public void closeQExamController(){}
    /**
     * Always reports full screen mode.
     */
    @Override
    public boolean isFullScreenMode()
    {
        return true;
    }
    @Override
    public void resetVideoViewSizeIfCornor(){}
    @Override
    public void setVideoDocShowMode(VideoDocShowType vdShowMode){}

    @Override
    public void onLocalVideoSizeChanged(){}
    @Override
    public void onRemoteVideoSizeChanged(){}
    @Override
    public Handler getLoginResultHandler(){return null;}
    @Override
    public void hideSoftInput(){}

    @Override
    public void onTimer(int timefor){}
    /*******IMainActivity接口 End*************/
}
