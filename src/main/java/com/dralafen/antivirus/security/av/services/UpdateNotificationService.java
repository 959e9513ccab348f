/*
 * Decides whether to post the periodic scan reminder. If the reminder preference is on, it maps
 * the chosen interval name to a day count through two parallel resource arrays and converts that
 * to seconds. It then posts notification 0, which opens ScanActivity marked as started from the
 * reminder, only when SecurityHelper.isIntervalElapsed returns true for those seconds. The service
 * then stops itself for this start.
 */
package com.dralafen.antivirus.security.av.services;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.preference.PreferenceManager;

import com.dralafen.antivirus.security.R;
import com.dralafen.antivirus.security.ScanActivity;
import com.dralafen.antivirus.security.util.SecurityHelper;

import java.util.Arrays;
import java.util.List;

public class UpdateNotificationService extends Service {
	
	private NotificationManager notificationManager;

	@Override
	public IBinder onBind(final Intent intent) {
		// Returning null means clients cannot bind, so the service is used only through
		// startService.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override	
	@SuppressLint("all")
	public int onStartCommand(final Intent intent, final int flags, final int startId) {
		super.onStartCommand(intent, flags, startId);
		final Context context = getApplicationContext();

		final Resources res = getResources();
		// The arrays are parallel: the index of the stored name in optionsNames selects its day
		// count in optionsValues.
		final String[] optionsNames = res.getStringArray(R.array.pref_notif_intervals);
		final int[] optionsValues = res.getIntArray(R.array.pref_notif_time_interval_values);

		final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		final boolean schedulingEnabled = sharedPreferences.getBoolean("pref_notification", true);

		if(schedulingEnabled){
			final List<String> optionsNamesList = Arrays.asList(optionsNames);
			final String selectedOption = sharedPreferences.getString("pref_notificationInterval", "");
			int comparedSeconds = 3 * 24 * 60 * 60;
			// When the stored name is not one of the option names, indexOf returns -1 and the
			// default stays at 259200 seconds (3 × 24 × 60 × 60).
			final int optionPosition = optionsNamesList.indexOf(selectedOption);
			if (optionPosition != -1)
				comparedSeconds = optionsValues[optionPosition] * 24 * 60 * 60;
			final boolean notif = SecurityHelper.isIntervalElapsed(comparedSeconds, context);
			if (notif){
				notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				Notification notification;

				final Intent intentActivity = new Intent(context, ScanActivity.class);
				intentActivity.putExtra(ScanActivity.ORIGIN_EXTRA, ScanActivity.SCAN_NOTIF_ORIGIN);
				// Before Jelly Bean the Notification constructor is used; from Jelly Bean on, a
				// builder also adds the default notification sound.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN){
					notification = new Notification(R.drawable.ic_launcher, getResources().getString(R.string.notifscan_first_text), System.currentTimeMillis());
				} else{
					final Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
					final Notification.Builder builder = new Notification.Builder(context);
					notification = builder.setContentText(getResources().getString(R.string.notifscan_first_text))
										  .setSmallIcon(R.drawable.ic_launcher)
										  .setSound(alarmSound)
										  .setWhen(System.currentTimeMillis())
										  .build();
				}

				// CLEAR_TOP with SINGLE_TOP brings an existing ScanActivity to the top instead of
				// stacking a new copy. FLAG_UPDATE_CURRENT on the next line refreshes the extras
				// of an existing PendingIntent with request code 0.
				intentActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				final PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intentActivity, PendingIntent.FLAG_UPDATE_CURRENT);
				notification.flags |= Notification.FLAG_AUTO_CANCEL;

				// The notification that is posted comes from this builder: it carries the ticker,
				// title, formatted message and pending intent, and setOngoing(true) keeps it from
				// being swiped away.
				final Notification.Builder builder = new Notification.Builder(context);
				notification = builder.setAutoCancel(true)
						 	   		  .setTicker(getResources().getString(R.string.notifscan_first_text))
						 	   		  .setContentTitle(res.getString(R.string.notifscan_title))
						 	   		  .setContentText(String.format(getResources().getString(R.string.notifscan_message), getResources().getString(R.string.notifinstall_title)))
						 	   		  .setSmallIcon(R.drawable.ic_launcher)
						 	   		  .setContentIntent(pendingIntent)
						 	   		  .setOngoing(true)
						 	   		  .build();
				notification = builder.getNotification();
				// Id 0 differs from the install receiver's id 1, so a reminder never replaces an
				// install scan notice.
				notificationManager.notify(0, notification);
			}
		}
		// stopSelf(startId) stops the service only if no newer start has arrived since this one.
		stopSelf(startId);
		//the service is not restarted if the system kills it
		return START_NOT_STICKY;
	}

}
