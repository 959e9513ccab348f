package com.dralafen.antivirus.security.helper;

import java.io.File;
import java.util.List;

/**
 * The outcome of a storage scan: the blacklisted files found and the number of files scanned.
 */
public class FileScanResult {
    public final boolean success;
    public final String error;
    public final List<File> file;
    public final int totalFiles;

    public FileScanResult(boolean success, String error, List<File> file, int totalFiles) {
        this.success = success;
        this.error = error;
        this.file = file;
        this.totalFiles = totalFiles;
    }
}
