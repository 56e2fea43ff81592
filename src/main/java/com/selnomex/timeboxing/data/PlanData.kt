/*
 * Defines the Room row for activity_table: one planned activity with its duration, completion
 * state, notification settings, and optional repeat range and pattern.
 */
package com.selnomex.timeboxing.data

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * An id of 0 lets Room generate the key on insert.
 */
@Entity(tableName = "activity_table")
data class PlanData(
        @PrimaryKey(autoGenerate = true)
        var id: Int,
        @ColumnInfo(name = "activity_title")
        var title: String,
        @ColumnInfo(name = "activity_time")
        var time: Long,
        @ColumnInfo(name = "is_comp")
        var is_comp: Int,
        @ColumnInfo(name = "mute_notify")
        var notify: Boolean =false,
        @ColumnInfo(name = "notify_time")
        var notify_time: String,
        @ColumnInfo(name = "date")
        var date:String,
        @ColumnInfo(name = "sorting_time")
        var sorting_time:Int,
        @ColumnInfo(name = "repeat")
        var repeat:Boolean,
        @ColumnInfo(name = "completed_dates")
        var completed_dates:String,
        @ColumnInfo(name = "repeat_start_date")
        var repeat_start_date:Int,
        @ColumnInfo(name = "repeat_end_date")
        var repeat_end_date:Int,
        @ColumnInfo(name = "repeat_option")
        var repeat_option:String?,
        @ColumnInfo(name = "repeat_days")
        var repeat_days:String?
        ) {
                /**
                 * These are declared in the body, so they are not constructor parameters and start
                 * at their defaults for each new object.
                 */
                @ColumnInfo(name = "no_of_time_comp")
                var no_of_time_comp:Short=0
                /**
                 * Starts equal to time; updateActivityRemainingTime later overwrites only the
                 * stored value.
                 */
                @ColumnInfo(name = "remain_time_completed")
                var left_time=time
}
