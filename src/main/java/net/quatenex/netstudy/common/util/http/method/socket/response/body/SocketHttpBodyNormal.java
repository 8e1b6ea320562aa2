/*
 * Saves a body of known or open-ended length to a local file. Bytes already buffered after the
 * headers are written first. The stream is then read in 2048-byte blocks until the written total
 * reaches contentLength or the stream ends, and the file is closed.
 */
package net.quatenex.netstudy.common.util.http.method.socket.response.body;

import java.io.IOException;
import java.io.InputStream;

import net.quatenex.netstudy.common.util.http.method.socket.util.SocketHttpFileUtil;

public class SocketHttpBodyNormal
{
    /** 总长度 */
    private final int contentLength;
    /** 本地存储的位置 */
    private final String path;
    /** 保存至本地的文件 */
    private final SocketHttpFileUtil file;

    public SocketHttpBodyNormal(int contentLength)
        throws IOException
    {
        this.contentLength = contentLength;
        path = SocketHttpFileUtil.createPath();
        file = new SocketHttpFileUtil(path);
    }

    /**
     * 加载body数据,直到读满总长度或流结束.
     * @param is
     * @param data
     * @param dataOff 有效数据的下标
     * @param dataLength 有效数据的长度
     */
    public void loadBody(InputStream is, byte[] data, int dataOff, int dataLength)
        throws IOException
    {
        int savedChunkLength = dataLength - dataOff;
        if (savedChunkLength > 0)
        {
            // 写入数据
            file.write(data, dataOff, savedChunkLength);
        }

        // If the buffered bytes already cover the length, no read happens; for contentLength 5000
        // with 1500 buffered, reading stops once 5000 or more bytes are written.
        if (contentLength > savedChunkLength)
        {
            data = new byte[2048];
            // 流内读取动作
            int read;
            while ((read = is.read(data)) > 0)
            {
                // 写入数据
                file.write(data, 0, read);
                savedChunkLength += read;
                // body已全部读完.
                if (savedChunkLength >= contentLength) break;
            }
        }

        file.close();
    }

    public String getPath()
    {
        return path;
    }
}
