package com.dralafen.antivirus.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void mainScreenShowsStatusAndDatabaseVersion() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        String status = ((TextView) activity.findViewById(R.id.tv_status)).getText().toString();
        assertEquals("Attention needed\nDatabase version: 2026.08.01", status);
        assertTrue(activity.getFileStreamPath("blacklist_apps.xml").isFile());
    }
}
