/*
 * Scans external storage in the background for files the blacklist flags and reports to the
 * owner's ScanListener. FileWalker does the walk and calls postProgress for each file, which
 * reaches the listener through onProgressUpdate. finish clears the owner's scanning flag after the
 * result is delivered.
 */
package com.dralafen.antivirus.security.helper;

import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;
import java.util.List;

class StorageScanTask extends AsyncTask<String, ScanProgress, FileScanResult> {
    final StorageScanner owner;
    private FileWalker mWalker = null;

    StorageScanTask(StorageScanner owner) {
        this.owner = owner;
    }

    @Override
    protected FileScanResult doInBackground(String[] params) {
        return scanStorage(params);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected void onPostExecute(FileScanResult result) {
        finish(result);
    }

    @Override
    protected void onPreExecute() {
        if (owner.listener != null)
            owner.listener.onScanStarted();

    }

    @Override
    protected void onProgressUpdate(ScanProgress... values) {
        reportProgress(values);
    }

    protected FileScanResult scanStorage(String... params) {
        // Resets the counters shared with FileWalker so that a new scan doesn't continue the
        // previous counts.
        owner.progress.scannedCount = 0;
        owner.progress.junkCount = 0;

        String statusString = "Scan error";
        boolean scanOk = false;
        List<File> scanResults = null;

        String state = Environment.getExternalStorageState();
        // Not going to scan storage if it's unavailable
        if (!state.equals(Environment.MEDIA_MOUNTED)) {
            // Returns early with no file list, a false flag and a count of zero.
            statusString = "External storage not available";
            return new FileScanResult(scanOk, statusString, scanResults, owner.progress.scannedCount);
        }

        // Scan for path pattern
        try {
            mWalker = new FileWalker(this);
            scanResults = mWalker.walkDirectory(Environment.getExternalStorageDirectory());
            scanOk = true;
            // Also reached after a cancelled walk, since FileWalker swallows the cancellation and
            // returns partial results.
            statusString = "ok";
        } catch (Exception e) {
            scanOk = false;
        }

        // scannedCount counts every file visited, not only the flagged ones in scanResults.
        return new FileScanResult(scanOk, statusString, scanResults, owner.progress.scannedCount);
    }

    protected void finish(FileScanResult result) {
        if (owner.listener != null)
            owner.listener.onScanFinished(result);

        owner.scanning = false;
    }

    protected void reportProgress(ScanProgress... params) {
        if (owner.listener != null)
            owner.listener.onScanProgress(params[0]);
    }

    // Lets the file walker publish progress from outside this class
    void postProgress(ScanProgress... values) {
        publishProgress(values);
    }
}
