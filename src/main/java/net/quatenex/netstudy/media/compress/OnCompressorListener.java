/*
 * Receives per-image compression events, each delivered on the main thread.
 */
package net.quatenex.netstudy.media.compress;

import java.io.File;

/**
 * 压缩监听器
 * </p>
 */

public interface OnCompressorListener {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
