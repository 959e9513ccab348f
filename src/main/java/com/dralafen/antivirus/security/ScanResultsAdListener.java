package com.dralafen.antivirus.security;

import com.dralafen.antivirus.security.metrics.AnalyticsHelper;
import com.google.android.gms.ads.AdListener;

/**
 * Logs when a tap on the results screen's ad leaves the app.
 */
class ScanResultsAdListener extends AdListener {
    final ScanResultsActivity activity;

    ScanResultsAdListener(ScanResultsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdLeftApplication() {
        AnalyticsHelper.logLeaveAd(activity);
    }
}
