package com.dralafen.antivirus.security;

import android.database.DataSetObserver;

/**
 * Repaints the results header whenever the list of apps changes.
 */
class ScanResultsObserver extends DataSetObserver {
    final ScanResultsActivity activity;

    ScanResultsObserver(ScanResultsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged() {
        activity.applyStatusBackground();
    }
}
