/*
 * Implements the file writer interface by passing each call straight to FileUtil with the same
 * full path: appending bytes, reading the size, deleting and getting the File.
 */
package net.quatenex.netstudy.common.log.generic;

import java.io.File;
import java.io.IOException;

import net.quatenex.netstudy.common.libutil.FileUtil;
import net.quatenex.netstudy.common.log.core.write.file.IFileWriter;

/**
 * 一般日志写入器
 *
 */

public class GenericFileWriter implements IFileWriter {

    @Override
    public Boolean writeFileEnd(byte[] bytes, String fullName) throws IOException {
        // Any IOException from FileUtil reaches the caller unchanged.
        return FileUtil.writeFileEnd(bytes, fullName);
    }

    @Override
    public long getFileSize(String fullName) {
        return FileUtil.getFileSize(fullName);
    }

    @Override
    public boolean deleteFile(String fullName) {
        return FileUtil.deleteFile(fullName);
    }

    @Override
    public File getFile(String fullName) {
        return FileUtil.getFile(fullName);
    }
}
