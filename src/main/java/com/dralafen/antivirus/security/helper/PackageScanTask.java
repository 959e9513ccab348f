/*
 * Measures the cache of every installed application in the background and hands the list to the
 * owner's listener. onPreExecute loads the app list and resets the owner's totals. doInBackground
 * calls getPackageSizeInfo by reflection for each app, and each answer arrives at a
 * PackageStatsCollector that updates the totals and publishes progress through postProgress. A
 * latch sized to the app count holds the thread until every answer is in.
 */
package com.dralafen.antivirus.security.helper;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.dralafen.antivirus.security.adapter.AppsListItem;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

class PackageScanTask extends AsyncTask<Void, Integer, ArrayList<AppsListItem>> {
    final CacheCleaner owner;
    private List<ApplicationInfo> installedApps;
    /**
     * Incremented by the collectors under their lock; its value is the progress count passed to
     * the listener.
     */
    int scannedCount = 0;

    PackageScanTask(CacheCleaner owner) {
        this.owner = owner;
    }

    /**
     * Scans for cache size of all packages
     *
     * @return The list of cached packages
     */
    protected ArrayList<AppsListItem> scanPackages(Void... voids) {

        // With no installed apps the latch starts at zero, so await returns at once with an empty
        // list.
        CountDownLatch countDownLatch = new CountDownLatch(installedApps.size());
        ArrayList<AppsListItem> cachedApps = new ArrayList<>();

        try {
            for (ApplicationInfo appInfo : installedApps) {
                int duration = 25000; // The duration of whole list scanning in msec
                // Spreads the calls over 25 seconds, capped at 100 ms each: 100 apps give 250, cut
                // to 100; 500 apps give 50.
                long delay = duration / installedApps.size();
                delay = delay > 100 ? 100 : delay;
                Thread.sleep(delay);

                owner.getSizeInfoMethod.invoke(
                        owner.packageManager, appInfo.packageName,
                        new PackageStatsCollector(this, cachedApps, countDownLatch));
            }
            // Blocks until every collector has counted down; an exception in the loop jumps past
            // this wait and returns the list as it stands.
            countDownLatch.await();

        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        return cachedApps;
    }

    /**
     * Retrieves the result to delegatee.
     *
     * @param result The list of cached AppListItem
     */
    protected void deliverResult(ArrayList<AppsListItem> result) {
        if (owner.listener != null)
            owner.listener.onScanFinished(result, owner.totalCacheSize, owner.blacklistedAppCount);

        owner.scanning = false;
    }

    protected void reportProgress(Integer... params) {
        if (owner.listener != null)
            owner.listener.onScanProgress(params[0], installedApps.size(),
                    owner.currentPackage, owner.totalCacheSize, owner.blacklistedAppCount);
    }

    // Lets the stats observer publish progress from outside this class
    void postProgress(Integer... values) {
        publishProgress(values);
    }

    @Override
    protected ArrayList<AppsListItem> doInBackground(Void... voids) {
        return scanPackages(voids);
    }

    @Override
    protected void onPostExecute(ArrayList<AppsListItem> result) {
        deliverResult(result);
    }

    @Override
    protected void onPreExecute() {
        // Runs on the main thread before doInBackground, so installedApps is set before
        // scanPackages reads it.
        installedApps = owner.packageManager.getInstalledApplications(
                PackageManager.GET_META_DATA);

        owner.totalCacheSize = 0;
        owner.blacklistedAppCount = 0;

        if (owner.listener != null)
            owner.listener.onScanStarted(installedApps.size());
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        reportProgress(values);
    }
}
