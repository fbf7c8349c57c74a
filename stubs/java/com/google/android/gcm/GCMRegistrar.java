// Stand-in for the GCM client library, which no registry here serves, and for the push service
// behind it, which is not rebuilt: register() issues a registration id itself and hands it to the
// app as the service would, through the manifest's GCMBroadcastReceiver.
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public final class GCMRegistrar {

    static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
    static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
    static final String EXTRA_REGISTRATION_ID = "registration_id";
    static final String EXTRA_ERROR = "error";

    private GCMRegistrar() {
    }

    /** Every device of this host can take push messages. */
    public static void checkDevice(Context context) {
    }

    /** Throws when the manifest declares no receiver for push messages. */
    public static void checkManifest(Context context) {
        Intent intent = new Intent(ACTION_RECEIVE).setPackage(context.getPackageName());
        if (context.getPackageManager().queryBroadcastReceivers(intent, 0).isEmpty()) {
            throw new IllegalStateException("No receiver for " + ACTION_RECEIVE + " in the manifest");
        }
    }

    /** The stored registration id, or "" when there is none. */
    public static String getRegistrationId(Context context) {
        return preferences(context).getString(EXTRA_REGISTRATION_ID, "");
    }

    public static void register(Context context, String... senderIds) {
        context.sendBroadcast(new Intent(ACTION_REGISTRATION).setPackage(context.getPackageName())
                .putExtra(EXTRA_REGISTRATION_ID, "gcm-" + UUID.randomUUID()));
    }

    static void setRegistrationId(Context context, String regId) {
        preferences(context).edit().putString(EXTRA_REGISTRATION_ID, regId).commit();
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("com.google.android.gcm", Context.MODE_PRIVATE);
    }
}
