/*
 * Declares a public class with no fields or methods.
 */
package net.quatenex.netstudy.common.util.http.method.socket.util;

public class SocketHttpGzipUtil 
{

}
