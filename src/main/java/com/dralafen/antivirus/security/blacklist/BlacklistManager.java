package com.dralafen.antivirus.security.blacklist;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the blacklists can be updated now; the download itself is BlacklistDownloader's.
 */
public class BlacklistManager {

	private final Context context;

	public BlacklistManager(Context context) {
		this.context = context;
	}

	/**
	 * An update can be fetched only while the device has a connected network.
	 */
	public boolean isUpdateAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		return networkInfo != null && networkInfo.isConnected();
	}
}
