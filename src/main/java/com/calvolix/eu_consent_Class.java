/*
 * Holds two static helpers. One reports whether an active network is connected. The other asks, in
 * a dialog that cannot be cancelled, whether ads may be personalised, and stores the answer in
 * FastSave for later reads.
 */
package com.calvolix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.appizona.yehiahd.fastsave.FastSave;

/**
 * Network check and the ad consent question for EEA users.
 */
public class eu_consent_Class {

	public static boolean isOnline(Context context) {
		NetworkInfo netInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// A null NetworkInfo means there is no active network, so the method reports offline.
		return netInfo != null && netInfo.isConnected();
	}

	/**
	 * Asks whether ads may be personalised. Either answer sets ADS_CONSENT_SET; a refusal also sets
	 * SHOW_NON_PERSONALIZE_ADS.
	 */
	public static void DoConsentProcess(Activity activity, Context context) {
		// setCancelable(false) stops back or an outside tap from dismissing the dialog, so it
		// closes only through one of the two buttons, and each button saves a flag.
		new AlertDialog.Builder(activity).setTitle("Ads").setCancelable(false)
				.setMessage("May we show you ads that are personalised for you?")
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						saveConsent(false);
					}
				}).setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						saveConsent(true);
					}
				}).show();
	}

	/**
	 * The flag stores the opposite of the answer: Yes saves false because personalised ads are
	 * allowed, and No saves true.
	 */
	private static void saveConsent(boolean nonPersonalized) {
		FastSave.getInstance().saveBoolean("SHOW_NON_PERSONALIZE_ADS", nonPersonalized);
		FastSave.getInstance().saveBoolean("ADS_CONSENT_SET", true);
	}
}
