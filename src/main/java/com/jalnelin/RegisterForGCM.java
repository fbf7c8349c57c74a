/*
 * Requests a GCM registration on a background thread for the context given to the constructor; a
 * null context skips the request, and any exception it throws is printed, not rethrown.
 */
package com.jalnelin;

import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gcm.GCMRegistrar;

public class RegisterForGCM extends AsyncTask<Void, Void, Void> {
	String regId;
	Context context;


	public RegisterForGCM(Context context) {
		this.context = context;
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			if (context != null)
				GCMRegistrar.register(context, "YOUR_GCM_SENDER_ID");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
	}
}
