/*
 * Confirm handler of the threat dialog. It opens the system uninstall screen for the package, then
 * dismisses the dialog and finishes ThreatDialogActivity.
 */
package com.dralafen.antivirus.security;

import android.content.Intent;
import android.net.Uri;

import cn.pedant.SweetAlert.widget.SweetAlertDialog;

/**
 * Uninstall button: asks Android to uninstall the blacklisted package.
 */
class UninstallClickListener implements SweetAlertDialog.OnSweetClickListener {
    final ThreatDialogActivity activity;
    final String packageName;

    UninstallClickListener(ThreatDialogActivity activity, String packageName) {
        this.activity = activity;
        this.packageName = packageName;
    }

    @Override
    public void onClick(SweetAlertDialog sweetAlertDialog) {
        // ACTION_DELETE with a URI such as "package:com.example.app" opens the system's own
        // uninstall confirmation; the user still decides there.
        activity.startActivity(new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName)));
        sweetAlertDialog.dismiss();
        activity.finish();
    }
}
