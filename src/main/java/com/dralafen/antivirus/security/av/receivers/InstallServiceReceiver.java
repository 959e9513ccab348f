/*
 * Handles package broadcasts: when an app is added or installed and the install check preference
 * is on, it posts an ongoing scanning notification, waits two seconds, takes the package name from
 * the intent data and checks it against the app blacklist. A blacklisted package sets an error
 * status, opens the threat dialog and turns the notification into a warning. Otherwise the
 * notification becomes a scan-completed message. Both result notifications reuse id 1, so each
 * replaces the scanning notice, and any exception cancels id 1 instead.
 */
package com.dralafen.antivirus.security.av.receivers;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import com.dralafen.antivirus.security.MainActivity;
import com.dralafen.antivirus.security.R;
import com.dralafen.antivirus.security.ScanActivity;
import com.dralafen.antivirus.security.ThreatDialogActivity;
import com.dralafen.antivirus.security.util.SecurityHelper;
import com.dralafen.antivirus.security.blacklist.BlacklistAppChecker;

public class InstallServiceReceiver extends BroadcastReceiver {
	private SecurityHelper statusHelper;

	/**
	 * Reused for each intent built in onReceive: first the scan intent, then the threat dialog or
	 * main screen intent. The onReceive parameter of the same name is separate and only read.
	 */
	Intent intent;

	String notificationText;

	PendingIntent pendingIntent;
	
	String appSourceDir;

	@Override
	public void onReceive(Context context, Intent intent) {

		statusHelper = SecurityHelper.getInstance(context);

		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

		// A missing preference counts as enabled, so install checks run by default.
		boolean installCheck = sharedPreferences.getBoolean("pref_installCheck", true);

		// Holds the whole data URI, e.g. "package:com.example.app". The notifications show this
		// full string, not the bare package name.
		String packageData = intent.getData().toString();

		String action = intent.getAction();

		//checking if action is of removal
		if (action.equals("android.intent.action.PACKAGE_REMOVED")) {
		}

		//checking if the action is of application install or added
		else if (action.equals("android.intent.action.PACKAGE_INSTALL") || action.equals("android.intent.action.PACKAGE_ADDED")) {

			//checks if security on install is enabled
			if (installCheck) {

				//starting ScanActivity
				this.intent = new Intent(context, ScanActivity.class);

				//marking the scan as started from an install notification
				this.intent.putExtra(ScanActivity.ORIGIN_EXTRA, ScanActivity.APP_INSTALLED_NOTIF_ORIGIN);

				Resources res = context.getResources();

				final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

				Notification.Builder builder = new Notification.Builder(context);

				Notification notification;

				//notifying user that application is scanning
				pendingIntent = PendingIntent.getActivity(context, 0, this.intent, 0);

				builder.setAutoCancel(false);
				builder.setTicker(res.getString(R.string.notifinstall_scanning) + " " + packageData);
				builder.setContentTitle(res.getString(R.string.notifinstall_title));
				builder.setContentText(res.getString(R.string.notifinstall_scanning) + " " + packageData);
				builder.setSmallIcon(R.drawable.ic_launcher);
				builder.setContentIntent(pendingIntent);
				builder.setOngoing(true);
				notification = builder.build();
				notification = builder.getNotification();
				// Id 1 is shared with both result notifications and with the cancel in the catch
				// block, so the later notify calls replace this notice in place.
				notificationManager.notify(1, notification);

				try {
					//allowing the notification to be displayed
					SystemClock.sleep(2000);
					PackageManager packageManager = context.getPackageManager();

					//extracting the package name from the data uri
					int colonIndex = packageData.lastIndexOf(":");
					// For "package:com.example.app" the last colon is at index 7, giving
					// "com.example.app". With no colon, lastIndexOf returns -1 and substring(0)
					// keeps the whole string.
					String packageName = packageData.substring((colonIndex + 1));

					// Throws PackageManager.NameNotFoundException if the package is no longer
					// installed, and the catch then cancels the scanning notification.
					ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 0);
					appSourceDir = applicationInfo.sourceDir;
					final boolean isBlacklisted = BlacklistAppChecker.isBlacklisted(context, packageName);
					if(isBlacklisted){

						statusHelper.setStatus("STATUS_ERROR");

						this.intent = new Intent(context, ThreatDialogActivity.class);
						// FLAG_ACTIVITY_NEW_TASK is required because a receiver's context is not
						// an Activity.
						this.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						this.intent.putExtra("EXTRA_PCK_NAME", packageName);
						context.startActivity(this.intent);

						this.intent = new Intent(context, MainActivity.class);
						pendingIntent = PendingIntent.getActivity(context, 0, this.intent, 0);
						builder = new Notification.Builder(context);
						// Unlike the scanning notice, the result can be swiped away and is
						// dismissed when tapped.
						builder.setAutoCancel(true);
						notificationText = packageData + " " + res.getString(R.string.notifinstall_is_malicious);
						builder.setTicker(notificationText);
						builder.setContentTitle(res.getString(R.string.notifinstall_title));
						builder.setContentText(notificationText);
						builder.setSmallIcon(R.drawable.ic_launcher);
						builder.setContentIntent(pendingIntent);
						builder.setOngoing(false);
						notification = builder.build();
						notification = builder.getNotification();
						notificationManager.notify(1, notification);

					}else{
						this.intent = new Intent(context, MainActivity.class);
						pendingIntent = PendingIntent.getActivity(context, 0, this.intent, 0);
						notificationText = res.getString(R.string.notifinstall_scan_completed) + " \n" + packageData + " " + res.getString(R.string.notifinstall_is_safe);
						builder = new Notification.Builder(context);
						builder.setAutoCancel(true);
						builder.setTicker(notificationText);
						builder.setContentTitle(res.getString(R.string.notifinstall_title));
						builder.setContentText(notificationText);
						builder.setSmallIcon(R.drawable.ic_launcher);
						builder.setContentIntent(pendingIntent);
						builder.setOngoing(false);
						notification = builder.build();
						notification = builder.getNotification();
						notificationManager.notify(1, notification);
					}

				} catch (Exception e) {
					e.printStackTrace();
					// Removes the ongoing scanning notification so it does not stay on screen
					// after a failed lookup.
					notificationManager.cancel(1);
				}
			}
		}
	}
}
