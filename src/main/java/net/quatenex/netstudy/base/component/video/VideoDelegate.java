/*
 * Contract through which the host supplies the video's title, URL, fallback extension and resume
 * position, and receives playback events reported in seconds.
 */
package net.quatenex.netstudy.base.component.video;

public interface VideoDelegate {
    void init();

    String getTitle();

    String getUrl();

    String getFileExt();

    void progess(long currentSecond, long totalSecond);

    void pause(long currentSecond, long totalSecond);

    void stop(long currentSecond, long totalSecond);

    /**
     * 关闭
     */
    void close();

    /**
     * 获取继续播放的时间位置
     */
    int getWatchPosition();
}
