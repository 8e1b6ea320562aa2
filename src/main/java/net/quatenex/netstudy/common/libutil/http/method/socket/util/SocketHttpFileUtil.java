/*
 * Writes a response body to a file as it streams in. createPath gives a unique file name under a
 * temp folder, the constructor opens that file, write appends each chunk, and close must be called
 * at the end to release the stream.
 */
package net.quatenex.netstudy.common.libutil.http.method.socket.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

import net.quatenex.netstudy.common.libutil.FileUtil;

/**
 * socket 响应正文的临时文件: 边读边写, 读完关闭, 路径交给响应去读
 */
public class SocketHttpFileUtil {

    private static final String TEMP_DIR = "/temp/http/";

    private final FileOutputStream out;

    public SocketHttpFileUtil(String path) throws IOException {
        File file = new File(path);
        File parent = file.getParentFile();
        // Missing parent folders are created; the exists check comes first because mkdirs returns
        // false for a folder that is already there.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("无法创建目录: " + parent);
        }
        out = new FileOutputStream(file);
    }

    /**
     * 新的临时文件路径(绝对路径)
     */
    public static String createPath() {
        // A random UUID with its dashes removed keeps concurrent responses from sharing one file.
        return FileUtil.getAbsolutePath(TEMP_DIR + UUID.randomUUID().toString().replace("-", "") + ".tmp");
    }

    public void write(byte[] data, int offset, int length) throws IOException {
        out.write(data, offset, length);
    }

    public void close() throws IOException {
        out.close();
    }
}
