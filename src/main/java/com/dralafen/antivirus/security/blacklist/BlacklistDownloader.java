/*
 * Does the same version check and two-file blacklist download as the update service, but on
 * demand, returning a result. checkForUpdates reads the server version line and compares it with
 * the stored one. If they differ, it downloads blacklist_apps.xml and blacklist_files.xml to .part
 * files, renaming them into place and saving the version only after both succeed. It returns 0
 * when nothing was downloaded or the version check failed, the total bytes of both files on
 * success, and -1 when a download failed. All network I/O runs on the calling thread, so it must
 * not be called on the main thread.
 */
package com.dralafen.antivirus.security.blacklist;

import android.content.Context;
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

public class BlacklistDownloader {

	/**
	 * Used to read and write the stored version and to open private files.
	 */
	private Context context;

	public BlacklistDownloader(Context context) {
		this.context = context;
	}

	public Long checkForUpdates() {
		InputStream is = null;
		BufferedReader bufferReader;
		URL url = null;
		// Stays 0 unless a download is attempted, so 0 covers both an unchanged version and a
		// failed version check.
		Long newByteSize = 0L;
		try {
			url = new URL("http://defs-server.example:80/version.html?ref=com.dralafen.antivirus.security");
			URLConnection urlConnection = url.openConnection();
			urlConnection.setReadTimeout(2000);
			urlConnection.setConnectTimeout(2000);
			// The version request and the first file request send these headers; the second file
			// request sends neither.
			urlConnection.setRequestProperty("User-Agent", "Mozilla/5.0 ( compatible ) ");
			urlConnection.setRequestProperty("Accept", "*/*");
			is = urlConnection.getInputStream();
			bufferReader = new BufferedReader(new InputStreamReader(is));
			final String serverData = bufferReader.readLine();
			bufferReader.close();
			Log.d("DB_DOWNLOAD", "Version in server: " + serverData);
			if (serverData != null && !serverData.equals(SecurityHelper.getDbVersion(context))) {
				// The primitive result is autoboxed into Long, and -1 passes through unchanged.
				newByteSize = downloadDatabase(serverData);
			}
		} catch (final MalformedURLException e) {
			Log.d("DB_DOWNLOAD", "Malformed URL: " + url);
		} catch (final IOException e) {
			Log.d("DB_DOWNLOAD", "Error connecting: " + url);
		}

		return newByteSize;
	}

	// returns the number of bytes downloaded, or -1 on error
	private long downloadDatabase(String version) {

		// size of a cache buffer to read/write files
		final int BUF_SIZE = 1024;
		FileOutputStream foutstream;
		// Sums the bytes of both files; for example, 3000 and 1200 bytes give 4200.
		long byteSize = 0;

		try {
			final String file = "blacklist_apps.xml";
			final URL url = new URL("http://defs-server.example:80/blacklist_apps.xml?ref=com.dralafen.antivirus.security");
			Log.d("DB_DOWNLOAD", "Downloading DB:Downloader " + url);

			HttpURLConnection uconn = (HttpURLConnection) url.openConnection();
			uconn.setReadTimeout(2000);
			uconn.setConnectTimeout(2000);
			uconn.setRequestMethod("GET");



			uconn.setRequestProperty("User-Agent", "Mozilla/5.0 ( compatible ) ");
			uconn.setRequestProperty("Accept", "*/*");

			uconn.setDoOutput(false);
			uconn.connect();
			Log.d("DB_DOWNLOAD", "Downloading FILENAME " + file);
			
			
			foutstream = context.openFileOutput(file + ".part", Context.MODE_PRIVATE);
			Log.d("DB_DOWNLOAD", "Before Opening downloaded files " + file);
			// getResponseCode sends the request if needed and is only logged; an error status
			// makes getInputStream throw on the next line.
			Log.d("DB_DOWNLOAD", "uconn.getResponseCode(); " +uconn.getResponseCode());
			final InputStream inputStream = uconn.getInputStream();
			Log.d("DB_DOWNLOAD", "After Opening downloaded files " + file);
			final byte[] buffer = new byte[BUF_SIZE];
			int bytesRead;
			while ((bytesRead = inputStream.read(buffer)) > 0) {
				foutstream.write(buffer, 0, bytesRead);
				byteSize += bytesRead;
			}

			foutstream.close();
			uconn.disconnect();
			Log.d("DB_DOWNLOAD", "Apps file saved: " + file);

			final String filesFile = "blacklist_files.xml";
			final URL filesUrl = new URL("http://defs-server.example:80/blacklist_files.xml?ref=com.dralafen.antivirus.security");
			Log.d("DB_DOWNLOAD", "Downloading DB: " + filesUrl);

			HttpURLConnection filesConn = (HttpURLConnection) filesUrl.openConnection();
			filesConn.setReadTimeout(2000);
			filesConn.setConnectTimeout(2000);
			filesConn.setRequestMethod("GET");
			filesConn.setDoOutput(false);
			filesConn.connect();

			final FileOutputStream filesOutstream = context.openFileOutput(filesFile + ".part", Context.MODE_PRIVATE);
			final InputStream filesInputStream = filesConn.getInputStream();
			final byte[] filesBuffer = new byte[BUF_SIZE];
			int filesBytesRead;
			while ((filesBytesRead = filesInputStream.read(filesBuffer)) > 0) {
				filesOutstream.write(filesBuffer, 0, filesBytesRead);
				byteSize += filesBytesRead;
			}

			filesOutstream.close();
			filesConn.disconnect();
			Log.d("DB_DOWNLOAD", "Files file saved: " + filesFile);
			// Both downloads are complete, so they replace the stored blacklists only now.
			context.getFileStreamPath(file + ".part").renameTo(context.getFileStreamPath(file));
			context.getFileStreamPath(filesFile + ".part").renameTo(context.getFileStreamPath(filesFile));
			// Written after both renames, so an interrupted update keeps the old version and the
			// next check retries.
			SecurityHelper.setDbVersion(context, version);

		} catch (IOException e) {
			Log.d("DB_DOWNLOAD", "Error:" + e);
			// Overwrites any partial count, so callers see -1 rather than the bytes copied before
			// the failure.
			byteSize = -1;
		}
		return byteSize;
	}

}
