/*
 * Declares handleOutputStream, whose body is empty, so a call does nothing.
 */
package net.quatenex.netstudy.common.libutil.proxy.impl;

import java.io.IOException;
import java.io.OutputStream;

public class LocalHandler {
	
	public static void handleOutputStream(OutputStream os,String host) throws IOException{
	}
}
