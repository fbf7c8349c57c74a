/*
 * Runs both audio players, PlayAudioStreaming and PlayAudioFromDownload, through loading, playing,
 * pausing, seeking and completion. It also covers a missing file, and leaving or tapping while
 * loading is still under way. Loading tasks can be held in a list so that a test decides when they
 * run.
 */
package com.calvolix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import common.DirectoryHandler;
import host.Host;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.InvalidStateBehavior;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

public class PlayerTest extends AppTestBase {

	private static String text(Activity player, int id) {
		return ((TextView) player.findViewById(id)).getText().toString();
	}

	/**
	 * Returns the resource id that the play button's current drawable came from, so icons can be
	 * compared with R.drawable values.
	 */
	private static int icon(Activity player) {
		return shadowOf(((ImageView) player.findViewById(R.id.btnPlayPause)).getDrawable()).getCreatedFromResId();
	}

	/**
	 * Plays the 5 s that the host gives every source, pausing, resuming and seeking on the way. A
	 * second resume keeps the one banner.
	 */
	private static void playsPausesSeeksAndCompletes(ActivityController<? extends Activity> controller) {
		// The pause followed by resume checks that resuming does not add a second banner.
		Activity player = controller.pause().resume().get();
		assertTrue(Host.runUntil(() -> text(player, R.id.txtTotalTime).equals("00:00:05")));
		assertEquals(R.drawable.pause_, icon(player));
		ViewGroup ads = player.findViewById(R.id.ad_layout);
		assertEquals(1, ads.getChildCount());
		assertTrue(ads.getChildAt(0) instanceof AdView);
		ImageView button = player.findViewById(R.id.btnPlayPause);
		SeekBar seekBar = player.findViewById(R.id.seekBarPlaying);

		// Idling the main looper for 1.1 s moves playback, and the time label, past one second.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		assertEquals("00:00:01", text(player, R.id.txtCurentTime));
		button.performClick();
		assertEquals(R.drawable.play_, icon(player));
		// Two more seconds pass while paused, and the time must not move.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals("00:00:01", text(player, R.id.txtCurentTime));
		button.performClick();
		assertEquals(R.drawable.pause_, icon(player));

		// Setting progress alone does not seek; the stop-tracking callback does, with the value in
		// milliseconds, so 3000 shows as 00:00:03.
		seekBar.setProgress(3000);
		shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals("00:00:03", text(player, R.id.txtCurentTime));

		// On completion the seek bar is disabled, the time and progress go back to zero, and the
		// icon changes to the one without a circle.
		assertTrue(Host.runUntil(() -> !seekBar.isEnabled()));
		assertEquals("00:00:00", text(player, R.id.txtCurentTime));
		assertEquals(0, seekBar.getProgress());
		assertEquals(R.drawable.play_without_circle, icon(player));
	}

	@Test
	public void streamsAnAudioWithItsNameAndDate() {
		Intent intent = new Intent(app, PlayAudioStreaming.class)
				.putExtra("audio_url", "http://127.0.0.1:" + server.port() + "/data/audio/audio01.wav")
				.putExtra("vartaname", "Talk 1 - Dawn").putExtra("varta_date", "01/01/2026");
		ActivityController<PlayAudioStreaming> controller = Robolectric.buildActivity(PlayAudioStreaming.class, intent).setup();
		assertEquals("Talk 1 - Dawn", text(controller.get(), R.id.vartaname));
		assertEquals("01/01/2026", text(controller.get(), R.id.date));
		playsPausesSeeksAndCompletes(controller);
	}

	private File downloaded() throws Exception {
		File file = new File(DirectoryHandler.getVartaListDirectory(), "audio02.wav");
		// Copies the served audio02.wav into the download folder with a fixed modification time
		// for the date check.
		Files.copy(new File("stubs/server/data/audio/audio02.wav").toPath(), file.toPath());
		assertTrue(file.setLastModified(1_750_000_000_000L));
		return file;
	}

	@Test
	public void theStreamingPlayerPlaysADownloadedFileAtOnce() throws Exception {
		Intent intent = new Intent(app, PlayAudioStreaming.class).putExtra("audio_url", downloaded().getPath())
				.putExtra("isDownloadedList", true);
		PlayAudioStreaming player = Robolectric.buildActivity(PlayAudioStreaming.class, intent).setup().get();
		// For a downloaded file, the total time is already set right after setup, without waiting
		// on the looper.
		assertEquals("00:00:05", text(player, R.id.txtTotalTime));
		assertTrue(((SeekBar) player.findViewById(R.id.seekBarPlaying)).isEnabled());
	}

	@Test
	public void playsADownloadedFileWithItsNameAndDate() throws Exception {
		Intent intent = new Intent(app, PlayAudioFromDownload.class).putExtra("url", downloaded().getPath())
				.putExtra("isDownloadedList", true);
		ActivityController<PlayAudioFromDownload> controller = Robolectric.buildActivity(PlayAudioFromDownload.class, intent).setup();
		// This player shows the file name as the title and the file's modification time as the
		// date.
		assertEquals("audio02.wav", text(controller.get(), R.id.vartaname));
		assertEquals(new SimpleDateFormat("dd/MM/yy'\t\t'hh:mm a").format(1_750_000_000_000L), text(controller.get(), R.id.date));
		playsPausesSeeksAndCompletes(controller);
		// Finishing playback leaves the screen open.
		assertFalse(controller.get().isFinishing());
	}

	@Test
	public void aMissingDownloadShowsThePlayIconAgain() {
		String path = new File(DirectoryHandler.getVartaListDirectory(), "gone.wav").getPath();
		// The media player throws IOException for this path, as it would for a missing file.
		ShadowMediaPlayer.addException(DataSource.toDataSource(path), new IOException("No such file"));
		Intent intent = new Intent(app, PlayAudioStreaming.class).putExtra("audio_url", path).putExtra("isDownloadedList", true);
		PlayAudioStreaming player = Robolectric.buildActivity(PlayAudioStreaming.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// After the failed load, the play icon is back and the seek bar stays disabled.
		assertEquals(R.drawable.play_, icon(player));
		assertFalse(((SeekBar) player.findViewById(R.id.seekBarPlaying)).isEnabled());
	}

	/** The players' loading tasks, run when the test says so. */
	private final List<Runnable> loading = new ArrayList<>();

	private <T extends Activity> ActivityController<T> streaming(Class<T> player) {
		// AsyncTasks are queued in loading instead of running, until loaded runs them.
		ShadowPausedAsyncTask.overrideExecutor(loading::add);
		// As on a device, a call in the wrong state throws.
		ShadowMediaPlayer.setCreateListener((media, shadow) -> shadow.setInvalidStateBehavior(InvalidStateBehavior.EMULATE));
		String url = "http://127.0.0.1:" + server.port() + "/data/audio/audio01.wav";
		// Both extras are set because PlayAudioStreaming reads audio_url while
		// PlayAudioFromDownload reads url.
		return Robolectric.buildActivity(player, new Intent(app, player).putExtra("audio_url", url).putExtra("url", url)).setup();
	}

	private void loaded() {
		// Runs the held tasks, then idles the main looper so their results reach the activity.
		loading.forEach(Runnable::run);
		loading.clear();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aStreamLeftWhileLoadingIsDroppedAndTwoTapsWhileLoadingPlayItOnce() {
		for (Class<? extends Activity> player : List.of(PlayAudioStreaming.class, PlayAudioFromDownload.class)) {
			// The screen is destroyed while its load is still held, and running that load
			// afterwards must not throw.
			streaming(player).pause().stop().destroy();
			loaded();

			Activity tapped = streaming(player).get();
			ImageView button = tapped.findViewById(R.id.btnPlayPause);
			// Two taps while loading must lead to a single playback: the pause icon shows after
			// loading, and the time advances by one second.
			button.performClick();
			button.performClick();
			loaded();
			assertEquals(R.drawable.pause_, icon(tapped));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
			assertEquals("00:00:01", text(tapped, R.id.txtCurentTime));
		}
	}
}
