/*
 * Runs a blacklist update check on a background thread and, when it completes, refreshes the main
 * screen's status text from SecurityHelper.
 */
package com.dralafen.antivirus.security;

import android.os.AsyncTask;

import com.dralafen.antivirus.security.blacklist.BlacklistDownloader;
import com.dralafen.antivirus.security.util.SecurityHelper;

class StatusTextTask extends AsyncTask<Void, Void, Long> {
    final MainActivity activity;

    StatusTextTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Long doInBackground(Void... args) {
        // check for blacklist updates
        BlacklistDownloader downloader = new BlacklistDownloader(activity);
        // The network or disk work stays in doInBackground so the UI thread is not blocked.
        return downloader.checkForUpdates();
    }

    @Override
    protected void onPostExecute(Long result) {
        // onPostExecute runs on the UI thread, which is why the TextView is updated here.
        activity.statusText.setText(SecurityHelper.getStatusText(activity));
    }
}
