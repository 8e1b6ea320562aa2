/*
 * Image view that can pause its GIFs. setPaused stores the flag and applies it to both the
 * foreground drawable and the background. Each one that is a GifDrawable is stopped or started,
 * and any other kind of drawable is left alone.
 */
package net.quatenex.netstudy.common.component.gif;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * 播放 GIF 的控件(图片由布局的 src/background 给出), 可暂停/继续
 */
public class GIFView extends GifImageView {

    private boolean paused;

    public GIFView(Context context) {
        super(context);
    }

    public GIFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
        apply(getDrawable());
        apply(getBackground());
    }

    public boolean isPaused() {
        return paused;
    }

    private void apply(Drawable drawable) {
        if (drawable instanceof GifDrawable) {
            if (paused) {
                ((GifDrawable) drawable).stop();
            } else {
                ((GifDrawable) drawable).start();
            }
        }
    }
}
