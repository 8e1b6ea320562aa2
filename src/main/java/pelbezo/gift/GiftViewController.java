/*
 * Runs the gift panel and the gift banner on the main thread. The constructor registers with
 * GiftMgr and starts its loading, and the public update methods refresh the gift list, the balance
 * and the images. Clicking a row calls sendGift, which may continue a combo with the previous
 * send. A 500 ms timer ends a combo after 3 s without clicks and moves queued send records, own
 * sends first, onto the banner, which hides 3 s after the last record shown.
 */
package pelbezo.gift;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import pelbezo.chat.ChatMgr;
import pelbezo.common.VPUtils;
import pelbezo.imeeting.R;
import pelbezo.imeeting.UserMgr;

/**
 * 礼物面板: 礼物列表(图, 名字, 价格或免费个数), 余额; 点一个礼物送出一个, 连续点为连击, 停手 3 秒后连击结束
 * (送礼结果进聊天). 课堂里谁送了礼物(自己的和别人的, 见 GiftMgr 的送礼数据)在礼物展示条上显示.
 */
public class GiftViewController {
    /** 连击间隔: 超过它再点算新的一次送礼 */
    private static final int COMBO_INTERVAL_MS = 3000;
    /**
     * Timer period for the combo timeout and the banner updates.
     */
    private static final int SHOW_CHECK_MS = 500;
    /**
     * How long the banner stays up after its text last changed.
     */
    private static final int SHOW_TIME_MS = 3000;

    private final Activity m_Activity;
    private final View m_Panel;
    private final TextView m_BalanceView;
    private final TextView m_StatusView;
    private final ListView m_GiftList;
    private final TextView m_ShowView;
    private final List<GiftMgr.GiftData> m_Gifts = new ArrayList<GiftMgr.GiftData>();
    private final GiftAdapter m_Adapter = new GiftAdapter();
    private final Handler m_Handler = new Handler(Looper.getMainLooper());
    /**
     * When set, updateBalance shows the failure text even if balance data exists.
     */
    private boolean m_bShowBalanceFaild = false;
    private boolean m_bTimerRunning = false;
    /**
     * The last send; null when no combo is open.
     */
    private GiftMgr.SendData m_ComboData = null;
    /**
     * timeGetTime of the last send, compared against COMBO_INTERVAL_MS.
     */
    private int m_nLastSendTime = 0;
    private int m_nShowUntil = 0;

    public GiftViewController(Activity act, View panel, TextView showView) {
        m_Activity = act;
        m_Panel = panel;
        m_ShowView = showView;
        m_BalanceView = (TextView) panel.findViewById(R.id.gift_balance);
        m_StatusView = (TextView) panel.findViewById(R.id.gift_status);
        m_GiftList = (ListView) panel.findViewById(R.id.gift_list);
        m_GiftList.setAdapter(m_Adapter);
        panel.findViewById(R.id.gift_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_Panel.setVisibility(View.GONE);
            }
        });
        // Registers this controller and starts GiftMgr's loading, then the periodic timer, which
        // keeps running until stopTimer.
        GiftMgr.getInstance().setVC(this);
        GiftMgr.getInstance().startInital();
        startTimer();
    }

    /** 打开或收起礼物面板; 礼物没取到时再取一次 */
    public void showHideGiftView() {
        // Toggles visibility. The re-query needs the panel just opened, no gifts listed and more
        // than 5000 ms since the last query, so opening 3 s after a query does not re-query.
        boolean bShow = m_Panel.getVisibility() != View.VISIBLE;
        m_Panel.setVisibility(bShow ? View.VISIBLE : View.GONE);
        if (bShow && m_Gifts.isEmpty() && VPUtils.timeGetTime() - GiftMgr.getInstance().getLastGiftQueryTime() > 5000)
            GiftMgr.getInstance().onLoginOK();
    }

    public void checkSendGiftView(int nType) {
        if (nType == GiftMgr.GIFT_QUERY)
            m_StatusView.setText("正在加载礼物...");
    }

    public void refreshGiftData(int nState) {
        m_Gifts.clear();
        if (nState == GiftMgr.GIFT_LOADED) {
            // Managers and assistants see the gifts flagged for teachers, everyone else the ones
            // flagged for students.
            boolean bTeacher = UserMgr.getInstance().isManagerOrAssister();
            for (GiftMgr.GiftData gift : GiftMgr.getInstance().getGiftDataList()) {
                if (bTeacher ? gift.m_bShowInTeacher : gift.m_bShowInStudent)
                    m_Gifts.add(gift);
            }
            m_StatusView.setText(m_Gifts.isEmpty() ? "没有可送的礼物" : "点礼物送出");
        } else if (nState == GiftMgr.GIFT_LOADED_NOGIFT) {
            m_StatusView.setText("没有可送的礼物");
        } else if (nState == GiftMgr.GIFT_LOADED_ALLGIFTDISABLE) {
            m_StatusView.setText("礼物已全部禁用");
        } else {
            m_StatusView.setText("礼物加载失败");
        }
        // The list was cleared above, so every failure state leaves it empty.
        m_Adapter.notifyDataSetChanged();
    }

    public void setShowBalanceFaild(boolean bFaild) {
        m_bShowBalanceFaild = bFaild;
    }

    public void updateBalance() {
        GiftMgr.BalanceData balance = GiftMgr.getInstance().getBalance();
        if (m_bShowBalanceFaild || balance == null) {
            m_BalanceView.setText("余额查询失败");
        } else {
            // The amount is formatted by GiftMgr and followed by the balance's display text.
            m_BalanceView.setText(String.format("余额: %s %s", GiftMgr.getInstance().getShowMoney(balance.m_ullBalance), balance.m_Text));
        }
    }

    /** 送出后的余额: 免费礼物是剩余个数, 其余是账户余额 */
    public void updateBalanceItem(String strGiftGUID, long ullBalance) {
        GiftMgr.GiftData gift = GiftMgr.getInstance().getGiftData(strGiftGUID);
        // A price of 0 marks a free gift, whose balance is its remaining count shown in its row;
        // any other gift, or an unknown GUID, updates the account balance.
        if (gift != null && gift.m_ullGiftPrice == 0) {
            gift.m_ullGiftBalance = ullBalance;
            m_Adapter.notifyDataSetChanged();
        } else {
            GiftMgr.BalanceData balance = GiftMgr.getInstance().getBalance();
            if (balance != null)
                balance.m_ullBalance = ullBalance;
            updateBalance();
        }
    }

    public void cancelCombo() {
        m_ComboData = null;
    }

    /** 余额不足: 稍后转到充值页 */
    public void balanceChargeDelay() {
        // Runs on the main thread after 1000 ms.
        m_Handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                GiftMgr.getInstance().gotoZerobookCharge(m_Activity);
            }
        }, 1000);
    }

    public void updateGiftImg(String strGiftGUID) {
        // Rebinding every row picks up the new image from GiftMgr.
        m_Adapter.notifyDataSetChanged();
    }

    /** 送出一个礼物; 连击间隔内再送同一礼物算连击 */
    private void sendGift(GiftMgr.GiftData gift) {
        int now = VPUtils.timeGetTime();
        GiftMgr.SendData sd = new GiftMgr.SendData();
        sd.GiftGUID = gift.m_strGiftGUID;
        sd.GiftNum = 1;
        // The combo continues only for the same gift within 3000 ms of the previous send: clicks
        // at 0, 1200 and 2500 ms raise ComboNum by one each time and all keep the first
        // FirstComboTime. A different gift ends the open combo first if the timer has not already
        // cleared it.
        if (m_ComboData != null && m_ComboData.GiftGUID.equals(gift.m_strGiftGUID) && now - m_nLastSendTime < COMBO_INTERVAL_MS) {
            sd.FirstComboTime = m_ComboData.FirstComboTime;
            sd.ComboNum = m_ComboData.ComboNum + 1;
        } else if (m_ComboData != null) {
            GiftMgr.getInstance().sendGiftComboEnd();
        }
        // Every send becomes the new combo base, including the first send of a new combo.
        m_ComboData = sd;
        m_nLastSendTime = now;
        GiftMgr.getInstance().sendGift(sd);
    }

    private final Runnable m_TimerTask = new Runnable() {
        @Override
        public void run() {
            onTimer();
            // Reposts only while running, so stopTimer ends the loop even if a run is already
            // under way.
            if (m_bTimerRunning)
                m_Handler.postDelayed(this, SHOW_CHECK_MS);
        }
    };

    private void startTimer() {
        m_bTimerRunning = true;
        m_Handler.postDelayed(m_TimerTask, SHOW_CHECK_MS);
    }

    public void stopTimer() {
        m_bTimerRunning = false;
        m_Handler.removeCallbacks(m_TimerTask);
    }

    /** 连击结束; 新的送礼数据显示到展示条上 */
    private void onTimer() {
        int now = VPUtils.timeGetTime();
        // Uses the same 3000 ms rule as sendGift: with the last send at 10000, the first tick at
        // or after 13000 ends the combo.
        if (m_ComboData != null && now - m_nLastSendTime >= COMBO_INTERVAL_MS) {
            m_ComboData = null;
            GiftMgr.getInstance().sendGiftComboEnd();
        }
        // At most one record per tick, own sends before others'.
        String strShow = takeSendData(GiftMgr.getInstance().getOwnSendList());
        if (strShow == null)
            strShow = takeSendData(GiftMgr.getInstance().getOtherSendList());
        if (strShow != null) {
            m_ShowView.setText(strShow);
            m_ShowView.setVisibility(View.VISIBLE);
            // Each new record pushes the hide time 3000 ms past now.
            m_nShowUntil = now + SHOW_TIME_MS;
        } else if (m_ShowView.getVisibility() == View.VISIBLE && now >= m_nShowUntil) {
            m_ShowView.setVisibility(View.GONE);
        }
    }

    /** 取出一串送礼(同一人同一礼物的连击)的最后一次, 给出展示的文字 */
    private String takeSendData(List<String> keys) {
        if (keys.isEmpty())
            return null;
        // The key is removed from the list even when no data is found for it.
        String strKey = keys.remove(0);
        Map<String, List<GiftMgr.SendData>> map = GiftMgr.getInstance().getSendDataMap();
        // Removing the map entry drops the whole run, so only its last appended record is shown.
        List<GiftMgr.SendData> list = map.remove(strKey);
        if (list == null || list.isEmpty())
            return null;
        GiftMgr.SendData sd = list.get(list.size() - 1);
        return ChatMgr.giftText(sd.FromUserName, sd);
    }

    /** 价格单位: 账户余额的单位有名字(如 元)时用它 */
    private static String unitText(String strUnit) {
        GiftMgr.BalanceData balance = GiftMgr.getInstance().getBalance();
        // Uses the account's display text when the gift's unit matches the account unit, ignoring
        // case, and that text is not empty; otherwise it uses the gift's own unit string.
        return balance != null && balance.m_Unit.equalsIgnoreCase(strUnit) && !balance.m_Text.isEmpty() ? balance.m_Text : strUnit;
    }

    private class GiftAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return m_Gifts.size();
        }

        @Override
        public Object getItem(int position) {
            return m_Gifts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused, and every field and the click listener are set again, so a
            // reused row never keeps another gift's data.
            if (convertView == null)
                convertView = LayoutInflater.from(m_Activity).inflate(R.layout.vp_gift_listitem, parent, false);
            final GiftMgr.GiftData gift = m_Gifts.get(position);
            GiftImageData img = GiftMgr.getInstance().getOneGiftImgData(gift.m_strGiftGUID);
            ImageView imgView = (ImageView) convertView.findViewById(R.id.gift_item_img);
            // Falls back to the default gift icon until the image is downloaded and decoded.
            if (img != null && img.m_Bitmap != null)
                imgView.setImageBitmap(img.m_Bitmap);
            else
                imgView.setImageResource(R.drawable.nav_gift_button);
            ((TextView) convertView.findViewById(R.id.gift_item_name)).setText(gift.m_strGiftName);
            ((TextView) convertView.findViewById(R.id.gift_item_price)).setText(gift.m_ullGiftPrice == 0
                    ? String.format("免费(剩%d个)", gift.m_ullGiftBalance)
                    : GiftMgr.getInstance().getShowMoney(gift.m_ullGiftPrice) + " " + unitText(gift.m_strUnit));
            // The listener captures this row's gift.
            convertView.findViewById(R.id.gift_item_send).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendGift(gift);
                }
            });
            return convertView;
        }
    }
}
