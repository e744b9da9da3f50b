/*
 * Success counterpart of VideoErrorListener. If playback was requested, it broadcasts "finishV"
 * (vplayer_activity registers for this action) and clears playRequested so later prepares launch
 * nothing. It then brings dplayer_activity forward on the list's currentPath.
 */
package com.calvaren.ivideoplayer;

import android.content.Intent;
import android.media.MediaPlayer;

class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
        private final list_activity activity;

        VideoPreparedListener(list_activity activity) {
            this.activity = activity;
        }

        @Override
        public void onPrepared(MediaPlayer mp) {
            if (activity.playRequested) {
                activity.sendBroadcast(new Intent("finishV"));
                activity.playRequested = false;
                Intent intent = new Intent(activity, dplayer_activity.class);
                intent.putExtra("vidpath", activity.currentPath);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                activity.startActivity(intent);
            }
        }
    }
