/*
 * Confirm handler for the successful database-update dialog: it closes the dialog, then shows the
 * interstitial ad held by MainActivity if it is loaded.
 */
package com.dralafen.antivirus.security;

import cn.pedant.SweetAlert.widget.SweetAlertDialog;

class AdOnSuccessDismissListener implements SweetAlertDialog.OnSweetClickListener {
    /**
     * The activity is three parent links away: DbUpdateResultRunnable, DbUpdateLoadingListener,
     * DbUpdateListener.
     */
    final DbUpdateResultRunnable parent;

    AdOnSuccessDismissListener(DbUpdateResultRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(final SweetAlertDialog sweetAlertDialog) {
        // dismiss the dialog, spawn an interstitial ad
        sweetAlertDialog.dismiss();
        if (parent.parent.parent.activity.interstitialAd.isLoaded()) {
            parent.parent.parent.activity.interstitialAd.show();
        }
    }
}
