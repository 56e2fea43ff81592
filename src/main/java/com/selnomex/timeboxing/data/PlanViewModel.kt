/*
 * ViewModel that gives the UI one day's plan rows as LiveData and passes every change to a
 * PlanRepository built on the database's dao. Writes run in viewModelScope on Dispatchers.IO, so
 * each call returns before its write finishes. Those jobs are cancelled when the ViewModel is
 * cleared. Queries that return one value hand back a new MutableLiveData that fills in later.
 */
package com.selnomex.timeboxing.data

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.selnomex.timeboxing.utils.Util
import java.util.Calendar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class PlanViewModel(application: Application,date : String,dayOfWeek:Int) : ViewModel() {

    private val repository : PlanRepository

    /**
     * Stays null until readActivity assigns it, so callers must call readActivity before
     * observing.
     */
    var day_activity : LiveData<List<PlanData>>? = null

    init {
        // One repository per ViewModel, shared by every method below.
        val dao = PlanDatabase.getDatabase(application).planDao()
        repository = PlanRepository(dao)
    }

    /**
     * Replaces the LiveData instance itself. Observers on the previous one still receive that
     * day's rows, so remove them, and observe day_activity again after each call.
     */
    fun readActivity(date : String,dayOfWeek:Int){
        day_activity = null
        day_activity = repository.readActivity(date,dayOfWeek)
    }

    fun addActivity(activity: PlanData){
        // Fire-and-forget: callers cannot tell when, or whether, the insert completed.
        viewModelScope.launch(Dispatchers.IO){
            repository.addActivity(activity)
        }
    }

    fun insertCompletedDate(id:Int,date: String){
        viewModelScope.launch(Dispatchers.IO) {
            repository.insertCompletedDate(id, date)
        }
    }

    fun updateActivity(activity: PlanData){
        viewModelScope.launch(Dispatchers.IO){
            repository.updateActivity(activity)
        }
    }

    fun updateActivityComplete(id:Int,comp :Int,no_of_time:Short){
        viewModelScope.launch(Dispatchers.IO){
            repository.updateActivityComplete(id,comp,no_of_time)
        }
    }

    fun updateActivityRemainingTime(id:Int,remaining_time:Long){
        viewModelScope.launch(Dispatchers.IO){
            repository.updateActivityRemainingTime(id,remaining_time)
        }
    }

    fun deleteActivity(activity: PlanData){
        viewModelScope.launch(Dispatchers.IO){
            repository.deleteActivity(activity)
        }
    }

    /**
     * Unlike the other methods, this calls the repository directly on the caller's thread with no
     * dispatcher switch.
     */
    fun select_date():List<PlanData>{
        return repository.select_date()
    }

    /**
     * Parameters arrive as (date, id) but go to the repository as (id, date).
     */
    fun update_date(date:String,id:Int) {
        viewModelScope.launch (Dispatchers.IO){
            repository.update_date(id,date)
        }
    }

    fun del_repeat(id:Int,date:Int){
        viewModelScope.launch(Dispatchers.IO){
            repository.del_repeat(id,date)
        }
    }

    /**
     * Each call returns a fresh LiveData with no value until the IO query posts the index.
     */
    fun getLastIndex(): LiveData<Int> {
        val index = MutableLiveData<Int>()
        viewModelScope.launch(Dispatchers.IO) {
            index.postValue(repository.getLastIndex())
        }
        return index
    }

    fun getStartEndTime(current_time: Long):LiveData<String> {
        val data = MutableLiveData<String>()
        // No dispatcher is given, so this runs on viewModelScope's default main dispatcher.
        viewModelScope.launch {
            val calendar = Calendar.getInstance()
            val hour = calendar.get(Calendar.HOUR_OF_DAY)
            val minute = calendar.get(Calendar.MINUTE)
            data.postValue(Util().timeFromTo(hour,minute,current_time))
        }
        return data
    }

    /**
     * Joins a child of viewModelScope, so the caller is suspended for about 2000 ms unless the
     * scope is cancelled first.
     */
    suspend fun waitFor2sec(){
        viewModelScope.launch{
            delay(2000)
        }.join()
    }
}
