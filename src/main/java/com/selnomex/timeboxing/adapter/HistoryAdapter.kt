/*
 * Feeds a tabbed pager with fragments. Position 0 gets a HistoryActivity built from the date and
 * day of week, and every other position gets a HistoryPomodora. The tab count and titles come from
 * the caller, so title needs an entry for each of no_of_tabs.
 */
package com.selnomex.timeboxing.adapter

import android.content.Context
import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.selnomex.timeboxing.ui.HistoryActivity
import com.selnomex.timeboxing.ui.HistoryPomodora

class HistoryAdapter(
    var fmanager: FragmentManager,
    var no_of_tabs: Int,
    var context: Context,
    var title: ArrayList<String>,
    val date: String,
    var dayOfWeek: Int
) :
    FragmentStatePagerAdapter(fmanager) {
    var arg = Bundle()
    override fun getItem(position: Int): Fragment {
        // Any position above 0 reaches else, so tabs past the second also get a HistoryPomodora.
        return when (position) {
            0 -> {
                HistoryActivity(date, dayOfWeek)
            }
            else -> {
                HistoryPomodora()
            }
        }
    }

    override fun getCount(): Int {
        return no_of_tabs
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return title[position]
    }
}
