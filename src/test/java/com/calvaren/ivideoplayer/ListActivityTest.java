/*
 * Exercises the folder-grouped video list against a MediaFixture store: scanning and sorting,
 * rescans, trial playback that hands off to dplayer or vplayer, the context and options menus, and
 * the resume panel shown after a player's back. setUp makes AsyncTask work run inline and
 * registers the store before any list opens, because the scan queries it. openList reaches the
 * list through the home screen's chooser intent and idles the main looper, so each test starts
 * with the scan's results already posted to the views. Assertions read the list's fields directly,
 * such as adapter, listView, videoView, placeholderBitmap and resumeViewGroup.
 */
package com.calvaren.ivideoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ListActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Root for the test's files; every path put into the store lies under it, so group names come
     * from its subfolders.
     */
    private File root;

    @Before
    public void setUp() {
        // The scan and thumbnail tasks run at once; their results still go through the looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        MediaFixture.register();
        root = folder.getRoot();
    }

    /**
     * Opens the list as the home screen's chooser button does, and lets the scan finish.
     */
    static ActivityController<list_activity> openList() {
        main_activity home = Robolectric.buildActivity(main_activity.class).setup().get();
        home.findViewById(R.id.chooseicon).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        ActivityController<list_activity> controller = Robolectric.buildActivity(list_activity.class, intent).setup();
        // Without this idle, the adapter and loading views would still show their state from
        // before the scan's posted results.
        idle();
        return controller;
    }

    static void idle() {
        // Moves the paused main looper's clock 600 ms ahead and runs all work due by then; tests
        // call it after anything that starts a scan.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /**
     * Flat positions count group headers plus the children of expanded groups only. With group 0
     * expanded and holding one video, position 1 is that video. The method returns the list's
     * trial VideoView for a shadow lookup.
     */
    private static View tapChild(list_activity list, int flatPosition) {
        list.listView.performItemClick(null, flatPosition, 0);
        return list.videoView;
    }

    /**
     * Pops the next started intent, so calling it again returns the one after it.
     */
    private static String nextStarted(android.app.Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void scanGroupsVideosByFolderSortedWithPlaceholders() throws Exception {
        MediaFixture.add(new File(root, "b/Two.mp4"), "");
        MediaFixture.add(new File(root, "b/one.mkv"), "");
        MediaFixture.add(new File(root, "A/clip.avi"), "");
        // The .txt file gets a store row too, yet group A ends up with one child, so only video
        // files are listed.
        MediaFixture.add(new File(root, "A/notes.txt"), "");
        list_activity list = openList().get();

        VideoFolderAdapter adapter = list.adapter;
        // Groups come out as A, b and children as one.mkv, Two.mp4. A case-sensitive order would
        // put Two.mp4 first, since 'T' sorts before 'o', so both orders ignore case.
        assertEquals(2, adapter.getGroupCount());
        TextView group = (TextView) adapter.getGroupView(0, false, null, list.listView);
        assertEquals("A", group.getText().toString());
        assertEquals(1, adapter.getChildrenCount(0));
        assertEquals(new File(root, "b/one.mkv").getPath(), adapter.getChild(1, 0));
        assertEquals(new File(root, "b/Two.mp4").getPath(), adapter.getChild(1, 1));
        View row = adapter.getChildView(1, 1, false, null, list.listView);
        // The row title is the file name alone, while the child item itself is the full path.
        assertEquals("Two.mp4", ((TextView) row.findViewById(R.id.item_title)).getText().toString());
        ImageView icon = (ImageView) row.findViewById(R.id.item_icon);
        // assertSame checks that the row shows the very bitmap the list keeps as its placeholder.
        assertSame(list.placeholderBitmap, ((BitmapDrawable) icon.getDrawable()).getBitmap());
        assertEquals(View.GONE, list.loadingStatus.getVisibility());
        assertEquals(View.VISIBLE, list.listView.getVisibility());
    }

    @Test
    public void emptyStoreSaysNoVideosFound() {
        list_activity list = openList().get();
        assertEquals(0, list.adapter.getGroupCount());
        // An empty scan still builds an adapter, with no groups, and tells the user by toast.
        assertEquals("No videos found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rescansOnMediaChangeVcoAndRefresh() throws Exception {
        list_activity list = openList().get();
        // The insert notifies the store's observers, so the list rescans on its own without any
        // broadcast or menu action.
        MediaFixture.add(new File(root, "v/new.mp4"), "");
        idle();
        assertEquals(1, list.adapter.getGroupCount());

        VideoFolderAdapter before = list.adapter;
        // Each rescan builds a new adapter object, so identity shows a rescan happened even when
        // the contents are unchanged.
        list.sendBroadcast(new Intent("VCO"));
        idle();
        assertNotSame(before, list.adapter);

        before = list.adapter;
        shadowOf(list).clickMenuItem(R.id.action_refresh);
        idle();
        assertNotSame(before, list.adapter);
    }

    @Test
    public void tappedVideoOpensDplayerWhenItPreparesAndVplayerOnError() throws Exception {
        File video = new File(root, "v/a.mp4");
        MediaFixture.add(video, "");
        list_activity list = openList().get();
        list.listView.performItemClick(null, 0, 0);
        // Clicking the group header at flat position 0 expands it, which tapChild relies on.
        assertTrue(list.listView.isGroupExpanded(0));

        ShadowVideoView testPlayer = shadowOf((android.widget.VideoView) tapChild(list, 1));
        // A tapped video is first played in the list's own VideoView as a trial.
        assertEquals(View.VISIBLE, list.videoView.getVisibility());
        assertEquals(video.getPath(), testPlayer.getVideoPath());
        testPlayer.getOnPreparedListener().onPrepared(null);
        Intent started = shadowOf(list).getNextStartedActivity();
        assertEquals(dplayer_activity.class.getName(), started.getComponent().getClassName());
        assertEquals(video.getPath(), started.getStringExtra("vidpath"));

        tapChild(list, 1);
        // testPlayer shadows the same VideoView, so it reads the listener set for the second trial
        // as well.
        testPlayer.getOnErrorListener().onError(null, 1, 0);
        started = shadowOf(list).getNextStartedActivity();
        assertEquals(vplayer_activity.class.getName(), started.getComponent().getClassName());
        assertEquals(video.getPath(), started.getStringExtra("vidpath"));

        video.delete();
        // The row stays in the store after the file is deleted, so the toast shows that the list
        // checks the file itself before trying it.
        tapChild(list, 1);
        assertEquals("File path error, try open from file manager.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void contextMenuPlaysAndLocates() throws Exception {
        File video = new File(root, "v/a.mp4");
        MediaFixture.add(video, "");
        list_activity list = openList().get();
        // ContextMenuBuilder is a real menu for onCreateContextMenu to fill, so findItem returns
        // items that can be selected.
        ContextMenuBuilder menu = new ContextMenuBuilder(list);
        // Group 0, child 0 is packed into one long, as the list view's context menu info carries
        // it; the group does not need to be expanded.
        long child = ExpandableListView.getPackedPositionForChild(0, 0);
        list.onCreateContextMenu(menu, list.listView,
                new ExpandableListView.ExpandableListContextMenuInfo(null, child, 0));

        list.onContextItemSelected(menu.findItem(R.id.action_play));
        // Play from the menu starts the same trial playback as a tap.
        assertEquals(video.getPath(), shadowOf(list.videoView).getVideoPath());
        list.onContextItemSelected(menu.findItem(R.id.action_locate));
        Intent locate = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, locate.getAction());
        // Locate views the video's parent folder as a file Uri.
        assertEquals(Uri.fromFile(video.getParentFile()), locate.getData());
    }

    @Test
    public void menuAndGroupTaps() throws Exception {
        MediaFixture.add(new File(root, "a/1.mp4"), "");
        MediaFixture.add(new File(root, "b/2.mp4"), "");
        list_activity list = openList().get();
        // The first press expands every group and the second collapses them all.
        shadowOf(list).clickMenuItem(R.id.action_expColl);
        assertTrue(list.listView.isGroupExpanded(0) && list.listView.isGroupExpanded(1));
        shadowOf(list).clickMenuItem(R.id.action_expColl);
        assertFalse(list.listView.isGroupExpanded(0) || list.listView.isGroupExpanded(1));

        // Group b sits at flat position 1; opening it keeps a closed, then a opens and b closes.
        list.listView.performItemClick(null, 1, 1);
        assertTrue(list.listView.isGroupExpanded(1));
        list.listView.performItemClick(null, 0, 0);
        assertTrue(list.listView.isGroupExpanded(0));
        assertFalse(list.listView.isGroupExpanded(1));

        // Settings, app info and home each start their own screen; nextStarted pops them in order.
        shadowOf(list).clickMenuItem(R.id.action_settings);
        assertEquals(settings_activity.class.getName(), nextStarted(list));
        shadowOf(list).clickMenuItem(R.id.action_appinfo);
        assertEquals(help_activity.class.getName(), nextStarted(list));
        shadowOf(list).clickMenuItem(R.id.action_home);
        assertEquals(main_activity.class.getName(), nextStarted(list));
        shadowOf(list).clickMenuItem(R.id.action_exit);
        Intent exit = shadowOf(list).getNextStartedActivity();
        assertEquals("yes", exit.getStringExtra("exit"));
        // The exit intent carries "exit"="yes", and a home screen built from it finishes at once.
        assertTrue(Robolectric.buildActivity(main_activity.class, exit).setup().get().isFinishing());
    }

    @Test
    public void backFromPlayerShowsResumePanelThatReopensIt() throws Exception {
        File video = new File(root, "v/a.mp4");
        MediaFixture.add(video, "");
        ActivityController<list_activity> controller = openList();
        list_activity list = controller.get();
        // The panel stays hidden until a player sends the list back.
        assertEquals(View.GONE, list.resumeViewGroup.getVisibility());
        list.listView.performItemClick(null, 0, 0);
        shadowOf((android.widget.VideoView) tapChild(list, 1)).getOnErrorListener().onError(null, 1, 0);
        Intent play = shadowOf(list).getNextStartedActivity();

        // The started intent is given to a real vplayer, so its back press produces the intent the
        // list would receive.
        vplayer_activity player = Robolectric.buildActivity(vplayer_activity.class, play).setup().get();
        player.onBackPressed();
        Intent back = shadowOf(player).getNextStartedActivity();
        // newIntent hands that intent to the list that is already running.
        controller.newIntent(back);
        idle();
        assertEquals(View.VISIBLE, list.resumeViewGroup.getVisibility());
        // The panel shows the same placeholder bitmap instance that the rows use.
        assertSame(list.placeholderBitmap, ((BitmapDrawable) list.resumeView.getDrawable()).getBitmap());

        list.resumeViewGroup.performClick();
        Intent resume = shadowOf(list).getNextStartedActivity();
        assertEquals(vplayer_activity.class.getName(), resume.getComponent().getClassName());
        // The panel starts vplayer with resume set, and the lines below give that intent to a
        // fresh player.
        assertTrue(resume.getBooleanExtra("resume", false));
        // With no player left to bring forward, the player says so and goes back.
        vplayer_activity fresh = Robolectric.buildActivity(vplayer_activity.class, resume).create().get();
        assertEquals("No history", ShadowToast.getTextOfLatestToast());
        assertEquals(list_activity.class.getName(), nextStarted(fresh));
    }
}
