/*
 * Confirm handler that either closes the rating prompt or turns the same dialog into a rate-us
 * dialog with three choices. Rate, share and no-thanks each get a listener that holds this object
 * and reads its layout, activity and context fields.
 */
package com.dralafen.antivirus.security;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import cn.pedant.SweetAlert.widget.SweetAlertDialog;

import com.dralafen.antivirus.security.util.SecurityHelper;

class RateDialogListener implements SweetAlertDialog.OnSweetClickListener {
    /**
     * The rating layout; every branch here and in the three follow-up listeners hides it.
     */
    final LinearLayout layout;
    final VulnerabilitiesActivity activity;
    final Context context;

    RateDialogListener(VulnerabilitiesActivity activity, Context context, LinearLayout layout) {
        this.activity = activity;
        this.context = context;
        this.layout = layout;
    }

    @Override
    public void onClick(final SweetAlertDialog sweetAlertDialog) {
        // If already rated, the dialog closes and the layout hides without asking again.
        if (SecurityHelper.isRated(context)) {
            sweetAlertDialog.cancel();
            layout.setVisibility(View.GONE);
        } else {
            // The dialog is reused in place, so the three listeners set below receive this same
            // dialog when tapped.
            sweetAlertDialog
                    .setTitleText(context.getString(R.string.rate_us))
                    .setContentText(context.getString(R.string.rate_us_message))
                    .setConfirmText(context.getString(R.string.rate))
                    .setConfirmClickListener(new RateClickListener(this))
                    .setNeutralText(context.getString(R.string.share))
                    .showNeutralButton(true)
                    .setNeutralClickListener(new ShareClickListener(this))
                    .setCancelText(context.getString(R.string.no_thanks))
                    .showCancelButton(true)
                    .setCancelClickListener(new HideLayoutListener(this))
                    .changeAlertType(SweetAlertDialog.NORMAL_TYPE);
        }
    }
}
