/*
 * Room entity for one stats row: created and completed activity counts, accumulated work time, a
 * type, and the date both as a string and as an indexed sortable integer.
 */
package com.selnomex.timeboxing.data

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
class UserStatData(

    @PrimaryKey(autoGenerate = true)
    var id : Int,

    @ColumnInfo
    var activityCreated: Int,

    @ColumnInfo
    var activityCompleted : Int,

    @ColumnInfo
    var no_of_hour_work : Long,

    @ColumnInfo
    var type:String,

    @ColumnInfo(index = true)
    val dateInInt: Int,

    @ColumnInfo(index = true)
    var date: String?,
)
