/*
 * Error counterpart of VideoPreparedListener for the list screen's player. If playback was
 * requested, it broadcasts "finishD", clears playRequested so only the first error acts, and opens
 * vplayer_activity on currentPath. It returns true to mark the error handled.
 */
package com.calvaren.ivideoplayer;

import android.content.Intent;
import android.media.MediaPlayer;

class VideoErrorListener implements MediaPlayer.OnErrorListener {

        private final list_activity activity;

        VideoErrorListener(list_activity activity) {
            this.activity = activity;
        }

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            if (activity.playRequested) {
                activity.sendBroadcast(new Intent("finishD"));
                activity.playRequested = false;
                Intent intent = new Intent(activity, vplayer_activity.class);
                intent.putExtra("vidpath", activity.currentPath);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                activity.startActivity(intent);
            }
            return true;
        }
    }
