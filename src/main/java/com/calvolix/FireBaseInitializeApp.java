/*
 * Application setup: installs multidex before anything else, keeps the running instance in a
 * static field, initializes the ads SDK and FastSave, then fills static fields of
 * eu_consent_Helper from two strings returned by native methods. Each string is split on "::" and
 * read by position, so the native side must return at least nine and three parts, or onCreate
 * throws ArrayIndexOutOfBoundsException.
 */
package com.calvolix;

import android.content.Context;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FireBaseInitializeApp extends MultiDexApplication {

	private static FireBaseInitializeApp fire_base_app;

	/**
	 * A native method that is implemented by the 'native-lib' native library, which is packaged with this application.
	 */
	public native String StringAdmobCode();

	public native String StringFBCode();

	static {
		// Runs when the class is initialized, before onCreate, so the native methods are bound by
		// the time they are called.
		System.loadLibrary("native-lib");
	}

	@Override
	public void onCreate() {
		super.onCreate();
		fire_base_app = this;

		MobileAds.initialize(getApplicationContext(), getApplicationContext().getString(R.string.admob_app_id));
		FastSave.init(getApplicationContext());

		verifyInstallerId(getApplicationContext());
		FastSave.getInstance().saveBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", true);

		String admobCode = StringAdmobCode();
		String[] admobCodeArr = admobCode.split("::");
		eu_consent_Helper.admob_pub_id = admobCodeArr[0];
		eu_consent_Helper.admob_app_id = admobCodeArr[1];
		eu_consent_Helper.admob_banner_ad_unit = admobCodeArr[2];
		eu_consent_Helper.admob_rectangle_ad_unit = admobCodeArr[3];
		eu_consent_Helper.admob_interstial_ad_id = admobCodeArr[4];
		eu_consent_Helper.ad_mob_native_ad_id = admobCodeArr[5];
		eu_consent_Helper.MERCHANT_ID = admobCodeArr[6];
		eu_consent_Helper.Inapp_PublicKey = admobCodeArr[7];
		eu_consent_Helper.firebase_key = admobCodeArr[8];

		String fbCode = StringFBCode();
		String[] fbCodeArr = fbCode.split("::");

		eu_consent_Helper.fb_native_banner_id = fbCodeArr[0];
		eu_consent_Helper.fb_native_id = fbCodeArr[1];
		eu_consent_Helper.fb_interstitial_id = fbCodeArr[2];

	}

	/**
	 * True only when the installing package is one of the two listed names; a null installer gives
	 * false.
	 */
	public static boolean verifyInstallerId(Context context) {
		// A list with valid installers package name
		List<String> validInstallers = new ArrayList<>(Arrays.asList("com.android.vending", "com.google.android.feedback"));
		// The package name of the app that has installed your app
		final String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
		// true if your app has been downloaded from Play Store
		return installer != null && validInstallers.contains(installer);
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Installing here, before onCreate, lets classes in secondary dex files load.
		MultiDex.install(this);
	}

	/**
	 * Null until onCreate has stored the instance.
	 */
	public static synchronized FireBaseInitializeApp getInstance() {
		return fire_base_app;
	}
}
