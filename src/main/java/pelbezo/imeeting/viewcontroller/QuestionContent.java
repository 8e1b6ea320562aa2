/*
 * Holds one exercise question for TestViewController: its type, its label, and the option buttons
 * whose selected states become the answer bits.
 */
package pelbezo.imeeting.viewcontroller;

import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import pelbezo.common.HoverButton;

/**
 * 练习界面上的一道题: 题型, 题号文字, 各选项按钮(按钮的选中状态就是答案).
 */
class QuestionContent {
    public byte quesType;
    public TextView questxV;
    public List<HoverButton> quesBtn = new ArrayList<HoverButton>();
}
