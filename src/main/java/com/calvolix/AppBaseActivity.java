/*
 * Base activity with helpers its subclasses share: it stores and reads one registration id in
 * private preferences, accepts an audio file by its extension, shows short toasts, and checks or
 * reports network access. checkExtension relies on getFileExtension and the nested enum. The
 * preference fields are fetched again on every call rather than kept between calls.
 */
package com.calvolix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

public class AppBaseActivity  extends FragmentActivity {
 

	
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	

	public AppBaseActivity() {
		super();
	}



	/**
	 * commit writes synchronously, so the id is on disk by the time this returns.
	 */
	public void insertGCMID(Context context, String regId){
		preferences = context.getSharedPreferences("gcm_info", Context.MODE_PRIVATE);
		editor = preferences.edit();	
		editor.putString("regId", regId);
		editor.commit();
	}

	public String getGCMId(Context context){
		preferences = context.getSharedPreferences("gcm_info", Context.MODE_PRIVATE);
		// Returns an empty string when no id has been stored.
		return preferences.getString("regId", "");
	}

protected boolean checkExtension(String fileName){
	
	boolean supportedType;
	String fileExtension=null;
	
	fileExtension=getFileExtension(fileName);
	if(fileExtension==null){
		return false;
	}
	
	try {
		
		// Matches by enum constant name, not by filesuffix: "talk.mp3" gives "MP3" and passes,
		// while "song.ogg" and "name." (empty extension) throw here and give false.
		SupportedFileFormat.valueOf(fileExtension.toUpperCase());
		supportedType=true; 
	} catch (IllegalArgumentException e) {
		supportedType=false;
		
	}
	if(supportedType){
		return true;
	}else{
		return false;
	}
}

public  String getFileExtension(String fileName){
	int dotPos = fileName.lastIndexOf('.');

	// dotPos > 0 rejects names with no dot (-1) and names starting with one, such as ".mp3", by
	// returning null.
	if ( dotPos > 0) {
	    return fileName.substring(dotPos +1);
	}
	return null;
}

protected void showToast(String text){
	Toast.makeText(getApplicationContext(),text,Toast.LENGTH_SHORT).show();
}


		public boolean isNetworkAvailable(Context ctx)
		{
			ConnectivityManager connectivityManager;
			connectivityManager = (ConnectivityManager)ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
			// True only when an active network exists and reports itself connected.
			if (netInfo != null && netInfo.isConnected())
				return true;
			else 
				return false;
		}

		public void dialogIfNetworkNotAvailable(final Activity context)
		{

			AlertDialog.Builder alert = new AlertDialog.Builder(context);
			alert.setTitle("Connection");
			// The dialog cannot be closed by back or an outside touch; Ok just closes it, and Exit
			// also finishes the given activity.
			alert.setMessage("Internet connection not available. plase connect to the internet.").setCancelable(
					false).setPositiveButton("Ok",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
						}
					}).setNegativeButton("Exit",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							context.finish();
							dialog.cancel();}
					});
			AlertDialog alertDialog = alert.create();
			alertDialog.show();  		
		}
		
		public enum SupportedFileFormat{
			
			M4A("m4a"),
			AAC("aac"),
			MP3("mp3"),
			MID("mid"),
			WAV("wav");
		
			
			private String filesuffix;
			 SupportedFileFormat(String filesuffix) {
				this.filesuffix=filesuffix;
		     }
			public String getFilesuffix() {
				      return filesuffix;
		    } 
		}

	}
