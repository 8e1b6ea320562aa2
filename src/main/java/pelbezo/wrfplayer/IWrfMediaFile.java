/*
 * Random-access reader contract used by the record reader: callers seek to an absolute offset,
 * then read raw bytes or fixed-width integers, and setMediaFileType tells a network-backed
 * implementation which region the next reads target.
 */
package pelbezo.wrfplayer;

/**
 * 录制文件(wrf)的读取接口: 本地文件(WrfLocalFile)或边下边读的网络文件(WrfNetworkFile).
 * 整数按小端读取; bRet[0] 返回是否读够了字节.
 */
public interface IWrfMediaFile {

    /** 读取的是文件的哪一部分: 决定网络文件先下载哪一段 */
    enum MediaFileType {
        MT_Header,
        MT_Describ,
        MT_Element
    }

    boolean open();

    void close();

    boolean seek(long nPos);

    long getPosition();

    /** 读 count 字节到 data, 返回实际读到的字节数 */
    int read(byte[] data, int count);

    int readInt(boolean[] bRet);

    long readUInt(boolean[] bRet);

    short readShort(boolean[] bRet);

    byte readByte(boolean[] bRet);

    void setMediaFileType(MediaFileType type);

    void setLocalFileInterface(WrfNetFileCache pInterface);
}
