/*
 * Rate button of the rate dialog: it opens the app's store page through a market URI built from
 * the package name, then closes the dialog, records the app as rated and hides the rating layout.
 */
package com.dralafen.antivirus.security;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import cn.pedant.SweetAlert.widget.SweetAlertDialog;

import com.dralafen.antivirus.security.util.SecurityHelper;

class RateClickListener implements SweetAlertDialog.OnSweetClickListener {
    final RateDialogListener parent;

    RateClickListener(RateDialogListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(SweetAlertDialog sweetAlertDialog) {
        // user will be redirected to the app store
        parent.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" +
                parent.activity.getApplicationContext().getPackageName())));
        sweetAlertDialog.cancel();
        // The stored rated state makes RateDialogListener skip the prompt on a later tap.
        SecurityHelper.setRated(parent.context, true);
        parent.layout.setVisibility(View.GONE);
    }
}
