/*
 * Full-screen player built on Vitamio's VideoView, with a sidecar .srt subtitle file, an auto-off
 * timer and auto-hiding controls. onCreate checks the path, binds views and wires listener objects
 * that call back into this activity's package-private fields and methods. The time, progress and
 * subtitle Runnables and timerStopper all go through the one main-thread handler, and
 * pausePlayback and onPause cancel them together. Playback starts in onResume, which also reopens
 * the subtitle reader that onPause closes. A missing file or a resume request with no player sets
 * errorPlay and leaves through onBackPressed.
 */
package com.calvaren.ivideoplayer;

import android.app.ActionBar;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.MediaController;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import io.vov.vitamio.Vitamio;
import io.vov.vitamio.widget.VideoView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

public class vplayer_activity extends Activity {
    VideoView videoView;
    View clickView;
    SeekBar seekBar;
    ToggleButton playPauseButton;
    ToggleButton loopButton;
    MediaController mediaController;
    ImageButton seekBackwardButton, seekForwardButton;
    Intent launchIntent;
    String videoPath, subtitlePath;
    TextView durationView, timeView, subtitleView;
    /**
     * Video length in milliseconds, split into minutes and seconds by updateDurationText.
     */
    int duration, durationMinutes, durationSeconds;
    Handler handler;
    Handler timerHandler;
    boolean fromOtherApp;
    /**
     * Static format string loaded from resources in onCreate. It takes minutes and then seconds.
     */
    static String TIME_FORMAT;
    ActionBar actionBar;
    BufferedReader subtitleFileReader;
    public SharedPreferences prefs;
    int savedPosition;
    String subtitleText = "";
    /**
     * When set, startPlayback restarts the video from 0 and reopens subtitles from the top of the
     * file.
     */
    boolean reloadSubtitleOnStart;
    /**
     * Set by pausePlayback so the next startPlayback reopens the subtitle file.
     */
    boolean subtitleTimerPending;
    boolean inBackground;
    boolean isActive;
    /**
     * Tracks whether subtitleFileReader must be closed before it is replaced or the activity
     * pauses.
     */
    boolean subtitleReaderOpen;
    int timerMinute;
    int timerHour;
    int seconds;
    int minutes;
    int subtitlePosition;
    /**
     * Set on a failed launch. onBackPressed then tags the return intent and finishes this
     * activity.
     */
    boolean errorPlay;
    long subtitleEnd;
    long subtitleStart;
    String subtitleLine;
    String[] startParts;
    String[] endParts;
    long touchDownTime;
    long pressDuration;

    private void setTitleText(String title) {
        if (actionBar != null) {
            View customView = actionBar.getCustomView();
            // The custom bar layout is installed in onCreate. If getActionBar gave null, the title
            // is silently not set.
            TextView titleView = (TextView) customView.findViewById(R.id.videoTitle);
            titleView.setText(title);
        }
    }

    final boolean isActionBarShowing() {
        if (actionBar != null) {
            if (actionBar.isShowing()) {
                return true;
            }
        }
        return false;
    }

    private void showActionBar() {
        if (actionBar != null) {
            actionBar.show();
        }
    }

    final void hideActionBar() {
        if (actionBar != null) {
            actionBar.hide();
        }
    }

    private void bindViews() {
        videoView = (VideoView) findViewById(R.id.vitamiovv);
        clickView = findViewById(R.id.clickView);
        seekBar = (SeekBar) findViewById(R.id.seekBar);
        playPauseButton = (ToggleButton) findViewById(R.id.playPauseButton);
        loopButton = (ToggleButton) findViewById(R.id.loopButtonView);
        mediaController = (MediaController) findViewById(R.id.mediaController);
        seekBackwardButton = (ImageButton) findViewById(R.id.seekBackwardButton);
        seekForwardButton = (ImageButton) findViewById(R.id.seekForwardButton);
        durationView = (TextView) findViewById(R.id.duration_view);
        timeView = (TextView) findViewById(R.id.currentpos_view);
        subtitleView = (TextView) findViewById(R.id.subview);
    }

    private void attachListeners() {
        videoView.setOnPreparedListener(new VplayerPreparedListener(this));
        videoView.setOnErrorListener(new VplayerErrorListener(this));
        videoView.setOnCompletionListener(new VplayerCompletionListener(this));
        seekBar.setOnSeekBarChangeListener(new VplayerSeekBarListener(this));
        clickView.setOnClickListener(new VplayerClickListener(this));
        clickView.setOnTouchListener(new VplayerTouchListener(this));
        playPauseButton.setOnClickListener(new VplayerPlayPauseListener(this));
        seekForwardButton.setOnClickListener(new VplayerForwardListener(this));
        seekBackwardButton.setOnClickListener(new VplayerRewindListener(this));
    }

    final void startPlayback() {
        videoView.start();
        videoView.setKeepScreenOn(true);
        // Checked means paused, as pausePlayback sets it, so unchecking shows the playing state.
        if (playPauseButton.isChecked()) {
            playPauseButton.setChecked(false);
        }
        startTimeUpdates();
        startProgressUpdates();
        if (reloadSubtitleOnStart) {
            videoView.seekTo(0);
            videoView.start();
            openSubtitleReader();
            reloadSubtitleOnStart = false;
        } else {
            if (subtitleTimerPending) {
                // The pause dropped the cue that the reader had read ahead, and a reader that
                // reached the end of the file has closed, so the file is reopened from the start,
                // which skips the cues that have ended.
                openSubtitleReader();
                subtitleTimerPending = false;
            }
        }
    }

    final void pausePlayback() {
        videoView.pause();
        if (!playPauseButton.isChecked()) {
            playPauseButton.setChecked(true);
        }
        // Cancels the same five callbacks as onPause, which stops display updates, subtitle timing
        // and timerStopper while paused.
        handler.removeCallbacks(timeUpdater);
        handler.removeCallbacks(progressUpdater);
        handler.removeCallbacks(readSubtitleRunnable);
        handler.removeCallbacks(showSubtitleRunnable);
        handler.removeCallbacks(timerStopper);
        subtitleTimerPending = true;
    }

    final void updateDurationText() {
        // Example: 754321 ms gives 754321 / 60000 = 12 minutes and 34321 / 1000 = 34 seconds.
        // Minutes are not capped, so a two-hour video shows 120 minutes.
        durationMinutes = duration / 60000;
        durationSeconds = (duration % 60000) / 1000;
        durationView.setText(String.format(TIME_FORMAT, durationMinutes, durationSeconds));
    }

    final void startProgressUpdates() {
        // Removing before posting keeps at most one progressUpdater queued. startTimeUpdates and
        // the show*For methods follow the same rule.
        handler.removeCallbacks(progressUpdater);
        handler.post(progressUpdater);
    }

    private void openSettings() {
        Intent settingsIntent = new Intent(vplayer_activity.this, settings_activity.class);
        settingsIntent.putExtra("fromOtherApp", fromOtherApp);
        startActivity(settingsIntent);
    }

    void hideControls() {
        // FLAG_FULLSCREEN hides the status bar, and the subtitle view is hidden along with the
        // controls.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        hideActionBar();
        mediaController.setVisibility(View.GONE);
        subtitleView.setVisibility(View.GONE);
    }

    /**
     * Both tasks are built during field initialisation with this activity and are posted only from
     * the show*For methods once handler exists.
     */
    Runnable hideControlsTask = new VplayerHideRunnable(this);
    Runnable hideActionBarTask = new VplayerControlsHider(this);

    public void showActionBarFor(int delayMs) {
        // Cancelling the pending hideActionBarTask first makes the delay count from the latest call.
        handler.removeCallbacks(hideActionBarTask);
        showActionBar();
        handler.postDelayed(hideActionBarTask, delayMs);
    }

    public void startTimeUpdates() {
        handler.removeCallbacks(timeUpdater);
        handler.post(timeUpdater);
    }

    public void showControls(int delayMs) {
        // Cancelling first makes the hide delay count from the latest call.
        handler.removeCallbacks(hideControlsTask);
        mediaController.setVisibility(View.VISIBLE);
        handler.postDelayed(hideControlsTask, delayMs);
    }

    public void openSubtitleReader()
    {
        try {
            // Any earlier reader is closed first, so repeated calls from onResume and
            // startPlayback never leave two open.
            if (subtitleReaderOpen) {
                subtitleFileReader.close();
                subtitleReaderOpen = false;
            }
            // A missing .srt throws FileNotFoundException into the catch. The flag stays false and
            // readSubtitleRunnable is not posted, so the video plays without subtitles.
            subtitleFileReader = new BufferedReader(new InputStreamReader(new FileInputStream(subtitlePath)));
            subtitleReaderOpen = true;
            handler.post(readSubtitleRunnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // A player launched from another app uses the normal back behaviour and returns there.
        if (fromOtherApp) {
            super.onBackPressed();
        } else {
            Intent intent;
            // The default true returns to list_activity with the current path. False returns to
            // gallery_activity.
            if (prefs.getBoolean("videChooser", true)) {
                intent = new Intent(this, list_activity.class);
                intent.putExtra("videoPath", videoPath);
            } else {
                intent = new Intent(this, gallery_activity.class);
            }
            if (errorPlay) {
                intent.putExtra("errorPlay", true);
            }
            intent.putExtra("dplayer", false);
            // REORDER_TO_FRONT brings an existing list or gallery instance forward. This player
            // stays in the task unless errorPlay finishes it below.
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
            if (errorPlay) {
                finish();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newconfig) {
        super.onConfigurationChanged(newconfig);
        // The list screen's ListRestartReceiver marks pendingRestart when it receives this.
        sendBroadcast(new Intent("listRestart"));
        // The current position is written into the launching intent, and the activity relaunches
        // itself with that intent. Example: a rotation at 90500 ms makes the new onCreate seek to
        // 90500.
        launchIntent.putExtra("savedPos", (int) videoView.getCurrentPosition());
        finish();
        startActivity(launchIntent);
    }

    private BroadcastReceiver timerReceiver = new VplayerTimerReceiver(this);

    private BroadcastReceiver finishReceiver = new VplayerCloseReceiver(this);
    Runnable timerStopper = new VplayerTimerStopper(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = getSharedPreferences("vsp", MODE_PRIVATE);
        // Resets the timer choice so settings_activity opens at index 0, "None", for each new
        // player.
        prefs.edit().putInt("index", 0).apply();
        // Registered before the early exits below, so the two unregister calls in onDestroy always
        // have a match.
        registerReceiver(timerReceiver, new IntentFilter("timer"));
        registerReceiver(finishReceiver, new IntentFilter("finishV"));

        launchIntent = getIntent();
        videoPath = launchIntent.getStringExtra("vidpath");
        fromOtherApp = launchIntent.getBooleanExtra("fromOtherApp", false);
        // A fresh create with "resume" means no player instance was running to bring forward.
        if (launchIntent.getBooleanExtra("resume", false)) {
            errorPlay = true;
            Toast.makeText(this, "No history", Toast.LENGTH_SHORT).show();
            onBackPressed();
        } else {
            // Covers both a null extra and a path that no longer exists. The list is told to
            // restart because its entry is stale.
            if (videoPath == null || !new File(videoPath).exists()) {
                Toast.makeText(this, "Video not found", Toast.LENGTH_LONG).show();
                sendBroadcast(new Intent("listRestart"));
                errorPlay = true;
                onBackPressed();
            } else {
                Vitamio.isInitialized(this);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                setContentView(R.layout.vplayvid_layout);
                isActive = true;

                bindViews();
                attachListeners();

                try {
                    actionBar = getActionBar();
                    if (actionBar != null) {
                        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
                        actionBar.setCustomView(R.layout.playvid_bar_layout);
                        actionBar.setBackgroundDrawable(getResources().getDrawable(R.color.transparent));
                        actionBar.setDisplayShowHomeEnabled(true);
                        actionBar.setDisplayHomeAsUpEnabled(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Created here, after the Runnables built during field initialisation, and before
                // anything posts them.
                handler = new Handler();
                timerHandler = new Handler();
                hideControls();
                TIME_FORMAT = getResources().getString(R.string.timerPos);
                // Example: "/v/movie.mp4" gives subtitles "/v/movie.srt" and the title
                // "movie.mp4".
                // A name with no extension, as in "/v.d/movie", gives "/v.d/movie.srt".
                int extensionDot = videoPath.lastIndexOf(".");
                // lastIndexOf gives -1 when there is no dot. A dot at or before the last slash
                // counts as no extension, and with no slash either, both are -1 and the test still
                // holds.
                if (extensionDot <= videoPath.lastIndexOf("/")) {
                    extensionDot = videoPath.length();
                }
                subtitlePath = videoPath.substring(0, extensionDot) + ".srt";
                // With no slash, lastIndexOf gives -1, so the title is the whole path.
                setTitleText(videoPath.substring(videoPath.lastIndexOf("/") + 1));
                videoView.setVideoPath(videoPath);
                // Nonzero only when onConfigurationChanged relaunched with a saved position.
                savedPosition = launchIntent.getIntExtra("savedPos", 0);
                videoView.seekTo(savedPosition);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.player_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        // Both were registered unconditionally in onCreate, including on early exits.
        unregisterReceiver(timerReceiver);
        unregisterReceiver(finishReceiver);
        prefs.edit().putInt("index", 0).apply();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Any other intent replaces the current video through a full finish and relaunch. A
        // "resume" intent only brings this instance forward unchanged.
        if (!intent.getBooleanExtra("resume", false)) {
            finish();
            startActivity(intent);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.action_settingsHide:
                openSettings();
                return true;
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.action_settings:
                openSettings();
                return true;
            case R.id.action_appinfo:
                Intent infoIntent = new Intent(vplayer_activity.this, help_activity.class);
                startActivity(infoIntent);
                return true;
            // From another app, exit behaves like back. Otherwise main_activity is reached with
            // CLEAR_TOP, which removes the activities above it in the task, and it receives exit
            // "yes".
            case R.id.action_exit:
                if (fromOtherApp) {
                    onBackPressed();
                } else {
                    Intent intent = new Intent(vplayer_activity.this, main_activity.class);
                    intent.putExtra("exit", "yes");
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    Runnable pauseRunnable = new VplayerPauser(this);

    @Override
    protected void onPause() {
        // Set before the try, so it is set even if a later step throws.
        inBackground = true;
        try {
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            super.onPause();
            handler.removeCallbacks(timeUpdater);
            handler.removeCallbacks(progressUpdater);
            handler.removeCallbacks(readSubtitleRunnable);
            handler.removeCallbacks(showSubtitleRunnable);
            handler.removeCallbacks(timerStopper);
            isActive = false;
            // The subtitle file is closed while away; onResume opens it again.
            if (subtitleReaderOpen) {
                subtitleFileReader.close();
                subtitleReaderOpen = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        try {
            super.onResume();
            inBackground = false;
            // isActive is still true on the first resume after onCreate, which already applied the
            // transition. It is false only when returning from onPause.
            if (!isActive) {
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
            hideActionBar();
            mediaController.setVisibility(View.GONE);
            // Playback always restarts on return, even after a user pause, and the button is reset
            // to the playing state to match.
            videoView.start();
            playPauseButton.setChecked(false);
            videoView.setKeepScreenOn(true);
            startProgressUpdates();
            openSubtitleReader();
            startTimeUpdates();
        } catch (Exception e) {
            // Any failure here, such as views never bound, is handled like a missing file.
            sendBroadcast(new Intent("listRestart"));
            errorPlay = true;
            onBackPressed();
        }
    }

    /**
     * These are created during field initialisation, before onCreate assigns handler, and are
     * only posted after it exists.
     */
    Runnable timeUpdater = new VplayerTimeUpdater(this);
    Runnable progressUpdater = new VplayerProgressUpdater(this);
    Runnable showSubtitleRunnable = new VplayerSubtitleShower(this);
    Runnable readSubtitleRunnable = new VplayerSubtitleReader(this);
}
