// Stand-in for the DanmakuFlameMaster library's Danmakus: a thread-safe list of danmakus.
package danmaku.danmaku.model.android;

import danmaku.danmaku.model.BaseDanmaku;
import danmaku.danmaku.model.IDanmakus;

import java.util.ArrayList;
import java.util.List;

public class Danmakus implements IDanmakus {

    /**
     * Items stay in the order they were added, while the library's Danmakus sorts them by time.
     */
    private final List<BaseDanmaku> items = new ArrayList<>();

    @Override
    public synchronized boolean addItem(BaseDanmaku item) {
        return item != null && items.add(item);
    }

    @Override
    public synchronized List<BaseDanmaku> toList() {
        return new ArrayList<>(items);
    }
}
