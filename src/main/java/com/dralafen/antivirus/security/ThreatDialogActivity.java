/*
 * Shows a SweetAlert error dialog for the package named in the EXTRA_PCK_NAME extra. Confirm goes
 * to UninstallClickListener, cancel goes to CloseThreatListener, and both finish this activity.
 * The activity sets no layout, so the dialog is all the user sees.
 */
package com.dralafen.antivirus.security;

import android.app.Activity;
import android.os.Bundle;

import cn.pedant.SweetAlert.widget.SweetAlertDialog;

/**
 * Warns that a newly installed package is blacklisted and offers to uninstall it.
 */
public class ThreatDialogActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read only here and passed to both the message and the uninstall listener, so they always
        // name the same package.
        String packageName = getIntent().getStringExtra("EXTRA_PCK_NAME");
        new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                .setTitleText(getString(R.string.threat_title))
                .setContentText(getString(R.string.threat_message, packageName))
                .setConfirmText(getString(R.string.uninstall))
                .setConfirmClickListener(new UninstallClickListener(this, packageName))
                .setCancelText(getString(R.string.cancel))
                .showCancelButton(true)
                .setCancelClickListener(new CloseThreatListener(this))
                .show();
    }
}
