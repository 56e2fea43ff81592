/*
 * Runs the Pomodora timer screen under Robolectric and advances the main looper's clock with pass.
 * The Hourglass countdown posts its ticks on that looper, so minutes of timer time pass without
 * real waiting. The tests check the three screen texts, the pomodoro row in UserStatData, the
 * day_review count in pomo_data, the sound players and the vibration at the end of a phase, and
 * the settings sheet and sound menu item, which keep their values in the pomodoro_pref and
 * music_pref SharedPreferences.
 */
package com.selnomex.timeboxing

import android.content.Context
import android.os.Vibrator
import android.view.View
import androidx.appcompat.widget.Toolbar
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.selnomex.timeboxing.data.PomodoraData
import com.selnomex.timeboxing.ui.Pomodora
import com.shawnlin.numberpicker.NumberPicker
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PomodoraTest : AppTest() {

    private fun Pomodora.tap() {
        view<View>(R.id.pomodora_play_pause_btn).performClick()
        // Waits 600 ms, less than the default one-second tick interval, so a tap by itself moves
        // the countdown by no whole tick.
        pass(Duration.ofMillis(600))
    }

    /**
     * Returns the time left, the status line and the session counter, trimmed of outer spaces.
     */
    private fun Pomodora.screen() = listOf(R.id.pomodora_time_, R.id.pomodora_status, R.id.pomodora_timer_counter)
        .map { view<android.widget.TextView>(it).text.toString().trim() }

    /** The minutes are the time text's first two characters, so one-digit minutes leave two spaces. */
    private fun Pomodora.status() = view<android.widget.TextView>(R.id.pomodora_status).text.toString().replace("  ", " ")

    private fun statsRow() = rows("SELECT * FROM UserStatData WHERE type = 'pomodoro' AND date = ?", today).singleOrNull()

    /**
     * day_review holds today's count of finished sessions, read as text, or null when today has no
     * row.
     */
    private fun count() = rows("SELECT day_review FROM pomo_data WHERE date = ?", today).singleOrNull()?.get("day_review")

    /**
     * A music_on_off of 1 is the silent setting, as the sound menu test shows.
     */
    private fun silent() = app.getSharedPreferences("music_pref", Context.MODE_PRIVATE).edit().putInt("music_on_off", 1).commit()

    @Test
    fun aWorkSessionStartsPausesAndResumes() {
        val pomodora = start(Pomodora::class.java)
        // Fresh defaults are a 25-minute work time and a target of five sessions. Seconds are not
        // padded, so 25:00 reads "25 : 0".
        assertEquals(listOf("25 : 0", "Stay focused for 25 minutes", "1 of 5 Sessions"), pomodora.screen())

        pomodora.tap()
        waitFor("today's pomodoro stats") { statsRow() != null }
        assertNotEquals("", pomodora.view<android.widget.TextView>(R.id.pomodora_from_to_time).text.toString())
        // The stats row is created on the first start with the session length: 25 minutes is
        // 1,500,000 ms.
        assertEquals("1500000", statsRow()!!["no_of_hour_work"])
        pass(Duration.ofSeconds(10))
        assertEquals("24 : 50", pomodora.screen()[0])
        pomodora.tap()
        pass(Duration.ofSeconds(10))
        // While paused, ten more seconds leave the time at 24 : 50.
        assertEquals("24 : 50", pomodora.screen()[0])
        pomodora.tap()
        pass(Duration.ofSeconds(10))
        assertEquals("24 : 40", pomodora.screen()[0])
    }

    @Test
    fun finishedSessionsAreCountedAndEveryThirdEndsInALongBreak() {
        soundCanPlay()
        // players returns how many sound players have been created from this point on.
        val players = countPlayers()
        val pomodora = start(Pomodora::class.java)
        for (session in 1..3) {
            pomodora.tap()
            waitFor("session $session started") { statsRow() != null }
            pass(Duration.ofMinutes(25))
            // Once a session is counted, the counter text has two spaces before "Sessions".
            waitFor("session $session counted") { count() == "$session" && pomodora.screen()[2] == "${session + 1} of 5  Sessions" }
            if (session < 3) {
                assertEquals("Take a break for 5 minutes", pomodora.status())
                pomodora.tap()
                pass(Duration.ofMinutes(5))
                assertEquals(listOf("25 : 0", "Stay focused for 25 minutes"), pomodora.screen().take(2))
            }
        }
        assertEquals("Take a long break for 10 minutes", pomodora.status())
        // Each of the five ended phases is expected to play a sound once.
        assertEquals(5, players()) // three sessions and two breaks ended
        // The shadow vibrator reports the length of the vibration.
        assertEquals(750L, shadowOf(app.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator).milliseconds)
        // created with the first start's length, then each finished session adds its own
        waitFor("the sessions' time") { statsRow()!!["no_of_hour_work"] == (1500000L * 4 + 25 * 2).toString() }
    }

    @Test
    fun aTapDuringABreakOnlyHintsAndALongPressSkipsItSilently() {
        // Silent mode, so the skipped break must create no player.
        silent()
        val players = countPlayers()
        val pomodora = start(Pomodora::class.java)
        pomodora.tap()
        pass(Duration.ofMinutes(25))
        waitFor("the break") { pomodora.status() == "Take a break for 5 minutes" }
        pomodora.tap()
        pomodora.tap()
        // Taps during a break neither start the break nor skip it; they only bring up this hint.
        assertEquals("Touch and Hold the Skip button to Skip the break time", ShadowToast.getTextOfLatestToast())

        // The long press skips straight to a fresh 25-minute session.
        pomodora.view<View>(R.id.pomodora_play_pause_btn).performLongClick()
        assertEquals(listOf("25 : 0", "Stay focused for 25 minutes"), pomodora.screen().take(2))
        pomodora.tap()
        // One second after the restart, one tick has passed.
        pass(Duration.ofSeconds(1))
        assertEquals("24 : 59", pomodora.screen()[0])
        assertEquals(0, players())
    }

    @Test
    fun settingsShowTheCurrentValuesAndApplyNewOnes() {
        // Seeds a pomo_data row for today, after which the counter is expected to read 3 of 5.
        runBlocking { db.PomodoraDao().addPomodora(PomodoraData(0, 2, 1500000, 1, today, 5)) }
        val pomodora = start(Pomodora::class.java)
        waitFor("today's record") { pomodora.screen()[2] == "3 of 5  Sessions" }
        pomodora.view<Toolbar>(R.id.pomodora_toolbar).menu.performIdentifierAction(R.id.menu_setting, 0)
        idle()
        val sheet = latestDialog() as BottomSheetDialog
        val pickers = listOf(R.id.pomodoro_dialog_work_time, R.id.pomodoro_dialog_break_time, R.id.pomodoro_dialog_long_break,
            R.id.pomodoro_dialog_long_break_time, R.id.pomodoro_dialog_target).map { sheet.findViewById<NumberPicker>(it)!! }
        // The pickers show work 25, break 5, long break after 3 sessions, long break 10 and target
        // 5.
        assertEquals(listOf(25, 5, 3, 10, 5), pickers.map { it.value })

        pickers[0].value = 30
        pickers[4].value = 6
        sheet.findViewById<View>(R.id.pomodoro_dialog_ok_btn)!!.performClick()
        val pref = app.getSharedPreferences("pomodoro_pref", Context.MODE_PRIVATE)
        // The work time is stored in ms, so 30 minutes is 1,800,000.
        assertEquals(1800000L, pref.getLong("work_time", 0))
        assertEquals(6, pref.getInt("pomodora_target", 0))
        // The screen updates at once, while the new target reaches pomo_data later.
        assertEquals(listOf("30 : 0", "Stay focused for 30 minutes", "3 of 6 Sessions"), pomodora.screen())
        waitFor("the new target stored") { rows("SELECT target FROM pomo_data")[0]["target"] == "6" }
    }

    @Test
    fun theSoundItemSwitchesBetweenSoundAndSilent() {
        val pomodora = start(Pomodora::class.java)
        val menu = pomodora.view<Toolbar>(R.id.pomodora_toolbar).menu
        val pref = app.getSharedPreferences("music_pref", Context.MODE_PRIVATE)
        menu.performIdentifierAction(R.id.menu_music, 0)
        assertEquals(1, pref.getInt("music_on_off", 0))
        // Silent shows the volume-off icon; a second press sets music_on_off back to 0 and shows
        // volume-up.
        assertEquals(R.drawable.ic_baseline_volume_off_24, shadowOf(menu.findItem(R.id.menu_music).icon).createdFromResId)
        menu.performIdentifierAction(R.id.menu_music, 0)
        assertEquals(0, pref.getInt("music_on_off", 1))
        assertEquals(R.drawable.ic_baseline_volume_up_24, shadowOf(menu.findItem(R.id.menu_music).icon).createdFromResId)
    }
}
