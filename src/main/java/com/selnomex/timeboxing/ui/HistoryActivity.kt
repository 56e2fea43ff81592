/*
 * Lists the plans for one date and day of week, using a PlanAdapter in "history" mode. The
 * constructor values are copied into the arguments bundle, and onCreateView reads them from the
 * bundle rather than from the fields. onCreateView then builds the list, gets a PlanViewModel made
 * from the same values, asks it to read that day's activities, and passes each emitted list to the
 * adapter.
 */
package com.selnomex.timeboxing.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selnomex.timeboxing.R
import com.selnomex.timeboxing.adapter.PlanAdapter
import com.selnomex.timeboxing.data.PlanData
import com.selnomex.timeboxing.data.PlanViewModel
import com.selnomex.timeboxing.data.PlanViewModelFactory

class HistoryActivity(var selected_date: String,var dayOfWeek: Int) : Fragment() {
    // The system makes the fragment anew through this one and hands it the arguments set below.
    constructor() : this("", 0)
    init { arguments = bundleOf("selected_date" to selected_date, "dayOfWeek" to dayOfWeek) }

    var recyclerView: RecyclerView?=null
    private var layoutManager: RecyclerView.LayoutManager? = null
    private var adapter: PlanAdapter? = null
    private lateinit var mPlanViewModel: PlanViewModel
    lateinit var c:FragmentActivity
    var list = ArrayList<PlanData>()

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
        ): View? {

            // !! throws if the bundle has no "selected_date". The init block always stores it, so
            // this can only fail if the arguments were replaced with a bundle that lacks it.
            selected_date = requireArguments().getString("selected_date")!!
            dayOfWeek = requireArguments().getInt("dayOfWeek")
            // Inflate the layout for this fragment
            var view=inflater.inflate(R.layout.history_activitys, container, false)

            recyclerView=view.findViewById(R.id.history_activity_recycler)

            // activity!! throws when the fragment is not attached; onCreateView normally runs
            // while it is attached.
            c= activity!!
            layoutManager = LinearLayoutManager(c)
            adapter = PlanAdapter(c,c.application,selected_date,"history",dayOfWeek)

            recyclerView!!.layoutManager = layoutManager
            recyclerView!!.adapter = adapter

            val factory = PlanViewModelFactory(c.application, selected_date, dayOfWeek)
            // The model is scoped to this fragment. The factory is used only when no model exists
            // yet, so a retained model keeps the date and day it was first built with.
            mPlanViewModel = ViewModelProvider(this, factory).get(PlanViewModel::class.java)

            mPlanViewModel.readActivity(selected_date, dayOfWeek)
            // day_activity is read only after readActivity, and !! throws if it is still null at
            // this point.
            val day_activity = mPlanViewModel.day_activity!!
            // The observer is tied to the fragment view's lifecycle, not the activity's.
            day_activity.observe(viewLifecycleOwner, object : Observer<List<PlanData>> {
                override fun onChanged(list: List<PlanData>) {
                    adapter!!.setData(list,selected_date)
                }
            })
            return view
        }
    }
