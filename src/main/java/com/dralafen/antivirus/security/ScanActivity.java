/*
 * Runs a scan of installed apps for cache and blacklisted entries, shows live progress, then hands
 * the blacklisted apps and the total cache bytes to ScanResultsActivity. onCreate loads both ads,
 * binds views and starts a CacheCleaner with this activity as its CleanerListener, so the scan
 * calls back into onScanStarted, onScanProgress and onScanFinished. The scanning flag lets meter
 * updates through only between onScanStarted and either onScanFinished or a back press. When the
 * scan ends, the stored status becomes STATUS_ERROR or STATUS_OK, and either a loaded interstitial
 * is shown or openResults runs at once with the cache size kept in the cacheSize field.
 */
package com.dralafen.antivirus.security;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.format.Formatter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dralafen.antivirus.security.adapter.AppsListItem;
import com.dralafen.antivirus.security.helper.CacheCleaner;
import com.dralafen.antivirus.security.helper.CleanerListener;
import com.dralafen.antivirus.security.util.SecurityHelper;
import com.dralafen.antivirus.security.metrics.AnalyticsHelper;
import com.db.circularcounter.CircularCounter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;

/**
 * ScanActivity
 */
public class ScanActivity extends Activity implements CleanerListener {

    // Intent extras passed to the results screen
    public static String BLACK_APPS_LIST_EXTRA = "AV_BLACK_APPS_LIST";
    /**
     * Carries the total cache size in bytes as a long; ScanResultsActivity reads it with a default
     * of 0.
     */
    public static String APPS_CACHE_EXTRA = "AV_APPS_CACHE";

    // ScanActivity origin extras
    public static String ORIGIN_EXTRA = "ORIGIN";
    /**
     * Possible values of ORIGIN_EXTRA; trackScreenView compares them ignoring case and sends an
     * extra screen hit for each match.
     */
    public static String SCAN_NOTIF_ORIGIN = "SCAN_NOTIF";
    public static String APP_INSTALLED_NOTIF_ORIGIN = "APP_INSTALLED_NOTIF";

    // UI controls
    private LinearLayout scanLayout;
    /**
     * All of these are looked up in bindViews, so they stay null until onCreate has called it.
     */
    private ImageView statusIcon;
    private TextView statusTitle;
    private TextView statusDesc;
    private TextView scanElementText;
    private TextView appsScannedText;
    private TextView appCacheTotalText;
    private TextView threatsText;

    // Circular Meter
    private CircularCounter meter;

    // Colors store
    private String[] colors;

    // Mechanics
    private CacheCleaner scanner = null;
    /**
     * Starts empty and is replaced by the list from onScanFinished, so openResults sends an empty
     * blacklist if it runs before any scan result arrives.
     */
    private ArrayList<AppsListItem> appsList = new ArrayList<>();
    /**
     * Assigned in onCreate before bindViews, which reads the status through it at once.
     */
    private SecurityHelper statusStore;
    /**
     * Created in loadInterstitial during onCreate; onScanFinished calls isLoaded on it, so it must
     * exist before the scan can end.
     */
    private InterstitialAd interstitialAd;
    // Vars
    boolean scanning = false;
    /**
     * Stays 0 until the first onUserInteraction, so onPause reports 0 when the user never touched
     * the screen.
     */
    long lastInteractionTime = 0;
    /**
     * Holds the cacheSize given to onScanFinished. It is passed on to openResults as the cache
     * extra.
     */
    long cacheSize;



    /**
     * Updates the circular meter
     * @param part The actual value
     * @param total 100%
     */
    private void updateMeter(int part, int total) {
        // Float division keeps the fraction before rounding: 3 of 12 apps gives 0.25 * 100 = 25. A
        // total of 0 yields NaN or Infinity, which Math.round turns into 0 or Integer.MAX_VALUE.
        int percent = Math.round((float) part / total * 100);

        // Any Throwable from the meter is caught and dropped, so a progress callback never ends
        // the activity.
        try{

            // Calls that arrive before onScanStarted or after onScanFinished or a back press leave
            // the meter untouched. For 25 percent, the values passed are 25, 50 and 75.
            if (meter != null && scanning) {
                meter.a(percent, percent * 2, percent * 3);
            }
        } catch(Throwable error) {
            // Don't crash
        }
    }

    /**
     * Launch trackers
     */
    private void trackScreenView() {
        Tracker tracker;
        // Overwrites the statusStore field with a fresh getInstance result for this context.
        statusStore = SecurityHelper.getInstance(ScanActivity.this);
        GoogleAnalytics googleAnalytics = GoogleAnalytics.getInstance(ScanActivity.this);
        tracker = googleAnalytics.newTracker(getResources().getString(R.string.analytics_tracking_id));
        // The first-time check is keyed on the simple class name, which picks one of two screen
        // names for the first hit.
        tracker.setScreenName(statusStore.isFirstTime(ScanActivity.class.getSimpleName()) ? "First Time ScanActivity screen" : "ScanActivity screen");
        tracker.send(new HitBuilders.AppViewBuilder().build());
        // Extras are null when the activity was started without any, so origin falls back to the
        // empty string and neither branch below matches.
        Bundle extras = getIntent().getExtras();
        String origin = "";

        if (extras != null) {
            origin = extras.getString(ORIGIN_EXTRA, "");
        }

        // A second hit is sent under the origin name only when the scan was opened from one of the
        // two notifications.
        if (origin.equalsIgnoreCase(SCAN_NOTIF_ORIGIN)) {
            tracker.setScreenName(SCAN_NOTIF_ORIGIN);
            tracker.send(new HitBuilders.AppViewBuilder().build());
        } else if (origin.equalsIgnoreCase(APP_INSTALLED_NOTIF_ORIGIN)) {
            tracker.setScreenName(APP_INSTALLED_NOTIF_ORIGIN);
            tracker.send(new HitBuilders.AppViewBuilder().build());
        }
    }

    /**
     * Opens the scan results activity and passes the scan data
     */
    final void openResults(long cache) {
        // Only items whose isBlacklisted returns true go into the extra, in appsList order; cache
        // bytes travel separately.
        AnalyticsHelper.trackResultsOpened(true, ScanActivity.this);
        Intent intent = new Intent().setClass(getBaseContext(), ScanResultsActivity.class);
        ArrayList<AppsListItem> blackList = new ArrayList<>();

        for(int i = 0; i < appsList.size(); i++) {
            AppsListItem app = appsList.get(i);
            if(app.isBlacklisted()) {
                blackList.add(app);
            }
        }

        intent.putParcelableArrayListExtra(BLACK_APPS_LIST_EXTRA, blackList);
        intent.putExtra(APPS_CACHE_EXTRA, cache);
        // finish right after startActivity drops this screen from the back stack, so leaving the
        // results does not return to a finished scan.
        startActivity(intent);
        finish();
    }

    /**
     * Loads the banner ad
     */
    private void loadBanner() {
        // Needs setContentView to have run already, or findViewById returns null for the ad view.
        final AdView adView = (AdView) findViewById(R.id.scan_adView);
        final AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice("YOUR_TEST_DEVICE_ID")
                .build();

        adView.loadAd(adRequest);
        // Banner events go to ScanLeaveAdListener, which gets a reference to this activity.
        adView.setAdListener(new ScanLeaveAdListener(ScanActivity.this));
    }

    /**
     * Initializes the UI controls
     */
    private void bindViews() {
        // Reads statusStore, so onCreate must assign it before calling this method.
        scanLayout = (LinearLayout) findViewById(R.id.scan_layout);
        statusIcon = (ImageView) findViewById(R.id.iv_status);
        statusTitle = (TextView) findViewById(R.id.tv_status_title);
        statusDesc = (TextView) findViewById(R.id.tv_status_desc);
        // An overdue scan turns any status except STATUS_ERROR into STATUS_WARNING, so found
        // threats are never masked by age.
        if (statusStore.isScanOverdue() && !"STATUS_ERROR".equals(statusStore.getStatus())) {
            statusStore.setStatus("STATUS_WARNING");
        }

        // Runs after the four status views above are bound, since updateStatusView writes to them.
        updateStatusView();
        // The array needs at least four entries, indexes 0 to 3, each parseable by
        // Color.parseColor, which throws IllegalArgumentException otherwise.
        colors = getResources().getStringArray(R.array.colors);
        meter = (CircularCounter) findViewById(R.id.meter);

        // The first three dimensions and colors go to the meter's chained setters, and colors[3]
        // becomes its background color.
        meter.a(getResources().getDimension(R.dimen.first)).a(Color.parseColor(colors[0]))
                .b(getResources().getDimension(R.dimen.second)).b(Color.parseColor(colors[1]))
                .c(getResources().getDimension(R.dimen.third)).c(Color.parseColor(colors[2]))
                .setBackgroundColor(Color.parseColor(colors[3]));

        // The meter also serves as the tap target, handled by ScanButtonListener.
        meter.setOnClickListener(new ScanButtonListener(ScanActivity.this));
        scanElementText = (TextView) findViewById(R.id.tv_scanelement);
        appsScannedText = (TextView) findViewById(R.id.tv_appsscannedof);
        appCacheTotalText = (TextView) findViewById(R.id.tv_appscachetotal);
        threatsText = (TextView) findViewById(R.id.tv_threats);

        // These placeholders stay until the first onScanProgress arrives.
        scanElementText.setText("");
        // These placeholders stay until the first onScanProgress arrives.
        appsScannedText.setText("-- / --");
        appCacheTotalText.setText("--");
        threatsText.setText("0");
    }

    /**
     * Runs the scan
     */
    final void startScan() {
        // The listener is set before startScan, so every callback of this scan reaches this
        // activity.
        scanner = CacheCleaner.getInstance(getPackageManager(), this);
        scanner.setListener(ScanActivity.this);
        scanner.startScan();
    }

    /**
     * Updates the status box
     */
    private void updateStatusView() {
        // Any status other than STATUS_OK or STATUS_WARNING, STATUS_ERROR included, takes the
        // threat branch.
        String status = statusStore.getStatus();
        scanLayout.setBackgroundColor(Color.TRANSPARENT);
        Resources res = getResources();

        if (status.equals("STATUS_OK")) {
            scanLayout.setBackgroundDrawable(res.getDrawable(R.drawable.bg_normal));
            statusIcon.setImageDrawable(res.getDrawable(R.drawable.ic_status_ok));
            statusTitle.setText(res.getString(R.string.status_ok));
            statusDesc.setText(res.getString(R.string.no_threats_found));
        } else if (status.equals("STATUS_WARNING")) {
            scanLayout.setBackgroundDrawable(res.getDrawable(R.drawable.bg_warning));
            statusIcon.setImageDrawable(res.getDrawable(R.drawable.ic_status_warning));
            statusTitle.setText(res.getString(R.string.status_warning));

            // When the status is a warning but neither check holds, statusDesc keeps whatever text
            // it already had.
            if (statusStore.isNeverScanned()) {
                statusDesc.setText(res.getString(R.string.never_scanned));
            } else if (statusStore.isScanOverdue()) {
                statusDesc.setText(res.getString(R.string.long_time_since_last_scan));
            }

        } else {
            scanLayout.setBackgroundDrawable(res.getDrawable(R.drawable.bg_error));
            statusIcon.setImageDrawable(res.getDrawable(R.drawable.ic_status_threat));
            statusTitle.setText(res.getString(R.string.status_threat));
            statusDesc.setText(res.getString(R.string.status_threats_found));
        }
    }

    /**
     * Loads the interstitial ad
     */
    private void loadInterstitial() {
        // Uses the same test-device setup as loadBanner; results arrive in ScanAdListener.
        interstitialAd = new InterstitialAd(ScanActivity.this);
        interstitialAd.setAdUnitId(getString(R.string.admob_interstitial_id));

        final AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
        adRequestBuilder.addTestDevice(AdRequest.DEVICE_ID_EMULATOR);
        adRequestBuilder.addTestDevice("YOUR_TEST_DEVICE_ID");

        final AdRequest adRequest = adRequestBuilder.build();

        // Track interstitial start
        AnalyticsHelper.trackInterstitialRequested(ScanActivity.this);

        interstitialAd.loadAd(adRequest);
        interstitialAd.setAdListener(new ScanAdListener(ScanActivity.this));
    }

    /**
     * onCleanStarted
     */
    @Override
    public void onCleanStarted() {
    }

    /**
     * onScanStarted
     */
    @Override
    public void onScanStarted(int totalApps) {
        // Opens the gate in updateMeter; until this call, progress does not move the meter.
        scanning = true;
    }

    /**
     * onScanProgress
     */
    @Override
    public void onScanProgress(int scannedApps, int totalApps, String current, long totalCache, int blackApps) {
        updateMeter(scannedApps, totalApps);
        scanElementText.setText(current);
        // Shows a count such as "3 / 12".
        appsScannedText.setText(Integer.toString(scannedApps) + " / " + Integer.toString(totalApps));

        // Whole megabytes, truncated. For example, 15,728,640 bytes gives 15 and 1,048,575
        // gives 0.
        int mb = (int) (totalCache / (1024 * 1024));
        appCacheTotalText.setText(Integer.toString(mb) + " MB");

        // Turns orange from 11 MB upward. The color is never reset, so it stays orange even if a
        // later total is smaller.
        if (mb > 10) {
            appCacheTotalText.setTextColor(getResources().getColor(R.color.textorangecolor));
        }

        // With no blacklisted apps, the placeholder "0" set in bindViews stays in its default
        // color.
        if (blackApps > 0) {
            threatsText.setTextColor(getResources().getColor(R.color.textlightredcolor));
            threatsText.setText(Integer.toString(blackApps));
        }
    }

    /**
     * onCleanFinished
     */
    @Override
    public void onCleanFinished(long filesSize) {
        // The cleaned size is formatted by Formatter.formatShortFileSize and shown in brackets
        // after the cleaned message.
        Toast.makeText(this, getString(R.string.cache_cleaned) + " (" + Formatter.formatShortFileSize(this, filesSize) + ")", Toast.LENGTH_LONG).show();
    }

    /**
     * onScanFinished
     */
    @Override
    public void onScanFinished(ArrayList<AppsListItem> items, long cacheSize, int newBlackApps) {
        // appsList must hold the final items before openResults runs, here or after the
        // interstitial, since openResults filters this list.
        appsList = items;
        scanElementText.setText("");
        this.cacheSize = cacheSize;

        // A finished scan overwrites any earlier warning: STATUS_ERROR if it found new blacklisted
        // apps, STATUS_OK otherwise.
        if (newBlackApps > 0) {
            statusStore.setStatus("STATUS_ERROR");
        } else {
            statusStore.setStatus("STATUS_OK");
        }

        // Closes the meter gate before the ad or the results screen appears.
        scanning = false;

        // If no interstitial has loaded yet, the results open at once with the stored cache size.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
            AnalyticsHelper.trackInterstitialShown(System.currentTimeMillis(), ScanActivity.this);
        } else {
            openResults(this.cacheSize);
        }

        // Runs even after openResults has called finish, because finish does not stop the current
        // method.
        statusStore.setLastScanTime(System.currentTimeMillis());
    }

    /**
     * onBackPressed
     */
    @Override
    public void onBackPressed() {
        // Relies on startScan having assigned scanner, which onCreate always does.
        super.onBackPressed();
        // Stop scanner
        scanning = false;
        scanner.release();
        AnalyticsHelper.trackBackPressed(ScanActivity.this);
    }

    /**
     * onCreate
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: setContentView before any view lookup, statusStore before bindViews, and
        // loadInterstitial before the scan can finish.
        super.onCreate(savedInstanceState);
        AnalyticsHelper.trackActivityCreated(ScanActivity.this);
        setContentView(R.layout.activity_scan);
        statusStore = SecurityHelper.getInstance(ScanActivity.this);
        loadBanner();
        loadInterstitial();
        bindViews();
        trackScreenView();

        // Start scan
        if (!scanning) {
            // scanning is false on a new instance, so this guard always lets the scan start here.
            startScan();
        }
    }

    /**
     * onPause
     */
    @Override
    public void onPause() {
        // Sends the time of the last touch, or 0 if there was none.
        super.onPause();
        // Report the last user interaction time
        AnalyticsHelper.trackPause(ScanActivity.this, lastInteractionTime);
    }

    /**
     * onResume
     */
    @Override
    public void onResume() {
        super.onResume();
        AnalyticsHelper.trackResume(ScanActivity.this);
    }

    /**
     * onUserInteraction
     */
    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // Timestamp in milliseconds since the epoch, read later by onPause.
        lastInteractionTime = System.currentTimeMillis();
    }
}
