// Stand-in for the feedback/rating prompt library: asks for a rating from 1 to 5 and,
// below the threshold, opens an email to the given address.
package com.feedback;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

public class FeedbackPrompt {

    private static final String[] RATINGS = {"1", "2", "3", "4", "5"};

    private final Context context;
    private final String email;
    private boolean cancelable = true;
    private int threshold;

    public FeedbackPrompt(Context context, String email) {
        this.context = context;
        this.email = email;
    }

    public FeedbackPrompt setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public FeedbackPrompt setThreshold(int threshold) {
        this.threshold = threshold;
        return this;
    }

    /**
     * Shows the rating dialog at once. The int argument is not used by this stand-in.
     */
    public void show(int unused) {
        new AlertDialog.Builder(context)
                .setTitle("How would you rate this app?")
                .setCancelable(cancelable)
                .setItems(RATINGS, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        int rating = which + 1;
                        dialog.dismiss();
                        if (rating < threshold) {
                            sendEmail();
                        }
                    }
                })
                .show();
    }

    private void sendEmail() {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
