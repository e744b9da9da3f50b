/*
 * Refreshes the elapsed-time label from the video position by posting itself again every 1000 ms;
 * for example, 754000 ms gives 12 minutes and 34 seconds, formatted with TIME_FORMAT.
 */
package com.calvaren.ivideoplayer;

class VplayerTimeUpdater implements Runnable {
    private final vplayer_activity activity;

    VplayerTimeUpdater(vplayer_activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.seconds = ((int) activity.videoView.getCurrentPosition() % 60000) / 1000;
        activity.minutes = (int) activity.videoView.getCurrentPosition() / 60000;
        activity.timeView.setText(String.format(vplayer_activity.TIME_FORMAT, activity.minutes, activity.seconds));
        activity.handler.postDelayed(this, 1000);
    }
}
