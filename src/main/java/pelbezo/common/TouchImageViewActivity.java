/*
 * Full-screen image viewer. onCreate builds an ImageView, reads the image path and an optional
 * list of paths from the Intent, and locates the path in that list. showNext then steps through
 * the list, and showImage loads the current path through VPUtils.loadImg. A tap anywhere on the
 * image closes the activity.
 */
package pelbezo.common;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * 看大图: Intent 的 "FilePath" 为要看的图, "ImageList" 为同组的图(左右翻看). 点一下关闭.
 */
public class TouchImageViewActivity extends BaseActivity {
    /**
     * Paths that can be paged through; m_nIndex points into it.
     */
    private ArrayList<String> m_ImageList = new ArrayList<String>();
    /**
     * Index of the shown image, kept within the list by showNext and checked again by showImage.
     */
    private int m_nIndex = 0;
    private ImageView m_ImageView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        m_ImageView = new ImageView(this);
        m_ImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        setContentView(m_ImageView);
        String strPath = getIntent().getStringExtra("FilePath");
        ArrayList<String> list = getIntent().getStringArrayListExtra("ImageList");
        // The list from the Intent replaces the empty default, so the path insertion below
        // modifies that list.
        if (list != null)
            m_ImageList = list;
        // A path that is not in the list is put first. With list [a,b,c], path d gives [d,a,b,c]
        // and index 0, while path b leaves the list alone and gives index 1.
        if (strPath != null && !m_ImageList.contains(strPath))
            m_ImageList.add(0, strPath);
        // With no path the first image is shown; an empty list is then stopped by the range check
        // in showImage.
        m_nIndex = strPath == null ? 0 : m_ImageList.indexOf(strPath);
        m_ImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        showImage();
    }

    public int getImageCount() {
        return m_ImageList.size();
    }

    public int getCurrentIndex() {
        return m_nIndex;
    }

    /** 翻到前/后一张, 到头不动 */
    public void showNext(boolean bNext) {
        // One step either way; at either end the index and image stay unchanged, and with 3 images
        // showNext(true) from index 2 does nothing.
        int n = m_nIndex + (bNext ? 1 : -1);
        if (n < 0 || n >= m_ImageList.size())
            return;
        m_nIndex = n;
        showImage();
    }

    private void showImage() {
        // Guards the empty list and any stray index so get never throws.
        if (m_nIndex < 0 || m_nIndex >= m_ImageList.size())
            return;
        Bitmap bm = VPUtils.loadImg(m_ImageList.get(m_nIndex));
        m_ImageView.setImageBitmap(bm);
    }
}
