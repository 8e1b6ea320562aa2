package net.quatenex.netstudy.media.pick;

/**
 * Callbacks from the image grid for a pick toggle and preview tap.
 */
public interface SelectedListener {
    //点击选择按钮
    void onChecked();

    //点击图片，预览图片
    void onPreview(int index);
}
