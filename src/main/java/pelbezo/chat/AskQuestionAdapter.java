/*
 * Backs the list with the caller's map and index list by reference: position p shows
 * m_MapItems.get(m_IndexItems.get(p)), so the owner changes those collections and then calls
 * onNotifyDataSetChanged. Each row is filled from the item's "askQuestionInfo" and "TextAnsShow"
 * entries, while AskQuestionViewController supplies the status and answering views.
 */
package pelbezo.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import pelbezo.imeeting.R;
import pelbezo.imeeting.viewcontroller.AskQuestionViewController;
import pelbezo.mtmgr.PDU.AskQuestionInfo;

/**
 * 提问列表: 每行一个问题(提问人, 内容, 同问人数和按钮, 文字回复, 解答按钮), 行的次序由 AskQuestionViewController 定;
 * 老师长按选中的行高亮. 第一个问题上方显示正在解答的问题.
 */
public class AskQuestionAdapter extends BaseAdapter {
    private final Context m_Context;
    private final Map<Integer, Map<String, Object>> m_MapItems;
    private final List<Integer> m_IndexItems;
    private final AskQuestionViewController m_pVC;
    /** 长按选中的行(从 1 起, 0 为没有) */
    private int m_nSelectedItem = 0;

    public AskQuestionAdapter(Context context, Map<Integer, Map<String, Object>> mapItems, List<Integer> indexItems,
                              AskQuestionViewController vc) {
        m_Context = context;
        m_MapItems = mapItems;
        m_IndexItems = indexItems;
        m_pVC = vc;
    }

    /**
     * Takes a 1-based row, e.g. 3 highlights position 2; rows are redrawn only after
     * onNotifyDataSetChanged.
     */
    public void setSelectedItem(int nItem) {
        m_nSelectedItem = nItem;
    }

    public void onNotifyDataSetChanged() {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return m_IndexItems.size();
    }

    @Override
    public Object getItem(int position) {
        return m_MapItems.get(m_IndexItems.get(position));
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever the index list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(m_Context).inflate(R.layout.vp_askquestion_listitem, parent, false);
        Map<String, Object> item = m_MapItems.get(m_IndexItems.get(position));
        AskQuestionInfo info = item == null ? null : (AskQuestionInfo) item.get("askQuestionInfo");
        // A row without an info object is returned as inflated or recycled, with nothing updated.
        if (info == null)
            return convertView;
        ((TextView) convertView.findViewById(R.id.askques_user)).setText(info.m_szNickName);
        ((TextView) convertView.findViewById(R.id.askques_content)).setText(info.m_szQuestion);
        LinearLayout status = (LinearLayout) convertView.findViewById(R.id.askques_statuslayout);
        // The cast requires the row layout's root to be a RelativeLayout.
        m_pVC.insertOneQuestionStatusView((RelativeLayout) convertView, status, position);
        Boolean bShowAns = (Boolean) item.get("TextAnsShow");
        // The text answer shows only when m_bTextState is 2 and TextAnsShow is true; a missing
        // flag hides it.
        convertView.findViewById(R.id.textanswercontent).setVisibility(
                info.m_bTextState == 2 && bShowAns != null && bShowAns ? View.VISIBLE : View.GONE);
        LinearLayout answering = (LinearLayout) convertView.findViewById(R.id.askques_answeringlayout);
        // Both branches are needed because rows are recycled: a view used at position 0 may come
        // back at another position.
        if (position == 0)
            m_pVC.showAskAnsweringView(answering);
        else
            answering.setVisibility(View.GONE);
        // An m_nSelectedItem of 0 matches no position, so no row is highlighted.
        convertView.setBackgroundColor(position + 1 == m_nSelectedItem ? AskQuestionViewController.LINECOLOR
                : AskQuestionViewController.BACKCOLOR);
        return convertView;
    }
}
