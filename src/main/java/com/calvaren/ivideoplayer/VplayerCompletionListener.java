/*
 * Handles the end of a Vitamio video. The handler tasks for time, progress and subtitles are
 * cancelled first. The video then restarts from 0 with fresh updates and a reopened subtitle
 * reader, or stays at its end marked paused, with the reader closed and a reload flagged for the
 * next start.
 */
package com.calvaren.ivideoplayer;

import io.vov.vitamio.MediaPlayer;

class VplayerCompletionListener implements MediaPlayer.OnCompletionListener {
    private final vplayer_activity activity;

    VplayerCompletionListener(vplayer_activity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        activity.handler.removeCallbacks(activity.timeUpdater);
        activity.handler.removeCallbacks(activity.progressUpdater);
        activity.handler.removeCallbacks(activity.readSubtitleRunnable);
        activity.handler.removeCallbacks(activity.showSubtitleRunnable);
        // The restart needs both toggles unchecked; if either is checked, the player stops and
        // shows as paused.
        if (!activity.loopButton.isChecked() && !activity.playPauseButton.isChecked()) {
            // play again from the start
            activity.videoView.seekTo(0);
            activity.videoView.start();
            activity.startProgressUpdates();
            activity.startTimeUpdates();
            activity.openSubtitleReader();
            activity.videoView.setKeepScreenOn(true);
        } else {
            // Checked marks paused; the reader is closed, and the next start reopens the file from
            // its first line.
            activity.playPauseButton.setChecked(true);
            if (activity.subtitleReaderOpen) {
                try {
                    activity.subtitleFileReader.close();
                    activity.subtitleReaderOpen = false;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // reloadSubtitleOnStart is set even when no reader was open, so the next start always
            // reloads.
            activity.reloadSubtitleOnStart = true;
        }
    }
}
