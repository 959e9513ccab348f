/*
 * Share button of the rate dialog: it builds a Facebook link share pointing at the app's Play
 * Store page, taken from the package name, opens the share dialog, then closes the rate dialog and
 * hides the rating layout.
 */
package com.dralafen.antivirus.security;

import android.net.Uri;
import android.view.View;

import cn.pedant.SweetAlert.widget.SweetAlertDialog;

import com.dralafen.antivirus.security.util.SecurityHelper;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

class ShareClickListener implements SweetAlertDialog.OnSweetClickListener {
    final RateDialogListener parent;

    ShareClickListener(RateDialogListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(final SweetAlertDialog sweetAlertDialog) {
        // share the app
        ShareLinkContent content = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse("https://play.google.com/store/apps/details?id=" +
                        parent.activity.getApplicationContext().getPackageName()))
                .build();
        ShareDialog.show(parent.activity, content);
        sweetAlertDialog.cancel();
        // Sharing counts as rating, so RateDialogListener will not prompt again even if the share
        // is cancelled.
        SecurityHelper.setRated(parent.context, true);
        parent.layout.setVisibility(View.GONE);
    }
}
