/*
 * Callback that receives a status string and a message string.
 */
package net.quatenex.netstudy.util.pelbezo;

public interface PelbezoCallBack {
	void run(String status, String msg);
}
