/*
 * Builds a vertical column of six buttons in the given frame and forwards each click to the
 * ISideBarController, after which the red-point marks are redrawn from that controller's answers.
 * Button position is the shared key: onButton, SetShowButtons and refreshRedPoints all address
 * buttons by their index in m_Buttons, which follows the names array. The fold and expand methods
 * only change visibility, the switch button's state and m_bExpanded.
 */
package pelbezo.imeeting.viewcontroller;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 平板界面右侧的侧边栏: 一列按钮(展开, 聊天, 提问, 举手, 学员, 章节), 带红点提示; 右侧面板的展开和收起.
 */
public class SideBarViewController {

    /** 侧边栏按钮的接收者(主界面) */
    public interface ISideBarController {
        void onExpandButtonClicked();

        void onChatButtonClicked();

        void onSectionButtonClicked();

        void onUsersButtonClicked();

        void onAskButtonClicked();

        void onHandsButtonClicked();

        boolean isChatNotifyRedPointShow();

        boolean isAskNotifyRedPointShow();

        boolean isHandsNotifyRedPointShow();

        boolean isUsersNotifyRedPointShow();
    }

    private ISideBarController m_Controller = null;
    private LinearLayout m_ButtonBox = null;
    private final List<Button> m_Buttons = new ArrayList<Button>();
    /**
     * Stays true until rightViewFold runs.
     */
    private boolean m_bExpanded = true;

    public void initOnCreate(FrameLayout sidebarView, ISideBarController controller) {
        m_Controller = controller;
        m_ButtonBox = new LinearLayout(sidebarView.getContext());
        m_ButtonBox.setOrientation(LinearLayout.VERTICAL);
        // This order fixes the indices used below: 0 expand, 1 chat, 2 ask, 3 hands, 4 users, 5
        // section.
        String[] names = {"展开", "聊天", "提问", "举手", "学员", "章节"};
        for (int i = 0; i < names.length; i++) {
            // Each listener captures a final copy of the loop index.
            final int index = i;
            Button b = new Button(sidebarView.getContext());
            b.setText(names[i]);
            b.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onButton(index);
                }
            });
            m_Buttons.add(b);
            m_ButtonBox.addView(b);
        }
        sidebarView.addView(m_ButtonBox);
    }

    private void onButton(int index) {
        if (m_Controller == null)
            return;
        switch (index) {
            case 0: m_Controller.onExpandButtonClicked(); break;
            case 1: m_Controller.onChatButtonClicked(); break;
            case 2: m_Controller.onAskButtonClicked(); break;
            case 3: m_Controller.onHandsButtonClicked(); break;
            case 4: m_Controller.onUsersButtonClicked(); break;
            // Index 5, the only other index created, goes to the section handler.
            default: m_Controller.onSectionButtonClicked(); break;
        }
        // Redrawn after every click, since a handler may have cleared a notice.
        refreshRedPoints();
    }

    /** 显示哪些按钮: 展开, 聊天(和提问), 举手, 学员, 章节 */
    public void SetShowButtons(boolean bExpand, boolean bChat, boolean bHands, boolean bUsers, boolean bSection) {
        // Entries line up with the button order, with bChat used twice so chat and ask show or
        // hide together; bChat false hides buttons 1 and 2. Before initOnCreate the list is empty
        // and nothing happens.
        boolean[] show = {bExpand, bChat, bChat, bHands, bUsers, bSection};
        for (int i = 0; i < m_Buttons.size(); i++)
            m_Buttons.get(i).setVisibility(show[i] ? View.VISIBLE : View.GONE);
    }

    /** 按钮上带 "•" 表示有未看的提示 */
    public void refreshRedPoints() {
        // Needs buttons up to index 4; with fewer, as before initOnCreate, nothing is marked.
        if (m_Controller == null || m_Buttons.size() < 5)
            return;
        mark(1, "聊天", m_Controller.isChatNotifyRedPointShow());
        mark(2, "提问", m_Controller.isAskNotifyRedPointShow());
        mark(3, "举手", m_Controller.isHandsNotifyRedPointShow());
        mark(4, "学员", m_Controller.isUsersNotifyRedPointShow());
    }

    private void mark(int i, String name, boolean bRed) {
        // The label is rebuilt from the plain name each time, so the dot never doubles.
        m_Buttons.get(i).setText(bRed ? name + "•" : name);
    }

    public boolean isExpanded() {
        return m_bExpanded;
    }

    /** 收起右侧面板: 左侧占满 */
    public void rightViewFold(RelativeLayout left, RelativeLayout right, FrameLayout sidebar, ImageButton switchBtn, int nDuration) {
        // Hides the right panel, unselects the switch button and re-lays out the left panel; null
        // views are skipped.
        m_bExpanded = false;
        if (right != null)
            right.setVisibility(View.GONE);
        if (switchBtn != null)
            switchBtn.setSelected(false);
        if (left != null)
            left.requestLayout();
    }

    /** 展开右侧面板 */
    public void rightViewExpand(RelativeLayout left, RelativeLayout right, FrameLayout sidebar, ImageButton switchBtn, int nDuration) {
        // The reverse of rightViewFold, with the same null handling.
        m_bExpanded = true;
        if (right != null)
            right.setVisibility(View.VISIBLE);
        if (switchBtn != null)
            switchBtn.setSelected(true);
        if (left != null)
            left.requestLayout();
    }
}
