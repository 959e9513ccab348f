/*
 * Receives one package's size statistics from getPackageSizeInfo and folds them into the scan. It
 * adds to the owner's total cache size and blacklist count, publishes progress and, when the call
 * succeeded, appends an AppsListItem with label, sizes, version and system flag. One collector is
 * made per package, and all of them share the result list and the latch.
 */
package com.dralafen.antivirus.security.helper;

import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;

import com.dralafen.antivirus.security.adapter.AppsListItem;
import com.dralafen.antivirus.security.blacklist.BlacklistAppChecker;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

class PackageStatsCollector extends IPackageStatsObserver.Stub {
    final PackageScanTask task;
    final ArrayList results;
    final CountDownLatch latch;

    PackageStatsCollector(PackageScanTask task, ArrayList results, CountDownLatch latch) {
        this.task = task;
        this.results = results;
        this.latch = latch;
    }

    // Called with the size stats of one package
    @Override
    public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) {
        // Locking the shared list serializes every collector's updates to it and to the owner's
        // counters.
        synchronized (results) {

            /**
             * Aggregates the total size of cache files
             */
            task.owner.currentPackage = pStats.packageName;
            task.owner.totalCacheSize += pStats.cacheSize;

            /**
             * Checks if the app is in blacklist and aggregates the value
             */
            boolean isInBlacklist = BlacklistAppChecker.isBlacklisted(
                    CacheCleaner.context,
                    task.owner.currentPackage);
            if (isInBlacklist) task.owner.blacklistedAppCount++;

            // The pre-incremented count is the number of answers so far, e.g. 1 for the first.
            task.postProgress(++task.scannedCount);

            String version = "";
            boolean isSystem = false;

            /**
             * Retrieves the package version
             */
            try {
                // If the package can't be found, version stays empty and isSystem stays false.
                PackageInfo pInfo = task.owner.packageManager.getPackageInfo(pStats.packageName, PackageManager.GET_META_DATA);

                isSystem = task.owner.isSystemApp(pInfo);
                version = pInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            if (succeeded) {
                try {
                    // Total size is cache plus code plus data, e.g. 2 + 10 + 5 MB gives 17 MB.
                    results.add(new AppsListItem(
                            pStats.packageName,
                            task.owner.packageManager.getApplicationLabel(
                                    task.owner.packageManager.getApplicationInfo(
                                            pStats.packageName, PackageManager.GET_META_DATA)
                            ).toString(),
                            pStats.cacheSize,
                            pStats.cacheSize + pStats.codeSize + pStats.dataSize,
                            version,
                            isSystem,
                            isInBlacklist)
                    );
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }

        // Counted down after the lock is released, whether or not the call succeeded, so every
        // package answer frees one count.
        synchronized (latch) {
            latch.countDown();
        }
    }
}
