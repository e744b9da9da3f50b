/*
 * Handles the end of a video in the platform MediaPlayer path. It first cancels the four handler
 * tasks for time, progress and subtitles. It then either restarts playback with those tasks
 * scheduled again, or, when the stop-at-end toggle is checked, leaves the player marked paused and
 * completed.
 */
package com.calvaren.ivideoplayer;

import android.media.MediaPlayer;

class DplayerCompletionListener implements MediaPlayer.OnCompletionListener {
    private final dplayer_activity activity;

    DplayerCompletionListener(dplayer_activity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Pending tasks are cleared in both branches, and only the restart branch calls the start
        // methods again.
        activity.handler.removeCallbacks(activity.timeUpdater);
        activity.handler.removeCallbacks(activity.progressUpdater);
        activity.handler.removeCallbacks(activity.subtitleResumeRunnable);
        activity.handler.removeCallbacks(activity.subtitleRunnable);
        if (!activity.stopAtEndButton.isChecked()) {
            // play again from the start
            mp.start();
            activity.startProgressUpdates();
            activity.startTimeUpdates();
            activity.restartSubtitles();
            activity.videoView.setKeepScreenOn(true);
        } else {
            // Checked marks paused; the reader is closed, and the next start reopens the file from
            // its first line.
            activity.playPauseButton.setChecked(true);
            if (activity.hasSubtitles) {
                try {
                    activity.subtitleReader.close();
                    activity.hasSubtitles = false;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // playbackCompleted is set only on this stop-at-end branch; the restart branch leaves
            // it as it was.
            activity.playbackCompleted = true;
        }
    }
}
