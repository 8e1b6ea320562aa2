/*
 * Plays a recorded video in VideoActivity. reviewWatch registers a listener under a time-based
 * key, then starts the activity with that key as an extra. When notified with the activity, the
 * listener installs an interface that parses videoParams, sets the title and full file URL and
 * starts playback, or shows a load error.
 */
package net.quatenex.netstudy.util.video;

import android.content.Context;
import android.content.Intent;

import java.util.Date;
import java.util.Map;

import net.quatenex.netstudy.activity.VideoActivity;
import net.quatenex.netstudy.common.util.JsonUtil;
import net.quatenex.netstudy.common.util.NotifyUtil;
import net.quatenex.netstudy.common.util.log.LogUtil;
import net.quatenex.netstudy.util.NetstudyUtil;

import org.json.JSONObject;

public class ReviewWatchUtil {
	
	public static void reviewWatch(final Context context,final String videoParams) {
		// The key is "notify" plus the current time in milliseconds, so two calls in the same
		// millisecond share one key.
		String notifyKey="notify"+new Date().getTime();
		NotifyUtil.getInstance().register(notifyKey,new NotifyUtil.NotifyListen() {
			public void run(final Map<String, Object> params) {
				if (params != null) {
					final VideoActivity activity = (VideoActivity) params.get("activity");
					
					activity.setActivityInterface(new VideoActivity.VideoActivityInterface() {
						
						private String videoFile;
						
						private String videoName;
						
						public void init() {
							JSONObject dataJson=null;
							try {
								dataJson = JsonUtil.parseJson(videoParams);
							} catch (Exception e) {
								LogUtil.error(e,ReviewWatchUtil.class);
							}
							if(dataJson==null){
								activity.loadError("网络请求失败");
							}else{
								videoName=dataJson.optString("videoName");
								videoFile=NetstudyUtil.getUploadFileUrl(dataJson.optString("videoFile"));
								activity.start();
							}
						}
						
						public String getUrl() {
							return videoFile;
						}
						
						// Playback always starts from position 0, and the pause, stop, progress
						// and close callbacks below do nothing.
						public int getWatchPosition() {
							return 0;
						}

						public String getTitle() {
							return videoName;
						}

						public void pause(long position, long duration) {
						}

						public void stop(long position, long duration) {
						}

						public void progess(long position, long duration) {
						}

						public void close() {
						}
						
					});
				}
			}
		});
		Intent intent = new Intent(context, VideoActivity.class);
		intent.putExtra("notifyKey", notifyKey);  
		context.startActivity(intent);
	} 



}
