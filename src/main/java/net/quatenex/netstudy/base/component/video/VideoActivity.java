/*
 * Plays one network video full-screen on a SurfaceView, with a tap-toggled overlay holding a seek
 * bar, time labels and a play/pause button. initData passes this activity to whatever listener is
 * registered under the intent's notifyKey, which can install a VideoDelegate. start() then
 * resolves a single HTTP redirect on worker threads, checks the extension and calls prepareAsync.
 * onPrepared letterboxes the surface, seeks to the delegate's resume position and starts both the
 * player and a polling thread that feeds the seek bar. The shared mMediaPlayer is set to null on
 * back or destroy, and every callback checks for that before touching it.
 */
package net.quatenex.netstudy.base.component.video;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceHolder.Callback;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import net.quatenex.netstudy.base.R;
import net.quatenex.netstudy.base.R2;
import net.quatenex.netstudy.base.mvp.BaseActivity;
import net.quatenex.netstudy.base.util.NetstudyUtil;
import net.quatenex.netstudy.common.libutil.FileUtil;
import net.quatenex.netstudy.common.libutil.NotifyUtil;
import net.quatenex.netstudy.common.libutil.ThreadUtils;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.common.libutil.ViewUtil;
import net.quatenex.netstudy.common.log.LogUtil;
import net.quatenex.netstudy.common.util.singleclick.SingleClick;

public class VideoActivity extends BaseActivity {
    @BindView(R2.id.kh_base_surfaceview)
    SurfaceView mSurfaceView;
    @BindView(R2.id.kh_base_ll_bottom)
    LinearLayout mLlBottom;
    @BindView(R2.id.kh_base_ll_loading)
    LinearLayout mLlLoading;
    @BindView(R2.id.kh_base_ll_top)
    LinearLayout mLlTop;
    @BindView(R2.id.kh_base_ll_error)
    LinearLayout mLlError;
    @BindView(R2.id.kh_base_tv_error)
    TextView mTvError;
    @BindView(R2.id.kh_base_ll_replay)
    LinearLayout mLlReplay;
    @BindView(R2.id.kh_base_iv_play)
    ImageView mIvPlay;
    @BindView(R2.id.kh_base_tv_progress)
    TextView mTvProgress;
    @BindView(R2.id.kh_base_sb_progress)
    SeekBar mSeekBar;
    @BindView(R2.id.kh_base_tv_total)
    TextView mTvTotal;
    @BindView(R2.id.kh_base_tv_title)
    TextView mTvTitle;

    /**
     * Created in initView and set to null in onBackPressed or onDestroy; callbacks and the start()
     * runnable return early when it is null.
     */
    private MediaPlayer mMediaPlayer;
    /**
     * A single thread for the activity's lifetime: startPlay starts it once, and later pause and
     * resume only park or wake it.
     */
    private ProgressThread mThread;
    /**
     * Provides the URL, title, fallback extension and resume position, and receives reports in
     * seconds. start() and onPrepared use it without a null check, so it must be set before
     * start() runs.
     */
    private VideoDelegate mVideoDelegate;

    /**
     * 重运行下标记是否暂停播放
     */
    private boolean playing2pause = false;
    /**
     * Playback position in milliseconds, captured in onPause only when the player was actually
     * playing.
     */
    private int pausePos;
    private static final int MSG_HIDE_CONTROL = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.kh_base_ac_video;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // 保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Both stay disabled until onPrepared, so the user cannot seek or start an unprepared
        // player.
        mSeekBar.setEnabled(false);
        mIvPlay.setEnabled(false);

        // Created but not started; Thread.start may be called only once, which startPlay does
        // after the first prepare.
        mThread = new ProgressThread();

        SurfaceHolder holder = mSurfaceView.getHolder();
        holder.setKeepScreenOn(true);

        holder.addCallback(new Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                LogUtil.debug("zzzzz", "surfaceCreated");
                // The surface can appear or return after the player has been released, so there is
                // nothing to attach then.
                if (mMediaPlayer == null) {
                    return;
                }
                mMediaPlayer.setDisplay(holder);
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                LogUtil.debug("zzzzz", "surfaceDestroyed");
                if (mMediaPlayer != null) {
                    // Detaches the dying surface; surfaceCreated attaches the new one when the
                    // view comes back.
                    mMediaPlayer.setDisplay(null);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }
        });

        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

        mMediaPlayer.setOnPreparedListener(new OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                int videoWidth = mp.getVideoWidth();
                int videoHeight = mp.getVideoHeight();

                // 如果video的宽或者高为0，则表示该视频不能播放
                if (videoHeight == 0 || videoWidth == 0) {
                    loadError("播放失败");
                    return;
                }

                // The display size is used as the area the video must fit.
                int dwidth = getWindowManager().getDefaultDisplay().getWidth();
                int dheight = getWindowManager().getDefaultDisplay().getHeight();

                // 按视频宽高比在左右或上下留边
                int diff = (dwidth - dheight * videoWidth / videoHeight) / 2;
                if (diff > 0) {
                    FrameLayout.LayoutParams params =
                        new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                    params.setMargins(diff, 0, diff, 0);
                    mSurfaceView.setLayoutParams(params);
                } else {
                    // Portrait example: a 1080x1920 display with a 1280x720 video gives
                    // 1080*720/1280=607, so diffY=(1920-607)/2=656 px above and below.
                    int diffY = (dheight - dwidth * videoHeight / videoWidth) / 2;
                    if (diffY > 0) {
                        FrameLayout.LayoutParams params =
                            new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                        params.setMargins(0, diffY, 0, diffY);
                        mSurfaceView.setLayoutParams(params);
                    } else {
                        // The aspect ratios match, so the params fill the area and clear any
                        // earlier margins.
                        FrameLayout.LayoutParams params =
                            new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                        mSurfaceView.setLayoutParams(params);
                    }
                }

                mSeekBar.setEnabled(true);
                mIvPlay.setEnabled(true);
                removeLoading();
                // The seek bar range is in milliseconds, the same unit as getCurrentPosition and
                // seekTo, so progress values pass straight through.
                mSeekBar.setMax(mp.getDuration());
                mTvTotal.setText("/" + NetstudyUtil.getVideoTimeStr(mp.getDuration() / 1000));

                // The resume position goes straight to seekTo, so it is read as milliseconds.
                mp.seekTo(mVideoDelegate.getWatchPosition());

                // onPrepared is the only caller of startPlay, so the progress thread is started
                // here and nowhere else.
                startPlay();
            }
        });

        mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Only server-died and unknown errors show a message; any other code is still
                // consumed silently. Returning true marks the error handled, so the completion
                // listener is not called afterwards.
                if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
                    loadError("网络服务错误");
                } else if (what == MediaPlayer.MEDIA_ERROR_UNKNOWN) {
                    if (extra == MediaPlayer.MEDIA_ERROR_IO) {
                        loadError("网络文件错误");
                    } else if (extra == MediaPlayer.MEDIA_ERROR_TIMED_OUT) {
                        loadError("网络超时");
                    } else {
                        loadError("播放失败");
                    }
                }

                return true;
            }
        });

        mMediaPlayer.setOnCompletionListener(new OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // 播放结束
                pausePlay();
                // Rewinding means the next play click resumes from the start.
                mMediaPlayer.seekTo(0);
                mSeekBar.setProgress(0);
                mLlReplay.setVisibility(View.VISIBLE);
                showMenu(true);
                if (mVideoDelegate != null) {
                    // Reports the duration as both the current and the total seconds.
                    mVideoDelegate.stop(mp.getDuration() / 1000, mp.getDuration() / 1000);
                }
            }
        });

        mSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (mMediaPlayer == null) {
                    return;
                }
                // Only drags by the user seek the player. Programmatic setProgress calls from
                // ProgressThread and the completion handler also land here with fromUser false, so
                // the label and the delegate update on every poll.
                if (fromUser) {
                    mMediaPlayer.seekTo(progress);
                    if (mLlReplay.getVisibility() == View.VISIBLE) {
                        mLlReplay.setVisibility(View.GONE);
                    }
                }
                mTvProgress.setText(NetstudyUtil.getVideoTimeStr(progress / 1000));
                if (mVideoDelegate != null) {
                    // Integer seconds, so 65432 ms is reported as 65.
                    mVideoDelegate.progess(progress / 1000, mMediaPlayer.getDuration() / 1000);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (mMediaPlayer == null) {
                    return;
                }
                // Keeps the controls visible while dragging; onStopTrackingTouch re-arms the
                // 2-second hide.
                videoHandle.removeMessages(MSG_HIDE_CONTROL);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                videoHandle.sendEmptyMessageDelayed(MSG_HIDE_CONTROL, 2000);
            }
        });
    }

    @Override
    protected void initData() {
        String notifyKey = getIntent().getStringExtra("notifyKey");

        Map<String, Object> params = new HashMap<>();
        params.put("activity", this);
        // The listener receives this activity under the key "activity" and can call
        // setVideoDelegate synchronously before init runs below.
        NotifyUtil.getInstance().notify(notifyKey, params);

        if (mVideoDelegate != null) {
            mVideoDelegate.init();
        }

        // Removing the key makes the hand-off one-shot, so a later notify under the same key does
        // not reach this activity.
        NotifyUtil.getInstance().remove(notifyKey);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Records the position only when playback was interrupted; pausePlay runs either way to
        // park the progress thread.
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            pausePos = mMediaPlayer.getCurrentPosition();
            playing2pause = true;
        }

        pausePlay();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mMediaPlayer == null) {
            return;
        }
        // Seeks without restarting, so the user must press play. Example: paused at 42000 ms, the
        // player seeks to 43000.
        if (playing2pause && !mMediaPlayer.isPlaying()) {
            pausePos += 1000;// 跳到暂停位置之后1秒
            mMediaPlayer.seekTo(pausePos);
            playing2pause = false;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mMediaPlayer != null) {
            // Stored in milliseconds and read back in onRestoreInstanceState.
            outState.putInt("pos", mMediaPlayer.getCurrentPosition());
        }
        LogUtil.debug("zzzzz", "onSaveInstanceState");
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        int pos = savedInstanceState.getInt("pos");
        // Positions under one second are ignored; otherwise the seek lands one second later, so
        // 30000 becomes 31000.
        if (mMediaPlayer != null && pos >= 1000) {
            mMediaPlayer.seekTo(pos + 1000);//加上1秒
        }
        LogUtil.debug("zzzzz", "onRestoreInstanceState");
    }

    private void startPlay() {
        if (mMediaPlayer == null) {
            return;
        }
        mMediaPlayer.start();
        // Starting the thread here is why startPlay must run only once; later plays go through
        // resumePlay.
        mThread.start();
        mIvPlay.setImageResource(R.drawable.kh_base_video_pause);
        // Hides the controls 2 seconds after playback begins.
        videoHandle.sendEmptyMessageDelayed(MSG_HIDE_CONTROL, 2000);
    }

    private void resumePlay() {
        if (mMediaPlayer == null) {
            return;
        }
        mMediaPlayer.start();
        // Wakes the progress thread from its wait instead of starting it again.
        mThread.onThreadResume();
        mIvPlay.setImageResource(R.drawable.kh_base_video_pause);
        videoHandle.sendEmptyMessageDelayed(MSG_HIDE_CONTROL, 2000);
    }

    private void pausePlay() {
        if (mMediaPlayer == null) {
            return;
        }
        mMediaPlayer.pause();
        mThread.onThreadPause();
        mIvPlay.setImageResource(R.drawable.kh_base_video_play);
        // Cancels a pending hide, so the controls stay visible while paused.
        videoHandle.removeMessages(MSG_HIDE_CONTROL);
    }

    private void removeLoading() {
        mLlLoading.setVisibility(View.GONE);
    }

    private void showMenu(boolean isShow) {
        // Guards against the bound views being absent.
        if (mLlTop == null || mLlBottom == null) {
            return;
        }
        if (isShow) {
            mLlTop.setVisibility(View.VISIBLE);
            mLlBottom.setVisibility(View.VISIBLE);
        } else {
            mLlTop.setVisibility(View.GONE);
            mLlBottom.setVisibility(View.GONE);
        }
    }

    /**
     * Built in a field initializer during construction on the main thread, so the no-argument
     * Handler runs its messages on the main looper.
     */
    Handler videoHandle = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_HIDE_CONTROL) {
                showMenu(false);
            }
        }
    };

    /**
     * Runs the blocking redirect lookup on a worker thread, then goes back to the main thread for
     * the asynchronous prepare. The title is set even when the URL is rejected.
     */
    public void start() {
        ThreadUtils.schedule(new Runnable() {
            @Override
            public void run() {
                // Blocks this worker until getRealMediaUrl's latch is released.
                final String realUrl = getRealMediaUrl(mVideoDelegate.getUrl());
                // Player and view calls are made back on the main thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 查询期间页面可能已关闭
                        if (mMediaPlayer == null) {
                            return;
                        }
                        String url = validateUrl(realUrl);
                        try {
                            mTvTitle.setText(mVideoDelegate.getTitle());
                            if (url == null) {
                                return;
                            }
                            mMediaPlayer.setDataSource(url);
                        } catch (IOException e) {
                            LogUtil.error(e);
                            loadError("播放失败");
                            return;
                        }
                        // Returns at once; playback continues in onPrepared, or in onError on
                        // failure.
                        mMediaPlayer.prepareAsync();
                    }
                });
            }
        });
    }

    private String validateUrl(String url) {
        if (ValidateUtil.isBlank(url)) {
            loadError("视频链接为空");
            return null;
        }
        // Only m3u8 and mp4 are accepted, compared case-insensitively.
        String fileExt = FileUtil.getFileExt(url);

        if (!"m3u8".equalsIgnoreCase(fileExt) && !"mp4".equalsIgnoreCase(fileExt)) {
            loadError("不支持此视频格式");
            return null;
        }

        // 对于4.4以下的手机，不支持m3u8的直接播放，改播放映射的url
        if ((android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT) && ("m3u8".equalsIgnoreCase(fileExt))) {
            // Swaps everything after the last dot for the delegate's extension; for example, with
            // "mp4", ".../a.m3u8" becomes ".../a.mp4".
            String newUrl = url.substring(0, url.lastIndexOf("."));
            url = newUrl + "." + mVideoDelegate.getFileExt();
        }
        return url;
    }

    /**
     * Written by the HEAD worker and read by the thread waiting on the latch; reset on each call.
     */
    private String strRedirectUrl = "";//重定向的url
    /**
     * A fresh latch for each lookup, released exactly once by the worker on success or on
     * IOException.
     */
    private CountDownLatch mCountDownLatch;

    /**
     * Instead of using default redirection, gets the redirection ourself.
     *
     * @param strSrcUrl the original media source url
     * @return the redirected url if there was any, srcUrl otherwise
     */
    private String getRealMediaUrl(final String strSrcUrl) {
        strRedirectUrl = "";
        mCountDownLatch = new CountDownLatch(1);

        ThreadUtils.schedule(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL(strSrcUrl);
                    HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                    // HEAD fetches only the status line and headers.
                    urlConnection.setRequestMethod("HEAD");
                    final int responseCode = urlConnection.getResponseCode();
                    // Only 301, 302 and 303 are taken, and only one hop is resolved. Any other
                    // code leaves strRedirectUrl empty, so the source URL is returned.
                    if (responseCode == HttpURLConnection.HTTP_MOVED_PERM
                        || responseCode == HttpURLConnection.HTTP_MOVED_TEMP
                        || responseCode == HttpURLConnection.HTTP_SEE_OTHER) {

                        strRedirectUrl = urlConnection.getHeaderField("Location");
                    }
                    urlConnection.disconnect();
                    mCountDownLatch.countDown();
                } catch (IOException e) {
                    e.printStackTrace();
                    LogUtil.debug("getRealMediaUrl");
                    mCountDownLatch.countDown();
                }
            }
        });

        try {
            // If interrupted, the call returns with whatever redirect had been stored, usually
            // none.
            mCountDownLatch.await();
        } catch (InterruptedException e) {
            LogUtil.error("getRealMediaUrl  mCountDownLatch.await失败:" + e.getMessage());
        }
        return (ValidateUtil.isBlank(strRedirectUrl)) ? strSrcUrl : strRedirectUrl;
    }

    /**
     * 加载失败
     *
     * @param error 失败信息
     */
    public void loadError(String error) {
        // Shows the message but leaves the player state unchanged.
        removeLoading();
        mLlError.setVisibility(View.VISIBLE);
        mTvError.setText(error);
    }

    /**
     * Pushes the player position into the seek bar while playing, and parks on its own monitor
     * while paused.
     */
    private class ProgressThread extends Thread {
        /**
         * Set only by onThreadClose; together with the interrupt, it ends the run loop.
         */
        private boolean isClose = false;

        private boolean isPause = false;

        synchronized void onThreadPause() {
            isPause = true;
        }

        synchronized void onThreadResume() {
            isPause = false;
            // Wakes the thread parked in onThreadWait.
            this.notify();
        }

        synchronized void onThreadClose() {
            try {
                // The interrupt breaks a wait in progress. Because that interrupt is swallowed and
                // the interrupt status is cleared, isClose is what actually stops the loop.
                this.notify();
                isClose = true;
                interrupt();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void onThreadWait() {
            try {
                synchronized (this) {
                    // Releases the monitor until onThreadResume or onThreadClose calls notify; any
                    // exception, including an interrupt, just returns to the loop check.
                    wait();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void run() {
            // While not paused, the loop re-reads the position back to back.
            while (!isClose && !isInterrupted()) {
                // A local copy, so that mMediaPlayer being set to null elsewhere cannot change the
                // reference in the middle of an iteration.
                MediaPlayer player = mMediaPlayer;
                if (player == null) {
                    break;
                }
                try {
                    // A position past the duration also parks the thread until it is resumed.
                    if (isPause || player.getCurrentPosition() > player.getDuration()) {
                        onThreadWait();
                    } else {
                        if (null != mSeekBar) {
                            mSeekBar.setProgress(player.getCurrentPosition());
                        }
                    }
                } catch (IllegalStateException e) {
                    // A released or reset player throws IllegalStateException, which ends the
                    // thread.
                    break;
                }
            }
        }
    }

    /**
     * Both play buttons toggle playback; a pause reports the current and total seconds to the
     * delegate.
     */
    @SingleClick @OnClick({ R2.id.kh_base_iv_play, R2.id.kh_base_iv_center_play }) public void onPlayClicked(View view) {
        if (!mMediaPlayer.isPlaying()) {
            if (mLlReplay.getVisibility() == View.VISIBLE) {
                mLlReplay.setVisibility(View.GONE);
            }
            resumePlay();
        } else {
            pausePlay();
            if (mVideoDelegate != null) {
                mVideoDelegate.pause(mMediaPlayer.getCurrentPosition() / 1000, mMediaPlayer.getDuration() / 1000);
            }
        }
    }

    @SingleClick @OnClick(R2.id.kh_base_iv_back) public void onBackClicked(View v) {
        onBackPressed();
    }

    @Override public void onBackPressed() {
        // Tears down in order: thread, then the player (stop, reset, release, then null), then the
        // delegate's close hook.
        if (null != mThread) {
            mThread.onThreadClose();
        }
        if (null != mMediaPlayer) {
            mMediaPlayer.stop();
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }

        if (mVideoDelegate != null) {
            mVideoDelegate.close();
        }

        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Releases the player only if back handling has not already done so.
        if (null != mThread) {
            mThread.onThreadClose();
        }
        if (null != mMediaPlayer) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        super.onDestroy();
    }

    @Override public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_UP:
                // Taps on the bars themselves do not toggle them; any other release flips both
                // bars together.
                if (!ViewUtil.inRangeOfView(mLlTop, event) && !ViewUtil.inRangeOfView(mLlBottom, event)) {
                    if (mLlTop.getVisibility() == View.GONE) {
                        showMenu(true);
                    } else {
                        showMenu(false);
                    }
                }
                break;

            default:
                break;
        }
        // Always consumes the event.
        return true;
    }

    public void setVideoDelegate(VideoDelegate videoDelegate) {
        this.mVideoDelegate = videoDelegate;
    }
}
