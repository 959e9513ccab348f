/*
 * Walks a directory tree for StorageScanTask, collecting the files the blacklist checker flags and
 * updating the owner's shared ScanProgress for every file. Each file costs at least 10 ms of
 * sleep, so 1,000 files add ten seconds.
 */
package com.dralafen.antivirus.security.helper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import com.dralafen.antivirus.security.blacklist.BlacklistFileChecker;

import org.apache.commons.io.DirectoryWalker;
import org.apache.commons.io.DirectoryWalker.CancelException;

public class FileWalker extends DirectoryWalker<File> {
    final StorageScanTask task;

    public FileWalker(StorageScanTask task) {
        super();
        this.task = task;
    }

    public List<File> walkDirectory(File startDirectory) {
        List<File> results = new ArrayList<File>();

        // On IOException the walk stops and the files gathered so far are still returned.
        try {
            walk(startDirectory, results);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return results;
    }

    @Override
    protected void handleFile(File file, int depth, Collection<File> results) throws DirectoryWalker.CancelException {
        // DirectoryWalker answers this exception by calling handleCancelled, which is empty here,
        // so walk returns normally with partial results.
        if (task.isCancelled()) {
            throw new DirectoryWalker.CancelException(file, depth);
        }

        boolean isBlacklisted = BlacklistFileChecker.isBlacklisted(StorageScanner.context, file);

        if (isBlacklisted) {
            results.add(file);
            task.owner.progress.junkCount++;
        }

        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
        }

        task.owner.progress.scannedCount++;
        task.owner.progress.currentPath = file.toString();
        // The same ScanProgress object is published every time, so listeners read its current
        // values, not a snapshot.
        task.postProgress(task.owner.progress);
    }

    @Override
    protected void handleCancelled(File startDirectory, Collection<File> results,
                                   CancelException cancel) {
    }
}
