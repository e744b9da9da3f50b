package com.calvaren.ivideoplayer;

import android.content.Intent;
import android.media.MediaPlayer;

/**
 * Fallback when preparing the chosen file fails: close the other player via "finishD" and play the
 * same path in vplayer_activity.
 */
class VideoErrorListener implements MediaPlayer.OnErrorListener {

        private final list_activity dctx;

        VideoErrorListener(list_activity ctx) {
            dctx = ctx;
        }

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            if (dctx.playRequested) {
                dctx.sendBroadcast(new Intent("finishD"));
                dctx.playRequested = false;
                Intent in = new Intent(dctx, vplayer_activity.class);
                in.putExtra("vidpath", dctx.currentPath);
                in.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                dctx.startActivity(in);
            }
            // Returning true marks the error as handled, so no completion callback follows.
            return true;
        }
    }
