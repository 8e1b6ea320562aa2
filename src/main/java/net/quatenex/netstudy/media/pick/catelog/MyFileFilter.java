package net.quatenex.netstudy.media.pick.catelog;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts files whose names end in an image suffix that NameSuffix recognises.
 */
public class MyFileFilter implements FileFilter{

	@Override
	public boolean accept(File pathname) {
		return NameSuffix.isImage(pathname.getName());
	}
}
