/*
 * Opens VulnerabilitiesActivity from the scan results screen after logging the navigation; there
 * is no navigating guard, so each tap calls startActivity.
 */
package com.dralafen.antivirus.security;

import android.content.Intent;
import android.view.View;

import com.dralafen.antivirus.security.metrics.AnalyticsHelper;

class ScanResultsOpenVulnsAltListener implements View.OnClickListener {
    final ScanResultsActivity activity;

    ScanResultsOpenVulnsAltListener(ScanResultsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AnalyticsHelper.logNavigation(true, activity);
        Intent i = new Intent(activity, VulnerabilitiesActivity.class);
        activity.startActivity(i);
    }
}
