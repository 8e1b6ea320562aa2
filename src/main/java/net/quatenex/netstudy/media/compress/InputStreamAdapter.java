/*
 * Keeps at most one open stream per provider: open closes the previous stream before asking the
 * subclass's openInternal for a fresh one, and close quietly shuts the stream and forgets it.
 */
package net.quatenex.netstudy.media.compress;

import java.io.IOException;
import java.io.InputStream;

/**
 * 每次 open 先关掉上一次打开的流, 再由子类重新打开
 */
public abstract class InputStreamAdapter implements InputStreamProvider {

    private InputStream inputStream;

    @Override
    public InputStream open() throws IOException {
        close();
        inputStream = openInternal();
        return inputStream;
    }

    public abstract InputStream openInternal() throws IOException;

    @Override
    public void close() {
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException ignore) {
            } finally {
                // The field is cleared even when close throws, so a later open or close never
                // touches the old stream again.
                inputStream = null;
            }
        }
    }
}
