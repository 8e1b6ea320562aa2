/*
 * Turns the day strings for one week into grid cells, each showing a fixed weekday label, the day
 * string and a short line under days marked in the schedule array. The selected column is drawn
 * with white text on a highlight background and never shows the line. Setters only store state, so
 * the caller must call notifyDataSetChanged afterwards, as WeekCalendar does.
 */
package net.quatenex.netstudy.base.component.weekcalendar;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Date;

import net.quatenex.netstudy.common.libutil.Util;
import net.quatenex.netstudy.common.util.CalendarUtil;
import net.quatenex.netstudy_android_lib.R;

import org.json.JSONArray;

public class WeekCalendarAdapter extends BaseAdapter {

	/**
	 * Labels indexed by grid position in the order WeekCalendar uses, Monday at 0 and Sunday at 6,
	 * so getView relies on weeks having no more than seven entries.
	 */
	private String[] weekStrs = new String[] {"一", "二", "三", "四", "五", "六", "日"};
	private String[] weeks;
	private int selectPosition;
	
	private JSONArray schedule;
	
	private Context context;
	
	public WeekCalendarAdapter(Context context, Date date, int selectPosition) {
		this.context = context;
		this.selectPosition = selectPosition;
		// Both the cell count and the day strings come from this array built from the given date.
		weeks = CalendarUtil.getWeeks(date);
	}
	
	@Override
	public int getCount() {
		return weeks.length;
	}

	@Override
	public String getItem(int position) {
		return weeks[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// A cell is built only once, as a 42 dp square vertical layout holding the label, the date
		// text and a 15 by 1 dp line in that order, since recycled cells find them by child index
		// 0, 1 and 2.
		if(convertView == null) {
			convertView = new LinearLayout(context);
			LinearLayout layout = (LinearLayout) convertView;
			layout.setLayoutParams(new AbsListView.LayoutParams(Util.dp2px(context, 42), Util.dp2px(context, 42)));
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.setGravity(Gravity.CENTER);
			
			TextView week = new TextView(context);
			week.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT));
			week.setTextSize(13);
			layout.addView(week);
			
			TextView date = new TextView(context);
			date.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT));
			date.setTextSize(13);
			layout.addView(date);
			
			View line = new View(context);
			line.setLayoutParams(new AbsListView.LayoutParams(Util.dp2px(context, 15), Util.dp2px(context, 1)));
			line.setBackgroundResource(R.drawable.kh_line_haveclass);
			layout.addView(line);
		}
		LinearLayout layout = (LinearLayout) convertView;
		TextView week = (TextView) layout.getChildAt(0);
		week.setText(weekStrs[position]);
		
		TextView date = (TextView) layout.getChildAt(1);
		date.setText(weeks[position]);
		
		View line = layout.getChildAt(2);
		
		// Both branches set every color, background and line visibility because a recycled cell
		// may still carry the look of another position.
		if(selectPosition == position) {
			week.setTextColor(Color.WHITE);
			date.setTextColor(Color.WHITE);
			convertView.setBackgroundResource(R.drawable.kh_bg_selected);
			
			line.setVisibility(View.GONE);
		} else {
			week.setTextColor(Color.DKGRAY);
			date.setTextColor(Color.DKGRAY);
			// Resource 0 clears the background left by the selected state.
			convertView.setBackgroundResource(0);
			
			// optInt yields 0 for a missing or non-numeric entry, so only a value of 1 shows the
			// line; e.g. [0,1,0,0,0,0,0] with column 3 selected marks only column 1.
			if(schedule != null && schedule.length() > 0 ) {
				if(schedule.optInt(position) == 1) {
					line.setVisibility(View.VISIBLE);
				} else {
					line.setVisibility(View.GONE);
				}
			} else {
				line.setVisibility(View.GONE);
			}
		}
		
		return convertView;
	}

	public void setSelectPosition(int selectPosition) {
		this.selectPosition = selectPosition;
	}
	
	public void setDayHasData(JSONArray daayHasData) {
		this.schedule = daayHasData;
	}
}
