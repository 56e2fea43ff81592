/*
 * Home screen of the app: on creation it may ask to be exempted from battery optimization, loads a
 * banner ad, reads today's date and weekday number, and binds a horizontal RecyclerView of day
 * cards to a HomeAdapter. The adapter's data comes from PlanViewModel's day_activity LiveData, and
 * each emission also toggles the empty-list prompt. The toolbar menu keeps a light/dark theme
 * choice in shared preferences and applies it through AppCompatDelegate. The add button and the
 * add menu item both open the dialog built by addNewActivity. Two top-level functions show
 * promotional dialogs that open a store listing, falling back to a web page.
 */
package com.selnomex.timeboxing.ui

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.PowerManager
import android.provider.Settings
import android.util.Log
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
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
import com.selnomex.timeboxing.Constants
import com.selnomex.timeboxing.R
import com.selnomex.timeboxing.adapter.HomeAdapter
import com.selnomex.timeboxing.data.PlanViewModel
import com.selnomex.timeboxing.data.PlanViewModelFactory
import com.selnomex.timeboxing.data.UserStatViewModel
import com.selnomex.timeboxing.data.UserStatsFactory
import com.selnomex.timeboxing.utils.ShowRepeatDialog
import com.selnomex.timeboxing.utils.Util
import com.shawnlin.numberpicker.NumberPicker
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.text.Html

/**
 * Implements MaxAdViewAdListener so it can be the listener for the MAX banner that createAd
 * builds; only the two failure callbacks do anything, hiding that banner.
 */
class Home : AppCompatActivity(), MaxAdViewAdListener {

    /**
     * Set in onCreate and released in onDestroy; being lateinit, onDestroy throws if onCreate
     * never reached the assignment.
     */
    lateinit var swipe_card_adapter: HomeAdapter
    /**
     * Taken once from Util in onCreate and passed to the adapter, both view model factories and
     * readActivity, so the screen stays on that day until the activity is recreated.
     */
    lateinit var current_date: String

    private lateinit var mPlanViewModel: PlanViewModel
    private lateinit var mUserStatsModel: UserStatViewModel

    private var layoutManager: RecyclerView.LayoutManager? = null
    /**
     * Weekday number from Util, always passed together with current_date to the adapter and the
     * plan view model.
     */
    var weekDayNumber = 0

    /**
     * Navigation buttons; each click listener set in onCreate starts its own activity.
     */
    lateinit var plan: FloatingActionButton
    lateinit var history: FloatingActionButton
    lateinit var pomodora_btn: FloatingActionButton

    override fun onCreate(saveInstanceState: Bundle?) {
        super.onCreate(saveInstanceState)
        setContentView(R.layout.home)


        val context: Context = this
        // Runs before any view setup; if the app is not exempt, the system settings request opens
        // on top of this screen right away.
        checkBatteryOptimization(context)

        plan = findViewById(R.id.home_plan_btn)
        history = findViewById(R.id.home_history_btn)
        pomodora_btn = findViewById(R.id.home_pomodora_btn)

        val add_btn: FloatingActionButton = findViewById(R.id.home_add_timebox_btn)
        val empty_list_msg: ConstraintLayout = findViewById(R.id.home_add_new_activity_layout)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.title = "Time Boxing"
        setSupportActionBar(toolbar)

        // Google Mobile Ads banner, loaded with a default request and no targeting.
        val adView: AdView = findViewById(R.id.home_ad)
        val adRequest: AdRequest = AdRequest.Builder().build()
        adView.loadAd(adRequest)
        Log.i("AD : ", "onCreate: Ad Display "+ adView.toString())


        val util = Util()
        current_date = util.getSystemDate()
        weekDayNumber = util.getSystemDateWeekNumber()

        val recyclerView: RecyclerView = findViewById(R.id.container)
        // Keeps one off-screen card view cached so swiping back to it does not always rebind.
        recyclerView.setItemViewCacheSize(1)

        // Horizontal and not reversed, so cards scroll left to right in adapter order.
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        swipe_card_adapter = HomeAdapter(context, application, current_date, recyclerView, weekDayNumber)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = swipe_card_adapter

        // Makes each fling settle on a single card; see SnapHelperOneByOne below.
        SnapHelperOneByOne().attachToRecyclerView(recyclerView)


        val plan_viewModel_factory = PlanViewModelFactory(application, current_date, weekDayNumber)
        // ViewModelProvider keys by class and owner, so after a configuration change the existing
        // PlanViewModel is returned and the factory's date arguments are not used again.
        mPlanViewModel =
            ViewModelProvider(this, plan_viewModel_factory).get(PlanViewModel::class.java)

        val plan_stats_factory = UserStatsFactory(application,current_date)
        mUserStatsModel = ViewModelProvider(this, plan_stats_factory).get(UserStatViewModel::class.java)


        // Runs before the observer is attached; day_activity is asserted non-null on the next
        // line, which throws if it is still null.
        mPlanViewModel.readActivity(current_date, weekDayNumber)
        // Observation is tied to this activity's lifecycle, and each emitted list fully replaces
        // the adapter's data.
        mPlanViewModel.day_activity!!.observe(this, Observer { listPlan ->

            swipe_card_adapter.setData(listPlan)

            // An empty list shows the add-activity prompt; any other size hides it with GONE, so
            // it takes no layout space.
            if(listPlan.size == 0){
                empty_list_msg.visibility = View.VISIBLE
            }else{
                empty_list_msg.visibility = View.GONE
            }

        })

        // No flag is checked, so the promotional dialog appears on every onCreate, including
        // recreation after rotation or a theme switch.
        newVersionDialog(context)

        // Same entry point as the add item in the toolbar menu.
        add_btn.setOnClickListener {
            addNewActivity()
        }

        plan.setOnClickListener {
            val p = Intent(this,Plan::class.java)
            startActivity(p)
        }

        pomodora_btn.setOnClickListener {
            val i = Intent(this,Pomodora::class.java)
            startActivity(i)
        }

        history.setOnClickListener {
            val h = Intent(this, History::class.java)
            startActivity(h)
        }

    }


    /**
     * MAX banner, null until createAd runs; the failure callbacks use safe calls, so they do
     * nothing before then.
     */
    private var adView: MaxAdView? = null
    /**
     * Builds a MAX banner full width and 800 pixels tall (LayoutParams sizes are in pixels) on a
     * transparent background, adds it as a child of the view with id home_ad and starts loading;
     * this activity receives its callbacks.
     */
    fun createAd() {
        adView = MaxAdView("YOUR_MAX_AD_UNIT_ID", this)
        adView!!.setListener(this)
        val w = ViewGroup.LayoutParams.MATCH_PARENT
        val h = 800
        adView!!.layoutParams = FrameLayout.LayoutParams(w, h)
        adView!!.setBackgroundColor(Color.TRANSPARENT)
        val rootView: MaxAdView = findViewById(R.id.home_ad)
        rootView.addView(adView)
        adView!!.loadAd()
    }


    /**
     * Builds the menu and wires its items; menu is asserted non-null.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {

        val inflater = menuInflater
        inflater.inflate(R.menu.main_tool_bar, menu)


        val themeChangeBtn = menu!!.findItem(R.id.menu_share)
        val menuAdd = menu.findItem(R.id.menu_setting)
        val menuMusic = menu.findItem(R.id.menu_music)
        val bookBtn = menu.findItem(R.id.book)



        // The item with id menu_share serves as the theme toggle; the book item is hidden,
        // although it still gets a listener below.
        themeChangeBtn.isVisible = true
        bookBtn.isVisible = false

        val systemTheme = "system_theme"
        val pref = applicationContext.getSharedPreferences("music_pref", Context.MODE_PRIVATE)
        val music_btn_obj = pref.getInt("music_on_off",0)
        // Defaults to 1 (night) when nothing is stored. The click listener captures this var and
        // updates it, so repeated taps alternate without rereading preferences.
        var themeMode = pref.getInt(systemTheme,1)

        // The settings item gets the add icon and acts as a second add button.
        menuAdd.icon = getDrawable(R.drawable.menu_add_icon)

        // 1 selects night mode with a light-mode icon, showing what a tap will switch to; any
        // other value selects day mode. Applying the mode here reapplies the stored choice each
        // time the menu is created.
        if(themeMode == 1){
            themeChangeBtn.icon = getDrawable(R.drawable.ic_baseline_light_mode_24)
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
        }else{
            themeChangeBtn.icon = getDrawable(R.drawable.ic_baseline_dark_mode_24)
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
        }

        if (music_btn_obj == 1){
            menuMusic.icon = getDrawable(R.drawable.ic_baseline_fiber_new_24)
        }else{
            menuMusic.icon = getDrawable(R.drawable.ic_baseline_fiber_new_24)
        }

        bookBtn.setOnMenuItemClickListener(BookMenuItemListener(this@Home))
        // Opens the promotional dialog; returning true marks the click as handled.
        menuMusic.setOnMenuItemClickListener {
            timeLeeAppDialog(this@Home)
            return@setOnMenuItemClickListener true
        }
        // Flips mode, icon, stored value and themeMode together. Example: stored 1, a tap sets
        // MODE_NIGHT_NO, writes 0 and sets themeMode to 0, and the next tap reverses all four.
        // apply() writes in the background, and changing the default night mode recreates the
        // activity, so onCreate and this method run again.
        themeChangeBtn.setOnMenuItemClickListener{
            if(themeMode == 1){
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
                themeChangeBtn.icon = getDrawable(R.drawable.ic_baseline_dark_mode_24)
                pref.edit().putInt(systemTheme,0).apply()
                themeMode = 0
            }else{
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
                themeChangeBtn.icon = getDrawable(R.drawable.ic_baseline_light_mode_24)
                pref.edit().putInt(systemTheme,1).apply()
                themeMode = 1
            }
            return@setOnMenuItemClickListener true
        }
        // Same dialog as the floating add button.
        menuAdd.setOnMenuItemClickListener {
            addNewActivity()
            return@setOnMenuItemClickListener true
        }


        return true
    }


    /**
     * Builds an AlertDialog around an empty FrameLayout, inflates the add/edit layout into it,
     * attaches listeners to the inflated views and shows it. The locals below are captured by the
     * lambdas and listeners built later.
     */
    private fun addNewActivity() {

        val showRepeatDialog = ShowRepeatDialog()
        var notify_time : String = ""
        var isRepeat = false

        var activity_hourPicker :NumberPicker?= null
        var activity_minutePicker : NumberPicker? = null
        var notify : SwitchMaterial? = null
        var addActivityNotifyTime : TextView? = null
        var addActivityTitle : TextInputEditText? = null
        var selected_hour : Int = 0
        var repeatValue : Int = 0
        var selected_minute : Int = 0
        var activity_txt : Int = 0
        var activity_picker_pos : Int = 0
        var repeatBtn : SwitchMaterial? = null
        val context : Context = this

        val alertDialog = AlertDialog.Builder(context)
        // Passing this FrameLayout as the inflate root attaches the layout to it, and inflate then
        // returns the FrameLayout, so the lookups below search inside it.
        val view = FrameLayout(context)

        alertDialog.setPositiveButton("OK", NewActivityOkListener(this,
            activity_txt,
            activity_hourPicker,
            activity_picker_pos,
            activity_minutePicker,
            repeatValue,
            selected_hour, selected_minute, notify, repeatBtn, showRepeatDialog, addActivityTitle, addActivityNotifyTime
        ))
        alertDialog.setNegativeButton("Cancel", NewActivityCancelListener)
        alertDialog.setView(view)
        // The dialog is created before inflation so its own layoutInflater is used, and every
        // listener is set before show().
        val dialog = alertDialog.create()
        val customLayout = dialog.layoutInflater.inflate(R.layout.add_edit_acitivity,view)

        dialog.setOnShowListener(NewActivityShowListener(dialog))

        addActivityTitle = customLayout.findViewById(R.id.add_activity_title)
        activity_hourPicker = customLayout.findViewById(R.id.add_edit_activity_hour_picker)
        activity_minutePicker = customLayout.findViewById(R.id.add_edit_activity_minutes_picker)
        notify = customLayout.findViewById(R.id.add_activity_notify)
        addActivityNotifyTime = customLayout.findViewById(R.id.add_activity_notify_time)
        val add_activity_title_tx = customLayout.findViewById<TextView>(R.id.add_activity_title_txt)
        repeatBtn = customLayout.findViewById(R.id.add_activity_repeat_btn)

        // The layout is shared with editing, so the heading is set here for the add case.
        add_activity_title_tx.text = "Add Activity"

        notify!!.setOnCheckedChangeListener(NewActivityNotifyListener(this,
            notify_time,
            repeatValue,
            addActivityNotifyTime,
            selected_hour,
            selected_minute
        ))

        // Turning the switch on opens the repeat dialog, starting from NO_REPEAT and given the
        // switch itself; isRepeat follows the switch state through the closure.
        repeatBtn!!.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {

                showRepeatDialog.showRepeatActivityDialog(context,Constants.NO_REPEAT,repeatBtn)
                isRepeat = true
            }else{
                isRepeat = false
            }
        }

        // Each picker's scroll listener receives that picker and the dialog.
        activity_hourPicker!!.setOnScrollListener(NewActivityHourScrollListener(activity_hourPicker
            ,dialog
        ))
        activity_minutePicker!!.setOnScrollListener(NewActivityMinuteScrollListener(activity_minutePicker,
            dialog
        ))

        dialog.show()

    }

    /**
     * Lets the adapter release what it holds when the activity is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        swipe_card_adapter.onDestroy()

    }

    /**
     * Snap helper that picks the target card itself instead of LinearSnapHelper's distance-based
     * choice.
     */
    class SnapHelperOneByOne : LinearSnapHelper() {
        override fun findTargetSnapPosition(
            layoutManager: RecyclerView.LayoutManager,
            velocityX: Int,
            velocityY: Int
        ): Int {

            // Returning NO_POSITION means no fling snap; this also happens when no view is
            // currently snapped.
            if (layoutManager !is RecyclerView.SmoothScroller.ScrollVectorProvider) {
                return RecyclerView.NO_POSITION
            }
            val currentView: View = findSnapView(layoutManager) ?: return RecyclerView.NO_POSITION
            val currentPosition = layoutManager.getPosition(currentView)
            // The cast relies on the LinearLayoutManager set in onCreate. A horizontal fling
            // faster than 100 targets the last visible item; the first visible item is the default
            // result.
            var first: Int = (layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
            var last: Int = layoutManager.findLastVisibleItemPosition()
            if (velocityX > 100) {
                first = last
            } else if (velocityX >= 100) {
                first = currentPosition
            }
            return first
        }
    }

    /**
     * Only on API 23 and above, where isIgnoringBatteryOptimizations exists. If the app is not
     * exempt, it opens the system request for this package, and it does so on every call, since
     * the user's earlier answer is not remembered.
     */
    fun checkBatteryOptimization(mContext: Context) {

        val pm = mContext.getSystemService(POWER_SERVICE) as PowerManager
        val packageName = mContext.packageName

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val intent = Intent()
            val isIgnoring = pm.isIgnoringBatteryOptimizations(packageName)

            if (!isIgnoring) {
                // The package: URI tells the settings screen which app the request is for.
                intent.data = Uri.parse("package:$packageName")

                intent.action =
                    Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS
                mContext.startActivity(intent)
            }
        }
    }

    /**
     * MAX, ADS
     */
    override fun onAdLoaded(ad: MaxAd?) {
    }
    override fun onAdDisplayed(ad: MaxAd?) {}
    override fun onAdClicked(ad: MaxAd?) {}
    override fun onAdHidden(ad: MaxAd?) {}
    override fun onAdExpanded(ad: MaxAd?) {}
    override fun onAdCollapsed(ad: MaxAd?) {}
    /**
     * Hides the MAX banner on a failed load; the safe call skips this when createAd never ran.
     */
    override fun onAdLoadFailed(adUnitId: String?, error: MaxError?) {

        adView?.visibility = View.GONE
    }
    /**
     * Same handling as a failed load: the banner is hidden on a display error.
     */
    override fun onAdDisplayFailed(ad: MaxAd?, error: MaxError?) {

        adView?.visibility = View.GONE
    }

}

/**
 * Builds and shows a one-button dialog with orange title and message set through a font tag. The
 * dialog is returned already showing.
 */
fun newVersionDialog(context: Context): Dialog {
    val builder = AlertDialog.Builder(context)
    builder.setMessage(
        Html.fromHtml(
            "<font color='#FF7F27'>" +
                    "We just released a great app for habit tracking.\nMicro habits" +
                    "</font>"
        )
    )
    builder.setTitle(Html.fromHtml("<font color='#FF7F27'>New App</font>"))
    // Opens the store app through the market scheme; if no activity can handle it, the
    // ActivityNotFoundException path opens the web listing instead.
    builder.setPositiveButton("Try",
        object : DialogInterface.OnClickListener {
            override fun onClick(dialogInterface: DialogInterface, i: Int) {
                try {
                    context.startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=com.selnomex.microhabits")
                        )
                    )
                } catch (e: ActivityNotFoundException) {
                    context.startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse(
                                "https://play.google.com/apps/testing/com.selnomex.microhabits"
                            )
                        )
                    )
                }
            }
        })

    val alert = builder.create()
    // getButton gives a button only after the dialog is shown, so the cyan colour is set in the
    // show listener.
    alert.setOnShowListener {
        alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.CYAN)

    }
    alert.show()
    return alert
}

/**
 * Same structure as newVersionDialog with different text and target package; opened from the music
 * menu item, with the button recoloured in the show listener and a web fallback when no store app
 * handles the link.
 */
fun timeLeeAppDialog(context: Context): Dialog {
    val builder = AlertDialog.Builder(context)
    builder.setMessage(
        Html.fromHtml(
            "<font color='#FF7F27'>" +
                    "We have stop supporting this app.\n\nGet NEW and UPDATED version of this app \nTimeLee" +
                    "</font>"
        )
    )
    builder.setTitle(Html.fromHtml("<font color='#FF7F27'>New App</font>"))
    builder.setPositiveButton("Update",
        object : DialogInterface.OnClickListener {
            override fun onClick(dialogInterface: DialogInterface, i: Int) {
                try {
                    context.startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=com.selnomex.timelee")
                        )
                    )
                } catch (e: ActivityNotFoundException) {
                    context.startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse(
                                "https://play.google.com/apps/testing/com.selnomex.timelee"
                            )
                        )
                    )
                }
            }
        })

    val alert = builder.create()
    alert.setOnShowListener {
        alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.CYAN)

    }
    alert.show()
    return alert
}
