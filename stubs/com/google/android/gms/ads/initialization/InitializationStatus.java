/*
 * Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads), which no registry here
 * serves. Only the members the app calls. No ad server stands behind it: every load fails with no
 * fill, through the app's own failure callback.
 */
package com.google.android.gms.ads.initialization;

public final class InitializationStatus {
}
