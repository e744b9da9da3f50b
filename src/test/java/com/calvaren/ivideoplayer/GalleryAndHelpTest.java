/*
 * Drives the gallery and help screens on Robolectric. Each screen is opened with the exact intent
 * the home screen starts, which fromHome captures after setting the list-chooser preference and
 * clicking a home button. The gallery test registers MediaFixture so a picked Uri maps back to a
 * real file path. It answers the gallery's picker through pick, then fires the trial VideoView's
 * prepared or error listener to see which player the gallery starts.
 */
package com.calvaren.ivideoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class GalleryAndHelpTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The preference is written before the click, so the home screen sees it when it chooses which
     * screen to start; getNextStartedActivity pops that intent off the home shadow's queue.
     */
    private static Intent fromHome(int button, boolean listChooser) {
        main_activity home = Robolectric.buildActivity(main_activity.class).setup().get();
        home.prefs.edit().putBoolean("videChooser", listChooser).apply();
        home.findViewById(button).performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    /**
     * Checks that the gallery asks the picker for a video, and answers it.
     */
    private static void pick(gallery_activity gallery, int result, Uri video) {
        // Pops the pending start-for-result request and checks its action and data before
        // answering, so a wrong request fails here rather than in the gallery's result handling.
        Intent picker = shadowOf(gallery).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        assertEquals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, picker.getData());
        // RESULT_OK carries the video Uri as its data; any other code sends no data, as a
        // cancelled picker does.
        shadowOf(gallery).receiveResult(picker, result, result == Activity.RESULT_OK ? new Intent().setData(video) : null);
    }

    @Test
    public void pickedVideoOpensInDplayerOrVplayerWhenTryingItFails() throws Exception {
        MediaFixture.register();
        File file = new File(folder.getRoot(), "Movies/pick.mp4");
        // The file is empty because only its path is compared; videoUri rewrites the files-table
        // row Uri into the video Uri form that the picker returns.
        Uri video = MediaFixture.videoUri(MediaFixture.add(file, ""));
        ActivityController<gallery_activity> controller =
                Robolectric.buildActivity(gallery_activity.class, fromHome(R.id.chooseicon, false)).setup();
        gallery_activity gallery = controller.get();

        pick(gallery, Activity.RESULT_OK, video);
        ShadowVideoView tryout = shadowOf(gallery.videoView);
        assertEquals(View.VISIBLE, gallery.videoView.getVisibility());
        assertEquals(file.getPath(), tryout.getVideoPath());
        // When the trial prepares, the gallery starts dplayer with the file path under "vidpath".
        tryout.getOnPreparedListener().onPrepared(null);
        Intent started = shadowOf(gallery).getNextStartedActivity();
        assertEquals(dplayer_activity.class.getName(), started.getComponent().getClassName());
        assertEquals(file.getPath(), started.getStringExtra("vidpath"));

        // A player's back brings the gallery forward, and it asks again.
        controller.newIntent(new Intent().putExtra("dplayer", true));
        pick(gallery, Activity.RESULT_OK, video);
        // A trial error makes the gallery start vplayer instead, and the gallery stays open behind
        // it.
        tryout.getOnErrorListener().onError(null, 1, 0);
        started = shadowOf(gallery).getNextStartedActivity();
        assertEquals(vplayer_activity.class.getName(), started.getComponent().getClassName());
        assertEquals(file.getPath(), started.getStringExtra("vidpath"));
        assertFalse(gallery.isFinishing());

        // An intent without extras also brings the picker back, and cancelling that pick finishes
        // the gallery.
        controller.newIntent(new Intent());
        pick(gallery, Activity.RESULT_CANCELED, null);
        assertTrue(gallery.isFinishing());
    }

    @Test
    public void helpShowsItsText() {
        help_activity help = Robolectric.buildActivity(help_activity.class, fromHome(R.id.helpicon, true)).setup().get();
        TextView text = (TextView) help.findViewById(R.id.helpText);
        // The shown text is exactly the help_text resource.
        assertEquals(help.getString(R.string.help_text), text.getText().toString());
        assertTrue(text.getText().toString().contains("child lock"));
    }
}
