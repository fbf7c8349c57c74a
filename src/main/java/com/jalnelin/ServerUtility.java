package com.jalnelin;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.calvolix.AppBaseActivity;
import com.calvolix.MyURL;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class ServerUtility
{
	
	private OnGCMRegisterListner gcmRegisterListner = null;
	// loopj 1.4.4 holds a response handler only weakly: kept here so that its answer arrives.
	private AsyncHttpResponseHandler registerHandler;
	/**
	 * Register this account/device pair within the server.
	 */
	public void register(final Context context, final String regId) {

		TelephonyManager telephonyManager =  (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		final String IMEI_No = telephonyManager.getDeviceId();

		final AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("IMEI_No", IMEI_No);
		params.put("GCM_RegId", regId);

		client.get(MyURL.URL_gcmManager, params, registerHandler = new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String body = new String(responseBody);
				body = body.trim();
				if (body.equals("[\"Record Inserted!\"]")) 
				{
					AppBaseActivity baseActivity = new AppBaseActivity();
					baseActivity.insertGCMID(context, regId);
					
					if(gcmRegisterListner != null){
						gcmRegisterListner.onRegister();
					}
					
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// A failure is not sent again at once: the app goes on unregistered, and the next
				// start registers again, as no GCM ID is stored.
				error.printStackTrace();
				if (gcmRegisterListner != null) {
					gcmRegisterListner.onRegister();
				}
			}
		});
	}

	/**
	 * Read when the response arrives, so it must be set before then.
	 */
	public void setOnGCMRegisterListner(OnGCMRegisterListner listner){
		gcmRegisterListner = listner;
	}
	
	public interface OnGCMRegisterListner {
		public void onRegister();
	}
	
}
