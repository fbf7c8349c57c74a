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
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PlayerTest extends AppTestBase {

	private static String text(Activity player, int id) {
		return ((TextView) player.findViewById(id)).getText().toString();
	}

	private static int icon(Activity player) {
		return shadowOf(((ImageView) player.findViewById(R.id.btnPlayPause)).getDrawable()).getCreatedFromResId();
	}

	/** Plays the 5 s that the host gives every source, pausing, resuming and seeking on the way. */
	private static void playsPausesSeeksAndCompletes(Activity player) {
		assertTrue(Host.runUntil(() -> text(player, R.id.txtTotalTime).equals("00:00:05")));
		assertEquals(R.drawable.pause_, icon(player));
		assertTrue(((ViewGroup) player.findViewById(R.id.ad_layout)).getChildAt(0) instanceof AdView);
		ImageView button = player.findViewById(R.id.btnPlayPause);
		SeekBar seekBar = player.findViewById(R.id.seekBarPlaying);

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		assertEquals("00:00:01", text(player, R.id.txtCurentTime));
		button.performClick();
		assertEquals(R.drawable.play_, icon(player));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals("00:00:01", text(player, R.id.txtCurentTime));
		button.performClick();
		assertEquals(R.drawable.pause_, icon(player));

		seekBar.setProgress(3000);
		shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals("00:00:03", text(player, R.id.txtCurentTime));

		assertTrue(Host.runUntil(() -> !seekBar.isEnabled()));
		assertEquals("00:00:00", text(player, R.id.txtCurentTime));
		assertEquals(0, seekBar.getProgress());
	}

	@Test
	public void streamsAnAudioWithItsNameAndDate() {
		Intent intent = new Intent(app, PlayAudioStreaming.class)
				.putExtra("audio_url", "http://127.0.0.1:" + server.port() + "/data/audio/audio01.wav")
				.putExtra("vartaname", "Talk 1 - Dawn").putExtra("varta_date", "01/01/2026");
		PlayAudioStreaming player = Robolectric.buildActivity(PlayAudioStreaming.class, intent).setup().get();
		assertEquals("Talk 1 - Dawn", text(player, R.id.vartaname));
		assertEquals("01/01/2026", text(player, R.id.date));
		playsPausesSeeksAndCompletes(player);
	}

	private File downloaded() throws Exception {
		File file = new File(DirectoryHandler.getVartaListDirectory(), "audio02.wav");
		Files.copy(new File("stubs/server/data/audio/audio02.wav").toPath(), file.toPath());
		assertTrue(file.setLastModified(1_750_000_000_000L));
		return file;
	}

	@Test
	public void theStreamingPlayerPlaysADownloadedFileAtOnce() throws Exception {
		Intent intent = new Intent(app, PlayAudioStreaming.class).putExtra("audio_url", downloaded().getPath())
				.putExtra("isDownloadedList", true);
		PlayAudioStreaming player = Robolectric.buildActivity(PlayAudioStreaming.class, intent).setup().get();
		assertEquals("00:00:05", text(player, R.id.txtTotalTime));
		assertTrue(((SeekBar) player.findViewById(R.id.seekBarPlaying)).isEnabled());
	}

	@Test
	public void playsADownloadedFileWithItsNameAndDate() throws Exception {
		Intent intent = new Intent(app, PlayAudioFromDownload.class).putExtra("url", downloaded().getPath())
				.putExtra("isDownloadedList", true);
		PlayAudioFromDownload player = Robolectric.buildActivity(PlayAudioFromDownload.class, intent).setup().get();
		assertEquals("audio02.wav", text(player, R.id.vartaname));
		assertEquals(new SimpleDateFormat("dd/MM/yy'\t\t'hh:mm a").format(1_750_000_000_000L), text(player, R.id.date));
		playsPausesSeeksAndCompletes(player);
		assertFalse(player.isFinishing());
	}
}
