package com.selnomex.timeboxing.data

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class PomodoraViewModel(application: Application, date: String): ViewModel() {
    private val repository: PomodoraRepo
    /**
     * Non-null once init has called readAllPomo.
     */
    var readAllData: LiveData<List<PomodoraData>>? = null
    /** The last add, which a check waits for. */
    private var adding: Job? = null

    init {
        val dao = PlanDatabase.getDatabase(application).PomodoraDao()
        repository = PomodoraRepo(dao)
        readPomo(date)
        readAllPomo()
    }
    fun readPomo(date: String): LiveData<PomodoraData>{
        return repository.readPomo(date)
    }

    fun readAllPomo(){
        readAllData = repository.readAll()
    }

    fun addPomo(activity: PomodoraData){
        // Each write is a separate launch on the IO pool; a check made after an add waits for it.
        // Work still pending is cancelled when the ViewModel is cleared.
        adding = viewModelScope.launch (Dispatchers.IO){
            repository.addPomo(activity)
        }
    }

    fun updatePomo(activity: PomodoraData){
        viewModelScope.launch(Dispatchers.IO){
            repository.updatePomo(activity)
        }
    }

    fun updatePomoCounter(id: Int,count:Short){
        viewModelScope.launch(Dispatchers.IO){
            repository.updatePomoComplete(id,count)
        }
    }

    fun updateTarget(id: Int,target: Short){
        viewModelScope.launch(Dispatchers.IO){
            repository.updateTarget(id,target)
        }
    }

    /**
     * The LiveData is returned empty. It gets a value only after the background query posts it.
     */
    fun checkIfAlreadyExist(date: String): LiveData<Int>{
        val result = MutableLiveData<Int>()
        viewModelScope.launch(Dispatchers.IO) {
            adding?.join()
            val check = repository.checkIfAlreadyExist(date)
            result.postValue(check)
        }
        return result
    }


}
