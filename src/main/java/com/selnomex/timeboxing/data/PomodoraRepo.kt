/*
 * Passes pomodoro reads and writes through to a PomodoraDao; the two reads return LiveData, and
 * the rest suspend.
 */
package com.selnomex.timeboxing.data

import androidx.lifecycle.LiveData

class PomodoraRepo(private val pomoDao: PomodoraDao) {

    fun readAll(): LiveData<List<PomodoraData>>{
        return pomoDao.readAllPomodora()
    }
    suspend fun addPomo(pomo: PomodoraData){
        pomoDao.addPomodora(pomo)
    }
    fun readPomo(date: String): LiveData<PomodoraData>{
        return pomoDao.readPomodora(date)
    }
    suspend fun updatePomo(pomo: PomodoraData){
        pomoDao.updatePomodora(pomo)
    }
    /**
     * Writes the count to day_review through updatePomoCounter.
     */
    suspend fun updatePomoComplete(id: Int,no_of_time: Short){
        pomoDao.updatePomoCounter(id,no_of_time)
    }
    suspend fun updateTarget(id: Int, target: Short)
    {
        pomoDao.updateTarget(id,target)
    }

    /**
     * Maps the DAO's null, meaning no row has this date, to 0.
     */
    suspend fun checkIfAlreadyExist(date: String):Int{
        return pomoDao.checkIfAlreadyExist(date) ?: 0
    }
}
