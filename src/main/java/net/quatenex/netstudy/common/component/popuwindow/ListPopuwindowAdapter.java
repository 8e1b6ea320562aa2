/*
 * Adapts a list of strings to single TextView rows and reads the caller's list directly, so
 * refilling that list and calling notifyDataSetChanged redraws the rows. On every bind it lets an
 * optional style callback recolour the row by position and attaches one shared click listener.
 */
package net.quatenex.netstudy.common.component.popuwindow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.quatenex.netstudy_android_lib.R;

public class ListPopuwindowAdapter extends BaseAdapter {

	private Context mContext;
	private List<String> strList;
	private ListPopuwindowAdapterSelStyleListener selStyleListener;
	private OnClickListener onItemClickListener;

	public ListPopuwindowAdapter(Context mContext, List<String> strList) {
		this.mContext = mContext;
		this.strList = strList;
	}

	@Override
	public int getCount() {
		return strList.size();
	}

	@Override
	public String getItem(int position) {
		return strList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.kh_list_popuwindow_item, parent, false);
			// The inflated item root is itself the TextView, so it is cast directly and carries
			// its own holder as its tag.
			holder = new ViewHolder();
			(holder.tv = (TextView) convertView).setTag(holder);
			
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Runs on each bind, including recycled views, so a stale highlight is overwritten.
		if (selStyleListener != null) {
			selStyleListener.setStyle(holder.tv, position);
		}
		// The same listener serves every row, so it can tell rows apart only through the clicked
		// view, such as its text.
		if (onItemClickListener != null) {
			holder.tv.setOnClickListener(onItemClickListener);
		}
		holder.tv.setText(getItem(position));
		return convertView;
	}

	private final class ViewHolder {
		TextView tv;
	}

	public void setDefaultSelListener(
			ListPopuwindowAdapterSelStyleListener listener) {
		this.selStyleListener = listener;
	}

	/**
	 * 列表项选择时不同样式的回调<br>
	 * v为控件；i为列表项的索引
	 */
	public interface ListPopuwindowAdapterSelStyleListener {
		public void setStyle(View v, int i);
	}

	public void setOnItemClickListener(OnClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}
}
