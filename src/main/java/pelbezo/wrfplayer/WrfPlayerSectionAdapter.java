/*
 * Shows the recorded sections of a playback as grid cells, each with a label, a time and a
 * thumbnail made of a background image with an annotation image on top; tapping a cell briefly
 * highlights it and seeks the player to that section's time. getView inflates or reuses a cell and
 * hands it to setSectionItemView. That method uses m_pBGJob to load cached PNGs for the section,
 * or decodes and renders the page when a PNG is missing. It then posts the result to the main
 * activity's UI thread. release() ends the background job.
 */
package pelbezo.wrfplayer;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import pelbezo.common.BackgroundJob;
import pelbezo.common.VPUtils;
import pelbezo.docview.VPDocView;
import pelbezo.docview.WPageObj;
import pelbezo.imeeting.R;
import pelbezo.imeeting.iMeetingApp;
import pelbezo.netobj.VPByteStreamImpl;
import pelbezo.wrfplayer.struct.WrfOneRecordSection;

public class WrfPlayerSectionAdapter extends BaseAdapter {
    private Context m_Context;
    /**
     * Passed to getPageAnnotationImage when a section's annotation image has to be rendered;
     * setDxfView is applied to it once, in the constructor.
     */
    VPDocView m_pDocViewFake = null;

    private List<WrfOneRecordSection> m_sectionList = new ArrayList<WrfOneRecordSection>();

    private boolean m_bPortrait = false;
    /**
     * A new GUID for each adapter instance is part of every thumbnail file name, so this adapter
     * never reads cache files written by another instance.
     */
    private String m_strSessionID = VPUtils.generateGUID();

    public WrfPlayerSectionAdapter(Context context,VPDocView docView,boolean bPortrait)
    {
        // m_pBGJob is assigned by its field initializer, which runs before this constructor body
        // even though it is declared further down, so it is not null here.
        m_pBGJob.init("WrfPlayerSectionAdapterBackgroundJob");
        m_Context = context;

        m_pDocViewFake = docView;
        m_pDocViewFake.setDxfView();
        m_bPortrait = bPortrait;
    }
    public void setM_sectionList(List<WrfOneRecordSection>lstSection)
    {
        // The caller's list is stored as is, not copied, so call notifyDataSetChanged afterwards
        // for the grid to redraw.
        m_sectionList = lstSection;
    }

    public void itemClick(int pos, View item)
    {
        if (item != null)
        {
            final RelativeLayout rl = (RelativeLayout) item
                    .findViewById(R.id.sectionback);
            // new Handler() binds to the calling thread's Looper, so itemClick has to run on the
            // UI thread. After 200 ms the background goes back to the normal colour for the
            // current orientation.
            rl.setBackgroundColor(iMeetingApp.getInstance().getColor(R.color.vp_color_section_select));
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    if (m_bPortrait == true)
                    {
                        rl.setBackgroundColor(iMeetingApp.getInstance().getColor(R.color.vp_color_section_normal));
                    }
                    else {
                        rl.setBackgroundColor(iMeetingApp.getInstance().getColor(R.color.vp_color_section_normal_landscape));
                    }
                }
            }, 200);
        }

        WrfOneRecordSection section = (WrfOneRecordSection) getItem(pos);
        if (section != null) {
            // Seeks the shared player to the section's display time, in the same units as
            // m_uDisplayTime.
            WrfPlayerCtrlMgr.getInstance().seekPosition(section.m_uDisplayTime);
        }
    }

    public int getCount() {
        return m_sectionList.size();
    }

    public Object getItem(int position) {
        return m_sectionList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }
    private BackgroundJob m_pBGJob = new BackgroundJob();

    /** 页面销毁时结束缩略图的后台线程 */
    public void release() {
        m_pBGJob.uninit();
    }
    /**
     * Size and orientation styling are set only when a cell is first inflated; a reused cell keeps
     * its earlier settings and only gets new content.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        ListItemView listItemView=null;
        int itemWidth;
        if (convertView == null)
        {
            listItemView=new ListItemView();
            convertView= LayoutInflater.from(m_Context).inflate(R.layout.wrfplayer_sectionitemview, null);

            listItemView.sectionLoadingImg=(ImageView)convertView.findViewById(R.id.sectionLoadingImage);
            listItemView.sectionImg=(ImageView)convertView.findViewById(R.id.sectionImage);
            listItemView.sectionAnnotationImg=(ImageView)convertView.findViewById(R.id.sectionAnnotationImage);
            listItemView.sectionName=(TextView)convertView.findViewById(R.id.sectionName);
            listItemView.sectionTime=(TextView)convertView.findViewById(R.id.sectionTime);

			convertView.setTag(listItemView);

            float nDiff = VPUtils.dip2px(15);
            if (VPUtils.isPadDevice()) {
                RelativeLayout item = (RelativeLayout)convertView.findViewById(R.id.sectionback);
                RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) item.getLayoutParams();
                // Tablet cells get fixed pixel margins and a fixed width of dip2px(300).
                param.setMargins(10, 7, 10, 8);
                // pad每行一个
                itemWidth = (int) VPUtils.dip2px(300);
            }else {
                if(m_bPortrait == true){
                    int orientation = m_Context.getResources().getConfiguration().orientation;
                    DisplayMetrics dm =  new DisplayMetrics();
                    if (iMeetingApp.getInstance().getMainActivity() != null) {
                        iMeetingApp.getInstance().getMainActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
                        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                            itemWidth = (int) (((float)dm.widthPixels - nDiff) / 2);
                        } else {
                            itemWidth = (int) (((float)dm.heightPixels - nDiff) / 2);
                        }
                    }
                    else
                    {
                        // Without a main activity there are no metrics, so the cell becomes 0 by
                        // 0.
                        itemWidth = 0;
                    }
                }else {
                    itemWidth =  (int)VPUtils.dip2px(225);

                    // Only the landscape branch changes the loading image and the colours; the
                    // portrait branch uses the layout's defaults.
                    listItemView.sectionLoadingImg.setImageBitmap(BitmapFactory.decodeResource(m_Context.getResources(),
                            R.drawable.img_section_loading2,null));
                    listItemView.sectionLoadingImg.setBackgroundColor(iMeetingApp.getInstance().
                            getColor(R.color.vp_color_section_loading_landscape));
                    RelativeLayout item = (RelativeLayout)convertView.findViewById(R.id.sectionback);
                    item.setBackgroundColor(iMeetingApp.getInstance().
                            getColor(R.color.vp_color_section_normal_landscape));
                }      
                
            }
            // The height is always three quarters of the width.
            convertView.setLayoutParams(new AbsListView.LayoutParams(itemWidth, (int)(itemWidth * 3/4f)));
        }
        else
        {
            listItemView = (ListItemView)convertView.getTag();
        }

        try {
            setSectionItemView(listItemView,position);
        } catch (IOException e) {
            // If thumbnail setup fails here, the cell still shows its loading image.
            e.printStackTrace();
        }

        return convertView;
    }

    /**
     * m_sectionList.get throws for an out-of-range nPos; a null entry shows as "00:00".
     */
    public String getPositionSectionTime(int nPos) {
        WrfOneRecordSection section = m_sectionList.get(nPos);
        if (section == null) {
            return "00:00";
        }
        return getSectionTime((int) (section.m_uDisplayTime / 1000));
    }

    /**
     * Splits the seconds into h:m:s and drops the hour field when it is zero. For example, 3725
     * gives "01:02:05", 125 gives "02:05", and 0 or any negative value gives "00:00".
     */
    public String getSectionTime(int deltSeconds) {
        String result = null;
        if (deltSeconds > 0) {
            int hour = deltSeconds / 3600;
            int min = (deltSeconds - hour * 3600) / 60;
            int sec = deltSeconds - hour * 3600 - min * 60;
            if (hour > 0)
            {
                result = String.format("%02d:%02d:%02d", hour, min, sec);
            }
            else
            {
                result = String.format("%02d:%02d", min, sec);
            }
        } else {
            result = "00:00";
        }

        return result;
    }

    /**
     * Shows the label and time at once with the loading image visible, then fills in the thumbnail
     * asynchronously. nIndex records which position the holder is now showing, so late results can
     * be matched against it.
     */
    private void setSectionItemView(ListItemView listItemView,int position) throws IOException {
        if (listItemView == null) {
            return;
        }
        if(position < m_sectionList.size()) {

            final WrfOneRecordSection sectionData =  m_sectionList.get(position);
            if (sectionData == null) {
                return;
            }
            final int nEnvelopePos = position;
            // The label and the file names both use index + 1, so the label number matches the
            // cache files.
            String strName = String.format("标签%d", sectionData.m_uIndex + 1);
            listItemView.sectionName.setText(strName);
            String strSectionTime = getSectionTime((int) (sectionData.m_uDisplayTime / 1000));
            listItemView.sectionTime.setText(strSectionTime);
            listItemView.sectionLoadingImg.setVisibility(View.VISIBLE);
            listItemView.sectionImg.setVisibility(View.GONE);
            listItemView.sectionAnnotationImg.setVisibility(View.GONE);
            listItemView.nIndex = nEnvelopePos;

            {
                // File suffix _1 is the background image and _2 is the annotation image, both
                // stored in the sectionImg directory.
                final String strBKImgPath = String.format("%s%s_%d_1.png", VPUtils.getVPLocalDir("sectionImg"), m_strSessionID, sectionData.m_uIndex + 1);
                final String strAnnoImagePath = String.format("%s%s_%d_2.png", VPUtils.getVPLocalDir("sectionImg"), m_strSessionID, sectionData.m_uIndex + 1);
                m_pBGJob.doJob(new Runnable() {
                    @Override
                    public void run() {
                        final Point imgSize = new Point();
                        Bitmap bm = null;
                        Bitmap annBitmap = null;
                        WPageObj pPage = null;
                        try {
                            bm = VPUtils.loadImg(strBKImgPath);
                            annBitmap = VPUtils.loadImg(strAnnoImagePath);
                            // render the page again when either cached image is missing
                            if (bm == null || annBitmap == null) {
                                pPage = new WPageObj();
                                pPage.decode(new VPByteStreamImpl(sectionData.m_PageObjData));
                                // Bit 0 clear passes true as the first argument and bit 1 set
                                // passes true as the second. For example, attribute 3 passes false
                                // and true.
                                bm = pPage.getPageBKStaticImage((sectionData.m_dwDocAttribute & 1) != 1,
                                        (sectionData.m_dwDocAttribute & 2) == 2);
                                if (bm == null) {
                                    // A 1x1 transparent bitmap stands in when rendering returns
                                    // null, so the size and scaling steps below still have a
                                    // bitmap to work with.
                                    bm = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
                                    bm.setHasAlpha(true);
                                }
                                imgSize.x = bm.getWidth();
                                imgSize.y = bm.getHeight();
                                bm = VPUtils.resizeImage(bm, max_width);
                                // m_ImageScale is the ratio of the resized width to the rendered
                                // width. For example, 400 / 1600 = 0.25. imgSize then takes the
                                // resized size, which is the size the annotation is rendered at.
                                pPage.m_ImageScale = (float) bm.getWidth() / (float) imgSize.x;
                                imgSize.x = bm.getWidth();
                                imgSize.y = bm.getHeight();
                                VPUtils.saveBitmap(bm, strBKImgPath);
                            }
                        } catch (OutOfMemoryError e) {
                            e.printStackTrace();
                            // On any failure nothing is posted, so the cell keeps showing its
                            // loading image.
                            return;
                        } catch (Exception e){
                            e.printStackTrace();
                            return;
                        }

                        final Bitmap finalAnnBitMap = annBitmap;
                        final Bitmap finalBitMap = bm;
                        if (iMeetingApp.getInstance().getMainActivity() != null) {
                            final WPageObj finalPage = pPage;
                            iMeetingApp.getInstance().getMainActivity().runOnUiThread(new Runnable() {

                                public void run() {
                                    // The holder may have been reused for another position while
                                    // the job ran; the result is applied only if it still shows
                                    // this one.
                                    if (listItemView.nIndex == position) {

                                        listItemView.sectionImg.setImageBitmap(finalBitMap);
                                        if (finalAnnBitMap == null) {
                                            // The annotation is rendered on the UI thread using
                                            // the doc view. It runs only when the _2 file was
                                            // missing, and in that case pPage was always decoded
                                            // above.
                                            Bitmap annBm = finalPage.getPageAnnotationImage(imgSize.x, imgSize.y, m_pDocViewFake);
                                            annBm = VPUtils.resizeImage(annBm, max_width);
                                            VPUtils.saveBitmap(annBm, strAnnoImagePath);
                                            listItemView.sectionAnnotationImg.setImageBitmap(annBm);
                                        } else {
                                            listItemView.sectionAnnotationImg.setImageBitmap(finalAnnBitMap);
                                        }

                                        listItemView.sectionLoadingImg.setVisibility(View.GONE);
                                        listItemView.sectionImg.setVisibility(View.VISIBLE);
                                        listItemView.sectionAnnotationImg.setVisibility(View.VISIBLE);
                                    }
                                }

                            });
                        }

                    }
                });
            }
        }
    }


    public void onNotifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * Static, so every adapter instance resizes thumbnails to the same limit.
     */
    private static int max_width=400;

    //自定义控件集合
    public final class ListItemView {
        public ImageView sectionImg;
        public ImageView sectionAnnotationImg;
        public ImageView sectionLoadingImg;
        public TextView sectionName;
        public TextView sectionTime;

        /**
         * The position this holder currently shows; setSectionItemView sets it and the UI-thread
         * callback checks it.
         */
        public int nIndex = 0;
    }
}
