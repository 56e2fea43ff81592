/*
 * Shows a fixed set of three intro slides in a ViewPager. instantiateItem inflates one slide,
 * fills its heading and body from the two arrays at the same position, adds the view to the
 * container and returns that view as the page key. isViewFromObject and destroyItem both rely on
 * that key being the view itself.
 */
package com.selnomex.daily_hustle.adapters

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.PagerAdapter

import com.selnomex.timeboxing.R

class IntroAdapter(var context: Context, var data: Bundle?) : PagerAdapter() {
    /**
     * The key from instantiateItem is the page view, so a page matches only its own view.
     */
    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == `object`
    }

    var inflater: LayoutInflater? = null

    /**
     * Read by position alongside slide_text, so both arrays need at least getCount() entries; a
     * shorter array throws ArrayIndexOutOfBoundsException in instantiateItem.
     */
    var slide_heading = arrayOf(
        "What is timeboxing ?",
        "How?",
        "Advantages of Timeboxing"
    )

    var slide_text = arrayOf(
        "Timeboxing is allotting a fixed, maximum unit of time for an activity. Timeboxing is a goal-oriented time management strategy to help you increase productivity and reduce procrastination. When you create a “timebox,” you’re setting a goal to finish a particular task within a certain time frame. ",
        " - Set your timebox for each task. \n \n - Complete a task. \n \n - Review, Rinse, Repeat",
        " - Timeboxing creates a sense of urgency. \n - Timeboxing improves focus which increases productivity. \n - it helps you creating rhythm in your workflow \n - it gives you Realization of Time and Improves predictability of time(how much time required for your day to day task). ")

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val inflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // The slide layout's root must be a ConstraintLayout, or the cast in destroyItem throws.
        val view = inflater.inflate(R.layout.intro_screen_slides, container, false)
        val intro_heading = view.findViewById<TextView>(R.id.intro_screen_slide_heading)
        val intro_img = view.findViewById<ConstraintLayout>(R.id.intro_screen_slide_layout)
        val intro_text = view.findViewById<TextView>(R.id.intro_screen_slide_text)
        intro_heading.text = slide_heading[position]
        intro_text.text = slide_text[position]
        // The pager expects instantiateItem to attach the page itself; the same view is then
        // returned as the key.
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as ConstraintLayout)
    }

    override fun getCount(): Int {
        // Hard-coded, so it must stay in step with the lengths of slide_heading and slide_text.
        return 3
    }
}
