// Stand-in for the DanmakuFlameMaster library's IDanmakus: a collection of danmakus.
package danmaku.danmaku.model;

import java.util.List;

public interface IDanmakus {

    boolean addItem(BaseDanmaku item);

    /** A copy of the items, safe to walk while the collection changes. */
    List<BaseDanmaku> toList();
}
