/*
 * Shows pomodoro records in a vertical list. A PomodoraViewModel scoped to this fragment supplies
 * readAllData, and each list it emits is passed to HistoryPomodoraAdapter.
 */
package com.selnomex.timeboxing.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selnomex.timeboxing.R
import com.selnomex.timeboxing.adapter.HistoryPomodoraAdapter
import com.selnomex.timeboxing.data.PomodoraData
import com.selnomex.timeboxing.data.PomodoraViewModel
import com.selnomex.timeboxing.data.PomodoraViewModelFactory

class HistoryPomodora : Fragment(){

    var recyclerView: RecyclerView?=null
    private var layoutManager: RecyclerView.LayoutManager? = null
    private var adapter: HistoryPomodoraAdapter? = null
    private lateinit var mPomodoraViewModel: PomodoraViewModel
    lateinit var c: FragmentActivity

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Inflate the layout for this fragment
        val view=inflater.inflate(R.layout.history_pomodora, container, false)

        recyclerView=view.findViewById(R.id.history_pomodora_recycler)

        // activity!! throws if the fragment is not attached when its view is created.
        c= activity!!

        layoutManager = LinearLayoutManager(c)
        adapter= HistoryPomodoraAdapter(c)

        recyclerView!!.layoutManager = layoutManager
        recyclerView!!.adapter = adapter

        val factory = PomodoraViewModelFactory(c.application, "")
        // The factory is used only when this fragment has no model yet; otherwise the existing
        // model is returned.
        mPomodoraViewModel = ViewModelProvider(this, factory).get(PomodoraViewModel::class.java)

        // !! throws if the model exposes no readAllData.
        val readAllData = mPomodoraViewModel.readAllData!!
        // The fragment's view is the lifecycle owner, so updates stop with the view.
        readAllData.observe(viewLifecycleOwner, object : Observer<List<PomodoraData>> {
            override fun onChanged(list: List<PomodoraData>) {
                // Each emission hands the adapter the whole list, not just the changed rows.
                adapter!!.setData(list)
            }
        })
        return view
    }
}
