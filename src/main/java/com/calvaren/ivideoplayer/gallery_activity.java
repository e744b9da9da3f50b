package com.calvaren.ivideoplayer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.VideoView;

/**
 * Video chooser on the system's video picker, used when the "videChooser" preference is false. It
 * asks for a video each time it comes to the front and test-plays the pick in a hidden VideoView,
 * whose listeners open dplayer_activity or, on an error, vplayer_activity.
 */
public class gallery_activity extends Activity {
    VideoView videoView;
    String videoPath;
    boolean launchPending;

    /**
     * A content Uri gives the media store's _data path; any other gives its own path.
     */
    static String pathFromUri(Context context, Uri uri) {
        String path = uri.getPath();
        if ("content".equals(uri.getScheme())) {
            Cursor cursor = context.getContentResolver().query(uri, new String[]{"_data"}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    path = cursor.getString(0);
                }
                cursor.close();
            }
        }
        return path;
    }

    private void pickVideo() {
        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI), 1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gallery_layout);
        videoView = (VideoView) findViewById(R.id.galleryvv);
        videoView.setOnPreparedListener(new GalleryPlayListener(this));
        videoView.setOnErrorListener(new GalleryPlayerErrorListener(this));
        pickVideo();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        pickVideo();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick closes the chooser.
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            videoPath = pathFromUri(this, data.getData());
            launchPending = true;
            // The VideoView prepares only once it is shown.
            videoView.setVisibility(View.VISIBLE);
            videoView.setVideoPath(videoPath);
        } else {
            finish();
        }
    }
}
