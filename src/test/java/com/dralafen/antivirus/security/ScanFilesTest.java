/*
 * Runs the file scan from MainActivity's button and waits for ScanFilesActivity to show its
 * results panel. One test creates three files on mounted external storage; the other leaves the
 * storage state as it is. StorageScanner's static instance is cleared before each test, so a
 * scanner from an earlier test is not reused.
 */
package com.dralafen.antivirus.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.dralafen.antivirus.security.helper.StorageScanner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ScanFilesTest {

    @Before
    public void setUp() {
        // The field is named as a string, so renaming it in StorageScanner breaks this only at run
        // time.
        ReflectionHelpers.setStaticField(StorageScanner.class, "instance", null);
    }

    private ScanFilesActivity scanFiles() throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.btn_scan_files).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        ScanFilesActivity scan = Robolectric.buildActivity(ScanFilesActivity.class, intent).setup().get();
        // The results panel becoming visible marks the end of the scan; the progress wheel must
        // then be gone and the back button shown.
        AppPackages.idleUntil(() -> scan.findViewById(R.id.ll_results).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, scan.findViewById(R.id.ll_progresswheel).getVisibility());
        assertEquals(View.VISIBLE, scan.findViewById(R.id.iv_btnback).getVisibility());
        return scan;
    }

    private static File create(File folder, String path) throws Exception {
        File file = new File(folder, path);
        file.getParentFile().mkdirs();
        // createNewFile returns false for a file that already exists, which this assertion turns
        // into a failure.
        assertTrue(file.createNewFile());
        return file;
    }

    @Test
    public void scanCountsFilesAndBlacklistedOnesThenGoesBack() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File storage = Environment.getExternalStorageDirectory();
        create(storage, "Download/notes.txt");
        // Files in nested folders count too: the three files give a count of 3, and only the .apk
        // is expected as a threat.
        create(storage, "Download/apps/trojan_loader.apk");
        create(storage, "Music/song.mp3");

        ScanFilesActivity scan = scanFiles();
        assertEquals("3", ((TextView) scan.findViewById(R.id.tv_appsscannedof)).getText().toString());
        assertEquals("1", ((TextView) scan.findViewById(R.id.tv_threats)).getText().toString());

        scan.findViewById(R.id.iv_btnback).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(scan).getNextStartedActivity().getComponent().getClassName());
        assertTrue(scan.isFinishing());
    }

    @Test
    public void unmountedStorageEndsAsFailureWithResultsShown() throws Exception {
        // Without setExternalStorageState, the scan is expected to fail with a count of 0 and to
        // log the message below as the first FILESCAN entry.
        ScanFilesActivity scan = scanFiles();
        assertEquals("0", ((TextView) scan.findViewById(R.id.tv_appsscannedof)).getText().toString());
        assertEquals("ERROR SCANNING External storage not available", ShadowLog.getLogsForTag("FILESCAN").get(0).msg);
    }
}
