package com.selnomex.timeboxing.ui

import com.applovin.mediation.ads.MaxAdView

/**
 * Private to this file; reading it before assignment throws UninitializedPropertyAccessException.
 */
private lateinit var adView: MaxAdView
