/*
 * Downloads one audio file per intent and mirrors its progress in an ongoing status-bar
 * notification. onHandleIntent reads the name, title and URL extras, builds a Downloader with the
 * shared listener and starts it on the main looper. The listener's callbacks share the
 * notification, its manager and its id, which onStart creates, so onStart must run before
 * onProgress, onSuccess or onFinish. Progress updates are throttled and only move forward, and
 * onFinish clears the ongoing state and hides the bar.
 */
package com.calvolix;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.RemoteViews;

import common.Downloader;
import common.DownloadingAdudioListner;

import java.io.File;
import java.util.Date;

public class DownloadingAudioService extends IntentService {

	/**
	 * Set anew by each handled intent; the listener's onSuccess cancels whichever downloader this
	 * field last held.
	 */
	private Downloader downloader;

	private String audio_file_name, audio_file_title;

	protected Intent intent;
	protected boolean isDownloading;
	protected Notification notification;
	protected NotificationManager notificationManager;
	protected PendingIntent pendingIntent;
	/**
	 * Start time in milliseconds; cast to int it is the notification id, so every later update
	 * replaces the same notification.
	 */
	protected long when;
	protected int progress = 0;

	public DownloadingAudioService() {
		super(DownloadingAudioService.class.getName());
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		audio_file_name = intent.getStringExtra("audio_file_name");
		audio_file_title = intent.getStringExtra("audio_file_title");
		downloader = new Downloader(getApplicationContext(), intent.getStringExtra("audio_url"), aduioListner, audio_file_name);
		// Started on the main looper, which outlives this service's, so the callbacks still arrive.
		new Handler(Looper.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				downloader.startDownloadingAudio();
			}
		});
	}

	/**
	 * One listener instance serves every download this service starts, so its throttling fields
	 * and the notification fields carry over from one download to the next.
	 */
	private DownloadingAdudioListner aduioListner = new DownloadingAdudioListner() {

		@Override
		public void onStart() {
			isDownloading = true;
			System.out.println("my start ");

			when = System.currentTimeMillis();

			intent = new Intent(DownloadingAudioService.this, HandleDownloading.class);
			// Request code 0 and no flags; tapping the notification opens HandleDownloading.
			pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, 0);

			notification = new Notification(R.drawable.ic_launcher, "uploading start", System.currentTimeMillis());
			notification.flags |= Notification.FLAG_ONGOING_EVENT;
			notification.contentView = new RemoteViews(getApplicationContext().getPackageName(), R.layout.downloading_progress_0);
			notification.contentIntent = pendingIntent;
			notification.contentView.setImageViewResource(R.id.status_icon0, R.drawable.ic_launcher);
			notification.contentView.setTextViewText(R.id.status_text_sub_content, "Uploding");
			notification.contentView.setTextViewText(R.id.status_text_progress, progress + "%");
			notification.contentView.setTextViewText(R.id.status_text_title, audio_file_title);
			notification.contentView.setProgressBar(R.id.status_progress0, 100, progress, false);

			notificationManager = (NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE);
			notificationManager.notify((int) when, notification);
		}

		@Override
		public void onSuccess(File file) {
			System.out.println("my success " + file.getAbsolutePath());

			// These view changes are not posted here; they appear only at the next notify call,
			// such as the one in onFinish.
			notification.contentView.setTextViewText(R.id.status_text_sub_content, "Complete");
			notification.contentView.setProgressBar(R.id.status_progress0, 100, 100, false);
			notification.contentView.setTextViewText(R.id.status_text_progress, "100%");

			try {
				downloader.cancel();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Throttle state: elapsedTime and startTime both begin at 0, so the first callback takes
		// the else branch and sets elapsedTime to the whole current epoch time, which makes the
		// second callback post an update.
		long elapsedTime = 0;
		long startTime;
		int lastProgress = 0;

		@Override
		public void onProgress(final long downloadedbytes, final long totalbytes) {
			// Integer percentage, truncated: 512 of 2048 bytes gives 51200 / 2048 = 25. A
			// totalbytes of 0 throws ArithmeticException.
			final int progress = (int) ((downloadedbytes * 100L) / totalbytes);

			// Throttle notification updates to roughly every 100 ms
			if (elapsedTime > 100) {
				// RemoteViews changes are posted to the main looper. startTime and elapsedTime are
				// reset here, before the post, so throttling restarts at once and the callbacks
				// that come before the runnable runs post nothing.
				startTime = System.currentTimeMillis();
				elapsedTime = 0;
				new Handler(Looper.getMainLooper()).post(new Runnable() {

					@Override
					public void run() {
						// Compared on the main thread, where lastProgress is also written, so a
						// late runnable with a lower value is dropped and the bar never moves
						// back.
						if (progress > lastProgress) {
							notification.contentView.setProgressBar(R.id.status_progress0, 100, progress, false);
							notification.contentView.setTextViewText(R.id.status_text_progress, progress + "%");

							notificationManager.notify((int) when, notification);

							lastProgress = progress;
						}
					}
				});
			} else {
				Date currentTime = new Date();
				elapsedTime = currentTime.getTime() - startTime;
			}
		}

		@Override
		public void onFinish() {
			isDownloading = false;
			// Replaces every flag set in onStart, including the ongoing flag, with this fixed
			// value.
			notification.flags = 872415248;
			notification.contentView.setViewVisibility(R.id.status_progress0, View.GONE);

			notificationManager.notify((int) when, notification);
		}

		@Override
		public void onFailure(Throwable th) {
			th.printStackTrace();
		}
	};
}
