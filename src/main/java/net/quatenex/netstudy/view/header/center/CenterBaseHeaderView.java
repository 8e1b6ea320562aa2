/*
 * Builds the icon buttons shared by the centre headers: a notice button at the right edge that
 * opens the notice page, and an optional scan button that starts a QR scan, checks the scanned
 * text with the server, then either opens the scanned page or shows the server's reply. The
 * constructor runs initUI, which subclasses override to set navStyle and add their own controls
 * before calling up to it. createNotice always runs there, while createScan runs only when a
 * subclass calls it. navStyle picks the icon set and, in onResume, the status-bar font flag.
 */
package net.quatenex.netstudy.view.header.center;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.net.quatenex.netstudy.netstudy_v5_mobile_app.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import net.quatenex.netstudy.common.component.dialog.ToastView;
import net.quatenex.netstudy.common.component.statusbar.StatusManager;
import net.quatenex.netstudy.common.util.QrScanUtil;
import net.quatenex.netstudy.common.util.ThreadUtils;
import net.quatenex.netstudy.common.util.UrlUtil;
import net.quatenex.netstudy.common.util.ValidateUtil;
import net.quatenex.netstudy.common.util.http.HttpUtil;
import net.quatenex.netstudy.entity.NavBean;
import net.quatenex.netstudy.enums.NavStyleEnum;
import net.quatenex.netstudy.util.NetstudyUtil;
import net.quatenex.netstudy.util.PageUtil;
import net.quatenex.netstudy.util.nav.NavUtil;
import net.quatenex.netstudy.view.header.HeaderView;

public class CenterBaseHeaderView extends HeaderView {
    protected ImageButton noticeBtn;
    protected ImageButton scanBtn;
    /**
     * Holds the callback from the latest scan click; each click replaces it with a new instance.
     */
    private QrScanUtil.QrScanCallBack qrScanCallBack;

    public CenterBaseHeaderView(Context context) {
        this(context, null);
    }

    public CenterBaseHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CenterBaseHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // initUI is virtual, so this runs the subclass override before that subclass's own field
        // initializers have run.
        initUI();
    }

    @Override
    public void initUI() {
        // Adding the notice button here gives every subclass one, placed after whatever controls
        // its override added before calling up.
        createNotice();
        super.initUI();
    }

    //====================================================================================================
    // Notice
    //====================================================================================================
    public void createNotice() {
        // The notice button is a square 90% of the header height, e.g. 100 px gives 90 x 90,
        // pinned right and centred vertically; no image is set here, since hasNew supplies it.
        int width = (int)(headerHeight * 0.9);

        noticeBtn = new ImageButton(getContext());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, width);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        noticeBtn.setLayoutParams(layoutParams);
        noticeBtn.setPadding(padding, padding, padding, padding);
        noticeBtn.setScaleType(ImageView.ScaleType.CENTER_CROP);
        noticeBtn.setBackgroundResource(backgroundId);
        noticeBtn.setOnClickListener(new NoticeOnClickListener());
        this.addView(noticeBtn);
    }

    public void createScan() {
        // The scan button is 80% of the header height, e.g. 100 px gives 80 x 80; with no
        // horizontal rule it sits at the left edge of the header.
        int width = (int)(headerHeight * 0.8);
        scanBtn = new ImageButton(getContext());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, width);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.setMargins(0, 0, 0, 0);
        scanBtn.setPadding(padding,padding,padding,padding);
        scanBtn.setLayoutParams(layoutParams);


        if (navStyle == NavStyleEnum.Red) {
            scanBtn.setImageResource(R.drawable.kh_icon_scan);
        } else {
            scanBtn.setImageResource(R.drawable.kh_icon_scan2);
        }
        scanBtn.setScaleType(ImageView.ScaleType.CENTER_CROP);
        scanBtn.setBackgroundResource(backgroundId);
        scanBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The context must be an Activity, or this cast throws when the button is clicked.
                QrScanUtil.openScan((Activity) getContext(), qrScanCallBack = new QrScanUtil.QrScanCallBack() {
                    // Reply from the last validation attempt; it stays null until the scheduled
                    // task runs, and a non-blank value is later shown as a toast.
                    private String httpResult = null;
                    @Override
                    public void qr(final String result) {
                        ThreadUtils.schedule(new Runnable() {
                            @Override
                            public void run() {
                                // A blank scan result stops here, with no request, toast or
                                // navigation.
                                if (!ValidateUtil.isBlank(result)) {
                                    String url = NetstudyUtil.getPage("/validateScan.htm");
                                    try {
                                        // The scanned text is URL-encoded so characters such as &
                                        // or spaces stay inside the content parameter.
                                        url += "?content=" + URLEncoder.encode(result, "utf-8");
                                    } catch (UnsupportedEncodingException e) {
                                    }
                                    // validate the scanned content on the server, up to three attempts
                                    for (int i = 0; i < 3; i++) {
                                        try {
                                            // The first call that returns ends the loop with its
                                            // reply; each throw records the fixed failure text, so
                                            // three throws in a row leave that text for the toast.
                                            String string = HttpUtil.getString(url);
                                            httpResult = string;
                                            break;
                                        } catch (Exception e) {
                                            httpResult = "网址校验失败！";
                                        }
                                    }
                                    // View.post moves the outcome back to the UI thread for the
                                    // toast or the activity start.
                                    post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // A non-blank server reply is shown and blocks
                                            // navigation; only an empty reply lets the scanned
                                            // address open.
                                            if (!ValidateUtil.isBlank(httpResult)) {
                                                ToastView.makeText(getContext(), httpResult).show();
                                            } else {
                                                if (!ValidateUtil.isBlank(result)) {
                                                    String url = result;
                                                    // A scan whose relative path is /redirect.htm opens
                                                    // /course/courseCenter.htm instead, and either
                                                    // address gets __ar=no added.
                                                    if (UrlUtil.getRelativeUrl(result).equals("/redirect.htm")) {
                                                        url = "/course/courseCenter.htm";
                                                    }
                                                    url = UrlUtil.addParams(url, "__ar=no");
                                                    NavBean navBean = NavUtil.getNavBean(UrlUtil.getRelativeUrl(url));
                                                    PageUtil.startActivity(activity, navBean, url, null);
                                                }
                                            }
                                        }
                                    });

                                }
                            }
                        });


                    }
                });
            }
        });
        this.addView(scanBtn);
    }

    public void hasNew(final boolean hasNew) {
        // Does nothing until createNotice has built the button; posting lets callers on any thread
        // update the icon.
        if (noticeBtn != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    // hasNew chooses the highlighted or plain icon and navStyle chooses between
                    // two families, which gives four possible images.
                    if (hasNew) {
                        if (navStyle == NavStyleEnum.Red) {
                            noticeBtn.setImageResource(R.drawable.kh_icon_notice_sel);
                        } else {
                            noticeBtn.setImageResource(R.drawable.kh_icon_notice2_sel);
                        }
                    } else {
                        if (navStyle == NavStyleEnum.Red) {
                            noticeBtn.setImageResource(R.drawable.kh_icon_notice);
                        } else {
                            noticeBtn.setImageResource(R.drawable.kh_icon_notice2);
                        }
                    }
                }
            });
        }
    }

    //====================================================================================================
    // OnClickListener
    //====================================================================================================
    private class NoticeOnClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            PageUtil.startNotice(activity);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 设置状态栏的字体颜色
        if(navStyle == NavStyleEnum.Red) {
            // Red headers pass false and every other style passes true for the status-bar font
            // flag.
            StatusManager.setStatusBarFontColor(activity, false);
        }else{
            StatusManager.setStatusBarFontColor(activity, true);
        }

        // set the content root background to the header background
        final ViewGroup containerView = (ViewGroup)(((Activity)this.getContext()).findViewById(android.R.id.content));
        // The first child of the content frame, which is the activity's own layout root. It fails
        // if no layout has been set.
        View contentRoot = containerView.getChildAt(0);
        // The root of the activity's layout is repainted on every resume, so it always matches
        // backgroundId at that moment.
        contentRoot.setBackgroundResource(backgroundId);
    }
}
