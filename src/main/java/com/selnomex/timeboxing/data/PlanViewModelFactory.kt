/*
 * Builds a PlanViewModel carrying the application, date and weekday given at construction, and
 * refuses any other requested class with IllegalArgumentException.
 */
package com.selnomex.timeboxing.data

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class PlanViewModelFactory(
    private val application: Application,private val date: String, private val dayOfWeek: Int)
    : ViewModelProvider.Factory{
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        if (!modelClass.isAssignableFrom(PlanViewModel::class.java)){
            throw IllegalArgumentException("ViewMOdel not found")
        }
        // The unchecked cast holds because the check above passed.
        return PlanViewModel(application,date,dayOfWeek) as T
    }
}
