/*
 * Builds the guide in code rather than as a dialog: a dark LinearLayout centring one image is
 * added as the last child of the activity's content frame, and its own click listener removes it
 * and writes the read flag.
 */
package net.quatenex.netstudy.phone.business.exer.util;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import net.quatenex.netstudy.common.libutil.DataUtil;
import net.quatenex.netstudy.phone.R;

/**
 * 答题卡作业第一次作答时的引导层（左右滑动切题、点答题卡查看），盖在整个页面上，点一下移除，
 * 记下 "card_exer_read_tip"，以后不再显示。
 */
public class CardExerGuideUtil {

    static final String READ_TIP = "card_exer_read_tip";

    /**
     * @return the overlay that was added, or null when the guide was already read
     */
    public static View showGuideDialog(Activity activity) {
        // If DataUtil returns null, this comparison is false instead of throwing, so a missing
        // value counts as not yet read.
        if ("true".equals(DataUtil.getData(READ_TIP))) {
            return null;
        }
        final ViewGroup container = (ViewGroup) activity.findViewById(android.R.id.content);
        final LinearLayout guideView = new LinearLayout(activity);
        guideView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        guideView.setBackgroundResource(R.drawable.kh_base_bg_black);
        guideView.setGravity(Gravity.CENTER);
        ImageView imageView = new ImageView(activity);
        imageView.setImageResource(R.drawable.kh_phone_img_card_exer_guide);
        guideView.addView(imageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The flag is written only on a tap, so leaving the page before tapping shows the guide
        // again next time, and calling this twice before a tap stacks two overlays.
        guideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                container.removeView(guideView);
                DataUtil.setData(READ_TIP, "true");
            }
        });
        // Added last, the overlay is drawn over the page's content, and its click listener
        // consumes taps, so the page underneath cannot be used until the overlay is dismissed.
        container.addView(guideView);
        return guideView;
    }
}
