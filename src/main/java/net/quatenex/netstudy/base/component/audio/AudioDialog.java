/*
 * Shows a dialog that plays audio from a URL, with a play/pause button, a seek bar and elapsed and
 * total time labels. show(title, url) sets the data source and prepares it asynchronously;
 * onPrepared enables the controls, sizes the bar to the duration and starts both playback and
 * ProgressThread. ProgressThread copies the player position into the bar until paused or closed,
 * and pausePlay, resumePlay and onDismiss steer it through its flags and monitor. Clicks pass
 * through SingleClickAspect before onClick_aroundBody0 handles close and play. Dismissing stops
 * the thread and releases the player.
 */
package net.quatenex.netstudy.base.component.audio;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.IOException;

import net.quatenex.netstudy.base.R;
import net.quatenex.netstudy.base.component.toast.ToastUtil;
import net.quatenex.netstudy.base.util.NetstudyUtil;
import net.quatenex.netstudy.common.log.LogUtil;
import net.quatenex.netstudy.common.util.ScreenUtil;
import net.quatenex.netstudy.common.util.UiUtil;
import net.quatenex.netstudy.common.util.singleclick.SingleClick;
import net.quatenex.netstudy.common.util.singleclick.SingleClickAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class AudioDialog extends Dialog implements DialogInterface.OnDismissListener, View.OnClickListener {
    /**
     * Join point description for onClick, built once at class load and passed to Factory.makeJP on
     * each click.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;

    private TextView mTvTitle;
    private ImageView mIvPlay;
    private ProgressBar mPbLoading;
    private SeekBar mSeekBar;
    private TextView mTvProgress;
    private TextView mTvTotal;


    /**
     * Nulled in onDismiss after release; the seek bar listener checks for that null.
     */
    private MediaPlayer mMediaPlayer;//媒体播放器
    /**
     * Created once in init; pause, resume and close only change its flags and wake it.
     */
    private ProgressThread mThread;//进度线程

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("AudioDialog.java", AudioDialog.class);
        // Records the signature of the public onClick(View) method that SingleClickAspect receives
        // with each join point.
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "net.quatenex.netstudy.base.component.audio.AudioDialog",
                        "android.view.View", "v", "", "void"), 202);
    }

    public AudioDialog(@NonNull Context context) {
        // Public construction always uses the kh_base_dialog style.
        this(context, R.style.kh_base_dialog);
    }

    private AudioDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        init(context);
    }


    private void init(Context context) {
        // Back cancels the dialog but outside touches do not, so it closes by back, the close
        // button or dismiss().
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        // Every way of closing therefore reaches onDismiss, which stops the thread and releases
        // the player.
        setOnDismissListener(this);
        int maxWidth = ScreenUtil.getWindowWidth();
        int defaultWidth = UiUtil.dp2px(355);
        int margin = UiUtil.getDimension(R.dimen.kh_base_left_right_margin) * 2;
        // Uses 355dp unless that plus both side margins exceeds the window; e.g. window 1000px,
        // default 1065px, margins 64px: 1000 < 1129, so width is 936px.
        int width = maxWidth < defaultWidth + margin ? maxWidth - margin : defaultWidth;
        // Inflated without a parent, so the size comes only from the LayoutParams given to
        // setContentView.
        View root = LayoutInflater.from(context).inflate(R.layout.kh_base_dg_audio, null);
        setContentView(root, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));


        // These lookups only work after setContentView, so they must stay below it.
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mIvPlay = (ImageView) findViewById(R.id.iv_play);
        mPbLoading = (ProgressBar) findViewById(R.id.pb_loading);
        mSeekBar = (SeekBar) findViewById(R.id.seekBar);
        mTvProgress = (TextView) findViewById(R.id.tv_progress);
        mTvTotal = (TextView) findViewById(R.id.tv_total);

        mIvPlay.setOnClickListener(this);
        findViewById(R.id.iv_close).setOnClickListener(this);

        // Controls stay disabled until onPrepared, so no seek or play reaches an unprepared
        // player.
        mSeekBar.setEnabled(false);
        mIvPlay.setEnabled(false);

        // Not started here; startPlay starts it once preparation completes.
        mThread = new ProgressThread();
        mMediaPlayer = new MediaPlayer();
        // The stream type must be set before the player is prepared to take effect.
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mIvPlay.setVisibility(View.VISIBLE);
                mPbLoading.setVisibility(View.GONE);
                mSeekBar.setEnabled(true);
                mIvPlay.setEnabled(true);
                // The bar range is the duration in milliseconds, the same unit as
                // getCurrentPosition, so progress equals playback position.
                mSeekBar.setMax(mMediaPlayer.getDuration());
                // Integer division gives whole seconds; e.g. 125400 ms becomes 125.
                mTvTotal.setText(NetstudyUtil.getVideoTimeStr(mMediaPlayer.getDuration() / 1000));

                // Playback starts as soon as preparation finishes, with no tap on play.
                startPlay();
            }
        });
        mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // If the error comes before preparation, the play button is shown but stays
                // disabled.
                mIvPlay.setVisibility(View.VISIBLE);
                mPbLoading.setVisibility(View.GONE);
                // Only SERVER_DIED and UNKNOWN show a tip; any other what value passes with no
                // message.
                if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED)//视频播放服务异常
                {
                    ToastUtil.showTip(getContext(), "网络服务错误");
                } else if (what == MediaPlayer.MEDIA_ERROR_UNKNOWN)//视频播放异常
                {
                    if (extra == MediaPlayer.MEDIA_ERROR_IO)//网络IO异常
                    {
                        ToastUtil.showTip(getContext(), "网络文件错误");
                    } else if (extra == MediaPlayer.MEDIA_ERROR_TIMED_OUT)//超时异常
                    {
                        ToastUtil.showTip(getContext(), "网络超时");
                    } else {
                        ToastUtil.showTip(getContext(), "播放失败");
                    }
                }
                // Returning true marks the error handled, so MediaPlayer does not also call the
                // completion listener.
                return true;
            }
        });
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Pausing also parks the progress thread; player and bar then return to 0 so the
                // next play starts from the beginning.
                pausePlay();
                mMediaPlayer.seekTo(0);
                mSeekBar.setProgress(0);
            }
        });
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The bar can still report changes after onDismiss has released and nulled the
                // player.
                if (mMediaPlayer == null) {
                    return;
                }
                // Progress set by ProgressThread also arrives here but only updates the label;
                // only drags seek.
                if (fromUser) {
                    mMediaPlayer.seekTo(progress);
                }
                mTvProgress.setText(NetstudyUtil.getVideoTimeStr(progress / 1000));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Pauses during the drag so the thread does not move the thumb; releasing it calls
                // resumePlay.
                pausePlay();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                resumePlay();
            }
        });
    }

    private void startPlay() {
        mMediaPlayer.start();
        // A Thread can be started only once, so later plays go through resumePlay instead.
        mThread.start();
        // The start icon shows while playing; pausePlay switches to the stop icon.
        mIvPlay.setImageResource(R.drawable.kh_base_icon_player_start);
    }

    private void resumePlay() {
        mMediaPlayer.start();
        // Clears the pause flag and notifies, waking the thread from onThreadWait.
        mThread.onThreadResume();
        mIvPlay.setImageResource(R.drawable.kh_base_icon_player_start);
    }

    private void pausePlay() {
        mMediaPlayer.pause();
        // Only sets the flag; the thread parks itself on its next loop pass.
        mThread.onThreadPause();
        mIvPlay.setImageResource(R.drawable.kh_base_icon_player_stop);
    }

    public void show(String title, String url) {
        // Showing first makes the dialog visible while the source loads.
        show();
        mTvTitle.setText(title);
        try {
            // On an IOException a tip is shown and prepareAsync is skipped, so the controls stay
            // disabled.
            mMediaPlayer.setDataSource(url);
        } catch (IOException e) {
            LogUtil.error(e);
            ToastUtil.showError(getContext(), "播放失败");
            return;
        }
        // onPrepared or onError completes the setup when preparation ends.
        mMediaPlayer.prepareAsync();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Both guards allow onDismiss to run again after the player has been nulled.
        if (mThread != null) {
            // Stops the thread before the player is released, since its loop reads the player
            // position.
            mThread.onThreadClose();
        }
        if (mMediaPlayer != null) {
            // stop, reset and release run in this order, then the field is nulled so listeners see
            // it gone.
            mMediaPlayer.stop();
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    /**
     * Click body run by AudioDialog$AjcClosure1 once SingleClickAspect lets the click proceed;
     * being static, it takes the dialog as a parameter.
     */
    static final void onClick_aroundBody0(AudioDialog dialog, View v, JoinPoint joinPoint) {
        if (v.getId() == R.id.iv_close) {
            dialog.dismiss();
        } else if (v.getId() == R.id.iv_play) {
            // A paused or completed player resumes; a playing one pauses.
            if (!dialog.mMediaPlayer.isPlaying()) {
                dialog.resumePlay();
            } else {
                dialog.pausePlay();
            }
        }
    }

    //点击事件交由SingleClickAspect处理
    @SingleClick
    @Override
    public void onClick(View v) {
        try {
            // This dialog is both this and target of the join point, and v is its argument.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, v);
            SingleClickAspect aspect = SingleClickAspect.aspectOf();
            Object[] args = {this, v, joinPoint};
            // The aspect's around advice decides whether the closure, and so the click body, runs.
            aspect.aroundJoinPoint(new AudioDialog$AjcClosure1(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // Rethrows whatever the advice throws, checked exceptions included, without wrapping,
            // as onClick cannot declare them.
            throw sneakyThrow(throwable);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        // The unchecked cast lets any Throwable leave unwrapped; the return type only lets callers
        // write throw.
        throw (T) throwable;
    }

    /**
     * 进度条控制线程
     */
    private class ProgressThread extends Thread {
        /**
         * isClose ends the run loop; isPause makes it wait until onThreadResume notifies.
         */
        private boolean isClose = false, isPause = false;

        synchronized void onThreadPause() {//线程暂停
            isPause = true;
        }

        synchronized void onThreadResume() {//线程重新开始
            isPause = false;
            notify();
        }

        synchronized void onThreadClose() {
            try {
                // The woken thread cannot continue until this method leaves the monitor, so it
                // sees isClose already set.
                notify();
                isClose = true;
                // Interrupting also breaks a wait in progress and fails the isInterrupted loop
                // test.
                interrupt();//中断线程
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void onThreadWait() {//线程等待
            try {
                synchronized (this) {
                    // run already holds this monitor, so this block re-enters it; an interrupt
                    // from onThreadClose ends the wait with an exception that is printed.
                    wait();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void run() {
            // When not paused, each pass pushes the current position to the bar with no delay
            // between passes.
            while (!isClose && !isInterrupted()) {
                synchronized (this) {
                    // Checked again under the lock, since close may happen between the loop test
                    // and taking the monitor.
                    if (isClose) {
                        break;
                    }
                    // Waits when paused or when the position has passed the duration.
                    if (!isPause && mMediaPlayer.getCurrentPosition() <= mMediaPlayer.getDuration()) {
                        mSeekBar.setProgress(mMediaPlayer.getCurrentPosition());
                    } else {
                        onThreadWait();
                    }
                }
            }
        }
    }
}
