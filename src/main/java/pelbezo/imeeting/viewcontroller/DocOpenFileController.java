/*
 * Shows the cloud documents available to the current meeting and lets the user open one as a
 * shared document. initOnCreate picks a pad or phone setup, and each setup wires the close and
 * refresh buttons, builds the pull-to-refresh list through initview and calls doRefresh. doRefresh
 * fetches a JSON file list on a worker thread and hands it through m_JsonObjectHandler to
 * onReceiveFileJsonInfo. That method records each file in DocManger, keeps the file IDs in
 * m_DocOpenFileIDList sorted newest first and switches between the list and the empty view. Item
 * clicks are limited to one per second; each accepted click asks DocManger to open the chosen file
 * and then leaves through doExit.
 */
package pelbezo.imeeting.viewcontroller;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pelbezo.common.MD5;
import pelbezo.common.PullToRefreshListView;
import pelbezo.common.RoundLayout;
import pelbezo.common.VPUtils;
import pelbezo.docview.DocManger;
import pelbezo.imeeting.GlobalSetting;
import pelbezo.imeeting.MainActivityHD;
import pelbezo.imeeting.MainActivityTeacher;
import pelbezo.imeeting.MainActivityTeacherHD;
import pelbezo.imeeting.MeetingMgr;
import pelbezo.imeeting.R;
import pelbezo.imeeting.iMeetingApp;

/**
 * Contorller : DocOpenFileController
 */
public class DocOpenFileController {
    /**
     * Root view passed to initOnCreate; every findViewById goes through it, so initOnCreate must
     * run before any other method that touches the UI.
     */
    private View m_View = null;
    /**
     * Built in initview over the same list object as m_DocOpenFileIDList, so clearing or refilling
     * that list and then calling onNotifyDataSetChanged is enough to update the rows; the list
     * field is never reassigned.
     */
    private DocOpenFileAdapter m_listAdapter;

    /**
     * Resource IDs read from the theme by initAnim, which only the pad setup calls; they stay 0
     * when the theme does not define them.
     */
    protected int m_activityCloseEnterAnimation; // 窗口关闭进入动画
    protected int m_activityCloseExitAnimation; // 窗口关闭退出动画

    private CustomActionbar m_actionbar = null;
    /**
     * Holds only the server fileid strings; name, size and upload time for each ID are kept in
     * DocManger and looked up by that ID.
     */
    private List<String> m_DocOpenFileIDList = new ArrayList<String>(); // 云文档信息列表

    public static final int HANDLE_JSONOBJECT = 1; 	// 码流事件
    /**
     * Created lazily by the first doRefresh; because new Handler() binds to the calling thread's
     * looper, parsed results are delivered on the thread that first refreshed.
     */
    public Handler m_JsonObjectHandler = null; // Json 消息处理

    private PullToRefreshListView m_listviewlayout;
    private RelativeLayout m_nocontentlayout;

    /**
     * Tick of the last accepted item click; 0 means no click has been accepted yet.
     */
    private int m_lastListViewItemClickTick = 0;    // 上次点击的时间

    /**
     * doExit casts this to Activity on pad devices, so there it must be the hosting Activity.
     */
    private Context m_context = null;

    public DocOpenFileController(Context context) {
        m_context = context;
    }

    /**
     * Both setup paths create m_listAdapter before the DocManger listener below is registered, so
     * the listener can repaint rows whenever cloud document info changes.
     */
    public void initOnCreate(View view) {
        m_View = view;

        if (VPUtils.isPadDevice()) {
            initForPad();
        } else {
            initForPhone();
        }
        if (iMeetingApp.getInstance().isTeacherPhoneMode()) {
            RelativeLayout noContent = (RelativeLayout)m_View.findViewById(R.id.docfile_nocontent);
            noContent.setBackgroundColor(iMeetingApp.getInstance().getColor(R.color.vp_bg_panel_t));

            ImageView noContentImage = (ImageView)m_View.findViewById(R.id.docfile_nocontent_image);
            noContentImage.setBackgroundResource(R.drawable.img_doc_nocontents_t);
            TextView noContentText = (TextView)m_View.findViewById(R.id.docfile_nocontent_text);
            noContentText.setTextColor(iMeetingApp.getInstance().getColor(R.color.vp_color_text_l));
            noContentText.setTextSize(13);

            RoundLayout openfilePanel = (RoundLayout)m_View.findViewById(R.id.openfile_panel);
            VPUtils.setViewSize(openfilePanel, -1,-1);
            // Teacher phone mode stretches the panel and squares off its corners.
            openfilePanel.setRoundLayoutRadius(0);
        }

        DocManger.getInstance().setNotifyCloudDocInfoChangeListener(new NotifyChangeListener() {
            @Override
            public void onNotify() {
                m_listAdapter.onNotifyDataSetChanged(); // 更新列表状态
            }
        });
    }

    /**
     * Two-step theme lookup: first the resource of the window animation style, then the
     * close-enter and close-exit animations inside that style. getResourceId falls back to 0 when
     * an attribute is absent, and each TypedArray is recycled before ta is reused.
     */
    private void initAnim() {
        int[] attrs = new int[]{android.R.attr.windowAnimationStyle};
        TypedArray ta = m_context.getTheme().obtainStyledAttributes(attrs);
        int windowAnimationStyleResId = ta.getResourceId(0, 0);
        ta.recycle();

        int[] attrsAnim = new int[]{android.R.attr.activityCloseEnterAnimation, android.R.attr.activityCloseExitAnimation};
        ta = m_context.getTheme().obtainStyledAttributes(windowAnimationStyleResId, attrsAnim);

        m_activityCloseEnterAnimation = ta.getResourceId(0, 0);
        m_activityCloseExitAnimation = ta.getResourceId(1, 0);
        ta.recycle();
    }

    /**
     * The pull-to-refresh callback waits 300 ms on a Handler before calling doRefresh. The first
     * notify here runs while the ID list is still empty.
     */
    private void initview() {
        m_listviewlayout = (PullToRefreshListView)m_View.findViewById(R.id.docfile_list);
        m_nocontentlayout = (RelativeLayout)m_View.findViewById(R.id.docfile_nocontent);

        m_listAdapter = new DocOpenFileAdapter(m_context, m_DocOpenFileIDList, this);
        m_listviewlayout.setAdapter(m_listAdapter);
        m_listviewlayout.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        doRefresh();
                    }
                }, 300);
            }
        });

        m_listAdapter.onNotifyDataSetChanged();

        if ( iMeetingApp.getInstance().isTeacherPhoneMode() ) {
            m_listviewlayout.setToBlackColorMode();
        }

        onItemClickListener();
    }

    /**
     * Pad setup also loads the close animations used by doExit. The list is still empty at this
     * point, so the empty view shows until the first result arrives.
     */
    private void initForPad() {
        ((ImageView)m_View.findViewById(R.id.openfile_closebtn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doExit();
            }
        });

        ((ImageView)m_View.findViewById(R.id.openfile_refreshbtn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doRefresh();
            }
        });

        initAnim();

        initview();

        if(m_DocOpenFileIDList.isEmpty()){
            m_nocontentlayout.setVisibility(View.VISIBLE);
            m_listviewlayout.setVisibility(View.GONE);
        }else{
            m_nocontentlayout.setVisibility(View.GONE);
            m_listviewlayout.setVisibility(View.VISIBLE);
        }

        doRefresh();
    }

    /**
     * Phone setup hides the tool bar and loads no animations, which doExit does not need on
     * phones.
     */
    private void initForPhone() {
        ((ImageView)m_View.findViewById(R.id.openfile_closebtn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doExit();
            }
        });

        ((ImageView)m_View.findViewById(R.id.openfile_refreshbtn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doRefresh();
            }
        });

        View toolBar = m_View.findViewById(R.id.openfile_bar);
        toolBar.setVisibility(View.GONE);

        initview();

        if(m_DocOpenFileIDList.isEmpty()){
            m_nocontentlayout.setVisibility(View.VISIBLE);
            m_listviewlayout.setVisibility(View.GONE);
        }else{
            m_nocontentlayout.setVisibility(View.GONE);
            m_listviewlayout.setVisibility(View.VISIBLE);
        }

        doRefresh();
    }

    public View   getView() {
        return m_View;
    }

    /**
     * On pad, the hosting activity finishes with the theme close animation only when the main
     * activity is MainActivityHD or MainActivityTeacherHD. On phone, only MainActivityTeacher is
     * handled, by telling its quick-view controller that the selection is done. Any other main
     * activity class makes this a no-op.
     */
    public void   doExit() {
        if ( VPUtils.isPadDevice() ) {
            if ( iMeetingApp.getInstance().m_pMainActivity.getClass() == MainActivityHD.class ) {
                MainActivityHD pMainActivityHD = (MainActivityHD)iMeetingApp.getInstance().m_pMainActivity;
                if ( pMainActivityHD == null ) {
                    return;
                }
                ((Activity)m_context).finish();
                ((Activity)m_context).overridePendingTransition(m_activityCloseExitAnimation, m_activityCloseEnterAnimation);
            } else if ( iMeetingApp.getInstance().m_pMainActivity.getClass() == MainActivityTeacherHD.class ) {
                MainActivityTeacherHD pMainActivityTeacherHD = (MainActivityTeacherHD)iMeetingApp.getInstance().m_pMainActivity;
                if ( pMainActivityTeacherHD == null ) {
                    return;
                }
                ((Activity)m_context).finish();
                ((Activity)m_context).overridePendingTransition(m_activityCloseExitAnimation, m_activityCloseEnterAnimation);
            }
        } else {
            if ( iMeetingApp.getInstance().m_pMainActivity.getClass() == MainActivityTeacher.class ) {
                MainActivityTeacher pMainActivityTeacher = (MainActivityTeacher)iMeetingApp.getInstance().m_pMainActivity;
                if ( pMainActivityTeacher == null ) {
                    return;
                }
                DocQuickViewController pDocQuickViewController = pMainActivityTeacher.getDocQuickViewController();
                if ( pDocQuickViewController != null ) {
                    pDocQuickViewController.onOpenNewDocSelected();
                }
            }
        }
    }

    /**
     * The handler must exist before the worker thread starts, because the thread posts its result
     * to it. The list is cleared and DocManger's status is reset right away, so the rows empty out
     * while the request is in flight.
     */
    public void   doRefresh() {
        if ( m_JsonObjectHandler == null ) {
            m_JsonObjectHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == HANDLE_JSONOBJECT) {
                        JSONObject jsonObject = (JSONObject)msg.obj;
                        onReceiveFileJsonInfo(jsonObject);
                    }
                }
            };
        }

        Thread fileJsonInfoThread = new Thread() {
            public void run() {
                getFileJsonInfoFromNet();
            }
        };
        fileJsonInfoThread.start();

        m_DocOpenFileIDList.clear();

        DocManger.getInstance().updateCloudDocFileInfoMapDocStatus("", 0);
        m_listAdapter.onNotifyDataSetChanged(); // 更新列表状态
    }

    /**
     * Runs on the worker thread started by doRefresh and returns without posting anything when no
     * document URL is configured.
     */
    public void getFileJsonInfoFromNet() {
        String docURL = GlobalSetting.getInstance().m_strDocURL;
        if ( docURL == null || docURL.isEmpty() ) {
            return;
        }

        // Server time is converted from milliseconds to whole seconds and cast to int, so
        // 1,700,000,000,123 ms becomes 1,700,000,000.
        int  clientTime = (int)(MeetingMgr.getInstance().getWebServerTime().getTime() / 1000);
        // The signing string joins type 3, the meeting ID, a recent count of 0 and the time in
        // seconds, followed by a fixed suffix; its lowercased MD5 is sent as the key parameter.
        String strKeyString = String.format("%d%d%d%dYOUR_SIGN_SALT", 3, MeetingMgr.getInstance().meetingID(), 0, clientTime);
        String md5Key = MD5.stringMD5(strKeyString).toLowerCase();

        // Query parameters are appended directly to docURL with no separator added, so the
        // configured URL must already end where a parameter can begin.
        String urlString = String.format("%stype=%d&cid=%d&recentcount=%d&time=%d&key=%s", docURL, 3, MeetingMgr.getInstance().meetingID(), 0, clientTime, md5Key);

        // One-element arrays act as output parameters that getHTTPContent fills with the status
        // code and the response body.
        Integer[] statusCode = new Integer[1];
        statusCode[0] = 0;
        ByteBuffer[] buffer = new ByteBuffer[1];
        boolean ret = VPUtils.getHTTPContent(urlString, statusCode, buffer);
        if ( ret ) {
            // The response body is decoded as GBK before it is parsed as JSON.
            String jsonString = new String(buffer[0].array(), Charset.forName("GBK"));
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                Message msgJsonObject = new Message();
                msgJsonObject.what = HANDLE_JSONOBJECT;
                msgJsonObject.obj = jsonObject;
                // The parsed object goes to the handler thread; a body that is not valid JSON is
                // only logged, and no message is sent.
                m_JsonObjectHandler.sendMessage(msgJsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public boolean isEmptyCloudDocList() {
        if ( m_DocOpenFileIDList.size() == 0 )
            return true;
        else
            return false;
    }

    /**
     * errcode and totalnum are read only so that a missing key throws and skips the whole file
     * loop. A missing field in one entry stops parsing at that entry, and earlier entries stay in
     * the list. Sorting, list updates and the status query still run after any JSONException.
     */
    public void onReceiveFileJsonInfo(JSONObject jsonObject) {
        try {
            jsonObject.getString("errcode");
            jsonObject.getString("totalnum");

            JSONArray fileArray = jsonObject.getJSONArray("filearray");
            int arraySize = fileArray.length();

            m_DocOpenFileIDList.clear();
            for ( int i = 0; i < arraySize; i++ ) {
                JSONObject fileObject = fileArray.getJSONObject(i);

                String filelength = fileObject.getString("filelength");
                String fileid = fileObject.getString("fileid");
                String filepath = fileObject.getString("filepath");
                String uploadtime = fileObject.getString("uploadtime");

                String docName = getDocNameFromURL(filepath);
                String docExt = getDocExtFromURL(filepath);
                // The extension is classified here, but the resulting type is not stored in the
                // record.
                getDocTypeByFileExt(docExt);

                // updateCloudDocFileInfoMap
                DocManger.DocOpenFileInfo docopenFileInfo = new DocManger.DocOpenFileInfo();
                // A filelength that is not numeric is caught and recorded as 0.
                int dwDocLength = 0;
                try {
                    dwDocLength = Integer.valueOf(filelength).intValue();
                } catch (Exception e) {

                }
                docopenFileInfo.m_dwDocLength = dwDocLength;
                docopenFileInfo.m_strDocURL = filepath;
                docopenFileInfo.m_strDocDBID = fileid;
                docopenFileInfo.m_strDocGUID = "";
                docopenFileInfo.m_strDocName = docName;
                docopenFileInfo.m_strDocExt = docExt;
                docopenFileInfo.m_strDocDateTime = uploadtime;
                docopenFileInfo.m_dwLastResponse = 0;
                // Each record is pushed to DocManger before its ID is added, so the sort below can
                // find every ID's upload time.
                DocManger.getInstance().updateCloudDocFileInfoMap(docopenFileInfo);

                // open doc file id
                m_DocOpenFileIDList.add(fileid);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Sort
        SortComparator comparator = new SortComparator();
        // The comparator reads dates from DocManger, which is why sorting happens after the loop
        // has stored every record.
        Collections.sort(m_DocOpenFileIDList, comparator);

        m_listAdapter.onNotifyDataSetChanged(); // 更新列表状态
        // Ends the pull-to-refresh animation once the new list is in place.
        m_listviewlayout.onRefreshComplete();
        if(m_DocOpenFileIDList.isEmpty()){
            m_nocontentlayout.setVisibility(View.VISIBLE);
            m_listviewlayout.setVisibility(View.GONE);
        }else{
            m_nocontentlayout.setVisibility(View.GONE);
            m_listviewlayout.setVisibility(View.VISIBLE);
        }

        // The server is asked for document status only after the full ID list has been rebuilt.
        DocManger.getInstance().queryServerDocStatus();
    }

    // 注册控件点击事件
    private void onItemClickListener(){
        m_listviewlayout.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id){
                // Debounce: with a last tick of 5000 and a current tick of 5600, the difference of
                // 600 is under 1000 and the click is ignored; a click at 6100 is accepted. While
                // lastTick is 0, the first click always passes.
                int lastTick = m_lastListViewItemClickTick;
                int currentTick = VPUtils.getTickCount();
                if ( lastTick != 0 && (currentTick - lastTick) < 1000 ) {
                    // ITEM连续点击间隔1秒判定
                    return;
                } else {
                    m_lastListViewItemClickTick = currentTick;
                }
                // The row id, not the list position, is passed on and used as an index into
                // m_DocOpenFileIDList.
                onListViewItemClick((int)id);

                m_listAdapter.onNotifyDataSetChanged(); // 更新列表状态
            }
        });
    }

    // ListView 点击事件处理
    public void onListViewItemClick(int position) {
        // 超过限制
        if ( DocManger.getInstance().getDocCount() + DocManger.getInstance().getDocOpenFileOpeningFromCloudCount() >= DocManger.MAX_DOC_COUNT ) {
            iMeetingApp.getInstance().showAppTips("已经达到最大的共享文档个数，请先关闭一些已经打开的文档");
            return;
        }

        // position must be a valid index into the current ID list.
        String currentFileID = m_DocOpenFileIDList.get(position);
        // 从网络打开文档
        DocManger.getInstance().openDocFileFromCloud(currentFileID);

        // The view is left only after the open request has been issued.
        doExit();
    }

    // ListView 点击关闭事件处理
    public void onListViewItemCloseButtonClick(int position) {
        // Cancels by file ID, so the position must still refer to the same entry that the row
        // showed.
        String currentFileID = m_DocOpenFileIDList.get(position);

        // 取消打开文档
        DocManger.getInstance().cancelOpenDocFileFromCloud(currentFileID, true);
    }

    /**
     * Keeps the text after the last '/', then drops everything from the last '.', so
     * "dir/report.v2.pdf" becomes "report.v2". Input with neither character comes back unchanged,
     * and ".cfg" becomes "".
     */
    public String getDocNameFromURL(String urlString) {
        String docName = urlString;

        int lastPos = docName.lastIndexOf('/');
        if ( lastPos != -1 ) {
            docName = docName.substring(lastPos+1);
        }

        lastPos = docName.lastIndexOf(".");
        if ( lastPos != -1 ) {
            docName = docName.substring(0, lastPos);
        }
        return docName;
    }

    /**
     * Same split as getDocNameFromURL but keeps what follows the last '.', so "dir/report.v2.pdf"
     * gives "pdf". A name without a dot gives "".
     */
    public String getDocExtFromURL(String urlString) {
        String docName = urlString;
        String docExt = "";

        int lastPos = docName.lastIndexOf('/');
        if ( lastPos != -1 ) {
            docName = docName.substring(lastPos+1);
        }

        lastPos = docName.lastIndexOf(".");
        if ( lastPos != -1 ) {
            docExt = docName.substring(lastPos+1);
        }
        return docExt;
    }

    /**
     String fileExt    docType
     * */
    String getDocTypeByFileExt(String docExt) {
        String docType = "DocType_UNKNOWN";
        // MSOFFICE
        if ( docExt.equalsIgnoreCase("doc") || docExt.equalsIgnoreCase("docx") ) {
            docType = "DocType_WORD";
        } else if ( docExt.equalsIgnoreCase("ppt") || docExt.equalsIgnoreCase("pptx") ) {
            docType = "DocType_PPT";
        } else if ( docExt.equalsIgnoreCase("xls") || docExt.equalsIgnoreCase("xlsx") ) {
            docType = "DocType_EXCEL";
        } else if ( docExt.equalsIgnoreCase("pdf") ) {
            docType = "DocType_PDF";
        } else if ( docExt.equalsIgnoreCase("und") ) {
            docType = "DocType_UND";
        } else if ( docExt.equalsIgnoreCase("jpg") || docExt.equalsIgnoreCase("png") ||
                docExt.equalsIgnoreCase("bmp") || docExt.equalsIgnoreCase("gif") ) {
            docType = "DocType_PIC";
        }


        return docType;
    }

    /**
     * 排序比较，按时间排序，从大到小
     */
    class SortComparator implements Comparator {
        /**
         * Each ID's upload time is fetched from DocManger and parsed as "yyyy-MM-dd HH:mm:ss". An
         * ID without a record, or with a time that cannot be parsed, is treated as epoch 0 and
         * sorts last. Comparing date2 to date1 puts the later upload first.
         */
        public int compare(Object obj1, Object obj2) {
            String str1 = (String)obj1;
            String str2 = (String)obj2;

            String dateString1 = "";
            String dateString2 = "";
            DocManger.DocOpenFileInfo docopenFileInfo = null;
            docopenFileInfo = DocManger.getInstance().getDocFileInfoByDocDBID(str1);
            if ( docopenFileInfo != null ) {
                dateString1 = docopenFileInfo.m_strDocDateTime;
            }
            docopenFileInfo = DocManger.getInstance().getDocFileInfoByDocDBID(str2);
            if ( docopenFileInfo != null ) {
                dateString2 = docopenFileInfo.m_strDocDateTime;
            }

            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date1 = null;
            Date date2 = null;
            try {
                date1 = format.parse(dateString1);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            try {
                date2 = format.parse(dateString2);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            if ( date1 == null ) {
                date1 = new Date();
                date1.setTime(0);
            }

            if ( date2 == null ) {
                date2 = new Date();
                date2.setTime(0);
            }

            return date2.compareTo(date1);
        }
    }

    /**
     * Callback that DocManger invokes when cloud document info changes; here it only repaints the
     * list rows.
     */
    public interface NotifyChangeListener {
        public void onNotify();
    }
}
