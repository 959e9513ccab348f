/*
 * Starts a scan on click, but only while ScanActivity is not already scanning, so repeated taps do
 * not begin a second scan.
 */
package com.dralafen.antivirus.security;

import android.view.View;

class ScanButtonListener implements View.OnClickListener {
    final ScanActivity activity;

    ScanButtonListener(ScanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!activity.scanning) {
            activity.startScan();
        }
    }
}
