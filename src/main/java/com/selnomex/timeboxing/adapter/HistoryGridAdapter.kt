/*
 * Shows one grid cell per entry of a fixed list of Short values and inflates history_pomodora_grid
 * for each cell. The list is set only in the constructor, and no method replaces it, so new data
 * needs a new adapter. HistoryPomodoraAdapter does this on every bind.
 */
package com.selnomex.timeboxing.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.selnomex.timeboxing.R

class HistoryGridAdapter(var context: Context?, var list: List<Short>) :
    RecyclerView.Adapter<HistoryGridAdapter.ViewHolder>() {

    class ViewHolder(itemView: View, var context: Context?) :
        RecyclerView.ViewHolder(itemView) {
        var img: ImageView? = null

        fun bindItem(item : Short) {
            img = itemView.findViewById(R.id.history_pomo_card_grid_img)
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HistoryGridAdapter.ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.history_pomodora_grid, parent, false), context)
    }

    override fun getItemCount(): Int {
        // The cell count is the list size, which HistoryPomodoraAdapter sets to a day's
        // day_review.
        return list.size
    }

    override fun onBindViewHolder(holder: HistoryGridAdapter.ViewHolder, position: Int) {
        holder.bindItem(list[position])
    }
}
