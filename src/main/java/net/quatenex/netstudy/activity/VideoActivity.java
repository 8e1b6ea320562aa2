/*
 * Plays one video in a full-screen VideoView. An overlay holds top and bottom bars, a seek bar, a
 * time label, a loading animation and an error panel. On creation the activity publishes itself
 * through NotifyUtil under the intent's notifyKey, so a receiver can attach a
 * VideoActivityInterface. That interface supplies the title, URL and resume position through
 * start(), and receives the progress, pause, stop, init and close callbacks. Once the player is
 * prepared, a runnable that reposts itself every second samples the position, moves the seek bar
 * and refreshes the label until playback stops. Durations kept here are whole seconds, while
 * VideoView positions are milliseconds.
 */
package net.quatenex.netstudy.activity;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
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

import java.util.HashMap;
import java.util.Map;

import net.quatenex.netstudy.common.component.gif.GIFView;
import net.quatenex.netstudy.common.util.NotifyUtil;
import net.quatenex.netstudy.common.util.ViewUtil;
import net.quatenex.netstudy.util.NetstudyUtil;

public class VideoActivity extends BaseActivity{
	
	private RelativeLayout videoTop;
	private RelativeLayout videoBottom;
	private SeekBar videoProgress;//进度条对象
	private View loadingView;
	private GIFView loadingViewImage;
	private VideoView videoView;
	private TextView videoTime;
	private ImageView videoPlay;
	private View videoReplay;
	private TextView videoTitle;
	private View videoError;
	private TextView videoErrorText;
	private View bgView;
	
	//视频的总时长
	private long timeDuration;
	//播放视频时字符串拼接的总时长
	private String timeDurationAtr;
	//当前播放位置的时长,单位秒
	private long currentDuration;
	/**
	 * The sampling loop keeps itself alive only by reposting while the video plays, so it ends by
	 * itself after a pause or the end of playback.
	 */
	private Runnable progressRun;
	
	/**
	 * Null until setActivityInterface is called; every use checks for null, and without it start()
	 * does nothing.
	 */
	private VideoActivityInterface activityInterface;
	
    @Override  
    protected void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kh_video);
	    initUi();
	    initEvent();
	    
	    String notifyKey = getIntent().getStringExtra("notifyKey");
	    
	    Map<String,Object> params = new HashMap<String, Object>();
	    
	    params.put("activity", this);
	    
	    NotifyUtil.getInstance().notify(notifyKey, params);
	    
	    // This is checked only after notify returns, so a handler that calls setActivityInterface
	    // on the passed activity during notify gets init() called here.
	    if(activityInterface != null){
	    	activityInterface.init();
	    }
	    
	    NotifyUtil.getInstance().remove(notifyKey);
    }
    
    private void initUi(){
    	
	    videoTop = (RelativeLayout)findViewById(R.id.video_top);
	    videoBottom = (RelativeLayout)findViewById(R.id.video_bottom);
    	videoProgress =  (SeekBar)findViewById(R.id.video_progress);
    	
    	loadingView = (View)findViewById(R.id.loading_view);
    	loadingViewImage = (GIFView)findViewById(R.id.loading_view_image);
    	videoView = (VideoView)findViewById(R.id.video_view);
    	videoTime = (TextView)findViewById(R.id.video_time);
    	videoPlay = (ImageView)findViewById(R.id.video_play);
    	videoReplay = (View)findViewById(R.id.video_replay);
    	videoTitle = (TextView)findViewById(R.id.video_title);
    	videoError = (View)findViewById(R.id.video_error);
    	videoErrorText = (TextView)findViewById(R.id.video_error_text);
    	bgView = (View)findViewById(R.id.bg_view);
    	
    	// Seeking stays off until onPrepared, because the seek mapping multiplies by timeDuration,
    	// which is zero before then.
    	videoProgress.setEnabled(false);
    }
    
    private void initEvent(){
    	
    	videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
    		
			@Override
			public void onPrepared(MediaPlayer mp) {
				
				// The loading view is removed and seeking enabled through post, and the bars hide
				// one second later, so they are briefly visible at the start.
				post(new Runnable() {
					@Override
					public void run() {
						removeLoading();
						videoProgress.setEnabled(true);
					}
				});
				
				postDelayed(new Runnable(){
					public void run() {
						showMenu(false);
					}
				}, 1000);
				
				timeDuration = videoView.getDuration()/1000;
				
				timeDurationAtr = NetstudyUtil.getVideoTimeStr(timeDuration);
				
				videoTime.setText("00:00/"+timeDurationAtr);
				
				//启动定时器
				startTimer();
			}
		});
    	
    	// Any Android version below KitKat gets the version message whatever the error. Otherwise
    	// code 100 gets a specific text, and code 1 gets one of three texts chosen by extra. Any
    	// other code shows no panel. Returning true marks the error as handled, so MediaPlayer
    	// does not go on to call the completion listener.
    	videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			
			@Override
			public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
				/*
				 * MEDIA_ERROR_UNKNOWN
				 * MEDIA_ERROR_SERVER_DIED
				 * MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK
				 * MEDIA_ERROR_IO
				 * MEDIA_ERROR_MALFORMED
				 * MEDIA_ERROR_UNSUPPORTED
				 * MEDIA_ERROR_TIMED_OUT
				 */
				if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT){
					loadError("Android版本过低，无法播放，可以到PC观看");
				}else if(what == 100){
					loadError("网络服务错误");
				}else if(what == 1){
					if(extra == -1004){
						loadError("网络文件错误");
					}else if(extra == -110){
						loadError("网络超时");
					}else{
						loadError("播放失败");
					}
				}
				return true;
			}
		});
    	
    	videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer mp) {
				
				// After a one-second delay the screen returns to its replay state: bars shown,
				// play icon, replay overlay and background visible, and progress and label back at
				// zero. stop() receives the last second sampled by progressRun, not the exact end.
				postDelayed(new Runnable(){
					public void run() {
						
						showMenu(true);
						videoPlay.setImageResource(R.drawable.kh_video_play);
						videoReplay.setVisibility(View.VISIBLE);
						bgView.setVisibility(View.VISIBLE);
						
						videoProgress.setProgress(0);
						
						videoTime.setText("00:00/"+timeDurationAtr);
						
						if(activityInterface != null){
							activityInterface.stop(currentDuration, timeDuration);
						}
					}
				}, 1000);
			}
		});
    	
    	progressRun = new Runnable() {
    		@Override
    		public void run() {
    			
    			// Example: a position of 30500 ms gives currentDuration 30; with timeDuration 120,
    			// 30/120*100 gives percent 25.
    			currentDuration = videoView.getCurrentPosition()/1000;
    			
    			int percent = (int)Math.floor(((float)currentDuration/(float)timeDuration)*100);
    			
    			videoProgress.setProgress(percent);
    			
    			// When playback has paused or ended, this last pass brings back the bars and the
    			// play icon, and no further tick is posted.
    			if(videoView.isPlaying()){
    				postDelayed(progressRun, 1000);
    			}else{
    				showMenu(true);
					videoPlay.setImageResource(R.drawable.kh_video_play);
    			}
    			
    			// Reached only when the sampled second equals or passes the total.
    			if(percent >= 100){
    				bgView.setVisibility(View.VISIBLE);
    			}
    			
    			String atr = NetstudyUtil.getVideoTimeStr(currentDuration);
    	    	
    	    	// The elapsed part is white. The second span starts one character past the slash,
    	    	// so the slash keeps the label's default colour.
    	    	SpannableStringBuilder builder = new SpannableStringBuilder(atr+"/"+timeDurationAtr);
    	    	ForegroundColorSpan yellowSpan = new ForegroundColorSpan(Color.WHITE);
    	        builder.setSpan(yellowSpan, 0, atr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

    	        ForegroundColorSpan greySpan = new ForegroundColorSpan(VideoActivity.this.getResources().getColor(R.color.kh_vod_watch_time_color));
    	        builder.setSpan(greySpan, atr.length()+1, builder.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
    	        
    	        videoTime.setText(builder);
    	        
    	        if(activityInterface != null){
					activityInterface.progess(currentDuration, timeDuration);
				}
    		}
    	};
    	
    	videoProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
    		
    			public void onStartTrackingTouch(SeekBar seekBar) { }
    			
    			public void onStopTrackingTouch(SeekBar seekBar) { }
    			
    			public void onProgressChanged(SeekBar seekBar, int progress,
    										  boolean fromUser) {

    				// setProgress calls from the loop and the completion handler also reach this
    				// listener with fromUser false, and they must not seek. Example: progress 50
    				// with timeDuration 120 gives 0.5*120000 = 60000 ms.
    				if(fromUser){
    					int currentTime = (int)((progress/100f)*(timeDuration*1000));
	    				videoView.seekTo(currentTime);
    				}
    			}
    			
    	});
    	
    	
    	
    	videoPlay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// If the replay overlay is up, playback rewinds to zero and the overlays hide
				// before start. startTimer restarts the sampling loop, which ended when playback
				// stopped.
				if(!videoView.isPlaying()){
					if(videoReplay.getVisibility() == View.VISIBLE){
						videoView.seekTo(0);
						bgView.setVisibility(View.INVISIBLE);
						videoReplay.setVisibility(View.INVISIBLE);
					}
					videoView.start();
					videoPlay.setImageResource(R.drawable.kh_video_pause);
					startTimer();
				}else{
					videoView.pause();
					videoPlay.setImageResource(R.drawable.kh_video_play);
					// pause() receives the last sampled second, which can lag the real position by
					// up to one tick.
					if(activityInterface != null){
						activityInterface.pause(currentDuration, timeDuration);
					}
				}
			}
		});
    }
    
    /**
     * Nothing happens without an interface. seekTo takes milliseconds, so getWatchPosition is used
     * as milliseconds, and only a positive value causes a seek. The loading view stays until
     * onPrepared or onError removes it.
     */
    public void start(){
    	if(activityInterface != null){
    		
			videoTitle.setText(activityInterface.getTitle());
			
			videoView.setVideoURI(Uri.parse(activityInterface.getUrl()));
					
			int watchPosition = activityInterface.getWatchPosition();
			
			if(watchPosition > 0){
				videoView.seekTo(watchPosition);
			}
			
			videoView.start();
			
		}
    }
    
    /**
     * Removes the loading animation first, so it does not remain over the error panel.
     */
    public void loadError(String text){
    	removeLoading();
    	videoErrorText.setText(text);
    	videoError.setVisibility(View.VISIBLE);
    	bgView.setVisibility(View.VISIBLE);
    }
    
    private void showMenu(boolean show){
    	if(show){
	    	videoTop.setVisibility(View.VISIBLE);
	    	videoBottom.setVisibility(View.VISIBLE);
    	}else{
    		videoTop.setVisibility(View.INVISIBLE);
	    	videoBottom.setVisibility(View.INVISIBLE);
    	}
    }
    
    /**
     * The GIF is paused, the view is detached from its parent and the field is nulled, so later
     * calls from onPrepared or loadError do nothing.
     */
    private void removeLoading(){
		if(loadingView != null){
    		loadingViewImage.setPaused(true);
    		ViewGroup pa = (ViewGroup)loadingView.getParent();
    		pa.removeView(loadingView);
    		loadingView = null;
    		bgView.setVisibility(View.INVISIBLE);
		}
	}
    
    public void replayVideo(View view){
    	// Goes through the play button's handler, which rewinds first when the replay overlay is
    	// visible.
    	videoPlay.performClick();
    }
    
    public void back(View view){
    	finish();
    }
    
    private void startTimer(){
		postDelayed(progressRun, 1000);
	}
    
    @Override
    public void finish() {
    	// close() runs before super.finish(), also when back() triggers the finish.
    	if(activityInterface != null){
			activityInterface.close();
		}
    	super.finish();
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
    	// When a finger lifts outside both bars, they flip together based on the top bar's
    	// visibility. Returning true consumes every touch event the activity receives.
    	int action = ev.getAction();
    	switch (action & MotionEvent.ACTION_MASK){
			case MotionEvent.ACTION_UP:
				//如果触摸结束，判断焦点是在view内部还是外部
				if (!ViewUtil.inRangeOfView(videoTop, ev) && !ViewUtil.inRangeOfView(videoBottom, ev)) {
					showMenu(videoTop.getVisibility() == View.INVISIBLE);
				}
				break;
		}
    	
    	return true;
    }
    
    /**
     * The progress, pause and stop callbacks get positions and totals in whole seconds, while
     * getWatchPosition goes straight to seekTo as milliseconds.
     */
    public interface VideoActivityInterface{
    	public String getTitle();
    	public String getUrl();
    	public int getWatchPosition();
    	public void progess(long currentDuration,long timeDuration);
    	public void pause(long currentDuration,long timeDuration);
    	public void stop(long currentDuration,long timeDuration);
    	public void init();
    	public void close();
    }

	public void setActivityInterface(VideoActivityInterface activityInterface) {
		this.activityInterface = activityInterface;
	}

}
