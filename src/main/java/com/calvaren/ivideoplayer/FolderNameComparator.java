/*
 * Orders VideoFolder objects by full path, ignoring case.
 */
package com.calvaren.ivideoplayer;

import java.util.Comparator;

class FolderNameComparator implements Comparator{

	@Override
	public int compare(Object folder1, Object folder2) {
		return ((VideoFolder)folder1).getPath().compareToIgnoreCase(
				((VideoFolder)folder2).getPath());
	}
	
}
