/*
 * Shows onboarding slides on a first launch or after an upgrade, then registers the device for GCM
 * push messages and moves on to the home screen or an audio player. checkAppStart compares the
 * stored version code with the installed one to decide whether the slides appear. On a normal
 * start loadGCM runs at once; otherwise it runs when the user taps Start on the last slide.
 * loadGCM obtains a registration id, and ServerUtility's register callback leads into loadAction.
 * A broadcast receiver, registered in onCreate and unregistered on leaving, feeds the asynchronous
 * RegisterForGCM result back into the same flow.
 */
package com.calvolix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jalnelin.RegisterForGCM;
import com.jalnelin.ServerUtility;
import com.google.android.gcm.GCMRegistrar;
import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.IconPagerAdapter;

import fragment.PlaceSlideFragment;

public class SplashScreen extends AppBaseActivity {

	boolean isReadyToLoad = false;

	private static final String LAST_APP_VERSION = "1";

	private String regId;

	public static String INTENT_FILTER_ACTION_FOR_GCM_REGISTER = "com.calvolix.register";

	/**
	 * Handles the result broadcast from RegisterForGCM: on success the new id is sent on through
	 * utility, and on any other value registration is started again. It uses utility, which is
	 * only created in loadGCM.
	 */
	private BroadcastReceiver gcmRegisterReciever = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getStringExtra("GCM_REGISTER").equals("success")) {
				regId = intent.getStringExtra("regId");
				utility.register(SplashScreen.this, regId);

			} else {
				new RegisterForGCM(SplashScreen.this).execute();
			}
		}
	};

	private ServerUtility utility;

	private CirclePageIndicator mIndicator;
	private ViewPager mPager;
	private PlaceSlidesFragmentAdapter mAdapter;
	private Button btnNext, btnBack;
	private View layoutBook;
	private TextView txtPleaseWait;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_screen);
		registerReceiver(gcmRegisterReciever, new IntentFilter(
				INTENT_FILTER_ACTION_FOR_GCM_REGISTER));

		mPager = (ViewPager) findViewById(R.id.pagerBook);
		mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
		layoutBook = findViewById(R.id.layoutBook);
		btnNext = (Button) findViewById(R.id.btnNext);
		btnBack = (Button) findViewById(R.id.btnBack);
		txtPleaseWait = (TextView) findViewById(R.id.txtPleaseWait);

		if (!isNetworkAvailable(this)) {
			dialogIfNetworkNotAvailable(this);
		}

		mAdapter = new PlaceSlidesFragmentAdapter(getSupportFragmentManager());
		mPager.setAdapter(mAdapter);
		// With six slides and a limit of six pages per side, every slide fragment stays alive
		// while swiping.
		mPager.setOffscreenPageLimit(6);

		mIndicator.setRadius(10f);
		mIndicator.setFillColor(Color.WHITE);
		mIndicator.setPageColor(Color.parseColor("#C69696"));
		mIndicator.setStrokeColor(Color.TRANSPARENT);
		mIndicator.setCentered(true);
		mIndicator.setViewPager(mPager);
		mIndicator.setSnap(true);

		// NORMAL skips the slides and starts registration immediately, while both first-time cases
		// show the slides and wait for Start.
		switch (checkAppStart()) {
		case NORMAL:
			layoutBook.setVisibility(View.GONE);
			loadGCM();
			break;
		case FIRST_TIME_VERSION:
			layoutBook.setVisibility(View.VISIBLE);
			break;
		case FIRST_TIME:
			layoutBook.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}

		btnBack.setVisibility(Button.INVISIBLE);
		mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				if (position <= 0) {
					btnBack.setVisibility(Button.INVISIBLE);
				} else {
					btnBack.setVisibility(Button.VISIBLE);
				}
				// The flag is raised only after a short delay, so the Next tap that lands on the
				// last page does not itself start loading; a later tap on Start does.
				if (position >= mAdapter.getCount() - 1) {
					btnNext.setText("Start");
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							isReadyToLoad = true;
						}
					}, 100);
				} else {
					btnNext.setText("Next");
					isReadyToLoad = false;
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

		btnNext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// ViewPager clamps the index, so on the last slide this call changes nothing and
				// the tap falls through to the load check.
				mPager.setCurrentItem(mPager.getCurrentItem() + 1);
				// loadGCM hides the slides, so a second quick tap on Start loads nothing more.
				if (isReadyToLoad && layoutBook.getVisibility() == View.VISIBLE) {
					loadGCM();
				}

				// Marks the pager as ready on a tap that ends on the last slide, so the next Start
				// tap loads even if the delayed runnable has not yet run.
				if (btnNext.getText().toString().equalsIgnoreCase("start")
						&& mPager.getCurrentItem() >= mAdapter.getCount() - 1) {
					isReadyToLoad = true;
				}
			}
		});

		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mPager.setCurrentItem(mPager.getCurrentItem() - 1);
				// Going back always drops readiness, and onPageSelected restores it when the last
				// page is reached again.
				isReadyToLoad = false;

			}
		});

	}

	/**
	 * After checking device and manifest support, takes one of three routes: with no cached
	 * registration id it starts RegisterForGCM, and the result arrives through the receiver. With
	 * an id but nothing from getGCMId, it calls utility.register, whose listener then calls
	 * loadAction. With both present, it calls loadAction directly.
	 */
	private void loadGCM() {
		GCMRegistrar.checkDevice(this);

		GCMRegistrar.checkManifest(this);
		regId = GCMRegistrar.getRegistrationId(this);

		utility = new ServerUtility();

		layoutBook.setVisibility(View.GONE);
		if (!getGCMId(SplashScreen.this).equals("")) {
			txtPleaseWait.setText("Loading...");
		} else {
			txtPleaseWait.setText("Wait while registering app..");
		}
		// Set before either register route runs, so the callback from either route reaches
		// loadAction.
		utility.setOnGCMRegisterListner(new ServerUtility.OnGCMRegisterListner() {

			@Override
			public void onRegister() {
				loadAction();
			}
		});

		if (regId.equals("")) {
			new RegisterForGCM(SplashScreen.this).execute();
		} else {

			if (getGCMId(SplashScreen.this).equals("")) {
				utility.register(SplashScreen.this, regId);
			} else {
				loadAction();
				System.out.println("Already registered with : " + regId);
			}
		}
	}

	/**
	 * An intent without a data URI goes home. Only a VIEW intent whose host matches the expected
	 * one (ignoring case) and whose path starts with /data/audio/ opens PlayAudioStreaming with
	 * the full URL as audio_url. For example, a path of /data/audio/a.mp3 on that host plays,
	 * while /other on the same host goes home.
	 */
	private void loadAction() {

		Intent intent = getIntent();
		String s = intent.getDataString();
		if (s == null) {
			load();
		} else if (Intent.ACTION_VIEW.equals(intent.getAction())) {
			Uri uri = intent.getData();
			String dataUrl = uri.toString();

			if (dataUrl == null) {
				load();
			} else if (dataUrl.equals("")) {
				load();
			} else if (!"www.audio-host.example".equalsIgnoreCase(uri.getHost())
					|| uri.getPath() == null
					|| !uri.getPath().startsWith("/data/audio/")) {
				load();
			} else {
				Intent in = new Intent(SplashScreen.this,
						PlayAudioStreaming.class);
				in.putExtra("audio_url", dataUrl);
				startActivity(in);
				unregisterReceiver(gcmRegisterReciever);
				finish();
			}
		} else {
			load();
		}
	}

	private void load() {
		Intent intent = new Intent(SplashScreen.this, HomeActivity.class);
		startActivity(intent);
		// A failure to unregister is only printed, so the splash still finishes after starting the
		// home screen.
		try {
			unregisterReceiver(gcmRegisterReciever);
		} catch (Exception e) {
			e.printStackTrace();
		}

		finish();
	}

	@Override
	protected void onDestroy() {
		// For a screen left before load() or the audio link has unregistered the receiver.
		try {
			unregisterReceiver(gcmRegisterReciever);
		} catch (IllegalArgumentException e) {
			// Already unregistered by load() or the audio link.
		}
		super.onDestroy();
	}

	public enum AppStart {
		FIRST_TIME, FIRST_TIME_VERSION, NORMAL
	}

	/**
	 * Reads the last seen version code, defaulting to -1 when none is stored, and classifies the
	 * start. It then stores the current code, so the following launch is NORMAL. If the package
	 * lookup fails, it returns NORMAL and stores nothing.
	 */
	public AppStart checkAppStart() {
		PackageInfo pInfo;
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(this);

		AppStart appStart = AppStart.NORMAL;

		try {
			pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);

			int lastVersionCode = sharedPreferences.getInt(LAST_APP_VERSION,
					-1);

			int currentVersionCode = pInfo.versionCode;
			appStart = checkAppStart(currentVersionCode, lastVersionCode);
			// Update version in preferences

			sharedPreferences.edit()
					.putInt(LAST_APP_VERSION, currentVersionCode).commit();

		} catch (PackageManager.NameNotFoundException e) {
			Log.w("Ajj",
					"Unable to determine current app version from pacakge manager. Defenisvely assuming normal app start.");
		}
		return appStart;

	}

	/**
	 * Examples: a stored -1 gives FIRST_TIME; stored 3 with current 4 gives FIRST_TIME_VERSION;
	 * stored 5 with current 4, a downgrade, is logged and treated as NORMAL; equal codes give
	 * NORMAL.
	 */
	public AppStart checkAppStart(int currentVersionCode, int lastVersionCode) {
		if (lastVersionCode == -1) {
			return AppStart.FIRST_TIME;
		} else if (lastVersionCode < currentVersionCode) {
			return AppStart.FIRST_TIME_VERSION;
		} else if (lastVersionCode > currentVersionCode) {
			Log.w("Ajj", "Current version code (" + currentVersionCode
					+ ") is less then the one recognized on last startup ("
					+ lastVersionCode
					+ "). Defenisvely assuming normal app start.");
			return AppStart.NORMAL;
		} else {
			return AppStart.NORMAL;
		}
	}

	/**
	 * Supplies one PlaceSlideFragment per drawable, with the page count starting at the number of
	 * images.
	 */
	public class PlaceSlidesFragmentAdapter extends FragmentPagerAdapter
			implements IconPagerAdapter {

		private int[] Images = new int[] { R.drawable.s1, R.drawable.s2,
				R.drawable.s3, R.drawable.s4, R.drawable.s5, R.drawable.s6 };

		private int mCount = Images.length;

		public PlaceSlidesFragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return new PlaceSlideFragment(Images[position]);
		}

		@Override
		public int getCount() {
			return mCount;
		}

		@Override
		public int getIconResId(int index) {
			// The modulo keeps any non-negative index within the six images.
			return Images[index % Images.length];
		}

		/**
		 * Counts outside 1 to 10 are ignored; an accepted count tells the pager to refresh its
		 * pages.
		 */
		public void setCount(int count) {
			if (count > 0 && count <= 10) {
				mCount = count;
				notifyDataSetChanged();
			}
		}
	}
}
