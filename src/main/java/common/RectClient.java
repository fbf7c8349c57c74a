/*
 * Sends downloads as POST requests through one static AsyncHttpClient shared by all callers, and
 * cancels requests by the context they were started with; passing true to cancelRequests lets
 * running requests be interrupted.
 */
package common;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class RectClient {
	private static AsyncHttpClient client = new AsyncHttpClient();
	// loopj 1.4.4 holds a response handler only weakly: kept here so that its answer arrives.
	private static AsyncHttpResponseHandler downloadHandler;

	public static void downloadFile(Context context, String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		// Each call overwrites downloadHandler, so only the newest download's handler is held
		// there.
		client.post(context, url, params, downloadHandler = responseHandler);

	}

	public static void cancel(final Context cntx) {
		client.cancelRequests(cntx, true);
	}

	public static AsyncHttpClient getAsyncHttpClient() {
		return client;
	}

}
