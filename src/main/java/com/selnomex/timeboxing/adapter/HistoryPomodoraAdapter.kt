/*
 * Lists pomodoro history cards, one per PomodoraData, and each card holds a nested five-column
 * grid. The list starts empty and changes only through setData, which redraws every card. On each
 * bind a card shows its reversed date and a review-to-target count, then gets a fresh
 * HistoryGridAdapter with one placeholder cell per reviewed pomodoro.
 */
package com.selnomex.timeboxing.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.selnomex.timeboxing.R
import com.selnomex.timeboxing.data.PomodoraData
import com.selnomex.timeboxing.utils.Util

class HistoryPomodoraAdapter(var context: Context?) :
    RecyclerView.Adapter<HistoryPomodoraAdapter.ViewHolder>() {

    class ViewHolder(itemView: View, var context: Context?) :
        RecyclerView.ViewHolder(itemView) {
        lateinit var title: TextView
        lateinit var pomo_count_txt: TextView
        lateinit var grid: RecyclerView

        @SuppressLint("SetTextI18n")
        fun bindItem(pomodoro: PomodoraData) {
            title = itemView.findViewById(R.id.history_pomo_card_title)
            pomo_count_txt = itemView.findViewById(R.id.history_pomo_card_pomo_count)
            grid = itemView.findViewById(R.id.history_pomo_card_grid)
            title.text = Util().reverseDate(pomodoro.date)
            // With day_review at 3 and a target of 4, this reads "3 : 4 Pomodoro".
            pomo_count_txt.text = "${pomodoro.day_review} : ${pomodoro.target.toInt()} Pomodoro"
            val list = ArrayList<Short>()
            // Builds one entry per day_review count; a count of 0 or less gives an empty range and
            // an empty grid.
            for (i in 1..pomodoro.day_review) {
                list.add(0)
            }
            // Five cells per row, so a day_review of 12 fills two rows and two cells of a third.
            val grid_layout: RecyclerView.LayoutManager? = GridLayoutManager(context, 5)
            val adapter = HistoryGridAdapter(context, list)
            grid.layoutManager = grid_layout
            grid.adapter = adapter
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HistoryPomodoraAdapter.ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.history_pomodora_card, parent, false), context)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * Empty until setData runs, so getItemCount returns 0 and no cards show.
     */
    private var list = emptyList<PomodoraData>()

    override fun onBindViewHolder(holder: HistoryPomodoraAdapter.ViewHolder, position: Int) {
        holder.bindItem(list[position])
    }

    fun setData(activity: List<PomodoraData>) {
        this.list = activity
        // Rebinds every card, and each rebind builds a new grid adapter and layout manager.
        notifyDataSetChanged()
    }
}
