// Stand-in for the DanmakuFlameMaster library's BaseDanmakuParser: supplies the danmakus a view starts with.
package danmaku.danmaku.parser;

import danmaku.danmaku.model.IDanmakus;

public abstract class BaseDanmakuParser {

    private IDanmakus mDanmakus;

    protected abstract IDanmakus parse();

    /** The parsed danmakus, parsed once. */
    public IDanmakus getDanmakus() {
        if (mDanmakus == null) {
            mDanmakus = parse();
        }
        return mDanmakus;
    }
}
