package com.calvolix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import host.Host;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class SplashScreenTest extends AppTestBase {

	private SplashScreen start(Intent intent) {
		return Robolectric.buildActivity(SplashScreen.class, intent).setup().get();
	}

	private void click(View view) {
		view.performClick();
		Host.runUntil(() -> true);
	}

	@Test
	public void firstStartShowsTheSlidesThenRegistersAndOpensHome() {
		SplashScreen splash = start(new Intent(Intent.ACTION_MAIN));
		ViewPager pager = splash.findViewById(R.id.pagerBook);
		Button next = splash.findViewById(R.id.btnNext), back = splash.findViewById(R.id.btnBack);
		assertEquals(View.VISIBLE, splash.findViewById(R.id.layoutBook).getVisibility());
		assertEquals(6, pager.getAdapter().getCount());
		assertEquals(6, imagesShown(pager));
		assertEquals(View.INVISIBLE, back.getVisibility());

		for (int i = 0; i < 5; i++) {
			click(next);
		}
		assertEquals(5, pager.getCurrentItem());
		assertEquals("Start", next.getText().toString());
		assertEquals(View.VISIBLE, back.getVisibility());
		click(back);
		assertEquals("Next", next.getText().toString());
		click(next);
		click(next);

		assertEquals(View.GONE, splash.findViewById(R.id.layoutBook).getVisibility());
		assertEquals("Wait while registering app..", ((TextView) splash.findViewById(R.id.txtPleaseWait)).getText().toString());
		assertTrue(Host.runUntil(splash::isFinishing));
		String regId = splash.getGCMId(splash);
		assertTrue(regId.length() > 0);
		assertTrue(server.registrations.contains(Map.of("IMEI_No", "356938035643809", "GCM_RegId", regId)));
		Host.open(HomeActivity.class);
	}

	@Test
	public void audioLinksOpenThePlayerAndOtherLinksHomeWithoutSlides() {
		PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("1", BuildConfig.VERSION_CODE).commit();
		String audio = "https://www.audio-host.example/data/audio/x.mp3";
		SplashScreen splash = start(new Intent(Intent.ACTION_VIEW, Uri.parse(audio)));
		assertEquals(View.GONE, splash.findViewById(R.id.layoutBook).getVisibility());
		assertTrue(Host.runUntil(splash::isFinishing));
		Intent player = shadowOf(app).getNextStartedActivity();
		assertEquals(PlayAudioStreaming.class.getName(), player.getComponent().getClassName());
		assertEquals(audio, player.getStringExtra("audio_url"));

		// The id is stored now, so this start goes on at once.
		splash = start(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.audio-host.example/calvolix/x.mp3")));
		assertTrue(splash.isFinishing());
		Host.open(HomeActivity.class);
	}

	@Test
	public void aFailedRegistrationOpensHomeUnregistered() {
		PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("1", BuildConfig.VERSION_CODE).commit();
		String url = MyURL.URL_gcmManager;
		MyURL.URL_gcmManager = MyURL.main_url + "missing.asmx";
		try {
			SplashScreen splash = start(new Intent(Intent.ACTION_MAIN));
			assertTrue(Host.runUntil(splash::isFinishing));
			assertEquals("", splash.getGCMId(splash));
		} finally {
			MyURL.URL_gcmManager = url;
		}
		Host.open(HomeActivity.class);
	}

	@Test
	public void noNetworkShowsTheConnectionDialog() {
		shadowOf(connectivity()).setActiveNetworkInfo(null);
		start(new Intent(Intent.ACTION_MAIN));
		assertEquals("Connection", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}

	@Test
	public void checkAppStartComparesVersionCodes() {
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).get();
		assertEquals(SplashScreen.AppStart.FIRST_TIME, splash.checkAppStart(10, -1));
		assertEquals(SplashScreen.AppStart.FIRST_TIME_VERSION, splash.checkAppStart(10, 9));
		assertEquals(SplashScreen.AppStart.NORMAL, splash.checkAppStart(10, 10));
		assertEquals(SplashScreen.AppStart.NORMAL, splash.checkAppStart(10, 11));
		assertFalse(splash.isFinishing());
	}
}
