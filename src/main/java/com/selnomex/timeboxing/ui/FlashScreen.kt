/*
 * Shows a splash layout, then after one second sends the user on. On the first run it schedules a
 * reminder for tomorrow, records that the first run happened, and opens IntroScreen. On later runs
 * it opens Home. onCreate posts the delayed runnable first and then sets the night mode from a
 * stored preference.
 */
package com.selnomex.timeboxing.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import com.selnomex.timeboxing.Constants
import com.selnomex.timeboxing.R
import com.selnomex.timeboxing.utils.Util
import com.selnomex.timeboxing.utils.setNotification
import com.safedk.android.utils.Logger
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class FlashScreen : AppCompatActivity() {
    /**
     * Handler() binds to the looper of the thread that creates it, which is the main thread here
     * because it is created in onCreate.
     */
    private var mDelayHandler: Handler? = null
    private val SPLASH_DELAY: Long = 1000
    internal val mRunnable: Runnable = Runnable {
        // If the activity is already finishing when the delay ends, or was destroyed (setting the
        // night mode below recreates it), it opens no other screen.
        if (!isFinishing && !isDestroyed) {
            val sharedPreferences = applicationContext.getSharedPreferences("user_info", MODE_PRIVATE)
            // Key "1" in "user_info" acts as a first-run flag. It reads 0 until it is set to 1
            // below, so a fresh install takes this branch.
            if(sharedPreferences.getInt("1", 0)==0) {
                // Tomorrow's date is assembled as year/month/day+1 from three separate formats.
                // For example, day 14 of month 3 becomes "<year>/3/15".
                var dateSim = SimpleDateFormat("d", Locale.getDefault()).format(Date())
                var date = Integer.parseInt(dateSim)
                date++
                val month_String = SimpleDateFormat("M", Locale.getDefault()).format(Date())
                val month = Integer.parseInt(month_String)
                val year_String = SimpleDateFormat("yyyy", Locale.getDefault()).format(Date())
                val year = Integer.parseInt(year_String)
                val selected_date = "$year" + "/" + month.toString() + "/" + date.toString()
                val time = Util().timeFromTo(7, 0, 10)
                // The 7 and 0 passed here are the same values given to timeFromTo above.
                setNotification().setNotification(
                    this, selected_date,
                    "Plan your day.", time, 100000, 7, 0,
                    true, Constants.EVERY_DAY_CODE
                )
                // The flag is set only after the reminder is scheduled, so later launches go to
                // Home without scheduling it again. apply() writes asynchronously.
                sharedPreferences.edit().putInt("1", 1).apply()
                startActivitySafely(this, Intent(applicationContext, IntroScreen::class.java))
                // finish() removes the splash, so pressing back from the next screen does not
                // return to it.
                finish()
            }
            else{
                startActivitySafely(this, Intent(applicationContext, Home::class.java))
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.flash_screen)
        mDelayHandler = Handler()
        mDelayHandler?.postDelayed(mRunnable, SPLASH_DELAY)

        val sharedPreferences = applicationContext.getSharedPreferences("music_pref", Context.MODE_PRIVATE)

        // A missing system_theme value reads as 1, so dark mode is the default.
        if (sharedPreferences.getInt("system_theme", 1)==1){
            //dark mode
            delegate.localNightMode = AppCompatDelegate.MODE_NIGHT_YES
        }
        else{
            delegate.localNightMode = AppCompatDelegate.MODE_NIGHT_NO
        }
    }

    // Logs the call and skips it when there is no intent
    private fun startActivitySafely(activity: FlashScreen, intent: Intent?) {
        Logger.d("SafeDK-Special|SafeDK: Call> Lcom/selnomex/timeboxing/ui/FlashScreen;->startActivity(Landroid/content/Intent;)V")
        if (intent == null) {
            return
        }
        activity.startActivity(intent)
    }
}
