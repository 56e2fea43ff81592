/*
 * Checks Util's plain conversions between durations, clock times, date strings and weekday
 * numbers, the forms the Plan cards and stored rows use. Dates are written year/month/day without
 * padding, so ordering goes through dateToInt.
 */
package com.selnomex.timeboxing

import com.selnomex.timeboxing.utils.Util
import org.junit.Assert.assertEquals
import org.junit.Test
import java.util.Calendar
import java.util.Locale

/** The date and time rules the screens rest on. */
class UtilTest {
    private val util = Util()

    @Test
    fun durationsAndClockTimesAreWrittenAsTheCardsShowThem() {
        // 3,725,000 ms is 1 h 2 min 5 s. The three flag pairs give hours, minutes and seconds;
        // hours and minutes; then minutes and seconds.
        assertEquals(listOf("1 : 2 : 5", "1 : 2", "2 : 5"),
            listOf(util.milliToString(3725000, true, false), util.milliToString(3725000, false, false), util.milliToString(3725000, true, true)))
        assertEquals("2h : 5m", util.minutesToHours(125))
        assertEquals(listOf("12:00 AM", "12:30 PM", "1:05 PM", "9:50 AM"),
            listOf(util.timeConvert24To12Time(0, 0), util.timeConvert24To12Time(12, 30), util.timeConvert24To12Time(13, 5), util.timeConvert24To12Time(9, 50)))
        // 75 minutes after 9:50 is 11:05.
        assertEquals("9:50 AM - 11:05 AM", util.timeFromTo(9, 50, 75))
        assertEquals(listOf(9, 5), util.notifyStringToInt("9:5 - 10:35").toList())
        // An empty notify time reads as 0 and 0.
        assertEquals(listOf(0, 0), util.notifyStringToInt("").toList())
    }

    @Test
    fun datesCompareInOrderAndCompletedDatesMatchWholeEntries() {
        // The date is packed as yyyymmdd, so 2026/9/30 (20260930) comes before 2026/10/1
        // (20261001), which the unpadded strings would not show.
        assertEquals(20261207, util.dateToInt("2026/12/7"))
        assertEquals(true, util.dateToInt("2026/9/30") < util.dateToInt("2026/10/1"))
        assertEquals("7/12/2026", util.reverseDate("2026/12/7"))
        assertEquals("2026/12/07", util.dateToString("2026/12/7"))
        // Entries end in a comma and only a whole entry matches, so 2026/12/1 is not found in
        // "2026/12/17," and a list without the trailing comma matches nothing.
        assertEquals(true, util.repeatedActivityComplete("2026/12/1,2026/12/7,", "2026/12/7"))
        assertEquals(false, util.repeatedActivityComplete("2026/12/17,", "2026/12/1"))
        assertEquals(false, util.repeatedActivityComplete("2026/12/7", "2026/12/7"))
        assertEquals(listOf(0, 1, 6), listOf("Sun", "Mon", "Sat").map { util.getWeekDayInNumber(it) })
        // 2026/12/16 is a Wednesday, which this method numbers 4.
        assertEquals(4, util.getCollapsibleCalendarWeekNumber("2026/12/16"))
        val language = Locale.getDefault()
        // The German locale is set to show the number still equals Calendar.DAY_OF_WEEK, and the
        // finally block restores the previous locale.
        Locale.setDefault(Locale.GERMAN)
        try {
            assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_WEEK), util.getSystemDateWeekNumber())
        } finally {
            Locale.setDefault(language)
        }
    }
}
