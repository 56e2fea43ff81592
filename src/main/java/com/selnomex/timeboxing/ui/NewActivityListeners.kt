package com.selnomex.timeboxing.ui

import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider

import com.google.android.material.switchmaterial.SwitchMaterial
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.timepicker.MaterialTimePicker
import com.selnomex.timeboxing.Constants
import com.selnomex.timeboxing.R
import com.selnomex.timeboxing.data.PlanData
import com.selnomex.timeboxing.data.PlanViewModel
import com.selnomex.timeboxing.data.PlanViewModelFactory
import com.selnomex.timeboxing.data.UserStatData
import com.selnomex.timeboxing.data.UserStatViewModel
import com.selnomex.timeboxing.data.UserStatsFactory
import com.selnomex.timeboxing.utils.ShowRepeatDialog
import com.selnomex.timeboxing.utils.Util
import com.selnomex.timeboxing.utils.setNotification
import com.shawnlin.numberpicker.NumberPicker

import java.util.Calendar

/**
 * OK of Home's add dialog: saves a new activity for Home's date, as Plan's add dialog does for its
 * selected date. Home builds it before it looks up the dialog's views, so views that arrive null are
 * looked up in the dialog; the start time comes from the tag NewActivityNotifyListener puts on the
 * notify time text.
 */
class NewActivityOkListener(
    val home: Home,
    activity_txt: Int,
    var hourPicker: NumberPicker?,
    activity_picker_pos: Int,
    var minutePicker: NumberPicker?,
    var time_in_minutes: Int,
    var hour: Int,
    var minute: Int,
    var notify: SwitchMaterial?,
    var repeatBtn: SwitchMaterial?,
    val showRepeatDialog: ShowRepeatDialog,
    var title: TextInputEditText?,
    var notifyTime: TextView?
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        val d = dialog as AlertDialog
        val hourPicker = hourPicker ?: d.findViewById(R.id.add_edit_activity_hour_picker)!!
        val minutePicker = minutePicker ?: d.findViewById(R.id.add_edit_activity_minutes_picker)!!
        val notify = notify ?: d.findViewById(R.id.add_activity_notify)!!
        val repeatBtn = repeatBtn ?: d.findViewById(R.id.add_activity_repeat_btn)!!
        val title = title ?: d.findViewById(R.id.add_activity_title)!!
        val notifyTime = notifyTime ?: d.findViewById(R.id.add_activity_notify_time)!!
        (notifyTime.tag as? IntArray)?.let { hour = it[0]; minute = it[1] }

        time_in_minutes = hourPicker.value * 60 + minutePicker.value
        if (time_in_minutes == 0) {
            Toast.makeText(home, "Select TimeBox Time", Toast.LENGTH_SHORT).show()
            return
        }
        val date = home.current_date
        // Plan's own "h:m - h:m" form, which the cards read back
        val to = Plan().timeFromTo(hour, minute, time_in_minutes.toFloat())

        val stats = ViewModelProvider(home, UserStatsFactory(home.application, date)).get(UserStatViewModel::class.java)
        stats.checkIfAlreadyExist("activity", date).observe(home, {
            if (it > 0) {
                stats.updateCreateActivity(date)
            } else {
                stats.addStats(UserStatData(0, 1, 0, 0L, "activity", Util().dateToInt(date), date))
            }
        })

        // As in Plan: the start as hour and minute digits, or 2500 with no notification
        val sorting_time = if (notify.isChecked) "$hour$minute".toInt() else 2500
        val repeat = repeatBtn.isChecked
        ViewModelProvider(home, PlanViewModelFactory(home.application, date, home.weekDayNumber))
            .get(PlanViewModel::class.java)
            .addActivity(
                PlanData(
                    0, title.text.toString(), (time_in_minutes * 60 * 1000).toLong(), 0, notify.isChecked, to,
                    date, sorting_time, repeat, "", Util().dateToInt(date),
                    Util().dateToInt(if (repeat) "31/12/2030" else date),
                    if (repeat) showRepeatDialog.repeat_option else Constants.NO_REPEAT,
                    if (repeat) showRepeatDialog.repeat_days else Constants.NO_REPEAT_CODE
                )
            )

        val add_activity_sp = home.getSharedPreferences(Constants.notification_pref, Context.MODE_PRIVATE)
        val start_notification_no = add_activity_sp.getInt(Constants.notification_no, 1)
        if (notify.isChecked) {
            setNotification().setNotification(
                home, date, title.text.toString(), Util().timeFromTo(hour, minute, time_in_minutes.toLong()),
                start_notification_no, hour, minute, repeat, if (repeat) showRepeatDialog.repeat_days!! else ""
            )
            notifyTime.visibility = View.VISIBLE
        } else {
            setNotification().cancelNotification(home, start_notification_no)
            notifyTime.visibility = View.GONE
        }
        add_activity_sp.edit().putInt(Constants.notification_no, start_notification_no + 1).apply()
    }
}

/** Cancel of Home's add dialog: the dialog just closes. */
object NewActivityCancelListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
    }
}

/** Both buttons of Home's add dialog start grey; the pickers' scroll listeners recolour OK. */
class NewActivityShowListener(val dialog: AlertDialog) : DialogInterface.OnShowListener {
    override fun onShow(di: DialogInterface) {
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.GRAY)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.GRAY)
    }
}

/**
 * The notify switch of Home's add dialog: on, it asks for the start time and shows it as
 * "h:m - h:m", keeping hour and minute in the text's tag for NewActivityOkListener; off, it hides it.
 */
class NewActivityNotifyListener(
    val context: Context,
    var notify_time: String,
    var time_in_minutes: Int,
    val notifyTime: TextView?,
    var hour: Int,
    var minute: Int
) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        if (!isChecked) {
            notifyTime!!.visibility = View.GONE
            return
        }
        val now = Calendar.getInstance()
        val picker = MaterialTimePicker.Builder()
            .setHour(now.get(Calendar.HOUR_OF_DAY))
            .setMinute(now.get(Calendar.MINUTE))
            .setTitleText("Notification Time")
            .build()
        picker.addOnPositiveButtonClickListener {
            hour = picker.hour
            minute = picker.minute
            notify_time = Plan().timeFromTo(hour, minute, time_in_minutes.toFloat())
            notifyTime!!.visibility = View.VISIBLE
            notifyTime.text = notify_time
            notifyTime.tag = intArrayOf(hour, minute)
        }
        picker.show((context as AppCompatActivity).supportFragmentManager, "")
    }
}

/** OK of Home's add dialog is enabled only while this picker is above zero. */
open class NewActivityHourScrollListener(val picker: NumberPicker, val dialog: AlertDialog) : NumberPicker.OnScrollListener {
    override fun onScrollStateChange(view: NumberPicker, scrollState: Int) {
        val ok = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
        ok.isEnabled = picker.value > 0
        ok.setTextColor(if (picker.value > 0) Color.CYAN else Color.GRAY)
    }
}

class NewActivityMinuteScrollListener(picker: NumberPicker, dialog: AlertDialog) :
    NewActivityHourScrollListener(picker, dialog)
