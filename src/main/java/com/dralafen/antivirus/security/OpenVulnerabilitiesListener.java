/*
 * Opens VulnerabilitiesActivity from the main screen, logging the navigation through
 * AnalyticsHelper before starting it.
 */
package com.dralafen.antivirus.security;

import android.content.Intent;
import android.view.View;

import com.dralafen.antivirus.security.metrics.AnalyticsHelper;

class OpenVulnerabilitiesListener implements View.OnClickListener {
    final MainActivity activity;

    OpenVulnerabilitiesListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // open the vulnerabilities activity
        if (!activity.navigating) {
            // Marking navigating first means a double tap, or a tap on another guarded button,
            // starts no second activity; it is not reset in this class.
            activity.navigating = true;
            AnalyticsHelper.logNavigation(true, activity);
            Intent i = new Intent(activity, VulnerabilitiesActivity.class);
            activity.startActivity(i);
        }
    }
}
