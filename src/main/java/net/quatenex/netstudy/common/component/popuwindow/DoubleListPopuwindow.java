/*
 * Shows a fixed-height drop-down with a title, a left category list and a right list, each backed
 * by a ListPopuwindowAdapter that reads a string list this class refills in place. The left
 * adapter's style callback marks the row at leftDefaultSelIndex. The right one highlights
 * rightDefaultSelIndex[1] only while the left selection equals the left index stored with the
 * right data. Showing makes vBg visible, and tapping vBg runs the dismiss callback and closes the
 * popup.
 */
package net.quatenex.netstudy.common.component.popuwindow;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.quatenex.netstudy.common.util.Util;
import net.quatenex.netstudy_android_lib.R;

/**
 * 两个ListView的Popuwindow<br>
 * 注：本popuwindow的高度是固定的，和总体高度保持一致及可
 */
@SuppressLint("InflateParams")
public class DoubleListPopuwindow {
	private Context context;
	private TextView tvTitle;
	private ListView lvLeft;
	private ListView lvRight;
	private PopupWindow popupWindow;
	private List<String> leftStrList;
	private List<String> RightStrList;
	private ListPopuwindowAdapter lvLeftAdapter;
	private ListPopuwindowAdapter lvRightAdapter;
	/**
	 * Holds the left index the right data belongs to and the right row to highlight, both set by
	 * setRightValue.
	 */
	private int[] rightDefaultSelIndex = new int[2];
	private int leftDefaultSelIndex;
	private View vBg;
	private DoubleListPopuwindowDismissCallback callback;

	public DoubleListPopuwindow(Context context, View vBg) {
		this.context = context;
		this.vBg = vBg;
		init();
	}

	private void init() {
		View view = LayoutInflater.from(context).inflate(R.layout.kh_double_list_popuwindow_view, null);
		lvLeft = (ListView) view.findViewById(R.id.lv_popu_left);
		lvRight = (ListView) view.findViewById(R.id.lv_popu_right);
		tvTitle = (TextView) view.findViewById(R.id.tv_title);
		// Width wraps the content, while the height is fixed at the value Util.dip2px returns for
		// 205.
		popupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT, Util.dip2px(context, 205));
		leftStrList = new ArrayList<String>();
		RightStrList = new ArrayList<String>();
		lvLeftAdapter = new ListPopuwindowAdapter(context, leftStrList);
		lvRightAdapter = new ListPopuwindowAdapter(context, RightStrList);
		lvLeftAdapter
				.setDefaultSelListener(new ListPopuwindowAdapter.ListPopuwindowAdapterSelStyleListener() {

					@Override
					public void setStyle(View view, int position) {
						if (position == leftDefaultSelIndex) {
							((TextView) view).setBackgroundColor(Color
									.parseColor("#ffffff"));
						} else {
							((TextView) view).setBackgroundColor(Color.TRANSPARENT);
						}
					}
				});
		lvRightAdapter
				.setDefaultSelListener(new ListPopuwindowAdapter.ListPopuwindowAdapterSelStyleListener() {

					@Override
					public void setStyle(View view, int position) {
						// Comparing left indexes keeps the right highlight from landing on the
						// same position in another category. After setRightValue(data, 2, 3), row
						// 3 is highlighted while the left selection is 2, but not after
						// changeLeftViewSel(1) once the right rows are redrawn.
						if ((leftDefaultSelIndex == rightDefaultSelIndex[0])
								&& position == rightDefaultSelIndex[1]) {
							((TextView) view).setTextColor(Color
									.parseColor("#e12d29"));
						} else {
							((TextView) view).setTextColor(Color
									.parseColor("#444444"));
						}
					}
				});
		lvLeft.setAdapter(lvLeftAdapter);
		lvRight.setAdapter(lvRightAdapter);
	}

	public void setRightViewTitle(String title) {
		tvTitle.setText(title);
	}

	/**
	 * Refills the list the left adapter reads but does not notify it; the rows refresh on the next
	 * changeLeftViewSel call.
	 */
	public void setLeftValue(List<String> data) {
		leftStrList.clear();
		leftStrList.addAll(data);
	}

	/**
	 * Only the left adapter is notified; right rows pick up the new left index when they are next
	 * bound.
	 */
	public void changeLeftViewSel(int selIndex) {
		leftDefaultSelIndex = selIndex;
		lvLeftAdapter.notifyDataSetChanged();
	}

	public void setRightValue(List<String> data, int leftSelIndex,
			int rightSelIndex) {
		RightStrList.clear();
		RightStrList.addAll(data);
		rightDefaultSelIndex[0] = leftSelIndex;
		rightDefaultSelIndex[1] = rightSelIndex;
		lvRightAdapter.notifyDataSetChanged();
	}

	/**
	 * Builds a fresh row through the adapter with no view to reuse, and clicks it so the listener
	 * from setLeftViewOnItemClickListener runs for that row; with no listener set the click does
	 * nothing.
	 */
	public void performLeftViewItemClick(int position) {
		View itemView = lvLeftAdapter.getView(position, null, null);
		if (itemView != null) {
			itemView.performClick();
		}
	}

	public void showAsDropDown(View parent, int xoff, int yoff) {
		vBg.setVisibility(View.VISIBLE);
		popupWindow.showAsDropDown(parent, xoff, yoff);
		// Focus and outside-touch flags are set after showing, and update() applies them to the
		// window already on screen.
		popupWindow.setFocusable(false);
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
		// The listener is reattached on each show, and the callback runs before the popup closes.
		vBg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (callback != null) {
					callback.callBack();
				}
				dismiss();

			}
		});

	}

	/**
	 * Hides vBg along with the popup without running the dismiss callback, which only a tap on vBg
	 * triggers.
	 */
	public void dismiss() {
		vBg.setVisibility(View.GONE);
		popupWindow.dismiss();
	}

	public void setLeftViewOnItemClickListener(OnClickListener onItemClickListener) {
		lvLeftAdapter.setOnItemClickListener(onItemClickListener);
	}

	public void setRightViewOnItemClickListener(OnClickListener onItemClickListener) {
		lvRightAdapter.setOnItemClickListener(onItemClickListener);
	}

	public void setDismissCallBack(DoubleListPopuwindowDismissCallback callback) {
		this.callback = callback;
	}

	public interface DoubleListPopuwindowDismissCallback {
		public void callBack();
	}
}
