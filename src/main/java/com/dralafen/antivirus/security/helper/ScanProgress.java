/*
 * Mutable scan state updated in place: the last path seen, the files visited and the flagged
 * files.
 */
package com.dralafen.antivirus.security.helper;

public class ScanProgress {
    public String currentPath;
    public int scannedCount;
    public int junkCount;

    public ScanProgress(String path, int scannedCount, int junkCount) {
        this.currentPath = path;
        this.scannedCount = scannedCount;
        this.junkCount = junkCount;
    }
}
