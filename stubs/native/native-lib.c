/*
 * Stand-in for the app's native library (native-lib), which held the app's ad ids and keys.
 * None of them are recreated: both functions return placeholder values, split by the caller
 * (com.calvolix.FireBaseInitializeApp) on "::".
 */
#include <jni.h>

/* admob_pub_id::admob_app_id::admob_banner_ad_unit::admob_rectangle_ad_unit::
 * admob_interstial_ad_id::ad_mob_native_ad_id::MERCHANT_ID::Inapp_PublicKey::firebase_key */
JNIEXPORT jstring JNICALL
Java_com_calvolix_FireBaseInitializeApp_StringAdmobCode(JNIEnv *env, jobject thiz)
{
    return (*env)->NewStringUTF(env,
            "placeholder-pub-id"
            "::placeholder-app-id"
            "::placeholder-banner-ad-unit"
            "::placeholder-rectangle-ad-unit"
            "::placeholder-interstitial-ad-id"
            "::placeholder-native-ad-id"
            "::placeholder-merchant-id"
            "::placeholder-inapp-public-key"
            "::placeholder-firebase-key");
}

/* fb_native_banner_id::fb_native_id::fb_interstitial_id */
JNIEXPORT jstring JNICALL
Java_com_calvolix_FireBaseInitializeApp_StringFBCode(JNIEnv *env, jobject thiz)
{
    return (*env)->NewStringUTF(env,
            "placeholder-fb-native-banner-id"
            "::placeholder-fb-native-id"
            "::placeholder-fb-interstitial-id");
}
