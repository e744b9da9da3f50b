package com.calvaren.ivideoplayer;

import android.content.Intent;
import android.media.MediaPlayer;

class GalleryPlayListener implements MediaPlayer.OnPreparedListener {
    final gallery_activity activity;

    GalleryPlayListener(gallery_activity activity) {
        this.activity = activity;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // launchPending makes the launch one-shot, so later prepares do not relaunch. The
        // "finishV" broadcast goes out before dplayer_activity is brought to the front.
        if (this.activity.launchPending) {
            this.activity.sendBroadcast(new Intent("finishV"));
            Intent intent = new Intent(this.activity, dplayer_activity.class);
            intent.putExtra("vidpath", this.activity.videoPath);
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            this.activity.startActivity(intent);
            this.activity.launchPending = false;
        }
    }
}
