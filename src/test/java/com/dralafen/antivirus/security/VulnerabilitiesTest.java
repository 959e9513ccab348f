/*
 * Opens VulnerabilitiesActivity from MainActivity's button and marks rows fixed through markFixed,
 * which clicks a row's fixed button and then Ok in the dialog that appears. The tests check that a
 * fixed row is hidden and left out of a later list, and that the dialog offers rating and sharing
 * until the app is rated. They also check that a vulnerabilities.xml file in the app's files
 * changes what is listed.
 */
package com.dralafen.antivirus.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.dralafen.antivirus.security.util.SecurityHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class VulnerabilitiesTest {
    private VulnerabilitiesActivity openVulnerabilities() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.btn_vulnerabilities).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(VulnerabilitiesActivity.class, intent).setup().get();
    }

    private static ViewGroup rows(VulnerabilitiesActivity activity) {
        return activity.findViewById(R.id.ll_vulnslist);
    }

    /** Marks a row fixed, confirms the success dialog and returns that dialog. */
    private static Dialog markFixed(VulnerabilitiesActivity activity, int row) {
        // getLatestDialog returns the dialog this click opened.
        rows(activity).getChildAt(row).findViewById(R.id.btn_vulnfixed).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        Views.click(dialog.getWindow().getDecorView(), "Ok");
        return dialog;
    }

    @Test
    public void listsThisSdksVulnerabilitiesAndFixingOneLeadsToRating() {
        VulnerabilitiesActivity activity = openVulnerabilities();
        String shown = Views.text(activity.getWindow().getDecorView());
        // Three rows are expected for the SDK that Robolectric runs with, and Stagefright is not
        // one of them.
        assertEquals(3, rows(activity).getChildCount());
        assertTrue(shown.contains("USB debugging"));
        assertTrue(shown.contains("unknown sources"));
        assertTrue(shown.contains("secure lock screen"));
        assertFalse(shown.contains("Stagefright"));

        // The row is kept before fixing so that its visibility can be checked after the dialog
        // closes.
        View row = rows(activity).getChildAt(0);
        Dialog dialog = markFixed(activity, 0);
        // Fixing the first row is stored under the key usb_debugging.
        assertTrue(SecurityHelper.isVulnerabilityFixed(activity, "usb_debugging"));
        assertTrue(Views.text(dialog.getWindow().getDecorView()).contains("Rate us"));
        Views.click(dialog.getWindow().getDecorView(), "Rate");

        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.dralafen.antivirus.security", market.getDataString());
        assertTrue(SecurityHelper.isRated(activity));
        assertFalse(dialog.isShowing());
        assertEquals(View.GONE, row.getVisibility());
        // A newly opened activity lists only 2 rows, so the fixed state outlives the activity.
        assertEquals(2, rows(openVulnerabilities()).getChildCount());
    }

    @Test
    public void aShortEntryIsSkippedAndTheRestListed() throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // The file is written to the app's private files before the button click opens the list.
        try (FileOutputStream out = main.openFileOutput("vulnerabilities.xml", Context.MODE_PRIVATE)) {
            // The array named short has two items and is skipped; usb_debugging has three items
            // and becomes the single expected row.
            out.write(("<resources><string-array name=\"short\"><item>1</item><item>99</item></string-array>"
                    + "<string-array name=\"usb_debugging\"><item>1</item><item>99</item><item>USB debugging</item>"
                    + "</string-array></resources>").getBytes("UTF-8"));
        }
        main.findViewById(R.id.btn_vulnerabilities).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        VulnerabilitiesActivity activity = Robolectric.buildActivity(VulnerabilitiesActivity.class, intent).setup().get();
        assertEquals(1, rows(activity).getChildCount());
    }

    @Test
    public void shareRatesAndOnceRatedFixingOnlyClosesUntilResultsHideThePanel() {
        VulnerabilitiesActivity activity = openVulnerabilities();
        Dialog dialog = markFixed(activity, 0);
        Views.click(dialog.getWindow().getDecorView(), "Share");
        // The started Intent wraps the share Intent in EXTRA_INTENT, and the share Intent's text
        // is the app's store page address.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://play.google.com/store/apps/details?id=com.dralafen.antivirus.security",
                share.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(SecurityHelper.isRated(activity));

        // Fixed rows are hidden, not removed, so indexes 1 and 2 still reach the same rows. Once
        // the app is rated, the dialog is no longer showing after Ok.
        for (int row = 1; row < 3; row++) {
            assertFalse(markFixed(activity, row).isShowing());
            assertEquals(View.GONE, rows(activity).getChildAt(row).getVisibility());
        }
        // With all three rows fixed, an empty threat list sent to ScanResultsActivity is expected
        // to hide the vulnerabilities panel.
        Intent noThreats = new Intent(activity, ScanResultsActivity.class)
                .putParcelableArrayListExtra(ScanActivity.BLACK_APPS_LIST_EXTRA, new ArrayList<>());
        ScanResultsActivity results = Robolectric.buildActivity(ScanResultsActivity.class, noThreats).setup().get();
        assertEquals(View.GONE, results.findViewById(R.id.ll_scanresultsvulns).getVisibility());
    }
}
