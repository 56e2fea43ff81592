/*
 * Exposes the stats DAO to the UI through UserStatsRepo, opening the shared PlanDatabase when
 * constructed. The date passed in sets the upper bound for the range reads and picks the target
 * row for most counter updates. It is a public var, so later calls use whatever value it holds at
 * that moment. Reads hand back the repository's LiveData directly. Writes launch in viewModelScope
 * on Dispatchers.IO, so they are cancelled when the ViewModel is cleared and give the caller no
 * completion signal.
 */
package com.selnomex.timeboxing.data

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class UserStatViewModel(application: Application, var  date : String) : AndroidViewModel(application) {

    private val planDao = PlanDatabase.getDatabase(application).UserStatDao()
    private val repository =  UserStatsRepo(planDao)


    fun readStatsActivity() : LiveData<UserStatData>{
        return repository.readStatsActivity()
    }

    /**
     * The stored date string goes to the repository, while the DAO's matching query compares an
     * Int against dateInInt.
     */
    fun readStatsActivity7() : LiveData<List<UserStatData>>{
        return repository.readStatsActivity7(date )
    }

    fun readStatsActivity30() : LiveData<List<UserStatData>>{
        return repository.readStatsActivity30(date)
    }

    fun readStatsActivityAll() : LiveData<List<UserStatData>>{
        return repository.readStatsActivityAll(date)
    }

    fun readStatsPomodoro7() : LiveData<List<UserStatData>>{
        return repository.readStatsPomodoro7(date)
    }

    fun readStatsPomodoro30() : LiveData<List<UserStatData>>{
        return repository.readStatsPomodoro30(date)
    }

    fun readStatsPomodoroAll() : LiveData<List<UserStatData>>{
        return repository.readStatsPomodoroAll(date)
    }

    fun readStatsPomodora() : LiveData<UserStatData>{
        return repository.readStatsPomodora()
    }

    /**
     * Unlike the other counter writes, this one takes its date from the caller rather than from
     * the date property.
     */
    fun updateCreateActivity(selectedDate: String){
        viewModelScope.launch  (Dispatchers.IO){
            repository.updateCreateActivity(selectedDate)
        }
    }

    fun updateCreatePomodoro(){
        viewModelScope.launch  (Dispatchers.IO){
            repository.updateCreatePomodoro(date)
        }
    }

    fun updateCompleteActivity(type:String,time:Long){
        viewModelScope.launch  (Dispatchers.IO){
            repository.updateCompleteActivity(date,type,time)
        }
    }
    fun updateCompletePomodoro(type:String,time:Long){
        viewModelScope.launch  (Dispatchers.IO){
            repository.updateCompletePomodoro(date,type,time )
        }
    }

    /**
     * Each write launches its own coroutine on Dispatchers.IO, so calls made back to back are not
     * guaranteed to reach the database in call order.
     */
    fun addStats(stats : UserStatData){
        viewModelScope.launch  (Dispatchers.IO){
            repository.addStats(stats)
        }
    }
    fun updateStats(stats: UserStatData){
        viewModelScope.launch  (Dispatchers.IO){
            repository.updateStats(stats)
        }
    }
    /**
     * Returns a fresh LiveData at once and fills it later from a background coroutine; postValue
     * is used because setValue is only allowed on the main thread, and observers see the query's
     * result once it finishes.
     */
    fun checkIfAlreadyExist(type:String,currentDate:String):LiveData<Int>{
        val result = MutableLiveData<Int>()
        viewModelScope.launch  (Dispatchers.IO){
            result.postValue(repository.checkIfAlreadyExist(type,currentDate))
        }
        return result
    }
}
