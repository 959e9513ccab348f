/*
 * Ad listener for ScanActivity that logs a leave-ad event when the user leaves the app through the
 * ad and ignores other callbacks.
 */
package com.dralafen.antivirus.security;

import com.dralafen.antivirus.security.metrics.AnalyticsHelper;
import com.google.android.gms.ads.AdListener;

class ScanLeaveAdListener extends AdListener {
    final ScanActivity activity;

    ScanLeaveAdListener(ScanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdLeftApplication() {
        AnalyticsHelper.logLeaveAd(activity);
    }
}
