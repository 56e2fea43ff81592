/*
 * Room entity for one pomo_data row; id is generated when the row is inserted with 0, and the
 * indexed text date serves per-day lookups.
 */
package com.selnomex.timeboxing.data

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(
    tableName = "pomo_data"
)
data class PomodoraData(
    @PrimaryKey(autoGenerate = true)
    var id: Int,
    var day_review: Short,
    var time: Long,
    var is_comp: Int,
    @ColumnInfo(name = "date", typeAffinity = ColumnInfo.TEXT, index = true)
    var date: String,
    val target:Short
)
