/*
 * A list adapter over document DB IDs that renders each one as a single TextView and opens the
 * document from the cloud when it is tapped. Names, dates and open states are read from DocManger
 * on every getView, so onNotifyDataSetChanged redraws rows with the current state.
 */
package pelbezo.imeeting.viewcontroller;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import pelbezo.docview.DocManger;

/**
 * 云文档列表: 每行一个文档(名字, 时间, 状态: 已打开/打开中), 点一行从云端打开它.
 */
public class DocOpenFileAdapter extends BaseAdapter {
    private final Context m_Context;
    private final List<String> m_DocDBIDList;
    private final DocOpenFileController m_Controller;

    public DocOpenFileAdapter(Context context, List<String> docDBIDList, DocOpenFileController controller) {
        m_Context = context;
        // The list is kept by reference, so later changes by the caller show after a data-set
        // change notification.
        m_DocDBIDList = docDBIDList;
        m_Controller = controller;
    }

    public void onNotifyDataSetChanged() {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return m_DocDBIDList.size();
    }

    @Override
    public Object getItem(int position) {
        return m_DocDBIDList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row only when it is a TextView.
        TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(m_Context);
        tv.setPadding(24, 20, 24, 20);
        final String strDBID = m_DocDBIDList.get(position);
        DocManger.DocOpenFileInfo info = DocManger.getInstance().getDocFileInfoByDocDBID(strDBID);
        // Without stored info, the DB ID stands in for the name and no date is shown.
        String strName = info == null ? strDBID : info.m_strDocName;
        String strState = "";
        // Opened is checked before opening, so a document reported as both shows (已打开).
        if (DocManger.getInstance().isDocOpenFileOpened(strDBID))
            strState = " (已打开)";
        else if (DocManger.getInstance().isDocOpenFileOpening(strDBID))
            strState = " (打开中)";
        tv.setText(info == null ? strName + strState : strName + "  " + info.m_strDocDateTime + strState);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DocManger.getInstance().openDocFileFromCloud(strDBID);
                // Refreshes at once so the tapped row can show its new state.
                onNotifyDataSetChanged();
            }
        });
        return tv;
    }
}
