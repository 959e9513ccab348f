/*
 * Follows the app scan from MainActivity's button through ScanActivity to ScanResultsActivity, and
 * the cache clean both from the results screen and from CleanerService. Each test starts with the
 * app's own package and Notes (8 MB) installed. Scan results reach the results screen only through
 * the Intent that ScanActivity starts; each test captures that Intent and starts the screen
 * itself. ShadowCacheClean, set in @Config, counts clean requests, and setting its denied flag
 * makes a clean report 0 bytes.
 */
package com.dralafen.antivirus.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dralafen.antivirus.security.adapter.AppsListItem;
import com.dralafen.antivirus.security.helper.CleanerService;
import com.dralafen.antivirus.security.util.SecurityHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppPackages.ShadowCacheClean.class)
public class ScanAppsTest {
    /**
     * Both factors are int and 1024 * 1024 fits, so the product is exact before it widens to long;
     * 8 * MB in setUp is then 8388608 bytes.
     */
    private static final long MB = 1024 * 1024;
    private Application app;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppPackages.installOwnPackage(app);
        AppPackages.install(app, "com.example.notes", "Notes", 8 * MB);
        main = Robolectric.setupActivity(MainActivity.class);
    }

    private ScanActivity openScan() {
        main.findViewById(R.id.btn_scan_apps).performClick();
        // The click only queues an Intent, so the activity is built from it by hand and gets
        // exactly the extras MainActivity sent.
        Intent scanIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(ScanActivity.class.getName(), scanIntent.getComponent().getClassName());
        return Robolectric.buildActivity(ScanActivity.class, scanIntent).setup().get();
    }

    private Intent awaitResults(final ScanActivity scan) throws Exception {
        final Intent[] results = new Intent[1];
        // getNextStartedActivity removes what it returns, so the predicate keeps the first
        // non-null Intent in the one-slot array. A lambda can write to the array but could not
        // reassign a local variable.
        AppPackages.idleUntil(() -> (results[0] = shadowOf(scan).getNextStartedActivity()) != null);
        return results[0];
    }

    private static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void scanFindsBlacklistedAppsShowsThemAndCleansTheCache() throws Exception {
        AppPackages.install(app, "com.example.spy.tracker", "Spy Tracker", 2 * MB);
        AppPackages.install(app, "com.example.fakebank.stealer", "fake Bank", 4 * MB);
        ScanActivity scan = openScan();
        Intent resultsIntent = awaitResults(scan);

        assertEquals("4 / 4", text(scan.findViewById(android.R.id.content), R.id.tv_appsscannedof));
        assertEquals("2", text(scan.findViewById(android.R.id.content), R.id.tv_threats));
        TextView cacheTotal = scan.findViewById(R.id.tv_appscachetotal);
        // 14 MB is the 8 + 2 + 4 MB passed to install for Notes, Spy Tracker and fake Bank, and
        // the 2 threats are those last two. The own package makes the count 4 / 4.
        assertEquals("14 MB", cacheTotal.getText().toString());
        assertEquals(app.getResources().getColor(R.color.textorangecolor), cacheTotal.getCurrentTextColor());
        assertEquals("STATUS_ERROR", SecurityHelper.getInstance(app).getStatus());
        assertFalse(SecurityHelper.getInstance(app).isNeverScanned());
        assertTrue(scan.isFinishing());

        ArrayList<AppsListItem> sent = resultsIntent.getParcelableArrayListExtra(ScanActivity.BLACK_APPS_LIST_EXTRA);
        assertEquals(2, sent.size());
        // The cache extra carries bytes, 14 * MB = 14680064.
        assertEquals(14 * MB, resultsIntent.getLongExtra(ScanActivity.APPS_CACHE_EXTRA, 0));

        ScanResultsActivity results = Robolectric.buildActivity(ScanResultsActivity.class, resultsIntent).setup().get();
        ListView list = results.findViewById(R.id.blackappsList);
        // The expected order, fake Bank before Spy Tracker, is not the install order.
        assertEquals("fake Bank", ((AppsListItem) list.getAdapter().getItem(0)).getApplicationName());
        assertEquals("Spy Tracker", ((AppsListItem) list.getAdapter().getItem(1)).getApplicationName());
        assertEquals(View.GONE, results.findViewById(R.id.tv_nothreats).getVisibility());
        assertEquals(View.VISIBLE, results.findViewById(R.id.ll_scanresultsvulns).getVisibility());
        assertEquals("14 MB", text(results.getWindow().getDecorView(), R.id.tv_totalcache));

        View clean = results.findViewById(R.id.ll_deletecache);
        // The first click starts cleaning and shows the progress wheel. The second click comes
        // while cleaning runs and must not start another, since exactly one request is counted
        // below.
        clean.performClick();
        assertEquals(View.VISIBLE, results.findViewById(R.id.progress_wheel).getVisibility());
        clean.performClick();
        // AppPackages.idleUntil waits until the delete-cache icon is gone; the cache line then
        // shows the cleaned string.
        AppPackages.idleUntil(() -> results.findViewById(R.id.iv_deletecache).getVisibility() == View.GONE);
        assertEquals(app.getString(R.string.cache_is_cleaned), text(results.getWindow().getDecorView(), R.id.tv_totalcache));
        assertEquals(1, AppPackages.ShadowCacheClean.requests);

        results.findViewById(R.id.btn_back).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(results).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void scanWithoutBlacklistedAppsReportsNoThreats() throws Exception {
        ScanActivity scan = openScan();
        Intent resultsIntent = awaitResults(scan);

        // Only the own package and Notes are installed here, so no threat is expected and the
        // status is STATUS_OK.
        assertEquals("STATUS_OK", SecurityHelper.getInstance(app).getStatus());
        ScanResultsActivity results = Robolectric.buildActivity(ScanResultsActivity.class, resultsIntent).setup().get();
        assertEquals(View.VISIBLE, results.findViewById(R.id.tv_nothreats).getVisibility());
        assertEquals(View.GONE, results.findViewById(R.id.blackappsList).getVisibility());
    }

    @Test
    public void scanStartedWithOtherExtrasRuns() throws Exception {
        // This Intent carries only the cache extra and no app list, yet the scan still reaches
        // ScanResultsActivity.
        Intent intent = new Intent(app, ScanActivity.class).putExtra(ScanActivity.APPS_CACHE_EXTRA, 1L);
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class, intent).setup().get();
        assertEquals(ScanResultsActivity.class.getName(), awaitResults(scan).getComponent().getClassName());
    }

    @Test
    public void deniedCleanReportsNothingFreed() throws Exception {
        AppPackages.ShadowCacheClean.denied = true;
        // The service is started directly, with flags 0 and start id 1, rather than through the
        // menu.
        Robolectric.buildService(CleanerService.class).create().startCommand(0, 1);
        AppPackages.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        // With cleaning denied, the toast reports 0 bytes, formatted the same way as a freed
        // amount.
        assertEquals(app.getString(R.string.cache_cleaned) + " (" + Formatter.formatShortFileSize(app, 0) + ")",
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cleanCacheMenuRunsTheCleanerService() throws Exception {
        shadowOf(main).clickMenuItem(R.id.action_clean_cache);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(CleanerService.class.getName(), started.getComponent().getClassName());

        CleanerService service = Robolectric.buildService(CleanerService.class, started).create().startCommand(0, 1).get();
        AppPackages.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        // Only Notes had cache here, so the toast reports its 8 MB.
        assertEquals(app.getString(R.string.cache_cleaned) + " (" + Formatter.formatShortFileSize(app, 8 * MB) + ")",
                ShadowToast.getTextOfLatestToast());
        // Advancing the main looper clock by five seconds lets delayed work run before the check
        // that the service stopped itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
