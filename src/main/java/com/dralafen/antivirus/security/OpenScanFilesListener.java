/*
 * Opens ScanFilesActivity from the main screen and logs the navigation first.
 */
package com.dralafen.antivirus.security;

import android.content.Intent;
import android.view.View;

import com.dralafen.antivirus.security.metrics.AnalyticsHelper;

class OpenScanFilesListener implements View.OnClickListener {
    final MainActivity activity;

    OpenScanFilesListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The shared navigating flag blocks a second launch from repeated taps; this class sets it
        // but does not clear it.
        if (!activity.navigating) {
            activity.navigating = true;
            AnalyticsHelper.logNavigation(true, activity);
            Intent i = new Intent(activity, ScanFilesActivity.class);
            activity.startActivity(i);
        }
    }
}
