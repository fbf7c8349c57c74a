/*
 * Handles push messaging callbacks. A successful registration is broadcast with its id under
 * SplashScreen's register action and also passed to ServerUtility.register, while errors are
 * broadcast under the same action marked failed. Each message whose AudioHeading is non-empty
 * raises a status-bar notification and is rebroadcast with all six audio extras under
 * MainVartaList's new-audio action. Messages with a null or empty heading are dropped silently.
 */
package com.calvolix;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.jalnelin.ServerUtility;
import com.google.android.gcm.GCMBaseIntentService;

import fragment.MainVartaList;

/**
 * GCM Intent service
 */
public class GCMIntentService extends GCMBaseIntentService {

	/**
	 * Created once in the constructor and reused for every broadcast, so extras put by an earlier
	 * call, such as regId, remain on later ones.
	 */
	private Intent registerIntent;

	public GCMIntentService() {
		super("YOUR_GCM_SENDER_ID");
		registerIntent = new Intent(SplashScreen.INTENT_FILTER_ACTION_FOR_GCM_REGISTER);
	}

	/**
	 * Method called on device registered
	 **/

	@Override
	protected void onRegistered(Context context, String registrationId) {
		Log.i("GCMIntentService", "Registered: " + registrationId);
		registerIntent.putExtra("GCM_REGISTER", "success");
		registerIntent.putExtra("regId", registrationId);
		// The broadcast goes out before the server registration, so receivers hear of success even
		// if ServerUtility.register then fails.
		context.sendBroadcast(registerIntent);
		ServerUtility serverUtilities = new ServerUtility();
		serverUtilities.register(context, registrationId);
	}

	/**
	 * Method called on device un registred
	 */

	@Override
	protected void onUnregistered(Context context, String registrationId) {
	}

	/**
	 * Method called on Receiving a new message
	 */

	@Override
	protected void onMessage(Context context, Intent intent) {
		Log.i("GCMIntentService", "Received message");

		// Missing extras come back null and are forwarded as null.
		Intent brodcastIntent_audio = new Intent(MainVartaList.INTENT_FILTER_NEW_AUDIO);

		String id = intent.getStringExtra("AudioID");
		String Heading = intent.getStringExtra("AudioHeading");
		String Name = intent.getStringExtra("AudioName");
		String Ext = intent.getStringExtra("AudioExtention");
		String addDate = intent.getStringExtra("AddDate");
		String path = intent.getStringExtra("AudioPath");

		if (Heading != null && !Heading.equals("")) {
			createNotification(context, Heading);

			brodcastIntent_audio.putExtra("AudioID", id);
			brodcastIntent_audio.putExtra("AudioHeading", Heading);
			brodcastIntent_audio.putExtra("AudioName", Name);
			brodcastIntent_audio.putExtra("AudioExtention", Ext);
			brodcastIntent_audio.putExtra("AddDate", addDate);
			brodcastIntent_audio.putExtra("AudioPath", path);
			context.sendBroadcast(brodcastIntent_audio);
		}

	}

	/**
	 * Create a notification to be shown in the status bar.
	 */

	private void createNotification(Context context, String heading) {
		long when = System.currentTimeMillis();
		String appName = context.getResources().getString(R.string.app_name);
		Bitmap picture = BitmapFactory.decodeResource(context.getResources(), R.drawable.main_logo);
		Intent notificationIntent = new Intent(context, SplashScreen.class);
		// A per-message data URI makes each notification's Intent distinct, so FLAG_CANCEL_CURRENT
		// with request code 0 cancels no earlier notification's PendingIntent.
		notificationIntent.setData(Uri.parse("content://" + when));
		PendingIntent intent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Auto-cancel removes the notification when tapped; default sound, vibration and lights
		// are requested.
		Notification notification = new NotificationCompat.Builder(context).setWhen(when).setContentText(heading).setContentTitle(appName).setSmallIcon(R.drawable.main_logo).setAutoCancel(true).setTicker(heading).setLargeIcon(picture).setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS).setContentIntent(intent).build();
		// The id is the posting time cast to int, so each message gets its own notification
		// instead of replacing the last.
		notificationManager.notify((int) when, notification);
	}

	/**
	 * Method called on a recoverable error
	 */

	@Override
	protected boolean onRecoverableError(Context context, String errorId) {
		// log message
		Log.i("GCMIntentService", "Received recoverable error: " + errorId);
		// Logs, then returns the base class's answer unchanged.
		return super.onRecoverableError(context, errorId);
	}

	/**
	 * Method called on Error
	 */

	@Override
	public void onError(Context context, String errorId) {
		Log.i("GCMIntentService", "Received error: " + errorId);
		registerIntent.putExtra("GCM_REGISTER", "failed");
		context.sendBroadcast(registerIntent);

	}

}
