/*
 * Locates the app's audio folder under external storage, creates it when needed, and checks for or
 * deletes audio files in it by name; every method is static except getAbsolutePath.
 */
package common;

import android.os.Environment;

import java.io.File;

public class DirectoryHandler {

	private static String directory_name = "/aaj_ni_varta_audio";

	private static File directoryFile;


	private DirectoryHandler() {
	}

	/**
	 * Only this method sets directoryFile, so getAbsolutePath needs it called first; mkdirs
	 * returns false when the folder already exists.
	 */
	public static boolean createDirectory() {
		directoryFile = new File(Environment.getExternalStorageDirectory() + directory_name);
		return directoryFile.mkdirs();
	}

	public static File getVartaListDirectory() {
		File file = new File(Environment.getExternalStorageDirectory().toString() + directory_name);
		if (!file.exists()) {
			file.mkdirs();
		}
		return file;
	}

	public static boolean isAudioFileExist(String name) {
		String currentPath = getVartaListDirectory() + "/" + name;
		File file = new File(currentPath);
		return file.exists();
	}

	public static void deleteAudioFile(String name) {

		File file = new File(getVartaListDirectory() + "/" + name);
		if(file.exists()) {
			file.delete();
		}

	}

	public String getAbsolutePath() {
		return directoryFile.getAbsolutePath();
	}

	public static String getDirecotyName() {
		return directory_name;
	}

}
