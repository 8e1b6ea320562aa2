/*
 * Declares a public class with no fields or methods.
 */
package net.quatenex.netstudy.common.util.http.method.socket.response.body;

public class SocketHttpBodyLocation 
{

}
