/*
 * Shows a statistics screen for one stat type over one period, as a curve graph with a list below
 * it. onCreateView reads type and duration from the fragment arguments and builds today's date
 * string. It hands that string to both the recycler adapter and the view model, then calls
 * loadGraph. loadGraph subscribes to one of six LiveData streams chosen by type and duration. Each
 * emission becomes a PointMap of whole hours per entry through initCoordinates, the graph's
 * vertical bound comes from maxHour, and the same list goes to the adapter.
 */
package com.selnomex.timeboxing.ui

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.broooapps.graphview.CurveGraphView
import com.broooapps.graphview.models.GraphData
import com.broooapps.graphview.models.PointMap
import com.selnomex.timeboxing.R
import com.selnomex.timeboxing.adapter.StatsRecyclerViewAdapter
import com.selnomex.timeboxing.data.UserStatData
import com.selnomex.timeboxing.data.UserStatViewModel
import com.selnomex.timeboxing.data.UserStatsFactory
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class StatsActivity(var type: String, var duration: String) : Fragment() {
    // The system makes the fragment anew through this one and hands it the arguments set below.
    constructor() : this("", "")
    /**
     * Copies the constructor values into the arguments bundle, and onCreateView reads them back
     * from there rather than from the properties.
     */
    init { arguments = bundleOf("type" to type, "duration" to duration) }
    var recyclerView: RecyclerView?=null
    private var adapter:StatsRecyclerViewAdapter? = null
    private var layoutManager: RecyclerView.LayoutManager? = null
    lateinit var c: FragmentActivity
    private lateinit var mUserStatsModel: UserStatViewModel
    /**
     * Holds the point map built from the latest emission; each emission replaces it.
     */
    var data: PointMap = PointMap()
    lateinit var activity_graph_data: GraphData
    lateinit var graphView: CurveGraphView
    /**
     * Set in onCreateView before loadGraph runs, because every observer passes it to the adapter.
     */
    lateinit var current_date:String

    @SuppressLint("WeekBasedYear", "SimpleDateFormat")
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // The keys are always present when the fragment was built through either constructor,
        // since init puts them in the bundle; a missing key would throw here.
        type = requireArguments().getString("type")!!
        duration = requireArguments().getString("duration")!!
        val view = inflater.inflate(R.layout.stats_activity, container, false)

        recyclerView= view.findViewById(R.id.stats_activity_recycler)
        graphView= view.findViewById(R.id.stats_activity_graph)
        // The "d" pattern gives the day with no leading zero, so the fifth day is 5, not 05.
        var current_day = SimpleDateFormat("d", Locale.getDefault()).format(Date()).toInt()
        // The month is 1-based, as in the stored dates: day 5 of the third month becomes
        // "year/3/5" in current_date.
        var current_month:Int = SimpleDateFormat("M", Locale.getDefault()).format(Date()).toInt() //for range
        var current_year= SimpleDateFormat("yyyy", Locale.getDefault()).format(Date()).toInt()
        // This string is passed to both the adapter and the view model factory, so both see the
        // same date form.
        current_date = current_year.toString()+"/"+current_month+"/"+current_day

        // The fragment is attached while onCreateView runs, so the activity is available; c also
        // serves as the context for the adapter, the layout manager and the graph builders.
        c = activity!!
        layoutManager = LinearLayoutManager(c)

        adapter = StatsRecyclerViewAdapter(c,c.application, current_date,type)
        recyclerView!!.layoutManager = layoutManager
        recyclerView!!.adapter = adapter

        // Instantiate UserStatsViewModel using a factory
        mUserStatsModel =  ViewModelProvider(this,UserStatsFactory(c.application,current_date)).get(UserStatViewModel::class.java)

        // Only the six listed type/duration pairs load anything; any other pair leaves the graph
        // and list empty.
        loadGraph(type,duration)
        return  view
    }

    private fun loadGraph(type:String, duration:String){
        // type and duration are compared as exact strings, so a change in case or spelling selects
        // no branch.
        if (type=="activity"&&duration=="week"){
            // Observed while the fragment's view lives; every non-null emission rebuilds the graph
            // and refreshes the list.
            mUserStatsModel.readStatsActivity7().observe(viewLifecycleOwner,{ it->
                if (it!=null){
                    data = initCoordinates(it)
                    activity_graph_data = GraphData.builder(c)
                            .setPointMap(data)
                            .setGraphStroke(R.color.Black)
                            .setGraphGradient(R.color.BlueViolet,R.color.teal_200)
                            .build()

                    Handler().postDelayed({
                        // The x bound is the last index, so seven entries give a range of 0 to 6;
                        // the y bound is the largest value in whole hours, truncated by maxHour.
                        graphView.setData(it.size -1,maxHour(it).toInt(),activity_graph_data)
                    },250)
                    // The adapter gets the same list the graph was built from, so both show the
                    // same entries.
                    adapter!!.setData(it,current_date)
                }
            })
        }else if (type=="pomodoro"&&duration=="week"){
            // Handled exactly like the weekly activity branch, but fed by the weekly pomodoro
            // stream.
            mUserStatsModel.readStatsPomodoro7().observe(viewLifecycleOwner,{ it->
                if (it!=null){
                    data = initCoordinates(it)

                    activity_graph_data = GraphData.builder(c)
                            .setPointMap(data)
                            .setGraphStroke(R.color.Black)
                            .setGraphGradient(R.color.BlueViolet,R.color.teal_200)
                            .build()

                    Handler().postDelayed({
                        graphView.setData(it.size -1,maxHour(it).toInt(),activity_graph_data)
                    },250)
                    adapter!!.setData(it,current_date)
                }
            })
        }else if (type=="activity"&&duration=="month"){
            // Handled like the weekly branches, fed by the 30-entry activity stream.
            mUserStatsModel.readStatsActivity30().observe(viewLifecycleOwner,{ it->
                if (it!=null){
                    data = initCoordinates(it)
                    activity_graph_data = GraphData.builder(c)
                            .setPointMap(data)
                            .setGraphStroke(R.color.Black)
                            .setGraphGradient(R.color.BlueViolet,R.color.teal_200)
                            .build()

                    Handler().postDelayed({
                        graphView.setData(it.size -1,maxHour(it).toInt(),activity_graph_data)
                    },250)
                    adapter!!.setData(it,current_date)
                }
            })
        }else if (type=="pomodoro"&&duration=="month"){
            // Handled like the weekly branches, fed by the 30-entry pomodoro stream.
            mUserStatsModel.readStatsPomodoro30().observe(viewLifecycleOwner,{ it->
                if (it!=null){
                    data = initCoordinates(it)

                    activity_graph_data = GraphData.builder(c)
                            .setPointMap(data)
                            .setGraphStroke(R.color.Black)
                            .setGraphGradient(R.color.BlueViolet,R.color.teal_200)
                            .build()

                    Handler().postDelayed({
                        graphView.setData(it.size -1,maxHour(it).toInt(),activity_graph_data)
                    },250)
                    adapter!!.setData(it,current_date)
                }
            })
        }else if (type=="activity"&&duration=="life_time"){
            // Handled like the other branches, fed by the stream of all activity entries.
            mUserStatsModel.readStatsActivityAll().observe(viewLifecycleOwner,{ it->
                if (it!=null){
                    data = initCoordinates(it)

                    activity_graph_data = GraphData.builder(c)
                            .setPointMap(data)
                            .setGraphStroke(R.color.Black)
                            .setGraphGradient(R.color.BlueViolet,R.color.teal_200)
                            .build()

                    Handler().postDelayed({
                        graphView.setData(it.size -1,maxHour(it).toInt(),activity_graph_data)
                    },250)
                    adapter!!.setData(it,current_date)
                }
            })
        }else if (type=="pomodoro"&&duration=="life_time"){
            // Handled like the other branches, fed by the stream of all pomodoro entries.
            mUserStatsModel.readStatsPomodoroAll().observe(viewLifecycleOwner,{ it->
                if (it!=null){
                    data = initCoordinates(it)

                    activity_graph_data = GraphData.builder(c)
                            .setPointMap(data)
                            .setGraphStroke(R.color.Black)
                            .setGraphGradient(R.color.BlueViolet,R.color.teal_200)
                            .build()

                    Handler().postDelayed({
                        graphView.setData(it.size -1,maxHour(it).toInt(),activity_graph_data)
                    },250)
                    adapter!!.setData(it,current_date)
                }
            })
        }
    }

    /**
     * Uses each entry's list position as x, starting at 0, and its no_of_hour_work as y. That
     * value is turned into whole hours by two integer divisions, first to minutes and then to
     * hours. For example, 5,400,000 ms gives 90 minutes and then 1 hour, and anything under an
     * hour plots as 0.
     */
    fun initCoordinates(stats: List<UserStatData>): PointMap {
        val map = PointMap()
        var i=0
        for (d in stats){
            i++
            val x: Int = (i-1)
            val y  = ((stats[i-1].no_of_hour_work)/60000).toInt()
            // Add the point to the graph data + convert mili seconds to minutes and to hours
            map.addPoint(x,y/60)
        }
        return  map
    }

    fun maxHour(stats: List<UserStatData>): Long {
        var max:Long=0
        var i=0
        for (d in stats){
            if (max<stats[i].no_of_hour_work){
                max=stats[i].no_of_hour_work
            }
            i++
        }
        // The largest no_of_hour_work in milliseconds, divided with truncation into hours:
        // 9,000,000 ms gives 2. The maximum starts at 0, so an empty list or all non-positive
        // values give 0.
        return (max/3600000)
    }
}
