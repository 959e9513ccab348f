package com.dralafen.antivirus.security;

import com.dralafen.antivirus.security.metrics.AnalyticsHelper;
import com.google.android.gms.ads.AdListener;

class ScanAdListener extends AdListener {
    final ScanActivity activity;

    ScanAdListener(ScanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdLoaded() {

    }

    @Override
    public void onAdClosed() {
        AnalyticsHelper.logAdClosed(activity);
        // The results screen opens only after the ad is closed, using the recorded cache size.
        activity.openResults(activity.cacheSize);
    }

    @Override
    public void onAdLeftApplication() {
        AnalyticsHelper.logAdInteraction(activity);
    }
}
