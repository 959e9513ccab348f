/*
 * Runs a storage scan through StorageScanner and shows the scanned file count, the junk count and,
 * at intervals, the current path. onCreate loads the ads, binds views and starts the scanner with
 * this activity as its ScanListener, so the scan calls back into onScanStarted, onScanProgress and
 * onScanFinished. onScanStarted swaps the results panel for a spinning ProgressWheel. At the end,
 * showResults turns that swap back, either at once or, when an interstitial has loaded, after the
 * ad is shown. The stored status from SecurityHelper only drives the header box and is never
 * changed by the file scan result.
 */
package com.dralafen.antivirus.security;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralafen.antivirus.security.util.SecurityHelper;
import com.dralafen.antivirus.security.helper.FileScanResult;
import com.dralafen.antivirus.security.helper.ProgressWheel;
import com.dralafen.antivirus.security.helper.ScanListener;
import com.dralafen.antivirus.security.helper.ScanProgress;
import com.dralafen.antivirus.security.helper.StorageScanner;
import com.dralafen.antivirus.security.metrics.AnalyticsHelper;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * The Scan files activity
 */
public class ScanFilesActivity extends Activity implements ScanListener {

    // Intent extras
   public static String BLACK_APPS_LIST_EXTRA = "AV_BLACK_APPS_LIST";
   /**
    * Neither constant is read within this class.
    */
   public static String APPS_CACHE_EXTRA = "AV_APPS_CACHE";

    // Controls
    private LinearLayout scanLayout;
    /**
     * progressLayout and resultsLayout take turns being visible: onScanStarted shows progress, and
     * showResults shows results together with the back button.
     */
    private LinearLayout progressLayout;
    private LinearLayout resultsLayout;
    private ImageView statusIcon;
    private ImageView backButton;
    private TextView statusTitle;
    private TextView statusDesc;
    private TextView scanElementText;
    private TextView appsScannedText;
    private TextView threatsText;
    private ProgressWheel progressWheel;

    // Mechanics
    private boolean scanning = false;
    /**
     * Assigned in startScan, which onCreate always calls, so onBackPressed can release it.
     */
    private StorageScanner scanner = null;
    private SecurityHelper statusStore;
    private InterstitialAd interstitialAd;

    // Fields
    long lastInteractionTime = 0;

    /**
     * Send Google analytics stats
     */
    private void trackScreenView() {
        // Uses a local lookup that shadows the statusStore field and leaves the field as it is.
        SecurityHelper statusStore = SecurityHelper.getInstance(ScanFilesActivity.this);
        GoogleAnalytics googleAnalytics = GoogleAnalytics.getInstance(ScanFilesActivity.this);
        Tracker tracker = googleAnalytics.newTracker(getResources().getString(R.string.analytics_tracking_id));
        // The first-time check is keyed on this class's simple name and picks one of two screen
        // names.
        tracker.setScreenName(statusStore.isFirstTime(ScanFilesActivity.class.getSimpleName()) ? "First Time ScanFilesResultActivity screen" : "ScanFilesResultActivity screen");
        tracker.send(new HitBuilders.AppViewBuilder().build());
    }

    /**
     * Loads the bottom banner
     */
    private void loadBanner() {
        // Needs the activity_scanfiles layout to be set, which onCreate does before calling this
        // method.
        final AdView adView = (AdView) findViewById(R.id.scan_adView);
        final AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice("YOUR_TEST_DEVICE_ID")
                .build();

        adView.loadAd(adRequest);
        adView.setAdListener(new ScanFilesLeaveAdListener(ScanFilesActivity.this));
    }

    /**
     * Binds view controls
     */
    private void bindViews() {
        // Reads statusStore, so onCreate must assign the field before calling this method.
        scanLayout = (LinearLayout) findViewById(R.id.scan_layout);
        statusIcon = (ImageView) findViewById(R.id.iv_status);
        statusTitle = (TextView) findViewById(R.id.tv_status_title);
        statusDesc = (TextView) findViewById(R.id.tv_status_desc);
        progressLayout = (LinearLayout) findViewById(R.id.ll_progresswheel);
        resultsLayout = (LinearLayout) findViewById(R.id.ll_results);
        backButton = (ImageView) findViewById(R.id.iv_btnback);
        // The back button is wired now but made visible only by showResults.
        backButton.setOnClickListener(new ScanFilesBackListener(ScanFilesActivity.this));

        // Downgrade to a warning when the last scan is overdue, unless threats were found
        if (statusStore.isScanOverdue() && !"STATUS_ERROR".equals(statusStore.getStatus())) {
            // An overdue scan turns any status except STATUS_ERROR into STATUS_WARNING, so found
            // threats are never masked by age.
            statusStore.setStatus("STATUS_WARNING");
        }
        // Runs after the four status views are bound, since it writes to each of them.
        updateStatusView();
        progressWheel = (ProgressWheel)findViewById(R.id.pw_spinner);
        // Taps on the wheel go to NoOpClickListener, which gets a reference to this activity.
        progressWheel.setOnClickListener(new NoOpClickListener(ScanFilesActivity.this));
        scanElementText = (TextView) findViewById(R.id.tv_scanelement);
        appsScannedText = (TextView) findViewById(R.id.tv_appsscannedof);
        threatsText = (TextView) findViewById(R.id.tv_threats);

        // These values show until the first onScanProgress replaces them.
        scanElementText.setText("0");
        appsScannedText.setText("0");
        threatsText.setText("0");
    }

    /**
     * Runs the scan
     */
    private void startScan() {
        // The listener is set before startScan, so all callbacks of this scan reach this activity.
        scanner = StorageScanner.getInstance(ScanFilesActivity.this);
        scanner.setListener(ScanFilesActivity.this);
        scanner.startScan();
    }

    /**
     * Shows the results view
     */
    final void showResults() {
        // Undoes the visibility changes made in onScanStarted.
        progressLayout.setVisibility(View.GONE);
        resultsLayout.setVisibility(View.VISIBLE);
        backButton.setVisibility(View.VISIBLE);
    }

    /**
     * Update status text view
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
     * Loads the interstitial ads
     */
    private void loadInterstitial() {
        // Must run before the scan can finish, since onScanFinished calls isLoaded on this object.
        interstitialAd = new InterstitialAd(ScanFilesActivity.this);
        interstitialAd.setAdUnitId(getString(R.string.admob_interstitial_id));

        final AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
        adRequestBuilder.addTestDevice(AdRequest.DEVICE_ID_EMULATOR);
        adRequestBuilder.addTestDevice("YOUR_TEST_DEVICE_ID");

        final AdRequest adRequest = adRequestBuilder.build();

        // Track interstitial start
        AnalyticsHelper.trackInterstitialRequested(ScanFilesActivity.this);

        interstitialAd.loadAd(adRequest);
        interstitialAd.setAdListener(new ScanFilesAdListener(ScanFilesActivity.this));
    }

    /**
     * Scan started
     */
    @Override
    public void onScanStarted() {
        // Hides the back button and the results panel for the length of the scan.
        scanning = true;
        backButton.setVisibility(View.GONE);
        resultsLayout.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);
        progressWheel.startSpinning();
    }

    /**
     * Scan ended
     */
    @Override
    public void onScanFinished(FileScanResult result) {
        // result.file is read only on success and result.error only on failure; both branches only
        // write to the log.
        scanning = false;
        if (result.success) {
            Log.d("FILESCAN", "file: " + result.file.toString());
        } else {
            Log.d("FILESCAN", "ERROR SCANNING " + result.error);
        }

        // Shows the final total from the result, which replaces the last progress count.
        appsScannedText.setText(Integer.toString(result.totalFiles));
        scanElementText.setText("");
        progressWheel.stopSpinning();

        // When no interstitial is loaded, the results panel shows at once; otherwise it waits for
        // the ad to be shown first.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
            AnalyticsHelper.trackInterstitialShown(System.currentTimeMillis(), ScanFilesActivity.this);
        } else {
            showResults();
        }
    }

    /**
     * onScanProgress
     */
    @Override
    public void onScanProgress(ScanProgress progress) {
        // The path changes only on every sixteenth count, such as 0, 16 and 32, so it updates less
        // often than the numbers below.
        if (progress.scannedCount % 16 == 0) {
            scanElementText.setText(progress.currentPath);
        }
        // Both counters are rewritten on every callback; the threats view shows the junk count.
        appsScannedText.setText(Integer.toString(progress.scannedCount));
        threatsText.setText(Integer.toString(progress.junkCount));
    }

    /**
     * Back press
     */
    @Override
    public void onBackPressed() {
        // super finishes the activity first, and the scanner is released afterwards.
        super.onBackPressed();
        // Stop scanner
        scanning = false;
        scanner.release();
        AnalyticsHelper.trackBackPressed(ScanFilesActivity.this);
    }

    /**
     * onCreate
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: setContentView before any view lookup, statusStore before bindViews, and
        // loadInterstitial before the scan can finish.
        super.onCreate(savedInstanceState);
        AnalyticsHelper.trackActivityCreated(ScanFilesActivity.this);
        setContentView(R.layout.activity_scanfiles);
        statusStore = SecurityHelper.getInstance(ScanFilesActivity.this);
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
        AnalyticsHelper.trackPause(ScanFilesActivity.this, lastInteractionTime);
    }

    /**
     * onResume
     */
    @Override
    public void onResume() {
        super.onResume();

        // Reports the resume to analytics after the framework's own resume work.
        AnalyticsHelper.trackResume(ScanFilesActivity.this);
    }

    /**
     * onUserInteraction
     */
    @Override
    public void onUserInteraction() {
        // Timestamp in milliseconds since the epoch, stored before the super call and read later
        // by onPause.
        lastInteractionTime = System.currentTimeMillis();
        super.onUserInteraction();
    }
}
