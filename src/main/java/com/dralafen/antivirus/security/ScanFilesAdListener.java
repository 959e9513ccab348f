/*
 * Ad callbacks for ScanFilesActivity: closing the ad logs the event and then shows the scan
 * results, and leaving the app through the ad logs an interaction; load events do nothing.
 */
package com.dralafen.antivirus.security;

import com.dralafen.antivirus.security.metrics.AnalyticsHelper;
import com.google.android.gms.ads.AdListener;

class ScanFilesAdListener extends AdListener {
    final ScanFilesActivity activity;

    ScanFilesAdListener(ScanFilesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdLoaded() {

    }

    @Override
    public void onAdClosed() {
        AnalyticsHelper.logAdClosed(activity);
        activity.showResults();
    }

    @Override
    public void onAdLeftApplication() {
        AnalyticsHelper.logAdInteraction(activity);
    }
}
