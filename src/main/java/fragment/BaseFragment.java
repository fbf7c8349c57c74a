/*
 * Gives subclass fragments shared helpers: matching a file name's extension against a fixed set of
 * audio formats, testing for an active connection, and showing a short toast.
 */
package fragment;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {

	public static enum SupportedFileFormat {
		M4A("m4a"), AAC("aac"), MP3("mp3"), MID("mid"), WAV("wav");

		private String filesuffix;

		private SupportedFileFormat(String filesuffix) {
			this.filesuffix = filesuffix;
		}

		public String getFilesuffix() {
			return filesuffix;
		}
	}

	protected boolean checkExtension(String fileName) {
		String fileExtension = getFileExtension(fileName);
		if (fileExtension == null) {
			return false;
		}

		try {

			// Upper-casing makes the match case-insensitive: "song.Mp3" gives MP3 and true, while
			// "song.ogg" makes valueOf throw, which is caught, giving false.
			SupportedFileFormat fileFormat = SupportedFileFormat.valueOf(fileExtension.toUpperCase());
			if (fileFormat != null) {
				return true;
			}

		} catch (IllegalArgumentException e) {

		}

		return false;
	}

	public String getFileExtension(String f) {
		String ext = null;
		int i = f.lastIndexOf('.');
		// Requiring i > 0 returns null for names without a dot or starting with one, such as
		// ".mp3"; "a.b.wav" gives "wav".
		if (i > 0) {
			ext = f.substring(i + 1);
		}
		return ext;
	}

	public boolean isNetworkAvailable(Context context) {
		ConnectivityManager cManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cManager.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when no network is active, which counts as
		// unavailable.
		return netInfo != null && netInfo.isConnected();
	}

	protected void showToast(String message) {
		try {
			Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
