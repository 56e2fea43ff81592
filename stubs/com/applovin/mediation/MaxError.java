/*
 * Ad stand-in (see README): the ad SDK is not rebuilt here. It never shows an ad.
 */
package com.applovin.mediation;

public interface MaxError {
}
