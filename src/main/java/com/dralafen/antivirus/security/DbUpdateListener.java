/*
 * Starts the database-update flow from a click. It creates a fresh BlacklistManager, stores on the
 * activity whether an update is available, and opens a dialog whose confirm button hands off to
 * DbUpdateLoadingListener.
 */
package com.dralafen.antivirus.security;

import android.view.View;

import cn.pedant.SweetAlert.widget.SweetAlertDialog;

import com.dralafen.antivirus.security.blacklist.BlacklistManager;

class DbUpdateListener implements View.OnClickListener {
    final MainActivity activity;

    DbUpdateListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // check for a database update, then offer to apply it
        activity.dbUpdateStep = 1;
        activity.blacklistManager = new BlacklistManager(activity.getApplicationContext());
        // The availability flag is read here, before the user confirms; DbUpdateResultRunnable
        // later reads this stored value instead of checking again.
        activity.updateAvailable = activity.blacklistManager.isUpdateAvailable();
        new SweetAlertDialog(activity, SweetAlertDialog.CUSTOM_IMAGE_TYPE)
                .setTitleText(activity.getString(R.string.dbupdate_title))
                .setContentText(activity.getString(R.string.dbupdate_click_to_check))
                .setCustomImage(R.drawable.db_update)
                .setConfirmText(activity.getString(R.string.dbupdate_check))
                .setConfirmClickListener(new DbUpdateLoadingListener(this))
                .show();
    }
}
