/*
 * Holds shared string keys: repeat option names, seven-character day codes (Sunday first, with 't'
 * for a chosen day, as PlanAdapter reads them) and notification preference names.
 */
package com.selnomex.timeboxing

object Constants {
    val NO_REPEAT = "no_repeat"
    val EVERY_DAY = "daily"
    val WORK_DAY = "work_day"
    val WEEK_END_DAY = "week_day"
    val CUSTOM_DAY = "custom_day"
    val NO_REPEAT_CODE = "fffffff"
    val EVERY_DAY_CODE = "ttttttt"
    val WORK_DAY_CODE = "ftttttf"
    val WEEK_END_DAY_CODE = "tffffft"
    val notification_pref = "notification_pref"
    val notification_no  = "notification_No"
}
