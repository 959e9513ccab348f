/*
 * Logs the navigation, then starts VulnerabilitiesActivity from ScanResultsActivity; the results
 * screen is not finished and no flag guards against repeated taps.
 */
package com.dralafen.antivirus.security;

import android.content.Intent;
import android.view.View;

import com.dralafen.antivirus.security.metrics.AnalyticsHelper;

class ScanResultsOpenVulnsListener implements View.OnClickListener {
    final ScanResultsActivity activity;

    ScanResultsOpenVulnsListener(ScanResultsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AnalyticsHelper.logNavigation(true, activity);
        Intent i = new Intent(activity, VulnerabilitiesActivity.class);
        activity.startActivity(i);
    }
}
