package com.calvaren.ivideoplayer;

import java.util.ArrayList;

//class created for storing folders and the videos inside
public class VideoFolder{
	
	final list_activity activity;
	
	/**
	 * The directory path without a trailing slash; videos holds VideoItem entries.
	 */
	private String path;
	private ArrayList videos;
	
	VideoFolder(list_activity activity, String path, ArrayList videos) {
		this.activity = activity;
		this.path = path;
		this.videos = videos;
	}
	
	String getPath(){
		return path;
	}
	
	ArrayList getVideos(){
		return videos;
	}
	
}
