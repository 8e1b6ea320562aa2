/*
 * Keeps at most one pending delayed page refresh per delegate. schedule reuses the delegate's
 * CourseTimerUtil or creates and stores one, optionally cancels whatever is pending, then arms a
 * one-shot task. When the task fires, it hands a runnable to the delegate's post; that runnable
 * refreshes the page and clears the timer fields so that the next schedule call builds a fresh
 * Timer. While a task is pending, a later call replaces it only when its time is earlier, so the
 * earliest time wins.
 */
package net.quatenex.netstudy.util;

import java.util.Timer;
import java.util.TimerTask;

public class CourseTimerUtil {
    /**
     * Null when nothing is pending; schedule checks it to choose between creating a timer and
     * replacing the pending task.
     */
    public Timer timer;
    public TimerTask timerTask;
    /**
     * Sort key of the pending refresh, compared against later calls; delay holds the milliseconds
     * that task was scheduled with.
     */
    public long time;
    public long delay;

    public static interface CourseTimerUtilDelegate {
        public CourseTimerUtil getCourseTimer();
        public void setCourseTimer(CourseTimerUtil courseTimer);
        public boolean post(Runnable r);
        public void refreshPage();
    }

    public static void schedule(final CourseTimerUtilDelegate courseTimerDelegate, long time, long delay, boolean isReload) {
        CourseTimerUtil courseTimer;
        if(courseTimerDelegate.getCourseTimer() != null) {
            courseTimer = courseTimerDelegate.getCourseTimer();
        } else {
            courseTimer = new CourseTimerUtil();
            courseTimerDelegate.setCourseTimer(courseTimer);
        }

        // A reload tears down both the task and the timer, so the code below always takes the
        // create branch.
        if(isReload) {
            if(courseTimer.timerTask != null) {
                courseTimer.timerTask.cancel();
                courseTimer.timerTask = null;
            }
            if(courseTimer.timer != null) {
                courseTimer.timer.cancel();
                courseTimer.timer = null;
            }
        }

        // Timer.schedule rejects a negative delay, so a negative delay schedules nothing; a reload
        // above has still cancelled the old task.
        if(delay >= 0) {
            final CourseTimerUtil util = courseTimer;
            if(courseTimer.timer == null) {
                courseTimer.timer = new Timer();
                courseTimer.time = time;
                courseTimer.delay = delay;
                courseTimer.timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        courseTimerDelegate.post(new Runnable() {
                            @Override
                            public void run() {
                                courseTimerDelegate.refreshPage();
                                // Clearing timer and task here returns the object to the "nothing
                                // pending" state that the creation branch checks for.
                                util.timer.cancel();
                                util.timer = null;
                                util.timerTask = null;
                            }
                        });
                    }
                };
                courseTimer.timer.schedule(courseTimer.timerTask, courseTimer.delay);
            } else {
                // Example: with time 500 pending, a call with time 300 cancels the old task and
                // schedules a new one on the same Timer with the new delay, while a call with time
                // 800 changes nothing.
                if(time < courseTimer.time) {
                    if(courseTimer.timerTask != null) {
                        courseTimer.timerTask.cancel();
                    }
                    courseTimer.time = time;
                    courseTimer.delay = delay;
                    courseTimer.timerTask = new TimerTask() {
                        @Override
                        public void run() {
                            courseTimerDelegate.post(new Runnable() {
                                @Override
                                public void run() {
                                    courseTimerDelegate.refreshPage();
                                    util.timer.cancel();
                                    util.timer = null;
                                    util.timerTask = null;
                                }
                            });
                        }
                    };
                    courseTimer.timer.schedule(courseTimer.timerTask, courseTimer.delay);
                }
            }
        }
    }

    /**
     * Cancels the Timer if this object is collected while a task is still pending.
     */
    @Override
    public void finalize() {
        if(this.timer != null) {
            this.timer.cancel();
        }
    }
}
