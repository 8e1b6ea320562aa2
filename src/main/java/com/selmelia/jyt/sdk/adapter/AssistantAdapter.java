/*
 * Renders assistant messages as list rows in one of two layouts, reusing a cached ViewHolder per
 * row. getView first resets each recycled row, then parses the message's extJson into a title, a
 * detail text and a click flag, and picks one tag code from the tag list. Five tag codes fill the
 * payment layout and every other message fills the title, content and time layout. When the
 * message has tags and a nonzero click flag, setBottomView shows the divider and arrow and
 * attaches one click listener, chosen by outParam, tag code or linkUrl in that order. A click that
 * carries outParam is handed to the shared static CallbackHelper.sMsgCallback, posted on the main
 * thread.
 */
package com.selmelia.jyt.sdk.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jyt.sdk.R;
import com.selmelia.jyt.sdk.entity.ContentMsg;
import com.selmelia.jyt.sdk.helper.CallbackHelper;
import com.selmelia.jyt.sdk.helper.TagCodeHelper;
import com.selmelia.jyt.sdk.utils.JsonEntityUtils;
import com.selmelia.jyt.tool.activity.common.CommonWebViewActivity;
import com.selmelia.jyt.tool.adapter.MBaseAdapter;
import com.selmelia.jyt.tool.interfaces.NoDoubleClickListener;
import com.selmelia.jyt.tool.utils.DateUtils;
import com.selmelia.jyt.tool.utils.LogUtils;
import com.selmelia.jyt.tool.utils.StringUtil;
import com.selmelia.jyt.tool.utils.ToastUtils;

import java.util.List;

/**
 * 群助手
 */

public class AssistantAdapter extends MBaseAdapter {
    /**
     * Used as the log tag by the click handlers in setBottomView.
     */
    private static final String TAG = AssistantAdapter.class.getName();
    private Context context;
    /**
     * Held by reference, so getCount and getView read its current size and entries each time the
     * list is rebound.
     */
    private List<ContentMsg> msgList;

    /**
     * Resolved once here; setPayView colours zero and positive amounts red and negative amounts
     * black.
     */
    private int redColor;
    private int blackColor;

    /**
     * Bound to the main looper, so the external message callback always runs on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public AssistantAdapter(Context context, List<ContentMsg> msgList) {
        this.context = context;
        this.msgList = msgList;
        redColor = context.getResources().getColor(R.color.jyt_color_ff3b30);
        blackColor = context.getResources().getColor(R.color.jyt_color_black);
    }

    @Override
    public int getCount() {
        // A null or empty list gives zero rows, so getView is never asked for a position in that
        // case.
        return Validators.isEmpty(msgList) ? 0 : msgList.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Views are looked up only when a new row is inflated; a recycled row gets its holder back
        // from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.jyt_listview_assistant_item, null);
            viewHolder = new ViewHolder();

            viewHolder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.itemLayout);
            viewHolder.titleTv = (TextView) convertView.findViewById(R.id.titleTv);
            viewHolder.contentTv = (TextView) convertView.findViewById(R.id.contentTv);
            viewHolder.timeTv = (TextView) convertView.findViewById(R.id.timeTv);
            viewHolder.line = convertView.findViewById(R.id.line);
            viewHolder.arrowImg = (ImageView) convertView.findViewById(R.id.arrowImg);

            // 缴费view
            viewHolder.payLayout = (RelativeLayout) convertView.findViewById(R.id.payLayout);
            viewHolder.payStatusTv = (TextView) convertView.findViewById(R.id.payStatusTv);
            viewHolder.payTimeTv = (TextView) convertView.findViewById(R.id.payTimeTv);
            viewHolder.payContentTv = (TextView) convertView.findViewById(R.id.payContentTv);
            viewHolder.payMoneyTv = (TextView) convertView.findViewById(R.id.payMoneyTv);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // A recycled row may still show the pay layout, the divider, the arrow or an old click
        // listener from its previous message, so all of these go back to defaults before binding.
        viewHolder.payLayout.setVisibility(View.GONE);
        viewHolder.itemLayout.setVisibility(View.VISIBLE);
        viewHolder.itemLayout.setOnClickListener(null);
        viewHolder.payLayout.setOnClickListener(null);
        viewHolder.line.setVisibility(View.GONE);
        viewHolder.arrowImg.setVisibility(View.GONE);

        ContentMsg contentMsg = msgList.get(position);
        // A null entry leaves the row with these defaults and no click handling.
        if (contentMsg == null) {
            return convertView;
        }
        long sendTime = contentMsg.getSendTime();

        List<String> tagList = contentMsg.getTagList();

        // If parsing yields null, the defaults stand: empty title and detail and click flag 0,
        // which later means no bottom view.
        JSONObject jsonObject = JSON.parseObject(contentMsg.getExtJson());
        String title = "";
        String content = "";
        int noticeType = 0;
        if (jsonObject != null) {
            title = JsonEntityUtils.getNotNullString(jsonObject, "title");
            content = JsonEntityUtils.getNotNullString(jsonObject, "detail");
            // A missing "click" key reads as 0.
            noticeType = jsonObject.getIntValue("click");
        }

        // 获取tag
        String tagCode = Validators.isEmpty(tagList) ? null : tagList.get(0);
        if (!Validators.isEmpty(tagList)) {
            for (String c : tagList) {
                if (Validators.isEmpty(c)) {
                    continue;
                }

                if (TagCodeHelper.tagCodeList.contains(c)) {
                    tagCode = c;
                    break;
                }
            }
        }

        // 设置具体内容
        if ("hfcz".equals(tagCode) || "hffc".equals(tagCode) ||
                "scyjf".equals(tagCode) || "zqxyzf".equals(tagCode) ||
                "payReport".equals(tagCode)) {
            setPayView(viewHolder, title, content, sendTime, jsonObject);
        } else {
            setTitle(viewHolder, title);
            setContent(viewHolder, content, tagCode);
            setTime(viewHolder, sendTime);
        }

        // Messages with no tags stop here, so they get no divider, arrow or listener even when the
        // click flag is set.
        if (Validators.isEmpty(tagList)) {
            return convertView;
        }

        setBottomView(viewHolder, noticeType, tagCode, jsonObject);

        return convertView;
    }

    /**
     * 设置缴费的信息
     * @param viewHolder viewHolder
     * @param title title
     * @param content content
     * @param sendTime sendTime
     * @param jsonObject jsonObject
     */
    private void setPayView(ViewHolder viewHolder, String title, String content, long sendTime, JSONObject jsonObject) {
        if (viewHolder == null) {
            return;
        }
        // Hides the normal row entirely, so for these tags only the pay views are visible.
        viewHolder.itemLayout.setVisibility(View.GONE);
        viewHolder.payLayout.setVisibility(View.VISIBLE);

        // Stays 0 when there is no JSON; a missing "cash" key also reads as 0.
        float cash = 0.0F;
        if (jsonObject != null) {
            cash = jsonObject.getFloatValue("cash");
        }
        String balance = StringUtil.getBalance(cash);

        viewHolder.payContentTv.setText(title);
        // Negative amounts are shown as formatted in black; zero and positive amounts get a "+"
        // prefix in red, so cash 12.5 shows "+" followed by getBalance(12.5).
        if (cash < 0) {
            viewHolder.payMoneyTv.setTextColor(blackColor);
            viewHolder.payMoneyTv.setText(balance);
        } else {
            viewHolder.payMoneyTv.setTextColor(redColor);
            viewHolder.payMoneyTv.setText("+" + balance);
        }

        viewHolder.payTimeTv.setText(DateUtils.getSendTimeString(sendTime));
        viewHolder.payStatusTv.setText(content);
    }

    private void setTitle(ViewHolder viewHolder, String title) {
        if(viewHolder == null){
            return;
        }
        viewHolder.titleTv.setText(title);
    }

    private void setContent(ViewHolder viewHolder, String content, String tagCode) {
        if(viewHolder == null){
            return;
        }
        // A recycled TextView may still be limited to two lines with an ellipsis from a previous
        // row, so the limits are cleared before the tag-specific rule below is applied.
        viewHolder.contentTv.setMaxLines(Integer.MAX_VALUE);
        viewHolder.contentTv.setEllipsize(null);
        if (Validators.isEmpty(content)) {
            viewHolder.contentTv.setVisibility(View.GONE);
        } else {
            viewHolder.contentTv.setVisibility(View.VISIBLE);
            viewHolder.contentTv.setText(content);
        }

        // These three tag codes clamp the detail text to two lines ending in an ellipsis.
        if ("msgNotice".equals(tagCode) || "remindNotice".equals(tagCode) || "xytz".equals(tagCode)) {
            viewHolder.contentTv.setMaxLines(2);
            viewHolder.contentTv.setEllipsize(TextUtils.TruncateAt.END);
        }
    }

    private void setTime(ViewHolder viewHolder, long sendTime) {
        if(viewHolder == null){
            return;
        }
        viewHolder.timeTv.setText(DateUtils.getSendTimeString(sendTime));
    }

    private void setBottomView(final ViewHolder viewHolder, int noticeType, final String tagCode, final JSONObject jsonObject) {
        if (viewHolder == null) {
            return;
        }

        // With click flag 0 the divider and arrow stay hidden and the row keeps the null listener
        // set in getView.
        if (noticeType == 0) {
            return;
        }

        viewHolder.line.setVisibility(View.VISIBLE);
        viewHolder.arrowImg.setVisibility(View.VISIBLE);
        String linkUrl = "";
        boolean containsKey = false;
        if (jsonObject != null) {
            noticeType = jsonObject.getIntValue("click");
            linkUrl = jsonObject.getString("linkUrl");
            containsKey = jsonObject.containsKey("outParam");
        }

        //如果需要外部分发消息，单独处理
        if (containsKey) {
            viewHolder.itemLayout.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View view) {
                    LogUtils.debug(TAG, "点击事件传给外部处理");
                    final String outParam = JsonEntityUtils.getNotNullString(jsonObject, "outParam");
                    // The static callback is read when the row is clicked, not when it is bound;
                    // if none is set the click only writes a debug log.
                    if (CallbackHelper.sMsgCallback != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                CallbackHelper.sMsgCallback.clickByOutApp(outParam);
                            }
                        });
                    } else {
                        LogUtils.debug(TAG, "外部没有实现回调");
                    }
                }
            });
            return;
        }

        // itemLayout is the default target; the pay branch switches to payLayout because
        // itemLayout is hidden for those tags.
        NoDoubleClickListener noDoubleClickListener = null;
        View view = viewHolder.itemLayout;

        // Tag codes are checked before linkUrl, so a message with one of these codes never opens
        // its link here.
        if ("msgNotice".equals(tagCode)) {
            noDoubleClickListener = new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                }
            };
        } else if ("remindNotice".equals(tagCode)) {
            noDoubleClickListener = new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                }
            };
        } else if ("examInfo".equals(tagCode)) {
            noDoubleClickListener = new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                }
            };
        } else if ("xytz".equals(tagCode)) {
            noDoubleClickListener = new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                }
            };
        } else if ("qjsp".equals(tagCode)) {
            noDoubleClickListener = new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                }
            };
        } else if ("hfcz".equals(tagCode) || "hffc".equals(tagCode) ||
                "scyjf".equals(tagCode) || "zqxyzf".equals(tagCode) ||
                "payReport".equals(tagCode)) {
            noDoubleClickListener = new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                }
            };
            view = viewHolder.payLayout;
        } else if("compositionDetail".equals(tagCode)) {
            noDoubleClickListener = new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                }
            };
        } else if (!Validators.isEmpty(linkUrl)) {
            // Copied into a final local because linkUrl is reassigned above and the anonymous
            // listener can only capture a final variable.
            final String finalLinkUrl = linkUrl;
            noDoubleClickListener = new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    if (jsonObject == null) {
                        return;
                    }

                    // Only the value 1 hides the navigation bar; a missing key reads as 0 and
                    // keeps it.
                    boolean hideNavigationBar = jsonObject.getIntValue("hideNavigationBar") == 1;
                    CommonWebViewActivity.showWebViewPageByUrl(context, finalLinkUrl, true , hideNavigationBar);
                }
            };
        } else {
            noDoubleClickListener = new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    // Reached for any tag code not handled above when the message has no linkUrl.
                    ToastUtils.displayTextShort(context, "当前版本过低，请升级到最新版本");
                }
            };
        }

        setOnClick(view, noticeType, noDoubleClickListener);

    }

    /**
     * Does nothing for a null view; type 0 clears the listener and any other value installs the
     * given one.
     */
    private void setOnClick(View v, int type, View.OnClickListener noDoubleClickListener) {
        if (v == null) {
            return;
        }

        if (type == 0) {
            v.setOnClickListener(null);
        } else {
            v.setOnClickListener(noDoubleClickListener);
        }
    }

    /**
     * Caches the view lookups for one row: the normal message views first, then the payment views.
     */
    private static class ViewHolder {
        RelativeLayout itemLayout;
        TextView titleTv;
        TextView contentTv;
        TextView timeTv;
        View line;
        ImageView arrowImg;

        // 缴费
        RelativeLayout payLayout;
        TextView payStatusTv;
        TextView payTimeTv;
        TextView payContentTv;
        TextView payMoneyTv;

    }

    private void gotoGradePraiseWebView(long userId, long appId, int firstType) {
    }

}
