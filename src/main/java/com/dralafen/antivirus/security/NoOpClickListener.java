/*
 * Click listener bound to a ScanFilesActivity whose onClick body is empty, so clicks have no
 * effect.
 */
package com.dralafen.antivirus.security;

import android.view.View;

class NoOpClickListener implements View.OnClickListener {
    final ScanFilesActivity activity;

    NoOpClickListener(ScanFilesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

    }
}
