/*
 * Holds record elements in insertion order. Index lookups give null outside 0..count-1, and
 * release drops each element's content before emptying the list.
 */
package pelbezo.wrfplayer.struct;

import java.util.ArrayList;
import java.util.List;

/** 一批录制元素(例如某时刻之前的全部聊天), 用完 release. */
public class WrfRecordElementSet {
    private final List<WrfRecordElement> m_Elements = new ArrayList<>();

    public void add(WrfRecordElement el) {
        m_Elements.add(el);
    }

    public int getCount() {
        return m_Elements.size();
    }

    public WrfRecordElement getRecordElement(int nIndex) {
        if (nIndex < 0 || nIndex >= m_Elements.size())
            return null;
        return m_Elements.get(nIndex);
    }

    public void release() {
        // Nulls the content on the element objects themselves, so any other holder of the same
        // elements sees it cleared too.
        for (WrfRecordElement el : m_Elements)
            el.m_pContent = null;
        m_Elements.clear();
    }
}
