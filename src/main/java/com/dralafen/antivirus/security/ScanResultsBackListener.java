/*
 * Back button of the results screen. It logs a navigation event, starts MainActivity and finishes
 * the results activity, so pressing back from home does not return to the results.
 */
package com.dralafen.antivirus.security;

import android.content.Intent;
import android.view.View;

import com.dralafen.antivirus.security.metrics.AnalyticsHelper;

class ScanResultsBackListener implements View.OnClickListener {
    final ScanResultsActivity activity;

    ScanResultsBackListener(ScanResultsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AnalyticsHelper.logNavigation(true, activity);
        Intent i = new Intent(activity, MainActivity.class);
        activity.startActivity(i);
        activity.finish();
    }
}
