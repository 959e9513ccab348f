/*
 * Starts cleaning through the activity's scanner, passing its cacheBytes value, unless the
 * cleaning flag shows a clean is already running.
 */
package com.dralafen.antivirus.security;

import android.view.View;

class ScanResultsStartListener implements View.OnClickListener {
    final ScanResultsActivity activity;

    ScanResultsStartListener(ScanResultsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!activity.cleaning) {
            activity.scanner.startClean(activity.cacheBytes);
        }
    }
}
