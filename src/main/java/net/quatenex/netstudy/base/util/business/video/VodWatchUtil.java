/*
 * Plays an on-demand lesson identified by vodTimeId, loading its details from the server and
 * sending watch positions back. As in the review flow, it registers a NotifyUtil listener under a
 * time-based key and starts VideoActivity with that key. The listener takes the activity from the
 * data map and installs a delegate. The delegate's init fetches the watch record inside a
 * ThreadUtils task, then uses ContextUtil.post to fill its fields and call start or loadError.
 * During playback, progess sends the position every 60 units to a record endpoint, using the
 * record IDs saved by init.
 */
package net.quatenex.netstudy.base.util.business.video;

import android.content.Context;
import android.content.Intent;

import java.util.Map;

import net.quatenex.netstudy.base.component.video.VideoActivity;
import net.quatenex.netstudy.base.component.video.VideoDelegate;
import net.quatenex.netstudy.base.util.NetstudyUtil;
import net.quatenex.netstudy.base.util.http.NetstudyHttpUtil;
import net.quatenex.netstudy.common.libutil.ContextUtil;
import net.quatenex.netstudy.common.libutil.NotifyUtil;
import net.quatenex.netstudy.common.libutil.ThreadUtils;
import net.quatenex.netstudy.common.log.LogUtil;

import org.json.JSONObject;

public class VodWatchUtil {

    public static void vodWatch(Context context, final String vodTimeId) {
        // The key is unique only to the millisecond, so two calls within the same millisecond
        // register under the same key.
        String notifyKey = "notify" + System.currentTimeMillis();
        NotifyUtil.getInstance().register(notifyKey, new NotifyUtil.NotifyListen() {
            @Override
            public void run(Map<String, Object> data) {
                if (data == null) {
                    return;
                }
                final VideoActivity activity = (VideoActivity) data.get("activity");
                activity.setVideoDelegate(new VideoDelegate() {
                    //视频记录ID
                    private long vodRecordId;
                    //视频记录详情ID
                    private long vodRecordDetailId;
                    //视频标题
                    private String videoTitle;
                    //视频文件路径
                    private String videoFile;
                    //观看记录位置
                    private int watchPosition;
                    //视频文件扩展名
                    private String fileExt;
                    //最新一次上传的位置
                    private long lastReportPosition = 0;

                    @Override
                    public void init() {
                        // vodTimeId is appended to the query string as given, after the fixed
                        // vodType=watch parameter.
                        final String url = NetstudyUtil.getPage("/app/student/vod/vodWatch.htm?vodType=watch&vodTimeId=" + vodTimeId);
                        ThreadUtils.schedule(new Runnable() {
                            @Override
                            public void run() {
                                JSONObject jo = null;
                                try {
                                    // getJson returns null for a blank body or for a redirect that
                                    // NetstudyHttpUtil handled; both cases are shown to the user
                                    // as a network failure.
                                    jo = NetstudyHttpUtil.getJson(url, context);
                                } catch (Exception e) {
                                    LogUtil.error(e);
                                }
                                if (jo == null) {
                                    ContextUtil.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            activity.loadError("网络请求失败");
                                        }
                                    });
                                    return;
                                }
                                // The Java language requires a final local here so the Runnable
                                // below can capture the parsed object.
                                final JSONObject finalDataJson = jo;
                                ContextUtil.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        //得到返回值
                                        String result = finalDataJson.optString("result");
                                        // Only the two recognised result values load the record
                                        // and start playback. Any other value is passed to
                                        // loadError as the message; when the key is absent,
                                        // optString returns an empty string and that is what gets
                                        // passed.
                                        if ("NO_RECORD".equals(result) || "HAS_RECORD".equals(result)) {
                                            vodRecordId = finalDataJson.optLong("vodRecordId");
                                            vodRecordDetailId = finalDataJson.optLong("vodRecordDetailId");
                                            videoTitle = finalDataJson.optString("videoTitle");
                                            videoFile = finalDataJson.optString("videoFile");
                                            videoFile = NetstudyUtil.getUploadFileUrl(videoFile);
                                            // The position is read as a long and narrowed to int
                                            // to match getWatchPosition's return type.
                                            watchPosition = (int) finalDataJson.optLong("watchPosition");
                                            // optString returns an empty string when
                                            // "oldVideoFileExt" is missing, so getFileExt can
                                            // return "".
                                            fileExt = finalDataJson.optString("oldVideoFileExt");
                                            activity.start();
                                        } else {
                                            activity.loadError(result);
                                            return;
                                        }
                                    }
                                });
                            }
                        });
                    }

                    @Override
                    public String getUrl() {
                        return videoFile;
                    }

                    @Override
                    public String getFileExt() {
                        return fileExt;
                    }

                    @Override
                    public int getWatchPosition() {
                        return watchPosition;
                    }

                    @Override
                    public String getTitle() {
                        return videoTitle;
                    }

                    @Override
                    public void progess(final long position, final long totalTime) {
                        // A report is sent only when the position is positive, greater than the
                        // last one sent, and an exact multiple of 60. For example, 60 sends, 61 to
                        // 119 do not, and 120 sends; a second callback at 120 is ignored because
                        // lastReportPosition is already 120.
                        if (position > 0 && lastReportPosition < position) {
                            if (position % 60 == 0) {//暂定是1分钟上传一次
                                // The marker is updated before the request is scheduled, so a
                                // failed request for this position is not sent again.
                                lastReportPosition = position;
                                ThreadUtils.schedule(new Runnable() {
                                    @Override
                                    public void run() {
                                        String reportUrl = NetstudyUtil.getPage("/app/student/vod/vodWatchRecord.htm") + "?vodRecordId=" + vodRecordId;
                                        reportUrl += "&vodRecordDetailId=" + vodRecordDetailId;
                                        reportUrl += "&time=" + position;
                                        try {
                                            // The response is ignored and redirects are disabled;
                                            // an error is only logged and does not affect
                                            // playback.
                                            NetstudyHttpUtil.getString(reportUrl, context, false);
                                        } catch (Exception e) {
                                            LogUtil.error(e);
                                        }
                                    }
                                });
                            }
                        }
                    }

                    // close, stop and pause send nothing, so progess is the only place positions
                    // are reported.
                    @Override
                    public void close() {
                    }

                    @Override
                    public void stop(long position, long totalTime) {
                    }

                    @Override
                    public void pause(long position, long totalTime) {

                    }


                });
            }
        });
        Intent intent = new Intent(context, VideoActivity.class);
        intent.putExtra("notifyKey", notifyKey);
        context.startActivity(intent);
    }
}
