package pelbezo.wrfplayer;

/** WrfDownloader 的一个下载请求: 文件中 [dwStartPos, dwStopPos] 这一段(含两端). */
public class DownloadItem {
    public long dwStartPos = 0;
    public long dwStopPos = 0;
}
