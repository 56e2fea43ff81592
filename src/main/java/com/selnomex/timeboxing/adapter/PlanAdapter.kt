/*
 * Lists planned activities as cards. Each card shows the title, the duration, the notification
 * start time, a completion mark and, for repeating plans, one mark per weekday. The selected date
 * lives in the top-level date_, which init and setData write and completion checks read. When from
 * is "plan", tapping a card opens an edit dialog filled from its PlanData. Ok writes the edits
 * back into that same object, schedules or cancels its notification and saves it through
 * PlanViewModel.updateActivity. The view model comes from the hosting activity, so context must be
 * a FragmentActivity, and the time picker needs an AppCompatActivity.
 */
package com.selnomex.timeboxing.adapter

import android.app.Application
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.switchmaterial.SwitchMaterial
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.timepicker.MaterialTimePicker
import com.selnomex.timeboxing.Constants
import com.selnomex.timeboxing.R
import com.selnomex.timeboxing.data.PlanData
import com.selnomex.timeboxing.data.PlanViewModel
import com.selnomex.timeboxing.data.PlanViewModelFactory
import com.selnomex.timeboxing.utils.ShowRepeatDialog
import com.selnomex.timeboxing.utils.Util
import com.selnomex.timeboxing.utils.setNotification
import com.shawnlin.numberpicker.NumberPicker
import java.util.Calendar

/**
 * Top-level, so it is shared by every PlanAdapter instance. It is written by init and setData and
 * read by bindItem and the edit dialog. Reading it before any adapter is built throws.
 *
 * This is top-level and process-wide. Reading it before assignment throws
 * UninitializedPropertyAccessException.
 */
lateinit var date_: String

/**
 * from decides behavior: only "plan" makes cards editable on tap, and any other value leaves them
 * read-only.
 */
class PlanAdapter (
    var context: Context, application: Application, date: String, val from: String, dayOfWeek: Int
) :
    RecyclerView.Adapter<PlanAdapter.ViewHolder>() {
    private var list = emptyList<PlanData>()
    /**
     * The view model comes from the activity's store, so these arguments matter only when
     * PlanViewModel is first created there.
     */
    val viewModelFactory = PlanViewModelFactory(application, date, dayOfWeek)
    private lateinit var mPlanViewModel: PlanViewModel
    init {
        mPlanViewModel = ViewModelProvider(context as FragmentActivity, viewModelFactory)[PlanViewModel::class.java]
        date_ = date
        mPlanViewModel.readActivity(date_,dayOfWeek)
    }
    /**
     * The lateinit view fields are set only in bindItem, so onBindViewHolder must call it before
     * using card.
     */
    class ViewHolder(itemView: View, var context: Context?) : RecyclerView.ViewHolder(itemView) {
        lateinit var title: TextView
        lateinit var notify_time: TextView
        lateinit var time: TextView
        lateinit var is_comp: ImageView
        lateinit var card: CardView

        lateinit var repeat_layout: ConstraintLayout
        lateinit var repeat_day_sun: ImageView
        lateinit var repeat_day_mon: ImageView
        lateinit var repeat_day_tue: ImageView
        lateinit var repeat_day_wed: ImageView
        lateinit var repeat_day_thu: ImageView
        lateinit var repeat_day_fri: ImageView
        lateinit var repeat_day_sat: ImageView
        fun bindItem(plan: PlanData) {
            title = itemView.findViewById(R.id.card_plan_title)
            notify_time = itemView.findViewById(R.id.card_plan_notify_time)
            time = itemView.findViewById(R.id.card_plan_time)
            is_comp = itemView.findViewById(R.id.card_plan_is_comp)
            card = itemView.findViewById(R.id.card_plan_card)

            repeat_layout = itemView.findViewById(R.id.plan_card_repeat_layout)
            repeat_day_sun = itemView.findViewById(R.id.plan_card_day_sun)
            repeat_day_mon = itemView.findViewById(R.id.plan_card_day_mon)
            repeat_day_tue = itemView.findViewById(R.id.plan_card_day_tue)
            repeat_day_wed = itemView.findViewById(R.id.plan_card_day_wed)
            repeat_day_thu = itemView.findViewById(R.id.plan_card_day_thu)
            repeat_day_fri = itemView.findViewById(R.id.plan_card_day_fri)
            repeat_day_sat = itemView.findViewById(R.id.plan_card_day_sat)

            title.text = plan.title
            setRepeatLayout(plan)
            // time is in milliseconds; for example, 5,400,000 gives 90 minutes, which
            // minutesToHours then formats.
            time.text = Util().minutesToHours(((plan.time/1000)/60).toInt())
            if (plan.notify) {
                notify_time.visibility = View.VISIBLE
                // notify_time has the form "h:m - h:m"; read the start hour and minute
                var start_hour = 0
                var start_minute = 0
                var minute_index = 0
                // Example "9:5 - 10:35": ':' at index 1 gives hour 9 and moves minute_index to 2.
                // '-' at index 4 gives minute 5, and the loop stops, so the end time is never
                // read. With no ':' or '-' both stay 0, and non-digits between them make toInt
                // throw.
                for (i in 0..plan.notify_time.length - 1) {
                    if (plan.notify_time[i] == ':') {
                        start_hour = plan.notify_time.slice(minute_index..i-1).toInt()
                        minute_index = i+1
                    } else if (plan.notify_time[i] == '-') {
                        start_minute = plan.notify_time.slice(minute_index..i-2).toInt()
                        break
                    }
                }
                // Only the start time is shown, converted to 12-hour form.
                notify_time.text = Util().timeConvert24To12Time(start_hour, start_minute)

            } else {
                notify_time.visibility = View.GONE
            }
            // A repeating plan is judged by completed_dates for date_, and a one-off plan by
            // is_comp 2. A repeating plan with no entry for this date gets the unchecked mark even
            // if is_comp is 2.
            if (plan.repeat && Util().repeatedActivityComplete(plan.completed_dates, date_)) {
                is_comp.setImageResource(R.drawable.ic_round_check_circle_24)
            } else if (!plan.repeat && plan.is_comp == 2) {
                is_comp.setImageResource(R.drawable.ic_round_check_circle_24)
            } else {
                is_comp.setImageResource(R.drawable.ic_baseline_radio_button_unchecked_24)
            }
        }

        private fun setRepeatLayout(plan: PlanData) {
            // When repeat is on, repeat_days needs seven characters, with Sunday at index 0
            // through Saturday at 6 and 't' for a chosen day; a null or shorter string throws. For
            // example, "ftttttf" checks Monday to Friday.
            if (plan.repeat) {
                repeat_layout.visibility = View.VISIBLE
                if (plan.repeat_days!![0] == 't') {
                    repeat_day_sun.setImageResource(R.drawable.ic_round_check_circle_24)
                } else {
                    repeat_day_sun.setImageResource(R.drawable.ic_baseline_radio_button_unchecked_24)
                }
                if (plan.repeat_days!![1] == 't') {
                    repeat_day_mon.setImageResource(R.drawable.ic_round_check_circle_24)
                } else {
                    repeat_day_mon.setImageResource(R.drawable.ic_baseline_radio_button_unchecked_24)
                }
                if (plan.repeat_days!![2] == 't') {
                    repeat_day_tue.setImageResource(R.drawable.ic_round_check_circle_24)
                } else {
                    repeat_day_tue.setImageResource(R.drawable.ic_baseline_radio_button_unchecked_24)
                }
                if (plan.repeat_days!![3] == 't') {
                    repeat_day_wed.setImageResource(R.drawable.ic_round_check_circle_24)
                } else {
                    repeat_day_wed.setImageResource(R.drawable.ic_baseline_radio_button_unchecked_24)
                }
                if (plan.repeat_days!![4] == 't') {
                    repeat_day_thu.setImageResource(R.drawable.ic_round_check_circle_24)
                } else {
                    repeat_day_thu.setImageResource(R.drawable.ic_baseline_radio_button_unchecked_24)
                }
                if (plan.repeat_days!![5] == 't') {
                    repeat_day_fri.setImageResource(R.drawable.ic_round_check_circle_24)
                } else {
                    repeat_day_fri.setImageResource(R.drawable.ic_baseline_radio_button_unchecked_24)
                }
                if (plan.repeat_days!![6] == 't') {
                    repeat_day_sat.setImageResource(R.drawable.ic_round_check_circle_24)
                } else {
                    repeat_day_sat.setImageResource(R.drawable.ic_baseline_radio_button_unchecked_24)
                }
            } else {
                repeat_layout.visibility = View.GONE
            }
        }
    }

    /**
     * Sets date_ together with the list so completion marks use the new date; the full rebind also
     * attaches the click listeners again.
     */
    fun setData(activity: List<PlanData>,selectedDate: String) {
        list = activity
        date_ = selectedDate
        notifyDataSetChanged()

    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(context).inflate(R.layout.plan_card, parent, false)
        return ViewHolder(view, context)
    }

    override fun getItemCount(): Int {
        return list.size
    }


    /**
     * The click listener captures currentItem, which Ok edits in place before updateActivity saves
     * it.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindItem(list[position])
        val currentItem = list[position]
        holder.card.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // Only the "plan" screen edits; on other screens the listener does nothing.
                if (from == "plan") {
                    val showRepeatDialog = ShowRepeatDialog()
                    var isRepeat = false
                    // These locals are assigned once the dialog layout is inflated below, before
                    // any listener can run.
                    lateinit var hour_time_slider: NumberPicker
                    lateinit var minute_time_slider: NumberPicker
                    lateinit var notify_btn: SwitchMaterial
                    lateinit var notify_time: String
                    lateinit var notify_txt: TextView
                    lateinit var title_edit: TextInputEditText
                    lateinit var repeat_btn: SwitchMaterial
                    // -1 in both means no time was picked in this dialog, and Ok then keeps the
                    // stored notify_time.
                    var dialog_hour = -1
                    var dialog_minute = -1
                    var time_in_minutes = 0
                    var timer_hour = 0
                    var timer_minutes = 0

                    // The button handlers read views that are assigned later; this works because
                    // they run only after show.
                    val builder: AlertDialog.Builder =
                        AlertDialog.Builder(context)
                    builder.setPositiveButton("Ok", object : DialogInterface.OnClickListener {
                        override fun onClick(di: DialogInterface, i: Int) {
                            // The duration is read from the pickers at Ok; for example, 1 hour and
                            // 30 minutes gives time_in_minutes 90.
                            timer_hour = hour_time_slider.value
                            timer_minutes = minute_time_slider.value
                            time_in_minutes = timer_hour * 60 + timer_minutes
                            var temp_notify_time: String
                            var sorting_time: Int

                            // With no new pick, the start hour and minute are parsed back from the
                            // stored notify_time so the notification below can use them.
                            if (dialog_hour == -1 && dialog_minute == -1) {
                                temp_notify_time = currentItem.notify_time
                                sorting_time = currentItem.sorting_time
                                val notify_hour_minute = Util().notifyStringToInt(currentItem.notify_time)
                                dialog_hour = notify_hour_minute[0]
                                dialog_minute = notify_hour_minute[1]
                            } else {
                                temp_notify_time = timeFromTo(dialog_hour,dialog_minute,time_in_minutes.toFloat())
                                // Joins the hour digits with the minute digits; for example, 14:30
                                // gives 1430. When notify is off, 2500 is used instead further
                                // down.
                                sorting_time = (dialog_hour.toString() + dialog_minute).toInt()
                            }

                            if (notify_btn.isChecked) {
                                // The notification text comes from Util().timeFromTo with a Long
                                // duration, not from this class's timeFromTo.
                                val notification_time = Util().timeFromTo(dialog_hour,dialog_minute,time_in_minutes.toLong())
                                if (repeat_btn.isChecked) {
                                    // A repeating plan is scheduled with its stored repeat_days; a
                                    // one-off plan passes false with EVERY_DAY_CODE.
                                    setNotification().setNotification(context, currentItem.date, title_edit.text.toString(), notification_time,currentItem.id,dialog_hour,dialog_minute, true, currentItem.repeat_days!!)
                                } else {
                                    setNotification().setNotification(context, currentItem.date,title_edit.text.toString(),  notification_time,currentItem.id, dialog_hour,dialog_minute,false,Constants.EVERY_DAY_CODE)
                                }
                                notify_txt.visibility = View.VISIBLE
                                // notify_time is stored only while notify is on; turning it off
                                // stores an empty string.
                                currentItem.notify_time = temp_notify_time
                            } else {
                                setNotification().cancelNotification(context,currentItem.id)
                                notify_txt.visibility = View.GONE
                                currentItem.notify_time = ""
                            }
                            // ShowRepeatDialog, opened by the repeat switch, supplies the options.
                            // If it left either value null, the stored repeat settings stay.
                            // NO_REPEAT turns repeat off and cancels the notification.
                            if (repeat_btn.isChecked) {
                                val repeat_option = showRepeatDialog.repeat_option
                                val repeat_days = showRepeatDialog.repeat_days
                                if (repeat_option != null && repeat_days != null) {
                                    currentItem.repeat = true
                                    if (repeat_option == Constants.NO_REPEAT) {
                                        currentItem.repeat_end_date = Util().dateToInt(date_)
                                        currentItem.repeat = false
                                        currentItem.repeat_option = Constants.NO_REPEAT
                                        currentItem.repeat_days = Constants.NO_REPEAT_CODE
                                        repeat_btn.isChecked = false
                                        setNotification().cancelNotification(context,currentItem.id)
                                    } else {
                                        currentItem.repeat_option = repeat_option
                                        currentItem.repeat_days = repeat_days
                                    }
                                }
                                currentItem.repeat_end_date = Util().dateToInt("31/12/2030")
                            } else {
                                // Turning repeat off ends the plan on the selected date and resets
                                // the option and day code to no repeat.
                                currentItem.repeat_end_date = Util().dateToInt(date_)
                                currentItem.repeat = false
                                currentItem.repeat_option = Constants.NO_REPEAT
                                currentItem.repeat_days = Constants.NO_REPEAT_CODE
                                setNotification().cancelNotification(context,currentItem.id)
                            }
                            // left_time keeps the time already spent. Old time 1,500,000 with
                            // left_time 600,000 means 900,000 used, so a new 30-minute duration
                            // gives 1,800,000 - 900,000 = 900,000 left. This must run before time
                            // is overwritten two lines below.
                            currentItem.left_time =
                                (time_in_minutes * 60000).toLong() - (currentItem.time - currentItem.left_time)
                            currentItem.title = title_edit.text.toString()
                            currentItem.time = (time_in_minutes * 60000).toLong()
                            val notify = currentItem.notify
                            // sorting_time changes only when the notify switch flips: on gives the
                            // picked or stored start time, and off gives 2500, which HomeAdapter
                            // reads as no start time.
                            if (notify != notify_btn.isChecked) {
                                currentItem.notify = notify_btn.isChecked
                                if (notify_btn.isChecked) {
                                    currentItem.sorting_time = sorting_time
                                } else {
                                    currentItem.sorting_time = 2500
                                }
                            }
                            // Saves in one update every field changed above.
                            mPlanViewModel.updateActivity(currentItem)
                        }
                    })
                    builder.setNegativeButton("Cancel", object : DialogInterface.OnClickListener {
                        override fun onClick(di: DialogInterface, i: Int) {
                        }
                    })

                    // The layout is inflated into this FrameLayout so its views exist before the
                    // dialog shows and can be filled and wired below.
                    val container = FrameLayout(context)
                    builder.setView(container)

                    val dialog: AlertDialog = builder.create()

                    val layoutInflater: LayoutInflater = dialog.layoutInflater
                    val dialog_layout: View = layoutInflater.inflate(
                        R.layout.add_edit_acitivity,
                        container
                    )
                    // Button colors are set only once the dialog shows, since getButton has no
                    // button before then.
                    dialog.setOnShowListener(object : DialogInterface.OnShowListener {
                        override fun onShow(di: DialogInterface) {
                            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.GRAY)
                            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.CYAN)
                        }
                    })
                    title_edit =
                        dialog_layout.findViewById(R.id.add_activity_title)
                    hour_time_slider =
                        dialog_layout.findViewById(R.id.add_edit_activity_hour_picker)
                    minute_time_slider =
                        dialog_layout.findViewById(R.id.add_edit_activity_minutes_picker)
                    notify_btn = dialog_layout.findViewById(R.id.add_activity_notify)
                    notify_time = ""
                    val title: TextView =
                        dialog_layout.findViewById(R.id.add_activity_title_txt)
                    notify_txt =
                        dialog_layout.findViewById(R.id.add_activity_notify_time)
                    repeat_btn =
                        dialog_layout.findViewById(R.id.add_activity_repeat_btn)
                    title.text = "Edit Activity"

                    title_edit.setText(currentItem.title)
                    notify_btn.isChecked = currentItem.notify
                    repeat_btn.isChecked = currentItem.repeat
                    // Splits the stored milliseconds: 5,400,000 is 90 minutes, giving hour 1 and
                    // minute 30.
                    timer_hour = (((currentItem.time / 1000) / 60) / 60).toInt()
                    timer_minutes = (((currentItem.time / 1000) / 60) % 60).toInt()
                    hour_time_slider.value = timer_hour
                    minute_time_slider.value = timer_minutes

                    // Set here so that a notification time picked before Ok uses the stored
                    // duration; Ok recomputes it from the pickers.
                    time_in_minutes = (timer_hour * 60) + timer_minutes
                    if (currentItem.notify) {
                        notify_txt.visibility = View.VISIBLE
                        notify_txt.text = currentItem.notify_time
                    } else {
                        notify_txt.visibility = View.GONE
                    }
                    notify_btn.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                            override fun onCheckedChanged(button: CompoundButton?, isChecked: Boolean) {
                                // Opens a time picker preset to now. Its Ok stores the choice in
                                // dialog_hour and dialog_minute and shows the range; dismissing it
                                // leaves both unchanged.
                                if (isChecked) {
                                    val c = Calendar.getInstance()
                                    val picker = MaterialTimePicker.Builder()
                                        .setHour(c.time.hours)
                                        .setMinute(c.time.minutes)
                                        .setTitleText("Notification Time")
                                        .build()
                                    picker.addOnPositiveButtonClickListener(object :
                                        View.OnClickListener {
                                        override fun onClick(p0: View?) {
                                            // For example, a pick of 14:30 with 45 minutes gives
                                            // addTo 0 + 2 = 2 and toMinute 75 with carry 1, so the
                                            // result is "2:30 - 3:15".
                                            notify_time = timeFromTo(
                                                picker.hour,
                                                picker.minute,
                                                time_in_minutes.toFloat()
                                            )
                                            notify_txt.visibility = View.VISIBLE
                                            notify_txt.text = notify_time
                                            dialog_hour = picker.hour
                                            dialog_minute = picker.minute
                                        }
                                    })
                                    picker.addOnDismissListener(object :
                                        DialogInterface.OnDismissListener {
                                        override fun onDismiss(dialogInterface: DialogInterface) {

                                        }
                                    })
                                    // context must be an AppCompatActivity to supply
                                    // supportFragmentManager.
                                    picker.show(
                                        (context as AppCompatActivity).supportFragmentManager,
                                        null
                                    )
                                } else {
                                    notify_txt.visibility = View.GONE
                                }
                            }
                        })
                    repeat_btn.setOnCheckedChangeListener(object :
                            CompoundButton.OnCheckedChangeListener {
                            override fun onCheckedChanged(button: CompoundButton?, isChecked: Boolean) {

                                // ShowRepeatDialog gets the current option and repeat_btn, and Ok
                                // later reads its repeat_option and repeat_days.
                                if (isChecked) {
                                    showRepeatDialog.showRepeatActivityDialog(context, currentItem.repeat_option,repeat_btn)
                                    isRepeat = true
                                } else {
                                    isRepeat = false
                                }
                            }
                        })
                    // Each picker checks only its own value when its scroll state changes: 0
                    // disables Ok and grays it, and any other value enables it.
                    hour_time_slider.setOnScrollListener(object : NumberPicker.OnScrollListener {
                            override fun onScrollStateChange(p0: NumberPicker?, p1: Int) {
                                if (hour_time_slider.value > 0) {
                                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled =
                                        true
                                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.CYAN)
                                } else {
                                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled =
                                        false
                                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.GRAY)
                                }
                            }
                        })

                    minute_time_slider.setOnScrollListener(object : NumberPicker.OnScrollListener {
                            override fun onScrollStateChange(p0: NumberPicker?, p1: Int) {
                                if (minute_time_slider.value > 0) {
                                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled =
                                        true
                                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.CYAN)
                                } else {
                                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled =
                                        false
                                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.GRAY)
                                }
                            }
                        })
                    dialog.show()


                }
            }
        })
    }
    // Builds "h:m - h:m" on a 12-hour clock from a start time and a duration in minutes
    fun timeFromTo(hour: Int, minute: Int, value: Float): String {
        // Example: hour 9, minute 50, value 90 gives addTo 1 + 9 = 10 and toMinute 50 + 30
        // = 80. The minute carry of 1 gives 11, so the result is "9:50 - 11:20". Minutes are not
        // zero-padded and hours are taken modulo 12, so 12 and 0 both print as 0.
        val addTo = ((value / 60).toInt()) % 12 + (hour % 12)
        val toMinute = minute + (value % 60)
        val carry = toMinute.toInt() / 60
        val toHour = addTo + carry
        return "${hour % 12}" + ":" + minute + " - " + "${toHour % 12}" + ":" + (toMinute % 60).toInt()
    }
}
