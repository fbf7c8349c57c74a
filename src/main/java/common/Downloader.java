/*
 * Downloads one audio file into the folder from DirectoryHandler and passes each transfer callback
 * on to an optional listener. startDownloadingAudio fixes the target file first, then builds the
 * handler around it and sends the request through RectClient's shared client. cancel stops every
 * request RectClient started with the same context and then reports onFinish itself.
 */
package common;

import android.content.Context;

import com.loopj.android.http.FileAsyncHttpResponseHandler;

import java.io.File;

import org.apache.http.Header;

public class Downloader {

	private DownloadingAdudioListner aduioListner;
	private File file;
	private Context context;
	private String url;

	private File audioFile;

	public Downloader(Context context, String url, DownloadingAdudioListner listner, String timeStamp) {
		super();
		this.context = context;
		this.url = url;
		this.aduioListner = listner;
		this.file = new File(timeStamp);
	}

	public void startDownloadingAudio() {
		if (file == null) {
			System.out.println("my File is null");
			return;
		}
		// The saved name is the URL's text after its last slash, so ".../audio/track.mp3" becomes
		// "track.mp3"; with no slash, lastIndexOf gives -1 and the whole URL is used.
		audioFile = new File(DirectoryHandler.getVartaListDirectory(), url.substring(url.lastIndexOf('/') + 1, url.length()));
		
		RectClient.downloadFile(context, url, null, responseHandler());
	}

	// Built once audioFile is set, so the download has a file to write to.
	private FileAsyncHttpResponseHandler responseHandler() {
		return new FileAsyncHttpResponseHandler(audioFile) {
	
		@Override
		public void onStart() {
			if (aduioListner != null) {
				aduioListner.onStart();
			}
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, File response) {
			if (aduioListner != null) {
				aduioListner.onSuccess(response);
			}
		}

		@Override
		public void onProgress(int i, int j) {

			if (aduioListner != null) {
				aduioListner.onProgress(i, j);
			}
		}

		@Override
		public void onFinish() {
			if (aduioListner != null) {
				aduioListner.onFinish();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable error, File response) {
			if (aduioListner != null) {
				aduioListner.onFailure(error);
			}
		}
	};
	}

	/**
	 * Only builds a path in the app cache folder; nothing is created on disk.
	 */
	public static File getFilePath(String name, Context context) {
		File mypath = new File(context.getCacheDir(), name);
		return mypath;
	}

	public void cancel() throws Exception {
		RectClient.cancel(context);
		if (aduioListner != null) {
			aduioListner.onFinish();
		}
	}

}
