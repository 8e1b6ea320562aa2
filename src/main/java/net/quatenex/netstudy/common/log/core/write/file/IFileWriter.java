/*
 * Performs file operations on path strings: appending bytes, reading size, deleting and resolving
 * a File.
 */
package net.quatenex.netstudy.common.log.core.write.file;

import java.io.File;
import java.io.IOException;

public interface IFileWriter {
    Boolean writeFileEnd(byte[] data, String path) throws IOException;

    long getFileSize(String path);

    boolean deleteFile(String path);

    File getFile(String path);
}
