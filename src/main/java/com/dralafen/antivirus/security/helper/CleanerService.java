/*
 * Runs an unattended clean: each start command scans every installed package's cache through the
 * shared CacheCleaner, asks to free the total found, shows the freed size and stops the service
 * five seconds later. onCreate registers the service as the CacheCleaner listener, replacing any
 * listener set before, and only the two finish callbacks do work.
 */
package com.dralafen.antivirus.security.helper;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.text.format.Formatter;
import android.util.Log;
import android.widget.Toast;

import com.dralafen.antivirus.security.R;
import com.dralafen.antivirus.security.adapter.AppsListItem;

import java.util.ArrayList;

public class CleanerService extends Service implements CleanerListener {

    private CacheCleaner cacheCleaner;

    @Override
    public void onCreate() {
        // Called when service is started
        cacheCleaner = CacheCleaner.getInstance(getPackageManager(),
                getApplicationContext());
        cacheCleaner.setListener(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        cacheCleaner.startScan();

        // START_STICKY lets the system recreate the service after it is killed, which starts a new
        // scan.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onScanStarted(int totalItems) {

    }

    @Override
    public void onScanProgress(int progress,
                               int scanCount,
                               String currentPackage,
                               long totalCacheSize,
                               int blacklistedAppCount) {

    }

    @Override
    public void onScanFinished(ArrayList<AppsListItem> results, long totalCacheSize,
                               int blacklistedAppCount) {
        // Sums only the cache sizes of the listed packages, e.g. items of 2 MB and 3 MB give 5 MB
        // to free.
        long cacheToRemove = 0;

        for (AppsListItem item : results)
            cacheToRemove += item.getCacheSize();

        cacheCleaner.startClean(cacheToRemove);
    }

    @Override
    public void onCleanStarted() {

    }

    @Override
    public void onCleanFinished(long freedBytes) {

        String message = getString(R.string.cache_cleaned) + " ("
                + Formatter.formatShortFileSize(this, freedBytes) + ")";
        Log.d("CleanerService", message);
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();

        // The Handler binds to the calling thread's looper, and this callback comes from
        // onPostExecute on the main thread.
        Handler handler = new Handler();
        handler.postDelayed(new ServiceStopper(this), 5000); // Delay service stopping
    }

}
