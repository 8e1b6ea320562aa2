/*
 * Checks the text CourseCenterPadSearchItemView.courseTimeText builds from a course type, start
 * and end times and three counts: a bundle count, a start time or a day range with lessons, or a
 * video count.
 */
package net.quatenex.netstudy.pad.business.famous;

import static org.junit.Assert.assertEquals;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/** The course grid's time line: bundles count courses, courses show dates, the rest count videos. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(qualifiers = "w1280dp-h800dp-mdpi")
public class CourseCenterPadSearchItemViewTest {

    @Test
    public void courseTimeLineDependsOnTheCourseType() {
        long begin = 1_700_000_000_000L;
        // Thirty days later; the 30L keeps the product a long, since 2,592,000,000 would overflow
        // an int.
        long end = begin + 30L * 24 * 3600 * 1000;
        SimpleDateFormat day = new SimpleDateFormat("MM月dd日", Locale.CHINA);
        assertEquals("3门课程联报", CourseCenterPadSearchItemView.courseTimeText("COMBO", begin, end, 5, 10, 3));
        // Both sides format in the JVM's default zone, so the expected text holds wherever the
        // test runs.
        assertEquals(new SimpleDateFormat("MM月dd日 HH:mm", Locale.CHINA).format(new Date(begin)) + "·2课时",
                CourseCenterPadSearchItemView.courseTimeText("course", begin, end, 1, 2, 0));
        // A first count of 10 instead of 1 turns the single start into a day range.
        assertEquals(day.format(new Date(begin)) + " - " + day.format(new Date(end)) + "·20课时",
                CourseCenterPadSearchItemView.courseTimeText("COURSE", begin, end, 10, 20, 0));
        assertEquals("点播课·7视频", CourseCenterPadSearchItemView.courseTimeText("vod", begin, end, 7, 0, 0));
    }
}
