/*
 * Sorts scan results alphabetically regardless of case, so "alarm" comes before "Zoom". A null
 * application name in either item throws NullPointerException from compareToIgnoreCase.
 */
package com.dralafen.antivirus.security;

import com.dralafen.antivirus.security.adapter.AppsListItem;

import java.util.Comparator;

/**
 * Orders the results by application name, ignoring case.
 */
class AppNameComparator implements Comparator<AppsListItem> {
    final ScanResultsActivity activity;

    AppNameComparator(ScanResultsActivity activity) {
        this.activity = activity;
    }

    @Override
    public int compare(AppsListItem first, AppsListItem second) {
        return first.getApplicationName().compareToIgnoreCase(second.getApplicationName());
    }
}
