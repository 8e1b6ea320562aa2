/*
 * Sends text or a file to a URL and reports the outcome as a boolean or an exception.
 */
package net.quatenex.netstudy.common.log.core.write.http;

import java.io.File;

public interface IHttpConnection {
    boolean send(String message, String url) throws Exception;

    boolean send(File file, String url) throws Exception;
}
