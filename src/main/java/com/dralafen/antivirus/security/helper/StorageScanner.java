/*
 * Singleton that starts background storage scans and holds the state that StorageScanTask and
 * FileWalker share: the listener, the scanning flag and a single ScanProgress reused across scans.
 */
package com.dralafen.antivirus.security.helper;

import android.content.Context;
import android.os.AsyncTask;

public class StorageScanner {
    private static StorageScanner instance;
    static Context context;
    boolean scanning = false;
    private AsyncTask scanTask = null;
    ScanListener listener = null;
    ScanProgress progress = new ScanProgress("", 0, 0);

    private StorageScanner() {
    }

    public static StorageScanner getInstance(Context ctx) {
        // Each call overwrites the static context that FileWalker passes to the blacklist checker.
        context = ctx;
        if (instance == null) {
            instance = new StorageScanner();
        }
        return instance;
    }

    public void startScan() {
        scanning = true;
        scanTask = new StorageScanTask(this).execute(null, null);
    }

    public void setListener(ScanListener listener) {
        this.listener = listener;
    }

    public void release() {
        listener = null;

        if (scanTask != null)
            scanTask.cancel(true);
    }
}
