/*
 * Builds PomodoraViewModel instances for a ViewModelProvider, passing on the Application and date
 * string held by the factory, and throws IllegalArgumentException for any other requested class.
 */
package com.selnomex.timeboxing.data

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class PomodoraViewModelFactory(
    private val application: Application,
    private val date: String
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(PomodoraViewModel::class.java)) {
            return PomodoraViewModel(application, date) as T
        }
        throw IllegalArgumentException("ViewMOdel not found")
    }
}
