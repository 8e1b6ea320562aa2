/*
 * Builds a header bar for a PadWebView in code; init adds each part whose bit is set in a
 * show-type mask: back button, underline, title, exercise buttons or a row of link buttons. The
 * click listeners PadWebHeaderView$1 to $5 keep a reference to this view and read mLinkUrl and
 * mWebView when clicked, so changeLinkUrl takes effect without rebuilding. Other change methods
 * find views by id or rebuild the link row. The background colour is chosen at the first layout
 * unless setBackgroundResource was called earlier. navStyle and backgroundId are read when link
 * buttons are created.
 */
package net.quatenex.netstudy.pad.business.web.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.quatenex.netstudy.base.R;
import net.quatenex.netstudy.base.nav.NavStyleEnum;
import net.quatenex.netstudy.base.nav.NavTypeOption;
import net.quatenex.netstudy.common.libutil.JsonUtil;
import net.quatenex.netstudy.common.libutil.Util;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.common.util.FontUtil;
import net.quatenex.netstudy.common.util.UiUtil;

import org.json.JSONArray;

public class PadWebHeaderView extends RelativeLayout
{
    /**
     * Static and shared by every instance. A link name found here is drawn as an icon with a count
     * badge; any other name is drawn as text.
     */
    public static HashMap<String, Integer> linkResourceIdMap = new HashMap<String, Integer>();
    
    static {
        linkResourceIdMap.put("share", net.quatenex.netstudy.base.R.drawable.kh_base_selector_icon_share);
    }
    
    /**
     * True only when init got a blank title, which lets changeTitle fill the title in later.
     */
    private boolean mCanEditTitle;
    
    protected NavStyleEnum navStyle;
    protected String[] linkName;
    /**
     * Starts empty so createLink falls back to an empty count when no counts were supplied.
     */
    protected String[] linkNums = new String[0];
    /**
     * Has one slot per linkName entry, and blank names leave their slot null. A non-empty array
     * means the row is built, so createLink returns without doing anything.
     */
    private View[] linkViews;
    /**
     * Scratch value, overwritten for each link in the createLink loop.
     */
    private String linknum;
    /**
     * A value of 0 or less means no background has been chosen yet; the first onLayout then picks
     * one from navStyle.
     */
    protected int backgroundId;
    /**
     * Makes the background choice in onLayout happen only once.
     */
    private boolean inited = false;
    
    /**
     * Read by the click listeners. Entry 0 serves the list and report buttons, entry 1 the detail
     * button, and entry i the i-th link.
     */
    String[] mLinkUrl;
    PadWebView mWebView;
    
    public PadWebHeaderView(Context context) {
        super(context);
    }
    
    @RequiresApi(api = 21)
    public PadWebHeaderView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
    
    public PadWebHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    
    public PadWebHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    /**
     * Order matters: the back button is added before the title, which is placed RIGHT_OF the back
     * id. List or report must come before detail, which is placed LEFT_OF their shared id and
     * inserted at index 1 of linkBtns. Detail alone throws IndexOutOfBoundsException. Calling init
     * again adds duplicate views.
     */
    public void init(PadWebView webView, long showTypes, int backType, String title, String[] exerBtn, String[] url) {
        mWebView = webView;
        mLinkUrl = url;
        
        // Each flag is tested with a bitwise AND, so any combination can be set at once. For
        // example, a mask with only the Pad_Back and Pad_Title bits adds a back button and then a
        // title.
        if ((showTypes & NavTypeOption.Pad_Back.getValue()) > 0) {
            createBack(backType);
        }
        if ((showTypes & NavTypeOption.Pad_Underline.getValue()) > 0) {
            createBottomUnderline();
        }
        if ((showTypes & NavTypeOption.Pad_Title.getValue()) > 0) {
            createTitle(title);
        }
        if ((showTypes & NavTypeOption.Pad_ExerList.getValue()) > 0) {
            createExerList(exerBtn);
        }
        if ((showTypes & NavTypeOption.Pad_ExerReport.getValue()) > 0) {
            createExerReport(exerBtn);
        }
        if ((showTypes & NavTypeOption.Pad_ExerDetail.getValue()) > 0) {
            createExerDetail(exerBtn);
        }
        if ((showTypes & NavTypeOption.Pad_Link.getValue()) > 0) {
            createLink();
        }
    }
    
    private void createBack(int backType) {
        ImageButton backBtn = new ImageButton(getContext());
        // The id lets the title anchor RIGHT_OF this button and lets changeBackType find it.
        backBtn.setId(net.quatenex.netstudy.pad.R.id.kh_pad_web_header_back);
        // Resource 0 clears the default button background.
        backBtn.setBackgroundResource(0);
        backBtn.setPadding(UiUtil.dp2px(15), 0, UiUtil.dp2px(5), 0);
        
        // 0: back arrow, 1: close icon
        if(backType == 0){
            backBtn.setImageResource(net.quatenex.netstudy.pad.R.drawable.kh_pad_selector_icon_back);
        } else if(backType == 1){
            backBtn.setImageResource(net.quatenex.netstudy.pad.R.drawable.kh_base_icon_close);
        }
        backBtn.setOnClickListener(new PadWebHeaderView$1(this));
        
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        addView(backBtn, params);
    }
    
    private void createBottomUnderline() {
        View underline = new View(getContext());
        underline.setBackgroundColor(UiUtil.getColor(net.quatenex.netstudy.pad.R.color.kh_base_line1));
        
        // The line is 1dp high and pinned to the bottom edge.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, UiUtil.dp2px(1));
        params.addRule(ALIGN_PARENT_BOTTOM);
        addView(underline, params);
    }
    
    private void createTitle(String title) {
        TextView tvTitle = new TextView(getContext());
        tvTitle.setId(net.quatenex.netstudy.pad.R.id.kh_pad_web_header_title);
        tvTitle.setTextColor(UiUtil.getColor(net.quatenex.netstudy.pad.R.color.kh_base_color8));
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiUtil.getDimension(net.quatenex.netstudy.pad.R.dimen.kh_base_font1));
        // A non-blank title is fixed for good. A blank one leaves the text empty and unlocks
        // changeTitle.
        if (!ValidateUtil.isBlank(title)) {
            tvTitle.setText(title);
            mCanEditTitle = false;
        }
        else {
            mCanEditTitle = true;
        }
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_VERTICAL);
        params.addRule(RIGHT_OF, net.quatenex.netstudy.pad.R.id.kh_pad_web_header_back);
        addView(tvTitle, params);
    }
    
    public void changeTitle(String title) {
        TextView titleTv;
        // Does nothing when Pad_Title was not set, because then no view has this id.
        if ((titleTv = ((TextView) findViewById(net.quatenex.netstudy.pad.R.id.kh_pad_web_header_title))) == null) {
            return;
        }
        if (mCanEditTitle) {
            titleTv.setText(title);
        }
    }
    
    private void createExerList(String[] buttons) {
        Button tvTitle = new Button(getContext());
        // createExerReport uses the same id, and createExerDetail anchors to it with LEFT_OF.
        tvTitle.setId(net.quatenex.netstudy.pad.R.id.kh_pad_web_header_link);
        tvTitle.setGravity(Gravity.CENTER_VERTICAL);
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiUtil.getDimension(net.quatenex.netstudy.pad.R.dimen.kh_base_font1));
        tvTitle.setTextColor(UiUtil.getColorStateList(net.quatenex.netstudy.pad.R.color.kh_base_selector_black_red));
        tvTitle.setPadding(0, 0, UiUtil.dp2px(20), 0);
        tvTitle.setBackgroundResource(0);
        
        Drawable drawable = UiUtil.getDrawable(net.quatenex.netstudy.pad.R.drawable.kh_pad_selector_icon_list);
        tvTitle.setCompoundDrawablePadding(UiUtil.dp2px(10));
        tvTitle.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        // With no button texts the button is hidden but still added with its listener.
        if (ValidateUtil.isEmpty(buttons)) {
            tvTitle.setVisibility(GONE);
        }
        else {
            tvTitle.setText(buttons[0]);
        }
        tvTitle.setOnClickListener(new PadWebHeaderView$2(this));
        
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        params.addRule(ALIGN_PARENT_RIGHT);
        addView(tvTitle, params);
        if (linkBtns == null) {
            linkBtns = new ArrayList<>();
        }
        // Inserted at the front of linkBtns.
        linkBtns.add(0, tvTitle);
    }
    
    private void createExerReport(String[] buttons) {
        Button tvTitle = new Button(getContext());
        tvTitle.setId(net.quatenex.netstudy.pad.R.id.kh_pad_web_header_link);
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiUtil.getDimension(net.quatenex.netstudy.pad.R.dimen.kh_base_font7));
        tvTitle.setTextColor(UiUtil.getColorStateList(net.quatenex.netstudy.pad.R.color.kh_base_selector_white_red));
        tvTitle.setBackgroundResource(net.quatenex.netstudy.pad.R.drawable.kh_base_selector_btn_red_white);
        tvTitle.setPadding(UiUtil.dp2px(20), 0, UiUtil.dp2px(20), 0);
        
        // Hidden when there is no first text or it is blank; the text comes from buttons[0].
        if (ValidateUtil.isEmpty(buttons) || ValidateUtil.isBlank(buttons[0])) {
            tvTitle.setVisibility(GONE);
        }
        else {
            tvTitle.setText(buttons[0]);
        }
        tvTitle.setOnClickListener(new PadWebHeaderView$3(this));
        // Fixed 30dp height, vertically centred and 20dp in from the right edge.
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, UiUtil.dp2px(30));
        params.addRule(ALIGN_PARENT_RIGHT);
        params.addRule(CENTER_VERTICAL);
        params.setMargins(0, 0, UiUtil.dp2px(20), 0);
        addView(tvTitle, params);
        
        if (linkBtns == null) {
            linkBtns = new ArrayList<>();
        }
        linkBtns.add(0, tvTitle);
    }
    
    private void createExerDetail(String[] buttons) {
        Button tvTitle = new Button(getContext());
        
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiUtil.getDimension(net.quatenex.netstudy.pad.R.dimen.kh_base_font7));
        tvTitle.setTextColor(UiUtil.getColorStateList(net.quatenex.netstudy.pad.R.color.kh_base_selector_red_white));
        tvTitle.setBackgroundResource(net.quatenex.netstudy.pad.R.drawable.kh_base_selector_btn_white_red);
        tvTitle.setPadding(UiUtil.dp2px(20), 0, UiUtil.dp2px(20), 0);
        
        // The text comes from buttons[1], so fewer than two entries or a blank second entry hides
        // the button.
        if (ValidateUtil.isEmpty(buttons) || buttons.length < 2 || ValidateUtil.isBlank(buttons[1])) {
            tvTitle.setVisibility(GONE);
        }
        else {
            tvTitle.setText(buttons[1]);
        }
        tvTitle.setOnClickListener(new PadWebHeaderView$4(this));
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, UiUtil.dp2px(30));
        // Placed to the left of whichever button holds the shared link id.
        params.addRule(LEFT_OF, net.quatenex.netstudy.pad.R.id.kh_pad_web_header_link);
        params.addRule(CENTER_VERTICAL);
        params.setMargins(0, 0, UiUtil.dp2px(10), 0);
        addView(tvTitle, params);
        
        if (linkBtns == null) {
            linkBtns = new ArrayList<>();
        }
        // Inserting at index 1 needs at least one element already in the list.
        linkBtns.add(1, tvTitle);
    }
    
    /**
     * Worked example: list added first goes to 0, report then goes to 0 and pushes list to 1, and
     * detail at index 1 gives report, detail, list.
     */
    private List<Button> linkBtns;
    
    private void createLink() {
        // Builds only when no row exists and names are present. changeLinkName clears linkViews to
        // force a rebuild.
        if (ValidateUtil.isEmpty(linkViews) && !ValidateUtil.isEmpty(linkName)) {
            LinearLayout linearLayout = new LinearLayout(getContext());
            LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // These margins are raw pixels, not dp.
            layoutParams.setMargins(0, 2, 0, 2);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            linearLayout.setLayoutParams(layoutParams);
            linearLayout.setGravity(Gravity.CENTER_VERTICAL);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            addView(linearLayout);
            linkViews = new View[linkName.length];
            int paddingLen = 0;
            // Padding is 8dp on each side when a second non-blank name exists, otherwise 15dp. For
            // example, {"share"} gets 15dp and {"share", "Help"} gets 8dp.
            if(linkName.length >= 2 && !ValidateUtil.isBlank(linkName[1])){
                paddingLen = Util.dp2px(getContext(), 8.f);
            }
            else {
                paddingLen = Util.dp2px(getContext(), 15.f);
            }
            for (int i = 0; i < linkName.length; i++) {
                // Blank names are skipped, but index i still counts them, so each listener stays
                // aligned with mLinkUrl[i].
                if (!ValidateUtil.isBlank(linkName[i])) {
                    
                    if (!ValidateUtil.isEmpty(linkNums) && i < linkNums.length) {
                        linknum = linkNums[i];
                    }
                    else {
                        linknum = "";
                    }
                    View linkBtn = createLinkButton(linkName[i], paddingLen, linknum);
                    linkBtn.setOnClickListener(new PadWebHeaderView$5(this, i));
                    linkViews[i] = linkBtn;
                    linearLayout.addView(linkBtn);
                }
            }
        }
    }
    
    private View createLinkButton(String linkName, int padding, String num) {
        // A null lookup means the name has no icon, so a text link is built.
        Integer resId = linkResourceIdMap.get(linkName);
        if (resId == null) {
            TextView rightLink;
            rightLink = new TextView(getContext());
            LayoutParams rightLinkLayoutParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            rightLinkLayoutParam.setMargins(0, 0, 0, 0);
            rightLink.setLayoutParams(rightLinkLayoutParam);
            rightLink.setPadding(padding, 0, padding, 0);
            rightLink.setBackgroundResource(backgroundId);
            rightLink.setGravity(Gravity.CENTER);
            // Text links use backgroundId as it is now. If created before the first layout, that
            // may still be 0.
            rightLink.setTextSize(TypedValue.COMPLEX_UNIT_PX, FontUtil.getFontSize(3));
            rightLink.setText(linkName);
            // Only NavStyleEnum.White uses the colour state list; every other style, including
            // null, gets white text.
            if (navStyle == NavStyleEnum.White) {
                rightLink.setTextColor(getResources().getColorStateList(R.color.kh_base_btn_text_color));
            }
            else {
                rightLink.setTextColor(Color.WHITE);
            }
            
            return rightLink;
        }
        RelativeLayout rightLink = new RelativeLayout(getContext());
        
        LayoutParams rightLinkLayoutParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        rightLink.setLayoutParams(rightLinkLayoutParam);
        
        ImageView imageView = new ImageView(getContext());
        LayoutParams imageViewLayoutParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        imageView.setLayoutParams(imageViewLayoutParam);
        imageView.setPadding(padding, 0, padding, 0);
        imageView.setBackgroundResource(backgroundId);
        // The icon uses backgroundId as it is now. If created before the first layout, that may
        // still be 0.
        imageView.setImageDrawable(getResources().getDrawable(resId));
        rightLink.addView(imageView);
        
        // count badge over the icon, capped at "99+"
        TextView numtv = new TextView(getContext());
        RelativeLayout.LayoutParams numLayoutParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The badge sits 11dp to the right of the icon's left padding and 3dp down.
        numLayoutParam.setMargins(padding + UiUtil.dp2px(11), UiUtil.dp2px(3), 0, 0);
        numtv.setLayoutParams(numLayoutParam);
        // This returns the object set just above, so the width changes below take effect.
        ViewGroup.LayoutParams layoutParams = numtv.getLayoutParams();
        // A non-blank count must parse as an int, or parseInt throws NumberFormatException.
        if (ValidateUtil.isBlank(num)) {
            numtv.setVisibility(GONE);
        }
        else if (Integer.parseInt(num) < 9) {
            layoutParams.width = UiUtil.dp2px(14);
        }
        else if (Integer.parseInt(num) > 99) {
            num = "99+";
            layoutParams.width = UiUtil.dp2px(26);
        }
        else {
            layoutParams.width = UiUtil.dp2px(20);
        }
        numtv.setGravity(Gravity.CENTER);
        numtv.setText(num);
        numtv.setTextColor(Color.WHITE);
        numtv.setTextSize(10);
        numtv.setBackgroundResource(net.quatenex.netstudy.base.R.drawable.kh_base_circle_red_bg);
        rightLink.addView(numtv);
        return rightLink;
    }
    
    /**
     * Removing the parent of the first non-null link view drops the whole LinearLayout row.
     * createLink then rebuilds it, even if Pad_Link was never set.
     */
    public void changeLinkName(JSONArray linkName) {
        // Replaced before the rebuild, so createLink reads the new names.
        this.linkName = JsonUtil.jsonArr2StringArr(linkName);
        if (!ValidateUtil.isEmpty(linkViews)) {
            for (View linkView : linkViews) {
                if (linkView != null) {
                    removeView((View)linkView.getParent());
                    break;
                }
            }
            // Clearing the array lets createLink pass its guard.
            linkViews = null;
        }
        createLink();
    }
    
    public void changeLinkUrl(JSONArray linkurl) {
        // Only the array changes, not the views. Listeners read it when clicked, so new URLs apply
        // from the next click on.
        this.mLinkUrl = JsonUtil.jsonArr2StringArr(linkurl);
    }
    
    /**
     * Uses the same 0 and 1 mapping as createBack. Does nothing when the header has no back
     * button.
     */
    public void changeBackType(int backType) {
        ImageButton backBtn;
        if ((backBtn = ((ImageButton) findViewById(net.quatenex.netstudy.pad.R.id.kh_pad_web_header_back))) == null) {
            return;
        }
        
        if (backType == 0) {
            backBtn.setImageResource(net.quatenex.netstudy.pad.R.drawable.kh_pad_selector_icon_back);
        }
        else if (backType == 1) {
            backBtn.setImageResource(net.quatenex.netstudy.pad.R.drawable.kh_base_icon_close);
        }
    }
    
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        
        // Runs on the first layout only, so later navStyle changes do not recolour the background.
        if (inited) {
            return;
        }
        inited = true;
        
        // If a positive id was already stored by setBackgroundResource, it is kept. Otherwise a
        // Red style gets the red nav colour and any other style the white one.
        if (backgroundId <= 0) {
            backgroundId = R.color.kh_base_nav_color_white;
            if (navStyle == NavStyleEnum.Red) {
                backgroundId = R.color.kh_base_nav_color_red;
            }
        }
        
        setBackgroundResource(backgroundId);
    }
    
    @Override
    public void setBackgroundResource(int resid) {
        // The stored id is read by onLayout and by link buttons created after this call.
        this.backgroundId = resid;
        super.setBackgroundResource(resid);
    }
    
    /**
     * Affects link buttons created afterwards and the first onLayout; existing views are not
     * updated.
     */
    public void setNavStyle(NavStyleEnum navStyle) {
        this.navStyle = navStyle;
    }
    
}
