/*
 * Runs a Pomodoro cycle on a single countdown. An Hourglass timer counts down work, short-break or
 * long-break phases, and work_or_break records which phase the next finish closes. The play button
 * starts, pauses or resumes a phase, and a long press skips a running break. When a work phase
 * finishes, today's PomodoraData row is inserted or its session count incremented, the pomodoro
 * stats row is updated, and the next break is chosen from that count and interval. Phase lengths,
 * interval and daily target are kept in shared preferences and edited in a bottom sheet, while the
 * sound toggle sits in its own preference file.
 */
package com.selnomex.timeboxing.ui

import android.content.Context
import android.content.SharedPreferences
import android.media.MediaPlayer
import android.os.Build
import android.os.Bundle
import android.os.PowerManager
import android.os.SystemClock
import android.os.VibrationEffect
import android.os.Vibrator
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import com.ankushgrover.hourglass.Hourglass
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxAdView
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.selnomex.timeboxing.R
import com.selnomex.timeboxing.data.PlanViewModel
import com.selnomex.timeboxing.data.PlanViewModelFactory
import com.selnomex.timeboxing.data.PomodoraData
import com.selnomex.timeboxing.data.PomodoraViewModel
import com.selnomex.timeboxing.data.PomodoraViewModelFactory
import com.selnomex.timeboxing.data.UserStatData
import com.selnomex.timeboxing.data.UserStatViewModel
import com.selnomex.timeboxing.data.UserStatsFactory
import com.selnomex.timeboxing.utils.Util
import com.owl93.dpb.CircularProgressView
import com.shawnlin.numberpicker.NumberPicker
import com.applovin.mediation.ads.MaxInterstitialAd

lateinit var interstitialAd: MaxInterstitialAd
var retryAttempt = 0.0

/**
 * The activity registers as a MaxAdViewAdListener, whose failure callbacks act on the
 * package-level adView declared next to Plan.
 */
class Pomodora : AppCompatActivity() , MaxAdViewAdListener {

    var dialog_title="";
    /**
     * Phase lengths are in milliseconds: 1,500,000 is 25 minutes of work and 300,000 is 5 minutes
     * of break. dialog_time is decremented by every tick, so it holds the time left while a phase
     * runs; the _abs fields keep the configured lengths.
     */
    var dialog_time:Long=1500000
    var dialog_break:Long=300000

    // for saved to database
    var dialog_time_abs:Long=1500000
    var dialog_break_abs:Long=300000

    lateinit var from_to : TextView
    private lateinit var  mUserStatsModel : UserStatViewModel
    // pref data
    var interval:Int=3
    var pomodoro_daily_target=5
    /**
     * The long break length is in milliseconds, where 600,000 is 10 minutes. interval, declared
     * above, is the number of work sessions between long breaks.
     */
    var long_break_time:Long=600000

    lateinit var hourglass: Hourglass
    lateinit var pomodora_progress_bar: CircularProgressView
    /**
     * The getter is renamed on the JVM so this property does not clash with Activity.getTitle().
     */
    @get:JvmName("getTitle_2")
    lateinit var title: TextView
    lateinit var play_pause_btn: FloatingActionButton
    lateinit var time: TextView
    lateinit var status: TextView
    /**
     * Holds the current phase as "work", "break" or "long_break"; onTimerFinish and the play
     * handler branch on it.
     */
    var work_or_break="work"
    lateinit var pomodora_timer_count:TextView
    /**
     * A new wake lock is created each time a phase starts and is released in onTimerFinish.
     */
    lateinit var wakeLock: PowerManager.WakeLock
    lateinit var sharedpreferences:SharedPreferences
    /**
     * Session number shown in the counter, which is one more than today's stored day_review.
     */
    var pomodoraCount=1

    private lateinit var mPlanViewModel: PlanViewModel
    private lateinit var mPomodoraViewModel: PomodoraViewModel

    lateinit var today_record:PomodoraData

    /**
     * Keys inside the pomodoro_pref file. They must match between the first-run defaults,
     * putPrefData and the settings dialog.
     */
    var preference_name="pomodoro_pref"
    var preference_work_time="work_time"
    var preference_daily_target="pomodora_target"
    var preference_break_time="break_time"
    var preference_break_interval="break_interval"
    var preference_long_break_time="long_break_time"


    // long break switcher
    var long_break=false
    //music_on_off setting
    var music_on_off =0

    /**
     * The number of rows for today returned by checkIfAlreadyExist. When it is above zero,
     * today_record holds today's row once readPomo delivers.
     */
    var already_exist=0


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pomodora)

        // interstitial add
        var mInterstitialAd: InterstitialAd? = null

        // adMob interstitial add  initialize

        var adRequest = AdRequest.Builder().build()
        MobileAds.initialize(this){}

        // The mInterstitialAd local is captured by the hourglass object. It stays null if loading
        // fails, and onTimerFinish then skips the ad.
        InterstitialAd.load(this,"ca-app-pub-0000000000000000/0000000000", adRequest, object : InterstitialAdLoadCallback() {
            override fun onAdFailedToLoad(adError: LoadAdError) {
                Log.i("AD : ","onAdFailedToLoad: inter loded not")

                mInterstitialAd = null
            }

            override fun onAdLoaded(interstitialAd: InterstitialAd) {
                Log.i("AD : ","onAdFailedToLoad: inter loded")
                mInterstitialAd = interstitialAd
            }
        })


        sharedpreferences = getApplicationContext().getSharedPreferences(preference_name, MODE_PRIVATE);
        pomodora_progress_bar=findViewById(R.id.pomodora_timer_bar)
        from_to=findViewById(R.id.pomodora_from_to_time)
        status=findViewById(R.id.pomodora_status)
        play_pause_btn=findViewById(R.id.pomodora_play_pause_btn)
        time=findViewById(R.id.pomodora_time_)
        pomodora_timer_count=findViewById(R.id.pomodora_timer_counter)

        // tool bar init

        val toolbar = findViewById<Toolbar>(R.id.pomodora_toolbar)
        toolbar.setTitle("Pomodoro Timer")


        setSupportActionBar(toolbar)

        getSupportActionBar()!!.setDisplayHomeAsUpEnabled(true)
        // own functions init


        var powerManager = getSystemService(Context.POWER_SERVICE) as PowerManager

        // ad

        var adView:AdView=findViewById(R.id.planning_ad)
        adView.loadAd(adRequest)

        var util= Util()
        var currentDate= util.getSystemDate()
        var weekDayNumber= util.getSystemDateWeekNumber()

        // read timer conf

        time.setText(Util().milliToString(dialog_time,true,true));
        work_or_break="work"
        // Until today's row is read the counter shows session 1; the readPomo observer below
        // replaces it.
        pomodora_timer_count.setText("1"+ " of " +pomodoro_daily_target.toString()+" Sessions " )
        // The status line uses the first two characters of the formatted time as the minute
        // figure.
        status.setText("Stay focused for "+time.text.slice(IntRange(0,1)).toString() +" minutes")

        // view model

        mPomodoraViewModel= ViewModelProvider(this,PomodoraViewModelFactory(application,currentDate)).get(PomodoraViewModel::class.java)
        mUserStatsModel= ViewModelProvider(this,UserStatsFactory(this.application,currentDate)).get(UserStatViewModel::class.java)

        // When a row for today exists, readPomo loads it into today_record and sets the counter to
        // day_review+1; with 2 sessions done and a target of 5 it shows "3 of 5". Every emission
        // here with a positive count registers one more readPomo observer.
        mPomodoraViewModel.checkIfAlreadyExist(currentDate).observe(this, androidx.lifecycle.Observer {
            already_exist=it

            if(already_exist > 0){
                mPomodoraViewModel.readPomo(currentDate).observe(this, androidx.lifecycle.Observer {
                    today_record=it;
                    pomodora_timer_count.setText((it.day_review+1).toString() + " of " +pomodoro_daily_target.toString()+"  Sessions")
                    pomodoraCount= it.day_review+1
                })// set counter



            }
        })

        mPlanViewModel = ViewModelProvider(this,PlanViewModelFactory(application,currentDate,weekDayNumber)).get(PlanViewModel::class.java)


        // timerRunning is a local shared by the hourglass callbacks and the button handlers. It is
        // true from start until finish or skip, and pausing leaves it true.
        var timerRunning=false // for knowing that time is running or not
        // The bar counts seconds plus one, so 1,500,000 ms gives a maximum of 1,501, and each tick
        // lowers the progress by 1.
        pomodora_progress_bar.setMaxValue((dialog_time/1000+1).toFloat())
        pomodora_progress_bar.setProgress((dialog_time/1000+1).toFloat())
        hourglass=object :Hourglass(){
            // Called once per second (interval 1000). timeRemaining is formatted for display,
            // while dialog_time and the bar step down alongside it.
            override fun onTimerTick(timeRemaining: Long) {
                var temp_time=Util().milliToString(timeRemaining,true,true);
                time.setText(temp_time)
                dialog_time-=1000
                pomodora_progress_bar.setProgress((pomodora_progress_bar.getProgress())-1)
            }

            override fun onTimerFinish() {
                // A timer is started only from the play handler, which creates and acquires
                // wakeLock in the same call, so the lateinit is set by the time this runs.
                wakeLock.release()

                mInterstitialAd?.let {
                    it.show(this@Pomodora)
                }
                var v = getSystemService(VIBRATOR_SERVICE) as Vibrator
                //Vibrate for 750 milliseconds
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    v.vibrate(VibrationEffect.createOneShot(750, VibrationEffect.DEFAULT_AMPLITUDE))
                } else {
                    v.vibrate(750)
                }

                // play ring sound

                if(music_on_off==0){
                    // The finish sound plays only while music_on_off is 0.
                    val mediaPlayer = MediaPlayer.create(this@Pomodora, R.raw.timer_finish)
                    mediaPlayer.start()
                }
                // Finishing a work phase records the session and sets up a break; finishing either
                // break sets up the next work phase. Neither restarts the timer: the button goes
                // back to play and timerRunning becomes false.
                if(work_or_break=="work"){

                    // With no row for today, the first completed session inserts one with a count
                    // of 1. Later completions increment the count held in today_record.
                    if(already_exist==0){

                        mPomodoraViewModel.addPomo(PomodoraData(0,1,dialog_time_abs,1,currentDate,pomodoro_daily_target.toShort()))



                    }
                    else{
                        mPomodoraViewModel.updatePomoCounter(today_record.id,(today_record.day_review+1).toShort())

                    }
                    // updateCompletePomodoro receives the configured work length, dialog_time_abs,
                    // not the decremented dialog_time; a missing stats row is created instead.
                    mUserStatsModel.checkIfAlreadyExist("pomodoro",currentDate).observe(this@Pomodora, androidx.lifecycle.Observer {
                        if (it>0){
                            mUserStatsModel.updateCompletePomodoro("pomodoro",dialog_time_abs)
                        }else{
                            mUserStatsModel.addStats(UserStatData(0,1,0,dialog_time_abs,"pomodoro",Util().dateToInt(currentDate),currentDate))
                        }
                    })
                    // A long break comes only when today's row already existed before this finish
                    // and the session number divides evenly by interval. For example, with
                    // interval 3 and day_review 2, (2+1)%3 is 0, so a long break follows. The first
                    // completion of a day always leads to a short break.
                    if((already_exist>0) && (today_record.day_review+1)%interval==0){
                        timerRunning=false
                        pomodora_progress_bar.setMaxValue((long_break_time/1000+1).toFloat())
                        pomodora_progress_bar.setProgress((long_break_time/1000+1).toFloat())
                        play_pause_btn.setImageResource(R.drawable.ic_baseline_play_circle_24)
                        var temp_time=Util().milliToString(long_break_time,true,true);
                        time.setText(temp_time)
                        // The counter is hidden during either break and shown again when work
                        // resumes.
                        work_or_break="long_break"
                        pomodora_timer_count.setVisibility(View.GONE)
                        status.setText("Take a long break for "+temp_time.slice(IntRange(0,1)) +" minutes")

                    }
                    else{
                        timerRunning=false
                        pomodora_progress_bar.setMaxValue((dialog_break_abs/1000+1).toFloat())
                        pomodora_progress_bar.setProgress((dialog_break_abs/1000+1).toFloat())
                        play_pause_btn.setImageResource(R.drawable.ic_baseline_play_circle_24)
                        var temp_time=Util().milliToString(dialog_break_abs,true,true);
                        time.setText(temp_time)
                        work_or_break="break"
                        pomodora_timer_count.setVisibility(View.GONE)
                        status.setText("Take a break for "+temp_time.slice(IntRange(0,1)) +" minutes")
                    }
                }
                else if(work_or_break=="break" || work_or_break=="long_break"){
                    timerRunning=false
                    pomodora_progress_bar.setMaxValue((dialog_time_abs/1000+1).toFloat())
                    pomodora_progress_bar.setProgress((dialog_time_abs/1000+1).toFloat())
                    play_pause_btn.setImageResource(R.drawable.ic_baseline_play_circle_24)
                    var temp_time=Util().milliToString(dialog_time_abs,true,true);
                    time.setText(temp_time)
                    work_or_break="work"
                    pomodora_timer_count.setVisibility(View.VISIBLE)
                    status.setText("Stay focused for "+temp_time.slice(IntRange(0,1)) +" minutes")


                }

                // checking initialize already or not
                mPomodoraViewModel.checkIfAlreadyExist(currentDate).observe(this@Pomodora, androidx.lifecycle.Observer {
                    // Re-reading existence after each finish lets a row that was just inserted
                    // raise already_exist above zero. The next work finish then takes the update
                    // path, with today_record loaded.
                    already_exist=it

                    if(already_exist > 0){
                        mPomodoraViewModel.readPomo(currentDate).observe(this@Pomodora, androidx.lifecycle.Observer {
                            today_record=it;
                            pomodora_timer_count.setText((it.day_review+1).toString() + " of " +pomodoro_daily_target.toString()+"  Sessions")
                            pomodoraCount= it.day_review+1
                        })// set counter



                    }
                })
            }
        }

        // timer initialized


        // pref data read and put

        if(sharedpreferences.getInt("1",0)==0){
            // The int under key "1" marks that the defaults have been written. On the first launch
            // the field defaults are stored; later launches load the saved values through
            // putPrefData instead.
            sharedpreferences.edit().putInt("1",1).apply()
            sharedpreferences.edit().putLong(preference_break_time,dialog_break).apply()
            sharedpreferences.edit().putInt(preference_break_interval,interval).apply()
            sharedpreferences.edit().putLong(preference_long_break_time,long_break_time).apply()
            sharedpreferences.edit().putLong(preference_work_time,dialog_time).apply()
            sharedpreferences.edit().putInt(preference_daily_target,pomodoro_daily_target).apply()
        }
        else{
            putPrefData()

        }


        // button click and run timer
        var playPauseStatus=1
        // playPauseStatus, declared above, is 1 while work runs, 0 while work is paused and 2
        // while a break runs; a break cannot be paused, only skipped by long press. Taps within
        // 500 ms of the last accepted tap are ignored.
        var mLastClickTime:Long = 0
        play_pause_btn.setOnClickListener{
                if (SystemClock.elapsedRealtime() - mLastClickTime < 500){
                    return@setOnClickListener;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
            // With no phase running, a tap starts the phase named by work_or_break with its
            // configured length and a fresh wake lock.
            if(!timerRunning)

            {
                if(work_or_break=="long_break"){
                    timerRunning=true
                    hourglass.setTime(long_break_time)
                    hourglass.setInterval(1000)
                    hourglass.startTimer()
                    playPauseStatus=2
                    play_pause_btn.setImageResource(R.drawable.ic_baseline_skip_next_24)
                    getRemainTime(long_break_time)
                    wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "pomodora");
                    wakeLock.acquire()

                }
                else if(work_or_break=="work"){
                    timerRunning=true
                    hourglass.setTime(dialog_time_abs)
                    hourglass.setInterval(1000)
                    hourglass.startTimer()
                    playPauseStatus=1
                    play_pause_btn.setImageResource(R.drawable.ic_baseline_pause_circle_filled_24)
                    getRemainTime(dialog_time_abs)
                    wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "pomodora");
                    wakeLock.acquire()
                    // Starting a work phase also counts a created pomodoro in today's stats row,
                    // or creates that row if it is missing.
                    mUserStatsModel.checkIfAlreadyExist("pomodoro",currentDate).observe(this@Pomodora, androidx.lifecycle.Observer {
                        if (it>0){
                            mUserStatsModel.updateCreatePomodoro()
                        }else{
                            mUserStatsModel.addStats(UserStatData(0,1,0,dialog_time_abs,"pomodoro",Util().dateToInt(currentDate),currentDate))
                        }
                    })
                }
                else{
                    timerRunning=true
                    hourglass.setTime(dialog_break_abs)
                    hourglass.setInterval(1000)
                    hourglass.startTimer()
                    playPauseStatus=2
                    play_pause_btn.setImageResource(R.drawable.ic_baseline_skip_next_24)
                    getRemainTime(dialog_break_abs)
                    wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "pomodora");
                    wakeLock.acquire()


                }
            }
            else if(playPauseStatus==1){
                // Only a running work phase reaches this pause branch, because breaks set status
                // 2.
                playPauseStatus=0
                play_pause_btn.setImageResource(R.drawable.ic_baseline_play_circle_24)
                hourglass.pauseTimer()
            }
            else if(playPauseStatus==0){
                playPauseStatus=1
                hourglass.resumeTimer()
                play_pause_btn.setImageResource(R.drawable.ic_baseline_pause_circle_filled_24)
            }
            else if(playPauseStatus==2){
                Toast.makeText(this,"Touch and Hold the Skip button to Skip the break time",Toast.LENGTH_LONG).show()
            }

        }

        // skip break time

        play_pause_btn.setOnLongClickListener{
            // The long press acts only while a break runs (status 2). playPauseStatus stays 2
            // afterwards, but timerRunning is false, so the next tap takes the start branch, which
            // sets the status again. Returning true consumes the long press, so no click follows
            // it.
            if(playPauseStatus==2){
                hourglass.stopTimer()
                timerRunning=false
                pomodora_progress_bar.setMaxValue((dialog_time_abs/1000+1).toFloat())
                pomodora_progress_bar.setProgress((dialog_time_abs/1000+1).toFloat())
                play_pause_btn.setImageResource(R.drawable.ic_baseline_play_circle_24)
                var temp_time=Util().milliToString(dialog_time_abs,true,true);
                time.setText(temp_time)
                work_or_break="work"
                pomodora_timer_count.setVisibility(View.VISIBLE)
                status.setText("Stay focused for "+temp_time.slice(IntRange(0,1))+" minutes")
            }
            true
        }

    }




    // function to read or write shared preferences

    fun putPrefData(){
        // Loads the saved lengths, interval and target, and copies the lengths into the _abs
        // fields. It then refreshes the counter and resets clock, bar and hourglass for the
        // current phase. It runs on every launch after the first and after the settings dialog
        // saves.
        dialog_time=sharedpreferences.getLong(preference_work_time,dialog_time);
        dialog_break=sharedpreferences.getLong(preference_break_time,dialog_time);
        dialog_time_abs=dialog_time
        dialog_break_abs=dialog_break
        interval=sharedpreferences.getInt(preference_break_interval,interval)
        long_break_time=sharedpreferences.getLong(preference_long_break_time,long_break_time)
        pomodoro_daily_target=sharedpreferences.getInt(preference_daily_target,pomodoro_daily_target)
        pomodora_timer_count.setText(pomodoraCount.toString()+" of "+pomodoro_daily_target.toString()+" Sessions")

        // update status
        if(work_or_break=="work"){
            setClock(dialog_time)
        }
        else if(work_or_break=="break"){
            setClock(dialog_break_abs)
        }
        else{
            setClock(long_break_time)
        }
        getRemainTime(dialog_time_abs)
    }

    // set design and status time when pause or set
    private fun setClock(phase_time:Long) {
        // Puts a phase length into the display, the bar (seconds plus one) and the hourglass
        // without starting it. The status line always uses the focus wording, whatever the phase.
        time.setText(Util().milliToString(phase_time,true,true));
        status.setText("Stay focused for "+time.text.slice(IntRange(0,1)).toString()+" minutes")
        pomodora_progress_bar.setMaxValue((phase_time/1000+1).toFloat())
        pomodora_progress_bar.setProgress((phase_time/1000+1).toFloat())
        hourglass.setTime(phase_time)
        hourglass.setInterval(1000)
    }


    /**
     * Converts the length to whole minutes, so 1,500,000 ms gives 25, and shows the start-end text
     * that PlanViewModel returns for it. Every call adds another observer tied to this activity.
     */
    fun getRemainTime(time:Long){
        mPlanViewModel.getStartEndTime(time/1000/60).observe(this, {
            from_to.setText(it)
        })
    }


    // tool bar setup up

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.main_tool_bar, menu)
        val share = menu!!.findItem(R.id.menu_share)
        val settings = menu.findItem(R.id.menu_setting)
        val sound = menu.findItem(R.id.menu_music)
        menu.findItem(R.id.book).setVisible(false)

        share.setVisible(false)
        val prefMusic="music_on_off"
        val sharedpreferencesMusic = getApplicationContext().getSharedPreferences("music_pref", MODE_PRIVATE);
        // music_on_off is loaded here from its own music_pref file; until this runs it holds 0,
        // which means sound on.
        music_on_off = sharedpreferencesMusic.getInt(prefMusic,0)

        if(music_on_off==0)
            sound.setIcon(getDrawable(R.drawable.ic_baseline_volume_up_24))
        else
            sound.setIcon(getDrawable(R.drawable.ic_baseline_volume_off_24))
        sound.setOnMenuItemClickListener(object :
            MenuItem.OnMenuItemClickListener {
            override fun onMenuItemClick(item: MenuItem): Boolean {
                // Tapping the sound item flips the value between 0 and 1, swaps the icon and saves
                // the new value at once.
                if(music_on_off==0){
                    sound.setIcon(getDrawable(R.drawable.ic_baseline_volume_off_24))
                    sharedpreferencesMusic.edit().putInt(prefMusic,1).apply()

                    music_on_off=1
                }
                else{
                    sound.setIcon(getDrawable(R.drawable.ic_baseline_volume_up_24))
                    sharedpreferencesMusic.edit().putInt(prefMusic,0).apply()
                    music_on_off=0
                }

                return true
            }
        })
        settings.setIcon(getDrawable(R.drawable.ic_baseline_edit_24))

        share.setOnMenuItemClickListener(object :
            MenuItem.OnMenuItemClickListener {
            override fun onMenuItemClick(item: MenuItem): Boolean {
               return true

            }
        })
        settings.setOnMenuItemClickListener(object :
            MenuItem.OnMenuItemClickListener {
            override fun onMenuItemClick(item: MenuItem): Boolean {
                // edit the timer settings
                val bottomDialog = BottomSheetDialog(this@Pomodora)
                // The bottom sheet's pickers work in minutes and are filled from the current
                // values; for example, 1,500,000 ms shows 25.
                bottomDialog.setContentView(R.layout.pomodora_edit_dialog)
                val pomodoro_dialog_work_time = bottomDialog.findViewById<NumberPicker>(R.id.pomodoro_dialog_work_time)
                val pomodoro_dialog_break_time = bottomDialog.findViewById<NumberPicker>(R.id.pomodoro_dialog_break_time)
                val pomodoro_dialog_long_break_interval = bottomDialog.findViewById<NumberPicker>(R.id.pomodoro_dialog_long_break)
                val pomodoro_dialog_long_break_time = bottomDialog.findViewById<NumberPicker>(R.id.pomodoro_dialog_long_break_time)
                val pomodoro_dialog_ok_btn = bottomDialog.findViewById<MaterialButton>(R.id.pomodoro_dialog_ok_btn)
                val pomodoro_dialog_target = bottomDialog.findViewById<NumberPicker>(R.id.pomodoro_dialog_target)
                // setting up the numbers

                pomodoro_dialog_work_time!!.setValue((dialog_time_abs/60000).toInt())
                pomodoro_dialog_break_time!!.setValue((dialog_break_abs/60000).toInt())
                pomodoro_dialog_long_break_interval!!.setValue(interval)
                pomodoro_dialog_long_break_time!!.setValue((long_break_time/60000).toInt())
                pomodoro_dialog_target!!.setValue(pomodoro_daily_target)

                // OK saves each picker value back in milliseconds, so 25 becomes 1,500,000. The
                // product is computed in Int before toLong, so minute values fit up to 35,791.
                pomodoro_dialog_ok_btn!!.setOnClickListener{
                    sharedpreferences.edit().putLong(preference_break_time,(pomodoro_dialog_break_time.getValue()*60000).toLong()).apply()
                    sharedpreferences.edit().putInt(preference_break_interval,pomodoro_dialog_long_break_interval.getValue()).apply()
                    sharedpreferences.edit().putLong(preference_long_break_time,(pomodoro_dialog_long_break_time.getValue()*60000).toLong()).apply()
                    sharedpreferences.edit().putLong(preference_work_time,(pomodoro_dialog_work_time.getValue()*60000).toLong()).apply()
                    sharedpreferences.edit().putInt(preference_daily_target,pomodoro_dialog_target.getValue()).apply()
                    // pomodoro_daily_target still holds the old target here, because putPrefData
                    // reloads it only afterwards. Today's row is updated only if it exists and the
                    // target changed.
                    if(already_exist > 0){
                        if(pomodoro_daily_target!=pomodoro_dialog_target.getValue()){
                            mPomodoraViewModel.updateTarget(today_record.id,pomodoro_dialog_target.getValue().toShort())
                        }
                    }

                    // putPrefData applies the saved values to the fields and resets the clock for
                    // the current phase.
                    putPrefData()

                    bottomDialog.dismiss()
                }

                bottomDialog.show()
                return true
            }
        })

        return true
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    // ad lisenter
    override fun onAdLoaded(ad: MaxAd) {

    }

    /**
     * These handlers act on the package-level adView declared with Plan, not on the AdMob banner
     * loaded in onCreate.
     */
    override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
        adView?.setVisibility(View.GONE)
    }

    override fun onAdDisplayed(ad: MaxAd) {

    }

    override fun onAdHidden(ad: MaxAd) {
    }

    override fun onAdClicked(ad: MaxAd) {
    }

    override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
        adView?.setVisibility(View.GONE)

    }

    override fun onAdExpanded(ad: MaxAd) {
    }

    override fun onAdCollapsed(ad: MaxAd) {
    }


}
