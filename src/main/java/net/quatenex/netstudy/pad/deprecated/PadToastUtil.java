/*
 * Builds anchored pad popups: a grid of tappable text items, and the arrow-topped window that
 * holds it. showView1 reads its settings and data from a JSONObject and works out a fixed pixel
 * size from the item count and column count. It then passes a RecyclerView through a
 * ToastPadPopupWindowEvent to showPadPopupWindow, which wraps it with an arrow, dims the activity
 * window and shows the popup below the anchor. A tap on an item dismisses the popup and passes
 * that item's JSON object to the caller's ToastEvent.
 */
package net.quatenex.netstudy.pad.deprecated;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.quatenex.netstudy.common.util.UiUtil;
import net.quatenex.netstudy.common.util.singleclick.SingleClick;
import net.quatenex.netstudy.pad.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class PadToastUtil {
    /**
     * Reads the keys "datas", "context", "anchor", "toastEvent", "selectedKey", "xOff", "yOff",
     * "arrowPosion" and "rowNum" from conf. "datas" must be present, because its length is read
     * without a null check. "context" must be an Activity, because showPadPopupWindow casts it.
     */
    public static void showView1(JSONObject conf) {
        JSONArray datas = conf.optJSONArray("datas");
        final Context context = (Context) conf.opt("context");
        final View anchorView = (View) conf.opt("anchor");
        final NetstudyInterfaces.ToastEvent toastEvent = (NetstudyInterfaces.ToastEvent) conf.opt("toastEvent");
        String selectedKey = conf.optString("selectedKey");
        final int itemWidth = UiUtil.dp2px(80);
        final int itemHeight = UiUtil.dp2px(30);
        final int itemMarginX = UiUtil.dp2px(4);
        final int itemMarginY = UiUtil.dp2px(5);
        final int contentMarginX = UiUtil.dp2px(8);
        final int contentPaddingX = UiUtil.dp2px(13);
        final int contentMarginTop = UiUtil.dp2px(20);

        final int itemCount = datas.length();
        final int xOff = conf.optInt("xOff");
        final int yOff = conf.optInt("yOff");

        // When the key is absent or null, the arrow sits at half the content width.
        final double arrowPosion = !conf.isNull("arrowPosion") ? conf.optDouble("arrowPosion") : 0.5;

        // Despite its name, rowNum is the grid's column count (the span count below). It defaults
        // to 3.
        int rowNum = 3;
        if (!conf.isNull("rowNum")) {
            rowNum = conf.optInt("rowNum");
        }


        // All sizes are in pixels. Example with 7 items and rowNum 3: 7/3 = 2, plus 1 for the
        // remainder, gives 3 grid rows. The height is then 20+20 + 3*(30+5+5) = 160 dp. The width
        // is 13+13 + 3*(80+4+4) = 290 dp.
        final int contentHeight = contentMarginTop + contentMarginTop + (itemCount / rowNum + (itemCount % rowNum > 0 ? 1 : 0)) * (itemHeight + itemMarginY + itemMarginY);
        final int contentWidth = contentPaddingX + contentPaddingX + rowNum * (itemWidth + itemMarginX + itemMarginX);

        final PopupWindow window;

        final RecyclerView contentView = new RecyclerView(context);
        // These margin params stay on the view, and showPadPopupWindow casts them to
        // MarginLayoutParams and adds more margin. Any replacement must therefore still be a
        // MarginLayoutParams.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.FILL_PARENT);
        params.setMargins(contentMarginX, contentMarginTop, contentMarginX, 0);
        contentView.setLayoutParams(params);
        // The window is shown before the adapter is attached. The grid fills in on its next
        // layout, and the click listeners below capture the window that is already assigned here.
        window = showPadPopupWindow(new NetstudyInterfaces.ToastPadPopupWindowEvent() {
            @Override
            public View getContentView() {
                return contentView;
            }

            @Override
            public View getAnchorView() {
                return anchorView;
            }

            @Override
            public int getContentWidth() {
                return contentWidth;
            }

            @Override
            public int getContentHeight() {
                return contentHeight;
            }

            @Override
            public int getXOffset() {
                return xOff;
            }

            @Override
            public int getYOffset() {
                return yOff;
            }

            @Override
            public double getArrowPosionPercent() {
                return arrowPosion;
            }

            @Override
            public void onCancel() {
                toastEvent.onCancel();
            }
        });

        // Sets the column count to rowNum, matching the width and height worked out above.
        contentView.setLayoutManager(new GridLayoutManager(context, rowNum));

        contentView.setAdapter(new RecyclerView.Adapter() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
                TextView textView = new TextView(context);
                textView.setMaxLines(1);
                textView.setEllipsize(TextUtils.TruncateAt.END);
                textView.setClickable(true);
                textView.setGravity(Gravity.CENTER);
                ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(itemWidth, itemHeight);
                params.setMargins(itemMarginX, itemMarginY, itemMarginX, itemMarginY);
                textView.setLayoutParams(params);
                textView.setTextColor(context.getResources().getColorStateList(R.color.kh_pad_btn_txt_press));
                textView.setBackgroundResource(R.drawable.kh_pad_toast_util_view1_item_btn);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                return new ItemHolder(textView);
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
                try {
                    // An entry that is not a JSON object throws here. The exception is only
                    // printed, so that cell stays blank and cannot be tapped.
                    final JSONObject jsonObject = datas.getJSONObject(i);
                    final String key = jsonObject.optString("key");
                    TextView textView = ((ItemHolder) viewHolder).getView();
                    textView.setText(key);
                    // Marks the cell whose "key" text equals the caller's selectedKey.
                    if (key.equals(selectedKey)) {
                        textView.setSelected(true);
                    }
                    textView.setOnClickListener(new View.OnClickListener() {
                        @SingleClick
                        @Override
                        public void onClick(View view) {
                            // Dismissing first restores the window brightness and fires onCancel,
                            // and only then is the tapped item reported.
                            window.dismiss();
                            toastEvent.onClick(jsonObject);
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public int getItemCount() {
                // The count is fixed when the popup is built, so later changes to "datas" are not
                // reflected.
                return itemCount;
            }

            // Keeps the cell's TextView so that binding can set its text and click listener
            // without a cast at each step.
            class ItemHolder extends RecyclerView.ViewHolder {
                private TextView view;

                public ItemHolder(View itemView) {
                    super(itemView);
                    view = (TextView) itemView;
                }

                public TextView getView() {
                    return view;
                }
            }
        });
    }


    /**
     * Every value is read from the event before any view is built. The content view must already
     * have margin layout params and must belong to an Activity context. The method returns the
     * shown window so the caller can dismiss it.
     */
    public static PopupWindow showPadPopupWindow(final NetstudyInterfaces.ToastPadPopupWindowEvent toastPadPopupWindowEvent) {
        final View contentView = toastPadPopupWindowEvent.getContentView();
        final Context context = contentView.getContext();
        final View anchorView = toastPadPopupWindowEvent.getAnchorView();
        final int contentWidth = toastPadPopupWindowEvent.getContentWidth();
        final int contentHeight = toastPadPopupWindowEvent.getContentHeight();
        final double arrowPosionPercent = toastPadPopupWindowEvent.getArrowPosionPercent();
        final int xOffset = toastPadPopupWindowEvent.getXOffset();
        final int yOffset = toastPadPopupWindowEvent.getYOffset();
        RelativeLayout layout = new RelativeLayout(context);
        layout.setBackgroundResource(R.drawable.kh_pad_bg_list4);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.setPadding(0, 0, 0, 0);

        ImageView imageView = new ImageView(context);
        imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.kh_pad_bg_arrow));
        RelativeLayout.LayoutParams arrowParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The arrow's left margin is the content width times the percent. With a width of 290 dp
        // and 0.5, it is 145 dp.
        arrowParams.setMargins((int) (contentWidth * arrowPosionPercent), 0, 0, 0);
        layout.addView(imageView, arrowParams);

        // This changes the content view's own params in place: it adds 10 dp to the top margin to
        // clear the arrow and 2 dp to the right margin. Passing the same view in again would add
        // these a second time.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
        params.setMargins(params.leftMargin, UiUtil.dp2px(10) + params.topMargin, params.rightMargin + UiUtil.dp2px(2), params.bottomMargin);

        layout.addView(contentView, params);
        // The window is exactly the computed content size, whatever the views inside would measure
        // to.
        final PopupWindow window = new PopupWindow(layout, contentWidth, contentHeight);
        window.setFocusable(true);
        window.setOutsideTouchable(true);
        window.setTouchable(true);
        // A non-null background is set together with outside-touchable, which lets taps outside
        // the window dismiss it.
        window.setBackgroundDrawable(new ColorDrawable());

        // 弹窗显示期间将背景窗口调暗
        final Window w = ((Activity) context).getWindow();
        // The dim changes the activity's own window attributes, so it lasts until the dismiss
        // listener resets the alpha to 1.
        final WindowManager.LayoutParams lp = w.getAttributes();
        lp.alpha = 0.5f;
        w.setAttributes(lp);

        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                lp.alpha = (1f);
                w.setAttributes(lp);
                // Every dismissal, including one caused by tapping an item, reaches the caller's
                // onCancel.
                toastPadPopupWindowEvent.onCancel();
            }
        });
        // Shows the popup below the anchor, shifted by the caller's offsets.
        window.showAsDropDown(anchorView, xOffset, yOffset);
        return window;
    }

}
