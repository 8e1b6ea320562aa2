/*
 * Shows a row of number labels, highlights the one at the selected position, and reports taps to
 * an optional listener. A tap re-renders the old and the new selection so that only one label
 * looks selected.
 */
package net.quatenex.netstudy.phone.business.norletia.detail.ui.adapter;

import android.support.annotation.LayoutRes;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import net.quatenex.netstudy.common.util.UiUtil;
import net.quatenex.netstudy.phone.R;
import net.quatenex.netstudy.phone.business.norletia.detail.delegate.INumIndicatorItemClickListener;

public class NumIndicatorAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

  /**
   * Starts at 0, so the first label is highlighted before any tap; it is not reset when the data
   * changes.
   */
  private int mSelectPosition;
  private INumIndicatorItemClickListener mListener;

  public NumIndicatorAdapter(@LayoutRes int layoutResId) {
    super(layoutResId);
    setOnItemClickListener(new OnItemClickListener() {
      @Override
      public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The old position is notified before mSelectPosition changes so that it redraws as
        // unselected. Tapping the selected item again just redraws it twice.
        notifyItemChanged(mSelectPosition);
        mSelectPosition = position;
        notifyItemChanged(mSelectPosition);

        if (mListener != null) {
          mListener.onItemClick(mSelectPosition);
        }
      }
    });
  }

  @Override
  protected void convert(BaseViewHolder helper, String item) {
    // Background and text color are set on both paths, because recycled holders keep the previous
    // item's styling.
    if (helper.getAdapterPosition() == mSelectPosition) {
      helper.setBackgroundRes(R.id.tv_num, R.drawable.kh_phone_img_w48h48_sel);
      helper.setTextColor(R.id.tv_num, UiUtil.getColor(R.color.kh_base_color5));
    } else {
      helper.setBackgroundRes(R.id.tv_num, R.drawable.kh_phone_img_w48h48);
      helper.setTextColor(R.id.tv_num, UiUtil.getColor(R.color.kh_base_color2));
    }

    helper.setText(R.id.tv_num, item);
  }

  /**
   * Null is allowed and simply stops taps from being reported.
   */
  public void setNumIndicatorItemClickListener(INumIndicatorItemClickListener listener) {
    mListener = listener;
  }

}
