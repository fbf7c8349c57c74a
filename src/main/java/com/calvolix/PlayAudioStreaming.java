/*
 * Plays one audio track named by the launching intent, with a play/pause button, a seek bar and
 * elapsed and total time labels. initPlay toggles between playing and paused. On the first play it
 * builds a fresh MediaPlayer and prepares it either on the UI thread (when isDownloadedList is
 * set) or in the Player task. Both routes end in start(), which enables seeking and begins the 100
 * ms UpdateSongTime loop. The flags playPause, intialStage and isComplete are shared by the
 * listeners, the loop and the task, and they decide whether a tap creates, resumes or pauses the
 * player; on each resume, stored FastSave flags decide whether an adaptive AdMob banner is loaded
 * or hidden, or whether consent is handled first.
 */
package com.calvolix;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class PlayAudioStreaming extends Activity {
	private ImageView btnPlayPause;
	private SeekBar seekBarPlaying;
	private TextView txtCurentTime;
	private TextView txtTotalTime;
	TextView vartaname, date;
	private ProgressBar pBarPlayAudio;
	/**
	 * True once the user has asked to play, so the next tap pauses; it flips at the tap, not when
	 * audio actually starts.
	 */
	private boolean playPause = false;
	private MediaPlayer mediaPlayer;
	private Handler mHandler = new Handler();
	long totalDuration, currentDuration;
	private Player playerTask;
	/**
	 * True while there is no prepared player to resume (at start, after completion, after
	 * destroy); a play tap in this state builds a new MediaPlayer.
	 */
	private boolean intialStage = true;
	private String audio_url = null;
	private boolean isDownloadedList = false;
    String vartanameedt;
	String dateedt;
	RelativeLayout rel_ad_layout;
	AdRequest banner_adRequest;
	/**
	 * At track end the player is reset to idle and intialStage is set, so the next tap releases it
	 * and prepares a new one; isComplete ends the UpdateSongTime loop.
	 */
	private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {

		@Override
		public void onCompletion(MediaPlayer mp) {
			intialStage = true;
			playPause = false;
			isComplete = true;
			btnPlayPause.setImageResource(R.drawable.play_without_circle);
			mediaPlayer.stop();
			mediaPlayer.reset();
			txtCurentTime.setText("00:00:00");
			seekBarPlaying.setProgress(0);
			seekBarPlaying.setSecondaryProgress(0);
			seekBarPlaying.setEnabled(false);

		}
	};

	/**
	 * Latest buffered percentage, 0 to 100, which UpdateSongTime turns into a secondary seek-bar
	 * position.
	 */
	int progressSecodary = 0;
	private MediaPlayer.OnBufferingUpdateListener bufferingUpdateListener = new MediaPlayer.OnBufferingUpdateListener() {

		@Override
		public void onBufferingUpdate(MediaPlayer mp, int percent) {
			progressSecodary = percent;
		}
	};
	private MediaPlayer.OnInfoListener infoListener = new MediaPlayer.OnInfoListener() {

		@Override
		public boolean onInfo(MediaPlayer mp, int what, int extra) {
			switch (what) {
				case MediaPlayer.MEDIA_INFO_BUFFERING_START:
					pBarPlayAudio.setVisibility(View.VISIBLE);
					break;
				case MediaPlayer.MEDIA_INFO_BUFFERING_END:
					pBarPlayAudio.setVisibility(View.GONE);
					break;
			}
			// Returning false reports the event as not handled here; only buffering start and end
			// toggle the spinner.
			return false;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.play_audio_streaming);

		// audio_url is required, isDownloadedList selects synchronous preparation, and the two
		// name extras fill the title and date labels.
		audio_url = getIntent().getStringExtra("audio_url");
		isDownloadedList = getIntent().getBooleanExtra("isDownloadedList", false);
        vartanameedt=getIntent().getStringExtra("vartaname");
		dateedt=getIntent().getStringExtra("varta_date");

		setFinishOnTouchOutside(false);

		// Without audio_url, onCreate returns before binding views or setting the button listener,
		// so the screen only shows its layout and taps do nothing.
		if (audio_url == null) {
			return;
		} else {
			btnPlayPause = (ImageView) findViewById(R.id.btnPlayPause);
			seekBarPlaying = (SeekBar) findViewById(R.id.seekBarPlaying);
			txtCurentTime = (TextView) findViewById(R.id.txtCurentTime);
			txtTotalTime = (TextView) findViewById(R.id.txtTotalTime);
			pBarPlayAudio = (ProgressBar) findViewById(R.id.pBarPlayAudio);
            vartaname=(TextView)findViewById(R.id.vartaname);
            date=(TextView)findViewById(R.id.date);
            date.setText(dateedt);
            if (vartanameedt !=null)
                vartaname.setText(vartanameedt);

			// Seeking stays off until start() has a prepared player and a known duration.
			seekBarPlaying.setEnabled(false);

			initPlay();

		}

         /**
		 * Button Click event for Play or pause the Song
		 * */
		btnPlayPause.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				initPlay();
			}
		});
	}

	private void initPlay() {
		if (!playPause) {
			btnPlayPause.setImageResource(R.drawable.pause_);
			// While a stream is still loading, the running task starts it once it is prepared.
			if (intialStage && (playerTask == null || playerTask.getStatus() == AsyncTask.Status.FINISHED)) {
				txtCurentTime.setText("00:00:00");
				txtTotalTime.setText("00:00:00");
				seekBarPlaying.setProgress(0);
				seekBarPlaying.setSecondaryProgress(0);
				// An earlier player, such as one reset by the completion listener, is released
				// before it is replaced.
				if (mediaPlayer != null) {
					mediaPlayer.release();
				}
				mediaPlayer = new MediaPlayer();
				if(isDownloadedList) {
					playFromDownloaded();
				}else {
					System.out.println("my url audio : "+audio_url);
					playerTask = new Player();
					playerTask.execute(audio_url);
				}
			} else if (!intialStage) {
				// Resumes a paused but prepared player; isPlaying keeps a running one from being
				// started twice.
				if (!mediaPlayer.isPlaying()) {
					mediaPlayer.start();
				}
			}

			// This is set before a streaming prepare finishes, so a tap while loading takes the
			// pause branch, and the prepared stream then stays paused.
			playPause = true;
			// Re-arms UpdateSongTime. start() posts it 100 ms ahead, and because that post runs
			// only after this tap handler returns, the flag is false again by then.
			isComplete = false;

		} else {
			btnPlayPause.setImageResource(R.drawable.play_);
			// mediaPlayer is non-null here because the first tap always takes the play branch and
			// creates one.
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
			}

			playPause = false;
		}
	}

	/**
	 * Prepares on the UI thread. A failed setDataSource or prepare is logged and, as for a failed
	 * stream, initPlay then runs again once this tap is done and shows the play icon.
	 */
	private void playFromDownloaded() {
		boolean prepared = false;
		try {
			mediaPlayer.setDataSource(audio_url);
			mediaPlayer.prepare();
			prepared = true;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Listeners are attached even after a failure; since intialStage stays true, the next play
		// tap discards this player anyway.
		mediaPlayer.setOnCompletionListener(completionListener);
		mediaPlayer.setOnBufferingUpdateListener(bufferingUpdateListener);
		mediaPlayer.setOnInfoListener(infoListener);

		if (prepared) {
			start();
		} else {
			mHandler.post(new Runnable() {
				public void run() {
					initPlay();
				}
			});
		}
	}

	private void start() {
		mediaPlayer.start();
		seekBarPlaying.setEnabled(true);
		pBarPlayAudio.setVisibility(View.GONE);
		btnPlayPause.setVisibility(View.VISIBLE);
		// From here a tap resumes this player instead of building a new one.
		intialStage = false;
		totalDuration = mediaPlayer.getDuration();
		currentDuration = mediaPlayer.getCurrentPosition();
		// The seek bar works in milliseconds, so its max and progress match the unit seekTo takes.
		seekBarPlaying.setMax((int) totalDuration);
		seekBarPlaying.setProgress((int) currentDuration);
		seekBarPlaying.setOnSeekBarChangeListener(seekBarChangeListener);

		// Each field subtracts the whole larger units: 3725000 ms gives hours 1, minutes 62 − 60 =
		// 2 and seconds 3725 − 3720 = 5, shown as 01:02:05.
		txtTotalTime.setText(String.format(
				"%02d:%02d:%02d",
				TimeUnit.MILLISECONDS.toHours(totalDuration),
				TimeUnit.MILLISECONDS.toMinutes(totalDuration)
						- TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS
						.toHours(totalDuration)),
				TimeUnit.MILLISECONDS.toSeconds(totalDuration)
						- TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS
						.toMinutes(totalDuration))));

		txtCurentTime.setText(String.format(
				"%02d:%02d:%02d",

				TimeUnit.MILLISECONDS.toHours(currentDuration),
				TimeUnit.MILLISECONDS.toMinutes(currentDuration)
						- TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS
						.toHours(currentDuration)),
				TimeUnit.MILLISECONDS.toSeconds(currentDuration)
						- TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS
						.toMinutes(currentDuration))));
		// The refresh loop keeps polling while paused and stops only when isComplete is set.
		updateProgressBar();
	}

	/**
	 * Update timer on seekbar
	 * */
	private void updateProgressBar() {
		mHandler.postDelayed(UpdateSongTime, 100);
	}

	private boolean isComplete = false;
	/**
	 * Periodic task on the UI handler that refreshes the elapsed time and seek bar
	 * */
	private Runnable UpdateSongTime = new Runnable() {
		public void run() {

			if (isComplete == false) {
				currentDuration = mediaPlayer.getCurrentPosition();

				txtCurentTime.setText(String.format(
						"%02d:%02d:%02d",

						TimeUnit.MILLISECONDS.toHours(currentDuration),
						TimeUnit.MILLISECONDS.toMinutes(currentDuration)
								- TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS
								.toHours(currentDuration)),
						TimeUnit.MILLISECONDS.toSeconds(currentDuration)
								- TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS
								.toMinutes(currentDuration))));

				seekBarPlaying.setProgress((int) currentDuration);
				// Buffered share of the track in ms: with totalDuration 200000 and 40 percent,
				// 200000 × 40 / 100 = 80000; multiplying before dividing keeps whole milliseconds.
				seekBarPlaying.setSecondaryProgress((int) ((totalDuration * progressSecodary) / 100));

				// Run again after 100 milliseconds
				mHandler.postDelayed(this, 100);

			}

		}
	};

	@Override
	protected void onDestroy() {
	    if(mediaPlayer != null) {
            // Stops the refresh loop before the player it polls is released.
            isComplete = true;
            // A stream still loading is cancelled, so its task never starts the released player.
            if (playerTask != null) {
                playerTask.cancel(true);
            }
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
            playPause = false;
            intialStage = true;
        }
		super.onDestroy();
	}

	/**
	 * Dragging removes the pending refresh so it cannot move the thumb back mid-drag; releasing
	 * seeks and posts the refresh again.
	 */
	private SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// Jumps to the chosen millisecond and re-posts UpdateSongTime, which
			// onStartTrackingTouch removed.
			mediaPlayer.seekTo(seekBar.getProgress());
			updateProgressBar();

		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			mediaPlayer.seekTo(seekBar.getProgress());
			mHandler.removeCallbacks(UpdateSongTime);
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
									  boolean fromUser) {
		}
	};

	@Override
	protected void onResume() {
		super.onResume();

            // onResume runs on the UI thread, so runOnUiThread calls AdMobConsent at once rather
            // than queuing it.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AdMobConsent();
                }
            });

    }

	private void AdMobConsent() {
		// REMOVE_ADS or no connection hides the banner. An EEA user without stored consent goes
		// through eu_consent_Class.DoConsentProcess, leaving the layout as it is. Otherwise,
		// GOOGLE_PLAY_STORE_USERS_ONLY chooses between loading and hiding.
		if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
			if (eu_consent_Class.isOnline(PlayAudioStreaming.this)) {
				if (FastSave.getInstance().getBoolean("EEA_USER", false)) {
					if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
						if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {
							LoadAd();
						} else {
							Hide_Ad_Layout();
						}
					} else {
                     eu_consent_Class.DoConsentProcess(PlayAudioStreaming.this, PlayAudioStreaming.this);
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
		rel_ad_layout = findViewById(R.id.ad_layout);
		rel_ad_layout.setVisibility(View.GONE);
	}

	private void LoadAd() {
		try {
			rel_ad_layout = findViewById(R.id.ad_layout);
			// The banner added on an earlier resume stays and refreshes itself.
			if (rel_ad_layout.getChildCount() > 0) {
				return;
			}
			Bundle extras = new Bundle();
			// The npa extra requests non-personalized ads and is attached only when
			// SHOW_NON_PERSONALIZE_ADS is stored as true.
			extras.putString("npa", "1");
			if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
				banner_adRequest = new AdRequest.Builder()
						.addNetworkExtrasBundle(AdMobAdapter.class, extras)
						.build();
			} else {
				banner_adRequest = new AdRequest.Builder().build();
			}
			AdView adView = new AdView(PlayAudioStreaming.this);
			adView.setAdSize(getAdSize());
			adView.setAdUnitId(eu_consent_Helper.admob_banner_ad_unit);
			adView.loadAd(banner_adRequest);
			RelativeLayout.LayoutParams layoutParams 
			= new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			rel_ad_layout.addView(adView,layoutParams); 
		}catch(Exception e){
			e.printStackTrace();
		} 
	} 

	private AdSize getAdSize() {
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);

		float widthPixels = outMetrics.widthPixels;
		float density = outMetrics.density;

		// Adaptive banners take their width in dp: 1080 px at density 2.75 gives 392.7, truncated
		// to 392 by the cast.
		int adWidth = (int) (widthPixels / density);

		return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
	}

	@Override
	public void onBackPressed() {
		// Finishing leads to onDestroy, which releases the player and cancels a loading stream.
		finish();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		if(mediaPlayer!=null) {
			if (mediaPlayer.isPlaying()) {
			}
		}
	}

	/**
	 * Prepares the network stream on the shared mediaPlayer off the UI thread, then hands control
	 * back to start() or initPlay on the UI thread.
	 */
	private class Player extends AsyncTask<String, Void, Boolean> {

		public Player() {
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			Boolean prepared = false;

			try {

				// params[0] is the audio_url passed by initPlay; listeners are attached only after
				// a successful prepare.
				mediaPlayer.setDataSource(params[0]);
				mediaPlayer.prepare();

				mediaPlayer.setOnCompletionListener(completionListener);
				mediaPlayer.setOnBufferingUpdateListener(bufferingUpdateListener);
				mediaPlayer.setOnInfoListener(infoListener);

				prepared = true;

			} catch (IllegalArgumentException e) {
				Log.d("IllegarArgument", e.getMessage());
				prepared = false;
				e.printStackTrace();
			} catch (SecurityException e) {
				prepared = false;

				e.printStackTrace();
			} catch (IllegalStateException e) {
				prepared = false;

				e.printStackTrace();
			} catch (IOException e) {
				prepared = false;

				e.printStackTrace();
			}

			// Every exception path returns false, which onPostExecute turns into a return to the
			// play icon.
			return prepared;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			Log.d("Prepared", "//" + result);
			// On success playback starts, and is paused again if pause was tapped while loading. On
			// failure initPlay runs again while playPause is true, so it takes the pause branch and
			// shows the play icon again; after a pause while loading that icon already shows.
			if (result) {
				PlayAudioStreaming.this.start();
				if (!playPause) {
					mediaPlayer.pause();
				}
			} else if (playPause) {
				PlayAudioStreaming.this.initPlay();
			}
		}
	}

}
