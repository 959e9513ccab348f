/*
 * Robolectric tests for the blacklist update path. Before each test a local HTTP server serves the
 * files under stubs/defs-server, and the JVM's HTTP proxy properties point at it, so plain HTTP
 * requests made through the JDK's URL connections reach it whatever host they name. After each
 * test the server stops and the properties are cleared. The tests drive updates from the home
 * screen's button, from the daily receiver and its services, and directly through
 * GetServerVirusDefsService and BlacklistDownloader. They check the stored files, the stored
 * database version and the scan reminder notification.
 */
package com.dralafen.antivirus.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.dralafen.antivirus.security.av.receivers.UpdateNotificationReceiver;
import com.dralafen.antivirus.security.av.services.GetServerVirusDefsService;
import com.dralafen.antivirus.security.av.services.UpdateNotificationService;
import com.dralafen.antivirus.security.blacklist.BlacklistAppChecker;
import com.dralafen.antivirus.security.blacklist.BlacklistDownloader;
import com.dralafen.antivirus.security.blacklist.BlacklistStorage;
import com.dralafen.antivirus.security.util.SecurityHelper;
import com.sun.net.httpserver.HttpServer;

import defsserver.DefsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DbUpdateTest {
    /**
     * A relative path, resolved against the working directory of the test run.
     */
    private static final File SERVER_FILES = new File("stubs/defs-server");
    /**
     * 86,400,000 ms.
     */
    private static final long DAY_MS = 24 * 60 * 60 * 1000L;
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private HttpServer server;
    private Application app;

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Port 0 takes any free port; the actual port is read back on the next line.
        server = DefsServer.start(0, SERVER_FILES);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", Integer.toString(server.getAddress().getPort()));
        // An empty list overrides the JDK's default exemption for localhost, so even local
        // requests go through the proxy to the stub server.
        System.setProperty("http.nonProxyHosts", "");
    }

    @After
    public void stopServer() {
        server.stop(0);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        System.clearProperty("http.nonProxyHosts");
    }

    private static String read(Context context, String name) throws Exception {
        // getFileStreamPath resolves a name in the app's private files directory, where the
        // downloaded and copied lists are stored.
        return new String(Files.readAllBytes(context.getFileStreamPath(name).toPath()), "UTF-8");
    }

    private static String serverFile(String name) throws Exception {
        return new String(Files.readAllBytes(new File(SERVER_FILES, name).toPath()), "UTF-8");
    }

    /**
     * Taps the update button, clicks "Check" in the newest dialog, then advances the paused main
     * looper by DB_UPDATE_DELAY_MS so the delayed step runs. The dialog is returned for assertions
     * on its text.
     */
    private static Dialog checkForUpdate(MainActivity main) {
        main.findViewById(R.id.btn_dbupdate).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        Views.click(dialog.getWindow().getDecorView(), "Check");
        // Robolectric's main looper clock only moves when told; without this, tasks posted with
        // the 2000 ms delay would never run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(MainActivity.DB_UPDATE_DELAY_MS));
        return dialog;
    }

    @Test
    public void updateDownloadsNewBlacklistsAndShowsTheirVersion() throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        Dialog dialog = checkForUpdate(main);
        assertTrue(Views.text(dialog.getWindow().getDecorView()).contains("Database updated"));

        TextView status = main.findViewById(R.id.tv_status);
        // The status line changes after background work finishes, so the test waits up to 20
        // seconds for it to end with the served version.
        AppPackages.idleUntil(() -> status.getText().toString().endsWith("Database version: 2026.12.01"));
        // The stored lists must equal the served files exactly, compared as UTF-8 text.
        assertEquals(serverFile("blacklist_apps.xml"), read(main, "blacklist_apps.xml"));
        assertEquals(serverFile("blacklist_files.xml"), read(main, "blacklist_files.xml"));
        // A package present only in the served list is now reported as blacklisted, so the checker
        // reads the downloaded copy.
        assertTrue(BlacklistAppChecker.isBlacklisted(main, "com.example.trojan.loader"));

        Views.click(dialog.getWindow().getDecorView(), "Ok");
        assertFalse(dialog.isShowing());
    }

    @Test
    public void withoutNetworkTheUpdateFailsWithNoConnection() {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, BlacklistManager.isUpdateAvailable returns false, because it
        // requires non-null, connected network info.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        Dialog dialog = checkForUpdate(main);

        String shown = Views.text(dialog.getWindow().getDecorView());
        assertTrue(shown.contains("Update failed"));
        assertTrue(shown.contains("No internet connection"));
        Views.click(dialog.getWindow().getDecorView(), "Ok");
        assertFalse(dialog.isShowing());
        // Still SecurityHelper's shipped default, because no version was stored.
        assertEquals("2026.08.01", SecurityHelper.getDbVersion(main));
    }

    @Test
    public void scheduledDownloadKeepsListsWhenServerIsDownAndReplacesThemWhenUp() throws Exception {
        // Puts the shipped lists in place first, giving a baseline to compare against after the
        // failed download.
        BlacklistStorage.copyAssetBlacklist(app);
        String shipped = read(app, "blacklist_apps.xml");
        new UpdateNotificationReceiver().onReceive(app, new Intent());
        // getNextStartedService returns services in start order, so the receiver must start the
        // reminder service before the download service.
        assertEquals(UpdateNotificationService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        Intent download = shadowOf(app).getNextStartedService();
        assertEquals(GetServerVirusDefsService.class.getName(), download.getComponent().getClassName());
        // onHandleIntent is called below by reflection, so each download runs synchronously on the
        // test thread.
        Service service = Robolectric.buildService(GetServerVirusDefsService.class, download).create().get();

        // With the server down, the download fails; the shipped list and the shipped version must
        // both stay.
        server.stop(0);
        ReflectionHelpers.callInstanceMethod(service, "onHandleIntent", ReflectionHelpers.ClassParameter.from(Intent.class, download));
        assertEquals(shipped, read(app, "blacklist_apps.xml"));
        assertEquals("2026.08.01", SecurityHelper.getDbVersion(app));

        // Restarted on the port the proxy property still names, which Integer.getInteger reads
        // from the system properties.
        server = DefsServer.start(Integer.getInteger("http.proxyPort"), SERVER_FILES);
        ReflectionHelpers.callInstanceMethod(service, "onHandleIntent", ReflectionHelpers.ClassParameter.from(Intent.class, download));
        assertEquals(serverFile("blacklist_apps.xml"), read(app, "blacklist_apps.xml"));
        assertEquals(serverFile("blacklist_files.xml"), read(app, "blacklist_files.xml"));
        // The stored version is now the one the server publishes.
        assertEquals("2026.12.01", SecurityHelper.getDbVersion(app));
    }

    @Test
    public void failedOrEmptyDownloadsKeepTheStoredBlacklists() throws Exception {
        BlacklistStorage.copyAssetBlacklist(app);
        String apps = read(app, "blacklist_apps.xml");
        String files = read(app, "blacklist_files.xml");
        // Built without an intent; the runs below pass an empty Intent.
        Service service = Robolectric.buildService(GetServerVirusDefsService.class).create().get();
        File served = folder.newFolder();
        Files.write(new File(served, "version.html").toPath(), "2027.01.01".getBytes("UTF-8"));
        // Only the apps list is copied, so the served set has no files list.
        Files.copy(new File(SERVER_FILES, "blacklist_apps.xml").toPath(), new File(served, "blacklist_apps.xml").toPath());
        server.stop(0);
        // Same port as before, now serving the temporary folder.
        server = DefsServer.start(Integer.getInteger("http.proxyPort"), served);

        for (int run = 0; run < 2; run++) {
            // The first run expects -1 with the version file filled, and the second expects 0 once
            // it is empty. In both runs the stored lists and version must not change.
            assertEquals(run == 0 ? -1L : 0L, (long) new BlacklistDownloader(app).checkForUpdates());
            ReflectionHelpers.callInstanceMethod(service, "onHandleIntent", ReflectionHelpers.ClassParameter.from(Intent.class, new Intent()));
            assertEquals(apps, read(app, "blacklist_apps.xml"));
            assertEquals(files, read(app, "blacklist_files.xml"));
            assertEquals("2026.08.01", SecurityHelper.getDbVersion(app));
            // Empties version.html, so the second pass covers an empty version response.
            Files.write(new File(served, "version.html").toPath(), new byte[0]);
        }
    }

    @Test
    public void reminderIsPostedOnlyWhenOnAndTheChosenIntervalHasPassed() {
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Two days ago is 172,800,000 ms before now. That is under SecurityHelper's three-day
        // overdue span, and with default preferences the service posts nothing.
        SecurityHelper.getInstance(app).setLastScanTime(System.currentTimeMillis() - 2 * DAY_MS);
        // Flags 0 and start id 1, as the system would pass for a first start.
        Robolectric.buildService(UpdateNotificationService.class).create().startCommand(0, 1);
        assertEquals(0, shadowOf(notifications).size());

        // commit writes synchronously, so the next service instance reads the "Every day"
        // interval, which two days already exceeds.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("pref_notificationInterval", "Every day").commit();
        Robolectric.buildService(UpdateNotificationService.class).create().startCommand(0, 1);
        assertEquals(1, shadowOf(notifications).size());
        Intent opens = shadowOf(shadowOf(notifications).getNotification(0).contentIntent).getSavedIntent();
        // The notification must open ScanActivity marked as coming from the notification.
        assertEquals(ScanActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals(ScanActivity.SCAN_NOTIF_ORIGIN, opens.getStringExtra(ScanActivity.ORIGIN_EXTRA));

        // Clears the earlier notification so the final count reflects only the last run.
        notifications.cancelAll();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("pref_notification", false).commit();
        Robolectric.buildService(UpdateNotificationService.class).create().startCommand(0, 1);
        // With the reminder switched off nothing is posted, even though the chosen interval has
        // passed.
        assertEquals(0, shadowOf(notifications).size());
    }
}
