package com.dralafen.antivirus.security.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.dralafen.antivirus.security.R;

/**
 * Keeps the protection status, the scan times, the blacklist database version and the user's
 * choices in the app's SharedPreferences.
 */
public class SecurityHelper {
    private static final String PREFS_NAME = "security_status";
    private static final String KEY_STATUS = "status";
    private static final String KEY_LAST_SCAN = "last_scan_time";
    private static final String KEY_DB_VERSION = "db_version";
    private static final String KEY_RATED = "rated";
    private static final String PREFIX_FIRST_TIME = "first_time_";
    private static final String PREFIX_VULN_FIXED = "vuln_fixed_";
    // The version of the blacklists shipped in the app's assets
    private static final String SHIPPED_DB_VERSION = "2026.08.01";
    // The reminder interval UpdateNotificationService uses by default
    private static final long SCAN_OVERDUE_MS = 3L * 24 * 60 * 60 * 1000;

    private final SharedPreferences preferences;

    private SecurityHelper(Context context) {
        preferences = prefs(context);
    }

    /**
     * The preferences are cached by the platform, so each caller gets a light wrapper over them.
     */
    public static SecurityHelper getInstance(Context context) {
        return new SecurityHelper(context);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * STATUS_OK, STATUS_WARNING or STATUS_ERROR; a device never scanned starts with a warning.
     */
    public String getStatus() {
        return preferences.getString(KEY_STATUS, "STATUS_WARNING");
    }

    public void setStatus(String status) {
        preferences.edit().putString(KEY_STATUS, status).apply();
    }

    /**
     * True the first time it is asked for a key, false ever after.
     */
    public boolean isFirstTime(String key) {
        boolean first = preferences.getBoolean(PREFIX_FIRST_TIME + key, true);
        if (first) {
            preferences.edit().putBoolean(PREFIX_FIRST_TIME + key, false).apply();
        }
        return first;
    }

    public void setLastScanTime(long time) {
        preferences.edit().putLong(KEY_LAST_SCAN, time).apply();
    }

    public boolean isNeverScanned() {
        return preferences.getLong(KEY_LAST_SCAN, 0) == 0;
    }

    public boolean isScanOverdue() {
        return isNeverScanned()
                || System.currentTimeMillis() - preferences.getLong(KEY_LAST_SCAN, 0) > SCAN_OVERDUE_MS;
    }

    /**
     * Whether at least the given number of seconds have passed since the last scan.
     */
    public static boolean isIntervalElapsed(int seconds, Context context) {
        long lastScan = prefs(context).getLong(KEY_LAST_SCAN, 0);
        return (System.currentTimeMillis() - lastScan) / 1000 >= seconds;
    }

    public static String getDbVersion(Context context) {
        return prefs(context).getString(KEY_DB_VERSION, SHIPPED_DB_VERSION);
    }

    public static void setDbVersion(Context context, String version) {
        prefs(context).edit().putString(KEY_DB_VERSION, version).apply();
    }

    public static boolean isRated(Context context) {
        return prefs(context).getBoolean(KEY_RATED, false);
    }

    public static void setRated(Context context, boolean rated) {
        prefs(context).edit().putBoolean(KEY_RATED, rated).apply();
    }

    public static boolean isVulnerabilityFixed(Context context, String id) {
        return prefs(context).getBoolean(PREFIX_VULN_FIXED + id, false);
    }

    public static void setVulnerabilityFixed(Context context, String id) {
        prefs(context).edit().putBoolean(PREFIX_VULN_FIXED + id, true).apply();
    }

    /**
     * The main screen's status line: the protection status and the blacklist database version.
     */
    public static String getStatusText(Context context) {
        String status = getInstance(context).getStatus();
        int label;
        if (status.equals("STATUS_OK")) {
            label = R.string.status_ok;
        } else if (status.equals("STATUS_WARNING")) {
            label = R.string.status_warning;
        } else {
            label = R.string.status_threat;
        }
        return context.getString(R.string.status_line, context.getString(label), getDbVersion(context));
    }
}
