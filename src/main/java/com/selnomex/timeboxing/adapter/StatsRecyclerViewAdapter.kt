/*
 * Shows one card per daily statistics record in a RecyclerView. The constructor obtains a
 * UserStatViewModel scoped to the hosting activity. Rows come only from the list passed to
 * setData, which replaces the list and redraws every card. Each ViewHolder looks up its four text
 * views and fills them from one UserStatData on every bind.
 */
package com.selnomex.timeboxing.adapter

import android.app.Application
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView

import com.selnomex.timeboxing.R
import com.selnomex.timeboxing.data.UserStatData
import com.selnomex.timeboxing.data.UserStatViewModel
import com.selnomex.timeboxing.data.UserStatsFactory
import com.selnomex.timeboxing.utils.Util

class StatsRecyclerViewAdapter(var context: Context,application: Application,date:String,val type: String):RecyclerView.Adapter<StatsRecyclerViewAdapter.ViewHolder>() {
    private var list= listOf<UserStatData>()
    private var mUserStatsModel: UserStatViewModel
    init {
        val factory= UserStatsFactory(application,date)
        // The context must be a FragmentActivity or this cast throws. The provider returns the
        // activity's existing model if one exists, so the factory and its date only matter the
        // first time the model is created.
        mUserStatsModel=ViewModelProvider((context as FragmentActivity),factory).get(UserStatViewModel::class.java)
        date_=date
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StatsRecyclerViewAdapter.ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.stats_card,parent,false),context,type)
    }
    override fun getItemCount(): Int {
        return list.size
    }
    override fun onBindViewHolder(holder: StatsRecyclerViewAdapter.ViewHolder, position: Int) {
        val item=list[position]
        holder.bindItem(item)
    }
    /**
     * Replaces the whole list rather than diffing it, so every visible card is rebound.
     */
    fun setData(activity: List<UserStatData>, selectedDate:String){
        list=activity
        date_=selectedDate
        notifyDataSetChanged()
    }
    class ViewHolder(itemView: View,var context: Context?,val type: String):RecyclerView.ViewHolder(itemView) {
        lateinit var date:TextView
        lateinit var work_hour:TextView
        lateinit var created:TextView
        lateinit var completed:TextView
        fun bindItem(stats: UserStatData){
            date=itemView.findViewById(R.id.stats_card_date)
            work_hour=itemView.findViewById(R.id.stats_card_work_hour)
            created=itemView.findViewById(R.id.stats_card_created)
            completed=itemView.findViewById(R.id.stats_card_completed)
            // A null date throws here.
            date.text= Util().reverseDate(stats.date!!)
            // The stored amount is divided by 1000 and then by 60 before formatting, so 5,400,000
            // becomes 90.
            work_hour.text= Util().minutesToHours(((stats.no_of_hour_work/1000/60).toInt()))
            created.text=stats.activityCreated.toString()
            completed.text=stats.activityCompleted.toString()
        }
    }
}
