/*
 * Each public method is a constant category and action pair with a numeric value, and all of them
 * go through send. send builds an event hit and sends it through a tracker for the id in
 * analytics_tracking_id. The label is the simple class name of the context passed in: an activity
 * such as MainActivity labels events with its screen name, while an application context would
 * label them with the application class. The class holds no state, and its private constructor
 * prevents instances.
 */
package com.dralafen.antivirus.security.metrics;

import android.content.Context;

import com.dralafen.antivirus.security.R;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;

/**
 * Sends the app's usage events to the analytics tracker, labelled with the screen they come from.
 */
public final class AnalyticsHelper {

    private AnalyticsHelper() {
    }

    private static void send(Context context, String category, String action, long value) {
        // A tracker is requested for every event rather than kept in a field.
        GoogleAnalytics.getInstance(context)
                .newTracker(context.getResources().getString(R.string.analytics_tracking_id))
                .send(new HitBuilders.EventBuilder()
                        .setCategory(category)
                        .setAction(action)
                        .setLabel(context.getClass().getSimpleName())
                        .setValue(value)
                        .build());
    }

    public static void trackActivityCreated(Context context) {
        send(context, "Activity", "Created", 0);
    }

    public static void trackResume(Context context) {
        send(context, "Activity", "Resumed", 0);
    }

    public static void trackPause(Context context, long lastInteraction) {
        send(context, "Activity", "Paused", lastInteraction);
    }

    public static void trackBackPressed(Context context) {
        send(context, "Navigation", "Back pressed", 0);
    }

    public static void trackResultsOpened(boolean opened, Context context) {
        // The boolean becomes the event value: true sends 1 and false sends 0.
        send(context, "Scan", "Results opened", opened ? 1 : 0);
    }

    public static void trackInterstitialRequested(Context context) {
        send(context, "Ads", "Interstitial requested", 0);
    }

    public static void trackInterstitialShown(long time, Context context) {
        send(context, "Ads", "Interstitial shown", time);
    }

    public static void logNavigation(boolean navigating, Context context) {
        // Encoded the same way as trackResultsOpened: ScanResultsBackListener passes true, which
        // sends 1.
        send(context, "Navigation", "Navigate", navigating ? 1 : 0);
    }

    public static void logAdClosed(Context context) {
        send(context, "Ads", "Ad closed", 0);
    }

    public static void logAdInteraction(Context context) {
        send(context, "Ads", "Ad interaction", 0);
    }

    public static void logLeaveAd(Context context) {
        send(context, "Ads", "Left application", 0);
    }
}
