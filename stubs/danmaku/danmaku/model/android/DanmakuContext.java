// Stand-in for the DanmakuFlameMaster library's DanmakuContext: the look and pace settings of a danmaku view, and its danmaku factory.
package danmaku.danmaku.model.android;

import danmaku.danmaku.model.BaseDanmaku;
import danmaku.danmaku.model.IDisplayer;

import java.util.HashMap;
import java.util.Map;

public class DanmakuContext {

    /** How long a scrolling danmaku takes to cross the view at speed factor 1. */
    public static final long BASE_DURATION = 3800;

    public final DanmakuFactory mDanmakuFactory = new DanmakuFactory();

    public int danmakuStyle = IDisplayer.DANMAKU_STYLE_STROKEN;
    public float strokeWidth = 3f;
    public boolean duplicateMergingEnabled;
    public float scrollSpeedFactor = 1f;
    public float scaleTextSize = 1f;
    public int marginTop;
    public BaseCacheStuffer cacheStuffer = new SpannedCacheStuffer();
    public BaseCacheStuffer.Proxy cacheStufferProxy;
    /** Most lines per danmaku type; a type not given gets one line per danmaku height of the view. */
    public final Map<Integer, Integer> maximumLines = new HashMap<>();
    /** Types whose danmakus wait for a free line instead of overlapping. */
    public final Map<Integer, Boolean> preventOverlapping = new HashMap<>();

    public static DanmakuContext create() {
        return new DanmakuContext();
    }

    /** The style, with the outline width for the stroke style. */
    public DanmakuContext setDanmakuStyle(int style, float... values) {
        danmakuStyle = style;
        if (style == IDisplayer.DANMAKU_STYLE_STROKEN && values != null && values.length > 0) {
            strokeWidth = values[0];
        }
        return this;
    }

    /** Drops a danmaku whose text is already on screen. */
    public DanmakuContext setDuplicateMergingEnabled(boolean enabled) {
        duplicateMergingEnabled = enabled;
        return this;
    }

    /** Larger is slower: the crossing time is BASE_DURATION times this. */
    public DanmakuContext setScrollSpeedFactor(float factor) {
        scrollSpeedFactor = factor;
        return this;
    }

    public DanmakuContext setScaleTextSize(float scale) {
        scaleTextSize = scale;
        return this;
    }

    public DanmakuContext setMarginTop(int margin) {
        marginTop = margin;
        return this;
    }

    public DanmakuContext setCacheStuffer(BaseCacheStuffer stuffer, BaseCacheStuffer.Proxy proxy) {
        cacheStuffer = stuffer != null ? stuffer : new SpannedCacheStuffer();
        cacheStufferProxy = proxy;
        return this;
    }

    public DanmakuContext setMaximumLines(Map<Integer, Integer> maxLinesPair) {
        maximumLines.clear();
        if (maxLinesPair != null) {
            maximumLines.putAll(maxLinesPair);
        }
        return this;
    }

    public DanmakuContext preventOverlapping(Map<Integer, Boolean> overlappingPair) {
        preventOverlapping.clear();
        if (overlappingPair != null) {
            preventOverlapping.putAll(overlappingPair);
        }
        return this;
    }

    /** Makes danmakus of a given type. */
    public static class DanmakuFactory {

        /** A new danmaku of the type; null for a type the views cannot show. */
        public BaseDanmaku createDanmaku(int type) {
            if (type != BaseDanmaku.TYPE_SCROLL_RL) {
                return null;
            }
            return new BaseDanmaku(type);
        }
    }
}
