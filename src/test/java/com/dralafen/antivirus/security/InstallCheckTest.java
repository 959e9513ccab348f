/*
 * Drives the install check under Robolectric. Each test adds a package with AppPackages.install
 * and hands the package-added broadcast straight to InstallServiceReceiver. It then reads the
 * notification with id 1, the SecurityHelper status and the next started activity. One test first
 * turns the check off through SettingsActivity, and another opens ThreatDialogActivity directly to
 * follow its Uninstall button.
 */
package com.dralafen.antivirus.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;

import com.dralafen.antivirus.security.av.receivers.InstallServiceReceiver;
import com.dralafen.antivirus.security.blacklist.BlacklistStorage;
import com.dralafen.antivirus.security.util.SecurityHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class InstallCheckTest {
    private Application app;
    private NotificationManager notifications;

    @Before
    public void setUp() {
        // Each test gets a fresh application, so this setup, including the BlacklistStorage call,
        // runs before every test.
        app = RuntimeEnvironment.getApplication();
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        BlacklistStorage.copyAssetBlacklist(app);
    }

    private void install(String packageName) {
        AppPackages.install(app, packageName, packageName, 0);
        // Calling onReceive directly runs the receiver synchronously, so its notification and
        // started activity can be read as soon as this returns.
        new InstallServiceReceiver().onReceive(app,
                new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + packageName)));
    }

    private String notificationText() {
        // Both installs in a test are read from id 1. A missing notification or missing text ends
        // in a NullPointerException.
        Notification notification = shadowOf(notifications).getNotification(1);
        return notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    @Test
    public void newAppsAreCheckedAgainstTheBlacklist() {
        install("com.example.notes");
        // endsWith allows text before the URI in the safe message, unlike the exact match for the
        // malicious one.
        assertTrue(notificationText().endsWith("package:com.example.notes is safe"));
        assertNull(shadowOf(app).getNextStartedActivity());

        install("com.example.fakebank.stealer");
        assertEquals("package:com.example.fakebank.stealer is malicious", notificationText());
        assertEquals("STATUS_ERROR", SecurityHelper.getInstance(app).getStatus());
        // getNextStartedActivity removes what it returns, and the queue was empty after the safe
        // install, so this is the second install's start.
        Intent threat = shadowOf(app).getNextStartedActivity();
        assertEquals(ThreatDialogActivity.class.getName(), threat.getComponent().getClassName());
        assertEquals("com.example.fakebank.stealer", threat.getStringExtra("EXTRA_PCK_NAME"));
    }

    @Test
    public void settingsTurnTheInstallCheckOff() {
        SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
        ListView list = settings.getListView();
        String shown = Views.text(list);
        assertTrue(shown.contains("Scan reminders"));
        assertTrue(shown.contains("Reminder interval"));
        for (int row = 0; row < list.getChildCount(); row++) {
            // Views.text joins a row's shown texts with newlines, so startsWith tests the row's
            // first text. The child index is also passed as the adapter position, which matches
            // only while the list shows position 0 first.
            if (Views.text(list.getChildAt(row)).startsWith("Check new apps")) {
                list.performItemClick(list.getChildAt(row), row, list.getItemIdAtPosition(row));
            }
        }

        // With the check off, even a blacklisted package posts no notification and starts no
        // activity.
        install("com.example.fakebank.stealer");
        assertEquals(0, shadowOf(notifications).size());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void threatDialogAsksAndroidToUninstallThePackage() {
        Intent intent = new Intent(app, ThreatDialogActivity.class).putExtra("EXTRA_PCK_NAME", "com.example.fakebank.stealer");
        ThreatDialogActivity activity = Robolectric.buildActivity(ThreatDialogActivity.class, intent).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(Views.text(dialog.getWindow().getDecorView()).contains("com.example.fakebank.stealer is blacklisted"));

        // The one Uninstall click must both start the delete request and finish the dialog's
        // activity.
        Views.click(dialog.getWindow().getDecorView(), "Uninstall");
        Intent uninstall = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.example.fakebank.stealer", uninstall.getDataString());
        assertTrue(activity.isFinishing());
    }
}
