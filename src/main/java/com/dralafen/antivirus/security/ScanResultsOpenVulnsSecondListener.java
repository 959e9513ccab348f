/*
 * One of the results-screen listeners that log a navigation and open VulnerabilitiesActivity; with
 * no guard flag, each click issues a new startActivity call.
 */
package com.dralafen.antivirus.security;

import android.content.Intent;
import android.view.View;

import com.dralafen.antivirus.security.metrics.AnalyticsHelper;

class ScanResultsOpenVulnsSecondListener implements View.OnClickListener {
    final ScanResultsActivity activity;

    ScanResultsOpenVulnsSecondListener(ScanResultsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AnalyticsHelper.logNavigation(true, activity);
        Intent i = new Intent(activity, VulnerabilitiesActivity.class);
        activity.startActivity(i);
    }
}
