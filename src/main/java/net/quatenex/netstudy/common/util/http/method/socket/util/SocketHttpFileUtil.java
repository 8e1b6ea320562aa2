package net.quatenex.netstudy.common.util.http.method.socket.util;

import java.io.IOException;

/**
 * v4 名称; 见 libutil 的 SocketHttpFileUtil
 */
public class SocketHttpFileUtil extends net.quatenex.netstudy.common.libutil.http.method.socket.util.SocketHttpFileUtil {

    public SocketHttpFileUtil(String path) throws IOException {
        super(path);
    }
}
