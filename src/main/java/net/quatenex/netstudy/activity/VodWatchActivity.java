/*
 * Plays a recorded video lesson and keeps the server informed of how far it has been watched.
 * onCreate binds the views and calls loadVodInfo, which fetches the record ids, title, video file
 * and saved position on a worker thread, then sets up and starts the VideoView through post. Once
 * the player is prepared, two self-rescheduling runnables take over: progressUpdater refreshes the
 * seek bar and time text every second, and recordReporter sends the watched seconds every minute.
 * Both stop rescheduling once playback is not running. The fields duration, watchedSeconds,
 * recordId and recordDetailId are shared between these callbacks.
 */
package net.quatenex.netstudy.activity;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.net.quatenex.netstudy.netstudy_v5_mobile_app.R;

import net.quatenex.netstudy.common.component.gif.GIFView;
import net.quatenex.netstudy.common.util.ThreadUtils;
import net.quatenex.netstudy.common.util.ViewUtils;
import net.quatenex.netstudy.common.util.log.LogUtils;
import net.quatenex.netstudy.http.HttpRequest;
import net.quatenex.netstudy.http.UrlUtils;

import org.json.JSONObject;

public class VodWatchActivity extends BaseActivity {
  private GIFView loadingImage;
  private VideoView videoView;
  private View loadingView;
  private RelativeLayout topLayout;
  private SeekBar progressBar;
  private TextView timeText;
  private ImageView playButton;
  private RelativeLayout bottomLayout;
  private View replayView;
  private TextView titleText;
  private View errorView;
  private TextView errorText;
  private View bgView;

  private String vodTimeId;
  /**
   * Length in whole seconds, set in onPrepared; it stays zero until then.
   */
  private long duration;
  private String durationText;

  private Runnable recordReporter;
  private Runnable progressUpdater;

  /**
   * Both ids come from the server response and are sent back with every watch report.
   */
  private long recordId;
  private long recordDetailId;
  /**
   * Last playback position in whole seconds; progressUpdater writes it and recordReporter reads
   * it.
   */
  private long watchedSeconds;

  /**
   * Removes the loading overlay first, so the error panel is not hidden behind it.
   */
  private void showError(String msg) {
    hideLoading();
    errorText.setText(msg);
    errorView.setVisibility(View.VISIBLE);
    bgView.setVisibility(View.VISIBLE);
  }

  private void setControlsVisible(boolean visible) {
    if (visible) {
      topLayout.setVisibility(View.VISIBLE);
      bottomLayout.setVisibility(View.VISIBLE);
    } else {
      topLayout.setVisibility(View.INVISIBLE);
      bottomLayout.setVisibility(View.INVISIBLE);
    }
  }

  private void loadVodInfo() {
    final String url = UrlUtils.getFullUrl("/student/vodWatch.htm?vodType=watch&vodTimeId=" + vodTimeId);
    ThreadUtils.execute(new Runnable() {
      @Override
      public void run() {
        try {
          JSONObject object = HttpRequest.getJson(url, VodWatchActivity.this);
          // On a null response the request failure message is shown.
          if (object != null) {
            final JSONObject finalObject = object;
            // Handled through post, because the views must not be touched from the worker thread.
            post(new Runnable() {
              @Override
              public void run() {
                String result = finalObject.optString("result");
                // Only these two results count as success; any other value is shown to the user as
                // the error text itself.
                if ("NO_RECORD".equals(result) || "HAS_RECORD".equals(result)) {
                  recordId = finalObject.optLong("vodRecordId");
                  recordDetailId = finalObject.optLong("vodRecordDetailId");
                  titleText.setText(finalObject.optString("videoTitle"));
                  String playPath = UrlUtils.getFileUrl(finalObject.optString("videoFile"));
                  videoView.setVideoURI(Uri.parse(playPath));
                  // The value goes straight to seekTo, which takes milliseconds; a value of zero
                  // or less starts from the beginning.
                  int watchPosition = (int) finalObject.optLong("watchPosition");
                  if (watchPosition > 0) {
                    videoView.seekTo(watchPosition);
                  }
                  videoView.start();
                } else {
                  showError(result);
                }
              }
            });
          } else {
            post(new Runnable() {
              @Override
              public void run() {
                showError("网络请求失败");
              }
            });
          }
        } catch (Exception ignored) {
          post(new Runnable() {
            @Override
            public void run() {
              showError("网络请求失败");
            }
          });
        }
      }
    });
  }

  private void setupListeners() {
    videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
      @Override
      public void onPrepared(MediaPlayer mp) {
        post(new Runnable() {
          @Override
          public void run() {
            hideLoading();
            progressBar.setEnabled(true);
          }
        });
        // The controls hide themselves one second after the video is ready.
        postDelayed(new Runnable() {
          @Override
          public void run() {
            setControlsVisible(false);
          }
        }, 1000);
        VideoView videoView = VodWatchActivity.this.videoView;
        // getDuration is in milliseconds and integer division truncates, so 125400 ms becomes 125
        // s.
        duration = videoView.getDuration() / 1000;
        durationText = UrlUtils.formatTime(duration);
        timeText.setText("00:00/" + durationText);
        startProgressUpdates();
      }
    });

    videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
      @Override
      public boolean onError(MediaPlayer mp, int what, int extra) {
        // Below KitKat, every error shows the low-version message. Codes not matched below show
        // nothing new, yet returning true still marks the error as handled, so VideoView neither
        // shows its own dialog nor calls the completion listener.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
          showError("Android版本过低，无法播放，可以到PC观看");
        } else if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
          showError("网络服务错误");
        } else if (what == MediaPlayer.MEDIA_ERROR_UNKNOWN) {
          if (extra == MediaPlayer.MEDIA_ERROR_IO) {
            showError("网络文件错误");
          } else if (extra == MediaPlayer.MEDIA_ERROR_TIMED_OUT) {
            showError("网络超时");
          } else {
            showError("播放失败");
          }
        }
        return true;
      }
    });

    videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
      @Override
      public void onCompletion(MediaPlayer mp) {
        // After a one-second delay, the screen returns to its finished state: controls visible,
        // play icon, replay overlay and progress reset to zero.
        postDelayed(new Runnable() {
          @Override
          public void run() {
            setControlsVisible(true);
            playButton.setImageResource(R.drawable.video_play);
            replayView.setVisibility(View.VISIBLE);
            bgView.setVisibility(View.VISIBLE);
            progressBar.setProgress(0);
            timeText.setText("00:00/" + durationText);
          }
        }, 1000);
      }
    });

    progressUpdater = new Runnable() {
      @Override
      public void run() {
        VideoView videoView = VodWatchActivity.this.videoView;
        watchedSeconds = videoView.getCurrentPosition() / 1000;
        // A percentage of the duration, rounded down: 45 s of 180 s gives 25.
        int progress = (int) Math.floor(watchedSeconds / (float) duration * 100);
        progressBar.setProgress(progress);
        // The loop continues only while the video plays. Once it pauses or ends, the controls
        // reappear and updates stop until startProgressUpdates runs again.
        if (videoView.isPlaying()) {
          postDelayed(progressUpdater, 1000);
        } else {
          setControlsVisible(true);
          playButton.setImageResource(R.drawable.video_play);
        }
        if (progress >= 100) {
          bgView.setVisibility(View.VISIBLE);
        }
        String currentTimeText = UrlUtils.formatTime(watchedSeconds);
        SpannableStringBuilder timeStringBuilder = new SpannableStringBuilder(currentTimeText + "/" + durationText);
        // Only the current time is white and only the part after the slash takes the color
        // resource. For "01:05/03:00", white covers 0–5 and the color covers 6–11.
        timeStringBuilder.setSpan(new ForegroundColorSpan(Color.WHITE), 0, currentTimeText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        timeStringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.vod_watch_time_color))
          , currentTimeText.length() + 1, timeStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        timeText.setText(timeStringBuilder);
      }
    };
    // Reports the watch position to the server, repeating every minute while playing
    recordReporter = new Runnable() {
      @Override
      public void run() {
        ThreadUtils.execute(new Runnable() {
          @Override
          public void run() {
            // The reschedule check comes before sending. A paused video therefore still sends one
            // last report and then stops repeating.
            if (videoView.isPlaying()) {
              postDelayed(recordReporter, 60000);
            }
            // A position of zero seconds is never reported.
            if (watchedSeconds > 0) {
              String url = UrlUtils.getFullUrl("/student/vodWatchRecord.htm") + "?vodRecordId=" + recordId + "&vodRecordDetailId=" + recordDetailId + "&time=" + watchedSeconds;
              try {
                HttpRequest.sendRequest(url, VodWatchActivity.this, false);
              } catch (Exception e) {
                LogUtils.log(e.getMessage());
              }
            }
          }
        });
      }
    };

    progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      @Override
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
          // Maps the percentage back to milliseconds: 25 with a 180 s duration gives 0.25 × 180000
          // = 45000.
          int millisecond = (int) (progress / 100f * (duration * 1000));
          videoView.seekTo(millisecond);
        }
      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {
      }

      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {
      }
    });

    playButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Pausing posts recordReporter once, so the paused position is saved right away; since
        // playback has stopped, it does not repeat.
        if (videoView.isPlaying()) {
          videoView.pause();
          playButton.setImageResource(R.drawable.video_play);
          post(recordReporter);
        } else {
          // A visible replay overlay means playback has finished, so it restarts from zero and the
          // overlays are cleared.
          if (replayView.getVisibility() == View.VISIBLE) {
            videoView.seekTo(0);
            bgView.setVisibility(View.INVISIBLE);
            replayView.setVisibility(View.INVISIBLE);
          }
          videoView.start();
          playButton.setImageResource(R.drawable.video_pause);
          startProgressUpdates();
        }
      }
    });
  }

  private void hideLoading() {
    // The null check lets this run only once. The loading view is removed and the field cleared,
    // so later calls from onPrepared or showError do nothing.
    if (loadingView != null) {
      loadingImage.setPaused(true);
      ((ViewGroup) loadingView.getParent()).removeView(loadingView);
      loadingView = null;
      bgView.setVisibility(View.INVISIBLE);
    }
  }

  private void startProgressUpdates() {
    // The first report goes out a minute after playback starts; the first progress refresh comes
    // after a second.
    postDelayed(recordReporter, 60000);
    postDelayed(progressUpdater, 1000);
  }

  public void back(View v) {
    finish();
  }

  @Override
  public void finish() {
    super.finish();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.vod_watch);
    // The launching intent must carry extras with vodTimeId, or getExtras() returns null here.
    vodTimeId = getIntent().getExtras().getString("vodTimeId");
    topLayout = (RelativeLayout) findViewById(R.id.video_top);
    bottomLayout = (RelativeLayout) findViewById(R.id.video_bottom);
    progressBar = (SeekBar) findViewById(R.id.video_progress);
    loadingView = findViewById(R.id.loading_view);
    loadingImage = (GIFView) findViewById(R.id.loading_view_image);
    videoView = (VideoView) findViewById(R.id.video_view);
    timeText = (TextView) findViewById(R.id.video_time);
    playButton = (ImageView) findViewById(R.id.video_play);
    replayView = findViewById(R.id.video_replay);
    titleText = (TextView) findViewById(R.id.video_title);
    errorView = findViewById(R.id.video_error);
    errorText = (TextView) findViewById(R.id.video_error_text);
    bgView = findViewById(R.id.bg_view);
    // The seek bar stays disabled until onPrepared, because seeking needs the duration.
    progressBar.setEnabled(false);
    // loadVodInfo only starts a background request. The player is configured later through post,
    // after setupListeners has installed the listeners below.
    loadVodInfo();
    setupListeners();
  }

  @Override
  protected void onStart() {
    super.onStart();
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    switch (event.getAction() & MotionEvent.ACTION_MASK) {
      case MotionEvent.ACTION_UP:
        // Only a finger lift outside both control bars toggles them; taps inside the bars are
        // ignored. Every event is consumed by returning true.
        if (!ViewUtils.isTouchInView(topLayout, event) && !ViewUtils.isTouchInView(bottomLayout, event)) {
          boolean toVisible = topLayout.getVisibility() == View.INVISIBLE;
          setControlsVisible(toVisible);
        }
        break;
    }
    return true;
  }

  public void replayVideo(View view) {
    // Goes through the play button's handler, which seeks to zero because the replay overlay is
    // visible.
    playButton.performClick();
  }
}
