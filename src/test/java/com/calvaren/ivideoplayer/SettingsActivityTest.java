/*
 * Drives the settings screen opened from the home screen's settings button: its checkboxes,
 * brightness bar and timer spinner. The checkboxes write booleans to prefs, with tap-to-play and
 * child lock clearing each other. The brightness bar writes the system brightness with a floor of
 * 20. The spinner and a custom time picker send "timer" broadcasts. Assertions go through static
 * fields of settings_activity, read after openSettings has built a screen.
 */
package com.calvaren.ivideoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /**
     * Opens settings as the home screen's settings button does.
     */
    private static settings_activity openSettings() {
        main_activity home = Robolectric.buildActivity(main_activity.class).setup().get();
        home.findViewById(R.id.settingsicon).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        settings_activity settings = Robolectric.buildActivity(settings_activity.class, intent).setup().get();
        // Runs any work the screen posted while being set up, before the test touches it.
        shadowOf(Looper.getMainLooper()).idle();
        return settings;
    }

    private static Intent lastTimerBroadcast() {
        // The shadow application keeps every broadcast sent, in order; with none sent, get throws.
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent last = sent.get(sent.size() - 1);
        assertEquals("timer", last.getAction());
        return last;
    }

    @Test
    public void boxesAreStoredShownAgainAndExcludeEachOther() {
        settings_activity settings = openSettings();
        settings.findViewById(R.id.chooserCB).performClick();
        settings.findViewById(R.id.tapCB).performClick();
        assertFalse(settings_activity.prefs.getBoolean("videChooser", true));
        assertTrue(settings_activity.prefs.getBoolean("tapPlay", false));

        // Turning child lock on unchecks tap-to-play and stores it as false.
        settings.findViewById(R.id.childCB).performClick();
        assertTrue(settings_activity.prefs.getBoolean("childLock", false));
        assertFalse(settings_activity.tapCheckBox.isChecked());
        assertFalse(settings_activity.prefs.getBoolean("tapPlay", true));
        shadowOf(settings).clickMenuItem(R.id.action_close);
        assertTrue(settings.isFinishing());

        openSettings();
        // The chooser box reads as checked while "videChooser" is stored false, so a checked box
        // means the list chooser is off.
        assertTrue(settings_activity.chooserCheckBox.isChecked());
        assertTrue(settings_activity.childLockCheckBox.isChecked());
        settings_activity.tapCheckBox.performClick();
        // Checking tap-to-play in turn clears child lock.
        assertFalse(settings_activity.prefs.getBoolean("childLock", true));
    }

    @Test
    public void brightnessBarSetsSystemAndWindowBrightnessNeverUnderTwenty() throws Exception {
        settings_activity settings = openSettings();
        SeekBar.OnSeekBarChangeListener drag = shadowOf(settings_activity.brightnessBar).getOnSeekBarChangeListener();
        // Starting a drag switches the system to manual brightness mode.
        drag.onStartTrackingTouch(settings_activity.brightnessBar);
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL,
                Settings.System.getInt(settings.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE));
        drag.onProgressChanged(settings_activity.brightnessBar, 5, true);
        // Progress 5 is raised to 20, and the window gets 20 / 255, about 0.078, as its
        // screenBrightness.
        assertEquals(20, Settings.System.getInt(settings.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
        assertEquals(20 / 255f, settings.getWindow().getAttributes().screenBrightness, 0.001f);
        drag.onProgressChanged(settings_activity.brightnessBar, 200, true);
        // Values of 20 or more pass through unchanged.
        assertEquals(200, Settings.System.getInt(settings.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
    }

    @Test
    public void timerPresetsAndCustomTimeAreBroadcast() {
        settings_activity settings = openSettings();
        settings_activity.timerSpinner.setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        // Preset index 2 is "10 mins"; the broadcast carries minute 10, the index and the label.
        Intent preset = lastTimerBroadcast();
        assertEquals(10, preset.getIntExtra("minute", -1));
        assertEquals(2, preset.getIntExtra("index", -1));
        assertEquals("10 mins", preset.getStringExtra("timeStr"));

        Intent custom = pickCustomTime(settings, 1, 30, DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, custom.getIntExtra("hour", -1));
        assertEquals(30, custom.getIntExtra("minute", -1));
        // Index 7 is the custom entry. Once the time is set, the spinner's item shows that time
        // and it is saved as "customTime".
        assertEquals(7, custom.getIntExtra("index", -1));
        assertEquals("1 h 30 mins", settings_activity.timerSpinner.getSelectedItem());
        assertEquals("1 h 30 mins", settings_activity.prefs.getString("customTime", null));

        pickCustomTime(settings, 0, 0, DialogInterface.BUTTON_POSITIVE);
        // A custom time of 0:00 returns the spinner to index 0, as does cancelling the picker; the
        // broadcasts returned by these two calls are not checked.
        assertEquals(0, settings_activity.timerSpinner.getSelectedItemPosition());
        pickCustomTime(settings, 2, 0, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(0, settings_activity.timerSpinner.getSelectedItemPosition());
    }

    /**
     * Chooses Custom, sets the picker's time and presses one of its buttons.
     */
    private static Intent pickCustomTime(settings_activity settings, int hour, int minute, int button) {
        // Selecting index 7 shows the picker as a DialogFragment tagged "timerPick" once the
        // looper runs.
        settings_activity.timerSpinner.setSelection(7);
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment picker = (DialogFragment) settings.getFragmentManager().findFragmentByTag("timerPick");
        TimePickerDialog dialog = (TimePickerDialog) picker.getDialog();
        dialog.updateTime(hour, minute);
        // Clicking the real dialog button fires its listener, and the idle that follows delivers
        // whatever the listener posts before the last broadcast is read.
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return lastTimerBroadcast();
    }
}
