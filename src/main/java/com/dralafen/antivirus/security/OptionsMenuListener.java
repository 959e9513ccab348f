/*
 * Click listener that opens the MainActivity options menu through openOptionsMenu, letting a plain
 * view act as a menu button.
 */
package com.dralafen.antivirus.security;

import android.view.View;

class OptionsMenuListener implements View.OnClickListener {
    final MainActivity activity;

    OptionsMenuListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // open the options menu
        activity.openOptionsMenu();
    }
}
