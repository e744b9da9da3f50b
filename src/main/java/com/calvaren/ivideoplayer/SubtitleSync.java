/*
 * Reads an SRT-style subtitle file forward, one line or cue per run on the activity handler, and
 * never shows text itself. Each run hides subtitleView, parses the next cue's start and end into
 * milliseconds, gathers the cue's text lines into subtitleText, then posts subtitleRunnable at the
 * cue start, or at once if the cue is already live. Lines that are not timestamps, and cues that
 * have already ended, make it repost itself for the next line. The reader, the parsed times, the
 * text and hasSubtitles are all fields of dplayer_activity, so other code sees the state this
 * leaves.
 */
package com.calvaren.ivideoplayer;

import android.text.Html;
import android.view.View;

class SubtitleSync implements Runnable {
    final dplayer_activity activity;

    SubtitleSync(dplayer_activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            this.activity.subtitleView.setVisibility(View.GONE);
            // Position 0 means playback has not really begun, so it polls again every 300 ms
            // before reading anything.
            if (this.activity.videoView.getCurrentPosition() == 0) {
                this.activity.handler.postDelayed(this, 300);
                return;
            }

            this.activity.subtitleLine = this.activity.subtitleReader.readLine();
            // At end of stream the reader is closed and hasSubtitles cleared, so nothing is
            // reposted until restartSubtitles opens the file again.
            if (this.activity.subtitleLine == null) {
                this.activity.subtitleReader.close();
                this.activity.hasSubtitles = false;
                return;
            }

            // Index numbers and stray text lines are skipped one per handler turn.
            if (!this.activity.subtitleLine.contains(" --> ")) {
                this.activity.handler.post(this);
                return;
            }

            // Timestamps are in the form hh:mm:ss,mmm
            this.activity.startTimeParts = this.activity.subtitleLine.split(" --> ")[0].split(":");
            // For example 00:01:05,250 gives 0 * 3600000 + 1 * 60000 + 5 * 1000 + 250 = 65250 ms.
            this.activity.subtitleStart = Integer.parseInt(this.activity.startTimeParts[0]) * 3600000
                    + Integer.parseInt(this.activity.startTimeParts[1]) * 60000
                    + Integer.parseInt(this.activity.startTimeParts[2].split(",")[0]) * 1000
                    + Integer.parseInt(this.activity.startTimeParts[2].split(",")[1]);

            this.activity.endTimeParts = this.activity.subtitleLine.split(" --> ")[1].split(":");
            this.activity.subtitleEnd = Integer.parseInt(this.activity.endTimeParts[0]) * 3600000
                    + Integer.parseInt(this.activity.endTimeParts[1]) * 60000
                    + Integer.parseInt(this.activity.endTimeParts[2].split(",")[0]) * 1000
                    + Integer.parseInt(this.activity.endTimeParts[2].split(",")[1]);

            this.activity.currentPosition = this.activity.videoView.getCurrentPosition();
            // A cue that ended before the current position is dropped without reading its text, so
            // those lines are later skipped as non-timestamp lines.
            if (this.activity.currentPosition > this.activity.subtitleEnd) {
                this.activity.handler.post(this);
                return;
            }

            this.activity.subtitleText = "";
            this.activity.subtitleLine = this.activity.subtitleReader.readLine();
            // A blank line or end of stream ends the cue. Html.fromHtml strips tags such as <i>
            // and decodes entities, and lines are joined with newlines.
            while (this.activity.subtitleLine != null && this.activity.subtitleLine.length() != 0) {
                this.activity.subtitleLine = Html.fromHtml(this.activity.subtitleLine).toString();
                if (!this.activity.subtitleText.equals("")) {
                    this.activity.subtitleText = this.activity.subtitleText + "\n" + this.activity.subtitleLine;
                } else {
                    this.activity.subtitleText = this.activity.subtitleLine;
                }
                this.activity.subtitleLine = this.activity.subtitleReader.readLine();
            }

            if (this.activity.currentPosition < this.activity.subtitleStart) {
                // The wait is start minus position: a cue starting at 65250 with the video at
                // 64000 is posted 1250 ms later.
                this.activity.handler.postDelayed(this.activity.subtitleRunnable,
                        this.activity.subtitleStart - this.activity.currentPosition);
            } else if (this.activity.currentPosition >= this.activity.subtitleStart
                    && this.activity.currentPosition <= this.activity.subtitleEnd) {
                this.activity.handler.post(this.activity.subtitleRunnable);
            }
        } catch (RuntimeException e) {
            // A malformed timestamp skips only its cue: reading goes on from the next line.
            e.printStackTrace();
            this.activity.handler.post(this);
        } catch (Exception e) {
            // A read failure is only logged, and nothing is reposted.
            e.printStackTrace();
        }
    }
}
