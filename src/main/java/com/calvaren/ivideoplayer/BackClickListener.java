/*
 * Turns a click on its view into the main activity's own back-press handling.
 */
package com.calvaren.ivideoplayer;

import android.view.View;

class BackClickListener implements View.OnClickListener{
	
	final main_activity activity;
	
	BackClickListener(main_activity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.onBackPressed();
	}
	
}
