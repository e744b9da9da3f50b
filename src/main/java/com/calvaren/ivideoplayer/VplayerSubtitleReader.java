/*
 * Reads the SRT subtitle file one line at a time on the activity's handler and schedules each cue.
 * While the position is 0 it retries every 300 ms. Each run hides the subtitle view and reads a
 * line, posting itself again for lines that are not timing lines and for cues that have already
 * ended. For a current or future cue, it gathers the text lines up to a blank line into
 * subtitleText and posts showSubtitleRunnable, either at once or after the gap to the cue start.
 */
package com.calvaren.ivideoplayer;

import android.text.Html;
import android.view.View;

class VplayerSubtitleReader implements Runnable {
    private final vplayer_activity activity;

    VplayerSubtitleReader(vplayer_activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            // Hiding the view at each read clears the previous cue before the next one is placed.
            activity.subtitleView.setVisibility(View.GONE);
            // At position 0 no cue can be placed against the clock, so the check repeats every 300
            // ms.
            if (activity.videoView.getCurrentPosition() == 0)
                activity.handler.postDelayed(this, 300);
            else {
                activity.subtitleLine = activity.subtitleFileReader.readLine();
                // End of file closes the reader and clears subtitleReaderOpen, so no read is posted
                // until the file is opened again.
                if (activity.subtitleLine == null) {
                    activity.subtitleFileReader.close();
                    activity.subtitleReaderOpen = false;
                } else if (activity.subtitleLine.contains(" --> ")) {
                    // SRT timing line: hh:mm:ss,mmm --> hh:mm:ss,mmm
                    activity.startParts = activity.subtitleLine.split(" --> ")[0].split(":");
                    // For example, 00:01:02,500 gives 0 + 60000 + 2000 + 500 = 62500 ms.
                    activity.subtitleStart =
                            Integer.parseInt(activity.startParts[0]) * 3600000 + Integer.parseInt(activity.startParts[1]) * 60000
                                    + Integer.parseInt(activity.startParts[2].split(",")[0]) * 1000 + Integer.parseInt(activity.startParts[2].split(",")[1]);
                    activity.endParts = activity.subtitleLine.split(" --> ")[1].split(":");
                    activity.subtitleEnd =
                            Integer.parseInt(activity.endParts[0]) * 3600000 + Integer.parseInt(activity.endParts[1]) * 60000
                                    + Integer.parseInt(activity.endParts[2].split(",")[0]) * 1000 + Integer.parseInt(activity.endParts[2].split(",")[1]);
                    activity.subtitlePosition = (int) activity.videoView.getCurrentPosition();
                    // A cue that ended before the current position is skipped by posting this
                    // reader again at once, which is how a file reopened from its start catches up
                    // to the playing position.
                    if (activity.subtitlePosition > activity.subtitleEnd) {
                        activity.handler.post(this);
                    } else {
                        activity.subtitleText = "";
                        activity.subtitleLine = activity.subtitleFileReader.readLine();
                        // Text lines run until a blank line or end of file. Each is passed through
                        // Html.fromHtml to drop tags and decode entities, then joined with
                        // newlines.
                        while (activity.subtitleLine != null && activity.subtitleLine.length() != 0) {
                            activity.subtitleLine = Html.fromHtml(activity.subtitleLine).toString();
                            if (!activity.subtitleText.equals("")) {
                                activity.subtitleText += "\n";
                                activity.subtitleText += activity.subtitleLine;
                            } else
                                activity.subtitleText = activity.subtitleLine;
                            activity.subtitleLine = activity.subtitleFileReader.readLine();
                        }
                        // For example, position 60000 with a start of 62500 posts the shower after
                        // 2500 ms.
                        if (activity.subtitlePosition < activity.subtitleStart) {
                            activity.handler.postDelayed(activity.showSubtitleRunnable, activity.subtitleStart - activity.subtitlePosition);
                        } else if (activity.subtitlePosition >= activity.subtitleStart && activity.subtitlePosition <= activity.subtitleEnd) {
                            activity.handler.post(activity.showSubtitleRunnable);
                        }
                    }
                } else
                    activity.handler.post(this);
            }
        } catch (RuntimeException e) {
            // A malformed timing line skips only its cue: reading goes on from the next line.
            e.printStackTrace();
            activity.handler.post(this);
        } catch (Exception e) {
            // A read failure is only logged, and no further read is posted.
            e.printStackTrace();
        }
    }
}
