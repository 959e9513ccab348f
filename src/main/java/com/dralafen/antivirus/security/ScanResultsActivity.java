/*
 * Shows the blacklisted apps passed by ScanActivity, sorted by name, together with the cache
 * total, and lets the user start a cache clean and open the vulnerability views. onCreate reads
 * the two intent extras, keeps only apps whose icon can still be loaded, then binds the UI and
 * registers this activity as the CacheCleaner listener. Of the cleaner callbacks, only
 * onCleanStarted and onCleanFinished act; they swap the clean button for a spinner and back.
 * hasAllVulnsFixed runs on create and on every resume to show or hide the vulnerability panel, and
 * onDestroy unregisters the listener from the cleaner.
 */
package com.dralafen.antivirus.security;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dralafen.antivirus.security.util.SecurityHelper;
import com.dralafen.antivirus.security.adapter.AppsListAdapter;
import com.dralafen.antivirus.security.adapter.AppsListItem;
import com.dralafen.antivirus.security.blacklist.BlacklistStorage;
import com.dralafen.antivirus.security.blacklist.Vulnerability;
import com.dralafen.antivirus.security.helper.CacheCleaner;
import com.dralafen.antivirus.security.helper.CleanerListener;
import com.dralafen.antivirus.security.helper.ProgressWheel;
import com.dralafen.antivirus.security.metrics.AnalyticsHelper;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The scan results activity
 */
public class ScanResultsActivity extends Activity implements CleanerListener {

    // Views
    private ListView appsListView;
    /**
     * All views are looked up in bindResults or setupBackButton during onCreate.
     */
    private LinearLayout vulnsLayout;
    private LinearLayout headerLayout;
    private TextView noThreatsText;
    private TextView totalCacheText;
    private ImageView deleteCacheIcon;
    private ImageView vulnsInfoIcon;
    private LinearLayout cleanCacheLayout;
    private ProgressWheel progressWheel;

    // Mechanics
    AppsListAdapter cacheAdapter = null;
    SecurityHelper statusStore;
    CacheCleaner scanner;
    /**
     * True only between onCleanStarted and onCleanFinished.
     */
    boolean cleaning;
    /**
     * Cache size in bytes from the intent, 0 if the extra is absent.
     */
    long cacheBytes;

    /**
     * Binds Ui
     */
    private void bindResults(ArrayList<AppsListItem> blackList) {
        // headerLayout must be bound before applyStatusBackground, which reads it.
        headerLayout = (LinearLayout) findViewById(R.id.vulnerabilities_layout);
        // Needs statusStore, which onCreate assigns before bindResults runs.
        applyStatusBackground();

        // Layout
        appsListView = (ListView) findViewById(R.id.blackappsList);
        noThreatsText = (TextView) findViewById(R.id.tv_nothreats);
        totalCacheText = (TextView) findViewById(R.id.tv_totalcache);
        deleteCacheIcon = (ImageView) findViewById(R.id.iv_deletecache);
        vulnsInfoIcon = (ImageView) findViewById(R.id.iv_vulnsinfo);

        // Vulns action panel
        vulnsLayout = (LinearLayout) findViewById(R.id.ll_scanresultsvulns);
        // A second clickable view that opens the vulnerabilities through its own listener below.
        LinearLayout vulns = (LinearLayout) findViewById(R.id.ll_vulns);
        // Hidden for now; hasAllVulnsFixed decides the final visibility after bindResults returns.
        vulnsLayout.setVisibility(View.GONE);

        // Cleaning
        initScanner();
        // initScanner runs first, so the cleaner is registered before a tap on this layout can
        // start a clean.
        cleanCacheLayout = (LinearLayout) findViewById(R.id.ll_deletecache);

        cleanCacheLayout.setOnClickListener(new ScanResultsStartListener(ScanResultsActivity.this));

        // Hide vulns panel by default
        vulnsLayout.setVisibility(View.GONE);
        // Whole megabytes, truncated: 5,242,880 bytes shows "5 MB", and anything under 1,048,576
        // bytes shows "0 MB".
        int total = (int) (cacheBytes / (1024 * 1024));
        totalCacheText.setText(Integer.toString(total) + " MB");
        // Three views open the vulnerabilities, each through a separate listener class.
        vulns.setOnClickListener(new ScanResultsOpenVulnsListener(ScanResultsActivity.this));
        vulnsLayout.setOnClickListener(new ScanResultsOpenVulnsAltListener(ScanResultsActivity.this));
        vulnsInfoIcon.setOnClickListener(new ScanResultsOpenVulnsSecondListener(ScanResultsActivity.this));

        // An empty list shows the no-threats text instead of the list; this also covers apps
        // dropped in onCreate because they were uninstalled.
        if (blackList.size() == 0) {
            appsListView.setVisibility(View.GONE);
            noThreatsText.setVisibility(View.VISIBLE);
        } else {
            noThreatsText.setVisibility(View.GONE);
            appsListView.setVisibility(View.VISIBLE);
            cacheAdapter = new AppsListAdapter(ScanResultsActivity.this);
            // The observer is registered before setItems, so it sees the first data change.
            cacheAdapter.registerDataSetObserver(new ScanResultsObserver(ScanResultsActivity.this));
            appsListView.setAdapter(cacheAdapter);
            sortAndShow(blackList);
            // Reapplies the header background once the list has been filled.
            applyStatusBackground();
        }

        // Bound last. onCleanStarted and onCleanFinished use it.
        progressWheel = (ProgressWheel) findViewById(R.id.progress_wheel);
    }

    /**
     * Launch trackers
     */
    private void trackScreenView() {
        Tracker tracker;
        // Uses a local lookup that shadows the statusStore field and leaves the field as it is.
        SecurityHelper statusStore = SecurityHelper.getInstance(ScanResultsActivity.this);
        GoogleAnalytics googleAnalytics = GoogleAnalytics.getInstance(ScanResultsActivity.this);
        tracker = googleAnalytics.newTracker(getResources().getString(R.string.analytics_tracking_id));
        tracker.setScreenName(statusStore.isFirstTime(ScanResultsActivity.class.getSimpleName()) ? "First Time ScanResultActivity screen" : "ScanResultActivity screen");
        tracker.send(new HitBuilders.AppViewBuilder().build());
    }

    /**
     * Sort data and show in the list
     */
    private void sortAndShow(ArrayList<AppsListItem> data) {
        // Sorts the given list in place, so the caller's list ends up in name order before it
        // reaches the adapter.
        Collections.sort(data, new AppNameComparator(ScanResultsActivity.this));
        cacheAdapter.setItems(data);
    }

    /**
     * Loads the bottom banner
     */
    private void loadBanner() {
        // Needs the activity_sresults layout to be set, which onCreate does before calling this
        // method.
        final AdView adView = (AdView) findViewById(R.id.scanresults_adView);
        final AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice("YOUR_TEST_DEVICE_ID")
                .build();

        adView.loadAd(adRequest);
        adView.setAdListener(new ScanResultsAdListener(ScanResultsActivity.this));
    }

    /**
     * Prepares the cache cleaner
     */
    private void initScanner() {
        // Passing this as the context means the cleaner holds this activity, which is why
        // onDestroy clears the listener.
        scanner = CacheCleaner.getInstance(getPackageManager(), this);
        scanner.setListener(this);
    }

    /**
     * Updates warning status box
     */
    final void applyStatusBackground() {
        // Any status other than STATUS_OK or STATUS_WARNING gets the error background.
        String status = statusStore.getStatus();
        headerLayout.setBackgroundColor(Color.TRANSPARENT);
        Resources res = getResources();
        if (status.equals("STATUS_OK")) {
            headerLayout.setBackgroundDrawable(res.getDrawable(R.drawable.bg_normal));
        } else if (status.equals("STATUS_WARNING")) {
            headerLayout.setBackgroundDrawable(res.getDrawable(R.drawable.bg_warning));
        } else {
            headerLayout.setBackgroundDrawable(res.getDrawable(R.drawable.bg_error));
        }
    }

    /**
     * Shows the vulnerabilities panel unless every listed vulnerability is fixed
     */
    private boolean hasAllVulnsFixed() {
        boolean hasAllVulns = false;
        // Entries come from vulnerabilities.xml, read with the device's SDK level.
        List<Vulnerability> entries = BlacklistStorage.readBlacklistEntries(ScanResultsActivity.this, "vulnerabilities.xml", Build.VERSION.SDK_INT);
        int i = 0;
        int fixedCount = 0;

        // After the loop, i equals entries.size(), so the test below compares the number of
        // entries with the number fixed.
        while(i < entries.size()) {
            Vulnerability vuln = entries.get(i);
            i++;

            if(SecurityHelper.isVulnerabilityFixed(ScanResultsActivity.this, vuln.getId())) {
                fixedCount++;
            }
        }

        // For 3 entries with 2 fixed, the panel shows and the method returns false. With no
        // entries, 0 equals 0, so the panel hides and it returns true. Both callers ignore the
        // result.
        if (i == fixedCount) {
            vulnsLayout.setVisibility(View.GONE);
            hasAllVulns = true;
        } else {
            vulnsLayout.setVisibility(View.VISIBLE);
        }

        return hasAllVulns;
    }

    /**
     * Sets up the back button
     */
    private void setupBackButton() {
        // Looks up the same header view that bindResults bound.
        headerLayout = (LinearLayout) findViewById(R.id.vulnerabilities_layout);
        Button backButton = (Button) findViewById(R.id.btn_back);
        // Shadow radius 5 with no offset, so it spreads evenly around the text.
        backButton.setShadowLayer(5, 0, 0, Color.parseColor("#A8A8A8"));
        backButton.setOnClickListener(new ScanResultsBackListener(ScanResultsActivity.this));
    }

    /**
     * onCleanStarted
     */
    @Override
    public void onCleanStarted() {
        // Swaps the clean action for the spinner until onCleanFinished.
        cleaning = true;
        cleanCacheLayout.setVisibility(View.GONE);
        // progressWheel is bound at the end of bindResults, so this callback relies on onCreate
        // having completed.
        progressWheel.setVisibility(View.VISIBLE);
        progressWheel.startSpinning();
    }

    /**
     * onScanStarted
     */
    @Override
    public void onScanStarted(int apps) {
    }

    /**
     * onScanProgress
     */
    @Override
    public void onScanProgress(int index, int total, String app, long cumulativeCache, int cumulativeBlackApps) {
    }

    /**
     * onCleanFinished
     */
    @Override
    public void onCleanFinished(long finalBytesCleaned) {
        // Restores the clean layout but hides its delete icon and replaces the size with the
        // cleaned message.
        progressWheel.setVisibility(View.GONE);
        cleanCacheLayout.setVisibility(View.VISIBLE);
        deleteCacheIcon.setVisibility(View.GONE);
        // The number is in scaled pixels, the default unit of TextView.setTextSize.
        totalCacheText.setTextSize(16);
        totalCacheText.setText(getResources().getString(R.string.cache_is_cleaned));
        progressWheel.stopSpinning();
        cleaning = false;
    }

    /**
     * onScanFinished
     */
    @Override
    public void onScanFinished(ArrayList<AppsListItem> items, long time, int blackAppsFound) {
    }

    /**
     * onCreate
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsHelper.trackActivityCreated(ScanResultsActivity.this);
        setContentView(R.layout.activity_sresults);
        statusStore = SecurityHelper.getInstance(ScanResultsActivity.this);
        // The list extra must be present; ScanActivity.openResults always sets it, and a missing
        // extra would make apps null.
        ArrayList<Parcelable> apps = getIntent().getParcelableArrayListExtra(ScanActivity.BLACK_APPS_LIST_EXTRA);
        // Defaults to 0 bytes when the extra is absent, which shows as "0 MB".
        cacheBytes = getIntent().getLongExtra(ScanActivity.APPS_CACHE_EXTRA, 0);
        ArrayList<AppsListItem> blackApps = new ArrayList<AppsListItem>();

        // Get icons from applications
        for (int i = 0; i < apps.size(); i++) {
            // Each element is cast to AppsListItem, the type openResults puts in the list.
            AppsListItem app = (AppsListItem) apps.get(i);
            try {
                // getApplicationIcon throws NameNotFoundException for a package that is no longer
                // installed, and the catch below drops that app from the list.
                app.setIcon(getPackageManager().getApplicationIcon(app.getPackageName()));
                blackApps.add(app);
            } catch (PackageManager.NameNotFoundException e) {
                // Skip apps that are no longer installed
            }
        }

        // bindResults must precede hasAllVulnsFixed, which sets vulnsLayout visibility, and
        // setupBackButton runs last.
        loadBanner();
        trackScreenView();
        bindResults(blackApps);
        hasAllVulnsFixed();
        setupBackButton();
    }

    /**
     * onResume
     */
    @Override
    protected void onResume() {
        // Checks again on every resume, including the one right after onCreate, so vulnerabilities
        // marked as fixed elsewhere update the panel.
        hasAllVulnsFixed();
        super.onResume();
    }

    /**
     * onDestroy
     */
    @Override
    protected void onDestroy() {
        // The cleaner singleton outlives this screen, so it must not keep calling it.
        scanner.setListener(null);
        // Clears the listener before the framework tears down the activity.
        super.onDestroy();
    }
}
