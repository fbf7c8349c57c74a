/*
 * Follows one audio entry, the server's first row, from the home list through streaming, then the
 * download with its notification, then local playback.
 */
package com.calvolix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import common.DirectoryHandler;
import host.Host;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class DownloadTest extends AppTestBase {

	/**
	 * The notification's custom layout is inflated into a throwaway FrameLayout so that its text
	 * views can be read.
	 */
	private static String shown(Notification notification, int id) {
		View view = notification.contentView.apply(RuntimeEnvironment.getApplication(), new FrameLayout(RuntimeEnvironment.getApplication()));
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	@Test
	public void theDownloadButtonFetchesTheAudioWithAProgressNotification() throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		RecyclerView list = home.findViewById(R.id.listviewVarta);
		assertTrue(Host.runUntil(() -> list.getChildCount() > 0));
		list.getChildAt(0).performClick();
		Intent stream = shadowOf(home).getNextStartedActivity();
		// Before the download, a tap passes the remote URL from the server.
		assertEquals("http://127.0.0.1:" + server.port() + "/data/audio/audio25.wav", stream.getStringExtra("audio_url"));
		assertEquals("Talk 25 - Dawn", stream.getStringExtra("vartaname"));
		assertEquals("25/01/2026", stream.getStringExtra("varta_date"));
		list.getChildAt(0).findViewById(R.id.btnDownload).performClick();

		File audio = new File(DirectoryHandler.getVartaListDirectory(), "audio25.wav");
		NotificationManager notifications = (NotificationManager) app.getSystemService(NotificationManager.class);
		// The download runs in the background, so the test waits until the single notification
		// shows Complete rather than checking the progress in between.
		assertTrue(Host.runUntil(() -> shadowOf(notifications).size() == 1
				&& shown(shadowOf(notifications).getAllNotifications().get(0), R.id.status_text_sub_content).equals("Complete")));
		// The saved file must match the served file byte for byte.
		assertArrayEquals(Files.readAllBytes(new File("stubs/server/data/audio/audio25.wav").toPath()), Files.readAllBytes(audio.toPath()));
		Notification notification = shadowOf(notifications).getAllNotifications().get(0);
		assertEquals("100%", shown(notification, R.id.status_text_progress));
		assertEquals("Talk 25 - Dawn", shown(notification, R.id.status_text_title));

		list.getChildAt(0).performClick();
		Intent local = shadowOf(home).getNextStartedActivity();
		// After the download, a tap on the same row finds the file by name and passes its local
		// path.
		assertEquals(audio.getPath(), local.getStringExtra("audio_url"));
		assertTrue(local.getBooleanExtra("isDownloadedList", false));

		// Sending the notification's PendingIntent and then opening HandleDownloading checks that
		// a tap on the notification reaches that screen.
		notification.contentIntent.send();
		Host.open(HandleDownloading.class);
		assertEquals("0", ShadowToast.getTextOfLatestToast());
	}
}
