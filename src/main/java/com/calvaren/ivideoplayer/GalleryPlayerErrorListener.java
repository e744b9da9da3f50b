package com.calvaren.ivideoplayer;

import android.content.Intent;
import android.media.MediaPlayer;

/**
 * Fallback for a video the gallery picked: on error it closes the other player via "finishD" and
 * opens the same file in vplayer_activity.
 */
class GalleryPlayerErrorListener implements MediaPlayer.OnErrorListener {
        private final gallery_activity activityctx;

        GalleryPlayerErrorListener(gallery_activity activity) {
            activityctx = activity;
        }        

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            if (activityctx.launchPending) {
                activityctx.sendBroadcast(new Intent("finishD"));
                Intent playIntent = new Intent(activityctx, vplayer_activity.class);
                playIntent.putExtra("vidpath", activityctx.videoPath);
                playIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                activityctx.startActivity(playIntent);
                // Clearing the flag makes a repeated error for the same pick launch the player
                // only once.
                activityctx.launchPending = false;
            }
            // Returning true marks the error as handled, so MediaPlayer does not go on to call its
            // completion listener.
            return true;
        }
    }
