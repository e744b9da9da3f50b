/*
 * Builds the list activity's folder list from the device media index and then shows it. Before the
 * scan it sets the loading flag and shows the loading view. In the background it queries external
 * files whose path ends in a listed video extension and groups them by parent directory. It then
 * sorts videos and folders by path and sizes thumbnailCache to match. Back on the UI thread it
 * starts preloading, installs a new adapter and listeners, and clears the loading flag.
 */
package com.calvaren.ivideoplayer;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;

public class VideoScanTask extends AsyncTask{
	
	final list_activity activity;
	
	public VideoScanTask(list_activity activity) {
		this.activity = activity;
	}
	
	protected Boolean scanVideos(Void... params){
		// A fresh list is assigned first, so a failed query leaves an empty folder list rather
		// than the previous one.
		activity.items = new ArrayList<>();
        //scan all files that have video extensions
        String selection =
                MediaStore.Files.FileColumns.DATA + " like '%." + list_activity.VIDEO_EXTENSIONS[0] + "'";
        // Each further extension adds an OR clause, e.g. mp4 and mkv give _data like '%.mp4' OR
        // _data like '%.mkv'.
        for (int i = 1, length = list_activity.VIDEO_EXTENSIONS.length; i<length; i++){
             selection = selection + " OR "
            		 + MediaStore.Files.FileColumns.DATA
            		 + " like '%." + list_activity.VIDEO_EXTENSIONS[i] + "'";
        }
        // Column 0 is the file path and column 1 the row id, matching the getString indexes below.
        final String[] projection = new String[]
        		{ MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns._ID };

        try{
        	activity.cursor = activity.getContentResolver()
        			.query(MediaStore.Files.getContentUri("external"), projection, selection, null, null);
        	if (activity.cursor != null){
	           
	           while(activity.cursor.moveToNext()){
	        	   //retrieve video path and uri
	               String videoPath = activity.cursor.getString(0);
	               Uri videoUri = Uri.parse(activity.cursor.getString(1));
	               // The folder is everything before the last slash, e.g. /sdcard/Movies/a.mp4
	               // gives /sdcard/Movies.
	               String folderPath = videoPath.substring(0, videoPath.lastIndexOf('/'));
	               boolean alreadyExists = false;
	               // Linear search over the folders found so far, so each video costs time in
	               // proportion to the folder count.
	               for(VideoFolder folder : (ArrayList<VideoFolder>) activity.items){
	            	   if(folderPath.equals(folder.getPath())){
	            		   //if folder already exists, just add the video
	            		   folder.getVideos().add(new VideoItem(activity, videoPath, videoUri));
		                   alreadyExists = true;
		                   break;
	            	   }
	               }
	               if(!alreadyExists) {
	            	   //if folder doesn't exist, make a new one and add the video
		               ArrayList vList = new ArrayList();
		               vList.add(new VideoItem(activity, videoPath, videoUri));
		               activity.items.add(new VideoFolder(activity, folderPath, vList));	
	               }
	           }
	           for (VideoFolder folder : (ArrayList<VideoFolder>) activity.items){
	        	   //sort the videos of each folder by name (or rather path)
	        	   Collections.sort(folder.getVideos(), new VideoNameComparator());
	           }
	           //sort the folders by name (or rather path)
	           Collections.sort(activity.items, new FolderNameComparator());
	           activity.cursor.close();
	           int folderCount = activity.items.size();
	           // Built after sorting, with one row per folder and one slot per video, so cache
	           // indexes match adapter positions.
	           activity.thumbnailCache = new Bitmap[folderCount][];
	           for (int groupPos=0; groupPos<folderCount; groupPos++){
	        	   activity.thumbnailCache[groupPos] = new Bitmap[((VideoFolder)activity.items.get(groupPos)).getVideos().size()];
	           }
        	}
        }
        catch (Exception e){
        	e.printStackTrace();
        }

		return true;
	}
	
	protected void showResults(Boolean valid){
		super.onPostExecute(valid);
		// Preloading runs while rows bind; it and the row tasks both skip slots already filled.
		new ThumbnailPreloadTask(activity, activity.items).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
		activity.adapter = new VideoFolderAdapter(activity, activity.items);
		activity.listView.setAdapter(activity.adapter);
		activity.listView.setOnChildClickListener(activity.childClickListener);
		activity.listView.setOnGroupClickListener(activity.groupClickListener);
		activity.registerForContextMenu(activity.listView);
		//layout stuff
		activity.loadingStatus.setVisibility(View.GONE);
		activity.listView.setVisibility(View.VISIBLE);
		//keep track of the group count shown by the list
		activity.groupCount = activity.listView.getExpandableListAdapter().getGroupCount();
		// The empty-result toast is held back while the activity is paused.
		if (activity.items.size()==0 && !list_activity.paused){
			Toast.makeText(activity.getApplicationContext(), "No videos found", Toast.LENGTH_LONG).show();
		}
		list_activity.loading = false;
	}
	
	
	@Override
	protected Object doInBackground(Object[] params) {
		return scanVideos((Void[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		showResults((Boolean) result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// The flag is set and the list hidden before the scan, so the old list is not shown while
		// items is being rebuilt.
		list_activity.loading = true;
		activity.listView.setVisibility(View.GONE);
		activity.loadingStatus.setVisibility(View.VISIBLE);
		activity.updateExpandIcon(true);
	}
	

}
