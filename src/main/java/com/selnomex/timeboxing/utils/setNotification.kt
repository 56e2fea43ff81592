/*
 * Schedules and cancels the AlarmManager alarms that make PushNotification post an activity
 * reminder. setNotification packs the title, the from-to time, the id and a day mask into a
 * broadcast Intent. It then sets an RTC_WAKEUP alarm two minutes before the chosen hour and minute
 * on the given date. Weekly reminders repeat daily and leave the weekday filtering to the
 * receiver's check of days, while one-off reminders fire once and carry Constants.EVERY_DAY_CODE
 * instead. cancelNotification uses the same id to find and remove either kind.
 */
package com.selnomex.timeboxing.utils

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import com.selnomex.timeboxing.Constants
import java.text.SimpleDateFormat
import java.util.Calendar

class setNotification {
    fun setNotification(
        context: Context,
        date: String,
        title_edit: String,
        fromToTime: String,
        id: Int,
        dialog_hour: Int,
        dialog_minute: Int,
        isWeeklyNotification: Boolean,
        days: String
    ){

        var  alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val cal = Calendar.getInstance()

        if(isWeeklyNotification){
            val intent = Intent(context, PushNotification::class.java)
            intent.putExtra("msg", title_edit)
            intent.putExtra("time", fromToTime)
            intent.putExtra("id", id)
            intent.putExtra("days", days)

            // The request code is the activity id. cancelNotification rebuilds an Intent for the
            // same receiver with the same id and FLAG_IMMUTABLE, and since PendingIntent matching ignores
            // extras, that finds this alarm. Setting it again replaces the extras.
            val myIntent = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
            cal.time = SimpleDateFormat("yyyy/MM/dd").parse(date)
            cal.set(Calendar.HOUR_OF_DAY, dialog_hour)
            // Calendar is lenient by default, so minute 0 minus 2 rolls back into the previous
            // hour and 9:00 becomes 8:58. The date string must parse with "yyyy/MM/dd", or parse
            // throws.
            cal.set(Calendar.MINUTE, dialog_minute-2)
            cal.set(Calendar.SECOND, 0)
            cal.set(Calendar.MILLISECOND, 0)
            // The alarm fires every 24 hours from that start, and on days whose flag in days is
            // not 't' the receiver shows nothing.
            alarmManager.setRepeating(
                AlarmManager.RTC_WAKEUP,
                cal.timeInMillis,
                AlarmManager.INTERVAL_DAY,
                myIntent
            )
        }
        else{
            val intent = Intent(context, PushNotification::class.java)
            intent.putExtra("msg", title_edit)
            intent.putExtra("time", fromToTime)
            intent.putExtra("id", id)
            intent.putExtra("days", Constants.EVERY_DAY_CODE)

            val myIntent = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
            cal.time = SimpleDateFormat("yyyy/MM/dd").parse(date)
            cal.set(Calendar.HOUR_OF_DAY, dialog_hour)
            cal.set(Calendar.MINUTE, dialog_minute-2)
            cal.set(Calendar.SECOND, 0)
            cal.set(Calendar.MILLISECOND, 0)
            // This is Kotlin's indexed-assignment form of AlarmManager.set, which gives a single
            // alarm at that time.
            alarmManager[AlarmManager.RTC_WAKEUP, cal.timeInMillis] = myIntent
        }

    }

    fun cancelNotification(context: Context, id: Int){

        var  alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val intent = Intent(context, PushNotification::class.java)
        // getBroadcast creates a PendingIntent when none matches, so cancel still runs when no
        // alarm was set for this id and then has nothing to remove.
        val pendingIntent = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_IMMUTABLE)
        alarmManager.cancel(pendingIntent)
    }
}
