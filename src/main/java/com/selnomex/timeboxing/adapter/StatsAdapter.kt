/*
 * Supplies fragments for a tabbed stats pager. Position 0 gets a StatsActivity for "activity", and
 * every other position one for "pomodoro", both with the caller's type. The tab count and titles
 * come from the constructor, so title needs an entry for each of no_of_tabs.
 */
package com.selnomex.timeboxing.adapter

import android.content.Context
import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.selnomex.timeboxing.ui.StatsActivity

class StatsAdapter(
    var fmanager: FragmentManager,
    var no_of_tabs: Int,
    var context: Context,
    var title: ArrayList<String>,
    val type : String) : FragmentStatePagerAdapter(fmanager) {
    var arg = Bundle()
    override fun getItem(position: Int): Fragment {
        return when(position) {
            0 -> {
                StatsActivity("activity",type)
            }
            else -> {
                StatsActivity("pomodoro",type)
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
