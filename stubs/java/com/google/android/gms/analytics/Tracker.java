// Stand-in for the Google Analytics Tracker: logs each hit with android.util.Log
// instead of sending it.
package com.google.android.gms.analytics;

import android.util.Log;
import java.util.Map;

public class Tracker {

    private static final String TAG = "Tracker";

    private final String trackingId;
    private String screenName;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> hit) {
        Log.i(TAG, "tracking id=" + trackingId + " screen=" + screenName + " hit=" + hit);
    }
}
