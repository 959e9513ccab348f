/*
 * On click, opens an email feedback prompt, marks the app as rated through SecurityHelper and
 * hides the popup that held the button.
 */
package com.dralafen.antivirus.security;

import android.view.View;

import com.dralafen.antivirus.security.util.SecurityHelper;
import com.feedback.FeedbackPrompt;
import com.popup.ui.widget.PopupDialog;

class EmailFeedbackListener implements View.OnClickListener {
    final MainActivity activity;
    final PopupDialog dialog;

    EmailFeedbackListener(MainActivity activity, PopupDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        //Create Email Feedback Popup:
        new FeedbackPrompt(activity, activity.getResources().getString(R.string.email)).setCancelable(true).setThreshold(4).show(0);
        // The rated flag is set right after the prompt opens, whether or not feedback is sent.
        SecurityHelper.setRated(activity, true);
        dialog.setVisible(false);
    }
}
