// Stand-in for the de.aflx.sardine WebDAV client interface; SardineFactory.begin gives a client that does each call itself.
package de.aflx.sardine;

import java.io.IOException;
import java.io.InputStream;

public interface Sardine {

    /** Whether a resource exists at the given URL. */
    boolean exists(String url) throws IOException;

    /** Opens the resource at the given URL for reading; the caller closes the stream. */
    InputStream get(String url) throws IOException;

    /** Uploads the stream's content to the given URL. */
    void put(String url, InputStream data) throws IOException;
}
