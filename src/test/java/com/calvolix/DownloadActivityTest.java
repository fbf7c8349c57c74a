/*
 * Checks the downloads screen. It covers which files in the download folder are listed and in what
 * order, and how a row plays or deletes its file. It also covers the empty state, the banner
 * rules, the consent dialog and the back key.
 */
package com.calvolix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.android.gms.ads.AdView;

import common.DirectoryHandler;
import host.Host;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class DownloadActivityTest extends AppTestBase {

	private DownloadActivity open() {
		return Robolectric.buildActivity(DownloadActivity.class).setup().get();
	}

	/**
	 * Sets the file's modification time so the list order and the date shown can be predicted.
	 */
	private File download(String name, long modified) throws IOException {
		File file = new File(DirectoryHandler.getVartaListDirectory(), name);
		assertTrue(file.createNewFile() && file.setLastModified(modified));
		return file;
	}

	@Test
	public void listsSupportedAudioNewestFirstAndALongPressDeletes() throws IOException {
		// Of these three files only the .mp3 and the .WAV are listed. The extension check ignores
		// case, and the .txt file is left out even though it is the newest.
		download("older.mp3", 1_700_000_000_000L);
		File newer = download("newer.WAV", 1_750_000_000_000L);
		download("notes.txt", 1_760_000_000_000L);
		DownloadActivity downloads = open();
		RecyclerView list = downloads.findViewById(R.id.listviewDownload);
		// Rows are bound only after the folder has been read, so the test waits until two children
		// are laid out.
		assertTrue(Host.runUntil(() -> list.getChildCount() == 2));
		assertEquals(View.GONE, downloads.findViewById(R.id.pBarVartaList).getVisibility());
		View row = list.getChildAt(0);
		assertEquals("newer.WAV", ((TextView) row.findViewById(R.id.txtVartaName)).getText().toString());
		// The row's date is the file's modification time formatted as dd/MM/yy, two tabs, then
		// 12-hour time with AM/PM, in the default time zone.
		assertEquals(new SimpleDateFormat("dd/MM/yy'\t\t'hh:mm a").format(new Date(1_750_000_000_000L)),
				((TextView) row.findViewById(R.id.txtVartaDate)).getText().toString());

		row.performClick();
		Intent play = shadowOf(downloads).getNextStartedActivity();
		assertEquals(PlayAudioFromDownload.class.getName(), play.getComponent().getClassName());
		// The path the adapter built must be exactly the path of the file created above.
		assertEquals(newer.getPath(), play.getStringExtra("url"));
		assertTrue(play.getBooleanExtra("isDownloadedList", false));

		row.performLongClick();
		assertFalse(newer.exists());
		// The file is gone at once, but the child count drops only after the list lays out again,
		// so the test waits for it.
		assertTrue(Host.runUntil(() -> list.getChildCount() == 1));
	}

	@Test
	public void withoutDownloadsTheEmptyTextShows() {
		// With no files in the folder, this view stays visible.
		assertEquals(View.VISIBLE, open().findViewById(R.id.pBarVartaList).getVisibility());
	}

	@Test
	public void aBannerShowsUnlessAdsAreRemovedOrTheDeviceIsOffline() {
		// A pause and resume cycle must still leave exactly one AdView in the layout, not two.
		ViewGroup ads = Robolectric.buildActivity(DownloadActivity.class).setup().pause().resume().get().findViewById(R.id.ad_layout);
		assertEquals(1, ads.getChildCount());
		assertTrue(ads.getChildAt(0) instanceof AdView);

		FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
		assertEquals(View.GONE, open().findViewById(R.id.ad_layout).getVisibility());

		FastSave.getInstance().saveBoolean("REMOVE_ADS", false);
		// A null active network makes the device count as offline.
		shadowOf(connectivity()).setActiveNetworkInfo(null);
		assertEquals(View.GONE, open().findViewById(R.id.ad_layout).getVisibility());
	}

	@Test
	public void anEeaUserWithoutConsentIsAskedAndARefusalIsSaved() {
		FastSave.getInstance().saveBoolean("EEA_USER", true);
		ViewGroup ads = open().findViewById(R.id.ad_layout);
		// For an EEA user, no banner is added until consent has been set.
		assertEquals(0, ads.getChildCount());
		AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
		// The negative button is No, which stores both flags as true.
		question.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Host.runUntil(() -> true);
		assertTrue(FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false));
		assertTrue(FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false));
		assertTrue(((ViewGroup) open().findViewById(R.id.ad_layout)).getChildAt(0) instanceof AdView);
	}

	@Test
	public void backClosesWhenNoInterstitialIsLoaded() {
		DownloadActivity downloads = open();
		downloads.onBackPressed();
		assertTrue(downloads.isFinishing());
	}
}
