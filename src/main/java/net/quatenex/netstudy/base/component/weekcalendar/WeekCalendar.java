/*
 * Shows one week as a seven-column grid inside a ViewFlipper and lets the user swipe between weeks
 * or tap a day. Touches on the grid go to a GestureDetector whose only acting callback, onFling,
 * builds a fresh grid and adapter for the week before or after, animates to it and then drops the
 * old grid, so the flipper ends each switch with a single child. The selection is kept as a column
 * position from 0 to 6 that carries across weeks, and a registered delegate hears about swipes and
 * taps.
 */
package net.quatenex.netstudy.base.component.weekcalendar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import java.util.Date;

import net.quatenex.netstudy.common.libutil.Util;
import net.quatenex.netstudy_android_lib.R;

import org.json.JSONArray;

public class WeekCalendar extends ViewFlipper implements GestureDetector.OnGestureListener {
	
	private WeekCalendarDelegate delegate;
	
	private GridView gridView;
	/**
	 * Column of the highlighted day, 0 for Monday through 6 for Sunday; it is kept across swipes
	 * so the same weekday stays selected in the new week.
	 */
	private int selectPosition;
	private Date currentDate;

	private WeekCalendarAdapter dateAdapter;
	private GestureDetector gestureDetector;
	/**
	 * Fixed step of 604,800,000 ms by which onFling moves currentDate back or forward.
	 */
	private static final long aWeek = 7 * 24 * 60 * 60 * 1000;
	
	public WeekCalendar(Context context) {
		this(context, null);
	}
	
	public WeekCalendar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	private void init() {
		currentDate = new Date();
		// Date.getDay gives 0 for Sunday up to 6 for Saturday; subtracting one puts Monday in
		// column 0, e.g. Wednesday 3 becomes 2, while Sunday gives -1 and is moved to the last
		// column, 6.
		selectPosition = currentDate.getDay() - 1;
		if(selectPosition == -1)
			selectPosition = 6;
		
		gestureDetector = new GestureDetector(getContext(), this);
		
		dateAdapter = new WeekCalendarAdapter(getContext(), currentDate, selectPosition);
		addGridView();
		gridView.setAdapter(dateAdapter);
		gridView.setSelection(selectPosition);
		addView(gridView);
	}
	
	private void addGridView() {
		gridView = new GridView(getContext());
		gridView.setNumColumns(7);
		gridView.setGravity(Gravity.CENTER);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gridView.setHorizontalSpacing(Util.dp2px(getContext(), 5));
		// A true result, as after a handled fling, keeps the event from the GridView; tap events
		// return false here, so the GridView still reports item clicks.
		gridView.setOnTouchListener(new OnTouchListener() {
			
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return gestureDetector.onTouchEvent(event);
			}
		});
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Stores the tapped column and redraws, so the adapter has moved the highlight
				// before the delegate is told.
				selectPosition = position;
				dateAdapter.setSelectPosition(position);
				dateAdapter.notifyDataSetChanged();
				if(delegate != null ) {
					delegate.selectADay(selectPosition);			
				}
			}
		});
		gridView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// A drag of more than 80 pixels to the left shows the next week; e.g. from x 300 to x 150
		// gives 150 and moves forward.
		if(e1.getX() - e2.getX() > 80) {
			// Replaces the gridView field, so later calls act on the newest grid.
			addGridView();
			currentDate = new Date(currentDate.getTime() + aWeek);
			// The new adapter gets the current selectPosition but no day data, so callers must
			// call setDayHasData again after slideAWeek.
			dateAdapter = new WeekCalendarAdapter(getContext(), currentDate, selectPosition);
			gridView.setAdapter(dateAdapter);
			// The new grid goes in at index 1 behind the shown grid at index 0; showNext animates
			// to it and removeViewAt(0) then discards the old one.
			addView(gridView, 1);
			
			setInAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.kh_push_left_in));
			setOutAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.kh_push_left_out));

			if(delegate != null) {
				delegate.slideAWeek(true);
			}
			
			showNext();
			removeViewAt(0);
			return true;
		} else if(e1.getX() - e2.getX() < -80) {
			addGridView();
			currentDate = new Date(currentDate.getTime() - aWeek);
			dateAdapter = new WeekCalendarAdapter(getContext(), currentDate, selectPosition);
			gridView.setAdapter(dateAdapter);
			addView(gridView, 1);
			
			setInAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.kh_push_right_in));
			setOutAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.kh_push_right_out));
			
			if(delegate != null) {
				delegate.slideAWeek(false);
			}
			
			// With two children and index 0 shown, showPrevious wraps round to index 1, the new
			// grid, so the same removal of index 0 follows.
			showPrevious();
			removeViewAt(0);
			return true;
		}
		return false;
	}
	
	/**
	 * Jumps to the week containing today and reselects today's column with the same mapping as
	 * init, always animating like a right swipe, with no delegate call.
	 */
	public void backToCurrentWeek() {
		addGridView();
		currentDate = new Date();
		selectPosition = currentDate.getDay() - 1;
		if(selectPosition == -1)
			selectPosition = 6;
		dateAdapter = new WeekCalendarAdapter(getContext(), currentDate, selectPosition);
		gridView.setAdapter(dateAdapter);
		addView(gridView, 1);
		
		setInAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.kh_push_right_in));
		setOutAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.kh_push_right_out));
		showPrevious();
		removeViewAt(0);
	}

	public void setWeekCalendarDelegate(WeekCalendarDelegate delegate) {
		this.delegate = delegate;
	}
	
	public int getSelectPosition() {
		return selectPosition;
	}

	/**
	 * Updates only the adapter of the shown week and does not call the delegate.
	 */
	public void setSelectPosition(int selectPosition) {
		this.selectPosition = selectPosition;
		dateAdapter.setSelectPosition(selectPosition);
		dateAdapter.notifyDataSetChanged();
	}
	
	public void setDayHasData(JSONArray daayHasData) {
		dateAdapter.setDayHasData(daayHasData);
		dateAdapter.notifyDataSetChanged();
	}

	/**
	 * slideAWeek gets true for a left swipe to the next week; selectADay gets the tapped column 0
	 * to 6, not a date.
	 */
	public interface WeekCalendarDelegate {
	
		 void slideAWeek(boolean toNext);
		 void selectADay(int day);
	
	}
}
