/*
 * Receives the completion callback of the freeStorageAndNotify request and releases the latch that
 * FreeStorageTask waits on; the package name and success flag are ignored.
 */
package com.dralafen.antivirus.security.helper;

import android.content.pm.IPackageDataObserver;

import java.util.concurrent.CountDownLatch;

class RemoveCompletedObserver extends IPackageDataObserver.Stub {
    final FreeStorageTask task;
    final CountDownLatch completedSignal;

    RemoveCompletedObserver(FreeStorageTask task, CountDownLatch removeCompletedLatch) {
        this.task = task;
        this.completedSignal = removeCompletedLatch;
    }

    // Signals that the storage freeing has completed
    @Override
    public void onRemoveCompleted(String packageName, boolean succeeded) {
        completedSignal.countDown();
    }
}
