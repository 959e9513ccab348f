/*
 * Starts MainActivity under Robolectric and checks what its first launch leaves behind: the status
 * text, a blacklist_apps.xml file and a daily alarm aimed at UpdateNotificationReceiver. It also
 * checks that the buttons start at most one screen until the activity is paused and resumed.
 * Finally it checks that the feedback popup stays hidden once used, even in a new instance.
 */
package com.dralafen.antivirus.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dralafen.antivirus.security.av.receivers.UpdateNotificationReceiver;
import com.dralafen.antivirus.security.util.SecurityHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void mainScreenShowsStatusCopiesBlacklistsAndSchedulesUpdates() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        String status = ((TextView) activity.findViewById(R.id.tv_status)).getText().toString();
        assertEquals("Attention needed\nDatabase version: 2026.08.01", status);
        // getFileStreamPath points into the app's private files directory, where this file must
        // exist right after launch.
        assertTrue(activity.getFileStreamPath("blacklist_apps.xml").isFile());

        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        // The alarm's PendingIntent is unpacked through its shadow to get the Intent it would
        // fire.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        assertEquals(UpdateNotificationReceiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void controlsOpenOneScreenUntilTheUserComesBack() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        activity.findViewById(R.id.btn_settings).performClick();
        // This second click comes before any pause. The started-activity queue is read first in,
        // first out, so only the settings start is found, and the null below shows the scan click
        // started nothing.
        activity.findViewById(R.id.btn_scan_apps).performClick();
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // After a pause and resume, the same scan click starts an activity again.
        controller.pause().resume();
        activity.findViewById(R.id.btn_scan_apps).performClick();
        assertNotNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void feedbackPopupShowsUntilUsed() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        View popup = activity.findViewById(R.id.popup_feedback);
        assertEquals(View.VISIBLE, popup.getVisibility());
        activity.findViewById(R.id.btn_feedback).performClick();
        assertEquals(View.GONE, popup.getVisibility());
        assertTrue(SecurityHelper.isRated(activity));
        // A second MainActivity also hides the popup, so the used state outlives the first
        // instance.
        assertEquals(View.GONE, Robolectric.setupActivity(MainActivity.class).findViewById(R.id.popup_feedback).getVisibility());
    }
}
