/*
 * Supplies FileDownloader with connections. Creator turns each url into a new
 * XSFileDownloadUrlConnection built with the stored Configuration, which the parent class uses for
 * timeouts and proxy. Configuration adds nothing of its own.
 */
package com.ixnevel.corelib.core.download;

import com.liulishuo.filedownloader.connection.FileDownloadConnection;
import com.liulishuo.filedownloader.connection.FileDownloadUrlConnection;

import java.io.IOException;

/**
 * The downloader's connection over URLConnection, with timeouts and proxy from Configuration.
 */
public class XSFileDownloadUrlConnection extends FileDownloadUrlConnection {

    public XSFileDownloadUrlConnection(String originUrl, FileDownloadUrlConnection.Configuration configuration)
            throws IOException {
        super(originUrl, configuration);
    }

    public static class Configuration extends FileDownloadUrlConnection.Configuration {
    }

    public static class Creator extends FileDownloadUrlConnection.Creator {
        private final FileDownloadUrlConnection.Configuration mConfiguration;

        public Creator(FileDownloadUrlConnection.Configuration configuration) {
            super(configuration);
            // Kept here because create needs it for every connection.
            mConfiguration = configuration;
        }

        @Override
        public FileDownloadConnection create(String originUrl) throws IOException {
            // Called once per connection, and an IOException from opening the url propagates to
            // the downloader.
            return new XSFileDownloadUrlConnection(originUrl, mConfiguration);
        }
    }
}
