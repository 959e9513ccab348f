/*
 * Cancel handler of the rate dialog: it closes the dialog and hides the rating layout held by
 * RateDialogListener, without recording the app as rated.
 */
package com.dralafen.antivirus.security;

import android.view.View;

import cn.pedant.SweetAlert.widget.SweetAlertDialog;

class HideLayoutListener implements SweetAlertDialog.OnSweetClickListener {
    final RateDialogListener parent;

    HideLayoutListener(RateDialogListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(final SweetAlertDialog sweetAlertDialog) {
        sweetAlertDialog.cancel();
        parent.layout.setVisibility(View.GONE);
    }
}
