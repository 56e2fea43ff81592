/*
 * Runs a modal picker for how an activity repeats, built from the activity_repeat_screen layout.
 * showRepeatActivityDialog inflates the layout, binds the radio buttons and day checkboxes to
 * fields, then wires two kinds of listeners. Both kinds of listener write the shared repeat_option
 * and repeat_days fields: the radio group sets both fields per choice, while the day boxes flip
 * single flags inside repeat_days. The OK handler reads repeat_option afterwards, and a caller can
 * read both fields once the dialog has been used.
 */
package com.selnomex.timeboxing.utils

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.RadioButton
import android.widget.RadioGroup

import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout

import com.google.android.material.switchmaterial.SwitchMaterial
import com.selnomex.timeboxing.Constants
import com.selnomex.timeboxing.R

/**
 * One instance can show the dialog many times, and each call rebinds every view field to the newly
 * inflated layout while the two String fields carry over between calls.
 */
class ShowRepeatDialog {


    /**
     * Set only by the radio-group listener, never from the repeatOption argument, so it stays null
     * until the user picks an option.
     */
    var repeat_option: String? = null
    /**
     * Holds either a preset code from Constants or a 't'/'f' string built for the custom choice;
     * the day listeners edit it in place by index.
     */
    var repeat_days: String? = null
    /**
     * These lateinit views are assigned in showRepeatActivityDialog, so reading any of them before
     * the first call throws UninitializedPropertyAccessException.
     */
    lateinit var repeat_option_radio_group: RadioGroup
    lateinit var week_day_layout: ConstraintLayout
    lateinit var no_repeat_btn: RadioButton
    lateinit var every_day_btn: RadioButton
    lateinit var work_days_btn: RadioButton
    lateinit var week_ends_btn: RadioButton
    lateinit var custom_btn: RadioButton
    lateinit var day_sun: CheckBox
    lateinit var day_mon: CheckBox
    lateinit var day_tue: CheckBox
    lateinit var day_wed: CheckBox
    lateinit var day_thu: CheckBox
    lateinit var day_fri: CheckBox
    lateinit var day_sat: CheckBox

    /**
     * repeatOption only decides which button is highlighted at start, and repeatBtn is the switch
     * turned off when the user confirms no repetition.
     */
    fun showRepeatActivityDialog(context: Context, repeatOption: String?, repeatBtn: SwitchMaterial){
        val dialog_builder = AlertDialog.Builder(context)
        val parent_view = FrameLayout(context)


        // Cancel only closes the dialog; it does not restore repeat_option or repeat_days, because
        // the listeners have already written them.
        dialog_builder
            .setPositiveButton("OK") { _, _ ->
                if(repeat_option == Constants.NO_REPEAT)
                    // Only the no-repeat choice touches the switch; every other choice leaves it
                    // as it was.
                    repeatBtn.isChecked = false
            }
            .setNegativeButton("Cancel") { _, _ ->
            }

        dialog_builder.setView(parent_view)
        val dialog = dialog_builder.create()
        // With parent_view as root, inflate attaches the layout to the FrameLayout already set as
        // the dialog's view and returns that root, so the lookups below search the dialog's
        // content.
        val dialog_view = dialog.layoutInflater.inflate(R.layout.activity_repeat_screen, parent_view)

        // AlertDialog creates its buttons only when shown, so getButton must run inside the show
        // listener to get non-null buttons.
        dialog.setOnShowListener {

            val cancel_button = dialog.getButton(AlertDialog.BUTTON_NEGATIVE)
            cancel_button.setTextColor(Color.GRAY)

            val ok_button = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
            ok_button.setTextColor(Color.CYAN)
        }

        repeat_option_radio_group = dialog_view.findViewById(R.id.repeat_activity_radio_group)
        week_day_layout = dialog_view.findViewById(R.id.repeat_actity_days_layout)
        no_repeat_btn = dialog_view.findViewById(R.id.repeat_activity_no_repeat_btn)
        every_day_btn = dialog_view.findViewById(R.id.repeat_activity_every_day_btn)
        work_days_btn = dialog_view.findViewById(R.id.repeat_activity_work_day_btn)
        week_ends_btn = dialog_view.findViewById(R.id.repeat_activity_week_day_btn)
        custom_btn = dialog_view.findViewById(R.id.repeat_activity_custom_btn)

        day_sun = dialog_view.findViewById(R.id.repeat_activity_sun)
        day_mon = dialog_view.findViewById(R.id.repeat_activity_mon)
        day_tue = dialog_view.findViewById(R.id.repeat_activity_tue)
        day_wed = dialog_view.findViewById(R.id.repeat_activity_wed)
        day_thu = dialog_view.findViewById(R.id.repeat_activity_thu)
        day_fri = dialog_view.findViewById(R.id.repeat_activity_fri)
        day_sat = dialog_view.findViewById(R.id.repeat_activity_sat)

        // The weekday boxes start hidden even when repeatOption is the custom choice; they appear
        // only after the custom button is checked.
        week_day_layout.visibility = View.GONE

        // This sets backgrounds only and checks no button, so the group listener does not run and
        // the two fields keep their earlier values.
        setSelectedOption(repeatOption, no_repeat_btn, work_days_btn, week_ends_btn, every_day_btn, custom_btn)

        // Runs on each new selection; clearing all five backgrounds first keeps exactly one button
        // highlighted, including wiping the initial highlight from setSelectedOption.
        repeat_option_radio_group.setOnCheckedChangeListener { _, checkedId ->

            clearOptionBackground(no_repeat_btn, every_day_btn, work_days_btn, week_ends_btn, custom_btn)
            val radio_btn = dialog_view.findViewById<RadioButton>(checkedId)

            // Toggling visibility does not clear the boxes, so ticks survive a switch away from
            // and back to the custom choice.
            if(checkedId == R.id.repeat_activity_custom_btn) {
                week_day_layout.visibility = View.VISIBLE
            }
            else
                week_day_layout.visibility = View.GONE

            radio_btn.setBackgroundResource(R.drawable.selected_btn)
            if(radio_btn == every_day_btn) {
                repeat_option = Constants.EVERY_DAY
                repeat_days = Constants.EVERY_DAY_CODE
            }
            else if(radio_btn == work_days_btn) {
                repeat_option  = Constants.WORK_DAY
                repeat_days = Constants.WORK_DAY_CODE
            }
            else if(radio_btn == week_ends_btn) {
                repeat_option = Constants.WEEK_END_DAY
                repeat_days = Constants.WEEK_END_DAY_CODE
            }
            else if(radio_btn == no_repeat_btn) {
                repeat_option = Constants.NO_REPEAT
                repeat_days = Constants.NO_REPEAT_CODE
            }
            else if(radio_btn == custom_btn) {

                // Example: with Monday and Wednesday ticked, repeat_days becomes "ftftfff".
                repeat_option = Constants.CUSTOM_DAY
                // The days start as the boxes show them, ticked ones included.
                repeat_days = listOf(day_sun, day_mon, day_tue, day_wed, day_thu, day_fri, day_sat)
                    .joinToString("") { if (it.isChecked) "t" else "f" }

            }
        }

        // The day listeners are attached once for each dialog shown, so they write into the same
        // repeat_days that the radio listener sets.
        daySelector(day_sun, day_mon, day_tue, day_wed, day_thu, day_fri, day_sat)

        // All views and listeners are set up before show, so the first selection is already
        // handled.
        dialog.show()
    }


    /**
     * Setting background to null removes the drawable entirely instead of restoring a default one.
     */
    private fun clearOptionBackground(
        no_repeat_btn: RadioButton,
        every_day_btn: RadioButton,
        work_days_btn: RadioButton,
        week_ends_btn: RadioButton,
        custom_btn: RadioButton
    ){
        no_repeat_btn.background = null
        every_day_btn.background = null
        work_days_btn.background = null
        week_ends_btn.background = null
        custom_btn.background = null
    }

    /**
     * Matches current_repeat_option against the five Constants values; null or any other string
     * highlights nothing.
     */
    private fun setSelectedOption(
        current_repeat_option: String?,
        no_repeat_btn: RadioButton,
        work_days_btn: RadioButton,
        week_ends_btn: RadioButton,
        every_day_btn: RadioButton,
        custom_btn: RadioButton
    ){
        if(current_repeat_option == Constants.NO_REPEAT)
            no_repeat_btn.setBackgroundResource(R.drawable.selected_btn)
        else if(current_repeat_option == Constants.WORK_DAY)
            work_days_btn.setBackgroundResource(R.drawable.selected_btn)
        else if(current_repeat_option == Constants.WEEK_END_DAY)
            week_ends_btn.setBackgroundResource(R.drawable.selected_btn)
        else if(current_repeat_option == Constants.EVERY_DAY)
            every_day_btn.setBackgroundResource(R.drawable.selected_btn)
        else if(current_repeat_option == Constants.CUSTOM_DAY)
            custom_btn.setBackgroundResource(R.drawable.selected_btn)

    }

    // Each day flips its own 't'/'f' flag in repeat_days, Sunday at index 0 through Saturday at index 6.
    fun daySelector(
        day_sun: CheckBox,
        day_mon: CheckBox,
        day_tue: CheckBox,
        day_wed: CheckBox,
        day_thu: CheckBox,
        day_fri: CheckBox,
        day_sat: CheckBox){
        // Each box swaps its icon and rewrites one character; StringBuilder is needed because
        // Kotlin strings are immutable, so a new string replaces repeat_days.
        day_sun.setOnCheckedChangeListener { _, isChecked ->

            if(isChecked) {
                day_sun.setBackgroundResource(R.drawable.ic_round_check_circle_24)
                // Example: "ftftfff" with Sunday ticked becomes "ttftfff".
                repeat_days = StringBuilder(repeat_days).also { it.setCharAt(0, 't') }.toString()
            }
            else {
                day_sun.setBackgroundResource(R.drawable.ic_baseline_radio_button_unchecked_24)
                // Unticking clears only index 0 and leaves the other six flags as they were.
                repeat_days = StringBuilder(repeat_days).also { it.setCharAt(0, 'f') }.toString()
            }
        }
        // Monday maps to index 1, matching its place in the list joined for the custom choice.
        day_mon.setOnCheckedChangeListener { _, isChecked ->

            if(isChecked) {
                day_mon.setBackgroundResource(R.drawable.ic_round_check_circle_24)
                repeat_days = StringBuilder(repeat_days).also { it.setCharAt(1, 't') }.toString()
            }
            else {
                day_mon.setBackgroundResource(R.drawable.ic_baseline_radio_button_unchecked_24)
                repeat_days = StringBuilder(repeat_days).also { it.setCharAt(1, 'f') }.toString()
            }
        }
        // Tuesday uses index 2.
        day_tue.setOnCheckedChangeListener { _, isChecked ->

            if(isChecked) {
                day_tue.setBackgroundResource(R.drawable.ic_round_check_circle_24)
                repeat_days = StringBuilder(repeat_days).also { it.setCharAt(2, 't') }.toString()
            }
            else {
                day_tue.setBackgroundResource(R.drawable.ic_baseline_radio_button_unchecked_24)
                repeat_days = StringBuilder(repeat_days).also { it.setCharAt(2, 'f') }.toString()
            }
        }
        // Wednesday uses index 3.
        day_wed.setOnCheckedChangeListener { _, isChecked ->

            if(isChecked) {
                day_wed.setBackgroundResource(R.drawable.ic_round_check_circle_24)
                repeat_days = StringBuilder(repeat_days).also { it.setCharAt(3, 't') }.toString()
            }
            else {
                day_wed.setBackgroundResource(R.drawable.ic_baseline_radio_button_unchecked_24)
                repeat_days = StringBuilder(repeat_days).also { it.setCharAt(3, 'f') }.toString()
            }
        }
        // Thursday uses index 4.
        day_thu.setOnCheckedChangeListener { _, isChecked ->

            if(isChecked) {
                day_thu.setBackgroundResource(R.drawable.ic_round_check_circle_24)
                repeat_days = StringBuilder(repeat_days).also { it.setCharAt(4, 't') }.toString()
            }
            else {
                day_thu.setBackgroundResource(R.drawable.ic_baseline_radio_button_unchecked_24)
                repeat_days = StringBuilder(repeat_days).also { it.setCharAt(4, 'f') }.toString()
            }
        }
        // Friday uses index 5.
        day_fri.setOnCheckedChangeListener { _, isChecked ->

            if(isChecked) {
                day_fri.setBackgroundResource(R.drawable.ic_round_check_circle_24)
                repeat_days = StringBuilder(repeat_days).also { it.setCharAt(5, 't') }.toString()
            }
            else {
                day_fri.setBackgroundResource(R.drawable.ic_baseline_radio_button_unchecked_24)
                repeat_days = StringBuilder(repeat_days).also { it.setCharAt(5, 'f') }.toString()
            }
        }
        // Saturday writes index 6, so repeat_days must hold at least seven characters here, or
        // setCharAt throws StringIndexOutOfBoundsException.
        day_sat.setOnCheckedChangeListener { _, isChecked ->

            if(isChecked) {
                day_sat.setBackgroundResource(R.drawable.ic_round_check_circle_24)
                repeat_days = StringBuilder(repeat_days).also { it.setCharAt(6, 't') }.toString()
            }
            else {
                day_sat.setBackgroundResource(R.drawable.ic_baseline_radio_button_unchecked_24)
                // Example: "ftftfft" with Saturday unticked becomes "ftftfff".
                repeat_days = StringBuilder(repeat_days).also { it.setCharAt(6, 'f') }.toString()
            }
        }


    }



}
