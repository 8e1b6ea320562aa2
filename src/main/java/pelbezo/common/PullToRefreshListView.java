/*
 * Adds pull-down-to-refresh to a list: a header is inflated, measured and hidden above the rows by
 * a top padding of minus its height. While the list sits at its top edge, touch moves drive a
 * four-state machine (DONE, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING) that reveals the
 * header by half the finger travel, and changeHeaderViewByState redraws arrow, spinner and texts
 * for each state. Releasing past the header height enters REFRESHING and calls the registered
 * listener. The owner must then call onRefreshComplete, which stamps and saves the time in shared
 * preferences and animates the header back out. Pulling is only enabled once setOnRefreshListener
 * has been called.
 */
package pelbezo.common;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import pelbezo.imeeting.R;
import pelbezo.imeeting.iMeetingApp;

public class PullToRefreshListView extends PullListview implements AbsListView.OnScrollListener
{
	/**
	 * Gesture states held in m_State; it starts at DONE and only an ACTION_UP in
	 * RELEASE_TO_REFRESH moves it to REFRESHING.
	 */
	private final static int RELEASE_TO_REFRESH = 0;
	private final static int PULL_TO_REFRESH = 1;
	private final static int REFRESHING = 2;
	private final static int DONE = 3;
	/**
	 * Finger travel is divided by this before it moves the header, so a 120 px drag shows 60 px of
	 * header.
	 */
	private static final int RATIO = 2;

	private LayoutInflater inflater;
	private LinearLayout   m_HeadView;
	private TextView       m_TipsTextview;
	private TextView       m_LastUpdatedTextView;
	private ImageView      m_ArrowImageView;
	private ProgressBar    m_ProgressBar;

	private RotateAnimation m_Animation;
	private RotateAnimation m_ReverseAnimation;

	// used for prompt animation header.
	private ValueAnimator  m_RefreshFadeAnimator = null;

	/**
	 * True once a start Y is anchored for the current gesture; ACTION_UP clears it so the next
	 * gesture anchors afresh.
	 */
	private boolean  m_isRecored;
	/**
	 * Stays false until a listener is set, so onTouchEvent skips all pull handling and only
	 * forwards to the base class.
	 */
	private boolean  m_isRefreshable;

	/**
	 * The measured header height is both the hidden offset and the pull distance (times RATIO)
	 * that arms a refresh.
	 */
	private int      m_HeadContentWidth;
	private int      m_HeadContentHeight;

	private int      m_StartY;
	private int      m_State;
	/**
	 * Set on entering RELEASE_TO_REFRESH so the next PULL_TO_REFRESH plays the reverse arrow
	 * rotation exactly once.
	 */
	private boolean  m_isBack;

	private OnRefreshListener m_RefreshListener;

	/**
	 * Null means no refresh was ever recorded, and getTimeFormatText then shows its no-record
	 * text.
	 */
	private Date     m_LastUpdatedTime = null;

	private Context	 m_Context;

	public PullToRefreshListView(Context context)
	{
		super(context);
		init(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}

	private void init(Context context)
	{
		m_Context = context;
		inflater = LayoutInflater.from(context);

		m_HeadView = (LinearLayout) inflater.inflate(R.layout.pull_refresh_header, null);

		m_ArrowImageView = (ImageView) m_HeadView.findViewById(R.id.head_arrowImageView);
		m_ArrowImageView.setMinimumWidth(70);
		m_ArrowImageView.setMinimumHeight(50);
		m_ProgressBar = (ProgressBar) m_HeadView.findViewById(R.id.head_progressBar);
		m_TipsTextview = (TextView) m_HeadView.findViewById(R.id.head_tipsTextView);
		m_LastUpdatedTextView = (TextView) m_HeadView.findViewById(R.id.head_lastUpdatedTextView);

		// The header is not attached yet, so it is measured by hand here; its measured height is
		// read only after this call.
		measureView(m_HeadView);
		m_HeadContentHeight = m_HeadView.getMeasuredHeight();
		m_HeadContentWidth  = m_HeadView.getMeasuredWidth();

		// Hides the header fully above the list; for example, a 60 px header gets top padding -60.
		m_HeadView.setPadding(0, -1 * m_HeadContentHeight, 0, 0);
		m_HeadView.invalidate();

		addHeaderView2(m_HeadView);

		adjustHeaderBackground();

		m_bHeaderScroll = false;
		
		// Loads the saved timestamp so the label keeps the last refresh time across restarts.
		getLastUpdateParam();

		// The arrow flips to -180 degrees on entering the release state and back with the reverse
		// animation; fillAfter keeps the final angle on screen.
		m_Animation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		m_Animation.setInterpolator(new LinearInterpolator());
		m_Animation.setDuration(250);
		m_Animation.setFillAfter(true);

		m_ReverseAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		m_ReverseAnimation.setInterpolator(new LinearInterpolator());
		m_ReverseAnimation.setDuration(200);
		m_ReverseAnimation.setFillAfter(true);

		m_State = DONE;
		m_isRefreshable = false;
	}

	/**
	 * Paints list and header with the panel colour resource, greys both texts and hides the
	 * separating line.
	 */
	public void setToBlackColorMode()
	{
		int color = iMeetingApp.getInstance().getColor(R.color.vp_bg_panel_t);
		this.setBackgroundColor(color);
		m_HeadView.setBackgroundColor(color);

		color = Color.argb(0xFF, 103, 103, 103);
		m_TipsTextview.setTextColor(color);
		m_LastUpdatedTextView.setTextColor(color);

		setSegLineVisibility(false);
	}

	/**
	 * Touches visibility only when it differs from the requested one.
	 */
	private void setSegLineVisibility(boolean bVisible)
	{
		View segline = this.m_HeadView.findViewById(R.id.segmentingline);
		if (bVisible)
		{
			if(segline.getVisibility() != View.VISIBLE)
			{
				segline.setVisibility(View.VISIBLE);				
			}
		}
		else
		{
			if(segline.getVisibility() != View.GONE)
			{
				segline.setVisibility(View.GONE);				
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		if (m_isRefreshable)
		{
			int y = 0;
			switch (ev.getAction())
			{
			case MotionEvent.ACTION_DOWN:
				// An anchor is only taken at the top edge, so a drag that starts mid-list does not
				// reveal the header.
				if (isReachTopEdge() && !m_isRecored)
				{
					m_isRecored = true;
					m_StartY = (int) ev.getY();
				}
				break;

			// A short pull (PULL_TO_REFRESH) collapses back to DONE, an armed pull becomes
			// REFRESHING and notifies the listener, and an ongoing refresh is left alone; the
			// anchor and back flag reset in every case.
			case MotionEvent.ACTION_UP:
				if (m_State != REFRESHING)
				{
					if (m_State == DONE)
					{}

					if (m_State == PULL_TO_REFRESH)
					{
						m_State = DONE;
						changeHeaderViewByState();
					}

					if (m_State == RELEASE_TO_REFRESH)
					{
						m_State = REFRESHING;
						changeHeaderViewByState();
						onRefresh();
					}
				}
				m_isRecored = false;
				m_isBack    = false;

				invalidate();
				break;

			case MotionEvent.ACTION_MOVE:
				// Stop animation (from DONE to PULL_TO_REFRESH)
				if (m_RefreshFadeAnimator != null && m_RefreshFadeAnimator.isRunning())
				{
					m_RefreshFadeAnimator.cancel();
					m_RefreshFadeAnimator = null;
				}

				y = (int) ev.getY();
				// When the down happened mid-list, the anchor is taken at the first move that
				// finds the list at its top edge.
				if (!m_isRecored && isReachTopEdge())
				{
					m_isRecored = true;
					m_StartY = y;
				}

				// The state blocks run in sequence, so one move can pass through several; from
				// DONE with a positive drag the state becomes PULL_TO_REFRESH and the padding is
				// set in the same event.
				if (m_State != REFRESHING && m_isRecored)
				{
					// do something while scrolling
					if (m_State == RELEASE_TO_REFRESH)
					{
						// Keeps the list pinned to its first row while the header is being pulled.
						setSelection(0);
						// Drops back to a plain pull once the shown part falls under the full
						// header height, or to DONE when the finger is back at or above the
						// anchor.
						if (((y - m_StartY) / RATIO < m_HeadContentHeight) && (y - m_StartY) > 0)
						{
							m_State = PULL_TO_REFRESH;
							changeHeaderViewByState();
						}
						else if (y - m_StartY <= 0)
						{
							m_State = DONE;
							changeHeaderViewByState();
						}
					}

					// do something while pulling
					if (m_State == PULL_TO_REFRESH)
					{
						setSelection(0);
						// With RATIO 2 and a 60 px header, the finger must travel 120 px to arm a
						// refresh.
						if ((y - m_StartY) / RATIO >= m_HeadContentHeight)
						{
							m_State = RELEASE_TO_REFRESH;
							m_isBack = true;
							changeHeaderViewByState();
						}
						else if (y - m_StartY <= 0)
						{
							m_State = DONE;
							changeHeaderViewByState();
						}
					}

					// do something while done
					if (m_State == DONE)
					{
						if (y - m_StartY > 0)
						{
							m_State = PULL_TO_REFRESH;
							changeHeaderViewByState();
						}
					}

					if (m_State == PULL_TO_REFRESH)
					{
						// For a 60 px header and an 80 px drag, padding is -60 + 40 = -20, so 40
						// px of header is visible; at 120 px it reaches 0.
						m_HeadView.setPadding(0, -1 * m_HeadContentHeight + (y - m_StartY) / RATIO, 0, 0);
					}

					if (m_State == RELEASE_TO_REFRESH)
					{
						// Past the threshold the padding turns positive, so the header keeps
						// stretching downward with the finger.
						m_HeadView.setPadding(0, (y - m_StartY) / RATIO - m_HeadContentHeight, 0, 0);
					}
				}
				break;
			}
		}

		// Every event still reaches the base class, so ordinary list scrolling keeps working.
		return super.onTouchEvent(ev);
	}

	// deal with head view changes in this phase here.
	private void changeHeaderViewByState()
	{
		switch (m_State)
		{
		case RELEASE_TO_REFRESH:
			m_ArrowImageView.setVisibility(View.VISIBLE);
			m_ProgressBar.setVisibility(View.GONE);
			m_TipsTextview.setVisibility(View.VISIBLE);
			m_LastUpdatedTextView.setVisibility(View.VISIBLE);

			// Clearing first makes the rotation restart from its beginning.
			m_ArrowImageView.clearAnimation();
			m_ArrowImageView.startAnimation(m_Animation);

			m_TipsTextview.setText("松开立即刷新");
			break;

		case PULL_TO_REFRESH:
			m_ProgressBar.setVisibility(View.GONE);
			m_TipsTextview.setVisibility(View.VISIBLE);
			m_LastUpdatedTextView.setVisibility(View.VISIBLE);
			m_ArrowImageView.clearAnimation();
			m_ArrowImageView.setVisibility(View.VISIBLE);

			// The reverse rotation plays only when coming back from the release state; a fresh
			// pull from DONE shows the arrow unrotated.
			if (m_isBack)
			{
				m_isBack = false;
				m_ArrowImageView.clearAnimation();
				m_ArrowImageView.startAnimation(m_ReverseAnimation);
				m_TipsTextview.setText("下拉可以刷新");
			}
			else
			{
				m_TipsTextview.setText("下拉可以刷新");
			}
			break;

		case REFRESHING:
			// Zero padding pins the header fully visible for the whole refresh, whatever the drag
			// was.
			m_HeadView.setPadding(0, 0, 0, 0);
			m_ProgressBar.setVisibility(View.VISIBLE);
			m_ArrowImageView.clearAnimation();
			m_ArrowImageView.setVisibility(View.GONE);
			m_TipsTextview.setText("正在刷新数据中...");
			m_LastUpdatedTextView.setVisibility(View.VISIBLE);
			break;

		case DONE:
			// A zero-height header has nothing to animate and would make the duration below divide
			// by zero, so it is reset at once.
			if(m_HeadContentHeight == 0)
			{
				doDone();
			}
			else
			{
				int padTop = m_HeadView.getPaddingTop();
				// Animates the hidden amount from -padTop up to the full height, with a duration
				// in proportion to the distance: for a 60 px header, padding 0 takes 250 ms and
				// padding -30 takes 30*250/60 = 125 ms.
				m_RefreshFadeAnimator = ValueAnimator.ofInt(-padTop, m_HeadContentHeight);

				m_RefreshFadeAnimator.setInterpolator(new LinearInterpolator());
				m_RefreshFadeAnimator.setRepeatCount(0);

				double dd = (m_HeadContentHeight + padTop);
				dd = dd * 250 / m_HeadContentHeight;

				m_RefreshFadeAnimator.setDuration((int)dd);
				m_RefreshFadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
				{
					@Override
					public void onAnimationUpdate(ValueAnimator animation)
					{
						// The animated value is the hidden amount, so it is negated to become top
						// padding.
						m_HeadView.setPadding(0, -1 * (Integer) animation.getAnimatedValue(), 0, 0);
					}
				});

				m_RefreshFadeAnimator.addListener(new Animator.AnimatorListener()
				{
					@Override
					public void onAnimationStart(Animator animation)
					{}

					@Override
					public void onAnimationRepeat(Animator animation)
					{}

					@Override
					public void onAnimationEnd(Animator animation)
					{
						// Snaps to the final hidden layout; cancel() from onTouchEvent also ends a
						// ValueAnimator, so this reset can run just before the move sets new
						// padding.
						doDone();
					}

					@Override
					public void onAnimationCancel(Animator animation)
					{}
				});
				m_RefreshFadeAnimator.start();
			}
			break;
		}
	}
	
	/**
	 * Restores the hidden header, default arrow image and prompt text; it leaves m_State
	 * unchanged.
	 */
	private void doDone()
	{
		m_HeadView.setPadding(0, -1 * m_HeadContentHeight, 0, 0);
		m_ProgressBar.setVisibility(View.GONE);
		m_ArrowImageView.clearAnimation();
		m_ArrowImageView.setImageResource(R.drawable.img_refresh_arrow);
		m_TipsTextview.setText("下拉可以刷新");

		m_LastUpdatedTextView.setVisibility(View.VISIBLE);
	}

	/**
	 * Registering a listener is also what turns pulling on.
	 */
	public void setOnRefreshListener(OnRefreshListener refreshListener)
	{
		m_RefreshListener = refreshListener;
		m_isRefreshable = true;
	}

	public interface OnRefreshListener
	{
		public void onRefresh();
	}

	/**
	 * The owner must call this after its refresh work; until then the state stays REFRESHING, the
	 * header stays pinned and move events are ignored.
	 */
	public void onRefreshComplete()
	{
		m_State = DONE;

		m_LastUpdatedTime = new Date();
		m_LastUpdatedTextView.setText("最后刷新：" + getTimeFormatText());

		setLastUpdateParam();
		changeHeaderViewByState();
	}

	private void onRefresh()
	{
		// Without a listener the refresh state is still entered, only nobody is notified.
		if (m_RefreshListener != null)
		{
			m_RefreshListener.onRefresh();
		}
	}

	/**
	 * The header was inflated with no parent, so default params are used when it has none; width
	 * is resolved against a zero parent size, and height is exact for a positive pixel value and
	 * unspecified otherwise, which reports its natural height.
	 */
	private void measureView(View child)
	{
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null)
		{
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0 + 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		if (lpHeight > 0)
		{
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
		}
		else
		{
			childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	public void setAdapter(BaseAdapter adapter)
	{
		// Refreshes the last-update label before the base class takes the adapter.
		m_LastUpdatedTextView.setText("最后刷新：" + getTimeFormatText());
		super.setAdapter(adapter);
	}

	private String getTimeFormatText()
	{
		String retValue = "";

		if(m_LastUpdatedTime == null)
		{
			retValue = " 无记录";
		}
		else
		{
			Date   todayDate = new Date();

			SimpleDateFormat df = null;
			// Picks the format by comparison with now: another year shows the full date, the same
			// year but another month or day shows month-day and time, and the same day shows a
			// today prefix with the time.
			if(todayDate.getYear() != m_LastUpdatedTime.getYear())
			{
				df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			}
			else if(todayDate.getMonth() != m_LastUpdatedTime.getMonth() || todayDate.getDate() != m_LastUpdatedTime.getDate())
			{
				df = new SimpleDateFormat("MM-dd HH:mm");
			}
			else
			{
				df = new SimpleDateFormat("今天 HH:mm");
			}

			retValue = df.format(m_LastUpdatedTime);
		}

		return retValue;
	}

	private void getLastUpdateParam()
	{
		SharedPreferences sharedPreferences = m_Context.getSharedPreferences("UpdateClassInfo", Context.MODE_PRIVATE);
		long lasttime = sharedPreferences.getLong("UpdateClassMillisec", 0);

		// A stored 0 is the marker for no recorded refresh.
		if(lasttime != 0)
		{
			m_LastUpdatedTime = new Date(lasttime);
		}
	}

	private void setLastUpdateParam()
	{
		SharedPreferences sharedPreferences = m_Context.getSharedPreferences("UpdateClassInfo", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();

		// A null time is saved as 0, which the loader treats as no record.
		editor.putLong("UpdateClassMillisec", m_LastUpdatedTime != null ? m_LastUpdatedTime.getTime() : 0);
		editor.commit();
	}

	private void adjustHeaderBackground()
	{
		// Paints the inherited m_HeaderView light grey (248, 248, 248), returning early when it is
		// null.
		if(m_HeaderView == null)
		{
			return ;
		}

		int   color = Color.rgb(248, 248, 248);
		m_HeaderView.setBackgroundColor(color);
	}
}
