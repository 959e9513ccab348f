/*
 * Sets up the app's home screen. onCreate records analytics, inflates the layout and copies the
 * shipped blacklists on first launch. It then schedules a daily broadcast to
 * UpdateNotificationReceiver, starts loading an interstitial and wires each button to its
 * listener. onResume clears the navigating flag and rebuilds the status line from SecurityHelper,
 * so scans or updates done on other screens show on return. The options menu handles one item,
 * which starts CleanerService.
 */
package com.dralafen.antivirus.security;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.dralafen.antivirus.security.av.receivers.UpdateNotificationReceiver;
import com.dralafen.antivirus.security.blacklist.BlacklistManager;
import com.dralafen.antivirus.security.blacklist.BlacklistStorage;
import com.dralafen.antivirus.security.helper.CleanerService;
import com.dralafen.antivirus.security.metrics.AnalyticsHelper;
import com.dralafen.antivirus.security.util.SecurityHelper;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.popup.ui.widget.PopupDialog;

/**
 * The main screen: the status line and the way to every job of the app.
 */
public class MainActivity extends Activity {

    // How long the database update dialog shows its loading state
    static final long DB_UPDATE_DELAY_MS = 2000;

    // Set while another screen is being opened, so repeated taps open it only once
    boolean navigating = false;
    int dbUpdateStep = 0;
    BlacklistManager blacklistManager;
    boolean updateAvailable = false;
    /**
     * Assigned in bindViews during onCreate. onResume reads it, and always runs after onCreate, so
     * it is not null there.
     */
    TextView statusText;
    /**
     * Replaced with a new object each time loadInterstitial runs.
     */
    InterstitialAd interstitialAd;

    /**
     * Loads the interstitial ad
     */
    private void loadInterstitial() {
        // The ad unit id comes from a string resource, so the ad unit can change without touching
        // this code.
        interstitialAd = new InterstitialAd(MainActivity.this);
        interstitialAd.setAdUnitId(getString(R.string.admob_interstitial_id));

        final AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
        // Requests from the emulator are served test ads rather than live ones.
        adRequestBuilder.addTestDevice(AdRequest.DEVICE_ID_EMULATOR);
        adRequestBuilder.addTestDevice("YOUR_TEST_DEVICE_ID");

        // Track interstitial start
        AnalyticsHelper.trackInterstitialRequested(MainActivity.this);

        // Loading is asynchronous: the ad is not ready when onCreate returns and must be checked
        // before it is shown.
        interstitialAd.loadAd(adRequestBuilder.build());
    }

    /**
     * Sends UpdateNotificationReceiver once a day, for the scan reminder and the blacklist download
     */
    private void scheduleUpdates() {
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        // Same context, request code 0 and same target intent give a matching PendingIntent, so
        // each onCreate replaces the earlier alarm instead of adding a second one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(MainActivity.this, 0,
                new Intent(MainActivity.this, UpdateNotificationReceiver.class), 0);
        // The first broadcast comes one day after this call, then roughly daily. RTC_WAKEUP wakes
        // the device, and the inexact repeat lets the system batch it with other alarms.
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP,
                System.currentTimeMillis() + AlarmManager.INTERVAL_DAY, AlarmManager.INTERVAL_DAY, pendingIntent);
    }

    /**
     * Binds the controls to their listeners
     */
    private void bindViews() {
        statusText = (TextView) findViewById(R.id.tv_status);
        findViewById(R.id.btn_scan_apps).setOnClickListener(new OpenScanListener(MainActivity.this));
        findViewById(R.id.btn_scan_files).setOnClickListener(new OpenScanFilesListener(MainActivity.this));
        findViewById(R.id.btn_vulnerabilities).setOnClickListener(new OpenVulnerabilitiesListener(MainActivity.this));
        findViewById(R.id.btn_settings).setOnClickListener(new OpenSettingsListener(MainActivity.this));
        findViewById(R.id.btn_dbupdate).setOnClickListener(new DbUpdateListener(MainActivity.this));
        findViewById(R.id.btn_menu).setOnClickListener(new OptionsMenuListener(MainActivity.this));

        PopupDialog feedbackPopup = (PopupDialog) findViewById(R.id.popup_feedback);
        // The feedback popup is hidden once SecurityHelper's rated flag is true; that flag
        // defaults to false, so a new install shows it.
        feedbackPopup.setVisible(!SecurityHelper.isRated(MainActivity.this));
        // The listener is given the popup so it can act on it after a tap.
        findViewById(R.id.btn_feedback).setOnClickListener(new EmailFeedbackListener(MainActivity.this, feedbackPopup));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsHelper.trackActivityCreated(MainActivity.this);
        setContentView(R.layout.activity_main);
        // The shipped blacklists are copied once; later downloads replace the copies.
        if (SecurityHelper.getInstance(MainActivity.this).isFirstTime(MainActivity.class.getSimpleName())) {
            // isFirstTime stores false under "first_time_MainActivity" in the same call, so this
            // copy runs only on the first creation after install or after the preferences are
            // cleared.
            BlacklistStorage.copyAssetBlacklist(MainActivity.this);
        }
        scheduleUpdates();
        loadInterstitial();
        // Must stay in onCreate before the first onResume, which uses statusText.
        bindViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared on every return, so the buttons open screens again after the user comes back.
        navigating = false;
        // getStatusText maps STATUS_OK and STATUS_WARNING to their labels, treats any other stored
        // value as a threat, and appends the stored database version or the shipped default.
        statusText.setText(SecurityHelper.getStatusText(MainActivity.this));
        AnalyticsHelper.trackResume(MainActivity.this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_clean_cache) {
            // Returning true marks the item as handled; any other item goes to the default
            // handling below.
            startService(new Intent(MainActivity.this, CleanerService.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
