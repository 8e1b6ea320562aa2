/*
 * Wraps a log file as a message whose payload is the File itself, with no text content. The nested
 * factory resolves the file from level and tag alone: IFilePath builds the path, then IFileWriter
 * turns that path into a File.
 */
package net.quatenex.netstudy.common.log.core.message;

import java.io.File;

import net.quatenex.netstudy.common.log.core.write.file.IFilePath;
import net.quatenex.netstudy.common.log.core.write.file.IFileWriter;

public class FileLogMessage extends ILogMessage<File> {
    private File file;
    public FileLogMessage(int level, String tag, File file) {
        super(level, tag);
        this.file = file;
    }

    @Override
    public File getMessage() {
        return file;
    }

    @Override
    public String getContent() {
        return null;
    }

    public static class Factory implements ILogMessage.LogMessageFactory<File, ILogMessage> {
        private IFilePath filePathBuilder;
        private IFileWriter fileWriter;

        public Factory(IFilePath filePathBuilder, IFileWriter fileWriter) {
            this.filePathBuilder = filePathBuilder;
            this.fileWriter = fileWriter;
        }

        @Override
        public ILogMessage<File> build(ILogMessage message, int level, String tag) {
            String path = this.filePathBuilder.build(level, tag);
            File file = this.fileWriter.getFile(path);
            return new FileLogMessage(level, tag, file);
        }
    }
}
