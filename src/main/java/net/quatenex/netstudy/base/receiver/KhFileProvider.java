/*
 * Subclasses the support-library FileProvider without adding or overriding anything.
 */
package net.quatenex.netstudy.base.receiver;

import android.support.v4.content.FileProvider;

public class KhFileProvider extends FileProvider {

}
