package com.calvaren.ivideoplayer;

import static com.calvaren.ivideoplayer.VplayerActivityTest.assertInside;
import static com.calvaren.ivideoplayer.VplayerActivityTest.drag;
import static com.calvaren.ivideoplayer.VplayerActivityTest.press;
import static com.calvaren.ivideoplayer.VplayerActivityTest.run;
import static com.calvaren.ivideoplayer.VplayerActivityTest.writeSubtitles;
import static com.calvaren.ivideoplayer.VplayerActivityTest.elapse;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DplayerActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private File video;
    private ActivityController<dplayer_activity> controller;
    private dplayer_activity player;
    private ShadowVideoView screen;

    @Before
    public void setUp() throws Exception {
        video = folder.newFile("clip.mp4");
    }

    /**
     * Starts the player with the list's intent, or another app's, and lets the video prepare.
     */
    private void play(Intent intent, int durationMs) {
        controller = Robolectric.buildActivity(dplayer_activity.class, intent).setup();
        player = controller.get();
        screen = shadowOf(player.videoView);
        screen.setDuration(durationMs);
        screen.getOnPreparedListener().onPrepared(null);
    }

    private Intent fromList() {
        Intent intent = new Intent().setClassName("com.calvaren.ivideoplayer", dplayer_activity.class.getName());
        return intent.putExtra("vidpath", video.getPath()).setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
    }

    private String nextStarted() {
        return shadowOf(player).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void playsWithTimeDurationSeekBarAndPlayPause() {
        play(fromList(), 125000);
        assertEquals(video.getPath(), screen.getVideoPath());
        assertEquals("2:05", player.durationText.getText().toString());
        assertEquals(125000, player.seekBar.getMax());
        run(player.videoView, 65000);
        assertEquals("1:05", player.timeText.getText().toString());
        assertEquals(65000, player.seekBar.getProgress());

        SeekBar.OnSeekBarChangeListener drag = shadowOf(player.seekBar).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(player.seekBar);
        drag.onProgressChanged(player.seekBar, 90000, true);
        assertEquals(90000, player.videoView.getCurrentPosition());
        assertEquals("1:30", player.timeText.getText().toString());
        drag.onStopTrackingTouch(player.seekBar);
        assertEquals(ShadowVideoView.START, screen.getCurrentVideoState());

        player.playPauseButton.performClick();
        assertEquals(ShadowVideoView.PAUSE, screen.getCurrentVideoState());
        player.playPauseButton.performClick();
        assertEquals(ShadowVideoView.START, screen.getCurrentVideoState());
    }

    @Test
    public void subtitlesShowInTimeAndAgainAfterDraggingBack() throws Exception {
        writeSubtitles(new File(folder.getRoot(), "clip.srt"));
        play(fromList(), 60000);
        run(player.videoView, 1500);
        assertEquals("Hello there", player.subtitleView.getText().toString());
        assertEquals(player.clickView.getBottom(), player.subtitleView.getBottom());
        run(player.videoView, 1500);
        assertEquals(View.GONE, player.subtitleView.getVisibility());
        run(player.videoView, 1500);
        assertEquals("Second\nline", player.subtitleView.getText().toString());

        SeekBar.OnSeekBarChangeListener drag = shadowOf(player.seekBar).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(player.seekBar);
        player.seekBar.setProgress(1200);
        drag.onProgressChanged(player.seekBar, 1200, true);
        drag.onStopTrackingTouch(player.seekBar);
        run(player.videoView, 300);
        assertEquals(View.VISIBLE, player.subtitleView.getVisibility());
        assertEquals("Hello there", player.subtitleView.getText().toString());
    }

    @Test
    public void aVideoWithNoExtensionPlaysWithItsSubtitles() throws Exception {
        File bare = new File(folder.getRoot(), "clip");
        bare.createNewFile();
        writeSubtitles(new File(folder.getRoot(), "clip.srt"));
        play(fromList().putExtra("vidpath", bare.getPath()), 60000);
        run(player.videoView, 1500);
        assertEquals("Hello there", player.subtitleView.getText().toString());
    }

    @Test
    public void pauseBetweenCuesShowsNoCueUntilPlay() throws Exception {
        writeSubtitles(new File(folder.getRoot(), "clip.srt"));
        play(fromList(), 60000);
        run(player.videoView, 3000);
        player.playPauseButton.performClick();
        elapse(2000);
        assertEquals(View.GONE, player.subtitleView.getVisibility());
        drag(player.seekBar, 4200);
        player.playPauseButton.performClick();
        elapse(10);
        assertEquals(View.VISIBLE, player.subtitleView.getVisibility());
        assertEquals("Second\nline", player.subtitleView.getText().toString());
    }

    @Test
    public void dragFromAGapIntoACueShowsIt() throws Exception {
        writeSubtitles(new File(folder.getRoot(), "clip.srt"));
        play(fromList(), 60000);
        run(player.videoView, 2700);
        drag(player.seekBar, 4300);
        elapse(10);
        assertEquals(View.VISIBLE, player.subtitleView.getVisibility());
        assertEquals("Second\nline", player.subtitleView.getText().toString());
    }

    @Test
    public void leavingBeforeACueShowsItOnlyInItsTimeAfterTheReturn() throws Exception {
        writeSubtitles(new File(folder.getRoot(), "clip.srt"));
        play(fromList(), 60000);
        run(player.videoView, 500);
        controller.pause();
        elapse(1000);
        assertEquals(View.GONE, player.subtitleView.getVisibility());
        assertThrows(java.io.IOException.class, player.subtitleReader::ready);
        controller.resume();
        run(player.videoView, 1500);
        assertEquals(View.VISIBLE, player.subtitleView.getVisibility());
        assertEquals("Hello there", player.subtitleView.getText().toString());
    }

    @Test
    public void pausedSeekBackAfterTheLastCueShowsCuesOnPlay() throws Exception {
        writeSubtitles(new File(folder.getRoot(), "clip.srt"));
        play(fromList(), 60000);
        run(player.videoView, 5500);
        player.playPauseButton.performClick();
        drag(player.seekBar, 1200);
        player.playPauseButton.performClick();
        elapse(10);
        assertEquals(View.VISIBLE, player.subtitleView.getVisibility());
        run(player.videoView, 2900);
        assertEquals("Second\nline", player.subtitleView.getText().toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void controlsFitASmallPortraitScreen() {
        play(fromList(), 600000);
        player.stopAtEndButton.performClick();
        player.clickView.performClick();
        elapse(10);
        assertInside(player.controlsView, 320);
        assertTrue(player.seekBar.getWidth() >= 100);
    }

    @Test
    public void tapsAndTouchModes() {
        play(fromList(), 60000);
        player.clickView.performClick();
        assertEquals(View.VISIBLE, player.controlsView.getVisibility());
        assertTrue(player.actionBar.isShowing());
        player.clickView.performClick();
        elapse(10);
        assertEquals(View.GONE, player.controlsView.getVisibility());
        assertFalse(player.actionBar.isShowing());
        assertEquals(ShadowVideoView.START, screen.getCurrentVideoState());

        player.prefs.edit().putBoolean("tapPlay", true).apply();
        press(player.clickView, 100);
        assertEquals(ShadowVideoView.PAUSE, screen.getCurrentVideoState());
        press(player.clickView, 100);
        assertEquals(ShadowVideoView.START, screen.getCurrentVideoState());
        press(player.clickView, 5000);
        assertFalse(player.prefs.getBoolean("tapPlay", true));
        assertEquals(View.VISIBLE, player.controlsView.getVisibility());
        elapse(5100);

        player.prefs.edit().putBoolean("childLock", true).apply();
        press(player.clickView, 100);
        assertEquals(View.GONE, player.controlsView.getVisibility());
        press(player.clickView, 5000);
        assertFalse(player.prefs.getBoolean("childLock", true));
        assertEquals(View.VISIBLE, player.controlsView.getVisibility());
    }

    @Test
    public void loopsAtTheEndUnlessStopAtEnd() throws Exception {
        play(fromList(), 60000);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()), new ShadowMediaPlayer.MediaInfo(60000, 0));
        MediaPlayer ended = new MediaPlayer();
        ended.setDataSource(video.getPath());
        shadowOf(ended).setState(ShadowMediaPlayer.State.PLAYBACK_COMPLETED);
        screen.getOnCompletionListener().onCompletion(ended);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(ended).getState());

        player.stopAtEndButton.performClick();
        shadowOf(ended).setState(ShadowMediaPlayer.State.PLAYBACK_COMPLETED);
        screen.getOnCompletionListener().onCompletion(ended);
        assertEquals(ShadowMediaPlayer.State.PLAYBACK_COMPLETED, shadowOf(ended).getState());
        assertTrue(player.playPauseButton.isChecked());
    }

    @Test
    public void timerPausesTheVideoAfterItsTime() {
        play(fromList(), 600000);
        player.sendBroadcast(new Intent("timer").putExtra("minute", 1).putExtra("index", 7).putExtra("timeStr", "1 min"));
        elapse(59000);
        assertEquals(ShadowVideoView.START, screen.getCurrentVideoState());
        elapse(1000);
        assertEquals("Video paused by timer", ShadowToast.getTextOfLatestToast());
        assertEquals(ShadowVideoView.PAUSE, screen.getCurrentVideoState());
        assertTrue(player.playPauseButton.isChecked());
        assertEquals(0, player.prefs.getInt("index", -1));
    }

    @Test
    public void playbackErrorReopensTheFileInVplayerOrGoesBackWhenItIsGone() {
        play(fromList(), 60000);
        screen.getOnErrorListener().onError(null, 1, 0);
        Intent retry = shadowOf(player).getNextStartedActivity();
        assertEquals(vplayer_activity.class.getName(), retry.getComponent().getClassName());
        assertEquals(video.getPath(), retry.getStringExtra("vidpath"));
        assertTrue(player.isFinishing());

        video.delete();
        play(fromList(), 60000);
        screen.getOnErrorListener().onError(null, 1, 0);
        assertEquals("Video path not exist", ShadowToast.getTextOfLatestToast());
        Intent back = shadowOf(player).getNextStartedActivity();
        assertEquals(list_activity.class.getName(), back.getComponent().getClassName());
        assertTrue(back.getBooleanExtra("errorPlay", false));
        assertTrue(player.isFinishing());
    }

    @Test
    public void videoFromAnotherAppPlaysAndBackReturnsToThatApp() throws Exception {
        MediaFixture.register();
        Uri shared = MediaFixture.videoUri(MediaFixture.add(video, ""));
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(shared, "video/mp4");
        List<ResolveInfo> handlers =
                RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(view, 0);
        assertEquals(dplayer_activity.class.getName(), handlers.get(0).activityInfo.name);

        play(view.setClassName("com.calvaren.ivideoplayer", dplayer_activity.class.getName()), 60000);
        assertTrue(player.fromOtherApp);
        assertEquals(video.getPath(), screen.getVideoPath());
        player.onBackPressed();
        assertNull(shadowOf(player).getNextStartedActivity());
        assertTrue(player.isFinishing());
    }

    @Test
    public void menuBackResumeAndNoHistory() {
        play(fromList(), 60000);
        shadowOf(player).clickMenuItem(R.id.action_settingsHide);
        assertEquals(settings_activity.class.getName(), nextStarted());
        shadowOf(player).clickMenuItem(R.id.action_appinfo);
        assertEquals(help_activity.class.getName(), nextStarted());
        player.onBackPressed();
        Intent back = shadowOf(player).getNextStartedActivity();
        assertEquals(list_activity.class.getName(), back.getComponent().getClassName());
        assertEquals(video.getPath(), back.getStringExtra("videoPath"));
        assertTrue(back.getBooleanExtra("dplayer", false));
        controller.pause().stop().newIntent(new Intent().putExtra("resume", true));
        assertFalse(player.isFinishing());
        // The list closes this player so before it opens the other one.
        player.sendBroadcast(new Intent("finishD"));
        elapse(10);
        assertTrue(player.isFinishing());

        dplayer_activity fresh = Robolectric.buildActivity(dplayer_activity.class,
                new Intent().putExtra("resume", true)).create().get();
        assertEquals("No history", ShadowToast.getTextOfLatestToast());
        assertTrue(fresh.isFinishing());
    }
}
