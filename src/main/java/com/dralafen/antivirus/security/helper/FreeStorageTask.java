package com.dralafen.antivirus.security.helper;

import android.os.AsyncTask;
import android.os.Environment;
import android.os.StatFs;

import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.CountDownLatch;

/**
 * Takes the byte count to free as its only parameter and returns that same count, not a measured
 * amount, or 0 when the clear request fails.
 */
class FreeStorageTask extends AsyncTask<Long, Void, Long> {
    final CacheCleaner owner;

    FreeStorageTask(CacheCleaner owner) {
        this.owner = owner;
    }

    /**
     * Clears the cache of all packages
     *
     * @param sizesToFree The needed size to remove
     */
    protected Long freeStorage(Long... sizesToFree) {

        CountDownLatch removeCompletedLatch = new CountDownLatch(1);
        StatFs stats = new StatFs(Environment.getDataDirectory().getAbsolutePath());

        try {
            // Waits 3 seconds before the clear request is sent.
            Thread.sleep(3000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        /**
         * Freeing the needed size and notitfy of completion
         */
        try {
            // Requests more free space than exists: current free bytes plus twice the target. For
            // example, 1,000 MB free and 50 MB to clear gives a request for 1,100 MB.
            long balance = (long) stats.getFreeBlocks() * stats.getBlockSize() + 2 * sizesToFree[0];
            owner.freeStorageMethod.invoke(
                    owner.packageManager, balance, new RemoveCompletedObserver(this, removeCompletedLatch));
            // Blocks this background thread until the observer counts the latch down, with no
            // timeout.
            removeCompletedLatch.await();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            return 0L;
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            return 0L;
        }

        return sizesToFree[0];
    }


    /**
     * Notify delegate that the task is finished.
     */
    protected void finish(Long result) {
        if (owner.listener != null)
            owner.listener.onCleanFinished(result);

        owner.cleaning = false;
    }

    @Override
    protected Long doInBackground(Long... params) {
        return freeStorage(params);
    }

    @Override
    protected void onPostExecute(Long result) {
        finish(result);
    }

    @Override
    protected void onPreExecute() {
        if (owner.listener != null)
            owner.listener.onCleanStarted();

    }
}
