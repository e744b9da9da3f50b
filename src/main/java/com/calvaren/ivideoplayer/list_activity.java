/*
 * Shows the device's videos in an expandable list whose children are file paths. Long-pressing a
 * child opens a menu to play or locate that file, and a resume tile shows a thumbnail of a video
 * passed in the intent. onCreate looks up the views, wires the listeners, may show the tile, then
 * registers a media store observer and two broadcast receivers and starts VideoScanTask on the
 * thread pool. onDestroy releases the observer and receivers again. loadThumbnail supplies
 * thumbnails through a chain of fallbacks, and the static loading flag makes refresh and
 * expand/collapse do nothing while it is true.
 */
package com.calvaren.ivideoplayer;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.File;
import java.util.ArrayList;

public class list_activity extends Activity {
    /**
     * Path of the video whose context menu was opened last; the Play and Locate actions read it,
     * so it must be set before they run.
     */
    public static String currentVideoPath = null;
    /**
     * Set true once onCreate has run; nothing in this class clears it.
     */
    public static boolean initialized = false;
    /**
     * Only read here: while true, refresh and expand/collapse are ignored.
     */
    public static boolean loading = false;
    /**
     * True between onPause and onResume, that is while the activity is not in the foreground.
     */
    public static boolean paused = false;
    static final String[] VIDEO_EXTENSIONS = new String[]{"mp4", "3gp", "avi", "webm", "wmv", "flv", "mkv", "mov", "m4v", "ts", "tp", "mpeg", "rmvb", "divx", "xvid"};
    int groupCount;
    public SharedPreferences prefs;
    Intent lastIntent;
    ArrayList items;
    ExpandableListView listView;
    /**
     * Thumbnail cache indexed [group][child]; loadThumbnail only reads it.
     */
    Bitmap[][] thumbnailCache;
    VideoFolderAdapter adapter;
    VideoView videoView;
    String currentPath;
    String lastPath;
    boolean playRequested;
    /**
     * True means the next expand/collapse press expands every group; false means it collapses
     * them.
     */
    boolean groupsExpanded;
    boolean resumeFromOtherApp;
    /**
     * Only read here: when true, onNewIntent recreates the activity instead of updating the resume
     * tile.
     */
    boolean pendingRestart;
    LinearLayout loadingStatus;
    FrameLayout resumeViewGroup;
    Handler handler;
    Handler observerHandler;
    Handler backgroundHandler;
    Cursor cursor;
    MediaChangeObserver mediaObserver;
    Menu optionsMenu;
    Bitmap placeholderBitmap;
    Bitmap lastThumbnail;
    Drawable placeholderDrawable;
    Drawable.ConstantState placeholderState;
    ImageView resumeView;
    Runnable refreshTask = new RefreshTask(this);
    BroadcastReceiver vcoReceiver = new ListRefreshReceiver(this);
    BroadcastReceiver restartReceiver = new ListRestartReceiver(this);
    ExpandableListView.OnChildClickListener childClickListener = new ListChildClickListener(this);
    ExpandableListView.OnGroupClickListener groupClickListener = new ListGroupClickListener(this);

    /**
     * Returns a micro thumbnail by trying, in order, the media store entry for mediaUri, the cache
     * slot, the platform ThumbnailUtils, the cache slot again, and then Vitamio. An Exception or
     * Error from the extractors is logged and null is returned.
     */
    final Bitmap loadThumbnail(Uri mediaUri, String videoPath, int groupIndex, int childIndex) {
        Bitmap bitmap = null;
        if (mediaUri != null) {
            // The id is the last path segment of mediaUri.
            bitmap = MediaStore.Video.Thumbnails.getThumbnail(getContentResolver(), ContentUris.parseId(mediaUri),
                    MediaStore.Video.Thumbnails.MICRO_KIND, null);
        }

        if (bitmap == null) {
            if (groupIndex != -1) {
                // A groupIndex of -1 skips the cache; showResume and onNewIntent give -1, -1 to
                // VideoFrameTask.
                bitmap = this.thumbnailCache[groupIndex][childIndex];
                if (bitmap != null) {
                    return bitmap;
                }
            }

            try {
                bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Video.Thumbnails.MICRO_KIND);
                if (bitmap != null) {
                    return bitmap;
                }

                if (groupIndex != -1) {
                    bitmap = this.thumbnailCache[groupIndex][childIndex];
                    if (bitmap != null) {
                        return bitmap;
                    }
                }

                // For "clip.part.flv" this gives "flv"; a path with no dot yields the whole path.
                String ext = videoPath.substring(videoPath.lastIndexOf(".") + 1);
                // On API 18 or lower an flv file is returned as null, without the Vitamio attempt.
                if (Build.VERSION.SDK_INT <= 18 && ext.equals("flv")) {
                    return bitmap;
                }

                // The Vitamio result is returned as is, even when it is null.
                return io.vov.vitamio.ThumbnailUtils.createVideoThumbnail(getApplicationContext(), videoPath,
                        MediaStore.Video.Thumbnails.MICRO_KIND);

            } catch (Exception exception) {
                exception.printStackTrace();
            } catch (Error err) {
                err.printStackTrace();
            }
        }

        return bitmap;
    }

    /**
     * With a path and a thumbnail, shows the tile and stores the thumbnail, path and flag that
     * onNewIntent and onConfigurationChanged read later. With a path but no thumbnail, it starts
     * VideoFrameTask with no cache slot. A null path hides the tile and keeps its space.
     */
    final void showResume(Bitmap thumbnail, String path, boolean fromOtherApp) {
        if (path != null) {
            if (thumbnail != null) {
                this.resumeView.setImageBitmap(thumbnail);
                this.lastThumbnail = thumbnail;
                this.lastPath = path;
                this.resumeFromOtherApp = fromOtherApp;
                this.resumeViewGroup.setVisibility(View.VISIBLE);
            } else {
                VideoFrameTask task = new VideoFrameTask(this, path, fromOtherApp, -1, -1);
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            }
        } else {
            this.resumeViewGroup.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Keeps the menu icon and groupsExpanded in step, and does nothing until onCreateOptionsMenu
     * has stored the menu.
     */
    void updateExpandIcon(boolean expanded) {
        if (this.optionsMenu != null) {
            if (expanded) {
                this.optionsMenu.findItem(R.id.action_expColl).setIcon(R.drawable.ic_action_expand);
                this.groupsExpanded = true;
            } else {
                this.optionsMenu.findItem(R.id.action_expColl).setIcon(R.drawable.ic_action_collapse);
                this.groupsExpanded = false;
            }
        }
    }

    /**
     * Watches the whole external files collection, descendants included, and delivers changes on a
     * Handler of the thread that calls this, here the main thread.
     */
    private void registerMediaObserver() {
        this.observerHandler = new Handler();
        this.mediaObserver = new MediaChangeObserver(this, this.observerHandler);
        getContentResolver().registerContentObserver(MediaStore.Files.getContentUri("external"), true, this.mediaObserver);
    }

    /**
     * Looks up the media store _id for an absolute file path. Returns null if the query throws or
     * returns no cursor or no row.
     */
    public Uri uriForPath(String path) {
        Uri uri = null;

        try {
            String[] projection = new String[]{"_id"};
            String selection = "_data = ?";
            Cursor cursor = this.getContentResolver().query(MediaStore.Files.getContentUri("external"),
                    projection, selection, new String[]{path}, null);
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    String id = cursor.getString(0);
                    // The result holds only the bare id, such as "42", as a one-segment relative
                    // Uri.
                    uri = Uri.parse(id);
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return uri;
    }

    /**
     * Must run after onCreate has looked up videoView and resumeViewGroup, since it uses both.
     */
    public void setupListeners() {
        videoView.setOnPreparedListener(new VideoPreparedListener(this));
        videoView.setOnErrorListener(new VideoErrorListener(this));
        resumeViewGroup.setOnClickListener(new ResumeClickListener(this));
    }

    public void collapseAll() {
        // Requires an adapter on listView; the count is read from it.
        int count = listView.getExpandableListAdapter().getGroupCount();

        for (int i = 0; i < count; ++i) {
            listView.collapseGroup(i);
        }
    }

    public void expandAll() {
        int count = listView.getExpandableListAdapter().getGroupCount();

        for (int i = 0; i < count; ++i) {
            listView.expandGroup(i);
        }
    }

    /**
     * super is not called, so back only opens main_activity, and this activity closes only if
     * CLEAR_TOP removes it.
     */
    public void onBackPressed() {
        Intent intent = new Intent(this, main_activity.class);
        // CLEAR_TOP closes the activities above an existing main_activity instead of stacking a
        // new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * On any configuration change the activity restarts from lastIntent, carrying the current
     * resume thumbnail so the new onCreate can show it without a frame task.
     */
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        this.lastIntent.putExtra("thumbToConfirmSet", this.lastThumbnail);
        finish();
        startActivity(this.lastIntent);
    }

    public boolean onContextItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case R.id.action_play: {
                // Loads the chosen video into videoView; the prepared and error listeners from
                // setupListeners receive the result.
                this.playRequested = true;
                this.videoView.setVisibility(View.VISIBLE);
                this.currentPath = currentVideoPath;
                this.videoView.setVideoPath(this.currentPath);
                break;
            }
            case R.id.action_locate: {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                String parent = (new File(currentVideoPath)).getParent();
                intent.setDataAndType(Uri.fromFile(new File(parent)), "*/*");
                startActivity(intent);
                break;
            }
            default:
                result = super.onContextItemSelected(item);
        }

        return result;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent;

        this.setContentView(R.layout.expandlist_layout);
        this.listView = (ExpandableListView) this.findViewById(R.id.expandableListView);
        this.videoView = (VideoView) this.findViewById(R.id.testvv);
        this.loadingStatus = (LinearLayout) this.findViewById(R.id.loadingStatus);
        this.resumeView = (ImageView) this.findViewById(R.id.resumeView);
        this.resumeViewGroup = (FrameLayout) this.findViewById(R.id.resumeViewGroup);
        // main_activity uses the same "vsp" preferences file.
        this.prefs = getSharedPreferences("vsp", MODE_PRIVATE);
        this.setupListeners();
        this.placeholderBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_picture);
        this.placeholderDrawable = getResources().getDrawable(R.drawable.white_placeholder);

        if (this.placeholderDrawable != null) {
            this.placeholderState = this.placeholderDrawable.getConstantState();
        }

        this.videoView.setVisibility(View.GONE);
        this.resumeViewGroup.setVisibility(View.GONE);
        intent = this.getIntent();
        String videoPath = intent.getStringExtra("videoPath");

        // A videoPath extra asks for the resume tile; errorPlay true suppresses it. The dplayer
        // extra defaults to false here but to true in onNewIntent.
        if (videoPath != null) {
            boolean fromError = intent.getBooleanExtra("errorPlay", false);
            boolean fromOtherApp = intent.getBooleanExtra("dplayer", false);
            Bitmap thumb = (Bitmap) intent.getParcelableExtra("thumbToConfirmSet");

            if (!fromError) {
                this.showResume(thumb, videoPath, fromOtherApp);
            }
        }

        // Kept so onConfigurationChanged can restart with the same extras.
        this.lastIntent = intent;
        this.handler = new Handler();
        this.backgroundHandler = new Handler();
        initialized = true;
        this.groupsExpanded = true;
        // The three registrations here are undone in onDestroy.
        this.registerMediaObserver();
        this.registerReceiver(this.vcoReceiver, new IntentFilter("VCO"));
        this.registerReceiver(this.restartReceiver, new IntentFilter("listRestart"));
        // The scan runs on the shared thread pool rather than AsyncTask's serial executor.
        VideoScanTask scanTask = new VideoScanTask(this);
        scanTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        ExpandableListView.ExpandableListContextMenuInfo info = (ExpandableListView.ExpandableListContextMenuInfo) menuInfo;
        long packedPos = info.packedPosition;
        int type = ExpandableListView.getPackedPositionType(packedPos);

        // Only a child (video) row gets a menu; group rows get none.
        if (type == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
            this.getMenuInflater().inflate(R.menu.context_menu, menu);
            int groupIndex = ExpandableListView.getPackedPositionGroup(packedPos);
            int childIndex = ExpandableListView.getPackedPositionChild(packedPos);
            // Kept in a static field because onContextItemSelected gets no position and reads the
            // chosen path from here.
            list_activity.currentVideoPath = (String) this.listView.getExpandableListAdapter().getChild(groupIndex, childIndex);
            TextView header = new TextView(this);
            header.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            header.setTextSize(18.0F);
            header.setTextColor(this.getResources().getColor(R.color.lblue));
            header.setPadding(20, 15, 20, 15);
            header.setText(list_activity.currentVideoPath);
            menu.setHeaderView(header);
            super.onCreateContextMenu(menu, view, menuInfo);
        }
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.list_menu, menu);
        super.onCreateOptionsMenu(menu);
        this.optionsMenu = menu;
        return true;
    }

    protected void onDestroy() {
        this.unregisterReceiver(this.vcoReceiver);
        this.unregisterReceiver(this.restartReceiver);
        this.getContentResolver().unregisterContentObserver(this.mediaObserver);
        super.onDestroy();
    }

    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Each new intent hides the tile first; the branches below may show it again.
        this.resumeViewGroup.setVisibility(View.GONE);
        String videoPath = intent.getStringExtra("videoPath");
        boolean fromError = intent.getBooleanExtra("errorPlay", false);
        boolean fromOtherApp = intent.getBooleanExtra("dplayer", true);

        if (this.lastPath == null) {
            this.lastPath = "nothing";
        }

        if (videoPath != null) {
            // With pendingRestart set the activity is recreated from the new intent, and the
            // cached thumbnail goes along only when the path matches lastPath.
            if (this.pendingRestart) {
                if (videoPath.equals(this.lastPath)) {
                    intent.putExtra("thumbToConfirmSet", this.lastThumbnail);
                }
                finish();
                startActivity(intent);
            } else if (!fromError) {
                // The cached thumbnail is reused for the same path; any other path gets a new
                // frame task with no cache slot.
                if (videoPath.equals(this.lastPath) && this.lastThumbnail != null) {
                    this.showResume(this.lastThumbnail, this.lastPath, fromOtherApp);
                } else {
                    VideoFrameTask task = new VideoFrameTask(this, videoPath, fromOtherApp, -1, -1);
                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                }
            }

            // Only an intent that carries a videoPath replaces lastIntent.
            this.lastIntent = intent;
        }
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        Intent intent;

        switch (item.getItemId()) {
            case R.id.action_refresh:
                // The refresh is posted to the main handler rather than run inline.
                if (!loading) {
                    this.handler.post(refreshTask);
                }
                break;
            case R.id.action_expColl:
                if (!loading) {
                    // The icon is set to show what the next press will do, and the flag flips to
                    // match.
                    if (this.groupsExpanded) {
                        item.setIcon(R.drawable.ic_action_collapse);
                        this.expandAll();
                        this.groupsExpanded = false;
                    } else {
                        item.setIcon(R.drawable.ic_action_expand);
                        this.collapseAll();
                        this.groupsExpanded = true;
                    }
                }
                break;
            case R.id.action_home:
                this.onBackPressed();
                break;
            case R.id.action_settings:
                intent = new Intent(this, settings_activity.class);
                startActivity(intent);
                break;
            case R.id.action_appinfo:
                intent = new Intent(this, help_activity.class);
                startActivity(intent);
                break;
            case R.id.action_exit:
                intent = new Intent(this, main_activity.class);
                // main_activity treats any non-null "exit" extra as a request to go back.
                intent.putExtra("exit", "yes");
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
        // When videChooser is false, this hands over to gallery_activity and closes the list.
        if (!this.prefs.getBoolean("videChooser", true)) {
            Intent intent = new Intent(this, gallery_activity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
            finish();
        }
    }
}
