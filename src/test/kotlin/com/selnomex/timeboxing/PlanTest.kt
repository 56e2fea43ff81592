/*
 * Drives the Plan screen through its real views under Robolectric: picking days on the collapsible
 * calendar, filling the add and edit dialogs, answering the repeat dialog and swiping cards. After
 * each action the test reads back rows from activity_table and UserStatData with SQL, the alarms
 * from the shadow AlarmManager, and the cards the RecyclerView binds. Checks on stored data go
 * through waitFor conditions rather than asserting right after a click. The private helpers follow
 * the order of a user's steps: openAdd, fill, optionally repeat, then ok on the repeat dialog and
 * on the main dialog.
 */
package com.selnomex.timeboxing

import android.app.AlarmManager
import android.content.Context
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.switchmaterial.SwitchMaterial
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.timepicker.MaterialTimePicker
import com.selnomex.timeboxing.ui.Plan
import com.selnomex.timeboxing.utils.Util
import com.selnomex.timeboxing.utils.setNotification
import com.shawnlin.numberpicker.NumberPicker
import com.shrikanthravi.collapsiblecalendarview.widget.CollapsibleCalendar
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class PlanTest : AppTest() {

    private val alarms get() = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager).scheduledAlarms

    /**
     * Waits until the adapter reports exactly count items before taking the bound views, so a list
     * that is still loading cannot yield too few cards.
     */
    private fun Plan.cards(count: Int): List<View> {
        val recycler = view<RecyclerView>(R.id.plan_recyclerview)
        waitFor("$count cards") { recycler.adapter!!.itemCount == count }
        return recycler.items()
    }

    /**
     * Calls the calendar's own day-change listener with a zero-based month, as if the user had
     * picked that day. For example, (2030, 0, 15) selects 2030/1/15.
     */
    private fun Plan.pick(year: Int, month: Int, day: Int) =
        view<CollapsibleCalendar>(R.id.plan_calendarView).let { it.onSelectedDayChange(it, year, month, day) }

    /** Fills the add (or edit) dialog; a start time is the time picker's own, read back as hour to minute. */
    private fun Plan.fill(dialog: AlertDialog, title: String, hours: Int, minutes: Int, notify: Boolean = false): Pair<Int, Int>? {
        dialog.findViewById<TextInputEditText>(R.id.add_activity_title)!!.setText(title)
        dialog.findViewById<NumberPicker>(R.id.add_edit_activity_hour_picker)!!.value = hours
        dialog.findViewById<NumberPicker>(R.id.add_edit_activity_minutes_picker)!!.value = minutes
        // Without notify, the dialog keeps no start time and the helper returns null.
        if (!notify) return null
        dialog.findViewById<SwitchMaterial>(R.id.add_activity_notify)!!.isChecked = true
        // Turning the notify switch on opens a MaterialTimePicker fragment, and idling lets that
        // fragment attach before it is looked up.
        idle()
        val picker = supportFragmentManager.fragments.filterIsInstance<MaterialTimePicker>().last()
        // Pressing OK accepts whatever time the picker already holds, so the test reads that time
        // back instead of choosing one.
        picker.dialog!!.findViewById<View>(com.google.android.material.R.id.material_timepicker_ok_button).performClick()
        idle()
        return picker.hour to picker.minute
    }

    private fun Plan.openAdd(): AlertDialog {
        // The add button opens an AlertDialog, and idling lets it show before latestDialog returns
        // it.
        view<View>(R.id.plan_add_btn).performClick()
        idle()
        return latestDialog() as AlertDialog
    }

    /** Turns the repeat switch on and answers the repeat dialog with the given option. */
    private fun repeat(dialog: AlertDialog, option: Int, vararg days: Int): AlertDialog {
        dialog.findViewById<SwitchMaterial>(R.id.add_activity_repeat_btn)!!.isChecked = true
        idle()
        val repeat = latestDialog() as AlertDialog
        // option is a radio button id such as R.id.repeat_activity_week_day_btn. Each id in days
        // is a checkbox that is clicked after it, and each click toggles that day.
        repeat.findViewById<RadioButton>(option)!!.performClick()
        days.forEach { repeat.findViewById<CheckBox>(it)!!.performClick() }
        return repeat
    }

    private fun ok(dialog: AlertDialog) {
        // Idling after the positive button lets the dialog's click handling run before the next
        // step.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
    }

    /**
     * Returns null when no row, or more than one row, has that title, so a duplicate save also
     * fails the checks.
     */
    private fun row(title: String) = rows("SELECT * FROM activity_table WHERE activity_title = ?", title).singleOrNull()

    /**
     * Finds the activity stats row for one date; its activityCreated column counts the activities
     * added that day.
     */
    private fun statsRow(date: String) = rows("SELECT * FROM UserStatData WHERE type = 'activity' AND date = ?", date).singleOrNull()

    @Test
    fun opensOnTodayAndAPickedDayListsAndReceivesOnlyItsActivities() {
        // Lunch goes on the default date and is expected on today's list; Exam goes on 2030/1/15
        // only.
        plan("Lunch", 60)
        plan("Exam", 30, date = "2030/1/15")
        val plan = start(Plan::class.java)
        assertEquals(today, plan.selected_date)
        // The calendar's date is in milliseconds and Calendar.MONTH is zero-based, hence the +1 to
        // match today's year/month/day form.
        val shown = Calendar.getInstance().apply { timeInMillis = plan.view<CollapsibleCalendar>(R.id.plan_calendarView).date }
        assertEquals(today, "${shown.get(Calendar.YEAR)}/${shown.get(Calendar.MONTH) + 1}/${shown.get(Calendar.DAY_OF_MONTH)}")
        assertEquals("Lunch", plan.cards(1)[0].text(R.id.card_plan_title))

        plan.pick(2030, 0, 15)
        assertEquals("2030/1/15", plan.selected_date)
        assertEquals("Exam", plan.cards(1)[0].text(R.id.card_plan_title))
        val adapter = plan.view<RecyclerView>(R.id.plan_recyclerview).adapter!!
        val listed = mutableListOf<Int>()
        // Records the item count on every full refresh, to show that the list reloads once, with
        // both activities, after the save.
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() { listed += adapter.itemCount }
        })
        val dialog = plan.openAdd()
        plan.fill(dialog, "Revise", 0, 45)
        ok(dialog)
        waitFor("saved and listed") { row("Revise") != null && listed.isNotEmpty() }
        // Sleeping and idling once more lets any second, later refresh show up in listed before
        // the check that it holds exactly [2].
        Thread.sleep(300)
        idle()
        // The new activity takes the picked day, 2030/1/15, not today.
        assertEquals("2030/1/15", row("Revise")!!["date"])
        assertEquals(listOf(2), listed)
        assertEquals(setOf("Exam", "Revise"), plan.cards(2).map { it.text(R.id.card_plan_title) }.toSet())
    }

    @Test
    fun addSavesLengthStartTimeRepeatAlarmAndStats() {
        val plan = start(Plan::class.java)
        val dialog = plan.openAdd()
        assertEquals("Add Activity", dialog.findViewById<TextView>(R.id.add_activity_title_txt)!!.text.toString())
        // hour and minute are whatever the time picker held, so the expected values below are
        // built from them.
        val (hour, minute) = plan.fill(dialog, "Run", 1, 30, notify = true)!!
        // The test expects the week-day option to store repeat_option WEEK_END_DAY and days
        // tffffft, where the first letter is Sunday.
        ok(repeat(dialog, R.id.repeat_activity_week_day_btn))
        ok(dialog)

        waitFor("saved with its stats") { row("Run") != null && statsRow(today) != null }
        val row = row("Run")!!
        // 1 h 30 m is stored as 5,400,000 ms, and notify_time spans 90 minutes from the start.
        // sorting_time joins the hour and minute digits without padding, so 7:05 would give 75.
        assertEquals(
            listOf("5400000", today, "1", plan.timeFromTo(hour, minute, 90f), "$hour$minute", "1", Constants.WEEK_END_DAY, "tffffft"),
            listOf(row["activity_time"], row["date"], row["mute_notify"], row["notify_time"], row["sorting_time"],
                row["repeat"], row["repeat_option"], row["repeat_days"]))
        assertEquals("1", statsRow(today)!!["activityCreated"])
        // Adds back the two minutes by which the alarm rings early, then compares the result with
        // the picked start time.
        val at = Calendar.getInstance().apply { timeInMillis = alarms.single().triggerAtTime; add(Calendar.MINUTE, 2) }
        assertEquals(listOf(hour, minute), listOf(at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE)))
    }

    @Test
    fun anAddWithoutStartTimeRaisesTheStatsAndAZeroLengthSavesNothing() {
        val plan = start(Plan::class.java)
        var dialog = plan.openAdd()
        plan.fill(dialog, "Tidy", 0, 20)
        ok(dialog)
        waitFor("saved") { row("Tidy") != null && statsRow(today) != null }
        dialog = plan.openAdd()
        plan.fill(dialog, "Call", 0, 10)
        ok(dialog)
        // Each add raises activityCreated on today's single stats row instead of adding another
        // row.
        waitFor("created twice") { statsRow(today)!!["activityCreated"] == "2" }
        // With no start time, sorting_time is 2500, above any joined hour and minute up to 2359,
        // repeat is off and no alarm is scheduled.
        assertEquals(listOf("2500", "0", Constants.NO_REPEAT), listOf(row("Call")!!["sorting_time"], row("Call")!!["repeat"], row("Call")!!["repeat_option"]))
        assertEquals(0, alarms.size)

        dialog = plan.openAdd()
        plan.fill(dialog, "Nothing", 0, 0)
        ok(dialog)
        // A zero length is refused with this toast.
        assertEquals("Select TimeBox Time", ShadowToast.getTextOfLatestToast())
        // The pause lets any pending save land, so an absent row means nothing was written.
        Thread.sleep(200)
        assertEquals(null, row("Nothing"))
    }

    @Test
    fun cardsShowLengthStartRepeatDaysAndTheDoneMark() {
        // completed_dates holds today followed by a comma, the whole-entry form that
        // repeatedActivityComplete matches, so Yoga is expected to show as done today.
        plan("Yoga", 90, notify_time = "9:5 - 10:35", sorting_time = 95, repeat = true,
            repeat_option = Constants.CUSTOM_DAY, repeat_days = "tftftft", completed_dates = "$today,")
        plan("Swim", 45, is_comp = 2)
        plan("Cook", 30, sorting_time = 2600)
        // The destructuring order is the expected order of the list: Yoga, Cook, then Swim.
        val (yoga, cook, swim) = start(Plan::class.java).cards(3)
        // Compares icons by the drawable resource they were created from.
        fun View.icon(id: Int) = shadowOf(findViewById<ImageView>(id).drawable).createdFromResId
        val done = R.drawable.ic_round_check_circle_24
        val open = R.drawable.ic_baseline_radio_button_unchecked_24

        // The start 9:5 is shown in 12-hour form with the minute padded, as 9:05 AM.
        assertEquals(listOf("Yoga", "1h : 30m", "9:05 AM"), listOf(yoga.text(R.id.card_plan_title), yoga.text(R.id.card_plan_time), yoga.text(R.id.card_plan_notify_time)))
        // The list runs Sunday first, so tftftft marks Sunday, Tuesday, Thursday and Saturday as
        // done.
        val days = listOf(R.id.plan_card_day_sun, R.id.plan_card_day_mon, R.id.plan_card_day_tue, R.id.plan_card_day_wed,
            R.id.plan_card_day_thu, R.id.plan_card_day_fri, R.id.plan_card_day_sat)
        assertEquals(listOf(done, open, done, open, done, open, done), days.map { yoga.icon(it) })
        assertEquals(done, yoga.icon(R.id.card_plan_is_comp))

        // Without a notify time or repeat, the start time and the repeat row are hidden, and
        // is_comp 2 still shows the done mark.
        assertEquals(listOf("0h : 45m", View.GONE, View.GONE, done),
            listOf(swim.text(R.id.card_plan_time), swim.findViewById<View>(R.id.card_plan_notify_time).visibility,
                swim.findViewById<View>(R.id.plan_card_repeat_layout).visibility, swim.icon(R.id.card_plan_is_comp)))
        assertEquals(open, cook.icon(R.id.card_plan_is_comp))
    }

    @Test
    fun editingRewritesTheActivityAndTurningRepeatOffEndsItToday() {
        plan("Read", 60, notify_time = "8:0 - 9:0", sorting_time = 80, repeat = true, repeat_option = "daily", repeat_days = "ttttttt")
        val plan = start(Plan::class.java)
        plan.cards(1)[0].performClick()
        idle()
        var dialog = latestDialog() as AlertDialog
        // The edit dialog comes prefilled: 60 minutes split into 1 hour and 0 minutes, with both
        // switches on because notify_time and repeat are set.
        assertEquals(listOf("Edit Activity", "Read", 1, 0, true, true),
            listOf(dialog.findViewById<TextView>(R.id.add_activity_title_txt)!!.text.toString(),
                dialog.findViewById<TextView>(R.id.add_activity_title)!!.text.toString(),
                dialog.findViewById<NumberPicker>(R.id.add_edit_activity_hour_picker)!!.value,
                dialog.findViewById<NumberPicker>(R.id.add_edit_activity_minutes_picker)!!.value,
                dialog.findViewById<SwitchMaterial>(R.id.add_activity_notify)!!.isChecked,
                dialog.findViewById<SwitchMaterial>(R.id.add_activity_repeat_btn)!!.isChecked))
        plan.fill(dialog, "Read more", 1, 30)
        ok(dialog)
        waitFor("rewritten") { row("Read more") != null && plan.cards(1)[0].text(R.id.card_plan_title) == "Read more" }
        // The new 90-minute length, 5,400,000 ms, is written to both activity_time and
        // remain_time_completed, while the start time 8:0 stays.
        assertEquals(listOf("5400000", "5400000", "8:0 - 9:0"),
            listOf(row("Read more")!!["activity_time"], row("Read more")!!["remain_time_completed"], row("Read more")!!["notify_time"]))
        val at = Calendar.getInstance().apply { timeInMillis = alarms.single().triggerAtTime }
        // After the edit, one alarm stays scheduled two minutes before the 8:00 start.
        assertEquals(listOf(7, 58), listOf(at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE)))

        plan.cards(1)[0].performClick()
        idle()
        dialog = latestDialog() as AlertDialog
        // Turns repeat off straight on the switch, without going through the repeat dialog.
        dialog.findViewById<SwitchMaterial>(R.id.add_activity_repeat_btn)!!.isChecked = false
        ok(dialog)
        waitFor("repeat ended") { row("Read more")!!["repeat"] == "0" }
        // The repeat ends on today's date in dateToInt form (2030/1/15 would give 20300115), and
        // the alarm is removed.
        assertEquals(listOf(Util().dateToInt(today).toString(), Constants.NO_REPEAT),
            listOf(row("Read more")!!["repeat_end_date"], row("Read more")!!["repeat_option"]))
        assertEquals(0, alarms.size)
    }

    @Test
    fun theRepeatDialogTurnsTheSwitchOffForNoRepeatAndSavesCustomDays() {
        val plan = start(Plan::class.java)
        val dialog = plan.openAdd()
        plan.fill(dialog, "Gym", 1, 0)
        // Choosing no repeat in the dialog turns the repeat switch back off.
        ok(repeat(dialog, R.id.repeat_activity_no_repeat_btn))
        assertEquals(false, dialog.findViewById<SwitchMaterial>(R.id.add_activity_repeat_btn)!!.isChecked)

        val repeat = repeat(dialog, R.id.repeat_activity_work_day_btn)
        val days = repeat.findViewById<View>(R.id.repeat_actity_days_layout)!!
        // The day checkboxes stay hidden unless the custom option is picked.
        assertEquals(View.GONE, days.visibility)
        repeat.findViewById<RadioButton>(R.id.repeat_activity_custom_btn)!!.performClick()
        assertEquals(View.VISIBLE, days.visibility)
        repeat.findViewById<CheckBox>(R.id.repeat_activity_mon)!!.performClick()
        repeat.findViewById<CheckBox>(R.id.repeat_activity_wed)!!.performClick()
        // Switching away from custom and back again keeps the Monday and Wednesday ticks, which is
        // why ftftfff is expected.
        repeat.findViewById<RadioButton>(R.id.repeat_activity_work_day_btn)!!.performClick()
        repeat.findViewById<RadioButton>(R.id.repeat_activity_custom_btn)!!.performClick()
        ok(repeat)
        ok(dialog)
        waitFor("saved") { row("Gym") != null }
        assertEquals(listOf(Constants.CUSTOM_DAY, "ftftfff"), listOf(row("Gym")!!["repeat_option"], row("Gym")!!["repeat_days"]))
    }

    @Test
    fun anEveryDayActivityIsListedOnLaterDays() {
        val plan = start(Plan::class.java)
        val dialog = plan.openAdd()
        plan.fill(dialog, "Stretch", 0, 15)
        ok(repeat(dialog, R.id.repeat_activity_every_day_btn))
        ok(dialog)
        waitFor("saved") { row("Stretch") != null }

        // Three days after today, a day on which an every-day repeat should be listed.
        val later = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, 3) }
        plan.pick(later.get(Calendar.YEAR), later.get(Calendar.MONTH), later.get(Calendar.DAY_OF_MONTH))
        assertEquals("Stretch", plan.cards(1)[0].text(R.id.card_plan_title))
    }

    @Test
    fun swipingACardLeftDeletesItAndCancelsItsAlarm() {
        plan("Nap", 20, notify_time = "14:0 - 14:20", sorting_time = 140)
        // Schedules an alarm under id 1 next to the seeded row; after the swipe, no alarms are
        // expected to remain.
        setNotification().setNotification(app, today, "Nap", "2:00 PM - 2:20 PM", 1, 14, 0, false, "")
        val plan = start(Plan::class.java)
        plan.cards(1)
        val holder = plan.view<RecyclerView>(R.id.plan_recyclerview).findViewHolderForAdapterPosition(0)!!
        // Calls the screen's swipe callback directly instead of simulating a drag gesture.
        plan.simpleCallback.onSwiped(holder, ItemTouchHelper.LEFT)
        waitFor("deleted") { row("Nap") == null }
        assertEquals(0, alarms.size)
    }
}
