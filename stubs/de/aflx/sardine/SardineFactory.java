// Stand-in for de.aflx.sardine.SardineFactory: builds a Sardine that wraps the served com.github.sardine client.
package de.aflx.sardine;

import java.io.IOException;
import java.io.InputStream;

public final class SardineFactory {

    private SardineFactory() {
    }

    /**
     * Returns a client that authenticates with the given user name and password.
     */
    public static Sardine begin(String username, String password) {
        return new Wrapper(com.github.sardine.SardineFactory.begin(username, password));
    }

    /** Hands each call on to the served client. */
    private static final class Wrapper implements Sardine {
        private final com.github.sardine.Sardine delegate;

        Wrapper(com.github.sardine.Sardine delegate) {
            this.delegate = delegate;
        }

        @Override
        public boolean exists(String url) throws IOException {
            return delegate.exists(url);
        }

        @Override
        public InputStream get(String url) throws IOException {
            return delegate.get(url);
        }

        @Override
        public void put(String url, InputStream data) throws IOException {
            delegate.put(url, data);
        }
    }
}
