/*
 * Checks how setNotification schedules alarms and how PushNotification posts notifications under
 * Robolectric, reading back the shadow AlarmManager's scheduled alarms and the shadow
 * NotificationManager's posted notifications. The first test schedules a repeating and a one-off
 * alarm, sets them again under the same ids and cancels one. The second passes an alarm's saved
 * intent straight to PushNotification.onReceive and checks whether a notification appears for
 * today's weekday flag.
 */
package com.selnomex.timeboxing

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import com.selnomex.timeboxing.utils.PushNotification
import com.selnomex.timeboxing.utils.Util
import com.selnomex.timeboxing.utils.setNotification
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class NotificationTest : AppTest() {
    /**
     * A getter rather than a stored value, so each read returns the alarms scheduled so far.
     */
    private val alarms get() = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager).scheduledAlarms
    private val posted get() = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications

    @Test
    fun alarmsRingTwoMinutesEarlyDailyForRepeatingOnesUntilCancelled() {
        // After the time text come the id, the hour and minute, the repeat flag and a seven-letter
        // day string; 7:01 is expected to ring at 6:59 the same day and repeat daily.
        setNotification().setNotification(app, "2030/1/15", "Run", "7:1 - 7:31", 5, 7, 1, true, "tffffft")
        setNotification().setNotification(app, "2030/1/15", "Walk", "9:0 - 9:30", 6, 9, 0, false, "")
        // Sorting by trigger time puts Run (6:59) before Walk (8:58), whatever order the shadow
        // lists them in.
        val (run, walk) = alarms.sortedBy { it.triggerAtTime }
        // GregorianAt takes a zero-based month, so 0 here is January, matching the "2030/1/15"
        // date string.
        assertEquals(listOf(GregorianAt(2030, 0, 15, 6, 59), AlarmManager.INTERVAL_DAY), listOf(run.triggerAtTime, run.interval))
        // A non-repeating alarm has interval 0, and 9:00 minus two minutes gives 8:58.
        assertEquals(listOf(GregorianAt(2030, 0, 15, 8, 58), 0L), listOf(walk.triggerAtTime, walk.interval))

        // Set again under the same id, an alarm carries the new title
        setNotification().setNotification(app, "2030/1/15", "Jog", "7:1 - 7:31", 5, 7, 1, true, "tffffft")
        setNotification().setNotification(app, "2030/1/15", "Swim", "9:0 - 9:30", 6, 9, 0, false, "")
        // The msg extra of each pending intent carries the title. Exactly two alarms remain, so
        // setting an id again replaced its alarm instead of adding one.
        assertEquals(listOf("Jog", "Swim"), alarms.sortedBy { it.triggerAtTime }.map { shadowOf(it.operation).savedIntent.getStringExtra("msg") })

        // Cancelling id 5 removes only the Run alarm, leaving Walk's trigger time.
        setNotification().cancelNotification(app, 5)
        assertEquals(listOf(walk.triggerAtTime), alarms.map { it.triggerAtTime })
    }

    @Test
    fun theAlarmPostsTheActivityOnlyOnAFlaggedWeekday() {
        // getSystemDateWeekNumber matches Calendar.DAY_OF_WEEK, where Sunday is 1, so subtracting
        // one gives today's index in the seven-letter day string.
        val todayIndex = Util().getSystemDateWeekNumber() - 1
        fun ring(id: Int, days: String) {
            setNotification().setNotification(app, "2030/1/15", "Run", "7:0 - 7:30", id, 7, 0, true, days)
            // Runs the receiver directly on the saved intent of the newest alarm instead of
            // waiting for the alarm to fire.
            PushNotification().onReceive(app, shadowOf(alarms.last().operation).savedIntent)
        }
        // Only today's letter is 't', so exactly one notification is expected.
        ring(1, "fffffff".replaceRange(todayIndex, todayIndex + 1, "t"))
        val notification = posted.single()
        assertEquals(listOf("TimeBox Time : 7:0 - 7:30", "Run"),
            listOf(notification.extras.getString(Notification.EXTRA_TITLE), notification.extras.getString(Notification.EXTRA_TEXT)))

        // Every letter except today's is 't'. The posted count stays at one, so the receiver
        // posted nothing for this alarm.
        ring(2, "ttttttt".replaceRange(todayIndex, todayIndex + 1, "f"))
        assertEquals(1, posted.size)
    }

    /**
     * clear() zeroes the seconds and milliseconds, so the value matches an alarm time set to the
     * minute.
     */
    private fun GregorianAt(year: Int, month: Int, day: Int, hour: Int, minute: Int) =
        Calendar.getInstance().apply { clear(); set(year, month, day, hour, minute) }.timeInMillis
}
