package com.selnomex.timeboxing

import android.app.Activity
import android.app.Application
import android.app.Dialog
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selnomex.timeboxing.adapter.current_started
import com.selnomex.timeboxing.adapter.play_pause_status
import com.selnomex.timeboxing.adapter.timer_status
import com.selnomex.timeboxing.data.PlanData
import com.selnomex.timeboxing.data.PlanDatabase
import com.selnomex.timeboxing.utils.Util
import kotlinx.coroutines.runBlocking
import androidx.appcompat.app.AppCompatDelegate
import org.junit.After
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.junit.Assert.fail
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.time.Duration

/** What the screen tests share: the real database, the main looper, and reading the screen. */
abstract class AppTest {
    val app: Application get() = RuntimeEnvironment.getApplication()
    val db: PlanDatabase get() = PlanDatabase.getDatabase(app)
    val today: String = Util().getSystemDate()

    private val started = mutableListOf<ActivityController<*>>()

    /** Starts a screen as the user opens it, after the clock has run past a double tap's 500 ms. */
    fun <T : Activity> start(screen: Class<T>): T {
        val controller = Robolectric.buildActivity(screen).setup()
        started += controller
        idle()
        pass(Duration.ofSeconds(1))
        return controller.get()
    }

    /** Makes a started screen anew from its saved state, as a rotation does. */
    @Suppress("UNCHECKED_CAST")
    fun <T : Activity> recreate(screen: T): T = started.single { it.get() === screen }.recreate().get() as T

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Lets the main looper's clock run on, so timers tick. */
    fun pass(duration: Duration) = shadowOf(Looper.getMainLooper()).idleFor(duration)

    /** Room writes on its own threads: runs the main looper until the condition holds. */
    fun waitFor(what: String, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition()) {
            if (System.currentTimeMillis() > deadline) fail("timed out waiting for $what")
            idle()
            Thread.sleep(20)
        }
        idle()
    }

    /** Rows of a query as column -> value, read beside Room (which refuses the main thread). */
    fun rows(sql: String, vararg args: Any): List<Map<String, String?>> =
        db.openHelper.readableDatabase.query(sql, args).use { c ->
            generateSequence { if (c.moveToNext()) c.columnNames.associateWith { c.getString(c.getColumnIndex(it)) } else null }.toList()
        }

    fun plan(
        title: String, minutes: Int, date: String = today, is_comp: Int = 0, notify_time: String = "",
        sorting_time: Int = 2500, repeat: Boolean = false, repeat_option: String = Constants.NO_REPEAT,
        repeat_days: String = Constants.NO_REPEAT_CODE, completed_dates: String = ""
    ) = runBlocking {
        val end = if (repeat) "31/12/2030" else date
        db.planDao().addActivity(
            PlanData(0, title, minutes * 60_000L, is_comp, notify_time != "", notify_time, date, sorting_time, repeat,
                completed_dates, Util().dateToInt(date), Util().dateToInt(end), repeat_option, repeat_days)
        )
    }

    fun latestDialog(): Dialog = ShadowDialog.getLatestDialog()

    fun <T : View> Activity.view(id: Int): T = findViewById(id)

    fun View.text(id: Int): String = findViewById<TextView>(id).text.toString()

    /** The item views a RecyclerView shows, laid out. */
    fun RecyclerView.items(): List<View> {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 4000)
        return (0 until childCount).map { getChildAt(it) }
    }

    /** MediaPlayer.create works under Robolectric only for a registered source. */
    fun soundCanPlay() = ShadowMediaPlayer.addMediaInfo(
        DataSource.toDataSource("android.resource://${app.packageName}/${R.raw.timer_finish}"),
        ShadowMediaPlayer.MediaInfo(100, 0)
    )

    /** Counts the media players the app makes from now on: one a sound played. */
    fun countPlayers(): () -> Int {
        var players = 0
        ShadowMediaPlayer.setCreateListener { _, _ -> players++ }
        return { players }
    }

    /** Home sets night mode as the default; set before a screen opens, it recreates no screen. */
    @Before
    fun nightMode() = AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)

    /** Screens, the Room singleton and the cards' shared timer state outlive a test in the same sandbox. */
    @After
    fun resetAppState() {
        started.forEach { it.pause().stop().destroy() }
        val field = PlanDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }
        (field.get(null) as PlanDatabase?)?.close()
        field.set(null, null)
        timer_status = false
        current_started = -1
        play_pause_status = 0
    }
}
