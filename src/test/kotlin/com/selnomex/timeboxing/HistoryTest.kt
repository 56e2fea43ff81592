/*
 * Robolectric tests of the History screen against the real Room database. Rows are written through
 * the DAOs before the screen starts. Because Room loads off the main thread, each page is read
 * only after waitFor sees the expected adapter count. The tests cover: opening from Home, the
 * read-only activity page, the pomodoro page grouped by day, the three statistics ranges from the
 * toolbar, and both pages after the screen is made anew.
 */
package com.selnomex.timeboxing

import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.LifecycleRegistry
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.selnomex.timeboxing.data.PomodoraData
import com.selnomex.timeboxing.data.UserStatData
import com.selnomex.timeboxing.ui.History
import com.selnomex.timeboxing.ui.HistoryPomodora
import com.selnomex.timeboxing.ui.Home
import com.selnomex.timeboxing.ui.StatsActivity
import com.selnomex.timeboxing.utils.Util
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class HistoryTest : AppTest() {

    /**
     * Selecting the tab and idling lets the ViewPager attach that page's fragment. The helper then
     * expects the fragment manager to list the pages in position order.
     */
    private fun History.page(position: Int): View {
        view<ViewPager>(R.id.history_view_pager).currentItem = position
        idle()
        return supportFragmentManager.fragments[position].requireView()
    }

    @Test
    fun homesHistoryButtonOpensTodaysActivitiesReadOnly() {
        // With is_comp at 2, the card shows the check-circle icon checked below.
        plan("Write", 25, is_comp = 2)
        val home = start(Home::class.java)
        // Intents queued before the tap are dropped, so the next started activity read is the
        // button's own.
        shadowOf(app).clearNextStartedActivities()
        home.view<View>(R.id.home_history_btn).performClick()
        assertEquals(History::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)

        // The intent above is only inspected, so the screen is started here on its own.
        val history = start(History::class.java)
        val recycler = history.page(0) as RecyclerView
        waitFor("today's activity") { recycler.adapter!!.itemCount == 1 }
        val card = recycler.items()[0]
        assertEquals(listOf("Write", "0h : 25m"), listOf(card.text(R.id.card_plan_title), card.text(R.id.card_plan_time)))
        assertEquals(R.drawable.ic_round_check_circle_24, shadowOf(card.findViewById<ImageView>(R.id.card_plan_is_comp).drawable).createdFromResId)
        // A tap on the card must open no dialog: the latest dialog is still the same object
        // afterwards, which is what keeps the page read-only.
        val before = latestDialog()
        card.performClick()
        idle()
        assertSame(before, latestDialog())
    }

    @Test
    fun thePomodoroTabShowsEachDayNewestFirstWithACellPerSession() {
        runBlocking {
            // The date is stored as year/month/day and shown reversed, so 2026/12/1 becomes
            // "1/12/2026". The second and last fields come out as "3 : 5 Pomodoro", and the second
            // also sets the grid's cell count of 3.
            db.PomodoraDao().addPomodora(PomodoraData(0, 3, 1500000, 1, "2026/12/1", 5))
            db.PomodoraDao().addPomodora(PomodoraData(0, 1, 1500000, 1, today, 4))
        }
        val history = start(History::class.java)
        val recycler = history.page(1) as RecyclerView
        waitFor("two days") { recycler.adapter!!.itemCount == 2 }
        val (newest, older) = recycler.items()
        fun View.cells() = findViewById<RecyclerView>(R.id.history_pomo_card_grid).adapter!!.itemCount
        assertEquals(listOf(Util().reverseDate(today), "1 : 4 Pomodoro", 1),
            listOf(newest.text(R.id.history_pomo_card_title), newest.text(R.id.history_pomo_card_pomo_count), newest.cells()))
        assertEquals(listOf("1/12/2026", "3 : 5 Pomodoro", 3),
            listOf(older.text(R.id.history_pomo_card_title), older.text(R.id.history_pomo_card_pomo_count), older.cells()))
        assertEquals(HistoryPomodora::class.java, history.supportFragmentManager.fragments[1].javaClass)
    }

    @Test
    fun eachStatisticsRangeListsTheRowsUpToTodayWithAPointEach() {
        // Tomorrow is built in the same unpadded year/month/day form as today, so the three rows
        // straddle today.
        val tomorrow = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, 1) }
            .let { "${it.get(Calendar.YEAR)}/${it.get(Calendar.MONTH) + 1}/${it.get(Calendar.DAY_OF_MONTH)}" }
        runBlocking {
            val dao = db.UserStatDao()
            dao.addStats(UserStatData(0, 0, 0, 3000000, "pomodoro", 20260101, "2026/1/1"))
            // 5400000 ms is 90 minutes, which the row shows as "1h : 30m", with 2 created and 1
            // completed. Both pages expect this row first.
            dao.addStats(UserStatData(0, 2, 1, 5400000, "activity", Util().dateToInt(today), today))
            dao.addStats(UserStatData(0, 1, 0, 0, "activity", Util().dateToInt(tomorrow), tomorrow))
        }
        val history = start(History::class.java)
        // This count is taken before any range is chosen. It is compared at the end, after six
        // pages have been replaced.
        val observers = (history.lifecycle as LifecycleRegistry).observerCount
        val menu = history.view<Toolbar>(R.id.history_toolbar).menu
        for ((item, range) in listOf(R.id.stats_week to "week", R.id.stats_month to "month", R.id.stats_life_time to "life_time")) {
            // The menu action goes through onOptionsItemSelected, which installs a new
            // StatsAdapter for the range.
            menu.performIdentifierAction(item, 0)
            idle()
            for ((position, type) in listOf(0 to "activity", 1 to "pomodoro")) {
                val recycler = (history.page(position) as View).findViewById<RecyclerView>(R.id.stats_activity_recycler)
                waitFor("$type $range") { recycler.adapter!!.itemCount == 2 }
                val stats = history.supportFragmentManager.fragments[position] as StatsActivity
                assertEquals("$type $range", "${stats.type} ${stats.duration}")
                val row = recycler.items()[0]
                assertEquals(listOf(Util().reverseDate(today), "1h : 30m", "2", "1"),
                    listOf(row.text(R.id.stats_card_date), row.text(R.id.stats_card_work_hour), row.text(R.id.stats_card_created), row.text(R.id.stats_card_completed)))
                // Each range and page is expected to plot exactly two graph points.
                assertEquals(2, stats.activity_graph_data.pointMap.points.size)
            }
        }
        // The replaced pages' observers went with their views, not left on the screen
        assertEquals(observers, (history.lifecycle as LifecycleRegistry).observerCount)
    }

    @Test
    fun bothPagesComeBackWhenTheScreenIsMadeAnew() {
        plan("Write", 25)
        // The screen is recreated straight after starting, so the activity page must load from a
        // rebuilt screen.
        var history = recreate(start(History::class.java))
        val recycler = history.page(0) as RecyclerView
        waitFor("today's activity") { recycler.adapter!!.itemCount == 1 }

        history.view<Toolbar>(R.id.history_toolbar).menu.performIdentifierAction(R.id.stats_month, 0)
        idle()
        // onCreate installs a HistoryAdapter again, yet the pages found afterwards are the month
        // statistics ones: the restored fragments keep the range.
        history = recreate(history)
        val stats = history.supportFragmentManager.fragments.map { (it as StatsActivity).let { s -> "${s.type} ${s.duration}" } }
        assertEquals(listOf("activity month", "pomodoro month"), stats)
    }
}
