/*
 * Shows a drop-down with one list of strings and highlights the row at defaultSelIndex through the
 * adapter's style callback. setValue refills the list the adapter reads and sets the highlight.
 * showAsDropDown shows the popup together with the vBg view. A tap on vBg runs the dismiss
 * callback and then dismiss(), which hides both.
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

import net.quatenex.netstudy.common.component.popuwindow.ListPopuwindowAdapter.ListPopuwindowAdapterSelStyleListener;
import net.quatenex.netstudy_android_lib.R;

/**
 * 单个ListView的Popuwindow
 */
@SuppressLint({ "InflateParams", "ClickableViewAccessibility" })
public class SingleListPopuwindow {
	private Context context;
	private ListView lv;
	private PopupWindow popupWindow;
	private List<String> strList;
	private ListPopuwindowAdapter adapter;
	private View vBg;
	private int bgId;
	private int defaultSelIndex;
	private int pwidth;
	private SingleListPopuwindowDismissCallback callback;

	// bgId is the background resource for the content view and pwidth the popup width in pixels;
	// both must be stored before init() builds the window.
	public SingleListPopuwindow(Context context, View vBg, int bgId, int pwidth) {
		this.context = context;
		this.vBg = vBg;
		this.bgId = bgId;
		this.pwidth = pwidth;
		init();
	}

	private void init() {
		View view = LayoutInflater.from(context).inflate(
				R.layout.kh_single_list_popuwindow_view, null);
		view.setBackgroundResource(bgId);
		lv = (ListView) view.findViewById(R.id.lv_popu);
		/** 通过popupWindow.getContentView()能获取该view，可设置内部控件的值及相应事件 */
		popupWindow = new PopupWindow(view, pwidth, LayoutParams.WRAP_CONTENT);

		strList = new ArrayList<String>();
		adapter = new ListPopuwindowAdapter(context, strList);
		adapter.setDefaultSelListener(new ListPopuwindowAdapterSelStyleListener() {

			@Override
			public void setStyle(View view, int position) {
				// Every row is recoloured on bind, so a recycled row that was highlighted gets the
				// default colour back.
				if (position == defaultSelIndex) {
					((TextView) view).setTextColor(Color.parseColor("#e12d29"));
				} else {
					((TextView) view).setTextColor(Color.parseColor("#444444"));
				}
			}
		});
		lv.setAdapter(adapter);
	}

	// For example, setValue(["A","B","C"], 1) highlights "B", while an index outside 0..2, such as
	// -1, highlights no row.
	public void setValue(List<String> data, int defaultSelIndex) {
		strList.clear();
		strList.addAll(data);
		this.defaultSelIndex = defaultSelIndex;
		adapter.notifyDataSetChanged();
	}

	public void showAsDropDown(View parent, int xoff, int yoff) {
		vBg.setVisibility(View.VISIBLE);
		popupWindow.showAsDropDown(parent, xoff, yoff);
		// Focus and outside-touch flags are set after showing, and update() applies them to the
		// visible window.
		popupWindow.setFocusable(false);
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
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

	// Hides the background view along with the popup without running the dismiss callback, which
	// only a tap on vBg triggers.
	public void dismiss() {
		vBg.setVisibility(View.GONE);
		popupWindow.dismiss();
	}

	public void setOnItemClickListener(OnClickListener onItemClickListener) {
		adapter.setOnItemClickListener(onItemClickListener);
	}

	public void setDismissCallBack(SingleListPopuwindowDismissCallback callback) {
		this.callback = callback;
	}

	public interface SingleListPopuwindowDismissCallback {
		public void callBack();
	}
}
