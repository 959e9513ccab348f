/*
 * Robolectric test support. install registers a package with a label, version 1.0, an apk path and
 * a cache size in its PackageStats, plus a blue icon, through the shadow package manager.
 * installOwnPackage does the same for the app under test and resets shared static state: the
 * CacheCleaner singleton and the ShadowCacheClean counters. It should run in each test's setup
 * before any cache-cleaning code. idleUntil polls a condition while draining the main looper.
 */
package com.dralafen.antivirus.security;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageDataObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.RemoteException;

import com.dralafen.antivirus.security.helper.CacheCleaner;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

/**
 * Installs apps with their sizes, as the device reports them, and waits for the app's own
 * background work.
 */
final class AppPackages {

    private AppPackages() {
    }

    /**
     * The host part Robolectric leaves out: a device answers a cache clean request when done.
     */
    @Implements(className = "android.app.ApplicationPackageManager", isInAndroidSdk = false)
    public static class ShadowCacheClean extends ShadowApplicationPackageManager {
        /**
         * Static fields live across tests in the same JVM; installOwnPackage resets them. requests
         * counts calls, and denied makes each call throw.
         */
        static int requests = 0;
        static boolean denied = false;

        @Implementation
        @Override
        protected void freeStorageAndNotify(long size, IPackageDataObserver observer) {
            // Counted before the permission check, so denied attempts still show up in requests.
            requests++;
            if (denied) {
                // Simulates a device that withholds the cache-clearing permission.
                throw new SecurityException("Neither user nor current process has CLEAR_APP_CACHE");
            }
            try {
                // Reports success at once, on the caller's thread, with a null package name.
                observer.onRemoveCompleted(null, true);
            } catch (RemoteException e) {
                // Turned into an AssertionError so the test fails instead of the exception being
                // lost.
                throw new AssertionError(e);
            }
        }
    }

    static void install(Context context, String packageName, String label, long cacheBytes) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionName = "1.0";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.flags = ApplicationInfo.FLAG_INSTALLED;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.sourceDir = "/data/app/" + packageName + ".apk";
        PackageStats stats = new PackageStats(packageName);
        stats.cacheSize = cacheBytes;
        // The stats passed here are what the package manager later reports as this package's
        // sizes.
        shadowOf(context.getPackageManager()).addPackage(info, stats);
        shadowOf(context.getPackageManager()).setApplicationIcon(packageName, new ColorDrawable(Color.BLUE));
    }

    /**
     * Gives the app's own package sizes too, and a fresh cache cleaner for this test's host.
     */
    static void installOwnPackage(Context context) throws PackageManager.NameNotFoundException {
        PackageManager pm = context.getPackageManager();
        // Throws NameNotFoundException if the app under test is not registered with the package
        // manager.
        PackageInfo own = pm.getPackageInfo(context.getPackageName(), 0);
        own.applicationInfo.sourceDir = "/data/app/own.apk";
        shadowOf(pm).addPackage(own, new PackageStats(context.getPackageName()));
        // Clears the private static field named "instance", so the next use builds a cleaner for
        // this test and not one left from an earlier test.
        ReflectionHelpers.setStaticField(CacheCleaner.class, "instance", null);
        ShadowCacheClean.requests = 0;
        ShadowCacheClean.denied = false;
    }

    /**
     * Runs the main looper until the condition holds, while the app's tasks work in the background.
     */
    static void idleUntil(Callable<Boolean> condition) throws Exception {
        // Twenty seconds. The condition is checked before each idle, so an already-true condition
        // returns without waiting.
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            // Runs tasks posted to the main thread, such as results handed back from background
            // work, then sleeps so background threads can progress.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
