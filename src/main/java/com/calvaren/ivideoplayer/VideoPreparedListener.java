package com.calvaren.ivideoplayer;

import android.content.Intent;
import android.media.MediaPlayer;

class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
        private final list_activity dctx;

        VideoPreparedListener(list_activity ctx) {
            dctx = ctx;
        }

        @Override
        public void onPrepared(MediaPlayer mp) {
            // Runs only for a play the list asked for. The flag is cleared so a later prepare does
            // not relaunch.
            if (dctx.playRequested) {
                // "finishV" closes any open vplayer_activity through its registered receiver
                // before dplayer_activity opens.
                dctx.sendBroadcast(new Intent("finishV"));
                dctx.playRequested = false;
                Intent in = new Intent(dctx, dplayer_activity.class);
                in.putExtra("vidpath", dctx.currentPath);
                in.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                dctx.startActivity(in);
            }
        }
    }
