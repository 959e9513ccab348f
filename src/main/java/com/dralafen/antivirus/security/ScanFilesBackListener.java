/*
 * Back action for ScanFilesActivity: it logs the navigation, starts MainActivity and finishes the
 * current activity.
 */
package com.dralafen.antivirus.security;

import android.content.Intent;
import android.view.View;

import com.dralafen.antivirus.security.metrics.AnalyticsHelper;

class ScanFilesBackListener implements View.OnClickListener {
    final ScanFilesActivity activity;

    ScanFilesBackListener(ScanFilesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AnalyticsHelper.logNavigation(true, activity);
        Intent i = new Intent(activity, MainActivity.class);
        activity.startActivity(i);
        // Finishing takes the scan screen off the back stack.
        activity.finish();
    }
}
