/*
 * Supplies a source image stream that can be opened repeatedly, plus its path and a close hook.
 */
package net.quatenex.netstudy.media.compress;

import java.io.IOException;
import java.io.InputStream;

public interface InputStreamProvider {
    InputStream open() throws IOException;
    String getPath();

    void close();
}
