/*
 * Confirm handler for the failed database-update dialog: it dismisses the dialog, then shows the
 * activity's interstitial ad only if that ad has finished loading.
 */
package com.dralafen.antivirus.security;

import cn.pedant.SweetAlert.widget.SweetAlertDialog;

class AdOnFailureDismissListener implements SweetAlertDialog.OnSweetClickListener {
    /**
     * Reaches MainActivity through three parent links: the result runnable, the loading listener,
     * then the update listener.
     */
    final DbUpdateResultRunnable parent;

    AdOnFailureDismissListener(DbUpdateResultRunnable parent) {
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
