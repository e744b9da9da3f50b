/*
 * Sets screen brightness from a seek bar on the settings activity. Touching the bar switches the
 * system to manual brightness mode. Each user move then stores the value in a static field shared
 * through settings_activity, writes it to the system brightness setting and applies it to this
 * activity's window.
 */
package com.calvaren.ivideoplayer;

import android.provider.Settings;
import android.widget.SeekBar;

class BrightnessSeekListener implements SeekBar.OnSeekBarChangeListener{
	
	final settings_activity activity;
	
	BrightnessSeekListener(settings_activity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		//empty
	}
	
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		//switch system brightness to manual mode
		Settings.System.putInt(activity.getContentResolver(),
				Settings.System.SCREEN_BRIGHTNESS_MODE,
				Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
	}
	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Only user drags change brightness; progress set from code is ignored.
		if(fromUser){
			//avoids complete darkness
			if (progress<=20){
				settings_activity.brightness = 20;
			}
			else{
				settings_activity.brightness = progress;
			}
			//set new brightness, first system brightness
			Settings.System.putInt(activity.getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS,
					settings_activity.brightness);
			//then window brightness
			activity.windowParams = activity.getWindow().getAttributes();
			// Window brightness is a 0 to 1 fraction, so the 0 to 255 value is divided by 255,
			// e.g. 128 gives about 0.5.
			activity.windowParams.screenBrightness = settings_activity.brightness / 255.0f;
			activity.getWindow().setAttributes(activity.windowParams);
		}
	}
	
}
