/*
 * When the gallery screen's MediaPlayer reports an error while a launch is pending, it broadcasts
 * "finishD" and brings vplayer_activity forward on the gallery's videoPath. It then clears
 * launchPending, so later errors start nothing. Returning true marks every error as handled.
 */
package com.calvaren.ivideoplayer;

import android.content.Intent;
import android.media.MediaPlayer;

class GalleryPlayerErrorListener implements MediaPlayer.OnErrorListener {
        private final gallery_activity activity;

        GalleryPlayerErrorListener(gallery_activity activity) {
            this.activity = activity;
        }        

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            if (activity.launchPending) {
                activity.sendBroadcast(new Intent("finishD"));
                Intent playIntent = new Intent(activity, vplayer_activity.class);
                playIntent.putExtra("vidpath", activity.videoPath);
                playIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                activity.startActivity(playIntent);
                activity.launchPending = false;
            }
            return true;
        }
    }
