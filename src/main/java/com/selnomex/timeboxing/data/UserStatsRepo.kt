/*
 * Wraps a UserStatDao so callers get LiveData for reads, which they observe rather than receive
 * once, and suspend functions for writes, which must run inside a coroutine. The six ranged reads
 * (Activity and Pomodoro, each for 7, 30 and All) convert their date string with Util().dateToInt
 * and pass that result to the DAO. The update and check methods pass their date strings on
 * unchanged.
 */
package com.selnomex.timeboxing.data

import androidx.lifecycle.LiveData
import com.selnomex.timeboxing.utils.Util

/**
 * Each method forwards to the UserStatDao method of the same name.
 */
class UserStatsRepo(private val userStats: UserStatDao) {

    suspend fun addStats(stats: UserStatData) {
        userStats.addStats(stats)
    }

    fun readStatsActivity(): LiveData<UserStatData> {
        return userStats.readStatsActivity()
    }

    fun readStatsActivity7(date: String): LiveData<List<UserStatData>> {
        // A new Util is built on every call. The DAO receives the converted value, not the
        // caller's string, so the string must be in the form dateToInt parses.
        val date_str=Util().dateToInt(date)
        return userStats.readStatsActivity7(date_str)
    }

    fun readStatsActivity30(date: String): LiveData<List<UserStatData>> {
        val date_str=Util().dateToInt(date)
        return userStats.readStatsActivity30(date_str)
    }

    fun readStatsActivityAll(date: String): LiveData<List<UserStatData>> {
        val date_str=Util().dateToInt(date)
        return userStats.readStatsActivityAll(date_str)
    }

    fun readStatsPomodoro7(date: String): LiveData<List<UserStatData>> {
        val date_str=Util().dateToInt(date)
        return userStats.readStatsPomodoro7(date_str)
    }

    fun readStatsPomodoro30(date: String): LiveData<List<UserStatData>> {
        val date_str=Util().dateToInt(date)
        return userStats.readStatsPomodoro30(date_str)
    }

    fun readStatsPomodoroAll(date: String): LiveData<List<UserStatData>> {
        val date_str=Util().dateToInt(date)
        return userStats.readStatsPomodoroAll(date_str)
    }

    fun readStatsPomodora(): LiveData<UserStatData> {
        return userStats.readStatsPomodora()
    }

    suspend fun updateStats(stats: UserStatData) {
        userStats.updateStats(stats)
    }

    /**
     * Unlike the ranged reads, this date goes to the DAO as given, with no dateToInt step.
     */
    suspend fun updateCreateActivity(date: String) {
        userStats.updateCreateActivity(date)
    }

    suspend fun updateCreatePomodoro(date: String) {
        userStats.updateCreatePomodoro(date)
    }

    suspend fun updateCompleteActivity(date: String, type:String, time:Long) {
        userStats.updateCompleteActivity(date, type, time)
    }

    suspend fun updateCompletePomodoro(date: String, type:String, time:Long) {
        userStats.updateCompletePomodoro(date,type, time)
    }

    /**
     * Forwards its arguments in the same (type, date) order; 0 when no row matches.
     */
    suspend fun checkIfAlreadyExist(type:String,date:String) : Int
    {
        return  userStats.checkIfAlreadyExist(type,date) ?: 0
    }
}
