// Stand-in for the DanmakuFlameMaster library's DanmakuSurfaceView: a surface on which the comments added to it scroll from right to left, line by line.
package danmaku.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceView;

import danmaku.controller.DrawHandler;
import danmaku.danmaku.model.BaseDanmaku;
import danmaku.danmaku.model.DanmakuTimer;
import danmaku.danmaku.model.IDisplayer;
import danmaku.danmaku.model.android.DanmakuContext;
import danmaku.danmaku.parser.BaseDanmakuParser;

import java.util.ArrayList;
import java.util.List;

public class DanmakuSurfaceView extends SurfaceView {

    private static final long FRAME_MS = 16;
    /** Text size of a danmaku that gives none, in pixels. */
    private static final float DEFAULT_TEXT_SIZE = 25f;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final Object mLock = new Object();
    /** Danmakus added and not yet gone off the left edge. */
    private final List<BaseDanmaku> mDanmakus = new ArrayList<>();
    private final DanmakuTimer mTimer = new DanmakuTimer();
    private final TextPaint mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

    private DrawHandler.Callback mCallback;
    private DanmakuContext mDanmakuContext;
    private HandlerThread mDrawThread;
    private Handler mDrawHandler;
    private volatile boolean mPrepared;
    private volatile boolean mPaused = true;
    private boolean mDrawingCache;
    private boolean mHardwareCanvas;
    /** Play time gathered before the last resume, and when that resume happened. */
    private long mPlayedMs;
    private long mResumedAt;
    private float mRowHeight;

    private final Runnable mFrame = new Runnable() {
        @Override
        public void run() {
            drawFrame();
            if (!mPaused && mDrawHandler != null) {
                mDrawHandler.postDelayed(this, FRAME_MS);
            }
        }
    };

    public DanmakuSurfaceView(Context context) {
        this(context, null);
    }

    public DanmakuSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mStrokePaint.setStyle(Paint.Style.STROKE);
    }

    /** Lets the view draw on a hardware canvas where the system offers one. */
    public void setUserSystemJudgeHardwareAccelerated(boolean enable) {
        mHardwareCanvas = enable;
    }

    public void setCallback(DrawHandler.Callback callback) {
        mCallback = callback;
    }

    /** Draws each danmaku once into a bitmap and moves the bitmap after that. */
    public void enableDanmakuDrawingCache(boolean enable) {
        mDrawingCache = enable;
    }

    /** Takes the settings and the parser's danmakus, then calls Callback.prepared on the main thread. */
    public void prepare(final BaseDanmakuParser parser, DanmakuContext context) {
        mDanmakuContext = context != null ? context : DanmakuContext.create();
        if (mDrawThread == null) {
            mDrawThread = new HandlerThread("danmaku-draw");
            mDrawThread.start();
            mDrawHandler = new Handler(mDrawThread.getLooper());
        }
        final Handler drawHandler = mDrawHandler;
        mDrawHandler.post(new Runnable() {
            @Override
            public void run() {
                if (parser != null && parser.getDanmakus() != null) {
                    synchronized (mLock) {
                        mDanmakus.addAll(parser.getDanmakus().toList());
                    }
                }
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // released (or prepared again) since: no call
                        if (drawHandler != mDrawHandler) {
                            return;
                        }
                        mPrepared = true;
                        if (mCallback != null) {
                            mCallback.prepared();
                        }
                    }
                });
            }
        });
    }

    public boolean isPrepared() {
        return mPrepared;
    }

    /** Starts playing from time 0. */
    public void start() {
        mPlayedMs = 0;
        mPaused = true;
        resume();
    }

    public void pause() {
        if (mPaused) {
            return;
        }
        mPlayedMs = getCurrentTime();
        mPaused = true;
        if (mDrawHandler != null) {
            mDrawHandler.removeCallbacks(mFrame);
        }
    }

    public void resume() {
        if (!mPrepared || !mPaused || mDrawHandler == null) {
            return;
        }
        mResumedAt = SystemClock.uptimeMillis();
        mPaused = false;
        mDrawHandler.removeCallbacks(mFrame);
        mDrawHandler.post(mFrame);
    }

    public boolean isPaused() {
        return mPaused;
    }

    /** Play time in ms, pauses left out. */
    public long getCurrentTime() {
        if (mPaused) {
            return mPlayedMs;
        }
        return mPlayedMs + SystemClock.uptimeMillis() - mResumedAt;
    }

    public void addDanmaku(BaseDanmaku danmaku) {
        if (danmaku == null) {
            return;
        }
        synchronized (mLock) {
            if (mDanmakuContext != null && mDanmakuContext.duplicateMergingEnabled && danmaku.text != null) {
                for (BaseDanmaku shown : mDanmakus) {
                    if (shown.text != null && shown.text.toString().equals(danmaku.text.toString())) {
                        return;
                    }
                }
            }
            mDanmakus.add(danmaku);
        }
    }

    /** Drops every danmaku; with isClearDanmakusOnScreen the screen is wiped at once. */
    public void removeAllDanmakus(boolean isClearDanmakusOnScreen) {
        List<BaseDanmaku> removed;
        synchronized (mLock) {
            removed = new ArrayList<>(mDanmakus);
            mDanmakus.clear();
        }
        for (BaseDanmaku danmaku : removed) {
            releaseDanmaku(danmaku);
        }
        if (isClearDanmakusOnScreen && mDrawHandler != null) {
            mDrawHandler.post(new Runnable() {
                @Override
                public void run() {
                    drawFrame();
                }
            });
        }
    }

    /** Stops drawing and frees everything; prepare must run again before the next start. */
    public void release() {
        pause();
        removeAllDanmakus(false);
        mPrepared = false;
        if (mDrawThread != null) {
            mDrawThread.quitSafely();
            mDrawThread = null;
            mDrawHandler = null;
        }
    }

    private void releaseDanmaku(BaseDanmaku danmaku) {
        if (danmaku.shown && mDanmakuContext != null && mDanmakuContext.cacheStufferProxy != null) {
            mDanmakuContext.cacheStufferProxy.releaseResource(danmaku);
        }
        if (danmaku.cache != null) {
            danmaku.cache.recycle();
            danmaku.cache = null;
        }
    }

    // ------------------------------------------------------------------ drawing thread

    private void preparePaint(BaseDanmaku danmaku) {
        float size = danmaku.textSize > 0 ? danmaku.textSize : DEFAULT_TEXT_SIZE;
        mTextPaint.setTextSize(size * mDanmakuContext.scaleTextSize);
        mTextPaint.setColor(danmaku.textColor);
        mStrokePaint.setTextSize(mTextPaint.getTextSize());
        mStrokePaint.setStrokeWidth(mDanmakuContext.strokeWidth);
        // The outline is black, or white when the text is black. The library draws the outline in
        // the danmaku's textShadowColor, a field this stub does not have.
        mStrokePaint.setColor(danmaku.textColor == Color.BLACK ? Color.WHITE : Color.BLACK);
    }

    private Paint strokePaint() {
        return mDanmakuContext.danmakuStyle == IDisplayer.DANMAKU_STYLE_STROKEN ? mStrokePaint : null;
    }

    /** Picks a line whose last danmaku has fully come in; -1 when all are busy and overlapping is prevented. */
    private int pickLine(BaseDanmaku danmaku, List<BaseDanmaku> placed, int width) {
        Integer max = mDanmakuContext.maximumLines.get(danmaku.getType());
        int lines = max != null ? max : Math.max(1, (int) ((getHeight() - mDanmakuContext.marginTop) / Math.max(1f, mRowHeight)));
        float[] lastRight = new float[lines];
        for (BaseDanmaku other : placed) {
            if (other.line >= 0 && other.line < lines) {
                lastRight[other.line] = Math.max(lastRight[other.line], other.getRight());
            }
        }
        int best = 0;
        for (int i = 0; i < lines; i++) {
            if (lastRight[i] <= width) {
                return i;
            }
            if (lastRight[i] < lastRight[best]) {
                best = i;
            }
        }
        Boolean prevent = mDanmakuContext.preventOverlapping.get(danmaku.getType());
        return prevent != null && prevent ? -1 : best;
    }

    private void drawFrame() {
        if (mDanmakuContext == null) {
            return;
        }
        long now = getCurrentTime();
        mTimer.update(now);
        if (mCallback != null) {
            mCallback.updateTimer(mTimer);
        }
        int width = getWidth();
        long duration = (long) (DanmakuContext.BASE_DURATION * mDanmakuContext.scrollSpeedFactor);
        List<BaseDanmaku> snapshot;
        synchronized (mLock) {
            snapshot = new ArrayList<>(mDanmakus);
        }
        List<BaseDanmaku> placed = new ArrayList<>();
        List<BaseDanmaku> gone = new ArrayList<>();
        for (BaseDanmaku danmaku : snapshot) {
            if (danmaku.getTime() > now) {
                continue;
            }
            preparePaint(danmaku);
            if (!danmaku.isMeasured()) {
                mDanmakuContext.cacheStuffer.measure(danmaku, mTextPaint, true);
                mRowHeight = Math.max(mRowHeight, danmaku.paintHeight);
            }
            if (danmaku.line < 0) {
                int line = pickLine(danmaku, placed, width);
                if (line < 0) {
                    // Waits for a free line, then starts from the right edge.
                    danmaku.setTime(now);
                    continue;
                }
                danmaku.line = line;
            }
            float x = width - (now - danmaku.getTime()) * (width + danmaku.paintWidth) / Math.max(1, duration);
            danmaku.layout(x, mDanmakuContext.marginTop + danmaku.line * mRowHeight);
            if (danmaku.getRight() < 0) {
                gone.add(danmaku);
            } else {
                placed.add(danmaku);
            }
        }
        if (!gone.isEmpty()) {
            boolean empty;
            synchronized (mLock) {
                mDanmakus.removeAll(gone);
                empty = mDanmakus.isEmpty();
            }
            for (BaseDanmaku danmaku : gone) {
                releaseDanmaku(danmaku);
            }
            if (empty && mCallback != null) {
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mCallback != null) {
                            mCallback.drawingFinished();
                        }
                    }
                });
            }
        }
        render(placed);
    }

    private void render(List<BaseDanmaku> placed) {
        Surface surface = getHolder().getSurface();
        if (surface == null || !surface.isValid()) {
            return;
        }
        boolean hardware = mHardwareCanvas && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
        Canvas canvas;
        try {
            canvas = hardware ? surface.lockHardwareCanvas() : getHolder().lockCanvas();
        } catch (RuntimeException e) {
            return;
        }
        if (canvas == null) {
            return;
        }
        try {
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            for (final BaseDanmaku danmaku : placed) {
                preparePaint(danmaku);
                if (!danmaku.shown) {
                    danmaku.shown = true;
                    if (mDanmakuContext.cacheStufferProxy != null) {
                        mDanmakuContext.cacheStufferProxy.prepareDrawing(danmaku, true);
                    }
                    if (mCallback != null) {
                        mMainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mCallback != null) {
                                    mCallback.danmakuShown(danmaku);
                                }
                            }
                        });
                    }
                }
                if (mDrawingCache) {
                    if (danmaku.cache == null) {
                        danmaku.cache = Bitmap.createBitmap(Math.max(1, (int) Math.ceil(danmaku.paintWidth)),
                                Math.max(1, (int) Math.ceil(danmaku.paintHeight)), Bitmap.Config.ARGB_8888);
                        mDanmakuContext.cacheStuffer.drawDanmaku(danmaku, new Canvas(danmaku.cache), 0, 0, mTextPaint, strokePaint());
                    }
                    canvas.drawBitmap(danmaku.cache, danmaku.getLeft(), danmaku.getTop(), mBitmapPaint);
                } else {
                    mDanmakuContext.cacheStuffer.drawDanmaku(danmaku, canvas, danmaku.getLeft(), danmaku.getTop(), mTextPaint, strokePaint());
                }
            }
        } finally {
            if (hardware) {
                surface.unlockCanvasAndPost(canvas);
            } else {
                getHolder().unlockCanvasAndPost(canvas);
            }
        }
    }
}
