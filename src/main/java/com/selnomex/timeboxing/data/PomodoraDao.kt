/*
 * Room DAO for the pomo_data table: the newest-first list and the per-date row are observed as
 * LiveData, while inserts, updates and the existence check are suspend calls.
 */
package com.selnomex.timeboxing.data

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

@Dao
interface PomodoraDao {

    @Query("SELECT * FROM pomo_data order by id DESC")
    fun readAllPomodora(): LiveData<List<PomodoraData>>

    @Query("SELECT * FROM pomo_data WHERE date = :date")
    fun readPomodora(date: String): LiveData<PomodoraData>

    /**
     * A row whose key already exists is skipped, not replaced.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun addPomodora(pomo: PomodoraData)

    @Update
    suspend fun updatePomodora(pomo: PomodoraData)

    /**
     * The counter is stored in the day_review column.
     */
    @Query("UPDATE pomo_data SET  day_review = :no_of_time WHERE id = :id")
    suspend fun updatePomoCounter(id:Int,no_of_time: Short)

    @Query("UPDATE pomo_data SET  target = :target WHERE id = :id")
    suspend fun updateTarget(id: Int,target: Short)

    /**
     * Returns null when no row has this date.
     */
    @Query("SELECT id FROM pomo_data WHERE date = :date")
    suspend fun checkIfAlreadyExist(date: String): Int?
}
