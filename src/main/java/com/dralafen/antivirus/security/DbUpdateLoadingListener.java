/*
 * Puts the update dialog into a loading state when the user confirms, then schedules
 * DbUpdateResultRunnable on that same dialog after MainActivity.DB_UPDATE_DELAY_MS.
 */
package com.dralafen.antivirus.security;

import android.os.Handler;

import cn.pedant.SweetAlert.widget.SweetAlertDialog;

class DbUpdateLoadingListener implements SweetAlertDialog.OnSweetClickListener {
    final DbUpdateListener parent;

    DbUpdateLoadingListener(DbUpdateListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(final SweetAlertDialog sweetAlertDialog) {
        // inform the user that DB updates are loading
        sweetAlertDialog.setCustomImage(R.drawable.loading_animation)
                .setContentText("")
                .setConfirmText("Loading...")
                .changeAlertType(SweetAlertDialog.CUSTOM_IMAGE_TYPE);
        DbUpdateResultRunnable dbUpdateResult = new DbUpdateResultRunnable(this, sweetAlertDialog);
        // A Handler built without arguments binds to the current thread's Looper, so the result
        // runs on the click's thread and can change the dialog.
        new Handler().postDelayed(dbUpdateResult, MainActivity.DB_UPDATE_DELAY_MS);
    }
}
