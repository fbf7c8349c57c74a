/*
 * Plays one audio item named by the "url" extra, either a local file prepared synchronously or a
 * stream prepared on a background task, and drives a play/pause button, a seek bar and elapsed and
 * total time labels from it. Every tap goes through initPlay, which builds a new MediaPlayer while
 * intialStage is true and hands it to playFromDownloaded or the Player task; both call start()
 * once preparation succeeds. start() sets up the seek bar and labels and posts UpdateSongTime,
 * which re-posts itself every 100 ms on mHandler until isComplete is set by completion or
 * onDestroy. The playPause, intialStage and isComplete flags are shared by the tap handler, the
 * player listeners, the task's onPostExecute and onDestroy. On each resume the banner area is
 * either filled with an ad or hidden, based on stored preferences.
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

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.concurrent.TimeUnit;

public class PlayAudioFromDownload extends Activity {
    // media player
    String vartanameedt;
    /**
     * Replaced on each fresh start and released in onDestroy; it is null before the first initPlay
     * and after destroy.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Only set for streamed items; while it has not finished, a tap cannot build a new player.
     */
    private Player playerTask;
    private ImageView btnPlayPause;
    private SeekBar seekBarPlaying;
    private TextView txtCurentTime, txtTotalTime;
    private ProgressBar pBarPlayAudio;
    String dateedt;
    TextView vartaname, date;


    /**
     * True after a start tap and false after a pause tap or completion; it records the requested
     * state, which may differ from whether the player is running while a stream loads.
     */
    private boolean playPause = false;
    private Handler mHandler = new Handler();
    /**
     * True until start() runs and again after completion or destroy; while true, a tap builds a
     * new player instead of resuming the current one.
     */
    private boolean intialStage = true;
    private String audio_url = null;
    /**
     * Selects the blocking local prepare in playFromDownloaded instead of the background Player
     * task.
     */
    private boolean isDownloadedList = false;


    // AdMob
    AdRequest banner_adRequest;
    RelativeLayout rel_ad_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.play_audio_streaming);

        audio_url = getIntent().getStringExtra("url");
        isDownloadedList = getIntent().getBooleanExtra("isDownloadedList", false);
        setFinishOnTouchOutside(false);

        // Without a "url" extra, onCreate returns before any view is looked up or any listener is
        // set, so the screen shows its layout but the button does nothing.
        if (audio_url == null) {
            return;
        }

        btnPlayPause = (ImageView) findViewById(R.id.btnPlayPause);
        seekBarPlaying = (SeekBar) findViewById(R.id.seekBarPlaying);
        txtCurentTime = (TextView) findViewById(R.id.txtCurentTime);
        txtTotalTime = (TextView) findViewById(R.id.txtTotalTime);
        pBarPlayAudio = (ProgressBar) findViewById(R.id.pBarPlayAudio);

        vartaname = (TextView) findViewById(R.id.vartaname);
        date = (TextView) findViewById(R.id.date);

        // The pattern prints day/month/two-digit year, two tab characters, then 12-hour time with
        // AM or PM; File.lastModified returns 0 for a path that is not an existing file, so a
        // stream URL shows the epoch in local time.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yy'\t\t'hh:mm a");
        dateedt = sdf.format(new File(audio_url).lastModified());
        date.setText(dateedt);

        // Uses the text after the last slash as the title; with no slash lastIndexOf gives -1 and
        // the whole string is used, and substring never returns null, so the check below always
        // passes.
        vartanameedt = audio_url.substring(audio_url.lastIndexOf("/") + 1);
        if (vartanameedt != null) {
            vartaname.setText(vartanameedt);
        }

        // Stays disabled until start() knows the duration, so the user cannot seek an unprepared
        // player.
        seekBarPlaying.setEnabled(false);
        // Playback begins as soon as the screen opens; later taps go through the same method to
        // toggle.
        initPlay();
        btnPlayPause.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                initPlay();


            }


        });
    }

    private void initPlay() {
        if (!playPause) { // not playing: start or resume
            // Changing button image to pause button
            btnPlayPause.setImageResource(R.drawable.pause_);
            // While a stream is still loading, the running task starts it once it is prepared.
            if (intialStage && (playerTask == null || playerTask.getStatus() == AsyncTask.Status.FINISHED)) {

                // Labels and both seek bar progress values go back to zero before each run from
                // the beginning.
                txtCurentTime.setText("00:00:00");
                txtTotalTime.setText("00:00:00");
                seekBarPlaying.setProgress(0);
                seekBarPlaying.setSecondaryProgress(0);

                // intialStage is true on the first tap and after each completion, so every run
                // from the beginning gets a fresh player. The one before it is released.
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                }
                mediaPlayer = new MediaPlayer();
                if (isDownloadedList) {
                    playFromDownloaded(audio_url);
                } else {
                    System.out.println("my url audio : " + audio_url);
                    playerTask = new Player();
                    playerTask.execute(audio_url);
                }
            } else if (!intialStage) {

                // Only reached after start() has run, so the player is prepared and start()
                // resumes from the paused position; when a stream is still loading neither branch
                // runs and only the flags below change.
                if (!mediaPlayer.isPlaying()) {
                    mediaPlayer.start();
                }
            }

            // This is flipped before the async prepare finishes, so the button already shows pause
            // while the stream loads, and a pause tapped meanwhile keeps the prepared stream paused.
            playPause = !playPause;
            // Cleared so the update loop that start() posts keeps running; completion and
            // onDestroy set it to end the loop.
            isComplete = false;
        } else { // it is playing now
            btnPlayPause.setImageResource(R.drawable.play_);
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
            playPause = !playPause;
        }
    }

    /**
     * A blocking prepare is used here for local files. Errors are logged and, as for a failed
     * stream, initPlay runs again once this tap is done and shows the play icon.
     */
    private void playFromDownloaded(String path) {
        // Records whether setDataSource and prepare both returned without throwing; any exception
        // leaves it false.
        boolean prepared = false;
        try {
            mediaPlayer.setDataSource(path);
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

        // Listeners are attached even after a failed prepare; they only fire once the player has
        // started.
        mediaPlayer.setOnCompletionListener(completionListener);
        mediaPlayer.setOnBufferingUpdateListener(bufferingUpdateListener);

        mediaPlayer.setOnInfoListener(infoListener);
        if (prepared) {
            start();
        } else {
            // Posting defers the retry until the current initPlay has flipped playPause to true; a
            // direct call here would still see false and try to build a new player again.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    initPlay();
                }
            });
        }
    }

    /**
     * Resets the flags so the next tap builds a new player from the start; reset leaves this
     * player idle and initPlay releases it before creating the next one.
     */
    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {

        @Override
        public void onCompletion(MediaPlayer mp) {
            intialStage = true;
            playPause = false;
            // Makes the next run of UpdateSongTime return without re-posting, which ends the
            // update loop.
            isComplete = true;
            // A different drawable from the play_ icon that a pause shows, marking a finished
            // track.
            btnPlayPause.setImageResource(R.drawable.play_without_circle);

            mediaPlayer.stop();
            mediaPlayer.reset();

            txtCurentTime.setText("00:00:00");

            seekBarPlaying.setProgress(0);
            seekBarPlaying.setSecondaryProgress(0);
            // Disabled until the next start() sets a new maximum and listener.
            seekBarPlaying.setEnabled(false);

        }
    };
    /**
     * Last buffered percentage, 0 to 100, from the buffering listener; UpdateSongTime converts it
     * to milliseconds, e.g. 40 percent of a 200000 ms track gives a secondary progress of 80000.
     */
    int progressSecodary = 0;
    private MediaPlayer.OnBufferingUpdateListener bufferingUpdateListener = new MediaPlayer.OnBufferingUpdateListener() {

        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            progressSecodary = percent;


        }
    };

    /**
     * Shows the spinner while the player buffers and hides it when buffering ends; returning false
     * marks the event as not handled by this listener.
     */
    private MediaPlayer.OnInfoListener infoListener = new MediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
            switch (what) {
                case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                    pBarPlayAudio.setVisibility(View.VISIBLE);
                    break;

                case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                    pBarPlayAudio.setVisibility(View.GONE);
                    break;
            }
            return false;
        }
    };



    /**
     * DoIn Background here for accessing the track file to play
     */

    private class Player extends AsyncTask<String, Void, Boolean> {
        /**
         * Prepares the stream on a worker thread and returns whether it succeeded; onPostExecute
         * then runs on the main thread.
         */
        public Player() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            Boolean prepared = false;
            try {
                // Listeners are attached only after prepare succeeds; on failure none are set,
                // unlike the local path.
                mediaPlayer.setDataSource(strings[0]);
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

            return prepared;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            Log.d("Prepared", "//" + result);

            // On success playback starts, and is paused again if pause was tapped while loading. On
            // failure, initPlay sees playPause still true and takes the pause branch. This restores
            // the play icon and playPause; after a pause while loading they are already restored.
            // intialStage stays true so the next tap retries.
            if (result) {
                // start() also sets intialStage to false, so later taps resume this player instead
                // of building a new one.
                start();
                if (!playPause) {
                    mediaPlayer.pause();
                }
            } else if (playPause) {
                initPlay();

            }
        }
    }


    long totalDuration;
    long currentDuration;

    /**
     * Called only with a prepared player; marks intialStage false so later taps resume rather than
     * rebuild.
     */
    private void start() {
        mediaPlayer.start();
        seekBarPlaying.setEnabled(true);

        /**
         * Enabling buttons and stoping progressbar
         * */
        pBarPlayAudio.setVisibility(View.GONE);

        btnPlayPause.setVisibility(View.VISIBLE);

        intialStage = false;

        /**
         * PgarssBar and time setup
         * */
        totalDuration = mediaPlayer.getDuration();
        currentDuration = mediaPlayer.getCurrentPosition();
        seekBarPlaying.setMax((int) totalDuration);
        seekBarPlaying.setProgress((int) currentDuration);
        seekBarPlaying.setOnSeekBarChangeListener(seekBarChangeListener);

        // Each field subtracts the larger units already shown, e.g. 3725000 ms gives 1 hour, 62
        // minus 60 = 2 minutes and 3725 minus 3720 = 5 seconds, shown as "01:02:05".
        txtTotalTime.setText(String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(totalDuration),
                TimeUnit.MILLISECONDS.toMinutes(totalDuration) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(totalDuration)),
                TimeUnit.MILLISECONDS.toSeconds(totalDuration) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(totalDuration))));
        txtCurentTime.setText(String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(currentDuration),
                TimeUnit.MILLISECONDS.toMinutes(currentDuration) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(currentDuration)),
                TimeUnit.MILLISECONDS.toSeconds(currentDuration) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(currentDuration))));

        /**
         * Start the periodic progress updates
         *
         */
        updateProgressBar();
    }

    /**
     * Stop flag for the update loop; it is checked before the player is touched.
     */
    private boolean isComplete = false;
    private Runnable UpdateSongTime = new Runnable() {
        @Override
        public void run() {
            // The loop ends by not posting itself again; checking this first means a reset or
            // released player is never queried.
            if (isComplete) return;
            currentDuration = mediaPlayer.getCurrentPosition();
            txtCurentTime.setText(String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(currentDuration),
                    TimeUnit.MILLISECONDS.toMinutes(currentDuration) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(currentDuration)),
                    TimeUnit.MILLISECONDS.toSeconds(currentDuration) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(currentDuration))));

            seekBarPlaying.setProgress((int) currentDuration);
            // Scales the buffered percentage to the seek bar's millisecond range.
            seekBarPlaying.setSecondaryProgress((int) (totalDuration * progressSecodary / 100));

            // Re-posts every 100 ms whether or not the player is paused, so while paused the
            // labels simply hold their values.
            mHandler.postDelayed(this, 100);
        }
    };

    /**
     * Deciaring the background and doing the updation to the seek bar
     */
    private void updateProgressBar() {
        // Posts one run of the loop, which then keeps itself going.
        mHandler.postDelayed(UpdateSongTime, 100);
    }

    private SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

        // While the thumb is dragged, the pending update is removed so it cannot move the thumb
        // back to the playback position.
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            mediaPlayer.seekTo(seekBar.getProgress());
            mHandler.removeCallbacks(UpdateSongTime);

        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Seeks to where the thumb was released, then restarts the update loop that was
            // removed when the drag began.
            mediaPlayer.seekTo(seekBar.getProgress());
            updateProgressBar();
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {

            }
        }
    }

    @Override
    protected void onDestroy() {
        if (mediaPlayer != null) {
            // Set first so an update already queued on mHandler returns before touching the
            // player, which is null after this block.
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

    @Override
    protected void onResume() {
        super.onResume();
        // onResume already runs on the UI thread, so runOnUiThread executes this at once rather
        // than queueing it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdMobConsent();
            }
        });
    }

    /**
     * Hides the ad area when ads were removed or the device is offline. A user flagged as EEA
     * without stored consent goes through the consent process; in every other case the
     * GOOGLE_PLAY_STORE_USERS_ONLY flag alone decides between loading a banner and hiding the
     * area.
     */
    private void AdMobConsent() {
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            if (eu_consent_Class.isOnline(PlayAudioFromDownload.this)) {

                if (FastSave.getInstance().getBoolean("EEA_USER", false)) {
                    if (!FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                        // If Consent Status is Unknow
                        // User Belongs to EEA Country
                        eu_consent_Class.DoConsentProcess(PlayAudioFromDownload.this, PlayAudioFromDownload.this);
                    } else {
                        // Show Ads According to Consent Provided by the User
                        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {
                            // Setting is Enabled to show ads to Google Play Store Users ONly
                            LoadAd();
                        } else {
                            Hide_Ad_Layout();
                        }
                    }
                } else {
                    // User Belongs to Other not EEA Country
                    if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {
                        // Setting is Enabled to show ads to Google Play Store Users ONly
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

        // The layout is looked up each time, as it may be hidden before LoadAd ever ran.
        rel_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding any items.
        return true;
    }

    private void LoadAd() {
        try {
            rel_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
            // The banner added on an earlier resume stays and refreshes itself.
            if (rel_ad_layout.getChildCount() > 0) {
                return;
            }
            Bundle extras = new Bundle();
            // The "npa" extra is attached to the request only when the non-personalized setting is
            // on; otherwise a plain request is built.
            extras.putString("npa", "1");
            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
                banner_adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            } else {
                banner_adRequest = new AdRequest.Builder().build();
            }

            // The banner is built in code and sized to the screen width, then added to the ad
            // area; any exception here is printed and the area is left as it was.
            AdView mAdView = new AdView(this);
            mAdView.setAdSize(getAdSize());
            mAdView.setAdUnitId(eu_consent_Helper.admob_banner_ad_unit);
            mAdView.loadAd(banner_adRequest);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            rel_ad_layout.addView(mAdView, params);
        } catch (Exception exx) {
            exx.printStackTrace();
        }
    }

    /**
     * Converts the screen width from pixels to density-independent units for the adaptive banner,
     * e.g. 1080 px at density 2.75 gives 392 after truncation.
     */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }



    @Override
    public void onBackPressed() {
        // Finishes the activity directly, so onDestroy releases the player.
        this.finish();
    }
}
