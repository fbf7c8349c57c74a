/*
 * Lists the downloaded audio files in the list directory, newest first, each with its name and
 * formatted modification time. When no file has a supported extension it shows an empty-state text
 * instead. On every resume it walks stored preference flags to load a banner and an interstitial
 * ad, start the consent process, or hide the ad area. Back shows a loaded interstitial when ads
 * are on, and closing that ad finishes the screen; otherwise back finishes directly.
 */
package com.calvolix;

import adapter.AdapterVartaList;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import beans.BeanVartaDownloaded;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import common.DirectoryHandler;

import fragment.BaseFragment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;

public class DownloadActivity extends AppCompatActivity {

	private RecyclerView listviewDownload;

	private TextView pBarVartaList;

	private File file;
	AdRequest banner_adRequest, interstitial_adRequest;
	RelativeLayout rel_ad_layout;
	InterstitialAd admob_interstitial;

	private ArrayList<BeanVartaDownloaded> listVarta=null;
	private AdapterVartaList adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// If listFiles returns null because the path is not a readable directory, Arrays.sort
		// throws, the catch prints the error, and no adapter is set.
		try {
			super.onCreate(savedInstanceState);

			setContentView(R.layout.activity_download);

			listviewDownload = (RecyclerView)findViewById(R.id.listviewDownload);
			listviewDownload.setLayoutManager(new LinearLayoutManager(this));
			pBarVartaList = (TextView)findViewById(R.id.pBarVartaList);
			listVarta = new ArrayList<BeanVartaDownloaded>();

			file = DirectoryHandler.getVartaListDirectory();

			File files[] = file.listFiles();
			// Newest files first
			Arrays.sort( files, new Comparator<File>() {
				public int compare(File f1, File f2) {
					// Compares f2 to f1, so larger modification times sort first; files with equal
					// times keep their relative order.
					return Long.valueOf(f2.lastModified()).compareTo(f1.lastModified());
				}
			} );

			for(int i=0;i<files.length;i++){

				if(checkExtension(files[i].getName())){
					// hh is the 12-hour clock and the quoted part inserts two tabs, so a file
					// changed at 14:07 shows day/month/two-digit year, two tabs, then 02:07 PM in
					// the default locale's wording.
					listVarta.add(new BeanVartaDownloaded(files[i].getName(), new SimpleDateFormat("dd/MM/yy'\t\t'hh:mm a").format(new Date(files[i].lastModified()))));
				}
			}
			// The empty-state text shows only when no file passed checkExtension; the adapter is
			// created only for a non-empty list.
			if(listVarta.isEmpty()){
				pBarVartaList.setVisibility(View.VISIBLE);
			}else{
				pBarVartaList.setVisibility(View.GONE);

				adapter = new AdapterVartaList(this, listVarta);
				listviewDownload.setAdapter(adapter);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected boolean checkExtension(String fileName){

		boolean supportedType;
		String fileExtension=null;

		fileExtension=getFileExtension(fileName);
		if(fileExtension==null){
			return false;
		}

		try {

			// Follows the same rule as the base activity's check but uses BaseFragment's enum: the
			// uppercased extension must equal a constant name, and no dot, a leading dot or an
			// unknown name gives false.
			BaseFragment.SupportedFileFormat.valueOf(fileExtension.toUpperCase());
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

		if ( dotPos > 0) {
			return fileName.substring(dotPos +1);
		}
		return null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume already runs on the UI thread, so the runnable runs at once; the ad decision is
		// made again on every resume.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AdMobConsent();
			}
		});
	}

	private void AdMobConsent() {
		// Every flag defaults to false, so a fresh install that is online and not marked EEA finds
		// the store flag false and hides the ad area. An EEA user with no stored consent goes to
		// the consent process, and the ad area is left as it is.
		if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
			if (eu_consent_Class.isOnline(this)) {
				if (FastSave.getInstance().getBoolean("EEA_USER", false)) {
					if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
						if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {
							LoadAd();
						} else {
							Hide_Ad_Layout();
						}
					} else {
						eu_consent_Class.DoConsentProcess(DownloadActivity.this, DownloadActivity.this);
					}
				} else {
					if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {
						LoadAd();
					} else {
						Hide_Ad_Layout();
					}
				}
			} else {
				Hide_Ad_Layout();
			}
		} else {
			Hide_Ad_Layout();
		}
	}

	private void Hide_Ad_Layout() {
		rel_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
		rel_ad_layout.setVisibility(View.GONE);
	}

	private void LoadAd() {
		try {
			// Load Banner Ads
			Bundle extras = new Bundle();
			// The npa extra is attached to both requests only when SHOW_NON_PERSONALIZE_ADS is
			// set.
			extras.putString("npa", "1");
			if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
				banner_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
				interstitial_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
			} else {
				banner_adRequest = new AdRequest.Builder().build();
				interstitial_adRequest = new AdRequest.Builder().build();
			}

			rel_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
			// The banner added on an earlier resume stays and refreshes itself.
			if (rel_ad_layout.getChildCount() == 0) {
				AdView adView = new AdView(this);
				adView.setAdSize(getAdSize());
				adView.setAdUnitId(eu_consent_Helper.admob_banner_ad_unit);
				adView.loadAd(banner_adRequest);

				RelativeLayout.LayoutParams rl_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				rel_ad_layout.addView(adView, rl_params);
			}

			// Load Interstitial Ads
			admob_interstitial = new InterstitialAd(this);
			// A new interstitial is created and loaded on every resume, replacing the previous
			// one.
			admob_interstitial.setAdUnitId(eu_consent_Helper.admob_interstial_ad_id);

			admob_interstitial.loadAd(interstitial_adRequest);

			admob_interstitial.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
				}

				@Override
				public void onAdFailedToLoad(int errorCode) {
				}

				@Override
				public void onAdClosed() {
					super.onAdClosed();

					// The interstitial is shown only from a back press, so closing it completes
					// leaving the screen.
					BackScreen();

				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private AdSize getAdSize() {
		// Determine the screen width (less decorations) to use for the ad width.
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics ();
		display.getMetrics(outMetrics);

		float widthPixels = outMetrics.widthPixels;
		float density = outMetrics.density;

		// Converts pixels to dp: 1080 px at density 3.0 gives a 360 dp wide adaptive banner.
		int adWidth = (int) (widthPixels / density);

		return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
	}

	@Override
	public void onBackPressed() {
		if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
			ShowInterstitialAd();
		} else {
			BackScreen();

		}
	}

	private void ShowInterstitialAd() {
		if (admob_interstitial != null) {
			if (admob_interstitial.isLoaded()) {
				// If the ad is loaded but the process is below STARTED, only a log line is written
				// and the screen stays open.
				if (ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
					admob_interstitial.show();
				} else {
					Log.d("AppInBackground", "App Is In Background Ad Is Not Going To Show");
				}
			} else {
				BackScreen();

			}
		} else {
			BackScreen();

		}
	}

	private void BackScreen() {
		finish();
		// Zero animations make the exit immediate, with no transition.
		overridePendingTransition(0, 0);
	}
}
