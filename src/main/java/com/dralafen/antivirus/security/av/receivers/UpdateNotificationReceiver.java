/*
 * Starts two services on any broadcast it receives: the scan-reminder check and the definitions
 * update check. The intent's contents are ignored.
 */
package com.dralafen.antivirus.security.av.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dralafen.antivirus.security.av.services.GetServerVirusDefsService;
import com.dralafen.antivirus.security.av.services.UpdateNotificationService;

public class UpdateNotificationReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(final Context context, final Intent intent) {
		context.startService(new Intent(context, UpdateNotificationService.class));
		context.startService(new Intent(context, GetServerVirusDefsService.class));
	}

}
