/*
 * Cancel handler of the threat dialog. It cancels the dialog and then finishes
 * ThreatDialogActivity, which sets no layout, so no empty screen is left behind.
 */
package com.dralafen.antivirus.security;

import cn.pedant.SweetAlert.widget.SweetAlertDialog;

/**
 * Cancel button: closes the threat warning.
 */
class CloseThreatListener implements SweetAlertDialog.OnSweetClickListener {
    final ThreatDialogActivity activity;

    CloseThreatListener(ThreatDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(SweetAlertDialog sweetAlertDialog) {
        sweetAlertDialog.cancel();
        activity.finish();
    }
}
