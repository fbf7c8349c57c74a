package com.calvolix;

/**
 * Ad and key values that FireBaseInitializeApp.onCreate fills from the native library.
 */
public class eu_consent_Helper {
	public static String admob_pub_id, admob_app_id, admob_banner_ad_unit, admob_rectangle_ad_unit,
			admob_interstial_ad_id, ad_mob_native_ad_id, MERCHANT_ID, Inapp_PublicKey, firebase_key;
	public static String fb_native_banner_id, fb_native_id, fb_interstitial_id;
}
