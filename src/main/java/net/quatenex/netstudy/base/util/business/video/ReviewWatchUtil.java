/*
 * Opens the video player for a file described by a JSON string, with no server request. It
 * registers a listener with NotifyUtil under a time-based key, then starts VideoActivity with that
 * key as the "notifyKey" extra. When the listener is run with a data map, it takes the
 * VideoActivity from the "activity" entry and installs a VideoDelegate. The delegate's init parses
 * the parameters, fills the URL and title, and calls start, or calls loadError if parsing fails.
 */
package net.quatenex.netstudy.base.util.business.video;

import android.content.Context;
import android.content.Intent;

import java.util.Map;

import net.quatenex.netstudy.base.component.video.VideoActivity;
import net.quatenex.netstudy.base.component.video.VideoDelegate;
import net.quatenex.netstudy.base.util.NetstudyUtil;
import net.quatenex.netstudy.common.libutil.JsonUtil;
import net.quatenex.netstudy.common.libutil.NotifyUtil;
import net.quatenex.netstudy.common.log.LogUtil;

import org.json.JSONObject;

public class ReviewWatchUtil {

    /**
     * @param videoParams {"videoFile":"/a/b/c.f4v","videoName":"this is video"}
     */
    public static void reviewWatch(Context context, final String videoParams) {
        // The key includes the current time in milliseconds, so two calls within the same
        // millisecond produce the same key.
        String notifyKey = "notify" + System.currentTimeMillis();
        NotifyUtil.getInstance().register(notifyKey, new NotifyUtil.NotifyListen() {
            @Override
            public void run(Map<String, Object> data) {
                // A null map means there is no activity to set up, so no delegate is installed.
                if (data == null) {
                    return;
                }
                final VideoActivity activity = (VideoActivity) data.get("activity");
                activity.setVideoDelegate(new VideoDelegate() {

                    //视频文件路径
                    private String videoFile;
                    //视频文件名称
                    private String videoName;

                    @Override
                    public void init() {
                        // A parse exception is only logged here; it leaves jo null and is then
                        // handled the same way as an empty parse result.
                        JSONObject jo = null;
                        try {
                            jo = JsonUtil.parseJson(videoParams);
                        } catch (Exception e) {
                            LogUtil.error(e);
                        }
                        // Without parameters playback never starts: the activity gets the error
                        // text and start() is skipped.
                        if (jo == null) {
                            activity.loadError("网络请求失败");
                            return;
                        }
                        videoName = jo.optString("videoName");
                        videoFile = jo.optString("videoFile");
                        // The raw path from the parameters, such as "/a/b/c.f4v" in the example,
                        // is converted by getUploadFileUrl, so getUrl returns the converted value
                        // rather than the bare path.
                        videoFile = NetstudyUtil.getUploadFileUrl(videoFile);
                        // start() is called last, after both fields are set, so any getter called
                        // from then on sees the parsed values.
                        activity.start();
                    }

                    @Override
                    public String getUrl() {
                        return videoFile;
                    }

                    @Override
                    public String getFileExt() {
                        // The extension is fixed at "mp4" whatever suffix the file has, for
                        // example ".f4v" in the documented example.
                        return "mp4";
                    }

                    @Override
                    public int getWatchPosition() {
                        // Playback here always starts from position 0, because no stored position
                        // is read.
                        return 0;
                    }

                    @Override
                    public String getTitle() {
                        return videoName;
                    }

                    // This callback and close, stop and pause are empty: review playback reports
                    // nothing back.
                    @Override
                    public void progess(long position, long totalTime) {
                    }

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
