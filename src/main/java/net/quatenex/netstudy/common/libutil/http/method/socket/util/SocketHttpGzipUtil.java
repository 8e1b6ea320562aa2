/*
 * Declares an empty utility class that has no fields or methods.
 */
package net.quatenex.netstudy.common.libutil.http.method.socket.util;

public class SocketHttpGzipUtil {
}
