/*
 * Runs after the loading delay and rewrites the same dialog into a success or error state, chosen
 * by the updateAvailable flag that DbUpdateListener stored on MainActivity. On success it also
 * starts a StatusTextTask to refresh the main status text. In both branches the confirm button
 * gets a listener that dismisses the dialog and may show an ad.
 */
package com.dralafen.antivirus.security;

import cn.pedant.SweetAlert.widget.SweetAlertDialog;

class DbUpdateResultRunnable implements Runnable {
    final SweetAlertDialog dialog;
    /**
     * Reaches MainActivity through two parent links: this loading listener, then its
     * DbUpdateListener.
     */
    final DbUpdateLoadingListener parent;

    DbUpdateResultRunnable(DbUpdateLoadingListener parent, SweetAlertDialog dialog) {
        this.parent = parent;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        // an update is available: refresh the status text and report success
        if (parent.parent.activity.updateAvailable) {
            // The task runs in the background, so the dialog changes below do not wait for it to
            // finish.
            new StatusTextTask(parent.parent.activity).execute();
            dialog.setTitleText(parent.parent.activity.getString(R.string.dbupdated))
                    .setContentText(parent.parent.activity.getString(R.string.dbupdate_positive))
                    .setConfirmText(parent.parent.activity.getString(R.string.ok))
                    .setConfirmClickListener(null)
                    .setConfirmClickListener(new AdOnSuccessDismissListener(this))
                    .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
        } else {
            // otherwise show an error
            dialog.setTitleText(parent.parent.activity.getString(R.string.dbupdate_negative))
                    .setContentText(parent.parent.activity.getString(R.string.no_connection))
                    .setConfirmText(parent.parent.activity.getString(R.string.ok))
                    .setConfirmClickListener(null)
                    .setConfirmClickListener(new AdOnFailureDismissListener(this))
                    .changeAlertType(SweetAlertDialog.ERROR_TYPE);
        }
    }
}
