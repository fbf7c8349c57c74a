/*
 * Callbacks Downloader forwards: start, bytes written against total, the saved file on success,
 * the error, and finish.
 */
package common;

import java.io.File;

public interface DownloadingAdudioListner {

	public void onSuccess(File file);

	public void onProgress(long byteWritten, long total);

	public void onFinish();

	public void onFailure(Throwable error);

	public void onStart();

}
