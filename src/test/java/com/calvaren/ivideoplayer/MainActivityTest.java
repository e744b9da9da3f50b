/*
 * Checks the home screen. The manifest's launcher intent resolves to main_activity, and each home
 * button starts its screen. The chooser button follows the "videChooser" preference. An
 * "exit"="yes" extra finishes the screen whether it arrives at creation or as a new intent, and
 * the landscape layout keeps the buttons in one container.
 */
package com.calvaren.ivideoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Resolving through the package manager also checks that the manifest names main_activity as
     * the launcher entry.
     */
    private main_activity launch() {
        // The launcher's intent, resolved through the manifest.
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(main_activity.class.getName(), launch.getComponent().getClassName());
        return Robolectric.buildActivity(main_activity.class, launch).setup().get();
    }

    /**
     * Clicks the view, pops the intent it started and returns that intent's class name.
     */
    private String clickAndGetStarted(main_activity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void homeButtonsOpenTheirScreens() {
        main_activity activity = launch();
        assertEquals(list_activity.class.getName(), clickAndGetStarted(activity, R.id.chooseicon));
        assertEquals(settings_activity.class.getName(), clickAndGetStarted(activity, R.id.settingsicon));
        assertEquals(help_activity.class.getName(), clickAndGetStarted(activity, R.id.helpicon));
        // With the preference unset, the chooser opened the list; set to false, it opens the
        // gallery. The value is read at click time, so no restart is needed.
        activity.prefs.edit().putBoolean("videChooser", false).apply();
        assertEquals(gallery_activity.class.getName(), clickAndGetStarted(activity, R.id.chooseicon));
        activity.findViewById(R.id.exiticon).performClick();
        // The exit button finishes the home screen instead of starting anything.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void exitExtraClosesHomeWhenStartedOrBroughtBack() {
        Intent exit = new Intent().putExtra("exit", "yes");
        assertTrue(Robolectric.buildActivity(main_activity.class, exit).setup().get().isFinishing());
        ActivityController<main_activity> running = Robolectric.buildActivity(main_activity.class).setup();
        assertFalse(running.get().isFinishing());
        // A running home screen also finishes when the exit intent arrives through onNewIntent.
        running.newIntent(exit);
        assertTrue(running.get().isFinishing());
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeHomeHasItsButtonsInOneRow() {
        main_activity activity = launch();
        // Each icon's grandparent is the container holding its row, so a shared grandparent means
        // the chooser and exit icons share one row.
        View choose = (View) activity.findViewById(R.id.chooseicon).getParent().getParent();
        assertSame(choose, activity.findViewById(R.id.exiticon).getParent().getParent());
    }
}
