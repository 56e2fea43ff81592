/*
 * Forwards plan reads and writes to the PlanDao given at construction and adds only argument
 * adaptation. Most calls are suspend functions, while readActivity and select_date are not.
 */
package com.selnomex.timeboxing.data

import androidx.lifecycle.LiveData
import com.selnomex.timeboxing.utils.Util

class PlanRepository (private val planDao: PlanDao) {

    suspend fun addActivity(activity: PlanData){
        planDao.addActivity(activity)
    }

    /**
     * The DAO gets the date twice, once as text and once as converted by Util().dateToInt, plus
     * the weekday. A new Util is built on each call.
     */
    fun readActivity(date: String,dayOfWeek: Int): LiveData<List<PlanData>>{
        return planDao.readAllData(date,Util().dateToInt(date),dayOfWeek)
    }
    suspend fun updateActivity(activity: PlanData){
        planDao.updateActivity(activity)
    }
    suspend fun updateActivityComplete(id: Int,comp: Int,no_of_time: Short){
        planDao.updateActivityComplete(id,comp,no_of_time)
    }
    suspend fun deleteActivity(activity: PlanData)
    {
        planDao.deleteActivity(activity)
    }

    suspend fun updateActivityRemainingTime(id: Int,remainingTime: Long){
        planDao.updateActivityRemainingTime(id,remainingTime)
    }

    suspend fun getLastIndex(): Int{
        return planDao.getLastIndex()
    }

    suspend fun insertCompletedDate(id: Int,date: String){
        planDao.insertCompletedDate(id,date)
    }

    suspend fun repeatOff(id: Int,date: String){
        planDao.repeatOff(id)
    }
    suspend fun del_repeat(id: Int,date: Int){
        planDao.del_repeat(id,date)
    }
    fun select_date(): List<PlanData>{
        return planDao.select_date()
    }

    /**
     * The arguments are reordered because the DAO takes the date first and the id second.
     */
    suspend fun update_date(id: Int,date: String){
        planDao.update_date(date,id)
    }

}
