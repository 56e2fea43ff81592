package com.selnomex.timeboxing.adapter

import com.selnomex.timeboxing.data.PlanViewModel
import com.selnomex.timeboxing.data.UserStatViewModel

/**
 * This is process-wide top-level state. Reading a lateinit value before it is assigned throws.
 */
lateinit var mPlanViewModel: PlanViewModel
private lateinit var mUserStatsModel: UserStatViewModel
var play_pause_status = 0
var current_item_time = 0L
var timer_statu = false
var current_started = -1
