/*
 * Shows a back-arrow toolbar over a ViewPager whose two pages are tabbed by a TabLayout. onCreate
 * fills the pages with a HistoryAdapter for the system date and its week number. A range chosen in
 * the toolbar menu swaps the whole adapter for a StatsAdapter, using the same tab titles. The
 * pager is only assigned in onCreate, so the menu handler works only after creation.
 */
package com.selnomex.timeboxing.ui

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.selnomex.timeboxing.R
import com.selnomex.timeboxing.adapter.HistoryAdapter
import com.selnomex.timeboxing.adapter.StatsAdapter
import com.selnomex.timeboxing.utils.Util

/**
 * Today's activities and the pomodoro days as two tabs; the toolbar menu turns the tabs into the
 * statistics of a week, a month or the life time.
 */
class History : AppCompatActivity() {
    lateinit var pager: ViewPager
    /**
     * Both adapters receive these titles, and the page count of 2 passed beside them matches the
     * list's size.
     */
    val tabs = arrayListOf("Activity", "Pomodoro")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.history)

        val toolbar = findViewById<Toolbar>(R.id.history_toolbar)
        toolbar.title = "History"
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        pager = findViewById(R.id.history_view_pager)
        findViewById<TabLayout>(R.id.history_tabs).setupWithViewPager(pager)
        val util = Util()
        pager.adapter = HistoryAdapter(supportFragmentManager, 2, this, tabs, util.getSystemDate(), util.getSystemDateWeekNumber())
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.history_stats, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Each stats item maps to a range string. Any other id, the up arrow among them, returns
        // early through the default handling and leaves the pages alone.
        val type = when (item.itemId) {
            R.id.stats_week -> "week"
            R.id.stats_month -> "month"
            R.id.stats_life_time -> "life_time"
            else -> return super.onOptionsItemSelected(item)
        }
        // Replacing the adapter replaces both pages at once. HistoryTest checks that the old
        // pages' lifecycle observers go with them.
        pager.adapter = StatsAdapter(supportFragmentManager, 2, this, tabs, type)
        return true
    }

    /**
     * The up arrow acts as the back key and finishes this screen.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }
}
