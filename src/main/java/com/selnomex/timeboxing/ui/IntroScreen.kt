/*
 * Runs a paged introduction in which a ViewPager shows the slides from IntroAdapter, while a row
 * of dot TextViews and a Next/Back button pair follow the selected page. The page-change listener
 * is the one place that records current_layout_position and restyles the buttons. Both click
 * handlers move the pager relative to that recorded position. Pressing Next on the last page opens
 * Home and closes this screen.
 */
package com.selnomex.timeboxing.ui

import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.viewpager.widget.ViewPager
import com.selnomex.daily_hustle.adapters.IntroAdapter
import com.selnomex.timeboxing.R

class IntroScreen : AppCompatActivity() {
    lateinit var page_view: ViewPager
    private var current_layout_position: Int = 0
    private lateinit var next_btn: Button
    private lateinit var prev_btn: Button
    private lateinit var linear_layout: LinearLayout
    private lateinit var slide_adapter: IntroAdapter
    var news_id: String? = null
    var load_shared: Boolean? = null
    var data: Bundle? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.intro_screen)


        // Forces dark mode for this activity only, through its AppCompat delegate, whatever the
        // system setting is.
        delegate.localNightMode = AppCompatDelegate.MODE_NIGHT_YES

        page_view = findViewById<ViewPager>(R.id.intro_view_pager)
        linear_layout = findViewById<LinearLayout>(R.id.intro_linear_layout)
        next_btn = findViewById<Button>(R.id.intro_screen_next_btn)
        prev_btn = findViewById<Button>(R.id.intro_screen_prev_btn)

        // The adapter gets whatever the data field holds at this point in onCreate.
        slide_adapter = IntroAdapter(this, data)
        page_view.adapter = slide_adapter
        // ViewPager does not call onPageSelected for the page shown at start, so the dots are
        // drawn once here with page 0 highlighted.
        addDotsIndicator(0)
        page_view.addOnPageChangeListener(object :ViewPager.OnPageChangeListener{
            override
            fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                addDotsIndicator(position)
                current_layout_position = position
                // Page 0 is checked before the last page, so an adapter with a single page shows
                // Next rather than Home. Back is hidden and disabled on page 0, which keeps
                // prev_btn from asking for page -1.
                if (position ==0){
                    next_btn.isEnabled = true
                    prev_btn.isEnabled = false
                    prev_btn.visibility = View.INVISIBLE
                    next_btn.text = "Next"
                    prev_btn.text = ""
                }
                else if ( position == slide_adapter.count - 1 ){
                    next_btn.isEnabled = true
                    prev_btn.isEnabled = true
                    prev_btn.visibility = View.VISIBLE

                    next_btn.text = "Home"
                    prev_btn.text = "Back"
                }
                else {
                    next_btn.isEnabled = true
                    prev_btn.isEnabled = true
                    prev_btn.visibility = View.VISIBLE

                    next_btn.text = "Next"
                    prev_btn.text = "Back"


                }

            }

            override fun onPageScrollStateChanged(state: Int) {
            }

        })
        next_btn.setOnClickListener {
            // On the last page Home is started and this activity is finished. The setCurrentItem
            // call below still runs, and ViewPager clamps an index past the end to the last page.
            if (current_layout_position == slide_adapter.count -1){
                val intent = Intent(this,Home::class.java)
                startActivity(intent)
                this.finish()


            }
            page_view.setCurrentItem(current_layout_position + 1)


        }
        prev_btn.setOnClickListener {
            page_view.setCurrentItem(current_layout_position - 1)

        }

    }

    /**
     * Rebuilds the indicator from scratch on every call: it adds one black bullet per adapter
     * page, then turns the bullet at position white. For example, count 3 and position 1 gives
     * black, white, black. position must lie in 0 until count, or dots.get throws; with an empty
     * adapter even position 0 throws.
     */
    fun addDotsIndicator(position: Int) {
        val dots = java.util.ArrayList<TextView>()
        linear_layout.removeAllViews()

        for (i in 0..slide_adapter.count-1) {
            dots.add(TextView(this))
            dots[i].text = Html.fromHtml("&#8226;")
            dots[i].textSize = 35f
            dots[i].setTextColor(resources.getColor(R.color.black))
            linear_layout.addView(dots[i])
        }
        dots.get(position).setTextColor(resources.getColor(R.color.white))
    }



}
