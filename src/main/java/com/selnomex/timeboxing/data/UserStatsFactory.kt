/*
 * Builds UserStatViewModel instances carrying the factory's Application and date, so the view
 * model can take constructor arguments; any other requested class throws IllegalArgumentException.
 */
package com.selnomex.timeboxing.data

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class UserStatsFactory (
    private val application: Application,
    private val date: String
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(UserStatViewModel::class.java)) {
            return UserStatViewModel(application, date) as T
        }
        throw IllegalArgumentException("ViewMOdel not found")
    }
}
