/*
 * Exercises vplayer_activity on Robolectric: title and time display, play and pause, seek steps
 * and seek-bar drags, and .srt subtitles beside the video. It also covers showing and hiding
 * controls, tap-to-play and child lock, looping, errors, the sleep timer, and the player's menu,
 * back and new intents. play builds the player from an intent carrying "vidpath", gives the shadow
 * VideoView a duration and fires onPrepared, leaving controller, player and screen set for the
 * test. run moves the position by seekTo in step with the main looper's clock, while elapse moves
 * the clock alone, as for a paused video. press, touch and drag feed input as a finger would.
 */
package com.calvaren.ivideoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class VplayerActivityTest {
    /**
     * Cue 1 runs from 1000 to 2500 ms and shows without its italic tags, as "Hello there"; cue 2
     * runs from 4000 to 5000 ms over two lines. Several tests seek into the gap between them.
     */
    static final String SRT = "1\n00:00:01,000 --> 00:00:02,500\nHello <i>there</i>\n\n"
            + "2\n00:00:04,000 --> 00:00:05,000\nSecond\nline\n";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private File video;
    private ActivityController<vplayer_activity> controller;
    private vplayer_activity player;
    private ShadowVideoView screen;

    @Before
    public void setUp() throws Exception {
        // An existing empty file, since a missing path makes the player toast and go back.
        video = folder.newFile("movie.mp4");
    }

    /**
     * Starts the player as the list does when its test play fails, and lets the video prepare.
     */
    private void play(String path, int durationMs) {
        Intent intent = new Intent().setClassName("com.calvaren.ivideoplayer", vplayer_activity.class.getName());
        intent.putExtra("vidpath", path).setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        controller = Robolectric.buildActivity(vplayer_activity.class, intent).setup();
        player = controller.get();
        screen = shadowOf((android.widget.VideoView) player.videoView);
        // The duration is set before onPrepared so the player reads it when it prepares.
        screen.setDuration(durationMs);
        screen.getOnPreparedListener().onPrepared(null);
    }

    /**
     * Lets the video run on from its position for the given time, 100 ms at a time.
     */
    static void run(android.widget.VideoView view, int ms) {
        // Steps 100 ms at a time so work the player posts runs at each point along the way. A time
        // not divisible by 100 rounds up, so run(view, 50) still moves one step.
        for (int t = 0; t < ms; t += 100) {
            view.seekTo(view.getCurrentPosition() + 100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /**
     * The clock moves but the position does not.
     */
    static void elapse(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Both events have down time 1000, and the up event's time is 1000 + ms, so the press's length
     * lies in the event times while the looper clock stays still.
     */
    static void press(View view, long ms) {
        view.dispatchTouchEvent(MotionEvent.obtain(1000, 1000, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(1000, 1000 + ms, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    static void writeSubtitles(File srt) throws Exception {
        java.nio.file.Files.write(srt.toPath(), SRT.getBytes("UTF-8"));
    }

    /**
     * Down time and event time are both 0, and the touch lands at mid-height at the given x.
     */
    static void touch(View view, int action, int x) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, view.getHeight() / 2, 0));
    }

    /**
     * Drags the seek bar's thumb to the given time, as a finger does.
     */
    static void drag(SeekBar bar, int ms) {
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(bar);
        // setProgress alone reports the change as not from the user, so the listener is also
        // called by hand with fromUser true, between the start and stop of tracking.
        bar.setProgress(ms);
        listener.onProgressChanged(bar, ms, true);
        listener.onStopTrackingTouch(bar);
    }

    /**
     * Checks that the view and each view in it lie within the screen's width.
     */
    static void assertInside(View view, int width) {
        // Checks only the x axis; the recursion stops at views that are not groups.
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        assertTrue(at[0] >= 0 && at[0] + view.getWidth() <= width);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            assertInside(((ViewGroup) view).getChildAt(i), width);
        }
    }

    private static String text(TextView view) {
        return view.getText().toString();
    }

    @Test
    public void playsWithTitleDurationMovingTimeAndPlayPause() {
        play(video.getPath(), 125000);
        TextView title = (TextView) player.getActionBar().getCustomView().findViewById(R.id.videoTitle);
        assertEquals("movie.mp4", text(title));
        // 125000 ms is 125 s, shown as "2:05"; the seek bar's max is the duration in milliseconds.
        assertEquals("2:05", text(player.durationView));
        assertEquals(125000, player.seekBar.getMax());
        assertEquals(video.getPath(), screen.getVideoPath());
        assertEquals(ShadowVideoView.START, screen.getCurrentVideoState());
        run(player.videoView, 65000);
        // After 65000 ms of running, the time label and seek bar both follow the position, and 65
        // s shows as "1:05".
        assertEquals("1:05", text(player.timeView));
        assertEquals(65000, player.seekBar.getProgress());

        player.playPauseButton.performClick();
        assertEquals(ShadowVideoView.PAUSE, screen.getCurrentVideoState());
        player.playPauseButton.performClick();
        assertEquals(ShadowVideoView.START, screen.getCurrentVideoState());
    }

    @Test
    public void forwardAndRewindStepATenthOrTwoSecondsWithinTheEndsAndSeekBarDrags() {
        play(video.getPath(), 120000);
        player.videoView.seekTo(30000);
        player.seekForwardButton.performClick();
        // A step is a tenth of the duration: 30000 plus 12000 gives 42000, shown as "0:42".
        assertEquals(42000, player.videoView.getCurrentPosition());
        assertEquals("0:42", text(player.timeView));
        player.videoView.seekTo(115000);
        player.seekForwardButton.performClick();
        // 115000 plus 12000 would pass the end, so it is held at 120000; 5000 minus 12000 is held
        // at 0, and playback goes on.
        assertEquals(120000, player.videoView.getCurrentPosition());
        player.videoView.seekTo(5000);
        player.seekBackwardButton.performClick();
        assertEquals(0, player.videoView.getCurrentPosition());
        assertEquals(ShadowVideoView.START, screen.getCurrentVideoState());

        SeekBar.OnSeekBarChangeListener drag = shadowOf(player.seekBar).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(player.seekBar);
        player.seekBar.setProgress(90000);
        drag.onProgressChanged(player.seekBar, 90000, true);
        drag.onStopTrackingTouch(player.seekBar);
        // A drag seeks to the bar's progress and updates the time label.
        assertEquals(90000, player.videoView.getCurrentPosition());
        assertEquals("1:30", text(player.timeView));

        // A duration of 8000 makes a tenth 800 ms, which is under two seconds, so each step is
        // 2000: 3000 goes to 5000 and back to 3000. In both cases shown, the step is the larger of
        // the tenth and 2000.
        player.duration = 8000;
        player.videoView.seekTo(3000);
        player.seekForwardButton.performClick();
        assertEquals(5000, player.videoView.getCurrentPosition());
        player.seekBackwardButton.performClick();
        assertEquals(3000, player.videoView.getCurrentPosition());
    }

    @Test
    public void subtitlesShowInTimeAndAgainAfterSeekingBack() throws Exception {
        writeSubtitles(new File(folder.getRoot(), "movie.srt"));
        play(video.getPath(), 60000);
        // Position 1500 lies within cue 1, and the subtitle sits at the bottom edge of the touch
        // area.
        run(player.videoView, 1500);
        assertEquals(View.VISIBLE, player.subtitleView.getVisibility());
        assertEquals("Hello there", text(player.subtitleView));
        assertEquals(player.clickView.getBottom(), player.subtitleView.getBottom());
        run(player.videoView, 1500);
        // Position 3000 is in the gap after cue 1, so the view is gone.
        assertEquals(View.GONE, player.subtitleView.getVisibility());
        run(player.videoView, 1500);
        // Position 4500 lies within cue 2, and its line break is kept.
        assertEquals("Second\nline", text(player.subtitleView));

        // Rewinding 6000 ms from 4500 is held at 0. Then 1200 plus 600 reaches 1800, inside cue 1,
        // so a cue already passed shows again.
        player.seekBackwardButton.performClick();
        player.videoView.seekTo(1200);
        run(player.videoView, 600);
        assertEquals(View.VISIBLE, player.subtitleView.getVisibility());
        assertEquals("Hello there", text(player.subtitleView));
    }

    @Test
    public void aVideoWithNoExtensionInADottedFolderFindsItsSubtitles() throws Exception {
        // The folder's name has a dot and the file has none, yet movie.srt beside it is still
        // found from the name "movie".
        File bare = new File(folder.newFolder("new.films"), "movie");
        bare.createNewFile();
        writeSubtitles(new File(bare.getParent(), "movie.srt"));
        play(bare.getPath(), 60000);
        run(player.videoView, 1500);
        assertEquals("Hello there", text(player.subtitleView));
    }

    @Test
    public void pauseBetweenCuesShowsNoCueUntilPlay() throws Exception {
        writeSubtitles(new File(folder.getRoot(), "movie.srt"));
        play(video.getPath(), 60000);
        run(player.videoView, 3000);
        // Paused at 3000, in the gap, two seconds of clock show nothing.
        player.playPauseButton.performClick();
        elapse(2000);
        assertEquals(View.GONE, player.subtitleView.getVisibility());
        // While paused, the bar is dragged to 4200, inside cue 2, and the cue shows only once play
        // is pressed.
        drag(player.seekBar, 4200);
        elapse(600);
        player.playPauseButton.performClick();
        elapse(10);
        assertEquals(View.VISIBLE, player.subtitleView.getVisibility());
        assertEquals("Second\nline", text(player.subtitleView));
    }

    @Test
    public void forwardOrDragFromAGapIntoACueShowsIt() throws Exception {
        writeSubtitles(new File(folder.getRoot(), "movie.srt"));
        // With an 8000 ms video a step is 2000, so forward from 2700 lands at 4700, inside cue 2.
        play(video.getPath(), 8000);
        run(player.videoView, 2700);
        player.seekForwardButton.performClick();
        elapse(10);
        assertEquals(View.VISIBLE, player.subtitleView.getVisibility());
        assertEquals("Second\nline", text(player.subtitleView));
        // Dragging back into the gap at 2700, then forward to 4300, shows cue 2 again.
        drag(player.seekBar, 2700);
        elapse(10);
        drag(player.seekBar, 4300);
        elapse(10);
        assertEquals(View.VISIBLE, player.subtitleView.getVisibility());
    }

    @Test
    public void leavingBeforeACueShowsItOnlyInItsTimeAfterTheReturn() throws Exception {
        writeSubtitles(new File(folder.getRoot(), "movie.srt"));
        play(video.getPath(), 60000);
        run(player.videoView, 500);
        // The activity is paused at position 500, before cue 1. The clock then passes the cue's
        // start while the position stays put, and no cue appears.
        controller.pause();
        elapse(1000);
        assertEquals(View.GONE, player.subtitleView.getVisibility());
        // The subtitle reader is closed while the activity is paused, so ready throws.
        assertThrows(java.io.IOException.class, player.subtitleFileReader::ready);
        controller.resume();
        // After resuming, 500 plus 1500 reaches 2000, inside cue 1.
        run(player.videoView, 1500);
        assertEquals(View.VISIBLE, player.subtitleView.getVisibility());
        assertEquals("Hello there", text(player.subtitleView));
    }

    @Test
    public void pausedSeekBackAfterTheLastCueShowsCuesOnPlay() throws Exception {
        writeSubtitles(new File(folder.getRoot(), "movie.srt"));
        play(video.getPath(), 60000);
        // 5500 is after the last cue ends at 5000. Pausing, dragging back to 1200 and playing
        // shows cue 1, and running on to 4100 reaches cue 2.
        run(player.videoView, 5500);
        player.playPauseButton.performClick();
        drag(player.seekBar, 1200);
        elapse(600);
        player.playPauseButton.performClick();
        elapse(10);
        assertEquals(View.VISIBLE, player.subtitleView.getVisibility());
        run(player.videoView, 2900);
        assertEquals("Second\nline", text(player.subtitleView));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void controlsFitASmallPortraitScreen() {
        play(video.getPath(), 600000);
        player.loopButton.performClick();
        player.clickView.performClick();
        elapse(10);
        assertInside(player.mediaController, 320);
        assertTrue(player.seekBar.getWidth() >= 100);
    }

    @Test
    public void controlsStayWhileTheSeekBarIsHeldAndTheDragSeeks() {
        play(video.getPath(), 60000);
        player.clickView.performClick();
        elapse(10);
        int middle = player.seekBar.getWidth() / 2;
        touch(player.seekBar, MotionEvent.ACTION_DOWN, middle - 30);
        touch(player.seekBar, MotionEvent.ACTION_MOVE, middle);
        // Six seconds is longer than the 5100 ms after which the tap test sees the controls hide,
        // yet the held bar keeps them shown.
        elapse(6000);
        assertEquals(View.VISIBLE, player.mediaController.getVisibility());
        touch(player.seekBar, MotionEvent.ACTION_UP, middle);
        // Lifting the finger seeks to over 20000 ms, near the middle of a 60000 ms bar.
        assertTrue(player.videoView.getCurrentPosition() > 20000);
    }

    @Test
    public void tapShowsAndHidesControlsAndBarWithoutPausing() {
        play(video.getPath(), 60000);
        // Controls start hidden after prepare.
        assertEquals(View.GONE, player.mediaController.getVisibility());
        player.clickView.performClick();
        assertEquals(View.VISIBLE, player.mediaController.getVisibility());
        assertTrue(player.getActionBar().isShowing());
        // 5100 ms later both the controls and the action bar hide, and the video keeps playing.
        elapse(5100);
        assertEquals(View.GONE, player.mediaController.getVisibility());
        assertFalse(player.getActionBar().isShowing());
        assertEquals(ShadowVideoView.START, screen.getCurrentVideoState());

        player.clickView.performClick();
        // A second tap hides what the first one showed.
        player.clickView.performClick();
        elapse(10);
        assertEquals(View.GONE, player.mediaController.getVisibility());
        assertFalse(player.getActionBar().isShowing());
    }

    @Test
    public void tapToPlayAndChildLockTouchesEndWithAFiveSecondPress() {
        play(video.getPath(), 60000);
        // The preference is set after the player opened and still takes effect, so it is read on
        // each touch.
        player.prefs.edit().putBoolean("tapPlay", true).apply();
        press(player.clickView, 100);
        assertEquals(ShadowVideoView.PAUSE, screen.getCurrentVideoState());
        press(player.clickView, 100);
        assertEquals(ShadowVideoView.START, screen.getCurrentVideoState());
        // A 5000 ms press turns tap-to-play off and shows the controls instead of toggling play.
        press(player.clickView, 5000);
        assertFalse(player.prefs.getBoolean("tapPlay", true));
        assertEquals(View.VISIBLE, player.mediaController.getVisibility());

        // Waits for the controls shown by the long press to hide before child lock is checked.
        elapse(5100);
        player.prefs.edit().putBoolean("childLock", true).apply();
        // With child lock on, a short press neither pauses nor shows controls, and a 5000 ms press
        // clears the lock.
        press(player.clickView, 100);
        assertEquals(ShadowVideoView.START, screen.getCurrentVideoState());
        assertEquals(View.GONE, player.mediaController.getVisibility());
        press(player.clickView, 5000);
        assertFalse(player.prefs.getBoolean("childLock", true));
    }

    @Test
    public void loopsAtTheEndUnlessStopAtEndThenPlayStartsFromZero() {
        play(video.getPath(), 60000);
        player.videoView.seekTo(60000);
        // With looping on by default, completion seeks to 0 and plays again.
        screen.getOnCompletionListener().onCompletion(null);
        assertEquals(0, player.videoView.getCurrentPosition());
        assertEquals(ShadowVideoView.START, screen.getCurrentVideoState());

        player.loopButton.performClick();
        player.videoView.seekTo(60000);
        screen.getOnCompletionListener().onCompletion(null);
        // After the loop button is pressed, completion stays at the end with the play/pause button
        // checked, and pressing that button restarts from 0.
        assertTrue(player.playPauseButton.isChecked());
        assertEquals(60000, player.videoView.getCurrentPosition());
        player.playPauseButton.performClick();
        assertEquals(0, player.videoView.getCurrentPosition());
        assertEquals(ShadowVideoView.START, screen.getCurrentVideoState());
    }

    @Test
    public void missingFileOrPlaybackErrorToastsAndGoesBack() {
        controller = Robolectric.buildActivity(vplayer_activity.class,
                new Intent().putExtra("vidpath", new File(folder.getRoot(), "gone.mp4").getPath()));
        // Only create runs, because the missing file is reported and the screen finished during
        // onCreate.
        player = controller.create().get();
        assertEquals("Video not found", ShadowToast.getTextOfLatestToast());
        Intent back = shadowOf(player).getNextStartedActivity();
        assertEquals(list_activity.class.getName(), back.getComponent().getClassName());
        // The intent back to the list carries errorPlay.
        assertTrue(back.getBooleanExtra("errorPlay", false));
        assertTrue(player.isFinishing());

        play(video.getPath(), 60000);
        // A playback error on a prepared video goes the same way: a toast, an errorPlay intent and
        // a finish.
        screen.getOnErrorListener().onError(null, 1, 0);
        assertEquals("Cannot play video", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(player).getNextStartedActivity().getBooleanExtra("errorPlay", false));
        assertTrue(player.isFinishing());
    }

    @Test
    public void timerStopsTheVideoAfterItsTimeAndZeroCancels() {
        play(video.getPath(), 600000);
        // Hour and minute both 0 cancel the timer.
        player.sendBroadcast(new Intent("timer").putExtra("hour", 0).putExtra("minute", 0));
        elapse(10);
        assertEquals("Timer cancelled", ShadowToast.getTextOfLatestToast());
        player.sendBroadcast(new Intent("timer").putExtra("minute", 5).putExtra("index", 1)
                .putExtra("timeStr", "5 mins"));
        elapse(10);
        // The spinner index from the broadcast is stored in prefs.
        assertEquals(1, player.prefs.getInt("index", 0));
        // 10 + 299000 ms after the 5-minute broadcast is short of 300000, so the player still
        // runs; 1000 ms more passes that mark.
        elapse(299000);
        assertFalse(player.isFinishing());
        elapse(1000);
        assertEquals("Video stopped by timer", ShadowToast.getTextOfLatestToast());
        assertTrue(player.isFinishing());
    }

    @Test
    public void menuBackAndNewIntents() {
        play(video.getPath(), 60000);
        shadowOf(player).clickMenuItem(R.id.action_settings);
        assertEquals(settings_activity.class.getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());
        shadowOf(player).clickMenuItem(R.id.action_appinfo);
        assertEquals(help_activity.class.getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());
        shadowOf(player).clickMenuItem(R.id.action_exit);
        assertEquals("yes", shadowOf(player).getNextStartedActivity().getStringExtra("exit"));

        player.onBackPressed();
        Intent back = shadowOf(player).getNextStartedActivity();
        assertEquals(list_activity.class.getName(), back.getComponent().getClassName());
        // Back goes to the list with the path under "videoPath" and dplayer false, and leaves the
        // player running.
        assertEquals(video.getPath(), back.getStringExtra("videoPath"));
        assertFalse(back.getBooleanExtra("dplayer", true));
        assertFalse(player.isFinishing());
        player.prefs.edit().putBoolean("videChooser", false).apply();
        player.onBackPressed();
        // With the list chooser off, back goes to the gallery instead.
        assertEquals(gallery_activity.class.getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());

        // A resume intent keeps the player open.
        controller.newIntent(new Intent().putExtra("resume", true));
        assertFalse(player.isFinishing());
        // The "finishV" broadcast finishes the player.
        player.sendBroadcast(new Intent("finishV"));
        elapse(10);
        assertTrue(player.isFinishing());
        Intent other = new Intent().setClassName("com.calvaren.ivideoplayer", vplayer_activity.class.getName());
        controller.newIntent(other.putExtra("vidpath", video.getPath()));
        assertTrue(player.isFinishing());
        // A new intent with a path starts a player intent carrying that same path.
        assertEquals(video.getPath(), shadowOf(player).getNextStartedActivity().getStringExtra("vidpath"));
    }
}
