/*
 * Checks the home list against the server. It covers paging, scrolling back to the top, and the
 * network and server error dialogs with their retry. It also covers a failure that arrives after
 * the screen has closed, the menu targets, and pushed audio messages.
 */
package com.calvolix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.NetworkInfo;
import android.view.Menu;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import host.Host;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class HomeActivityTest extends AppTestBase {

	private HomeActivity home;
	private RecyclerView list;

	private void open() {
		home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		list = home.findViewById(R.id.listviewVarta);
	}

	/**
	 * Waits until the adapter holds exactly count items and at least one row is laid out, and
	 * returns false if that never happens.
	 */
	private boolean listed(int count) {
		return Host.runUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count && list.getChildCount() > 0);
	}

	private String row(int index, int view) {
		return ((TextView) list.getChildAt(index).findViewById(view)).getText().toString();
	}

	@Test
	public void listsTheServersPagesAndTheTabScrollsToTop() {
		open();
		// The first page brings 20 items; the server holds 25, newest first.
		assertTrue(listed(20));
		assertEquals("Talk 25 - Dawn", row(0, R.id.txtVartaTitle));
		assertEquals("25/01/2026", row(0, R.id.txtVartaDate));

		// Scrolling to the last loaded row asks for the next page, which adds the remaining 5
		// items.
		list.scrollToPosition(19);
		assertTrue(listed(25));
		LinearLayoutManager layout = (LinearLayoutManager) list.getLayoutManager();
		// The tap on the tab header goes through HomeActivity to the fragment, which has to scroll
		// back to the first item.
		home.findViewById(R.id.txtTab).performClick();
		assertTrue(Host.runUntil(() -> layout.findFirstCompletelyVisibleItemPosition() == 0));
	}

	@Test
	public void withoutNetworkTheErrorDialogRetries() {
		NetworkInfo network = connectivity().getActiveNetworkInfo();
		// The network is removed before opening so that the first load finds no connection. It is
		// restored before Retry so that the retry can succeed.
		shadowOf(connectivity()).setActiveNetworkInfo(null);
		open();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Internet connection not available. please connect to the internet.", shadowOf(dialog).getMessage().toString());
		shadowOf(connectivity()).setActiveNetworkInfo(network);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(listed(20));
	}

	@Test
	public void aServerFailureShowsTheServerErrorDialog() {
		String url = MyURL.URL_audioManager;
		// Pointing the list URL at a missing path makes the server answer with an error instead of
		// data.
		MyURL.URL_audioManager = MyURL.main_url + "missing.php";
		try {
			open();
			assertTrue(Host.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
			assertEquals("Internal server error. we are working on, please try later..!",
					shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		} finally {
			MyURL.URL_audioManager = url;
		}
	}

	@Test
	public void aServerFailureAfterLeavingShowsNoDialog() throws IOException {
		String url = MyURL.URL_audioManager;
		// With a backlog of 1 and a 10 s accept timeout, the socket holds the app's request
		// unanswered until the test is ready to reply.
		try (ServerSocket slow = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			slow.setSoTimeout(10000);
			MyURL.URL_audioManager = "http://127.0.0.1:" + slow.getLocalPort() + "/";
			ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
			Fragment fragment = controller.get().getSupportFragmentManager().findFragmentById(R.id.home_container);
			View spinner = fragment.getView().findViewById(R.id.pBarVartaList);
			// The activity is destroyed while the request for the first page is still waiting for
			// its reply.
			controller.pause().stop().destroy();
			// The server fails the first page only once the screen is gone.
			try (Socket request = slow.accept()) {
				BufferedReader lines = new BufferedReader(new InputStreamReader(request.getInputStream()));
				// Reads the request headers up to the blank line that ends them, so the reply is
				// sent only after the whole request has arrived.
				while (!lines.readLine().isEmpty()) {
				}
				// An empty 500 reply makes the request fail.
				request.getOutputStream().write("HTTP/1.1 500 Error\r\nContent-Length: 0\r\n\r\n".getBytes());
			}
			// The spinner still hides, but no dialog may appear for a screen that is gone.
			assertTrue(Host.runUntil(() -> spinner.getVisibility() == View.GONE));
			assertNull(ShadowAlertDialog.getLatestAlertDialog());
		} finally {
			MyURL.URL_audioManager = url;
		}
	}

	@Test
	public void retryAfterALaterPageFailsBringsThatPage() {
		String url = MyURL.URL_audioManager;
		open();
		assertTrue(listed(20));
		// Only the request for the second page uses the bad URL, because the first page is already
		// loaded.
		MyURL.URL_audioManager = MyURL.main_url + "missing.php";
		try {
			list.scrollToPosition(19);
			assertTrue(Host.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
		} finally {
			MyURL.URL_audioManager = url;
		}
		// Retry runs with the restored URL and must fetch the failed second page, not page one
		// again.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(listed(25));
		@SuppressWarnings("unchecked")
		RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
		// A fresh holder is bound to every position, so rows that are not on screen are checked
		// too.
		RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
		for (int i = 0; i < 25; i++) {
			adapter.bindViewHolder(holder, i);
			// Titles must run from Talk 25 down to Talk 1 with no duplicates or gaps: position 0
			// is Talk 25 and position 24 is Talk 1.
			assertTrue(((TextView) holder.itemView.findViewById(R.id.txtVartaTitle)).getText().toString().startsWith("Talk " + (25 - i) + " - "));
		}
	}

	@Test
	public void theMenuOpensDownloadsAboutAndContact() {
		open();
		// A PopupMenu supplies an empty Menu for onCreateOptionsMenu to fill.
		Menu menu = new PopupMenu(home, list).getMenu();
		assertTrue(home.onCreateOptionsMenu(menu));
		int[] items = { R.id.menu_download, R.id.menu_about, R.id.menu_contact };
		Class<?>[] screens = { DownloadActivity.class, AboutUs.class, ContactUs.class };
		for (int i = 0; i < items.length; i++) {
			assertTrue(menu.findItem(items[i]).isVisible());
			shadowOf(home).clickMenuItem(items[i]);
			assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		}
	}

	/**
	 * Builds the broadcast in which a Firebase Cloud Messaging push arrives, carrying the fields
	 * for one audio entry; only the heading varies between calls.
	 */
	private Intent push(String heading) {
		return new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName())
				.putExtra("AudioID", "26").putExtra("AudioHeading", heading).putExtra("AudioName", "audio01")
				.putExtra("AudioExtention", "wav").putExtra("AddDate", "26/01/2026")
				.putExtra("AudioPath", "http://127.0.0.1:" + server.port() + "/data/audio/audio01.wav");
	}

	@Test
	public void aPushedAudioIsNotifiedAndGoesOnTopWhileAnEmptyHeadingDoesNothing() {
		NotificationManager notifications = (NotificationManager) app.getSystemService(NotificationManager.class);
		// A push with an empty heading must post no notification.
		app.sendBroadcast(push(""));
		Host.runUntil(() -> true);
		assertEquals(0, shadowOf(notifications).size());
		app.sendBroadcast(push("Talk 26 - New"));
		Host.runUntil(() -> true);
		// With no home screen open, the pushed heading is shown as a notification.
		assertEquals("Talk 26 - New", shadowOf(shadowOf(notifications).getAllNotifications().get(0)).getContentText().toString());

		open();
		assertTrue(listed(20));
		// With the list open, a push instead puts the entry at the top, making 21 items, and no
		// notification remains.
		app.sendBroadcast(push("Talk 26 - New"));
		assertTrue(listed(21));
		assertEquals("Talk 26 - New", row(0, R.id.txtVartaTitle));
		assertEquals(0, shadowOf(notifications).size());
	}
}
