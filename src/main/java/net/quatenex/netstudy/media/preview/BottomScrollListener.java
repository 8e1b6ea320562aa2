/*
 * Callbacks from the strip of selected thumbnails back to the screen hosting it.
 */
package net.quatenex.netstudy.media.preview;

public interface BottomScrollListener {
    void onClickItem(int positon);

    void scrolledPosition(int position);
}
