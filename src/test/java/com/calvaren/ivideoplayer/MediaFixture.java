package com.calvaren.ivideoplayer;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;

/**
 * Test helper: a media store on SQLite behind the "media" authority, which Robolectric lacks, and
 * real files for its rows.
 */
public class MediaFixture extends ContentProvider {
    private SQLiteDatabase db;

    static void register() {
        Robolectric.setupContentProvider(MediaFixture.class, "media");
    }

    /**
     * Writes the file and adds it to the store through the resolver, as the media scanner would.
     */
    static Uri add(File file, String content) throws IOException {
        file.getParentFile().mkdirs();
        java.nio.file.Files.write(file.toPath(), content.getBytes("UTF-8"));
        ContentValues values = new ContentValues();
        values.put("_data", file.getPath());
        return RuntimeEnvironment.getApplication().getContentResolver()
                .insert(MediaStore.Files.getContentUri("external"), values);
    }

    /**
     * The picker's Uri for a row that add returned.
     */
    static Uri videoUri(Uri row) {
        return ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, ContentUris.parseId(row));
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _data TEXT)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        // A video Uri names one row; the files table answers the caller's own selection.
        if (uri.getPathSegments().contains("video")) {
            selection = "_id = ?";
            args = new String[]{uri.getLastPathSegment()};
        }
        return db.query("files", projection, selection, args, null, null, order);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Uri row = ContentUris.withAppendedId(uri, db.insert("files", null, values));
        getContext().getContentResolver().notifyChange(row, null);
        return row;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
