/*
 * Robolectric tests of the Home screen over the real database. Plans and stat rows are seeded
 * through the DAOs, and outcomes are read back with raw SQL, polling with waitFor because Room
 * writes on its own threads. They cover how today's cards read, the empty-day prompt, recovery
 * from an old database version, and the play/pause countdown. They also cover what finishing does
 * (vibration, sound, plan and stats rows), the one-timer rule, and the add dialog with its time
 * picker, repeat dialog, alarm and notification counter. The toolbar's dialog and night-mode items
 * are covered last.
 */
package com.selnomex.timeboxing

import android.app.AlarmManager
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Vibrator
import android.view.MotionEvent
import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.switchmaterial.SwitchMaterial
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.timepicker.MaterialTimePicker
import com.owl93.dpb.CircularProgressView
import com.selnomex.timeboxing.adapter.HomeAdapter
import com.selnomex.timeboxing.data.UserStatData
import com.selnomex.timeboxing.ui.Home
import com.selnomex.timeboxing.ui.Plan
import com.selnomex.timeboxing.utils.Util
import com.shawnlin.numberpicker.NumberPicker
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class HomeTest : AppTest() {

    private fun startHome() = start(Home::class.java)

    /** Today's cards as Home binds them. */
    private fun Home.cards(count: Int): List<View> {
        // New view holders are created and bound on each call instead of reading laid-out
        // children, so every call returns views bound from the adapter's current data. The pause
        // test relies on this after the card is rebound.
        val recycler = view<RecyclerView>(R.id.container)
        waitFor("$count cards") { recycler.adapter!!.itemCount == count }
        val adapter = recycler.adapter as HomeAdapter
        return (0 until count).map { adapter.createViewHolder(recycler, 0).also { h -> adapter.bindViewHolder(h, it) }.itemView }
    }

    private fun View.play() = findViewById<View>(R.id.card_home_play_pause_btn).performClick()

    /**
     * single() fails the test unless the table holds exactly one plan.
     */
    private fun activityRow() = rows("SELECT * FROM activity_table").single()

    /**
     * Null when no activity stats row exists for today; the add test relies on that to see that a
     * row was created.
     */
    private fun statsRow() = rows("SELECT * FROM UserStatData WHERE type = 'activity' AND date = ?", today).singleOrNull()

    private fun addStatsRowForToday() = runBlocking {
        // A stats row already present for today makes a saved activity update it rather than
        // insert a new one, and gives finishing a row to count into.
        db.UserStatDao().addStats(UserStatData(0, 1, 0, 0L, "activity", Util().dateToInt(today), today))
    }

    @Test
    fun listsTodaysActivitiesAsCardsWithLengthStartAndState() {
        // completed_dates contains today, so Walk reads " Completed " even though is_comp is 0.
        // sorting_time follows the hour-then-minute digits form: 7:0 gives 70 and 9:5 gives 95.
        plan("Walk", 30, notify_time = "7:0 - 7:30", sorting_time = 70, repeat = true,
            repeat_option = "daily", repeat_days = "ttttttt", completed_dates = "2020/1/1,$today,")
        plan("Write", 25)
        plan("Read", 90, is_comp = 2, notify_time = "9:5 - 10:35", sorting_time = 95)
        // Read is the third row inserted; after this call its card reads " Completed - 1 ".
        runBlocking { db.planDao().updateActivityComplete(3, 2, 1) }
        val home = startHome()
        val (walk, write, read) = home.cards(3)

        // The stored "7:0 - 7:30" is shown as 12-hour times with two-digit minutes.
        assertEquals(listOf("Walk", "0 : 30 : 0", " Completed ", "7:00 AM - 7:30 AM"),
            listOf(walk.text(R.id.card_home_title), walk.text(R.id.card_home_time), walk.text(R.id.card_home_is_comp), walk.text(R.id.card_home_start_end_time)))
        assertEquals(listOf("Write", "0 : 25 : 0", " Incomplete ", ""),
            listOf(write.text(R.id.card_home_title), write.text(R.id.card_home_time), write.text(R.id.card_home_is_comp), write.text(R.id.card_home_start_end_time)))
        assertEquals(listOf("1 : 30 : 0", " Completed - 1 ", "9:05 AM - 10:35 AM"),
            listOf(read.text(R.id.card_home_time), read.text(R.id.card_home_is_comp), read.text(R.id.card_home_start_end_time)))
        // With cards present, the add prompt stays hidden.
        assertEquals(View.GONE, home.view<View>(R.id.home_add_new_activity_layout).visibility)
    }

    @Test
    fun anEmptyDayShowsTheAddPrompt() {
        val home = startHome()
        assertEquals(View.VISIBLE, home.view<View>(R.id.home_add_new_activity_layout).visibility)
    }

    @Test
    fun aDatabaseLeftAtVersionTwoIsMadeAnewAndHomeOpens() {
        // The database file is stamped at version 2 before Room opens it. Home must still open,
        // with an empty plan table and the add prompt showing.
        app.openOrCreateDatabase("time_boxing_db", Context.MODE_PRIVATE, null).use { it.version = 2 }
        val home = startHome()
        assertEquals(0, rows("SELECT * FROM activity_table").size)
        assertEquals(View.VISIBLE, home.view<View>(R.id.home_add_new_activity_layout).visibility)
    }

    @Test
    fun playCountsDownAndPauseKeepsTheRestForTheResume() {
        // A one-minute plan counts down from 60 s, so 10 s later the card reads "0 : 0 : 50".
        plan("Write", 1)
        val home = startHome()
        val card = home.cards(1)[0]
        card.play()
        pass(Duration.ofSeconds(10))
        assertEquals("0 : 0 : 50", card.text(R.id.card_home_time))
        assertEquals(51f, card.findViewById<CircularProgressView>(R.id.circularProgressView).getProgress())

        // A second tap pauses, storing the 50000 ms left in remain_time_completed.
        card.play()
        waitFor("the rest stored") { activityRow()["remain_time_completed"] == "50000" }
        // Five seconds pass while paused, and the rebound card must still read 50 s, so nothing
        // ran on.
        pass(Duration.ofSeconds(5))
        waitFor("the card rebound from it") { home.cards(1)[0].text(R.id.card_home_time) == "0 : 0 : 50" }
        val resumed = home.cards(1)[0]
        // Resuming continues from the stored 50 s: 20 s later it reads 30.
        resumed.play()
        pass(Duration.ofSeconds(20))
        assertEquals("0 : 0 : 30", resumed.text(R.id.card_home_time))
    }

    @Test
    fun finishingAOneOffVibratesRingsMarksItDoneAndCountsTheStats() {
        // MediaPlayer.create only succeeds for a registered source, and each player made counts as
        // one sound played.
        soundCanPlay()
        val players = countPlayers()
        plan("Write", 1)
        addStatsRowForToday()
        val home = startHome()
        home.cards(1)[0].play()
        // Sixty seconds is the plan's whole length, so the timer finishes.
        pass(Duration.ofSeconds(60))

        waitFor("done") { activityRow()["is_comp"] == "2" && statsRow()!!["activityCompleted"] == "1" }
        // One completion is counted, and the whole length of 60000 ms is stored as done. The same
        // 60000 is added to the day's work in the stats row.
        assertEquals(listOf("1", "60000"), listOf(activityRow()["no_of_time_comp"], activityRow()["remain_time_completed"]))
        assertEquals("60000", statsRow()!!["no_of_hour_work"])
        // The finish vibrates for 750 ms and plays the sound exactly once.
        assertEquals(750L, shadowOf(app.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator).milliseconds)
        assertEquals(1, players())
    }

    @Test
    fun finishingARepeatingOneRecordsTheDateAndIsSilentWithSoundOff() {
        // Setting music_on_off to 1 turns the sound off, so no player is made below.
        app.getSharedPreferences("music_pref", Context.MODE_PRIVATE).edit().putInt("music_on_off", 1).commit()
        val players = countPlayers()
        plan("Walk", 1, repeat = true, repeat_option = "daily", repeat_days = "ttttttt")
        addStatsRowForToday()
        startHome().cards(1)[0].play()
        pass(Duration.ofSeconds(60))

        // A repeating plan records today followed by a comma in completed_dates and leaves is_comp
        // at 0.
        waitFor("the date recorded") { activityRow()["completed_dates"] == "$today," }
        assertEquals("0", activityRow()["is_comp"])
        assertEquals(0, players())
    }

    @Test
    fun onlyOneCardTimesAtOnceAndALongPressRedoesACompletedOne() {
        plan("Write", 25)
        plan("Read", 25, is_comp = 2)
        val (write, read) = startHome().cards(2)
        write.play()
        // The second play, while the first card is still timing, is refused with a toast.
        read.play()
        assertEquals("Previous timer is not completed", ShadowToast.getTextOfLatestToast())

        // A long press on a completed card sets its is_comp back to 0.
        read.findViewById<View>(R.id.card_home_play_pause_btn).performLongClick()
        waitFor("read set back") { rows("SELECT is_comp FROM activity_table WHERE activity_title = 'Read'")[0]["is_comp"] == "0" }
    }

    @Test
    fun addSavesAnActivityForTodayWithItsStartTimeRepeatAndStats() {
        val home = startHome()
        home.view<View>(R.id.home_add_timebox_btn).performClick()
        idle()
        val dialog = latestDialog() as AlertDialog
        assertEquals("Add Activity", dialog.findViewById<TextView>(R.id.add_activity_title_txt)!!.text.toString())
        dialog.findViewById<TextInputEditText>(R.id.add_activity_title)!!.setText("Study")
        dialog.findViewById<NumberPicker>(R.id.add_edit_activity_hour_picker)!!.value = 1
        dialog.findViewById<NumberPicker>(R.id.add_edit_activity_minutes_picker)!!.value = 30
        // Switching notify on opens a MaterialTimePicker preset to the current time. Its OK puts
        // that hour and minute into the notify text's tag for the add dialog's OK.
        dialog.findViewById<SwitchMaterial>(R.id.add_activity_notify)!!.isChecked = true
        idle()
        val picker = home.supportFragmentManager.fragments.filterIsInstance<MaterialTimePicker>().single()
        picker.dialog!!.findViewById<View>(com.google.android.material.R.id.material_timepicker_ok_button).performClick()
        idle()
        // The repeat switch opens the repeat dialog, which becomes the latest one. Every day gives
        // "daily" and "ttttttt".
        dialog.findViewById<SwitchMaterial>(R.id.add_activity_repeat_btn)!!.isChecked = true
        idle()
        val repeat = latestDialog() as AlertDialog
        repeat.findViewById<RadioButton>(R.id.repeat_activity_every_day_btn)!!.performClick()
        repeat.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()

        waitFor("saved with its stats") { rows("SELECT * FROM activity_table").size == 1 && statsRow() != null }
        val row = activityRow()
        val (hour, minute) = picker.hour to picker.minute
        // Expected values: 1 h plus 30 min is 90 min, or 5400000 ms. The start is stored as hour
        // then minute digits (9:5 gives "95"), and notify and repeat are stored as 1.
        assertEquals(
            listOf("Study", "5400000", today, "1", Plan().timeFromTo(hour, minute, 90f), "$hour$minute", "1", "daily", "ttttttt"),
            listOf(row["activity_title"], row["activity_time"], row["date"], row["mute_notify"], row["notify_time"],
                row["sorting_time"], row["repeat"], row["repeat_option"], row["repeat_days"]))
        // No stats row existed, so one is inserted with one activity created.
        assertEquals("1", statsRow()!!["activityCreated"])
        val alarm = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager).scheduledAlarms.single()
        // The alarm, moved on two minutes, must land on the picked hour and minute, and it must
        // repeat daily.
        val at = Calendar.getInstance().apply { timeInMillis = alarm.triggerAtTime; add(Calendar.MINUTE, 2) }
        assertEquals(listOf(hour, minute, AlarmManager.INTERVAL_DAY), listOf(at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE), alarm.interval))
        // The notification number starts at its default of 1 and is moved to 2 by this one save.
        assertEquals(2, app.getSharedPreferences(Constants.notification_pref, Context.MODE_PRIVATE).getInt(Constants.notification_no, 0))
    }

    @Test
    fun theToolbarAddOpensTheDialogWhoseOkNeedsALength() {
        // The seeded row lets the check below show that a refused save counts nothing.
        addStatsRowForToday()
        val home = startHome()
        // The item with id menu_setting opens the same add dialog.
        home.view<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.menu_setting, 0)
        idle()
        (latestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        // OK with both pickers at zero shows this toast and returns before anything is written.
        assertEquals("Select TimeBox Time", ShadowToast.getTextOfLatestToast())
        // With no row to wait for, a short sleep gives Room's threads time to show that nothing
        // was written.
        Thread.sleep(200)
        idle()
        assertEquals(0, rows("SELECT * FROM activity_table").size)
        assertEquals("1", statsRow()!!["activityCreated"])

        home.view<View>(R.id.home_add_timebox_btn).performClick()
        idle()
        val dialog = latestDialog() as AlertDialog
        val minutes = dialog.findViewById<NumberPicker>(R.id.add_edit_activity_minutes_picker)!!
        // Sets the minutes picker, then drags 60 px down and releases so the scroll listener runs.
        // It returns whether OK ended enabled; only the dragged picker's value is checked, as the
        // hour picker stays at zero.
        fun dragFrom(value: Int): Boolean {
            minutes.value = value
            val (x, y) = minutes.width / 2f to minutes.height / 2f
            for ((action, dy) in listOf(MotionEvent.ACTION_DOWN to 0f, MotionEvent.ACTION_MOVE to 60f, MotionEvent.ACTION_UP to 60f))
                minutes.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y + dy, 0))
            idle()
            return dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled
        }
        assertEquals(listOf(false, true), listOf(dragFrom(0), dragFrom(5)))
    }

    @Test
    fun theToolbarSwitchesNightModeAndItsStoreDialogFallsBackToTheWebPage() {
        val home = startHome()
        // Home opens with this dialog already showing.
        val newApp = latestDialog()
        assertTrue(newApp.isShowing)
        assertTrue(newApp.findViewById<TextView>(android.R.id.message).text.contains("habit tracking"))

        val toolbar = home.view<Toolbar>(R.id.toolbar)
        val web = "https://play.google.com/apps/testing/com.selnomex.timelee"
        // Only the web page resolves here. With activity checking on, the app's store intent
        // cannot start, and the web page opens instead.
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse(web)),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "browser"; name = "Browser" } })
        shadowOf(app).checkActivities(true)
        shadowOf(app).clearNextStartedActivities()
        // The item with id menu_music opens the store dialog, and its OK starts the intent.
        toolbar.menu.performIdentifierAction(R.id.menu_music, 0)
        idle()
        (latestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(web, shadowOf(app).nextStartedActivity.dataString)
        shadowOf(app).checkActivities(false)

        // The item with id menu_share switches night mode off from the YES set before the test. It
        // stores system_theme as 0 and swaps in the dark-mode icon.
        toolbar.menu.performIdentifierAction(R.id.menu_share, 0)
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode())
        assertEquals(0, app.getSharedPreferences("music_pref", Context.MODE_PRIVATE).getInt("system_theme", 1))
        assertEquals(R.drawable.ic_baseline_dark_mode_24, shadowOf(toolbar.menu.findItem(R.id.menu_share).icon).createdFromResId)
    }
}
