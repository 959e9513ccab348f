/*
 * Ad listener for ScanFilesActivity that reacts only when the user leaves the app through the ad,
 * by logging a leave-ad event.
 */
package com.dralafen.antivirus.security;

import com.dralafen.antivirus.security.metrics.AnalyticsHelper;
import com.google.android.gms.ads.AdListener;

class ScanFilesLeaveAdListener extends AdListener {
    final ScanFilesActivity activity;

    ScanFilesLeaveAdListener(ScanFilesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdLeftApplication() {
        AnalyticsHelper.logLeaveAd(activity);
    }
}
