/*
 * Runs as an IntentService, so onHandleIntent executes on a worker thread and the service stops
 * itself once the work is done. It reads one line, the definitions version, from the server. If
 * that line differs from the version stored through SecurityHelper, it downloads the app and file
 * blacklists into private storage as .part files. Only after both downloads finish are the files
 * renamed over the stored blacklists and the new version saved. A failure partway leaves the old
 * lists and version in place, so the next run retries.
 */
package com.dralafen.antivirus.security.av.services;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.dralafen.antivirus.security.util.SecurityHelper;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class GetServerVirusDefsService extends IntentService {

	private static String TAG = "DB_DOWNLOAD";

	// size of a cache buffer to read/write files
	private static final int BUF_SIZE = 1024;

	private String versionPath = "version.html?ref=com.dralafen.antivirus.security";

	public GetServerVirusDefsService() {
		super(GetServerVirusDefsService.class.getName());
	}

	@Override
	protected void onHandleIntent(final Intent intent) {
		checkServerVersion();
	}

	private void checkServerVersion() {
		InputStream is = null;
		BufferedReader bufferReader;
		URL url = null;
		try {
			// Get server version number and compare with the stored one
			url = new URL("http://defs-server.example:80/" + versionPath);
			final URLConnection uconn = url.openConnection();
			// The 2000 ms timeouts bound both connecting and each read, so an unreachable server
			// ends in the IOException handler instead of holding the worker thread.
			uconn.setReadTimeout(2000);
			uconn.setConnectTimeout(2000);
			is = uconn.getInputStream();
			bufferReader = new BufferedReader(new InputStreamReader(is));
			// Only the first line is used as the version. An empty response gives null and skips
			// the download.
			final String serverData = bufferReader.readLine();
			bufferReader.close();

			Log.d(TAG, "Version in server: " + serverData);
			// The strings are compared for equality, so any difference triggers a download, not
			// only a higher version.
			if (serverData != null && !serverData.equals(SecurityHelper.getDbVersion(getApplicationContext()))) {
				downloadDefinitions(serverData);
			}
		} catch (final MalformedURLException e) {
			Log.d(TAG, "Malformed URL: " + url);
		} catch (final IOException e) {
			Log.d(TAG, "Error connecting: " + url);
		}
	}

	private void downloadDefinitions(String version) {
		try {
			final URL url = new URL("http://defs-server.example:80/blacklist_apps.xml?ref=com.dralafen.antivirus.security");
			Log.d(TAG, "Downloading DBGetServerVirusDef: " + url);
			final HttpURLConnection con = (HttpURLConnection) url.openConnection();
			con.setReadTimeout(2000);
			con.setConnectTimeout(2000);
			con.setRequestMethod("GET");
			con.setDoOutput(false);
			con.connect();

			final String fileName = "blacklist_apps.xml";
			final FileOutputStream foutstream = openFileOutput(fileName + ".part", MODE_PRIVATE);

			final InputStream inputStream = con.getInputStream();
			final byte[] buffer = new byte[BUF_SIZE];
			int bytesRead;
			// Copies in 1024-byte chunks until read returns -1 at end of stream.
			while ((bytesRead = inputStream.read(buffer)) > 0) {
				foutstream.write(buffer, 0, bytesRead);
			}

			foutstream.close();
			con.disconnect();
			Log.d(TAG, "Apps file saved: " + fileName);
			final URL filesUrl = new URL("http://defs-server.example:80/blacklist_files.xml?ref=com.dralafen.antivirus.security");
			final HttpURLConnection filesNewCon = (HttpURLConnection) filesUrl.openConnection();
			filesNewCon.setReadTimeout(2000);
			filesNewCon.setConnectTimeout(2000);
			filesNewCon.setRequestMethod("GET");
			filesNewCon.setDoOutput(false);
			filesNewCon.connect();
			final String fileNewName = "blacklist_files.xml";

			final FileOutputStream foutstreamNew = openFileOutput(fileNewName + ".part", MODE_PRIVATE);
			final InputStream inputStreamNew = filesNewCon.getInputStream();
			final byte[] bufferNew = new byte[BUF_SIZE];
			int bytesReadNew;
			while ((bytesReadNew = inputStreamNew.read(bufferNew)) > 0) {
				foutstreamNew.write(bufferNew, 0, bytesReadNew);
			}
			foutstreamNew.close();
			filesNewCon.disconnect();
			Log.d(TAG, "Files file saved: " + fileNewName);
			// Both downloads are complete, so they replace the stored blacklists only now.
			getFileStreamPath(fileName + ".part").renameTo(getFileStreamPath(fileName));
			getFileStreamPath(fileNewName + ".part").renameTo(getFileStreamPath(fileNewName));
			// Saved last, so the stored version changes only after both renames have run.
			SecurityHelper.setDbVersion(getApplicationContext(), version);
		} catch (final IOException e) {
			// Any IOException, including an HTTP error status raised by getInputStream, skips the
			// renames and the version update.
			Log.d(TAG, "Error:" + e);
		}
	}

}
