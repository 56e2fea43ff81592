/*
 * Shows the timeboxed activities planned for a day picked on a collapsible calendar, and lets the
 * user add them through a dialog or delete them by swiping left. The selected date and its weekday
 * number drive both the PlanViewModel, whose day_activity LiveData feeds PlanAdapter and the
 * plan_list copy, and the UserStatViewModel, which counts created activities. Picking another day
 * re-reads the plan data and replaces the adapter. Saving an activity writes a PlanData row,
 * updates the stats row for that date, and schedules or cancels a notification under a number that
 * is kept in shared preferences and advanced after each save. Ad callbacks hide the package-level
 * adView on failure.
 */
package com.selnomex.timeboxing.ui

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.graphics.drawable.toBitmap
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxAdView
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.switchmaterial.SwitchMaterial
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.timepicker.MaterialTimePicker
import com.selnomex.timeboxing.Constants
import com.selnomex.timeboxing.R
import com.selnomex.timeboxing.adapter.PlanAdapter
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
import com.shrikanthravi.collapsiblecalendarview.widget.CollapsibleCalendar
import java.util.Calendar

// banner ad hidden by the ad listener when it fails
var adView: MaxAdView? = null

/**
 * The activity is also the MaxAdViewAdListener for the banner that createAd builds.
 */
class Plan : AppCompatActivity(), MaxAdViewAdListener {
    private var layoutManager: RecyclerView.LayoutManager?= null
    /**
     * The lazy lookups resolve on first access, so they must not be read before setContentView
     * runs in onCreate, or findViewById finds nothing.
     */
    val plan_list_recycler: RecyclerView? by lazy { findViewById<RecyclerView>(R.id.plan_recyclerview) }
    val add_activity_btn: FloatingActionButton by lazy { findViewById(R.id.plan_add_btn) }
    val collapsibleCalendar: CollapsibleCalendar by lazy { findViewById(R.id.plan_calendarView) }

    /**
     * Date string of the calendar day on screen, as produced by Util. It is refreshed on every day
     * selection and passed to the view models, the adapter and every saved row.
     */
    lateinit var selected_date: String
    var adapter: PlanAdapter? = null
    private lateinit var mPlanViewModel: PlanViewModel
    private lateinit var mStatsViewModel: UserStatViewModel

    private var plan_list = emptyList<PlanData>()
    /**
     * Weekday number that Util derives from selected_date. It is passed along with the date to the
     * plan view model and the adapter.
     */
    var dayOfWeek = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.plan)

        val mToolbar = findViewById<Toolbar>(R.id.plan_toolbar)
        mToolbar.title = "Planning"
        setSupportActionBar(mToolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        // This local AdMob banner shadows the package-level adView; the two are separate views.
        val adView = findViewById<AdView>(R.id.planning_ad)
        val adRequest = AdRequest.Builder().build()
        adView!!.loadAd(adRequest)

        val util = Util()

        selected_date = util.getCollapsibleCalendarDate(collapsibleCalendar)
        dayOfWeek = util.getCollapsibleCalendarWeekNumber(selected_date)
        var mPlanViewModelFactory  = PlanViewModelFactory(application, selected_date, dayOfWeek)
        // ViewModelProvider returns the PlanViewModel already stored for this activity when one
        // exists and ignores the new factory. That is why the date and weekday are also passed
        // explicitly to readActivity.
        mPlanViewModel = ViewModelProvider(this, mPlanViewModelFactory)
            .get(PlanViewModel::class.java)

        var mStatsViewModelFactory  = UserStatsFactory(application, selected_date)
        mStatsViewModel = ViewModelProvider(this, mStatsViewModelFactory)
            .get(UserStatViewModel::class.java)

        layoutManager = LinearLayoutManager(this)
        adapter = PlanAdapter(this, application, selected_date, "plan", dayOfWeek)
        plan_list_recycler!!.layoutManager = layoutManager
        plan_list_recycler!!.adapter = adapter
        // simpleCallback is a property initialised when the activity object is constructed, so it
        // already exists here even though it is declared further down.
        ItemTouchHelper(simpleCallback).attachToRecyclerView(plan_list_recycler)

        // READ DATA FROM VIEW MODEL
        mPlanViewModel.readActivity(selected_date, dayOfWeek)
        // Each emission replaces the adapter's rows and keeps plan_list in step with them.
        mPlanViewModel.day_activity!!.observe(this, { planActivity ->
            adapter!!.setData(planActivity, selected_date)
            plan_list = planActivity
        })

        // onDaySelect repeats the onCreate wiring for the new date. Because ViewModelProvider
        // hands back the existing view model instances, the new date reaches them only through
        // readActivity and through the stats calls, which take selected_date as an argument.
        collapsibleCalendar.setCalendarListener(object : CollapsibleCalendar.CalendarListener {
            override fun onDaySelect() {

                selected_date = util.getCollapsibleCalendarDateSelected(collapsibleCalendar)
                dayOfWeek = util.getCollapsibleCalendarWeekNumber(selected_date)
                mPlanViewModelFactory  = PlanViewModelFactory(application, selected_date, dayOfWeek)
                mPlanViewModel = ViewModelProvider(this@Plan, mPlanViewModelFactory)
                    .get(PlanViewModel::class.java)

                // The previous day's LiveData keeps delivering its rows: stop observing it first.
                mPlanViewModel.day_activity!!.removeObservers(this@Plan)
                mPlanViewModel.readActivity(selected_date, dayOfWeek)

                mStatsViewModelFactory  = UserStatsFactory(application, selected_date)
                mStatsViewModel = ViewModelProvider(this@Plan, mStatsViewModelFactory)
                    .get(UserStatViewModel::class.java)

                // A new PlanAdapter is built because the adapter takes the date and weekday in its
                // constructor.
                adapter = PlanAdapter(this@Plan, application, selected_date,"plan", dayOfWeek)
                plan_list_recycler!!.layoutManager = layoutManager
                plan_list_recycler!!.adapter = adapter
                mPlanViewModel.day_activity!!.observe(this@Plan, { planActivity->
                    adapter!!.setData(planActivity, selected_date)
                    plan_list = planActivity
                })
            }

            override fun onClickListener() {
                TODO("Not yet implemented")
            }

            override fun onDayChanged() {
                TODO("Not yet implemented")
            }

            override fun onItemClick(view: View) {
            }

            override fun onDataUpdate() {}
            override fun onMonthChange() {}
            override fun onWeekChange(i: Int) {}
        })

        plan_list_recycler!!.addOnScrollListener(object : RecyclerView.OnScrollListener()
        {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Scrolling toward the top (dy < 0) shows the add button again and scrolling down
                // hides it; dy 0 leaves it as it is.
                if (dy < 0)
                    add_activity_btn.show();
                else if (dy > 0)
                    add_activity_btn.hide();
            }



        })

        // Builds a fresh add-activity dialog on every tap. The views are lateinit locals captured
        // by the listener lambdas. They are assigned from the inflated layout after the builder is
        // set up but before dialog.show, so every handler sees them bound.
        add_activity_btn.setOnClickListener(View.OnClickListener {

            var showRepeatDialog = ShowRepeatDialog()
            lateinit var titleEditText: TextInputEditText
            lateinit var hourTimeSlider: NumberPicker
            lateinit var minuteTimeSlider: NumberPicker
            lateinit var notifyStartBtn: SwitchMaterial
            lateinit var repeatBtn: SwitchMaterial
            var notifyText = ""
            var time_in_minutes = 0
            lateinit var notification_txt: TextView
            // hour and minute stay 0 unless the notification time picker is confirmed. They feed
            // both the stored from-to text and the notification number.
            var hour = 0
            var minute=0
            var isRepeat = false




            val builder: AlertDialog.Builder = AlertDialog.Builder(this)
            val container = FrameLayout(this)

            // The builder's OK button dismisses the dialog after this handler runs, so a zero
            // duration only shows the toast and saves nothing.
            builder.setPositiveButton("OK") { dialog, which ->

                    val hourTimeSliderValue = hourTimeSlider.getValue()
                    val minuteTimeSliderValue = minuteTimeSlider.getValue()
                    // The duration is in whole minutes; for example, 1 hour and 30 minutes gives
                    // 90.
                    time_in_minutes = hourTimeSliderValue * 60 + minuteTimeSliderValue
                if(time_in_minutes == 0){
                    Toast.makeText(this@Plan, "Select TimeBox Time", Toast.LENGTH_SHORT).show()
                }else {
                    val to = timeFromTo(hour,minute, time_in_minutes.toFloat())
                    // The notification number joins the hour and minute digits without padding;
                    // for example, 9:05 gives "95" and 14:30 gives "1430".
                    var notification_add_no = "$hour$minute"


                    // If a stats row of type activity exists for this date, its created count is
                    // incremented; otherwise a new row starts at 1. The observer stays registered
                    // until the activity is destroyed, so it runs again on any later emission of
                    // this LiveData.
                    mStatsViewModel.checkIfAlreadyExist("activity", selected_date)
                        .observe(this@Plan,
                            { if (it!! > 0) {
                                // UPDATE STATS
                                mStatsViewModel.updateCreateActivity(selected_date)
                            }else{

                                mStatsViewModel.addStats(
                                    UserStatData(0,1, 0, 0L,
                                        "activity", Util().dateToInt(selected_date), selected_date))



                            }
                    })

                    // Without a start notification, a fixed code replaces the number built from
                    // the time.
                    if (notifyStartBtn.isChecked() == false){
                        notification_add_no = "2500"
                    }

                    // Both branches store the duration in milliseconds, so 90 minutes gives
                    // 5,400,000. A repeating activity takes its option and days from
                    // showRepeatDialog and runs from the selected date to a fixed end date. A
                    // one-off activity uses the selected date as both start and end, with the
                    // no-repeat constants.
                    if(repeatBtn.isChecked()){
                        var repeat_option = showRepeatDialog.repeat_option
                        var repeat_days = showRepeatDialog.repeat_days
                        mPlanViewModel.addActivity(
                            PlanData(
                        0,titleEditText.text.toString(),
                        (time_in_minutes*60*1000).toLong(),
                        0,
                        notifyStartBtn.isChecked(),
                        to,
                        selected_date,
                        notification_add_no.toInt(),
                        true,
                        "",
                        Util().dateToInt(selected_date),
                        Util().dateToInt("31/12/2030"),
                        repeat_option,
                        repeat_days
                    )
                        )
                    }else {
                        mPlanViewModel.addActivity(
                            PlanData(
                        0,titleEditText.text.toString(),
                        (time_in_minutes*60*1000).toLong(),
                        0,
                        notifyStartBtn.isChecked(),
                        to,
                        selected_date,
                        notification_add_no.toInt(),
                        false,
                        "",
                        Util().dateToInt(selected_date),
                        Util().dateToInt(selected_date),
                        Constants.NO_REPEAT,
                        Constants.NO_REPEAT_CODE
                    )
                        )
                    }

                    // start_notification_no is a running counter in shared preferences, starting
                    // at 1, and serves as the id for scheduling or cancelling here.
                    val add_activity_sp = getSharedPreferences(Constants.notification_pref, MODE_PRIVATE)
                    val start_notification_no = add_activity_sp.getInt(Constants.notification_no, 1)

                    if(notifyStartBtn.isChecked()) {
                        // Util's Long overload of timeFromTo builds the notification time here,
                        // not the Float version declared in this class.
                        val notification_time = Util().timeFromTo(hour, minute, time_in_minutes.toLong())

                        // showRepeatDialog.repeat_days must be non-null when repeat is on, or the
                        // !! throws.
                        if (repeatBtn.isChecked()) {
                            val setNotification = setNotification()
                            setNotification.setNotification(
                                this@Plan,
                                selected_date,
                                titleEditText.text.toString(),
                                notification_time,
                                start_notification_no,
                                hour,
                                minute,
                                true,
                                showRepeatDialog.repeat_days!!)
                        }else{
                            val setNotification = setNotification()
                            setNotification.setNotification(
                                this@Plan,
                                selected_date,
                                titleEditText.text.toString(),
                                notification_time,
                                start_notification_no,
                                hour,
                                minute,
                                false,
                                "")
                        }

                        notification_txt.visibility = View.VISIBLE
                    }else{
                        // With notifications off, anything scheduled under the current counter
                        // value is cancelled.
                        setNotification().cancelNotification(this@Plan, start_notification_no)
                        notification_txt.visibility = View.GONE
                    }

                    // The counter advances after every saved activity, whether or not a
                    // notification was set.
                    add_activity_sp.edit().putInt(Constants.notification_no, start_notification_no + 1).apply()

                }
                }

            builder.setNegativeButton(
                "Cancel"
            ) { dialog, _ ->
            }

            // The layout is inflated into this FrameLayout below. Inflating with a non-null root
            // attaches the views and returns the root, so dialogLayout is the container itself and
            // findViewById searches its children.
            builder.setView(container)

            val dialog: AlertDialog = builder.create()
            val inflater: LayoutInflater = dialog.getLayoutInflater()

            val dialogLayout: View = inflater.inflate(R.layout.add_edit_acitivity, container)

            // getButton returns null until the dialog is shown, so the button colours are applied
            // in the show listener.
            dialog.setOnShowListener {
                val n = dialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                n.setTextColor(Color.GRAY)
                val p = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
                p.setTextColor(Color.GRAY)
            }

            titleEditText = dialogLayout.findViewById<TextInputEditText>(R.id.add_activity_title)
            hourTimeSlider = dialogLayout.findViewById<NumberPicker>(R.id.add_edit_activity_hour_picker)
            minuteTimeSlider = dialogLayout.findViewById<NumberPicker>(R.id.add_edit_activity_minutes_picker)
            notifyStartBtn = dialogLayout.findViewById<SwitchMaterial>(R.id.add_activity_notify)
            notification_txt = dialogLayout.findViewById<TextView>(R.id.add_activity_notify_time)

            val dialog_title = dialogLayout.findViewById<TextView>(R.id.add_activity_title_txt)
            repeatBtn = dialogLayout.findViewById<SwitchMaterial>(R.id.add_activity_repeat_btn)
            dialog_title.text = "Add Activity"

            // Turning the switch on opens a time picker preset to the current time; confirming it
            // stores hour and minute and shows the from-to preview. Turning the switch off only
            // hides the preview.
            notifyStartBtn.setOnCheckedChangeListener { compoundButton, isCheck ->

                if(isCheck) {
                    val time = Calendar.getInstance().time
                    val picker = MaterialTimePicker.Builder()
                        .setHour(time.hours)
                        .setMinute(time.minutes)
                        .setTitleText("Notification Time")
                        .build()

                    picker.addOnPositiveButtonClickListener {

                        val time_from_to =
                            timeFromTo(picker.hour, picker.minute, time_in_minutes.toFloat())

                        notifyText = time_from_to

                        notification_txt.visibility = View.VISIBLE
                        notification_txt.text = notifyText
                        hour = picker.hour
                        minute=picker.minute

                    }

                    picker.addOnDismissListener {
                    }
                    picker.show(supportFragmentManager, "")
                }else{
                    notification_txt.visibility = View.GONE
                }
            }

            // Each listener enables OK only when its own picker is above zero and does not look at
            // the other picker. The zero-total check in the OK handler stays the final guard.
            hourTimeSlider.setOnScrollListener { numberPicker, i ->

                if(hourTimeSlider.value > 0){
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled = true
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.CYAN);
                }else{
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled = false
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.GRAY);
                }
            }
            minuteTimeSlider.setOnScrollListener { numberPicker, i ->

                if(minuteTimeSlider.value > 0){
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled = true
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.CYAN);
                }else{
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled = false
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.GRAY);
                }

            }


            // Turning repeat on opens the repeat options dialog and passes repeatBtn to it.
            // isRepeat only mirrors the switch.
            repeatBtn.setOnCheckedChangeListener { compoundButton, b ->
                if(b){
                    showRepeatDialog.showRepeatActivityDialog(this, Constants.NO_REPEAT, repeatBtn)

                    isRepeat = true
                }else{
                    isRepeat = false
                }

            }



            dialog.show()
            })

        }

    /**
     * Creates an AppLovin banner with a fixed height of 800 pixels and stores it in the
     * package-level adView. It registers this activity as the listener, adds the banner inside the
     * view with id planning_ad, then starts loading.
     */
    fun createAd() {
        adView = MaxAdView("YOUR_AD_UNIT_ID", this)
        adView!!.setListener(this)
        adView!!.setLayoutParams(FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            800)
        )
        adView!!.setBackgroundColor(Color.TRANSPARENT)

        findViewById<MaxAdView>(R.id.planning_ad).addView(adView)

        adView!!.loadAd()
    }

    /**
     * Builds a 12-hour from-to label from a start time and a length in minutes. For 14:50 and 90
     * minutes, addTo is 90/60 = 1 plus 14%12 = 2, giving 3, and toMinute is 50 + 30 = 80. toHour
     * is then 3 + 80/60 = 4, so the result is "2:50 - 4:20". Minutes are not zero-padded, so 9:05
     * prints as "9:5", and hour 12 prints as 0.
     */
    fun timeFromTo(hour: Int, minute: Int, value: Float): String {
        val addTo = ((value / 60).toInt()) % 12 + (hour%12)
        val toMinute = minute.toFloat() + value % 60
        val toHour = addTo + toMinute.toInt() / 60

        return "${hour%12}:$minute - ${toHour%12}:${(toMinute%60).toInt()}"

    }


    /**
     * Callback that allows swiping left only and sets no drag directions; it paints the delete
     * background and removes the swiped row.
     */
    val simpleCallback = object :
        ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {

        override fun onChildDraw(
            c: Canvas,
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder,
            dX: Float,
            dY: Float,
            actionState: Int,
            isCurrentlyActive: Boolean
        ) {
            val dragPaint = Paint()
            val iconBitmap: Bitmap
            val dest : RectF

            // Custom drawing happens only during a swipe. The default drawing in super runs in
            // every state and moves the row.
            if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {

                val itemView = viewHolder.itemView
                val top = itemView.getTop()
                val bottom = itemView.getBottom()
                val right = itemView.getRight()
                // iconMargin is a third of the row height. The icon is a square of that side,
                // placed one margin in from the right edge and centred vertically. For a 150-pixel
                // row, a margin of 50 puts the icon from right-100 to right-50 and from top+50 to
                // bottom-50.
                val iconMargin = (bottom.toFloat() - top.toFloat() ) /3

                if(dX < 0) {
                    dragPaint.setColor(Color.parseColor("#D32F2F"))
                    // dX is negative when swiping left, so the coloured strip covers a quarter of
                    // the swipe distance, measured from the right edge; dX -400 gives a 100-pixel
                    // strip.
                    c.drawRect(RectF(right + dX / 4, top.toFloat(), right.toFloat(), bottom.toFloat()), dragPaint)
                    // The drawable is turned into a 100 by 100 bitmap on every frame and scaled
                    // into dest.
                    iconBitmap = getDrawable(R.drawable.ic_baseline_delete_sweep_24)!!.toBitmap(100, 100)
                    dest = RectF(right - 2* iconMargin, top + iconMargin, right - iconMargin, bottom - iconMargin)
                    c.drawBitmap(iconBitmap, null, dest, dragPaint)
                }
            }

            super.onChildDraw(
                c,
                recyclerView,
                viewHolder,
                dX,
                dY,
                actionState,
                isCurrentlyActive
            )
        }

        override fun onMove(
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder,
            target: RecyclerView.ViewHolder
        ): Boolean {
            // No drag directions are set, so ItemTouchHelper never asks to move a row.
            return false
        }

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {

            // The row is looked up by adapter position in the LiveData's current list, so that
            // list must be in the same order as the adapter's rows. A position of NO_POSITION (-1)
            // would throw.
            val deletedActivity: PlanData =
                mPlanViewModel.day_activity!!.value!![viewHolder.adapterPosition]
            // The row leaves the screen when day_activity emits again after the delete. The cancel
            // below uses the row's id as the notification number.
            mPlanViewModel.deleteActivity(deletedActivity)
            // CANCEL NOTIFICATION
            val cancelNotification = setNotification()
            cancelNotification.cancelNotification(this@Plan, deletedActivity.id)

        }

    }



    override fun onAdLoaded(ad: MaxAd) {}

    override fun onAdDisplayed(ad: MaxAd) {}


    /**
     * Only the two failure callbacks act: they hide the package-level adView, which createAd sets.
     */
    override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
        adView?.visibility = View.GONE
    }

    override fun onAdClicked(ad: MaxAd) {}

    override fun onAdHidden(ad: MaxAd) {

    }

    override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
        adView?.visibility = View.GONE

    }

    override fun onAdCollapsed(ad: MaxAd) {}

    override fun onAdExpanded(ad: MaxAd) {}


    /**
     * Inflates the shared toolbar menu and hides all four of its items on this screen; the two
     * click listeners only consume clicks.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        val inflater: MenuInflater = menuInflater
        inflater.inflate(R.menu.main_tool_bar, menu)

        val share = menu!!.findItem(R.id.menu_share)
        val setting = menu.findItem(R.id.menu_setting)
        val music = menu.findItem(R.id.menu_music)
        val book = menu.findItem(R.id.book)

        share.isVisible = false
        music.isVisible = false
        setting.isVisible = false
        book.isVisible = false
        share.setOnMenuItemClickListener {
            true
        }
        setting.setOnMenuItemClickListener {
            true
        }

        return true
    }

    /**
     * The toolbar's up arrow behaves like the back button.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }


}
