/*
 * Holds the app's single Room database with tables for plans, pomodoro records and user stats, and
 * hands out one shared instance through getDatabase. Callers reach each table through the matching
 * DAO getter. Schema changes from 1 to 2 and from 3 to 4 are applied by migrations.
 */
package com.selnomex.timeboxing.data

import android.content.Context

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

@Database(entities = [PlanData::class, PomodoraData::class, UserStatData::class],version = 4)
abstract class PlanDatabase: RoomDatabase() {
    abstract fun planDao():PlanDao
    abstract fun PomodoraDao():PomodoraDao
    abstract fun UserStatDao():UserStatDao
    companion object{
        /**
         * Volatile so that a thread reading INSTANCE sees an instance built on another thread.
         */
        @Volatile
        private var INSTANCE: PlanDatabase?=null
        val migration1_2 = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE stats_table ADD COLUMN date TEXT DEFAULT ''")
            }
        }
        /**
         * Adds the two nullable repeat columns that PlanData declares, with empty text for
         * existing rows.
         */
        val migration3_4 = object : Migration(3, 4) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE activity_table ADD COLUMN repeat_option TEXT DEFAULT ''")
                database.execSQL("ALTER TABLE activity_table ADD COLUMN repeat_days TEXT DEFAULT ''")
            }
        }
        fun getDatabase(context: Context):PlanDatabase{
            val tempinstance=INSTANCE
           if(tempinstance!=null){
               return tempinstance
           }
            synchronized(this){
                // Uses the application context so the database does not keep an activity alive.
                val instance=Room.databaseBuilder(
                    context.applicationContext,
                    PlanDatabase::class.java,
                    "time_boxing_db"
                ).addMigrations(migration1_2).addMigrations(migration3_4)
                    // No 2-to-3 migration is known, so a database that has no path is made anew.
                    .fallbackToDestructiveMigration()
                    .build()
                INSTANCE=instance
                return instance
            }
        }
    }
}
