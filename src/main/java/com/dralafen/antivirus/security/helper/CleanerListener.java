package com.dralafen.antivirus.security.helper;

import com.dralafen.antivirus.security.adapter.AppsListItem;

import java.util.ArrayList;

/**
 * Callbacks from the scan and clean tasks, made from AsyncTask's UI-thread hooks and only while a
 * listener is set. PackageScanTask passes the scanned count first and the total app count second.
 */
public interface CleanerListener {
    /**
     * This event inform that the scanning has been started
     *
     * @param totalItems The total items in the list.
     */
    void onScanStarted(int totalItems);

    /**
     * This event inform that the progress of scanning has changed
     *
     * @param scannedCount   The number of scanned packages so far
     * @param totalCount     The total count of items that will be scanned
     * @param currentPackage The current package being scanned
     */
    void onScanProgress(int scannedCount, int totalCount,
                        String currentPackage,
                        long totalCacheSize,
                        int blacklistedAppCount);

    /**
     * This event inform that the scanning has been finished
     *
     * @param results The list of apps that have been in cache
     */
    void onScanFinished(ArrayList<AppsListItem> results,
                        long totalCacheSize,
                        int blacklistedAppCount);

    /**
     * This event inform that the cache clearance has been started
     */
    void onCleanStarted();

    /**
     * This event inform that the cache clearance has been finished
     *
     * @param freedBytes The total bytes freed
     */
    void onCleanFinished(long freedBytes);
}
