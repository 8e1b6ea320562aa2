/*
 * Plays an on-demand video in VideoActivity and reports viewing progress to the server. vodWatch
 * registers a listener under a time-based key and starts the activity with that key. The listener
 * gives the activity an interface whose init fetches the watch record for vodTimeId off the main
 * thread. A posted task then stores the ids, title, file URL and resume position before starting
 * playback. progess later sends the record ids and position back at fixed intervals.
 */
package net.quatenex.netstudy.util.video;

import android.content.Context;
import android.content.Intent;

import java.util.Date;
import java.util.Map;

import net.quatenex.netstudy.activity.VideoActivity;
import net.quatenex.netstudy.common.util.ContextUtil;
import net.quatenex.netstudy.common.util.NotifyUtil;
import net.quatenex.netstudy.common.util.ThreadUtils;
import net.quatenex.netstudy.common.util.log.LogUtil;
import net.quatenex.netstudy.util.NetstudyUtil;
import net.quatenex.netstudy.util.http.NetstudyHttpUtil;

import org.json.JSONObject;

public class VodWatchUtil {
	
	public static void vodWatch(final Context context,final String vodTimeId) {
		String notifyKey="notify"+new Date().getTime();
		NotifyUtil.getInstance().register(notifyKey,new NotifyUtil.NotifyListen() {
			public void run(final Map<String, Object> params) {
				if (params != null) {
					final VideoActivity activity = (VideoActivity) params.get("activity");
					
					activity.setActivityInterface(new VideoActivity.VideoActivityInterface() {
						private long vodRecordId;
						private long vodRecordDetailId;
						private String videoTitle;
						private String videoFile;
						private int watchPosition;
						
						public void init() {
							final String url = NetstudyUtil.getPage("/student/vodWatch.htm?vodType=watch&vodTimeId="+vodTimeId);
							ThreadUtils.schedule(new Runnable() {
								public void run() {
									JSONObject dataJson=null;
									try {
										// A failed request is only logged; dataJson stays null and
										// the activity gets a load error.
										dataJson = NetstudyHttpUtil.getJson(url,context);
									} catch (Exception e) {
										LogUtil.error(e,VodWatchUtil.class);
									}
									if(dataJson==null){
										ContextUtil.post(new Runnable(){
											public void run() {
												activity.loadError("网络请求失败");
											}
										});
									}else{
										final JSONObject finalDataJson=dataJson;
										// Fields are set in the posted task together with
										// activity.start, so the getters return filled values once
										// playback starts.
										ContextUtil.post(new Runnable(){
											public void run() {
												String result=finalDataJson.optString("result");
												// Only NO_RECORD and HAS_RECORD start playback; any
												// other result string is shown as the load error
												// text.
												if("NO_RECORD".equals(result)||"HAS_RECORD".equals(result)){
													vodRecordId=finalDataJson.optLong("vodRecordId");
													vodRecordDetailId=finalDataJson.optLong("vodRecordDetailId");
													videoTitle=finalDataJson.optString("videoTitle");
													videoFile=NetstudyUtil.getUploadFileUrl(finalDataJson.optString("videoFile"));
													// The position arrives as a long and is narrowed to
													// int for getWatchPosition.
													watchPosition=(int)finalDataJson.optLong("watchPosition");
													activity.start();
												}else{
													activity.loadError(result);
												}
											}
										});
									}
								}
							});
						}
						
						public String getUrl() {
							return videoFile;
						}
						
						public int getWatchPosition() {
							return watchPosition;
						}

						public String getTitle() {
							return videoTitle;
						}

						public void pause(long position, long duration) {
						}

						public void stop(long position, long duration) {
						}

						public void progess(final long position, final long duration) {
							// Reports only when position is a non-zero multiple of 60: 60 and 120
							// send a request, 0 and 90 do not.
							if(position!=0&&position%60==0){
								ThreadUtils.schedule(new Runnable() {
									public void run() {
										String url = NetstudyUtil.getPage("/student/vodWatchRecord.htm");
										url+="?vodRecordId="+vodRecordId;
										url+="&vodRecordDetailId="+vodRecordDetailId;
										url += "&time="+position;
										try {
											// The reply is not read, and failures are only logged.
											NetstudyHttpUtil.getString(url, context, false);
										} catch (Exception e) {
											LogUtil.error(e,VodWatchUtil.class);
										}
									}
								});
							}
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
