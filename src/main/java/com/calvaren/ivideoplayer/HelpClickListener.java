/*
 * Opens the help screen from the main activity by starting help_activity with an explicit intent.
 */
package com.calvaren.ivideoplayer;

import android.content.Intent;
import android.view.View;

class HelpClickListener implements View.OnClickListener {
	
	final main_activity activity;
	
	HelpClickListener(main_activity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(activity, help_activity.class));
	}
	
}
