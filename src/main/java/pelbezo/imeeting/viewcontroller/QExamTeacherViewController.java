/*
 * Holds the option-name table and a small holder for one option button's index and selected state;
 * each name is taken from the table by index.
 */
package pelbezo.imeeting.viewcontroller;

/**
 * 教师的快速测验面板: 选项按钮(A, B, C...), 标出哪些是正确答案.
 */
public class QExamTeacherViewController {
    /** 选项的名字, 按序号 */
    public static final String[] titles = {"A", "B", "C", "D", "E", "F", "G", "H"};

    /** 一个选项按钮: 序号和是否选中 */
    public static class SelBtn {
        private final int m_nIndex;
        private boolean m_bSel = false;

        public SelBtn(int nIndex) {
            m_nIndex = nIndex;
        }

        public int getIndex() {
            return m_nIndex;
        }

        public String getTitle() {
            // Indices outside 0..7 give an empty name, so index 8 shows nothing rather than
            // throwing.
            return m_nIndex >= 0 && m_nIndex < titles.length ? titles[m_nIndex] : "";
        }

        public boolean isSel() {
            return m_bSel;
        }

        public void setSel(boolean bSel) {
            m_bSel = bSel;
        }
    }
}
