package com.dralafen.antivirus.security.helper;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageDataObserver;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import java.lang.reflect.Method;

/**
 * Process-wide singleton that finds the hidden PackageManager methods by reflection and starts the
 * scan and clean tasks, which read and write its package-visible fields directly.
 */
public class CacheCleaner {
    private static CacheCleaner instance;
    static Context context;
    /**
     * Used to send the event to the user interface
     */
    CleanerListener listener = null;
    /**
     * A boolean indicating the scan is running
     */
    boolean scanning = false;
    /**
     * A boolean indicating the cleaning is running
     */
    boolean cleaning = false;
    /**
     * The current package being scanned
     */
    String currentPackage = "";
    /**
     * The total cache size
     */
    long totalCacheSize = 0;
    /**
     * The number of blacklisted apps found
     */
    int blacklistedAppCount = 0;
    PackageManager packageManager;
    /**
     * The Method object for freeStorageAndNotify, used to clear cache
     */
    Method freeStorageMethod;
    /**
     * The Method object for getPackageSizeInfo, used to scan cache size
     */
    Method getSizeInfoMethod;
    /**
     * The AsyncTask used to run the package scanner in background
     */
    private AsyncTask scanTask = null;
    /**
     * The AsyncTask used to run the cache clearance in background
     */
    private AsyncTask cleanTask = null;

    /**
     * A private constructor to create a new CacheCleaner
     *
     * @param packageManager The current PackageManager
     */
    private CacheCleaner(PackageManager packageManager) {

        this.packageManager = packageManager;

        totalCacheSize = 0;
        blacklistedAppCount = 0;

        try {
            // Both methods are looked up by name at runtime; if either is not found, the exception
            // is only printed and that field stays null.
            getSizeInfoMethod = this.packageManager.getClass().getMethod(
                    "getPackageSizeInfo", String.class, IPackageStatsObserver.class);
            freeStorageMethod = this.packageManager.getClass().getMethod(
                    "freeStorageAndNotify", Long.TYPE, IPackageDataObserver.class);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    public static CacheCleaner getInstance(PackageManager packageManager, Context ctx) {
        // The context is replaced on every call, but the package manager is used only on the first
        // call, which creates the instance.
        context = ctx;
        if (CacheCleaner.instance == null) {
            CacheCleaner.instance = new CacheCleaner(packageManager);
        }
        return CacheCleaner.instance;
    }

    /**
     * Checks if the specified APK file is a system one or no
     *
     * @param packageInfo The PackageInfo object of APK file
     * @return true if it is system APK, else false
     */
    boolean isSystemApp(PackageInfo packageInfo) {
        // An app counts as system only when it has FLAG_SYSTEM and its APK is outside /data/app/.
        // A FLAG_SYSTEM app whose APK is under /data/app/ counts as non-system.
        return !packageInfo.applicationInfo.sourceDir.startsWith("/data/app/") &&
                (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    /**
     * Start scanning for cached data in background.
     */
    public void startScan() {
        scanning = true;
        // Each call starts a new task without cancelling an earlier one, and only the newest task
        // is kept for release().
        scanTask = new PackageScanTask(this).execute();
    }

    /**
     * Start cache clearance in background.
     */
    public void startClean(long sizeToFree) {
        cleaning = true;
        cleanTask = new FreeStorageTask(this).execute(sizeToFree);
    }

    /**
     * Sets the listener of cache cleaner.
     *
     * @param listener The listener
     */
    public void setListener(CleanerListener listener) {
        this.listener = listener;
    }

    /**
     * Removes the listener and cancels the running tasks
     */
    public void release() {
        // The listener is cleared before cancelling, so late results from these tasks reach no
        // caller.
        listener = null;

        if (scanTask != null)
            scanTask.cancel(true);

        if (cleanTask != null)
            cleanTask.cancel(true);
    }
}
