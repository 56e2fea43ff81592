package com.selnomex.timeboxing.adapter

/**
 * This is top-level and process-wide. Reading it before assignment throws
 * UninitializedPropertyAccessException.
 */
lateinit var date_: String
