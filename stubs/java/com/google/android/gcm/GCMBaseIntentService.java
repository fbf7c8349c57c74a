// Stand-in for the GCM client library's base service: stores a registration id and calls
// onRegistered, passes push messages to onMessage and errors to onError.
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService {

    protected GCMBaseIntentService(String... senderIds) {
        super("GCMIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (GCMRegistrar.ACTION_RECEIVE.equals(intent.getAction())) {
            onMessage(this, intent);
        } else if (intent.hasExtra(GCMRegistrar.EXTRA_ERROR)) {
            onError(this, intent.getStringExtra(GCMRegistrar.EXTRA_ERROR));
        } else if (intent.hasExtra(GCMRegistrar.EXTRA_REGISTRATION_ID)) {
            String regId = intent.getStringExtra(GCMRegistrar.EXTRA_REGISTRATION_ID);
            GCMRegistrar.setRegistrationId(this, regId);
            onRegistered(this, regId);
        }
    }

    protected abstract void onRegistered(Context context, String registrationId);

    protected abstract void onUnregistered(Context context, String registrationId);

    protected abstract void onMessage(Context context, Intent intent);

    protected abstract void onError(Context context, String errorId);

    /** Returning true asks for a retry. */
    protected boolean onRecoverableError(Context context, String errorId) {
        return true;
    }
}
