/*
 * Subclass that only forwards the two constructors to the base WeekCalendar; all its behaviour
 * comes from that class.
 */
package net.quatenex.netstudy.common.component.weekcalendar;

import android.content.Context;
import android.util.AttributeSet;

/**
 * v4 名称; 周历控件在 base.component.weekcalendar.WeekCalendar
 */
public class WeekCalendar extends net.quatenex.netstudy.base.component.weekcalendar.WeekCalendar {

    public WeekCalendar(Context context) {
        super(context);
    }

    public WeekCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
