/*
 * Handles a Vitamio playback error: it logs the what and extra codes, picks a toast by whether a
 * file exists at videoPath, sets errorPlay and leaves through onBackPressed.
 */
package com.calvaren.ivideoplayer;

import android.util.Log;
import android.widget.Toast;

import io.vov.vitamio.MediaPlayer;

import java.io.File;

class VplayerErrorListener implements MediaPlayer.OnErrorListener {
    private final vplayer_activity activity;

    VplayerErrorListener(vplayer_activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        Log.i("VCR", "vplayer error:" + what + "," + extra);
        File file = new File(activity.videoPath);
        // A path that exists but fails is reported as unplayable; any other path, including one
        // that is not a local file, is reported as missing.
        if (file.exists()) {
            Toast.makeText(activity.getApplicationContext(), "Cannot play video", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(activity.getApplicationContext(), "Video path not exist", Toast.LENGTH_SHORT).show();
        }
        activity.errorPlay = true;
        activity.onBackPressed();
        // Returning true reports the error as handled; the activity closes with errorPlay set.
        return true;
    }
}
