package com.selnomex.timeboxing.ui

import com.applovin.mediation.ads.MaxAdView
import com.applovin.mediation.ads.MaxInterstitialAd

private lateinit var adView: MaxAdView
/**
 * Top-level, so one instance is shared app-wide; reading before assignment throws.
 */
lateinit var interstitialAd: MaxInterstitialAd
var retryAttempt = 0.0
