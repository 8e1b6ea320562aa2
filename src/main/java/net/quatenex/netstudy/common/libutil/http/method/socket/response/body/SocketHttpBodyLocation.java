/*
 * Declares an empty class that has no fields, methods or constructors.
 */
package net.quatenex.netstudy.common.libutil.http.method.socket.response.body;

public class SocketHttpBodyLocation {
}
