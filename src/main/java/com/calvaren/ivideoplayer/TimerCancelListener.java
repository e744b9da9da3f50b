/*
 * Handles the timer picker's Cancel button by moving the settings timer spinner back to its first
 * entry; other buttons do nothing.
 */
package com.calvaren.ivideoplayer;

import android.content.DialogInterface;

class TimerCancelListener implements DialogInterface.OnClickListener {
	
	final TimerPickerDialogFragment dialog;
	
	TimerCancelListener(TimerPickerDialogFragment dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_NEGATIVE){
			//so that "no timer" is set
			settings_activity.timerSpinner.setSelection(0);
		}
	}
}
