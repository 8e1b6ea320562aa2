/*
 * Receives compression results: a single path, a list of paths, or a failure message.
 */
package net.quatenex.netstudy.media.compress;

import java.util.ArrayList;

public interface ImageCompressCallBack {

    void onSucceed(String path);

    void onListSucceed(ArrayList<String> imgList);

    void onFailure(String msg);
}
