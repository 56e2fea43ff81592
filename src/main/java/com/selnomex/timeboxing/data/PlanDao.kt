/*
 * Declares the Room queries on activity_table: a live read of what a given day shows, inserts,
 * updates and deletes of whole rows, and single-column updates by id for completion, remaining
 * time, date and repeat range.
 */
package com.selnomex.timeboxing.data

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

@Dao
interface PlanDao {
    /**
     * A row shows for a day in three cases: its date matches exactly; it repeats daily and
     * dateAsInt lies within its start and end bounds inclusive; or it repeats weekly in range and
     * repeat_days contains dayOfWeek as text. Unfinished rows (is_comp 0) sort before finished
     * ones, then by sorting_time.
     */
    @Query("SELECT * From activity_table WHERE date=:date OR ( repeat_start_date <= :dateAsInt AND repeat_end_date >= :dateAsInt  AND repeat_option='daily') OR ( repeat_start_date <= :dateAsInt AND repeat_end_date >= :dateAsInt  AND repeat_option='weekly' AND repeat_days LIKE '%' || :dayOfWeek || '%') ORDER BY is_comp ASC, sorting_time")
    fun readAllData(date: String, dateAsInt: Int, dayOfWeek:Int): LiveData<List<PlanData>>
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun addActivity(activity: PlanData)
    @Delete
    suspend fun deleteActivity(activity: PlanData)
    @Update
    suspend fun updateActivity(activity: PlanData)
    @Query("UPDATE activity_table SET remain_time_completed=:remaining_time WHERE id= :id")
    suspend fun updateActivityRemainingTime(id:Int,remaining_time:Long)

    @Query("UPDATE activity_table SET is_comp=:comp, no_of_time_comp=:no_of_time WHERE id= :id")
    suspend fun updateActivityComplete(id: Int, comp: Int, no_of_time: Short)

    @Query("SELECT * FROM activity_table WHERE date=''")
    fun select_date():List<PlanData>

    @Query("UPDATE activity_table SET date= :new_date WHERE id= :id")
    suspend fun update_date(new_date: String, id:Int)

    @Query("SELECT id FROM activity_table ORDER BY id DESC LIMIT 1")
    suspend fun getLastIndex():Int

    @Query("UPDATE activity_table SET completed_dates = completed_dates || :date WHERE id= :id")
    suspend fun insertCompletedDate(id:Int,date:String)

    /**
     * Zeroing both bounds stops the range tests in readAllData from matching any positive
     * dateAsInt.
     */
    @Query("UPDATE activity_table SET repeat_start_date=0,repeat_end_date=0 WHERE id= :id")
    suspend fun repeatOff(id: Int)

    @Query("UPDATE activity_table SET repeat_end_date= :end_date WHERE id= :id")
    suspend fun del_repeat(id:Int,end_date:Int)

    @Query("DELETE FROM activity_table WHERE id= :id")
    suspend fun del_id(id:Int)
}
