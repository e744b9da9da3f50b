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
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;
import android.widget.VideoView;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;

/**
 * Player screen on Android's VideoView, the default player; vplayer_activity takes over when it
 * cannot play a file. It also plays videos that other apps hand over (VIEW), and recreates itself
 * on configuration change and on any new intent except a "resume" one.
 */
public class dplayer_activity extends Activity {
    VideoView videoView;
    View clickView;
    View controlsView;
    SeekBar seekBar;
    ToggleButton playPauseButton;
    ToggleButton stopAtEndButton;
    TextView timeText, durationText, subtitleView;
    Intent launchIntent;
    String videoPath, subtitlePath;
    int duration;
    Handler handler;
    Handler timerHandler;
    boolean fromOtherApp;
    /**
     * Set in onCreate; formatted with two ints, minutes then seconds.
     */
    static String timeFormat;
    ActionBar actionBar;
    BufferedReader subtitleReader;
    public SharedPreferences prefs;
    int resumePosition;
    String subtitleText = "";
    boolean playbackCompleted;
    boolean subtitleTimerPending;
    boolean hasSubtitles;
    boolean playbackFailed;
    int seconds;
    int minutes;
    int currentPosition;
    long subtitleEnd;
    long subtitleStart;
    String subtitleLine;
    String[] startTimeParts;
    String[] endTimeParts;
    long downTime;
    long tapDuration;

    private void setTitleText(String title) {
        if (actionBar != null) {
            TextView titleView = (TextView) actionBar.getCustomView().findViewById(R.id.videoTitle);
            titleView.setText(title);
        }
    }

    /**
     * True while the user drags the seek bar's thumb.
     */
    final boolean isSeeking() {
        return seekBar.isPressed();
    }

    private void bindViews() {
        videoView = (VideoView) findViewById(R.id.dplayvv);
        clickView = findViewById(R.id.clickView);
        controlsView = findViewById(R.id.controlsView);
        seekBar = (SeekBar) findViewById(R.id.seekBar);
        playPauseButton = (ToggleButton) findViewById(R.id.playPauseButton);
        stopAtEndButton = (ToggleButton) findViewById(R.id.loopButtonView);
        timeText = (TextView) findViewById(R.id.currentpos_view);
        durationText = (TextView) findViewById(R.id.duration_view);
        subtitleView = (TextView) findViewById(R.id.subview);
    }

    private void attachListeners() {
        videoView.setOnPreparedListener(new MediaPreparedListener(this));
        videoView.setOnErrorListener(new PlaybackErrorListener(this));
        videoView.setOnCompletionListener(new DplayerCompletionListener(this));
        clickView.setOnClickListener(new ScreenTapListener(this));
        clickView.setOnTouchListener(new DplayerTouchListener(this));
        playPauseButton.setOnClickListener(new DplayerPlayPauseListener(this));
    }

    /**
     * Called once the length is known: the seek bar takes drags and the length is shown.
     */
    final void setupSeekBar() {
        seekBar.setOnSeekBarChangeListener(new SeekBarListener(this));
        durationText.setText(String.format(timeFormat, duration / 60000, (duration % 60000) / 1000));
    }

    final void startPlayback() {
        videoView.start();
        videoView.setKeepScreenOn(true);
        if (playPauseButton.isChecked()) {
            playPauseButton.setChecked(false);
        }
        startTimeUpdates();
        startProgressUpdates();
        // After the end, start() plays from 0, so the subtitles are read again from the start.
        if (playbackCompleted) {
            restartSubtitles();
            playbackCompleted = false;
        } else if (subtitleTimerPending) {
            // The pause dropped the cue that SubtitleSync had read ahead, and a reader that reached
            // the end has closed, so the subtitles are reopened from the start, which skips the
            // cues that have ended.
            restartSubtitles();
        }
        subtitleTimerPending = false;
    }

    final void pausePlayback() {
        videoView.pause();
        if (!playPauseButton.isChecked()) {
            playPauseButton.setChecked(true);
        }
        handler.removeCallbacks(timeUpdater);
        handler.removeCallbacks(progressUpdater);
        handler.removeCallbacks(subtitleResumeRunnable);
        handler.removeCallbacks(subtitleRunnable);
        subtitleTimerPending = true;
    }

    final void startProgressUpdates() {
        handler.removeCallbacks(progressUpdater);
        handler.post(progressUpdater);
    }

    final void startTimeUpdates() {
        handler.removeCallbacks(timeUpdater);
        handler.post(timeUpdater);
    }

    final void showControls(int delayMs) {
        handler.removeCallbacks(hideControlsRunnable);
        controlsView.setVisibility(View.VISIBLE);
        handler.postDelayed(hideControlsRunnable, delayMs);
    }

    /**
     * Shows the action bar, and hides it and the controls after delayMs.
     */
    final void scheduleHideControls(int delayMs) {
        handler.removeCallbacks(hideActionBarTask);
        handler.removeCallbacks(hideControlsRunnable);
        if (actionBar != null) {
            actionBar.show();
        }
        handler.postDelayed(hideActionBarTask, delayMs);
        handler.postDelayed(hideControlsRunnable, delayMs);
    }

    /**
     * Opens the .srt file from its first line. Without one, hasSubtitles stays false.
     */
    final void restartSubtitles() {
        try {
            if (hasSubtitles) {
                subtitleReader.close();
                hasSubtitles = false;
            }
            subtitleReader = new BufferedReader(new InputStreamReader(new FileInputStream(subtitlePath)));
            hasSubtitles = true;
            handler.post(subtitleResumeRunnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openSettings() {
        Intent settingsIntent = new Intent(this, settings_activity.class);
        settingsIntent.putExtra("fromOtherApp", fromOtherApp);
        startActivity(settingsIntent);
    }

    @Override
    public void onBackPressed() {
        if (fromOtherApp) {
            super.onBackPressed();
        } else {
            Intent intent;
            // true returns to list_activity, whose resume panel then reopens this player; false
            // to gallery_activity.
            if (prefs.getBoolean("videChooser", true)) {
                intent = new Intent(this, list_activity.class);
                intent.putExtra("videoPath", videoPath);
            } else {
                intent = new Intent(this, gallery_activity.class);
            }
            if (playbackFailed) {
                intent.putExtra("errorPlay", true);
            }
            intent.putExtra("dplayer", true);
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
            if (playbackFailed) {
                finish();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newconfig) {
        super.onConfigurationChanged(newconfig);
        sendBroadcast(new Intent("listRestart"));
        launchIntent.putExtra("savedPos", videoView.getCurrentPosition());
        finish();
        startActivity(launchIntent);
    }

    private BroadcastReceiver timerReceiver = new TimerReceiver(this);
    private BroadcastReceiver closeReceiver = new CloseReceiver(this);
    Runnable timerRunnable = new TimerPauseTask(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = getSharedPreferences("vsp", MODE_PRIVATE);
        prefs.edit().putInt("index", 0).apply();
        registerReceiver(timerReceiver, new IntentFilter("timer"));
        registerReceiver(closeReceiver, new IntentFilter("finishD"));

        launchIntent = getIntent();
        videoPath = launchIntent.getStringExtra("vidpath");
        // A video handed over by another app comes as the intent's data.
        if (Intent.ACTION_VIEW.equals(launchIntent.getAction()) && launchIntent.getData() != null) {
            fromOtherApp = true;
            videoPath = gallery_activity.pathFromUri(this, launchIntent.getData());
        }
        // A "resume" intent uses REORDER_TO_FRONT. Reaching onCreate with it means no player
        // instance existed to bring forward.
        if (launchIntent.getBooleanExtra("resume", false)) {
            playbackFailed = true;
            Toast.makeText(this, "No history", Toast.LENGTH_SHORT).show();
            onBackPressed();
        } else {
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            setContentView(R.layout.dplayvid_layout);
            bindViews();
            attachListeners();

            actionBar = getActionBar();
            if (actionBar != null) {
                actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
                actionBar.setCustomView(R.layout.playvid_bar_layout);
                actionBar.setBackgroundDrawable(getResources().getDrawable(R.color.transparent));
                actionBar.setDisplayShowHomeEnabled(true);
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.hide();
            }

            handler = new Handler();
            timerHandler = new Handler();
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            controlsView.setVisibility(View.GONE);
            timeFormat = getResources().getString(R.string.timerPos);
            // A name with no extension, as in "/v.d/movie", gives "/v.d/movie.srt".
            int extensionDot = videoPath.lastIndexOf(".");
            if (extensionDot <= videoPath.lastIndexOf("/")) {
                extensionDot = videoPath.length();
            }
            subtitlePath = videoPath.substring(0, extensionDot) + ".srt";
            setTitleText(videoPath.substring(videoPath.lastIndexOf("/") + 1));
            // Non-zero only when restarted by onConfigurationChanged; each prepare seeks there.
            resumePosition = launchIntent.getIntExtra("savedPos", 0);
            videoView.setVideoPath(videoPath);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.player_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(timerReceiver);
        unregisterReceiver(closeReceiver);
        prefs.edit().putInt("index", 0).apply();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A resume intent keeps the current playback. Any other intent restarts the screen with
        // it.
        if (!intent.getBooleanExtra("resume", false)) {
            finish();
            startActivity(intent);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_settingsHide:
            case R.id.action_settings:
                openSettings();
                return true;
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.action_appinfo:
                startActivity(new Intent(this, help_activity.class));
                return true;
            case R.id.action_exit:
                if (fromOtherApp) {
                    onBackPressed();
                } else {
                    Intent intent = new Intent(this, main_activity.class);
                    intent.putExtra("exit", "yes");
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The VideoView lets its player go in the background; the next prepare seeks back here.
        if (handler != null) {
            resumePosition = videoView.getCurrentPosition();
            handler.removeCallbacks(timeUpdater);
            handler.removeCallbacks(progressUpdater);
            handler.removeCallbacks(subtitleResumeRunnable);
            handler.removeCallbacks(subtitleRunnable);
            // The subtitle file is closed while away; onResume opens it again.
            if (hasSubtitles) {
                try {
                    subtitleReader.close();
                    hasSubtitles = false;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume plays on and reopens the subtitles from the first line.
        if (handler != null) {
            controlsView.setVisibility(View.GONE);
            videoView.start();
            playPauseButton.setChecked(false);
            videoView.setKeepScreenOn(true);
            startProgressUpdates();
            restartSubtitles();
            startTimeUpdates();
        }
    }

    Runnable hideControlsRunnable = new DplayerHideRunnable(this);
    Runnable hideActionBarTask = new HideActionBarTask(this);
    Runnable subtitleResumeRunnable = new SubtitleSync(this);

    /**
     * Shows the cue that SubtitleSync read, and reads the next one once it ends.
     */
    Runnable subtitleRunnable = new Runnable() {
        @Override
        public void run() {
            subtitleView.setVisibility(View.VISIBLE);
            subtitleView.setText(subtitleText);
            handler.postDelayed(subtitleResumeRunnable, subtitleEnd - videoView.getCurrentPosition());
        }
    };

    Runnable timeUpdater = new Runnable() {
        @Override
        public void run() {
            int position = videoView.getCurrentPosition();
            minutes = position / 60000;
            seconds = (position % 60000) / 1000;
            timeText.setText(String.format(timeFormat, minutes, seconds));
            handler.postDelayed(this, 1000);
        }
    };

    Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            seekBar.setProgress(videoView.getCurrentPosition());
            handler.postDelayed(this, 1000);
        }
    };
}
