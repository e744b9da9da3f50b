/*
 * Handles playback errors in dplayer_activity. If the file at videoPath exists, playback is handed
 * to vplayer_activity with the same path and fromOtherApp flag, and this player finishes.
 * Otherwise a toast reports the missing path, playbackFailed is set and the back action runs.
 */
package com.calvaren.ivideoplayer;

import android.content.Intent;
import android.media.MediaPlayer;
import android.widget.Toast;

import java.io.File;

class PlaybackErrorListener implements MediaPlayer.OnErrorListener {
    final dplayer_activity activity;

    PlaybackErrorListener(dplayer_activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onError(MediaPlayer player, int what, int extra) {
        File videoFile = new File(this.activity.videoPath);
        if (videoFile.exists()) {
            Intent intent = new Intent(this.activity.getApplicationContext(), vplayer_activity.class);
            intent.putExtra("vidpath", this.activity.videoPath);
            intent.putExtra("fromOtherApp", this.activity.fromOtherApp);
            this.activity.startActivity(intent);
            this.activity.finish();
        } else {
            Toast.makeText(this.activity.getApplicationContext(), "Video path not exist", Toast.LENGTH_SHORT).show();
            this.activity.playbackFailed = true;
            this.activity.onBackPressed();
        }
        // Returning true marks the error as handled, so MediaPlayer does not go on to call the
        // completion listener.
        return true;
    }
}
