package net.quatenex.netstudy.common.util.proxy.impl;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Its only method writes nothing and ignores both arguments.
 */
public class LocalHandler {

	public static void handleOutputStream(OutputStream os,String msg) throws IOException{
	}
	
}
