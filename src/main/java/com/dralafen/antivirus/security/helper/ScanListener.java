/*
 * Declares the start, progress and finish callbacks that StorageScanTask calls on the main thread.
 */
package com.dralafen.antivirus.security.helper;

public interface ScanListener {
    void onScanStarted();
    void onScanFinished(FileScanResult results);
    void onScanProgress(ScanProgress progress);
}
