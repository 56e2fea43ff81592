/*
 * Receives the alarm broadcasts that setNotification schedules and turns each one into a
 * notification. The extras msg, time, id and days are read from the intent. Today's weekday, taken
 * from Util, picks one flag out of days, and a notification is posted only when that flag is 't'.
 * The notification opens Home through a task stack. It uses id both as the PendingIntent request
 * code and as the notification id, so a later alarm for the same activity replaces the earlier
 * notification.
 */
package com.selnomex.timeboxing.utils

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.TaskStackBuilder
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import com.selnomex.timeboxing.Constants
import com.selnomex.timeboxing.R
import com.selnomex.timeboxing.ui.Home
import java.util.Calendar

class PushNotification: BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        val resultIntent = Intent(context, Home::class.java)
        val stackBuilder = TaskStackBuilder.create(context)
        stackBuilder.addNextIntent(resultIntent)
        // The !! calls throw if the broadcast arrives without extras, and getInt gives 0 when id
        // is absent.
        val msg = intent!!.getExtras()!!.getString("msg")
        val time = intent.getExtras()!!.getString("time")
        val id = intent.getExtras()!!.getInt("id")
        val days = intent.getExtras()!!.getString("days")

        // getSystemDateWeekNumber returns 1 for Sunday through 7 for Saturday, so subtracting 1
        // gives the 0-based index into days; on a Wednesday that is 4 - 1 = 3. A null days falls
        // back to Constants.EVERY_DAY_CODE.
        var isNotificationSet = false

        // days holds one 't'/'f' flag per weekday, starting with Sunday
        if((days ?: Constants.EVERY_DAY_CODE).get(Util().getSystemDateWeekNumber() - 1) == 't'){
            isNotificationSet = true
        }

        if(isNotificationSet){
            val resultPendingIntent =
                    stackBuilder.getPendingIntent(id, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
            val builder = Notification.Builder(context)
            val notificationManager = context?.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                builder.setChannelId("Activity Alert")
            }
            val notification = builder
                    .setContentTitle("TimeBox Time : $time")
                    .setContentText("$msg")
                    .setTicker("TimeBox Time")
                    .setSmallIcon(R.mipmap.mainicon)
                    .setWhen(Calendar.getInstance().timeInMillis)
                    .setAutoCancel(true)
                    .setContentIntent(resultPendingIntent)
                    .build()
            // The channel uses the same "Activity Alert" id that was given to the builder, and it
            // is created on every alarm before notify, since on Android O and later a notification
            // needs an existing channel.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val notificationChannel = NotificationChannel("Activity Alert", "Activity Alert", NotificationManager.IMPORTANCE_HIGH)
                notificationManager.createNotificationChannel(notificationChannel)
            }
            notificationManager.notify(id, notification)
        }
    }
}
