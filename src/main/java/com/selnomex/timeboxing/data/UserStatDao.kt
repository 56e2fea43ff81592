/*
 * Declares the Room queries over UserStatData rows. Rows are matched by their date string and
 * type, and sorted by the integer dateInInt. Reads return LiveData, so observers get fresh results
 * whenever the table changes. Writes are suspend functions that must run inside a coroutine. The
 * counter updates add to columns of existing rows in place, so a date with no row is left
 * unchanged; a caller first inserts a row, and checkIfAlreadyExist tells it whether one is already
 * there.
 */
package com.selnomex.timeboxing.data

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

@Dao
interface UserStatDao {

    /**
     * IGNORE turns an insert that collides on an existing key into a silent no-op instead of an
     * error.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun addStats(stats: UserStatData)

    @Update
    suspend fun updateStats(stats: UserStatData)

    @Query("select * from UserStatData order by  dateInInt desc limit 1")
    fun readStatsActivity(): LiveData<UserStatData>

    /**
     * Takes the seven newest rows dated on or before toDate, newest first; with fewer rows the
     * list is shorter, and an empty table gives an empty list.
     */
    @Query("select * from UserStatData where dateInInt  <= :toDate order by dateInInt desc limit 7")
    fun readStatsActivity7(toDate: Int): LiveData<List<UserStatData>>

    @Query("select * from UserStatData where dateInInt  <= :toDate order by dateInInt desc limit 30")
    fun readStatsActivity30(toDate: Int): LiveData<List<UserStatData>>

    @Query("select * from UserStatData where dateInInt  <= :toDate order by dateInInt desc")
    fun readStatsActivityAll(toDate: Int): LiveData<List<UserStatData>>


    /**
     * Runs the same SQL as readStatsActivity7, so the Activity and Pomodoro reads return identical
     * rows and neither filters on type.
     */
    @Query("select * from UserStatData where dateInInt  <= :toDate order by dateInInt desc limit 7")
    fun readStatsPomodoro7(toDate: Int): LiveData<List<UserStatData>>

    @Query("select * from UserStatData where dateInInt  <= :toDate order by dateInInt desc limit 30")
    fun readStatsPomodoro30(toDate: Int): LiveData<List<UserStatData>>

    @Query("select * from UserStatData where dateInInt  <= :toDate order by dateInInt desc")
    fun readStatsPomodoroAll(toDate: Int): LiveData<List<UserStatData>>

    @Query("select * from UserStatData order by dateInInt desc limit 1")
    fun readStatsPomodora(): LiveData<UserStatData>

    @Query("Update UserStatData set activityCreated = activityCreated + 1 where date = :date")
    suspend fun updateCreateActivity(date: String)

    /**
     * Adds a fixed 25 to no_of_hour_work on every row with that date, whatever its type.
     */
    @Query("Update UserStatData set no_of_hour_work = no_of_hour_work + 25 where date = :date")
    suspend fun updateCreatePomodoro(date: String)

    /**
     * Touches only the row matching both date and type: with time 30 on a row holding 50 work and
     * 2 completed, it leaves 80 and 3.
     */
    @Query("Update UserStatData set no_of_hour_work= no_of_hour_work + :time , activityCompleted= activityCompleted + 1 where date = :date and type = :type")
    suspend fun updateCompleteActivity(date: String, type: String, time: Long)

    @Query("Update UserStatData set no_of_hour_work= no_of_hour_work + :time where date = :date and type = :type")
    suspend fun updateCompletePomodoro(date: String, type: String, time: Long)


    @Query("Delete from UserStatData where id = :id")
    suspend fun deleteByid(id: Int)

    /**
     * The nullable result lets a caller tell a missing row (null) apart from an existing row's id.
     */
    @Query("select id from UserStatData where type = :type and date = :date limit 1")
    suspend fun checkIfAlreadyExist(type: String, date: String): Int?
}
