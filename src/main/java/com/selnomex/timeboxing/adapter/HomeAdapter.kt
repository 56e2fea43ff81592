/*
 * Drives the home screen's card stack. Each card shows one PlanData with a countdown timer, a
 * circular progress bar and a play/pause button. Timer state lives in top-level variables that
 * every card and onDestroy share. A click starts or pauses an Hourglass countdown; each tick
 * updates the text, the progress and current_item_time. When the timer finishes, completion,
 * remaining time and stats are written through the two view models that init takes from the
 * hosting activity. A long press resets a completed card, and the host must call setData to show
 * cards and onDestroy to store a running card's time.
 */
package com.selnomex.timeboxing.adapter

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.media.MediaPlayer
import android.os.Build
import android.os.PowerManager
import android.os.SystemClock
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.ankushgrover.hourglass.Hourglass
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.selnomex.timeboxing.R
import com.selnomex.timeboxing.data.PlanData
import com.selnomex.timeboxing.data.PlanViewModel
import com.selnomex.timeboxing.data.PlanViewModelFactory
import com.selnomex.timeboxing.data.UserStatViewModel
import com.selnomex.timeboxing.data.UserStatsFactory
import com.selnomex.timeboxing.utils.Util
import com.owl93.dpb.CircularProgressView

/**
 * Top-level, and each HomeAdapter's init assigns it again. onCreateViewHolder hands its current
 * value to every ViewHolder.
 */
lateinit var mPlanViewModel: PlanViewModel
/**
 * Read by onTimerFinish to add the finished plan's time to the activity stats.
 */
private lateinit var mUserStatsModel: UserStatViewModel

/**
 * 0 means idle or paused and 1 means running; onDestroy saves time only in state 1.
 */
var play_pause_status = 0
/**
 * Milliseconds left on the running card, lowered by 1000 on each tick and saved by onDestroy for
 * current_started.
 */
var current_item_time = 0L
var timer_status = false
var current_started = -1

class HomeAdapter(val c: Context, application: Application, var date:String,var cardstack:RecyclerView,weekDayNumber:Int): RecyclerView.Adapter<HomeAdapter.ViewHolder>() {

    class ViewHolder(itemView: View, var context: Context?, val mPlanViewModel: PlanViewModel, var cardstack: RecyclerView,
                     val date:String?):
            RecyclerView.ViewHolder(itemView) {
        var text: TextView? = null
        var progress_bar: CircularProgressView? = null
        var time: TextView? = null
        var play_pause_btn: FloatingActionButton? = null
        var start_end_time: TextView? = null
        var remaining_time:TextView? = null
        lateinit var wakeLock: PowerManager.WakeLock
        var is_comp_txt:TextView? = null
        lateinit var right_arrow:ImageView
        lateinit var left_arrow:ImageView


        fun bindItem(plan: PlanData,position: Int,list:List<PlanData>) {
            text = itemView.findViewById(R.id.card_home_title)
            is_comp_txt = itemView.findViewById(R.id.card_home_is_comp)
            progress_bar = itemView.findViewById(R.id.circularProgressView)
            time = itemView.findViewById(R.id.card_home_time)
            play_pause_btn = itemView.findViewById(R.id.card_home_play_pause_btn)
            start_end_time = itemView.findViewById(R.id.card_home_start_end_time)
            remaining_time = itemView.findViewById(R.id.card_home_remaning_time)
            right_arrow = itemView.findViewById(R.id.card_home_right_arror)
            left_arrow = itemView.findViewById(R.id.card_home_left_arror)

            // Posted so that it runs after layout, when measuredHeight and measuredWidth hold this
            // card's size. The stack is resized to one card, and the first and last cards hide
            // their outer arrows.
            itemView.post(object:Runnable{
                override fun run() {
                    cardstack.layoutParams.height = itemView.measuredHeight
                    cardstack.layoutParams.width = itemView.measuredWidth

                    if (position==0){
                        left_arrow.visibility = View.GONE
                    }
                    if (position==list.size-1){
                        right_arrow.visibility = View.GONE
                    }
                }
            })


            text!!.text = plan.title
            // PlanAdapter stores 2500 in sorting_time when notifications are off, so such plans
            // show no start and end time.
            if (plan.sorting_time != 2500) {

                val notify_hour_minute = Util().notifyStringToInt(plan.notify_time)
                val hour = notify_hour_minute[0]
                val min = notify_hour_minute[1]

                start_end_time!!.text = (
                        Util().timeFromTo(hour, min, plan.time / 1000 / 60)
                        )
            }

            var count_down_time: Long


            // A plan with less time left than its full time resumes. For example, time 1,500,000
            // and left_time 600,000 count down from 10 minutes, with the full 25 minutes shown
            // below. Otherwise the full time is counted and the second label is hidden.
            if(plan.time>plan.left_time){
                time!!.text = (Util().milliToString(plan.left_time, true, false))
                remaining_time!!.text  = Util().milliToString(plan.time, true, false)
                count_down_time = plan.left_time

            }else{
                time!!.text = (Util().milliToString(plan.time, true, false))
                remaining_time!!.visibility = View.GONE
                count_down_time = plan.time
            }
            

            // The order matters: a repeating plan is checked first against completed_dates for
            // this date. After that, is_comp 2 marks any other completed plan and shows its
            // completion count.
            if (plan.repeat&& Util().repeatedActivityComplete(plan.completed_dates,date!!)) {
                is_comp_txt!!.text = " Completed "
                is_comp_txt!!.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_round_check_circle_24, 0, 0, 0);
                play_pause_btn!!.setImageResource(R.drawable.ic_baseline_refresh_24)
            } else if (plan.is_comp == 2) {
                is_comp_txt!!.text = " Completed - ${plan.no_of_time_comp.toInt()} "
                is_comp_txt!!.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_round_check_circle_24, 0, 0, 0);
                play_pause_btn!!.setImageResource(R.drawable.ic_baseline_refresh_24)
            } else {
                is_comp_txt!!.text = " Incomplete "
                is_comp_txt!!.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_baseline_radio_button_unchecked_24, 0, 0, 0);
            }

            var timerRunning = false
            var start_remaining = count_down_time
            // Both values are whole seconds plus one. In the example above, the maximum is 1501
            // and the progress is 601, and each tick removes one.
            progress_bar!!.setMaxValue(((plan.time / 1000) + 1).toFloat())
            progress_bar!!.setProgress(((start_remaining / 1000) + 1).toFloat())

            //Keeping Phone on while Timer is running
            val powerManager: PowerManager = context!!.getSystemService(Context.POWER_SERVICE) as PowerManager
            // A new lock is made on each bind. It is acquired when the timer starts and released
            // in onTimerFinish.
            wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "timeboxing")


            val hourglass: Hourglass = object : Hourglass() {
                override fun onTimerTick(timeRemaining: Long) {
                    val remaining = Util().milliToString(timeRemaining, true, false)
                    time!!.text = remaining
                    // count_down_time follows the number of ticks, not timeRemaining, and
                    // current_item_time copies it for onDestroy.
                    count_down_time -= 1000
                    current_item_time=count_down_time
                    progress_bar!!.setProgress((progress_bar!!.getProgress() - 1))
                }

                override fun onTimerFinish() {
                    timer_status = false
                    val pref: SharedPreferences = context!!.getSharedPreferences("music_pref", Context.MODE_PRIVATE)
                    // With the default of 0, the finish sound plays unless music_on_off holds
                    // another value.
                    val mode = pref.getInt("music_on_off", 0)
                    val v = context!!.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                    //Vibration
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        v.vibrate(VibrationEffect.createOneShot(750, VibrationEffect.DEFAULT_AMPLITUDE))
                    }
                    else {
                        @Suppress("DEPRECATION")
                        v.vibrate(750)
                    }
                    if (mode==0) {
                        val player: MediaPlayer = MediaPlayer.create(context, R.raw.timer_finish)
                        player.start()
                    }

                    wakeLock.release()
                    time!!.text = ("0 : 0 : 0")

                    // A repeating plan records this date, with a trailing comma, among its
                    // completed dates. Other plans are set to is_comp 2, which bindItem reads as
                    // completed.
                    if (plan.repeat) {
                        mPlanViewModel.insertCompletedDate(plan.id, "${date!!},")
                    }else{
                        //for non repeting
                        mPlanViewModel.updateActivityComplete(plan.id, 2, 1)
                    }

                    // Resets the stored remaining time to the full duration, so the next run
                    // starts from the top.
                    mPlanViewModel.updateActivityRemainingTime(plan.id, plan.time)
                    mUserStatsModel.updateCompleteActivity("activity", plan.time)
                }

            }
            var mLastClickTime:Long = 0
            play_pause_btn!!.setOnClickListener() {

                // A click less than 500 ms after the last accepted one is dropped; mLastClickTime
                // resets on each bind.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 500){
                    return@setOnClickListener
                }
                mLastClickTime = SystemClock.elapsedRealtime()

                // A completed plan only gets a hint to long-press here, and the start and pause
                // logic below still runs.
                if(!(plan.is_comp==2) && !(Util().repeatedActivityComplete(plan.completed_dates,date!!))){
                    //if not completed
                }else{
                    Toast.makeText(context, "Touch and Hold the Re-do button to redo the Activity", Toast.LENGTH_LONG).show()
                }


                // timer_status and current_started are shared by every card. A card can start only
                // when no timer runs anywhere; -1 in current_started means none.
                if (!timerRunning && !timer_status && current_started != plan.id) {
                    timerRunning = true
                    timer_status = true
                    hourglass.setTime(count_down_time)
                    hourglass.setInterval(1000)
                    hourglass.startTimer()
                    current_started = plan.id
                    wakeLock.acquire()
                    // hrs holds whole minutes, so a left_time of 600,000 gives 10. The observer
                    // casts context to LifecycleOwner, so context must be one.
                    if (plan.is_comp == 0) {
                        //update start end time only if not completed
                        val hrs = if(plan.time>plan.left_time){plan.left_time/1000/60}else{plan.time/1000/60}
                        mPlanViewModel.getStartEndTime(hrs)
                            .observe((context as LifecycleOwner), Observer { s ->
                                start_end_time!!.text = s
                            })
                    }


                } else if (current_started != plan.id) {
                    Toast.makeText(context, "Previous timer is not completed", Toast.LENGTH_LONG).show()
                }


                // The pause branch resets the shared state to idle, saves the remaining
                // milliseconds and shows the full-time label again. The resume branch below also
                // runs right after a start in the same click, because the start leaves
                // play_pause_status at 0 and timer_status true. So the first click ends with the
                // pause icon.
                if (play_pause_status == 1 && timer_status && current_started == plan.id) {
                    timer_status = false
                    play_pause_status = 0
                    current_started = -1
                    play_pause_btn!!.setImageResource(R.drawable.ic_baseline_play_circle_24)
                    mPlanViewModel.updateActivityRemainingTime(plan.id, count_down_time)
                    hourglass.pauseTimer()
                    remaining_time!!.visibility=View.VISIBLE
                } else if (play_pause_status == 0 && timer_status && current_started == plan.id) {
                    timer_status = true
                    play_pause_status = 1
                    hourglass.startTimer()
                    play_pause_btn!!.setImageResource(R.drawable.ic_baseline_pause_circle_filled_24)
                    remaining_time!!.visibility=View.GONE
                }
            }

            play_pause_btn!!.setOnLongClickListener() {
                // Only completed plans can be redone. For any other plan the long press is
                // consumed with no change, and returning true also stops the click listener from
                // firing.
                if(plan.is_comp==2 || (Util().repeatedActivityComplete(plan.completed_dates,date!!))) {
                    mPlanViewModel.updateActivityComplete(plan.id, 0, 0)
                }else{
                    return@setOnLongClickListener true
                }

                mPlanViewModel.updateActivityRemainingTime(plan.id, plan.time)
                remaining_time!!.text = ""
                // Progress goes back to the value built from start_remaining at bind, while
                // count_down_time returns to the full plan.time.
                progress_bar!!.setProgress((start_remaining / 1000).toFloat())
                count_down_time = plan.time
                    // Leaves the shared timer state idle, as the pause branch does.
                    timer_status = false
                    play_pause_status = 0
                    current_started = -1
                    play_pause_btn!!.setImageResource(R.drawable.ic_baseline_play_circle_24)
                    mPlanViewModel.updateActivityRemainingTime(plan.id, count_down_time)
                    hourglass.pauseTimer()
                    remaining_time!!.visibility=View.VISIBLE
                return@setOnLongClickListener true
            }


        }
    }

    private var list = emptyList<PlanData>()


    init {
        val planModelFactory: PlanViewModelFactory = PlanViewModelFactory(application, date, weekDayNumber)
        // c must be a FragmentActivity, and both view models are scoped to it. Within one
        // activity, ViewModelProvider returns the instance it already stores, so the factory
        // arguments apply only on first creation. readActivity then loads this adapter's date.
        mPlanViewModel = ViewModelProvider((c as FragmentActivity), planModelFactory).get(PlanViewModel::class.java)
        val userStatsModelFactory: UserStatsFactory = UserStatsFactory(application, date)
        mPlanViewModel.readActivity(date,weekDayNumber)
        mUserStatsModel = ViewModelProvider(c, userStatsModelFactory).get(UserStatViewModel::class.java)
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView: View = LayoutInflater.from(c).inflate(R.layout.home_card, parent, false)
        return ViewHolder(itemView, c,mPlanViewModel,cardstack,date)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val current_item = list[position]
        holder.bindItem(current_item,position,list)
    }

    fun setData(activity: List<PlanData>) {
        this.list = activity
        notifyDataSetChanged()
    }

    fun onDestroy() {
        //Save Remainning time
        if (play_pause_status == 1 && current_started != -1){
                mPlanViewModel.updateActivityRemainingTime(
                    current_started,
                    current_item_time
                )
        }
    }
}
